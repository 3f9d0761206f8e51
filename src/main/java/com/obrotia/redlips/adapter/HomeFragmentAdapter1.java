/*
 * Lays out a video list two per row, pairing consecutive list entries into one
 * HomeFragmentVideoCell2. getCount, getItem and getView all use the same mapping, in which row n
 * covers entries 2n and 2n+1. When the list length is odd, the last row holds a single video.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.HomeFragmentVideoCell2;

import java.util.List;

public class HomeFragmentAdapter1 extends BaseAdapter {
    private List<Object> datas;
    private Context context;
	
	public HomeFragmentAdapter1(Context context,List<Object> datas,int type){
		this.context = context;
		this.datas = datas;
		this.type = type;
	}
    public HomeFragmentAdapter1(Context context,List<Object> datas){
        this.datas = datas;
        this.context = context;
    }

    // Each row shows two videos
    @Override
    public int getCount() {
        // Rounds half the size up, so seven videos give four rows.
        if (datas.size()%2==0){
            return datas.size()/2;
        }else {
            return datas.size()/2+1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Math.min keeps the end index in range for a final short row; with seven entries, row 3
        // yields only index 6.
        return datas.subList(position*2, Math.min(position*2+2, datas.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final static int VIEW_TYPE_VIDEO = 0;
    public final static int VIEW_TYPE_USER = 1;
    public final static int VIEW_TYPE_ADVERT = 2;

    private int type;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup view;
            HomeFragmentVideoCell2 videoCell2 ;
            if(convertView == null){
                videoCell2 = new HomeFragmentVideoCell2(context);
                view = videoCell2;
            }else{
                videoCell2 = (HomeFragmentVideoCell2)convertView;
                view = videoCell2;
            }
            VideoBean video1 = (VideoBean) datas.get(position*2);
            VideoBean video2 = null;
            // The second slot stays null when the row has only one video.
            if (position*2+1 < datas.size()){
                video2 = (VideoBean) datas.get(position*2+1);
            }
            videoCell2.setVideo(video1,video2);
            // The two-argument constructor leaves type at 0, so rows built through it always
            // receive their position.
            if (type == 0){
                videoCell2.setPosition(position);
            }

        return view;
    }
}
