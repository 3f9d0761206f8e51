package com.obrotia.redlips.data;

public class DateInfo {
    public int year;
    public int month;
    public int day;
    public int maxDayCount;
    public int redBagCount;
    public boolean isToday;
    public boolean isCurrentMonth = true;
    public boolean luckyDrawed;
    public boolean isHighlight;
}
