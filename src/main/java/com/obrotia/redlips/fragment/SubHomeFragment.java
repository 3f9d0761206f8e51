/*
 * Shows one home tab: a pull-to-refresh waterfall list of videos, user groups and adverts, topped
 * by a header that can hold an image banner, a web banner and a hot-channel strip. onCreate reads
 * the tab's TabData, and onCreateView binds views, calls refresh and then registers listeners.
 * refresh reloads the list through requestContent and, depending on type, starts header requests
 * whose callbacks reveal the header. loadMore asks for the next page, using the last video id as a
 * cursor. Banner taps are logged and routed to other screens, and the list's scroll direction
 * slides a back-to-top button in and out.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.adapter.HomeFragmentAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.TabData;
import com.obrotia.redlips.data.Advertisment;
import com.obrotia.redlips.data.BannerBean;
import com.obrotia.redlips.data.BannerContentBeab;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.UserGroupBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.HomeBannerView;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;
import com.obrotia.redlips.view.WebViewBanner;
import com.obrotia.redlips.waterfall.PLA_AbsListView;
import com.obrotia.redlips.waterfall.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own list, banner, scroll and click listener; setListeners attaches these after the
 * first refresh has started.
 */
public class SubHomeFragment extends BaseFragment implements
		XListView.IXListViewListener, HomeBannerView.OnBannerListener,
		PLA_AbsListView.OnScrollListener, View.OnClickListener {
	private XListView listView;
	private ImageView backToTop;
	private View headerView;
	private HomeBannerView bannerView;
	private HomeHotChannelView channelView;
	private WebViewBanner mWebViewBanner;
	private HomeFragmentAdapter adapter;
	private ObjectAnimator shrinkAnimator, expandAnimator;
	/**
	 * Backing list for the adapter, holding VideoBean, UserGroupBean and Advertisment items in
	 * server order; it is changed in place and adapter.notifyDataSetChanged is called after each
	 * change.
	 */
	private List<Object> videoAndUsers = new ArrayList<Object>();

	private TabData tabData;
	private String id;
	/**
	 * Tab kind from TabData; refresh uses values 0 to 3 to pick which header requests run, and the
	 * header callbacks use 0 and 2 to hide the channel strip or the image banner.
	 */
	private int type;
	/**
	 * Banners from the last successful focus response; onBannerClicked looks them up by the index
	 * it receives from HomeBannerView.
	 */
	private ArrayList<BannerBean> bannerList = new ArrayList<BannerBean>();
	/**
	 * Parsed banner content with one entry per banner, in the same order, and null where a
	 * banner's content string is empty.
	 */
	private List<BannerContentBeab> contentBeans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must carry a TabData under KEY_TYPE; if it does not, this line or the next
		// throws and the fragment cannot be created.
		tabData = (TabData) getArguments().getSerializable("KEY_TYPE");
		type = tabData.getType();
		id = tabData.getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Views must be bound before refresh because its request callbacks use listView, the
		// header views and adapter.
		bindViews(view);
		refresh();
		setListeners();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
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
	public void onStop() {
		super.onStop();
	}

	private void bindViews(View view) {
		listView = (XListView) view.findViewById(R.id.fragment_home_waterfall);
		adapter = new HomeFragmentAdapter(getActivity(), videoAndUsers);
		headerView = LinearLayout.inflate(getActivity(),
				R.layout.fragment_home_list_header, null);
		bannerView = (HomeBannerView) headerView
				.findViewById(R.id.fragment_home_header_bannerview);
		mWebViewBanner = (WebViewBanner) headerView
				.findViewById(R.id.fragment_home_header_webview_banner);
		channelView = (HomeHotChannelView) headerView
				.findViewById(R.id.fragment_home_header_hot_channel);
		// The header and its parts start hidden; each header request's success callback makes the
		// header visible and chooses which part shows.
		headerView.setVisibility(View.GONE);
		bannerView.setVisibility(View.GONE);
		channelView.setVisibility(View.GONE);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		// Pull-to-load stays off until the first content page succeeds, so loadMore cannot run
		// before a page has loaded.
		listView.setPullLoadEnable(false);
		listView.setSelector(getActivity().getResources().getDrawable(
				R.drawable.xhc_home_hot_channel_bg));
		backToTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
	}

	private void setListeners() {
		listView.setXListViewListener(this);
		bannerView.setOnBannerClickListener(this);
		backToTop.setOnClickListener(this);
		listView.setOnScrollListener(this);
	}

	private void refresh() {
		// action tells the content callback whether to replace or append: 0 means refresh and 1
		// means load more.
		action = 0;
		requestContent(1);
		// Type 0 asks for both banner kinds, type 1 for channels and the web banner, type 2 for
		// channels only, and type 3 or any other value for no header data.
		if (type == 0) {
			requestBanner();
			requestBannerNew();
		}
		if (type == 1) {
			requestChannels();
			requestBannerNew();
		}
		if (type == 2) {
			requestChannels();
		}
		if (type == 3) {
			// no header data is requested for this type
		}
	}

	private void loadMore() {
		action = 1;
		// The page number comes from cur_page, which advances only when a load-more response
		// succeeds, so a failed load is retried with the same page.
		requestContent(cur_page + 1);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	private void requestContent(int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "" + page));
		params.add(new BasicNameValuePair("cid", id));
		// For pages after the first, the id of the last VideoBean in the list is also sent;
		// nothing is added when the list holds no video.
		final String vid = getLastVid();
		if (vid != null && page != 1)
			params.add(new BasicNameValuePair("id", vid));
		// The action is captured here because a later refresh or loadMore overwrites the shared
		// field before this response arrives.
		final int reqAction = action;
		NetWorkManager.getInstance().request("https://www.app.example/api2/index/gvideo", params,
				HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean resp) {
						listView.stopLoadMore();
						listView.stopRefresh();
						List<Object> datas = decodeHotVideos(resp.data);
						// Refresh replaces the list and resets cur_page to 1, while load more
						// appends and increments it; after pages 1 and 2 succeed cur_page is 2, so
						// the next loadMore asks for page 3.
						if (reqAction == 0) {
							videoAndUsers.clear();
							cur_page = 1;
							listView.setPullLoadEnable(true);
						} else if (reqAction == 1) {
							cur_page++;
							listView.setPullLoadEnable(true);
						}
						videoAndUsers.addAll(datas);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						listView.stopLoadMore();
						listView.stopRefresh();
						// Only error code 1003 turns pull-to-load off; any other failure leaves it
						// as it was so the user can try again.
						if (resp.getCode().equalsIgnoreCase("1003"))
							listView.setPullLoadEnable(false);
					}
				});
	}

	private String getLastVid() {
		String lastId = null;
		if (videoAndUsers != null && videoAndUsers.size() > 0) {
			// Scans from the end so that trailing user groups and adverts are skipped; for a list
			// ending in video 7, an advert and a user group, the result is video 7's id.
			for (int i = videoAndUsers.size() - 1; i >= 0; i--) {
				Object o = videoAndUsers.get(i);
				if (o instanceof VideoBean)
					return ((VideoBean) o).getId();
			}
		}
		// Stays null when the list is empty or holds no VideoBean.
		return lastId;
	}

	private List<Object> decodeHotVideos(String jsonString) {
		List<Object> datas = new ArrayList<Object>();
		// Parses once only to test the shape; an object or other non-array response yields an
		// empty list, which on refresh empties the visible list.
		Object result = JSONObject.parse(jsonString);
		if (result instanceof JSONArray) {
			JSONArray temp = JSONObject.parseArray(jsonString);
			for (int i = 0; i < temp.size(); i++) {
				JSONObject obj = temp.getJSONObject(i);
				// view_flag 1 becomes a user group and 2 an advert; any other value, including the
				// 0 that getIntValue returns when the key is absent, becomes a video.
				int viewType = obj.getIntValue("view_flag");
				if (viewType == 1) {
					UserGroupBean users = JSONObject.parseObject(
							obj.toJSONString(), UserGroupBean.class);
					datas.add(users);
				} else if (viewType == 2) {
					Advertisment advert = JSONObject.parseObject(
							obj.toJSONString(), Advertisment.class);
					datas.add(advert);
				} else {
					VideoBean video = JSONObject.parseObject(
							obj.toJSONString(), VideoBean.class);
					datas.add(video);
				}
			}
		}
		return datas;
	}

	private void requestChannels() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cid", id));
		NetWorkManager.getInstance().request("https://www.app.example/api2/index/gtag", params,
				HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean resp) {
						// channelView is given the data even for type 0, where it is then hidden.
						List<VideoTagBean> channels = JSONArray.parseArray(
								resp.data, VideoTagBean.class);
						channelView.setChannelDatas(channels);
						if (headerView != null) {
							headerView.setVisibility(View.VISIBLE);
						}
						if (type == 0) {
							channelView.setVisibility(View.GONE);
						} else {
							channelView.setVisibility(View.VISIBLE);
							// When the image banner is already showing, it gets a 10 pixel bottom
							// margin to separate it from the channel strip; the banner callbacks
							// make the same check, so the margin is set whichever response arrives
							// last.
							if (bannerView.getVisibility() == View.VISIBLE) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(0, 0, 0, 10);
								bannerView.setLayoutParams(params);
							}
						}
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
					}
				});
	}

	private void requestBanner() {
		// requestBanner is only called from refresh after action is set to 0, so bannerList is
		// cleared on each success and index i of contentBeans matches index i of bannerList.
		final int bannerAction = action;
		NetWorkManager.getInstance().request("https://www.app.example/api/index/get_focus", null,
				HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean resp) {
						if (headerView != null) {
							headerView.setVisibility(View.VISIBLE);
						}
						// Visibility is set before the data is checked, so even a non-array
						// response reveals the header.
						if (type == 2) {
							bannerView.setVisibility(View.GONE);
						} else {
							bannerView.setVisibility(View.VISIBLE);
							if (channelView.getVisibility() == View.VISIBLE) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(0, 0, 0, 10);
								bannerView.setLayoutParams(params);
							}
						}
						if (!(JSONObject.parse(resp.data) instanceof JSONArray))
							return;
						// A new list replaces the old one and is filled in step with the parsed
						// banners.
						contentBeans = new ArrayList<BannerContentBeab>();
						if (bannerAction == 0)
							bannerList.clear();
						List<BannerBean> hotChannelFoucs = JSONObject
								.parseArray(resp.data, BannerBean.class);
						bannerList.addAll(hotChannelFoucs);

						for (int i = 0; i < hotChannelFoucs.size(); i++) {
							String content = hotChannelFoucs.get(i)
									.getContent();
							if (content.equals("")) {
								contentBeans.add(null);
							}
							if (!content.equals("")) {
								BannerContentBeab contentBean = JSONObject
										.parseObject(bannerList.get(i)
												.getContent(),
												BannerContentBeab.class);
								contentBeans.add(contentBean);
							}
						}

						if (hotChannelFoucs == null
								|| hotChannelFoucs.size() <= 0) {
							mWebViewBanner.setVisibility(View.GONE);
							bannerView.setVisibility(View.GONE);
						} else {
							BannerBean tmp = hotChannelFoucs.get(0);
							if (tmp.h5 != null
									&& (tmp.h5.startsWith("http://") || tmp.h5
											.startsWith("https://"))) {
								mWebViewBanner.setHomeUrl(tmp.h5);
								mWebViewBanner.setVisibility(View.VISIBLE);
								bannerView.setVisibility(View.GONE);
							} else {
								mWebViewBanner.setVisibility(View.GONE);
								bannerView
										.setHomeBannerDatas(bannerList);
							}
						}
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						// A failure is shown as a toast only when its message matches this one
						// fixed text.
						if (resp.getMsg().equalsIgnoreCase("没有更多数据"))
							Toast.makeText(getActivity(), resp.getMsg(),
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Fetches a page address for the web banner; for types 0 and 1 it runs alongside the other
	 * header requests, and its success always ends with the web banner shown.
	 */
	private void requestBannerNew() {
		NetWorkManager.getInstance().request("https://www.app.example/api/index/get_focus_url", null,
				HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean resp) {
						if (headerView != null) {
							headerView.setVisibility(View.VISIBLE);
						}
						if (type == 2) {
							bannerView.setVisibility(View.GONE);
						} else {
							bannerView.setVisibility(View.VISIBLE);
							if (channelView.getVisibility() == View.VISIBLE) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(0, 0, 0, 10);
								bannerView.setLayoutParams(params);
							}
						}
						// resp.data is used as the page address as it is; the image banner
						// visibility set above is then overridden, so on success only the web
						// banner shows.
						mWebViewBanner.setHomeUrl(resp.data);
						mWebViewBanner.setVisibility(View.VISIBLE);
						bannerView.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
					}
				});
	}

	// ////////////////////////////////Banner
	// Event///////////////////////////////
	@Override
	public void onBannerClicked(int index) {
		// Indexes outside bannerList are ignored.
		if (index < 0 || index >= bannerList.size())
			return;

		BannerBean banner = bannerList.get(index);
		BannerContentBeab contentBean = contentBeans.get(index);
		// The click is logged before navigating; no listener is passed, so the result is not
		// awaited.
		recordBannerClick(index, banner.getId());

		// Type 1 opens the banner's url in BannerActivity; type 2 routes by the parsed content's
		// channel: tags to a channel page, godeye to an activity page and user to a profile.
		if (banner.getType().equals("1")) {
			gotoHtml(banner);
		}
		if (contentBean != null && banner.getType().equals("2")) {
			if (contentBean.getChannel().equals("tags")) {
				gotoChannelDetail(contentBean);
			}
			if (contentBean.getChannel().equals("godeye")) {
				gotoActivityDetail(contentBean);
			}
			if (contentBean.getChannel().equals("user")) {
				gotoPersonalDetail(contentBean);
			}
		}
	}

	private void gotoHtml(BannerBean banner) {
		Intent intent = new Intent(getActivity(), BannerActivity.class);
		intent.putExtra("urlViewPager", banner.getUrl());
		startActivity(intent);
	}

	private void gotoChannelDetail(BannerContentBeab content) {
		Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
		intent.putExtra("channel_id", content.getId());
		startActivity(intent);
	}

	private void gotoActivityDetail(BannerContentBeab content) {
		Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
		intent.putExtra("id", content.getId());
		startActivity(intent);
	}

	private void gotoPersonalDetail(BannerContentBeab content) {
		// With nobody logged in, every user banner opens PersonalCenterActivity; a logged-in user
		// whose uid equals the content id goes to MainActivity instead.
		if (BaseApplication.getInstance().getmUser() == null) {
			gotoTaHome(content);
			return;
		}
		if (BaseApplication.getInstance().getmUser().getUid()
				.equals(content.getId())) {
			gotoMyHome();
		} else {
			gotoTaHome(content);
		}
	}

	private void gotoMyHome() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("index", 4);
		// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and given
		// this intent with index 4 instead of a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getActivity().startActivity(intent);
	}

	private void gotoTaHome(BannerContentBeab content) {
		Intent intent = new Intent(getActivity(),
				PersonalCenterActivity.class);
		intent.putExtra("user_id", content.getId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}

	private void recordBannerClick(int index, String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sort", "" + index));
		params.add(new BasicNameValuePair("focus_id", id));
		// Sent with no listener; sort is the banner's position and focus_id is its id.
		NetWorkManager.getInstance().request("https://www.app.example/api/index/add_focus_click", params, null);
	}

	// //////////////////////////scroll to
	// top//////////////////////////////////////
	private static final int SCROLL_DOWN = -1;
	private static final int SCROLL_NO_CHANGE = 0;
	private static final int SCROLL_UP = 1;
	/**
	 * State from the previous onScroll: the first visible position, the top offset of the first
	 * child and the last direction reported.
	 */
	private int lastFirstPosition = 0, lastTop = 0, lastDirection = SCROLL_NO_CHANGE;

	/**
	 * Moves the button's x from the screen width minus the Util.dipToPX value of 78 to the width
	 * minus that of 20; on a 1080-wide screen where these give 234 and 60, x runs from 846 to
	 * 1020. A running shrink is left alone and a running expand is cancelled, so the two never run
	 * together.
	 */
	public void shrinkTopBtn() {
		if (backToTop == null)
			return;
		if (shrinkAnimator != null && shrinkAnimator.isRunning())
			return;
		if (expandAnimator != null && expandAnimator.isRunning())
			expandAnimator.cancel();
		float sourceX = Util.getScreenWidth(getActivity())
				- Util.dipToPX(getActivity(), 78);
		float destX = Util.getScreenWidth(getActivity())
				- Util.dipToPX(getActivity(), 20);
		PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x",
				sourceX);
		PropertyValuesHolder pvEnd = PropertyValuesHolder
				.ofFloat("x", destX);
		shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop,
				pvStart, pvEnd);
		shrinkAnimator.setDuration(300);
		shrinkAnimator.start();
	}

	/**
	 * Reverse of shrinkTopBtn: moves x from the screen width minus the converted 20 back to minus
	 * the converted 78 over 300 ms, with the same cancel rules.
	 */
	public void expandTopBtn() {
		if (backToTop == null)
			return;
		if (expandAnimator != null && expandAnimator.isRunning())
			return;
		if (shrinkAnimator != null && shrinkAnimator.isRunning())
			shrinkAnimator.cancel();
		float sourceX = Util.getScreenWidth(getActivity())
				- Util.dipToPX(getActivity(), 20);
		float destX = Util.getScreenWidth(getActivity())
				- Util.dipToPX(getActivity(), 78);
		PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x",
				sourceX);
		PropertyValuesHolder pvEnd = PropertyValuesHolder
				.ofFloat("x", destX);
		expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop,
				pvStart, pvEnd);
		expandAnimator.setDuration(300);
		expandAnimator.start();
	}

	/**
	 * Returns true only on the first call after the direction changes and stores the new
	 * direction, so onScroll animates once per change instead of on every scroll event.
	 */
	private boolean isScrollDirectionChanged() {
		int curDirection = getScrollDirection();
		if (curDirection == lastDirection)
			return false;
		lastDirection = curDirection;
		return true;
	}

	/**
	 * A smaller first position, or the same position with a larger child top, means SCROLL_DOWN;
	 * an unchanged pair repeats the last direction; anything else is SCROLL_UP. For example,
	 * position 5 with top -20 followed by position 5 with top -10 gives SCROLL_DOWN.
	 */
	private int getScrollDirection() {
		int curDirection = SCROLL_UP, curFirstPosition, curTop;
		curFirstPosition = listView.getFirstVisiblePosition();
		View curView = listView.getChildAt(0);
		// An empty list has no child, so its top counts as 0.
		curTop = (curView == null) ? 0 : curView.getTop();
		if (curFirstPosition < lastFirstPosition)
			curDirection = SCROLL_DOWN;
		if (curFirstPosition == lastFirstPosition && curTop > lastTop)
			curDirection = SCROLL_DOWN;
		if (curFirstPosition == lastFirstPosition && curTop == lastTop)
			curDirection = lastDirection;
		lastFirstPosition = curFirstPosition;
		lastTop = curTop;
		return curDirection;
	}

	/**
	 * Only backToTop uses this listener, so every click here is a back-to-top press; the first
	 * call reports the click to the tracing library.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// A touch already in progress on the list is cancelled before the smooth scroll to
		// position 0 starts.
		listView.dispatchTouchEvent(MotionEvent.obtain(
				SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_CANCEL, 0, 0, 0));
		listView.smoothScrollToPosition(0);
	}

	/**
	 * Same scroll as onClick without the click report, and public so it can be called without a
	 * click.
	 */
	public void scrollToTop() {
		listView.dispatchTouchEvent(MotionEvent.obtain(
				SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_CANCEL, 0, 0, 0));
		listView.smoothScrollToPosition(0);
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isScrollDirectionChanged()) {
			// SCROLL_DOWN, moving toward the top of the list, brings the button further onto the
			// screen; the other direction slides it back toward the edge.
			if (lastDirection == SCROLL_DOWN) {
				expandTopBtn();
			} else {
				shrinkTopBtn();
			}
		}
	}
}
