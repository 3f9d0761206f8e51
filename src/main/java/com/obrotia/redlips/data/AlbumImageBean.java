/*
 * Holds one image's path and added-time string, sorts newest first by that time, and treats two
 * beans as equal when their paths are equal.
 */
package com.obrotia.redlips.data;

import android.text.TextUtils;

class AlbumImageBean implements Comparable<AlbumImageBean>  {
    private String path;
    /**
     * Defaults to "0" so that compareTo can parse the time even when none was set.
     */
    private String time = "0";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int compareTo(AlbumImageBean another) {
        int result = 0;
        try {
            //递减排序
             result  = Double.valueOf(another.getTime()).compareTo(Double.valueOf(getTime()));
        } catch (Exception e) {
        }
        return result;
    }
    @Override
	public boolean equals(Object o) {
		// Equality looks only at the path; two beans with null paths are equal.
		if(o!=null&& o instanceof AlbumImageBean&& TextUtils.equals(path, ((AlbumImageBean)o).getPath())){
			return true;
		}
		return false;
	}
}
