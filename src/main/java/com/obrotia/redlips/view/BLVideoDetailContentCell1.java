/*
 * Builds the body of a video detail screen: a two-column staggered pull-to-refresh grid of
 * recommended videos, whose adapter carries a separately inflated header with author info, counts,
 * recommended goods and comments. initData stores the video id and tracking info, then starts the
 * comment, goods and first-page recommendation loads. Pull-to-refresh repeats those loads and also
 * re-fetches the video detail, while load-more requests the next page using the server-returned
 * rank. The header is filled by resetVideo from hangChannelBean, which must be assigned before it
 * runs. The hasFocsed flag is shared by checkIfFocus, the follow click and focusPerson, so all
 * three see the same follow state.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.CollectActivity;
import com.obrotia.redlips.activity.adapter.MyAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.pullstargview.BLPullLoadMoreRecyclerView;
import com.obrotia.redlips.view.pullstargview.RecyclerViewOnScroll;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class BLVideoDetailContentCell1 extends RelativeLayout implements View.OnClickListener {

	/**
	 * Paging cursor sent to the recommendation endpoint. It is reset to "0" for a first page and
	 * replaced by the server's rank after each successful page.
	 */
	private String rank = "0";
	/**
	 * Kept current by the scroll listener: true while the grid's scroll offset is zero or
	 * negative.
	 */
	public boolean isTop = true;
	private final Context context;
	private String vid;
	private RelativeLayout maybeLike;
	public VideoRecommendBean videobean;
	public VideoBean hangChannelBean;
	hideLoadingViewListener hideLoadingViewListener;
	/**
	 * The same list instance is handed to MyAdapter, so changing it and calling
	 * notifyDataSetChanged updates the grid.
	 */
	public ArrayList<VideoRecommendBean.VideosInfoEntity> datas = new ArrayList<>();
	/**
	 * Reset to 1 after a successful first page and incremented after each successful load-more.
	 */
	int loadSize = 1;
	int[] shorts;

	BLPullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	public LinearLayout myVideoDetailHeaderLinearLayout;

	View headerView;
	private TextView playNum, videoDesc, userNick, headerTime, video_desc,textView_zans_num1;

	View contentView;
	private ImageView userIcon;
	private RelativeLayout layoutZan;
	private TextView videoCollect;
	private ImageView foucusIcon;

	public VideoCommedCell commedCell;
	public Activity activity;

	public BLVideoDetailContentCell1(Context context) {
		this(context, null);
	}

	/**
	 * initView runs here, so every header view exists before any public method can touch it.
	 */
	public BLVideoDetailContentCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * The recommendations request finishes by hiding the loading view through
	 * hideLoadingViewListener, so register that listener before calling this.
	 */
	public void initData(String vid, String trackInfo) {
		this.vid = vid;
		this.trackInfo = trackInfo;
		loadCommendData();
		getGoodsList();
		requestRecommendContent(true);
	}

	/**
	 * checkIfFocus reads hangChannelBean when a user is logged in, so the bean must already be set
	 * when this is called.
	 */
	public void onRestart() {
		checkIfFocus();
		loadCommendData();
		if (commedCell != null && commedCell.listViewForScrollView != null) {
			commedCell.listViewForScrollView.requestFocus();
			commedCell.onRestart();
		}
	}

	/**
	 * Requires hangChannelBean to be assigned first, because resetVideo dereferences it without a
	 * null check.
	 */
	public void setVideoDetailContent() {
		resetVideo();
	}

	/**
	 * A zero or negative count hides the whole like row rather than showing "0次点赞".
	 */
	public void setLikeCount(int likeCount) {
		if (likeCount > 0) {
			layoutZan.setVisibility(View.VISIBLE);
			textView_zans_num1.setText(StringUtil.getFormatCount(likeCount, "") + "次点赞");
		} else {
			layoutZan.setVisibility(View.GONE);
		}
	}

	public void setCollectCount(int collectCount) {
		if (collectCount > 0) {
			videoCollect.setVisibility(View.VISIBLE);
			videoCollect.setText(StringUtil.getFormatCount(collectCount, "") + "次收藏");
		} else {
			videoCollect.setVisibility(View.GONE);
		}
	}

	public RemarkGoodsListCell recommendGoodsView;
	/**
	 * Refresh reloads every section. getGoodsList returns at once after its first successful load,
	 * so goods are not fetched again. Load-more only appends recommendations.
	 */
	BLPullLoadMoreRecyclerView.PullLoadMoreListener moreListener = new BLPullLoadMoreRecyclerView.PullLoadMoreListener() {
		@Override
		public void onRefresh() {
			requestRecommendContent(true);
			getGoodsList();
			loadVideoContent();
			loadCommendData();
		}

		@Override
		public void onLoadMore() {
			requestRecommendContent(false);
		}
	};

	/**
	 * The content layout is attached to this view, while the header is inflated with no parent
	 * because the adapter takes ownership of it.
	 */
	public void initView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.video_bldetail_content, this);
		headerView = View.inflate(context, R.layout.layout_video_content_header, null);
		myVideoDetailHeaderLinearLayout = (LinearLayout) headerView
				.findViewById(R.id.header_layout);
		initHeaderView(headerView, contentView);
		initListener();
	}

	/**
	 * The stored activity is what the collect click uses to start CollectActivity, so this must be
	 * called before that click can work.
	 */
	public void setContext(Activity context) {
		this.activity = context;
		if (pullFallAdapter != null) {
			pullFallAdapter.setContext(context);
		}

	}

	public void loadCommendData() {
		commedCell.showHideCommendCell(hangChannelBean, vid,trackInfo );

	}
	/**
	 * Track info from the most recent successful recommendation page; it stays null until one
	 * arrives.
	 */
	private String videoRecommendTrackInfo ;
	public String getvideoRecommendTrackInfo(){
		return videoRecommendTrackInfo;
	}
	public MyAdapter pullFallAdapter;

	/**
	 * Registering the header on the adapter makes it scroll as part of the two-column grid rather
	 * than sit above it.
	 */
	private void initHeaderView(View headerView, View contentView) {
		pullFallAdapter = new MyAdapter(context, datas);
		mPullLoadMoreRecyclerView = (BLPullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		mPullLoadMoreRecyclerView.setStaggeredGridLayout(2);
		mPullLoadMoreRecyclerView.setAdapter(pullFallAdapter);
		pullFallAdapter.setHeaderView(headerView);
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(moreListener);
		mPullLoadMoreRecyclerView
				.setGetScrollYListener(new RecyclerViewOnScroll.getScrollYListener() {
					@Override
					public void getScrollYDisY(int scrollOffsetY) {
						if (scrollOffsetY <= 0) {
							isTop = true;
						} else {
							isTop = false;
						}
					}
				});

		playNum = (TextView) headerView.findViewById(R.id.playNum);
		userIcon = (ImageView) headerView.findViewById(R.id.imageView_hang_icon);
		foucusIcon = (ImageView) headerView.findViewById(R.id.imageView_addFocus);
		videoDesc = (TextView) headerView.findViewById(R.id.hang_channel_content);
		video_desc = (TextView) headerView.findViewById(R.id.video_detail_desc);
		userNick = (TextView) headerView.findViewById(R.id.hang_channel_nick);
		headerTime = (TextView) headerView.findViewById(R.id.videoTime);
		userIcon.setOnClickListener(this);

		recommendGoodsView = (RemarkGoodsListCell) headerView.findViewById(R.id.recommendGoodsView);

		foucusIcon.setOnClickListener(this);
		commedCell = (VideoCommedCell) headerView.findViewById(R.id.comment_cell);
		maybeLike = (RelativeLayout) headerView.findViewById(R.id.mybe_youlike_video);
		videoCollect = (TextView) headerView.findViewById(R.id.videocollect);
		layoutZan = (RelativeLayout) headerView.findViewById(R.id.layout_zan);
		textView_zans_num1 = (TextView) headerView.findViewById(R.id.textView_zans_num1);
		layoutZan.setOnClickListener(this);
		videoCollect.setOnClickListener(this);
	}

	/**
	 * A first page (isFirst) resets rank to "0" and replaces the list; otherwise the stored rank
	 * fetches the next 10. video_id is omitted when vid is null.
	 */
	private void requestRecommendContent(final boolean isFirst) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (vid != null)
			params.add(new BasicNameValuePair("video_id", vid));
		if (isFirst) {
			rank = "0";
		}
		params.add(new BasicNameValuePair("rank", rank));
		params.add(new BasicNameValuePair("size", "10"));
		NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://napi.vendor.example/video/detail/recommended",trackInfo),
				params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean respBean) {
						String backdata = respBean.data;
						videobean = JSON.parseObject(backdata, VideoRecommendBean.class);
						// Clearing only on a first page makes a refresh replace the list while
						// load-more appends to it.
						if (isFirst)
							datas.clear();
						// When the response parses to null or has no videos_info, rank is left
						// unchanged, so the next load-more asks for the same page again.
						if (videobean != null && videobean.getVideos_info() != null) {
							datas.addAll(videobean.getVideos_info());
							videoRecommendTrackInfo = videobean.getTrack_info();
							rank = videobean.rank;
						}
						pullFallAdapter.notifyDataSetChanged();
						if (isFirst) {
							loadSize = 1;
							if (hideLoadingViewListener != null)
								hideLoadingViewListener.hideView();

							// The "maybe you like" header is shown only when more than one
							// recommendation exists; for example, a single item hides it.
							if (datas.size() > 1) {
								maybeLike.setVisibility(VISIBLE);
							} else {
								maybeLike.setVisibility(GONE);
							}
						} else {
							loadSize = loadSize + 1;
						}
						// Ends the refresh or load-more indicator; the failure path does the same
						// so the spinner never stays stuck.
						mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

					}

					@Override
					public void onFailure(ErrorRespBean respBean) {
						mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
						if (isFirst) {
							maybeLike.setVisibility(GONE);
							if (hideLoadingViewListener != null)
								hideLoadingViewListener.hideView();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_hang_icon:
			JumpUtil.gotoPersonalDetail(context, hangChannelBean.getUser_id() + "",trackInfo);
			break;
		case R.id.imageView_addFocus:
			LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
				@Override
				public void onLogin() {
					// An already-followed state only shows a toast, so from this button
					// focusPerson is reached only with opt "1" (follow).
					if (!hasFocsed) {
						focusPerson();
					} else {
						ToastUtils.showAtCenter(context, "已经关注!");
					}
				}
			});
			break;
		case R.id.layout_zan:
			LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
				@Override
				public void onLogin() {
					Intent intent = new Intent(context, CollectActivity.class);
					intent.putExtra("videoDetaial", "videoDetaial");
					intent.putExtra("foucus", "foucus");
					intent.putExtra("S_id", hangChannelBean.getId() + "");
					// Needed because context may not be an Activity, and starting an activity from
					// a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			break;
		case R.id.videocollect:
			// Uses the activity field, not context, so setContext must have been called or this
			// throws.
			LoginDialog.checkLogin(activity, new LoginDialog.LoginCallback() {
				@Override
				public void onLogin() {
					Intent intent2 = new Intent(activity, CollectActivity.class);
					intent2.putExtra("videoDetaial", "videoDetaial");
					intent2.putExtra("collect", "collect");
					intent2.putExtra("S_id", hangChannelBean.getId() + "");
					activity.startActivity(intent2);
				}
			});
			break;
		}
	}

	private String trackInfo;

	/**
	 * Sends opt "1" to follow or "0" to unfollow based on hasFocsed. Only when the server's result
	 * string is "true" does it swap the icon, flip hasFocsed and show a toast. Failures change
	 * nothing.
	 */
	private void focusPerson() {
		if (hangChannelBean == null) {
			return;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getMainUser()
				.getUid()));
		params.add(new BasicNameValuePair("ruid", hangChannelBean.getUser_id()));
		params.add(new BasicNameValuePair("name", BaseApplication.getInstance().getMainUser()
				.getNick()));
		if (!hasFocsed) {
			params.add(new BasicNameValuePair("opt", "1"));
		} else {
			params.add(new BasicNameValuePair("opt", "0"));
		}
		NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.vendor.example/api/user/user_index_recommend", trackInfo), params,
				new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean respBean) {
						String backdata = respBean.data;
						JSONObject jsonObject = JSON.parseObject(backdata);
						String result = jsonObject.getString("result");
						if (result.equals("true")) {
							if (hasFocsed) {
								foucusIcon.setImageResource(R.drawable.home_focus);
								hasFocsed = !hasFocsed;
								ToastUtils.showAtCenter(context, "取消关注!");
							} else {
								foucusIcon.setImageResource(R.drawable.home_focused);
								hasFocsed = !hasFocsed;
								ToastUtils.showAtCenter(context, "关注成功!");
							}
						}
					}

					@Override
					public void onFailure(ErrorRespBean respBean) {
					}
				});
	}

	/**
	 * INVISIBLE hides the follow icon but keeps its layout space, unlike resetVideo, which uses
	 * GONE for the same case.
	 */
	private boolean checkIfMy(){
		if( BaseApplication.getInstance().getMainUser()!=null && BaseApplication.getInstance().getMainUser().getUid().equals(hangChannelBean.getUser_id())){
			foucusIcon.setVisibility(INVISIBLE);
			return true;
		}
		return false ;
	}
	private boolean hasFocsed = false;
	/**
	 * Skipped when nobody is logged in or the viewer is the author. Otherwise it sets the icon and
	 * hasFocsed from the server's boolean result; a failure keeps the previous state.
	 */
	private void checkIfFocus() {
		if(BaseApplication.getInstance().getMainUser()!=null && !checkIfMy()){
			List<BasicNameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("uid", hangChannelBean.getUser_id()));
			NetWorkManager.getInstance().request(
					StringUtil.getTrackUrl("https://www.vendor.example/api/user/is_attention", trackInfo), params, new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean respBean) {
							JSONObject object = JSON.parseObject(respBean.data);
							if (object.getBoolean("result")) {
								foucusIcon.setImageResource(R.drawable.home_focused);
								hasFocsed = true;
							} else {
								foucusIcon.setImageResource(R.drawable.home_focus);
								hasFocsed = false;
								foucusIcon.setVisibility(VISIBLE);
							}
						}

						@Override
						public void onFailure(ErrorRespBean errorRespBean) {

						}
					});

		}

	}

	/**
	 * Replaces hangChannelBean with freshly fetched detail and redraws the header; a failure
	 * leaves the old bean and header in place.
	 */
	private void loadVideoContent() {
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("vid", vid));
		NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.vendor.example/video/{vid}/detail/v3", trackInfo), params,
				new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean respBean) {
						hangChannelBean = JSON.parseObject(respBean.data, VideoBean.class);
						resetVideo();
					}

					@Override
					public void onFailure(ErrorRespBean errorRespBean) {

					}
				});

	}

	private void resetVideo() {
		// Uses a case-insensitive comparison, whereas checkIfMy compares exactly.
		if( BaseApplication.getInstance().getMainUser()!=null && hangChannelBean.getUser_id().equalsIgnoreCase(BaseApplication.getInstance().getMainUser().getUid())){
			foucusIcon.setVisibility(GONE);
		}
		userNick.setText(hangChannelBean.getNick());
		setLikeCount(hangChannelBean.getLikes());
		setCollectCount(hangChannelBean.getCollect_count());
		ImageLoader.getInstance().displayImage(
				PictureUtils.getSmallIcontUrl(hangChannelBean.getIcon_url(), context), userIcon,
				BaseApplication.getInstance().getDisplayHeadImageOption());
		if (!TextUtils.isEmpty(hangChannelBean.getVtitle())) {
			videoDesc.setText(hangChannelBean.getVtitle());
		} else {
			videoDesc.setText("TA很懒,什么都没留下");
		}
		checkIfFocus();
		commedCell.setCommendNum(hangChannelBean.getComments());
		// Any exception from expression parsing is swallowed, leaving video_desc with its previous
		// text.
		try {
			video_desc.setText(ExpressionUtil.dealExpression(context, hangChannelBean));
			video_desc.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
		}

		// "0" shows an empty string. At or above 10000, the count is shown in 万 with one decimal:
		// 123456 becomes 12.3456, formatted as "12.3万次播放". Below that, the raw string is shown. A
		// non-numeric count throws from Double.valueOf.
		if ("0".equalsIgnoreCase(hangChannelBean.getPlay_count())) {
			playNum.setText("");
		} else {
			double playNums = Double.valueOf(hangChannelBean.getPlay_count());
			if (playNums >= 10 * 1000) {
				String onlines = new DecimalFormat(".#").format(playNums / (10 * 1000));
				playNum.setText(onlines + "万次播放");
			} else {
				playNum.setText(hangChannelBean.getPlay_count() + "次播放");
			}

		}
		headerTime.setText(hangChannelBean.getDate_str());
	}

	/**
	 * Caches the first parsed goods response; while it is non-null, getGoodsList does nothing.
	 */
	private List<GoodsListData> goodsListDatas;

	/**
	 * 商品推荐
	 */
	private void getGoodsList() {
		if (goodsListDatas != null) {
			return;
		}
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("type", "video"));
		params.add(new BasicNameValuePair("id", vid));
		String url = StringUtil.getTrackUrl("https://napi.vendor.example/v1/content/{type}/{id}/goods/recommend",trackInfo) ;
		StringBuilder stringBuilder = new StringBuilder(url);
		// size is appended by hand, using "&" when the tracked URL already has a query string and
		// "?" when it does not.
		if(url.contains("?")){
			stringBuilder.append("&size=10");
		}else{
			stringBuilder.append("?size=10");
		}
		NetWorkManager.getInstance().nOldRequestGetU8(stringBuilder.toString(), params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean respBean) {
				String data = respBean.data;
				goodsListDatas = JSON.parseArray(data, GoodsListData.class);
				// An empty list hides the goods section.
				if (goodsListDatas.size() == 0) {
					recommendGoodsView.setVisibility(GONE);
				} else {
					recommendGoodsView.setVisibility(VISIBLE);
					recommendGoodsView.bindData(goodsListDatas, vid,trackInfo);
				}

			}

			@Override
			public void onFailure(ErrorRespBean errorRespBean) {

			}
		});
	}

	public void setHideLoadingViewListener(
			BLVideoDetailContentCell1.hideLoadingViewListener hideLoadingViewListener) {
		this.hideLoadingViewListener = hideLoadingViewListener;
	}

	private void initListener() {

	}

	/**
	 * Called once a first recommendation page succeeds or fails, so the host can drop its loading
	 * view.
	 */
	public interface hideLoadingViewListener {
		public void hideView();
	}

}
