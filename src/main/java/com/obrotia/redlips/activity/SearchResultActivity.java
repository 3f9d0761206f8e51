/*
 * Shows results for a search word across three tabs, each fragment created with the word passed
 * under CONTENT, which also fills the search box. Pressing send or Enter in the box stores the new
 * word in the historyCache preferences and has only the visible tab search again. Selecting a tab
 * repeats the search there with the current word, so each tab catches up when it is opened. Tab
 * labels and red underlines follow the selected page, and any click routed to onClick closes the
 * screen.
 */
package com.obrotia.redlips.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.fragment.BaseFragment;
import com.obrotia.redlips.fragment.SearchRescommodityFragment;
import com.obrotia.redlips.fragment.SearchResultConFragment;
import com.obrotia.redlips.fragment.SearchResultUserFragment;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;

public class SearchResultActivity extends CheckLoginActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout titleLayout;
    private LinearLayout linearLayout;
    private String content;
    private EditText searchEditText;
    private TextView cancelTextView;
    private ViewPager searchViewPager;
    private TextView[] titles;
    private TextView[] title_lines;
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

    public static final String CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Keeps the keyboard hidden when the screen opens, even though the search box is already
        // filled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        cancelTextView = (TextView) findViewById(R.id.textView_cancle);
        cancelTextView.setOnClickListener(this);

        linearLayout = (LinearLayout) findViewById(R.id.container_searchres_line);
        titleLayout = (LinearLayout) findViewById(R.id.container_searchres_title);
        searchViewPager = (ViewPager) findViewById(R.id.viewPager_searchres_activity);
        searchEditText = (EditText) findViewById(R.id.editTextWithDel_activity_search);
        searchEditText.setTypeface(LtTextView.LT_NORMAL);

        content = getIntent().getStringExtra(CONTENT);
        searchEditText.setText(content);
        initViewPager();
        initTitle();
        passValue();
    }

    private void passValue() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's send action or a hardware Enter counts. Only the key-down
                // event is accepted, so one Enter press triggers one search.
                if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    content = searchEditText.getText().toString();
                    SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(
                            SearchResultActivity.this, "historyCache");
                    sharedPreferenceUtil.write(content);
                    // Only the page in view searches now; the others pick up the new content when
                    // onPageSelected runs for them.
                    fragments.get(searchViewPager.getCurrentItem())
                            .searchWithWord(content);
                    hideKeyBoard();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    // 初始化title菜单
    private void initTitle() {
        // Tab count follows the underline row, and labels are read from the title row at the same
        // index, so the title row needs at least as many children. onPageSelected indexes these
        // arrays up to the number of fragments, which is three here.
        int childCount = linearLayout.getChildCount();
        title_lines = new TextView[childCount];
        titles = new TextView[childCount];
        for (int i = 0; i < childCount; i++) {
            title_lines[i] = (TextView) linearLayout.getChildAt(i);
            title_lines[i].setTag(i);
            titles[i] = (TextView) titleLayout.getChildAt(i);
            titles[i].setTag(i);
            title_lines[i].setBackgroundColor(getResources().getColor(
                    R.color.background));
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    searchViewPager.setCurrentItem((Integer) v.getTag());
                }
            });
        }
        // Only the first underline starts red; label colours are first set in onPageSelected.
        title_lines[0].setBackgroundColor(Color.RED);
    }

    // 初始化viewpager
    private void initViewPager() {
        fragments = new ArrayList<BaseFragment>();
        SearchResultConFragment searchResultConFragment = SearchResultConFragment.newInstance(content);
        SearchResultUserFragment searchResultUserFragment = SearchResultUserFragment.newInstance(content);
        SearchRescommodityFragment searchRescommodityFragment = SearchRescommodityFragment.newInstance(content);
        fragments.add(searchResultConFragment);
        fragments.add(searchResultUserFragment);
        fragments.add(searchRescommodityFragment);
        searchViewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments));
        searchViewPager.setOnPageChangeListener(this);
        searchViewPager.setCurrentItem(0);
        // ViewPager raises limits below 1 to 1, so neighbouring pages stay created.
        searchViewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void onClick(View v) {
        // Any view using this listener closes the screen; the cancel text is the one registered
        // here.
        NBSEventTrace.onClickEvent(v);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        for (int i = 0; i < fragments.size(); i++) {
            title_lines[i].setBackgroundColor(getResources().getColor(
                    R.color.background));
            titles[i].setTextColor(getResources().getColor(
                    R.color.grey));
        }
        // A null or blank word is not searched. Otherwise the newly selected tab reruns the
        // search, so a word typed while on another tab reaches this one.
        if (content != null && !content.trim().equals("")) {
            fragments.get(searchViewPager.getCurrentItem()).searchWithWord(content);
        }
        title_lines[arg0].setBackgroundColor(Color.RED);
        titles[arg0].setTextColor(getResources().getColor(
                R.color.black));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestory() {
        super.onDestory();
    }

}
