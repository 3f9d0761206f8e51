/*
 * Shows search results for one keyword in three ViewPager pages, each built from the keyword
 * passed in the Intent under CONTENT, with tab titles and underline bars following the current
 * page. The search box starts filled with that keyword. Pressing send or Enter stores the new text
 * through SharedPreferenceUtil, asks the current page's fragment to search with it and hides the
 * keyboard. Changing page re-runs the stored keyword on the newly shown fragment. The content
 * field is the state shared between the editor listener, which writes it, and onPageSelected,
 * which reads it.
 */
package com.obrotia.redlips.activity.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.SearchRescommodityFragment;
import com.obrotia.redlips.activity.fragment.SearchResultConFragment;
import com.obrotia.redlips.activity.fragment.SearchResultUserFragment;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;

public class SearchResultActivity extends CheckLoginActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Intent extra key under which callers pass the search keyword.
	 */
	public static final String CONTENT = "content";

	private LinearLayout titleLayout;
	private LinearLayout linearLayout;
	private EditText searchEditText;
	private TextView cancelTextView;
	private TextView[] title_lines;
	private TextView[] titles;
	private String content;
	private ViewPager searchViewPager;
	/**
	 * Holds the pages in pager order. Its size drives the loop in onPageSelected, and the current
	 * page index picks which fragment receives searchWithWord.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// Keeps the soft keyboard hidden when the screen opens, even though the search box is
		// present.
		this.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		cancelTextView = (TextView) findViewById(R.id.textView_cancle);
		cancelTextView.setOnClickListener(this);

		linearLayout = (LinearLayout) findViewById(R.id.container_searchres_line);
		titleLayout = (LinearLayout) findViewById(R.id.container_searchres_title);
		searchViewPager = (ViewPager) findViewById(R.id.viewPager_searchres_activity);
		searchEditText = (EditText) findViewById(R.id.editTextWithDel_activity_search);
		searchEditText.setTypeface(LtTextView.LT_NORMAL);
		// Null if the extra is absent; onPageSelected checks for that before searching.
		content = getIntent().getStringExtra(CONTENT);
		// 设置用户搜索的关键词
		searchEditText.setText(content);

		// The pager is built before the titles so their click handlers move a pager that already
		// has an adapter. It is also built before passValue, so the fragments list is filled when
		// the first Enter arrives.
		initViewPager();

		initTitle();

		passValue();
	}

	/**
	 * 软键盘回车时将搜索框的值存入缓存并传给当前页的fragment
	 */
	private void passValue() {
		//设置软键盘的回车键定义
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// A null event with actionId IME_ACTION_SEND passes both tests. A KeyEvent for Enter
			// passes only on ACTION_DOWN, so its matching ACTION_UP does not search a second time.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 有些手机按键是66 而有些是4 所以两个都要判断
				if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						&& (actionId == EditorInfo.IME_ACTION_SEND || event !=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// Overwrites content, so later page switches in onPageSelected search with
					// this newest text instead of the launch keyword.
					content = searchEditText.getText().toString();

					//放入缓存中
					SharedPreferenceUtil spu = new SharedPreferenceUtil(SearchResultActivity.this, "historyCache");
					spu.write(content);


					// 通知当前的fragment
					fragments.get(searchViewPager.getCurrentItem()).searchWithWord
							(content);
                    
                    hideKeyBoard();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search.
				return false;
			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyBoard()  {
		// Passes the search box's window token, so the keyboard attached to that window is
		// dismissed.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	/**
	 * 构建搜索title
	 */
	private void initTitle() {
		// The arrays are sized by the underline container's child count. The title container must
		// have at least as many children, and both at least fragments.size() (three), or
		// onPageSelected indexes past the end.
		int count = linearLayout.getChildCount();
		title_lines = new TextView[count];
		titles = new TextView[count];
		for (int i = 0; i < count; i++) {
			title_lines[i] = (TextView) linearLayout.getChildAt(i);
			title_lines[i].setTag(i);
			titles[i] = (TextView) titleLayout.getChildAt(i);
			titles[i].setTag(i);
			title_lines[i]
					.setBackgroundColor(getResources().getColor(R.color.background));
			titles[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					searchViewPager.setCurrentItem((int) view.getTag());
				}
			});
		}
		// Only the first bar is marked at start; unlike onPageSelected, no title text colour is
		// set here.
		title_lines[0].setBackgroundColor(0xffff0000);
	}

	private void initViewPager() {
		fragments = new ArrayList<BaseFragment>();
		// Every page gets the launch keyword. The order in which pages are added is the page index
		// used by the titles' tags: 0 content, 1 user, 2 commodity.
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
		searchViewPager.setOffscreenPageLimit(0);
	}

	/**
	 * cancelTextView is the only view this class registers with this listener, so a click on it
	 * closes the screen.
	 */
	@Override
	public void onClick(View v) {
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
		// Resets all tabs first. If content holds non-blank text, the newly current fragment
		// searches it again, so a keyword typed on one page also applies after swiping to another.
		// A blank or null keyword skips the search.
		for (int i = 0; i < fragments.size(); i++) {
			title_lines[i].setBackgroundColor(getResources().getColor(R.color.background));
			titles[i].setTextColor(getResources().getColor(R.color.grey));
		}
		if (content!=null&&!content.trim().equals("")){
			fragments.get(searchViewPager.getCurrentItem()).searchWithWord(content);
		}

		// Marks the selected tab with a red bar and black text.
		title_lines[arg0].setBackgroundColor(0xffff0000);
		titles[arg0].setTextColor(getResources().getColor(R.color.black));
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
	protected void onDestroy() {

		super.onDestroy();
	}

}
