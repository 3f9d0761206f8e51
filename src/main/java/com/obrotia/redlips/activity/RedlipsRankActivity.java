/*
 * Shows a monthly ranking fetched in a single request, plus an optional line describing the
 * current user's own rank. onCreate wires the views, gives the adapter the list and calls refresh,
 * which sets mAction and calls loadRank. The success callback clears and refills the list, then
 * passes the bean to setMyRank. That line comes from the server's self text, whose '#' pairs mark
 * the parts to highlight; getExpressionString2 strips the '#' characters and colours the enclosed
 * text red. Only pulling down reloads.
 */
package com.obrotia.redlips.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.RedlipsRankAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.Ranks;
import com.obrotia.redlips.data.RedlipsRankBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedlipsRankActivity extends CheckLoginActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * The only mode used; loadRank clears the list when mAction equals it.
	 */
	private static final int API_REFRESH = 0;
	private TextView myRank;
	private RedlipsRankAdapter adapter;
	private PullToRefreshListView refreshListView;
	private ArrayList<Ranks> list = new ArrayList<Ranks>();
	private int mAction;
	/**
	 * Divider that is shown and hidden together with myRank.
	 */
	private  View rankLines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redlips_rank);
		bindView();
		bindListener();
		adapter = new RedlipsRankAdapter(list, this);
		refreshListView.setAdapter(adapter);
		refresh();
	}

	private void bindView() {
		bindTitles();
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		xhc_title.setText("唇印月排行");
		xhc_title.setTypeface(LtTextView.LT_BOLD);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView_redlips_rank);
		myRank = (TextView) findViewById(R.id.rank_my);
		// Stays hidden until a response carries a non-empty self text.
		myRank.setVisibility(View.GONE);
		rankLines = findViewById(R.id.rank_lines);
		rankLines.setVisibility(View.GONE);
	}

	private void bindListener() {
		xhc_leftBtn.setOnClickListener(this);
		ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
		refreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Every click closes the screen; the title's left button is the only view registered with
		// this listener here.
		finish();
	}

	private void loadRank() {

		// No parameters are sent, so the whole ranking arrives in one response.
		NetWorkManager.getInstance().request("https://api.app-host.example/api2/nred/monthrank",
				null, new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean resp) {

						refreshListView.onRefreshComplete();
						Object object = JSONObject.parse(resp.data);
						if (object instanceof JSONObject) {

							if (mAction == API_REFRESH) {
								list.clear();
							}
							RedlipsRankBean bean = JSONObject.parseObject(
									resp.data, RedlipsRankBean.class);
							List<Ranks> ranks = bean.ranks;
							// Pull-up is turned off after each successful parse, because there is
							// no further page to load.
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							list.addAll(ranks);
							setMyRank(bean);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						refreshListView.onRefreshComplete();

					}
				});
	}

	/**
	 * 把#包围的文字设置为红色，并去掉#
	 */
	public  SpannableString getExpressionString2(String string,
			String zhengze) {
		// Returns null for a null input. Otherwise the method records where each match will sit
		// once the '#' characters are gone, strips them, and colours those ranges.
		SpannableString spannableString = null;
		if (string == null) {
			
		} else {
			spannableString = new SpannableString(string);
			Pattern mPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
			try {
				Matcher matcher = mPatten.matcher(spannableString);
				HashMap map = new HashMap();
				List<Point> list = new ArrayList<Point>();
				while (matcher.find()) {
					String group = matcher.group();
					// each earlier match loses its two '#' characters
					int start = matcher.start() - list.size() * 2;
					// For "a#bc#d#e#" the matches span 1 to 5 and 6 to 9, which give ranges (1,3)
					// and (4,5), that is "bc" and "e" in the stripped text "abcde".
					int end = matcher.end() - (list.size() + 1) * 2;
					Point point = new Point();
					point.set(start, end);
					list.add(point);

				}
				// Every '#' is removed, not only those in matches, so the offsets above hold only
				// when '#' appears solely in marker pairs.
				string = string.replaceAll("#", "");
				spannableString = new SpannableString(string);
				for (Point p : list) {
					spannableString.setSpan(
							new ForegroundColorSpan(Color.parseColor("#fe4545")),
							p.x, p.y, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}

			} catch (Exception e) {
				// After an exception, the method returns whatever spannableString held at that
				// point.
				Logger.e("dealExpression", e.getMessage());
			}
		}
		return spannableString;
	}

	private void setMyRank(RedlipsRankBean bean) {
		// equals is called on bean.self, so the response must carry a non-null self; an empty
		// string hides both views.
		if (!bean.self.equals("")) {

			// The reluctant .*? makes each consecutive '#' pair its own match, instead of one span
			// from the first '#' to the last.
			SpannableString c = getExpressionString2(bean.self, "\\#.*?\\#");
			myRank.setText(c);
			myRank.setVisibility(View.VISIBLE);
			rankLines.setVisibility(View.VISIBLE);
		} else {
			myRank.setVisibility(View.GONE);
			rankLines.setVisibility(View.GONE);
		}
	}

	/**
	 * 重新加载
	 */
	public void refresh() {
		mAction = API_REFRESH;
		loadRank();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	/**
	 * Pull-up has no effect on this screen; the mode is set to PULL_FROM_START after each
	 * successful load.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
