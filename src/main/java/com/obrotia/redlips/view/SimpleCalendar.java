/*
 * Shows a month-by-month calendar in a ViewPager whose pages are months counted from January 1970,
 * up to and including the current month. Construction inflates the layout, wires the pager and
 * arrow buttons, then opens on the current month. reloadData and onPageSelected keep the month
 * title image, the right arrow and the pager height in step with currentPage. Each page's grid
 * comes from generateDateInfos, which pads the month to whole Sunday-to-Saturday weeks with days
 * of the neighbouring months and marks today and every day found in signedDays. setsSignedDays
 * fills signedDays and refreshes the pages near the shown one, while OnDateListener is told about
 * months with no signed day yet.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MonthAdapter;
import com.obrotia.redlips.data.CalendarBean;
import com.obrotia.redlips.data.DateInfo;
import com.obrotia.redlips.record.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SimpleCalendar extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "SimpleCalendar";
    /**
     * Column headers in Sunday-first order, matching Calendar.DAY_OF_WEEK (Sunday 1 to Saturday
     * 7), which the header padding in generateDateInfoHeaders relies on.
     */
    private static final String[] weekTitles = new String[]{"S", "M", "T", "W", "T", "F", "S"};
    /**
     * Year of page 0: page index = (year - 1970) * 12 + month - 1, so year 2020 month 3 is page
     * 602.
     */
    private static final int MIN_YEAR = 1970;
    private LinearLayout leftBtn;
    private LinearLayout rightBtn;
    private ImageView title;
    private ViewPager mViewPager;
    private GridView weekTitleGridView;
    private Context mContext;
    /**
     * Page index of the month shown; getCurrentYear and getCurrentMonth decode it.
     */
    private int currentPage;
    /**
     * Page of the month current at construction; the pager has no pages after it.
     */
    private int maxPage;
    private OnDateListener dateListener;

    public void setOnDateListener(OnDateListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * passDate receives "year-month" without zero padding, such as "2020-3", when the pager lands
     * on a month with no known signed day.
     */
    public interface OnDateListener {
        void passDate(String time);
    }

    public SimpleCalendar(Context context) {
        super(context);
        init(context);
    }

    public SimpleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private CalendarAdapter calendarAdapter;
    private TextView signTotal;

    /**
     * Sets the summary text from the bean's times and tomorrow counts, then turns each flag from
     * "yyyy-MM-dd" into the unpadded key form that generateDateInfos looks up, e.g. "2020-03-05"
     * becomes "2020-3-5". Keys are appended, so earlier calls' days are kept. A null bean does
     * nothing, and a null or empty flag list updates only the text.
     */
    public void setsSignedDays(CalendarBean calendarBean) {
        if (calendarBean != null) {
            signTotal.setText("已领取" + calendarBean.getTimes() + "天,明天可以领取" + calendarBean.getTomorrow() + "个");
            if (calendarBean.getFlags() == null || calendarBean.getFlags().size() == 0) {
                return;
            }
            List<String> tempSigned = new ArrayList<>();
            for (int i = 0; i < calendarBean.getFlags().size(); i++) {
                String temp = calendarBean.getFlags().get(i);
                // Each flag must split into at least three parts or datas[2] throws; only one
                // leading zero is stripped, which is enough for two-digit months and days.
                String[] datas = temp.split("-");
                if (datas[1].startsWith("0")) {
                    datas[1] = datas[1].substring(1);
                }
                if (datas[2].startsWith("0")) {
                    datas[2] = datas[2].substring(1);
                }
                String date = datas[0] + "-" + datas[1] + "-" + datas[2];
                tempSigned.add(date);
            }
            // The grids are rebuilt only after all keys are added, so every new luckyDrawed mark
            // shows in one pass.
            signedDays.addAll(tempSigned);
            calendarAdapter.updateSignState();
        }
    }

    /**
     * Signed days as unpadded "year-month-day" keys, read by generateDateInfos and
     * hasSignedDayInMonth.
     */
    private List<String> signedDays = new ArrayList<>();

    /**
     * Order matters: views must be bound before listeners attach to them, and initData needs the
     * pager, title and buttons to exist.
     */
    private void init(Context context) {
        this.mContext = context;
        bindViews();
        setListenrs();
        initData();
    }

    private void bindViews() {
        View rootView = RelativeLayout.inflate(mContext, R.layout.simple_calendar, this);
        leftBtn = (LinearLayout) rootView.findViewById(R.id.contaienr_left_btn);
        rightBtn = (LinearLayout) rootView.findViewById(R.id.contaienr_right_btn);
        title = (ImageView) rootView.findViewById(R.id.simple_calendar_title);
        mViewPager = (ViewPager) rootView.findViewById(R.id.simple_calendar_viewpager);
        signTotal = (TextView) rootView.findViewById(R.id.simple_calendar_sign_total);
        weekTitleGridView = (GridView) rootView.findViewById(R.id.simple_calendar_week_titles);
        leftBtn.setVisibility(INVISIBLE);
        rightBtn.setVisibility(INVISIBLE);
    }

    private void setListenrs() {
        mViewPager.setOnPageChangeListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    private void initData() {
        weekTitleGridView.setAdapter(new WeekTitleAdapter());
        Date dat = new Date(System.currentTimeMillis());
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        String y = sdfYear.format(dat);
        String m = sdfMonth.format(dat);
        // Today's month as a page index, e.g. year 2020 and month 3 give 50 * 12 + 3 - 1 = 602.
        currentPage = (Integer.valueOf(y) - MIN_YEAR) * 12 + Integer.valueOf(m) - 1;
        // The last page is the current month, so later months cannot be shown.
        maxPage = currentPage;
        rightBtn.setVisibility(INVISIBLE);

        calendarAdapter = new CalendarAdapter();
        // The adapter must be in place before reloadData, whose setCurrentItem needs pages up to
        // currentPage.
        mViewPager.setAdapter(calendarAdapter);
        reloadData();
    }

    /**
     * Syncs the title image, pager position and right arrow with currentPage, then sets the pager
     * height to 22dp per grid row; e.g. 35 cells give 5 rows and 110dp.
     */
    public void reloadData() {
        title.setImageDrawable(changeDigit(getCurrentMonth()));
        // onPageSelected then sees an index equal to currentPage and returns early, so moves made
        // here never reach the date listener.
        mViewPager.setCurrentItem(currentPage, true);
        if (currentPage == maxPage) {
            rightBtn.setVisibility(INVISIBLE);
        } else {
            rightBtn.setVisibility(VISIBLE);
        }
        ArrayList<DateInfo> dateInfos = generateDateInfos(currentPage);
        // Always a whole number because the cell list is padded to full weeks.
        int columnValue = dateInfos.size() / 7;
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = Util.dipToPX(mContext, 11 * 2) * columnValue;
    }

    /**
     * Maps month 1 to 12 onto its title image; any other value returns null and clears the image,
     * but getCurrentMonth only yields 1 to 12 because currentPage never goes below 0.
     */
    private Drawable changeDigit(int month) {
        switch (month) {
            case 1: {
                return getResources().getDrawable(R.drawable.x01);
            }
            case 2: {
                return getResources().getDrawable(R.drawable.x02);
            }
            case 3: {
                return getResources().getDrawable(R.drawable.x03);
            }
            case 4: {
                return getResources().getDrawable(R.drawable.x04);
            }
            case 5: {
                return getResources().getDrawable(R.drawable.x05);
            }
            case 6: {
                return getResources().getDrawable(R.drawable.x06);
            }
            case 7: {
                return getResources().getDrawable(R.drawable.x07);
            }
            case 8: {
                return getResources().getDrawable(R.drawable.x08);
            }
            case 9: {
                return getResources().getDrawable(R.drawable.x09);
            }
            case 10: {
                return getResources().getDrawable(R.drawable.x10);
            }
            case 11: {
                return getResources().getDrawable(R.drawable.x11);
            }
            case 12: {
                return getResources().getDrawable(R.drawable.x12);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Supplies the seven weekday headers above the month grid; the cells carry no data, so getItem
     * and getItemId return placeholders.
     */
    private class WeekTitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return weekTitles.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView weekTitle = null;
            // A 40dp by 22dp bold grey centred cell is styled once when first created; recycled
            // cells keep that styling and only get new text.
            if (view == null) {
                weekTitle = new TextView(mContext);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(Util.dipToPX(mContext, 40), Util.dipToPX(mContext, 22));
                weekTitle.setLayoutParams(layoutParams);
                weekTitle.setIncludeFontPadding(false);
                weekTitle.setTypeface(LtTextView.LT_BOLD);
                weekTitle.setTextColor(Color.parseColor("#666666"));
                weekTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                weekTitle.setGravity(Gravity.CENTER);
            } else {
                weekTitle = (TextView) view;
            }
            weekTitle.setText(weekTitles[i]);
            return weekTitle;
        }
    }

    /**
     * One page per month from 0 to maxPage; each page's MonthAdapter is kept by page index so
     * updateSignState can refresh grids in place.
     */
    private class CalendarAdapter extends PagerAdapter {
        private HashMap<Integer, MonthAdapter> monthAdapters = new HashMap<>();

        public CalendarAdapter() {
        }

        /**
         * Refreshes only the shown month and its two neighbours, the pages a ViewPager keeps built
         * by default; other pages pick up signedDays when they are instantiated.
         */
        public void updateSignState() {
            for (int i = currentPage - 1; i <= currentPage + 1; i++) {
                MonthAdapter monthAdapter = monthAdapters.get(i);
                if (monthAdapter != null) {
                    monthAdapter.setDateInfos(generateDateInfos(i));
                }
            }

        }

        @Override
        public int getCount() {
            // Pages 0 to maxPage inclusive.
            return maxPage + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and added to the container by hand, since a PagerAdapter's
            // instantiateItem must add its own page.
            View view = LinearLayout.inflate(mContext, R.layout.simple_calendar_month_container, null);
            GridView gridView = (GridView) view.findViewById(R.id.simple_calendar_month_conatiner_gridview);
            ArrayList<DateInfo> dateInfos = generateDateInfos(position);
            MonthAdapter monthAdapter = new MonthAdapter(mContext, dateInfos);
            // Replaces any earlier adapter for this page, so the map points at the one bound to
            // the live grid.
            monthAdapters.put(position, monthAdapter);
            gridView.setAdapter(monthAdapter);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Builds the cells for one page: decodes the page into year and month (page 602 gives 2020 and
     * 3), adds one DateInfo per day with today and signed flags, then pads with the adjacent
     * months' days so the list starts on a Sunday and ends on a Saturday.
     */
    private ArrayList<DateInfo> generateDateInfos(int month) {
        int y = month / 12 + MIN_YEAR;
        int m = month % 12 + 1;
        int dayOfMonth = getDayOfMonth(y, m);
        ArrayList<DateInfo> dateInfos = new ArrayList<>();
        for (int i = 1; i <= dayOfMonth; i++) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.day = i;
            dateInfo.maxDayCount = dayOfMonth;
            dateInfo.month = m;
            dateInfo.year = y;
            if (isToday(dateInfo.year, dateInfo.month, i)) {
                dateInfo.isToday = true;
                dateInfo.redBagCount = 3;
            }

            // Key in the same unpadded form as signedDays, e.g. "2020-3-5".
            if (signedDays.contains(dateInfo.year + "-" + dateInfo.month + "-" + i)) {
                dateInfo.luckyDrawed = true;
            }
            dateInfos.add(dateInfo);
        }
        // The list is never empty here, since every month has at least 28 days; footers are based
        // on the last real day, which is still last after the headers go in front.
        dateInfos.addAll(0, generateDateInfoHeaders(dateInfos.get(0)));
        dateInfos.addAll(generateDateInfoFooters(dateInfos.get(dateInfos.size() - 1)));
        return dateInfos;
    }

    /**
     * Adds dayForWeek - 1 days from the previous month, counting down from its last day and
     * inserting each at the front so they stay ascending; e.g. a month starting on Wednesday (4)
     * after a 31-day month gets 29, 30, 31, and one starting on Sunday gets none.
     */
    private ArrayList<DateInfo> generateDateInfoHeaders(DateInfo first) {
        ArrayList<DateInfo> pres = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.set(first.year, first.month - 1, first.day);
        int dayForWeek = cal.get(Calendar.DAY_OF_WEEK);
        int preMonth = first.month - 1;
        int preYear = first.year;
        // January's predecessor is December of the year before.
        if (preMonth == 0) {
            preMonth = 12;
            preYear -= 1;
        }
        int day = getDayOfMonth(preYear, preMonth);
        while (dayForWeek > 1) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.year = preYear;
            dateInfo.month = preMonth;
            dateInfo.day = day;
            dateInfo.isCurrentMonth = false;
            day -= 1;
            pres.add(0, dateInfo);
            dayForWeek -= 1;
        }
        return pres;
    }

    //endInfo日信息
    private ArrayList<DateInfo> generateDateInfoFooters(DateInfo endInfo) {
        // Adds 7 - dayForWeek days of the following month from day 1; a last day on Thursday (5)
        // adds days 1 and 2, one on Saturday adds none, and December rolls into January of the
        // next year.
        ArrayList<DateInfo> pres = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.set(endInfo.year, endInfo.month - 1, endInfo.day);
        int dayForWeek = cal.get(Calendar.DAY_OF_WEEK);
        int nextMonth = endInfo.month + 1;
        int nextYear = endInfo.year;
        if (nextMonth == 13) {
            nextMonth = 1;
            nextYear += 1;
        }
        int day = 1;
        while (dayForWeek < 7) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.year = nextYear;
            dateInfo.month = nextMonth;
            dateInfo.day = day;
            dateInfo.isCurrentMonth = false;
            day += 1;
            pres.add(dateInfo);
            dayForWeek += 1;
        }
        return pres;
    }

    private boolean isToday(int year, int month, int day) {
        // Reads the device clock on every call and compares year, then month, then day, returning
        // false at the first mismatch.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        String y = sdfYear.format(date);
        Integer currentYear = Integer.valueOf(y);
        if (currentYear != year) {
            return false;
        }
        String m = sdfMonth.format(date);
        Integer currentMonth = Integer.valueOf(m);
        if (currentMonth != month) {
            return false;
        }
        String d = sdfDay.format(date);
        return Integer.valueOf(d) == day;
    }

    /**
     * 获取某年某月最大天数
     */
    private int getDayOfMonth(int year, int month) {
        // Calendar fields are resolved only when read, so setting day 1 before any read keeps a
        // large current day, such as 31 with month 2 as target, from spilling into the next month;
        // rolling day 1 back by one then wraps to the last day without changing the month, e.g. 29
        // for month 2 of 2020.
        Calendar cal = Calendar.getInstance();
        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month - 1);
        // 设置日历中月份的第1天
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // 回滚到本月最后一天
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves one month forward unless already on maxPage, then resyncs the view through reloadData.
     */
    private void selectNextMonth() {
        if (currentPage == (getCurrentYear() - MIN_YEAR) * 12 + getCurrentMonth() || currentPage == maxPage) {
            return;
        }
        currentPage++;
        reloadData();
    }

    private void selectPreMonth() {
        // Page 0, January 1970, is the earliest month.
        if (currentPage == 0) {
            return;
        }
        currentPage--;
        reloadData();
    }

    /**
     * Decodes currentPage into a calendar year; with getCurrentMonth, page 602 gives 2020 and 3.
     */
    public int getCurrentYear() {
        return currentPage / 12 + MIN_YEAR;
    }

    public int getCurrentMonth() {
        return currentPage % 12 + 1;
    }

    @Override
    public void onClick(View view) {
        // Only the two arrow containers are handled; other ids are ignored.
        switch (view.getId()) {
            case R.id.contaienr_left_btn: {
                selectPreMonth();
                break;
            }
            case R.id.contaienr_right_btn: {
                selectNextMonth();
                break;
            }
        }
    }

    /**
     * Consumes every event that reaches this view, including those intercepted below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Returning true claims each touch sequence from its first event, so the pager and the arrow
     * containers receive no touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int index) {
        Logger.d(TAG, "onPageSelected: " + index);
        // Returns early when currentPage already matches, as after reloadData moves the pager
        // itself.
        if (currentPage == index) {
            return;
        }
        currentPage = index;

        title.setImageDrawable(changeDigit(getCurrentMonth()));
        if (dateListener != null) {
            // The month is passed on only when no signed day in it is known, in the unpadded
            // "2020-3" form.
            if (!hasSignedDayInMonth(getCurrentYear() + "-" + getCurrentMonth())) {
                dateListener.passDate(getCurrentYear() + "-" + getCurrentMonth());
            }
        }
        // Same arrow and height rules as reloadData, applied to the newly selected index.
        if (currentPage >= maxPage) {
            rightBtn.setVisibility(INVISIBLE);
        } else {
            rightBtn.setVisibility(VISIBLE);
        }

        ArrayList<DateInfo> dateInfos = generateDateInfos(index);
        int columnValue = dateInfos.size() / 7;
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = Util.dipToPX(mContext, 11 * 2) * columnValue;
    }

    /**
     * The trailing dash keeps month 1 from matching months 10 to 12: "2020-1-" is not a prefix of
     * "2020-11-5".
     */
    private boolean hasSignedDayInMonth(String yearMonth) {
        String prefix = yearMonth + "-";
        for (String day : signedDays) {
            if (day.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        Logger.d(TAG, "onPageScrollStateChanged");
    }
}
