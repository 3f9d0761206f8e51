package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import java.util.List;

public class CalendarBean {
    private int count;
    private int todayTimes;
    private String title;
    private int times;
    private int tomorrow;
    private List<String> flags;
    public ShareEntity share_info;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTodayTimes() {
        return todayTimes;
    }

    public void setTodayTimes(int todayTimes) {
        this.todayTimes = todayTimes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(int tomorrow) {
        this.tomorrow = tomorrow;
    }

    public List<String> getFlags() {
        return flags;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }
}
