/*
 * Public-field holder: peiPath starts empty, and startTime, endTime and index start at zero.
 */
package com.obrotia.redlips.activity.picker.bean;

public class videoPeiMusicBean {
    public String peiPath = "";
    public float startTime = 0;
    public float endTime = 0;
    public int index = 0;
}
