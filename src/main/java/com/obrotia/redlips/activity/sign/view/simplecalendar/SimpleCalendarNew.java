/*
 * Shows a month calendar for a sign-in page: a week-title row, a month background with a sign-in
 * count, and a ViewPager holding one page per month from January of MIN_YEAR up to the current
 * month. Each page is a grid fed by a MonthAdapter with DateInfo cells from generateDateInfos,
 * padded with blank leading cells so day 1 sits under its weekday. Records passed to setSignedDays
 * mark matching cells, and the adapters for the current page and its neighbours are then rebuilt.
 */
package com.obrotia.redlips.activity.sign.view.simplecalendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MonthAdapter;
import com.obrotia.redlips.activity.sign.data.CalendarDayInfo;
import com.obrotia.redlips.data.DateInfo;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 签到页面日历
 */

public class SimpleCalendarNew extends RelativeLayout {
    private Context mContext;
    private static final String TAG = "SimpleCalendar";
    private ImageView monthBg;
    private TextView signCount;
    private ViewPager mViewPager;
    private GridView weekTitleGridView;
    private static final String[] weekTitles = {
        "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"
    };

    /**
     * Page 0 is January of this year, and page = (year - MIN_YEAR) * 12 + month - 1.
     */
    private static final int MIN_YEAR = 2017;
    /**
     * currentWeek runs from 1 for Monday to 7 for Sunday, and currentMonth from 1 to 12.
     */
    private int maxPage, currentPage, currentMonth, currentDay, currentYear, currentWeek;
    private CalendarAdapter calendarAdapter;
    /**
     * Sign-in records collected from setSignedDays; generateDateInfos matches them against each
     * day by date string.
     */
    private List<CalendarDayInfo.DayInfo> list = new ArrayList<CalendarDayInfo.DayInfo>();
    private View signCountBack;

    public void setSignedDays(List<CalendarDayInfo.DayInfo> list){
        if (list != null){
            // Records are appended, not replaced, so repeated calls keep earlier entries.
            this.list.addAll(list);
            calendarAdapter.updateSignState();
        }
    }
    public void setSignCount(int signCount){
        // The text is set before measuring so that setBackgroundWidth sizes the backdrop to the
        // new number.
        this.signCount.setText(""+signCount);
        setBackgroundWidth();
    }

    private void setBackgroundWidth(){
        // An UNSPECIFIED spec lets the TextView report its natural text width, and the backdrop is
        // then made 5 px wider than that.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        signCount.measure(spec, spec);
        int measuredWidth = signCount.getMeasuredWidth();
        Logger.t("hai").d("width: "+measuredWidth);
        ViewGroup.LayoutParams layoutParams = signCountBack.getLayoutParams();
        layoutParams.width = measuredWidth+5;
        signCountBack.setLayoutParams(layoutParams);

    }
    public SimpleCalendarNew(Context context) {
        this(context, null);
    }

    public SimpleCalendarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCalendarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        bindViews();
        initData();
    }


    private void bindViews() {

        View view = inflate(mContext, R.layout.simple_calendar_new, this);
        monthBg = (ImageView) view.findViewById(R.id.monthBg);
        signCount= (TextView) view.findViewById(R.id.signCount);
        signCountBack = view.findViewById(R.id.signCountBack);
        mViewPager = (ViewPager) view.findViewById(R.id.simple_calendar_viewpager);
        weekTitleGridView = (GridView) view.findViewById(R.id.simple_calendar_week_titles);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        // Calendar's Sunday=1..Saturday=7 becomes Monday=1..Sunday=7: subtract one, then map
        // Sunday's 0 to 7.
        currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (currentWeek == 0) currentWeek = 7;
        // The background shows the current month only and does not follow page changes.
        if (currentMonth>0)monthBg.setImageResource(getMonthBgImg(currentMonth));


        weekTitleGridView.setAdapter(new WeekTitleAdapter());
        // E.g. March 2019 gives (2019-2017)*12 + 3 - 1 = 26; as maxPage it makes the current month
        // the last page.
        currentPage = (currentYear - MIN_YEAR) * 12 + currentMonth - 1;
        maxPage = currentPage;

        calendarAdapter = new CalendarAdapter();
        mViewPager.setAdapter(calendarAdapter);
        reloadData();
    }

    public void reloadData() {
        mViewPager.setCurrentItem(currentPage, true);
        ArrayList<DateInfo> dateInfos = generateDateInfos(currentPage);
        int rows = (dateInfos.size() + 6) / 7; // 算出渲染出的日历的行数
        // Height is 30 dp per week row plus 15 dp, e.g. a 31-day month starting on Wednesday has 2
        // blank cells + 31 = 33 cells, (33+6)/7 = 5 rows, so 165 dp.
        mViewPager.getLayoutParams().height = Util.dipToPX(mContext, 30) * rows + Util.dipToPX(mContext, 15);
    }

    private class WeekTitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return weekTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View weekTitleView = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_title, null);
            TextView textView = (TextView) weekTitleView.findViewById(R.id.calendarTitle);
            View indicator = weekTitleView.findViewById(R.id.indicator);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setText(weekTitles[position]);
            // The indicator appears under the title whose 1-based index matches today's weekday,
            // e.g. position 2 (WED) when currentWeek is 3.
            if (currentWeek == position + 1) indicator.setVisibility(VISIBLE);
            return weekTitleView;
        }
    }

    /**
     * 生成当页页面的DateInfo数组
     */
    private ArrayList<DateInfo> generateDateInfos(int position) {
        int year = MIN_YEAR + (position / 12);
        //比如year实际为2017，则id0-11->2017,12-23->2018,24-35->2019
        int month = (position % 12) + 1;
        int maxDay = getDayOfMonth(year, month); //根据年月确定当页的最大天数(28,29,30,31)
        // The key takes the yyyy-MM-dd form compared with DayInfo.date; month and day are
        // zero-padded, e.g. 2019, 3, 7 gives "2019-03-07".
        String dateKey;
        if (year >= 10) {
            dateKey = year + "";
        } else {
            dateKey = "0" + year;
        }
        String monthKey;
        if (month < 10) {
            monthKey = "0" + month;
        } else {
            monthKey = "" + month;
        }

        ArrayList<DateInfo> dateInfos = new ArrayList<>();
        for (int day = 1; day <= maxDay; day++) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.day = day;
            dateInfo.year = year;
            dateInfo.maxDayCount = maxDay;
            dateInfo.month = month;
            if (isToday(dateInfo.year, dateInfo.month, day)) {
                dateInfo.isToday = true;
            }

            // Every record is scanned for each day; a match marks the day as signed, and a record
            // with gift set also highlights it.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).date.equals(dateKey+"-"+monthKey+"-"+(day>9?day:"0"+day))){
                    dateInfo.luckyDrawed = true;
                    if (list.get(i).gift) dateInfo.isHighlight = true;
                }
            }
            dateInfos.add(dateInfo);
        }
        // Blank leading cells go before day 1 so that the grid's first column is Monday.
        dateInfos.addAll(0, generateDateInfoHeaders(dateInfos.get(0)));
        return dateInfos;
    }

    private ArrayList<DateInfo> generateDateInfoHeaders(DateInfo dateInfo) {
        ArrayList<DateInfo> headers = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(dateInfo.year, dateInfo.month - 1, dateInfo.day);
        // The weekday counts from Monday=1 to Sunday=7, and weekDay-1 placeholders are added, e.g.
        // a month starting on Thursday (4) gets 3.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) weekDay = 7;
        // Placeholders are tagged with the previous month, January wrapping to December of the
        // year before; their day is -1 and isCurrentMonth is false.
        int month = dateInfo.month - 1;
        int year = dateInfo.year;
        if (month == 0) {
            month = 12;
            year--;
        }
        getDayOfMonth(year, month);
        for (int i = weekDay;i>1; i--) {
            DateInfo info = new DateInfo();
            info.year = year;
            info.month = month;
            info.day = -1;
            info.isCurrentMonth = false;
            headers.add(0, info);
        }
        return headers;
    }

    /**
     * Builds placeholders that fill the given date's week through Sunday, e.g. a Friday (5) yields
     * 2 cells tagged with the next month, December wrapping to January of the next year.
     */
    private ArrayList<DateInfo> generateDateInfoFooters(DateInfo dateInfo) {
        ArrayList<DateInfo> footers = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(dateInfo.year, dateInfo.month - 1, dateInfo.day);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) weekDay = 7;
        int month = dateInfo.month + 1;
        int year = dateInfo.year;
        if (month == 13) {
            month = 1;
            year++;
        }
        for (int i = weekDay; i < 7; i++) {
            DateInfo info = new DateInfo();
            info.year = year;
            info.month = month;
            info.day = -1;
            info.isCurrentMonth = false;
            footers.add(info);
        }
        return footers;
    }

    private boolean isToday(int year, int month, int day) {
        if (currentYear != year) return false;
        if (currentMonth != month) return false;
        if (currentDay != day) return false;
        return true;
    }

    /**
     * Sets the date to the 1st and rolls DATE back by one; roll wraps within the month without
     * changing it, which gives the last day, e.g. 29 for February 2020.
     */
    private int getDayOfMonth(int aYear, int aMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, aYear);
        cal.set(Calendar.MONTH, aMonth - 1);
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    /**
     * Maps months 1–12 to their background drawables; any other value returns -1, and initData
     * only calls this for months above 0.
     */
    private int getMonthBgImg(int month) {
        switch (month) {
            case 1:
                return R.drawable.bg_month_01;
            case 2:
                return R.drawable.bg_month_02;
            case 3:
                return R.drawable.bg_month_03;
            case 4:
                return R.drawable.bg_month_04;
            case 5:
                return R.drawable.bg_month_05;
            case 6:
                return R.drawable.bg_month_06;
            case 7:
                return R.drawable.bg_month_07;
            case 8:
                return R.drawable.bg_month_08;
            case 9:
                return R.drawable.bg_month_09;
            case 10:
                return R.drawable.bg_month_10;
            case 11:
                return R.drawable.bg_month_11;
            case 12:
                return R.drawable.bg_month_12;
        }
        return -1;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private class CalendarAdapter extends PagerAdapter {
        /**
         * MonthAdapters keyed by page index, filled by instantiateItem; destroyItem leaves the
         * entries in place.
         */
        private HashMap<Integer, MonthAdapter> monthAdapters = new HashMap<>();

        public void updateSignState(){
            // Only the current page and its two neighbours are rebuilt, which are the pages a
            // ViewPager keeps with its default offscreen limit of one.
            for (int i = currentPage-1;i<=currentPage+1;i++){
                MonthAdapter monthAdapter = monthAdapters.get(i);
                if (monthAdapter!= null ) monthAdapter.setDateInfos(generateDateInfos(i));
            }
        }

        @Override
        public int getCount() {
            // Pages run from 0 to maxPage inclusive, i.e. January of MIN_YEAR through the current
            // month.
            return maxPage + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LinearLayout.inflate(mContext, R.layout.simple_calendar_month_container, null);
            GridView grid = (GridView) view.findViewById(R.id.simple_calendar_month_conatiner_gridview);
            // Cells are built from list at creation time, so pages created after setSignedDays
            // already show sign-in marks.
            MonthAdapter monthAdapter = new MonthAdapter(mContext, generateDateInfos(position));
            monthAdapters.put(position,monthAdapter);
            grid.setAdapter(monthAdapter);
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }
    }
}
