/*
 * Runs a keyword search against a remote API and shows the results as a pull-to-refresh staggered
 * grid, with a header holding a spelling-suggestion notice, matching channels and an empty-result
 * hint. refresh() and loadMore() both go through getSearchDataList, which pages by a rank offset
 * kept in currentRank. When the first page brings nothing back or fails, getRecommendDataList
 * fills the same list with recommended items and shows the empty hint. While that hint is visible,
 * loadMore does nothing. searchWithWord swaps the keyword in, clears the list and starts over from
 * rank 0.
 */
package com.obrotia.redlips.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.SearchContentPullFallAdapter;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.search.SearchDataList;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.ClickRomveLineSpan;
import com.obrotia.redlips.view.ClickSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchVideoFragment extends BaseFragment
{
	/** 当前搜索的关键字 **/
	private String                                keyWord                 = null;
	/**
	 * Step added to currentRank and recommendedRank per non-empty page; the search URL hardcodes
	 * size=20, so changing this constant alone shifts the rank step but not the page size.
	 */
	private static final int                      PAGE_LIST_SIZE          = 20;
	private SearchContentPullFallAdapter          pullFallAdapter;
	/**
	 * Shared backing list of the adapter; both search and recommendation results are written into
	 * it, so each path clears it on its first page.
	 */
	private List<SearchDataList.DataBean.ContentBean> searchContentList       = new ArrayList<>();
	private RelativeLayout                        layoutNetworkLoading;
	private ImageView                             backToTop;
	private BLPullToRefreshStaggeredGridView      pullToRefreshListView;
	/**
	 * Offset sent as rank for the next search page; 0 means the first page and makes the next
	 * non-empty result replace the list.
	 */
	private int                                   currentRank;
	private View                                  searchContentHeader;
	private LinearLayout                          linearSearchChannel;
	private LinearLayout                          linearSearchSuggested;
	private static final String                   SEARCH_SUGGESTED        = "true";
	private static final String                   SEARCH_NOT_SUGGESTED    = "false";
	private LinearLayout                          linearEmptyLayout;
	private TextView                              tvSearchEmptyHintWords;
	private RelativeLayout                        relAutoHeightLine;
	/**
	 * Offset of the recommendation feed; getSearchDataList resets it to 0 before each fallback
	 * request so the list is cleared.
	 */
	private int                                   recommendedRank;
	/**
	 * Suggest flag of the last search request, reused by loadMore so later pages stay in the same
	 * mode.
	 */
	private String                                searchSuggested         = SEARCH_SUGGESTED;

	public static SearchVideoFragment getFragment()
	{
		return new SearchVideoFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			// Null when the argument is absent, which leaves the list hidden and unrefreshed in
			// onCreateView.
			keyWord = getArguments().getString("tagsearch");
		}
		pullFallAdapter = new SearchContentPullFallAdapter(getActivity(), searchContentList);
	}

	/**
	 * 接口获取搜索列表的数据
	 */
	private void getSearchDataList(final String searchWords, final String isSuggested, final String rank)
	{
		String enCodeKeyWord = "";
		// Stored before the request, so loadMore keeps this mode even if the request fails.
		searchSuggested = isSuggested;
		try
		{
			// If encoding throws, the empty string stays and is sent as the keyword.
			enCodeKeyWord = URLEncoder.encode(searchWords, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		String apiSearchContent = String.format("https://napi.example/search/0118/version/%s?suggest=%s&rank=%s&size=20", enCodeKeyWord, isSuggested, rank);
		NetWorkManager.getInstance().request(apiSearchContent, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener()
		{
			@Override
			public void onSuccess(SuccessRespBean resp)
			{
				// Called first so the pull indicator stops on every success path.
				pullToRefreshListView.onRefreshComplete();
				SearchDataList.DataBean dataBean = JSON.parseObject(resp.data, SearchDataList.DataBean.class);
				// Nothing at all came back: on the first page this falls back to recommendations,
				// and on later pages it only reports the end of data.
				if (ListUtils.isEmpty(dataBean.getContent()) && ListUtils.isEmpty(dataBean.getChannel()))
				{
					if (currentRank==0)
					{
						// Pull-up is turned off, so loadMore cannot be triggered on a result set
						// that does not exist.
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//第一次进来就没有数据,只可以下拉刷新
						recommendedRank = 0;
						getRecommendDataList(String.valueOf(recommendedRank), String.valueOf(PAGE_LIST_SIZE));
					}else
					{
						ToastUtils.showAtCenter(getActivity(), "没有更多数据啦");
					}
				} else
				{
					linearEmptyLayout.setVisibility(View.GONE);
					layoutNetworkLoading.setVisibility(View.GONE);
					boolean isSuggest = dataBean.isIsSuggest();
					if (isSuggest)
					{
						// The notice view is inflated anew on each suggested response, and
						// removeAllViews below keeps only one copy in the header.
						View layoutErrorRedirect = View.inflate(getActivity(), R.layout.layout_error_redirect, null);
						TextView tvSearchSuggested = (TextView) layoutErrorRedirect.findViewById(R.id.tvSearchSuggested);
						tvSearchSuggested.setText("显示的是以下搜索结果 \"" + dataBean.getSuggestwords() + "\"");
						ViewUtil.clickNotifyRemoveLine(tvSearchSuggested, "\"" + dataBean.getSuggestwords() + "\"", new ClickRomveLineSpan.OnClickListener()
						{
							@Override
							public void onClick()
							{
							}
						});

						TextView tvSearchOriginal = (TextView) layoutErrorRedirect.findViewById(R.id.tvSearchOriginal);
						tvSearchOriginal.setText("仍然搜索 \"" + dataBean.getInputwords() + "\"");
						ViewUtil.clickiNotify(tvSearchOriginal, "\"" + dataBean.getInputwords() + "\"", new ClickSpan.OnClickListener()
						{
							@Override
							public void onClick()
							{
								// Rank back to 0 so the unsuggested results replace the list;
								// passing SEARCH_NOT_SUGGESTED also sets searchSuggested so later
								// pages stay on the original words.
								currentRank = 0;
								getSearchDataList(keyWord, SEARCH_NOT_SUGGESTED, String.valueOf(currentRank));
							}
						});
						linearSearchSuggested.setVisibility(View.VISIBLE);
						linearSearchSuggested.removeAllViews();
						linearSearchSuggested.addView(layoutErrorRedirect);
					}else
					{
						linearSearchSuggested.setVisibility(View.GONE);
					}

					List<SearchDataList.DataBean.ContentBean>  contentBeanList = dataBean.getContent();
					List<SearchDataList.DataBean.ChannelBean> channelBeanList = dataBean.getChannel();
					if (!ListUtils.isEmpty(channelBeanList))
					{
						// Channel views are rebuilt from scratch on each response that carries
						// channels, including later pages.
						linearSearchChannel.setVisibility(View.VISIBLE);
						linearSearchChannel.removeAllViews();
						for (final SearchDataList.DataBean.ChannelBean channelBean : channelBeanList)
						{
							View channelHeaderView = View.inflate(getActivity(), R.layout.layout_channel_header, null);
							ImageView ivChannelIcon = (ImageView) channelHeaderView.findViewById(R.id.ivChannelIcon);
							ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(channelBean.getImage(), getActivity()), ivChannelIcon, BaseApplication.getInstance().getDisplayDefaultImageView());
							TextView tvChannelTitle = (TextView) channelHeaderView.findViewById(R.id.tvChannelTitle);
							tvChannelTitle.setText(StringUtil.getCorrectString(channelBean.getTitle()));
							TextView tvChannelContent = (TextView) channelHeaderView.findViewById(R.id.tvChannelContent);
							tvChannelContent.setText(channelBean.getContent_count() + "个内容  | " + channelBean.getFollow_count() + "人关注");
							linearSearchChannel.addView(channelHeaderView);
							// The target is kept on the view so the shared click handler can read
							// it back from the clicked view.
							channelHeaderView.setTag(channelBean.getTarget());
							channelHeaderView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									NBSEventTrace.onClickEvent(view);
									String targetUrl = (String) view.getTag();
									JumpUtil.JumpPlatfrom(getActivity(), targetUrl);
								}
							});
						}
					} else
					{
						linearSearchChannel.setVisibility(View.GONE);
					}

					if (!ListUtils.isEmpty(contentBeanList))
					{
						// First page replaces the old results instead of appending to them.
						if (currentRank == 0)
						{
							searchContentList.clear();
						}
						//成功添加列表项目就自增
						currentRank = currentRank+PAGE_LIST_SIZE;
						searchContentList.addAll(contentBeanList);
						pullFallAdapter.notifyDataSetChanged();
					} else
					{
						// Channels without content on the first page show no toast; only later
						// pages report the end.
						if (currentRank != 0)
						{
							ToastUtils.showAtCenter(getActivity(), "没有更多数据啦");
						}
					}
				}
			}

			@Override
			public void onFailure(ErrorRespBean resp)
			{
				pullToRefreshListView.onRefreshComplete();
				// A failed first page falls back to recommendations; a failed later page only
				// stops the indicator.
				if (currentRank==0)
				{
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					recommendedRank = 0;
					getRecommendDataList(String.valueOf(recommendedRank), String.valueOf(PAGE_LIST_SIZE));
				}
			}
		});

	}

	/**
	 * 接口获取推荐搜索的数据
	 */
	private void getRecommendDataList(String recommendRank, String recommendPageSize)
	{
		String apiSearchRecommend = String.format("https://napi.example/search/nonresult/recommend?rank=%s&size=%s", recommendRank, recommendPageSize);
		NetWorkManager.getInstance().request(apiSearchRecommend, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener()
		{
			@Override
			public void onSuccess(SuccessRespBean resp)
			{
				pullToRefreshListView.onRefreshComplete();
				// This endpoint returns a bare JSON array of content items, unlike the search
				// endpoint's object.
				List<SearchDataList.DataBean.ContentBean> recommendBeanList = JSON.parseArray(resp.data, SearchDataList.DataBean.ContentBean.class);
				linearSearchSuggested.setVisibility(View.GONE);
				linearSearchChannel.setVisibility(View.GONE);
				// Showing the empty layout is also what makes loadMore stop requesting search
				// pages.
				linearEmptyLayout.setVisibility(View.VISIBLE);
				layoutNetworkLoading.setVisibility(View.GONE);

				// The visibility check is always true right after the line above, so clearing
				// depends only on recommendedRank being 0.
				if (linearEmptyLayout.getVisibility() == View.VISIBLE && recommendedRank == 0)
				{
						searchContentList.clear();
				}

				if (!ListUtils.isEmpty(recommendBeanList))
				{
					// Advanced only when items arrived, e.g. 0 to 20 after the first batch.
					recommendedRank+=PAGE_LIST_SIZE;
					searchContentList.addAll(recommendBeanList);
					pullFallAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(ErrorRespBean resp)
			{
				Logger.e(getClass().getName(), "失败" + resp.getMsg());
				pullToRefreshListView.onRefreshComplete();
				// The loading overlay is hidden here too, so it does not stay up when
				// recommendations fail.
				layoutNetworkLoading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_search_video, container, false);
		// When keyWord is null the text contains "null", but the span below is skipped.
		String tipname = "Sorry,没有找到与\"" + keyWord + "\"相关的结果,换个词试试看~";
		SpannableString spannableString = new SpannableString(tipname);
		if (!TextUtils.isEmpty(keyWord))
		{
			if (tipname.contains(keyWord))
			{
				// The search starts after the first quote; e.g. for "abc", "Sorry," is 6 chars and
				// 没有找到与 is 5, so the quote sits at index 11, begin is 12 and end is 15, and the
				// span 11 to 16 also colours both quotes.
				int begin = tipname.indexOf(keyWord, tipname.indexOf('"') + 1);
				int end = begin + keyWord.length();
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xhc_red)), begin - 1, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		backToTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
		pullToRefreshListView = (BLPullToRefreshStaggeredGridView) view.findViewById(R.id.home_listview);
		searchContentHeader = View.inflate(getActivity(), R.layout.layout_search_content, null);
		linearSearchChannel = (LinearLayout) searchContentHeader.findViewById(R.id.linearSearchChannel);
		linearSearchSuggested = (LinearLayout) searchContentHeader.findViewById(R.id.linearSearchSuggested);
		linearEmptyLayout = (LinearLayout) searchContentHeader.findViewById(R.id.linearEmptyLayout);
		View layoutEmptySearch = View.inflate(getActivity(), R.layout.layout_empty_search, null);
		tvSearchEmptyHintWords = (TextView) layoutEmptySearch.findViewById(R.id.tvSearchEmptyHintWords);
		tvSearchEmptyHintWords.setText(spannableString);
		relAutoHeightLine = (RelativeLayout) layoutEmptySearch.findViewById(R.id.relAutoHeightLine);
		TextView tvEmptyTitle = (TextView) layoutEmptySearch.findViewById(R.id.tvEmptyTitle);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvEmptyTitle.getLayoutParams();
		layoutParams.setMargins(DisplayUtil.getInstance(getActivity()).dip2px(15), DisplayUtil.getInstance(getActivity()).dip2px(10), 0, DisplayUtil.getInstance(getActivity()).dip2px(10));
		tvEmptyTitle.setLayoutParams(layoutParams);
		ViewTreeObserver viewTreeObserver = tvSearchEmptyHintWords.getViewTreeObserver();
		// The hint's height is only known after layout, so the side line is sized in a one-shot
		// layout callback.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout()
			{
				// The line is made 2dp shorter than the hint text and shifted down 1dp, so it sits
				// inside the text's height.
				int tvHintWordsHeight = tvSearchEmptyHintWords.getHeight() - DisplayUtil.getInstance(getActivity()).dip2px(2);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relAutoHeightLine.getLayoutParams();
				layoutParams.setMargins(0, DisplayUtil.getInstance(getActivity()).dip2px(1), 0, 0);
				layoutParams.height = tvHintWordsHeight;
				relAutoHeightLine.setLayoutParams(layoutParams);
				//移除监听器
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					// Removed after the first pass so later layouts do not resize the line again;
					// the older method name is used below Jelly Bean.
					tvSearchEmptyHintWords.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else
				{
					tvSearchEmptyHintWords.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

		View viewTitleLine = layoutEmptySearch.findViewById(R.id.viewTitleLine);
		RelativeLayout.LayoutParams viewTitleLineLayoutParams = (RelativeLayout.LayoutParams) viewTitleLine.getLayoutParams();
		viewTitleLineLayoutParams.setMargins(DisplayUtil.getInstance(getActivity()).dip2px(12), 0, 0, 0);
		viewTitleLine.setLayoutParams(viewTitleLineLayoutParams);
		linearEmptyLayout.addView(layoutEmptySearch);

		pullToRefreshListView.getRefreshableView().addHeaderView(searchContentHeader);
		// Both directions are allowed at start; refresh sets BOTH again after a fallback has
		// narrowed or disabled it.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setNeedPreLoading(false);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
			{
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
			{
				loadMore();
			}
		});
		pullToRefreshListView.getRefreshableView().setAdapter(pullFallAdapter);
		// The scroll listener is given backToTop, the button that the click handler below uses to
		// jump back to the top.
		pullToRefreshListView.getRefreshableView().setOnScrollListener(new MyScrollerLinster(getActivity(), backToTop, pullToRefreshListView.getRefreshableView()));
		if (TextUtils.isEmpty(keyWord))
		{
			// With no word there is nothing to load, so pulling is disabled and the grid is hidden
			// until refresh shows it again.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			pullToRefreshListView.setVisibility(View.GONE);
		}
		backToTop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				NBSEventTrace.onClickEvent(view);
				// 首先停止所有的滑动
				pullToRefreshListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
				pullToRefreshListView.getRefreshableView().resetToTop();
				pullFallAdapter.notifyDataSetChanged();
			}
		});

		// Assigned before refresh is called because the request callbacks hide this view.
		layoutNetworkLoading = (RelativeLayout) view.findViewById(R.id.layout_network_loading);
		// nothing to search yet when the screen is opened without a word (a hint only)
		if (!TextUtils.isEmpty(keyWord))
			refresh();
		return view;
	}

	/**
	 * Stores the word for all later requests and restarts the search; each view-dependent step is
	 * skipped while the view is not yet created.
	 */
	@Override
	public void searchWithWord(String keyWord)
	{
		if (tvSearchEmptyHintWords != null)
		{
			// The prefix length gives the highlight start directly: 5 for Sorry, 2 for 啊 and the
			// comma, 5 for 没有找到与 and 1 for the quote make 13, so for "ab" begin is 13, end 15 and
			// the span 12 to 16 colours the word and both quotes.
			String beagins = "Sorry啊,没有找到与\"";
			String tipname = "Sorry啊,没有找到与\"" + keyWord + "\"相关的结果,换个词试试看~";
			SpannableString spannableString = new SpannableString(tipname);
			if (tipname.contains(keyWord))
			{
				int begin = beagins.length();
				int end = begin + keyWord.length();
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xhc_red)), begin - 1, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			tvSearchEmptyHintWords.setText(spannableString);
		}
		this.keyWord = keyWord;
		// Cleared at once so old results vanish while the loading overlay is shown.
		searchContentList.clear();
		if (pullFallAdapter != null)
		{
			pullFallAdapter.notifyDataSetChanged();
		}
		if (layoutNetworkLoading != null)
		{
			layoutNetworkLoading.setVisibility(View.VISIBLE);
		}
		if (pullToRefreshListView != null)
		{
			// Only when the grid exists; otherwise onCreateView starts the search with the stored
			// word.
			refresh();
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refresh()
	{
		currentRank = 0;
		// Undoes the PULL_FROM_START or DISABLED mode that a fallback or a missing keyword may
		// have set.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// the list hidden while there was no word shows again once a word is searched
		pullToRefreshListView.setVisibility(View.VISIBLE);
		// Always asks with suggestions allowed, so a pull-down leaves the "still search" mode that
		// the redirect link set.
		getSearchDataList(keyWord, SEARCH_SUGGESTED, String.valueOf(currentRank));
	}

	/**
	 * 加载更多
	 */
	private void loadMore()
	{
		// While recommendations are on screen, pulling up loads nothing more; otherwise the next
		// page uses the stored suggest mode and currentRank.
		if (linearEmptyLayout.getVisibility() != View.VISIBLE)
		{
			getSearchDataList(keyWord, searchSuggested, String.valueOf(currentRank));
		}
	}
}
