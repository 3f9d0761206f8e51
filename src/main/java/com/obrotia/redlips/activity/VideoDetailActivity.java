/*
 * Shows the detail screen for one video. It reads the video id from the launching intent, fetches
 * the detail record, picks an m3u8 or plain play path for the inherited video view, and fills the
 * like, collect and comment bar from that record. The record sits in content.hangChannelBean and
 * is shared by the load, like, collect, report and share handlers, so those handlers depend on a
 * successful loadVideoContent. When playback completes, an overlay offers replay, a like button
 * and up to two recommended videos from content.videobean; picking one reports feedback and
 * relaunches this activity for the new id. Below FROYO, vertical drags shrink or grow the square
 * player instead of sizing it from the video's aspect ratio.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.RecommendVideoGridAdapter;
import com.obrotia.redlips.activity.fragment.ResizeLayout;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.db.operate.RecommendThread;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.BLVideoDetailContentCell1;
import com.obrotia.redlips.view.BindMobilePopWindow;
import com.obrotia.redlips.view.overwrite.AelectReportPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoDetailActivity extends VideoDetailBaseActivity {

	/**
	 * Intent extra key with the same value as KEY_VIDEO_DETAIL_VID, which is the key onCreate
	 * reads the id with.
	 */
	public static final String VID = "vid";
	/**
	 * Extra key whose value onCreate copies into pop_keyboard.
	 */
	public static final String POP_KEYBOARD = "pop_keyboard";
	String pop_keyboard;
	/**
	 * Static gate shared by every instance: the comment handlers clear it around opening the
	 * writer and set it back afterwards, and onDestroy and a task posted 7 seconds after
	 * freshUIIfNeccessery force it back to true.
	 */
	public static boolean canWriteClick = true;
	/**
	 * Static reference to the inflated layout, used as the anchor for popups and handed to the
	 * comment cell; onDestroy clears it only while it still belongs to the instance being
	 * destroyed.
	 */
	public static View rootView;
	private TextView favoritateTxt, praiseTxt;
	private AelectReportPopupWindow reportPopupWindow;
	/**
	 * videoH is written by the size-change listener as screenWidth divided by VideoRationSize.
	 */
	int videoW, videoH;

	/**
	 * Player container whose height the size listener and the drag gesture change, with the video
	 * and cover resized to match.
	 */
	protected View container;

	/**
	 * Compared with FROYO to choose between drag resizing and aspect-ratio sizing, and to decide
	 * whether hideView hides the loading views.
	 */
	int systemVersion;
	/**
	 * Overlay shown after playback completes, holding replay, like and the recommendation list.
	 */
	private View recommend;

	ListView recommendVideo;
	RecommendVideoGridAdapter recommendVideoGridAdapter;

	/**
	 * Report text chosen by initPop(int, String) and sent as the content parameter by gotoReport.
	 */
	private String reason;

	/**
	 * Share data from the most recent detail load, passed to the share sheet by the share button.
	 */
	public static ShareEntity shareEntity;

	View commentView;
	private ImageView xhcLeft, xhcShare;
	private ImageView kissImageView;// 点赞动画的图片
	private ImageView likevideo;// 未点赞的时候的图片
	private TextView zanText;// 喜欢后的文字显示
	private ImageView zanImg;// 喜欢后的图片
	private LinearLayout zanContainer;// 喜欢动按钮
	/**
	 * Set while the like animation runs so startAnimation ignores a second start until the first
	 * one ends.
	 */
	private boolean isAnimation;

	private String vid;

	private User mUser;

	/**
	 * Detail cell holding the detail record (hangChannelBean), the recommendation data (videobean)
	 * and the comment cell (commedCell).
	 */
	private BLVideoDetailContentCell1 content;

	BindMobilePopWindow bindMobilePopWindow;

	public static final String KEY_VIDEO_DETAIL_VID = "vid";

	/**
	 * Chosen in loadVideoContent on a first load and returned by getVideoPath; null until then.
	 */
	private String mVideoPath;

	/**
	 * 底部导航栏高度
	 */
	int height = 0;

	/**
	 * Order matters: initView must find content, cover, the overlay and the loading views before
	 * the size listener, initVideoDetailContent and loadVideoContent use them, and vid must be
	 * read before those last two calls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_blvideo_detail, null);
		setContentView(rootView);
		setLoginer();
		pop_keyboard = this.getIntent().getStringExtra(POP_KEYBOARD);
		mUser = BaseApplication.getInstance().getMainUser();
		vid = getIntent().getStringExtra(KEY_VIDEO_DETAIL_VID);
		initView();
		systemVersion = ViewUtil.getSystemVersion();
		// Below FROYO the player is sized by watchInputMethod's drag handling; otherwise the base
		// class's size-change callback sizes it from the video aspect ratio.
		if (systemVersion < Build.VERSION_CODES.FROYO) {
			watchInputMethod();
		} else {
			setmOnVideoSizeChangedListener(new setChangeSizeListener() {

				@Override
				public void changeSizeListener() {
					// Integer height for the full screen width, e.g. width 1080 and ratio 1.5 give
					// 720.
					videoH =(int) (screenWidth / VideoRationSize);
					double ratio = VideoRationSize;
					// A ratio above 1 keeps that height; otherwise the box is fixed at three
					// quarters of the width, computed as width / 4 * 3 in integers, so 1080 gives
					// 810 and 1082 also gives 810.
					if (ratio > 1.0) {
						RelativeLayout.LayoutParams mVideoViewLayoutParams = (RelativeLayout.LayoutParams) mVideoView
								.getLayoutParams();
						mVideoViewLayoutParams.width = screenWidth;
						mVideoViewLayoutParams.height = videoH;
						mVideoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						mVideoView.setLayoutParams(mVideoViewLayoutParams);
						// The cover takes the same params so the cover image lies exactly over the
						// video.
						cover.setLayoutParams(mVideoViewLayoutParams);
						ViewGroup.LayoutParams containerParams = container.getLayoutParams();
						containerParams.width = screenWidth;
						containerParams.height = videoH;
						container.setLayoutParams(containerParams);
					} else {
						RelativeLayout.LayoutParams mVideoViewLayoutParams = (RelativeLayout.LayoutParams) mVideoView
								.getLayoutParams();
						mVideoViewLayoutParams.width = screenWidth;
						mVideoViewLayoutParams.height = screenWidth / 4 * 3;
						mVideoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						mVideoView.setLayoutParams(mVideoViewLayoutParams);
						cover.setLayoutParams(mVideoViewLayoutParams);
						ViewGroup.LayoutParams containerParams = container.getLayoutParams();
						containerParams.width = screenWidth;
						containerParams.height = screenWidth / 4 * 3;
						container.setLayoutParams(containerParams);
					}
					// Once the video size is known the loading and error overlays are hidden.
					rel_loading.setVisibility(View.GONE);
					rel_network_error.setVisibility(View.GONE);
				}
			});
		}
		initVideoDetailContent();
		loadVideoContent(false);
	}

	/**
	 * isReduce is true while the drag gesture holds the player at half width, and completed() then
	 * keeps the recommendation list hidden; isNormal is true while the player is at full square
	 * size, so the snap back to full size runs only once per drag.
	 */
	boolean isReduce = false;
	boolean isNormal = true;

	/**
	 * Re-reads the user, restarts the comment cell and reloads the detail as a first load, so
	 * cover, path and playback are set again; the comment gate reopens 7 seconds later.
	 */
	@Override
	protected void freshUIIfNeccessery() {
		super.freshUIIfNeccessery();
		mUser = BaseApplication.getInstance().getMainUser();
		if (content != null) {
			content.commedCell.onRestart();
		}
		initVideoDetailContent();
		loadVideoContent(false);
		hander.postDelayed(new Runnable() {

			@Override
			public void run() {
				canWriteClick = true;
			}
		}, 7000);
	}

	/**
	 * Created with the activity, so posted tasks run on the looper of the thread that constructs
	 * it.
	 */
	public Handler hander = new Handler();

	@Override
	public void checkPlay() {
		super.checkPlay();
		if (mIsCompleted) {
			recommend.setVisibility(View.VISIBLE);
			recommend.requestFocus();
			zanContainer.requestFocus();
		}
	}

	/**
	 * Gives the detail cell the id and trackInfo; it runs before every loadVideoContent call from
	 * onCreate, the refresh and the network-error retry.
	 */
	private void initVideoDetailContent() {
		content.initData(vid, trackInfo);
	}

	@Override
	public void completed() {
		super.completed();
		if (VideoBean.isLikedVideo(vid, VideoDetailActivity.this)) {
			zanImg.setImageResource(R.drawable.new_liked_small);
			zanText.setText("已赞");
		} else {
			zanText.setText("赞");
			zanImg.setImageResource(R.drawable.video_praise);
		}
		recommend.setVisibility(View.VISIBLE);

		// Returning true consumes every touch on the overlay so nothing beneath it reacts while it
		// is shown.
		recommend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		zanContainer.requestFocus();
		// At most two entries; when the list is empty the previous adapter and listener are left
		// in place.
		final List<VideoRecommendBean.VideosInfoEntity> recommendVideos = requestRecommendVideo();
		if (recommendVideos.size() > 0) {
			recommendVideoGridAdapter = new RecommendVideoGridAdapter(recommendVideos, this);
			recommendVideo.setAdapter(recommendVideoGridAdapter);
			recommendVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Feedback pairs the current video (e_id) with the picked one (re_id); both
					// ids are parsed as integers.
					Map<String, Object> params = new HashMap<>();
					params.put("entity_type", "user_video");
					params.put("e_id", Integer.valueOf(content.hangChannelBean.getId()));
					params.put("re_entity_type", "user_video");
					params.put("re_id", Integer.parseInt(recommendVideos.get(position).getVideo_id() + ""));

					if (trackInfo != null) {
						params.put("track_info", getvideoRecommendTrackInfo(recommendVideos.get(position)));
					}
					// The feedback is handed to RecommendThread before the screen switches.
					new RecommendThread("recommend_feedback", params);
					// A new instance is started for the picked id and this one finishes, so the
					// stack does not keep the old video.
					Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
					intent.putExtra("vid", recommendVideos.get(position).getVideo_id() + "");
					intent.putExtra("track_info", getvideoRecommendTrackInfo(recommendVideos.get(position)));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			});
			// While the drag gesture has the player collapsed, the list stays hidden until a
			// downward drag shows it again.
			if (isReduce) {
				recommendVideo.setVisibility(View.GONE);
			} else {
				recommendVideo.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 刷新视频内容
	 */
	public void loadVideoContent(final boolean isRestart) {
		// isRestart is true only from onRestart after a login: it refreshes counts and
		// like/collect state but leaves cover, path and playback untouched.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(KEY_VIDEO_DETAIL_VID, vid));
		// The id is sent as the parameter named by KEY_VIDEO_DETAIL_VID, and the URL carries
		// trackInfo through StringUtil.getTrackUrl.
		NetWorkManager.getInstance().nOldRequestGetU8(
				StringUtil.getTrackUrl("https://napi.videoapp.example/video/{vid}/detail/v3", trackInfo), params,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean t) {
						String videoJson = t.data;
						// The parsed record replaces the shared detail record and the comment cell
						// is pointed at the same object, so later like and collect updates reach
						// both.
						content.hangChannelBean = JSON.parseObject(videoJson, VideoBean.class);
						content.commedCell.hangChannelBean = content.hangChannelBean;
						// Kept in the static field that the share button reads.
						shareEntity = content.hangChannelBean.share_info;
						if (!isRestart) {
							String coverUrl = content.hangChannelBean.getCover_url();
							bitmapUtils.display(cover, PictureUtils.getBigtUrl(coverUrl, getApplicationContext()));
							// A segment_finshed value of 1 selects the m3u8 path and sets isM3U8;
							// any other number selects play_full_path, and a non-numeric value
							// makes parseInt throw.
							if (Integer.parseInt(content.hangChannelBean.getSegment_finshed()) == 1) {
								isM3U8 = true;
								mVideoPath =content.hangChannelBean.getFull_path_m3u8();
							} else {
								isM3U8 = false;
								mVideoPath = content.hangChannelBean.getPlay_full_path();
							}

							setOptions(1);
							// When checkCanAutoPlay refuses, the path is not set and show4GDialog
							// is shown instead.
							if(checkCanAutoPlay()) {
								mVideoView.setVideoPath(mVideoPath);
								mMediaController.setPause(false);
							} else {
								show4GDialog();
							}
							// initContent hands rootView and the navigation bar offset to the
							// comment cell; it runs only on a first load.
							initContent();
							content.setVideoDetailContent();
						}

						// A zero like count shows a fixed label instead of a number; the same rule
						// applies to the collect count below.
						if (content.hangChannelBean.getLikes() > 0) {
							praiseTxt.setText(StringUtil.getFormatCount(content.hangChannelBean.getLikes(), ""));
						} else {
							praiseTxt.setText("赞");
						}
						if (VideoBean.isLikedVideo(vid, VideoDetailActivity.this)) {
							zanImg.setImageResource(R.drawable.new_liked_small);
							zanText.setText("已赞");
							setLeftDrawable(R.drawable.new_liked_small, praiseTxt);
						} else {
							zanImg.setImageResource(R.drawable.video_praise);
							setLeftDrawable(R.drawable.new_like_small, praiseTxt);
						}
						if (content.hangChannelBean.getCollect_count() > 0) {
							favoritateTxt.setText(StringUtil.getFormatCount(content.hangChannelBean.getCollect_count(), ""));
						} else {
							favoritateTxt.setText("收藏");
						}
						// is_collection 1 marks a collected video; gotoCollect uses 0 to choose
						// between collecting and uncollecting.
						if (content.hangChannelBean.getIs_collection() == 1) {

							setLeftDrawable(R.drawable.graphic_detail_collect_p, favoritateTxt);
						} else {
							setLeftDrawable(R.drawable.graphic_detail_collect_n, favoritateTxt);
						}
						rel_loading.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(ErrorRespBean bean) {
						// The failure code "9999" shows the deleted-video view; any other code
						// just hides the loading views.
						if ("9999".equalsIgnoreCase(bean.getCode())) {
							video_deleted.setVisibility(View.VISIBLE);
						} else {
							rel_loading.setVisibility(View.GONE);
							rel_network_error.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Bounds are set from the drawable's minimum size because setCompoundDrawables draws a
	 * drawable at its bounds, unlike the WithIntrinsicBounds variant.
	 */
	private void setLeftDrawable(int id, TextView tx) {
		Drawable ng_icon1 = getResources().getDrawable(id);
		ng_icon1.setBounds(0, 0, ng_icon1.getMinimumWidth(), ng_icon1.getMinimumHeight());
		tx.setCompoundDrawables(ng_icon1, null, null, null);
	}

	/**
	 * Finds the completion overlay's views; replay and the like container both send their clicks
	 * to this activity's onClick.
	 */
	private void initCover() {
		recommend = findViewById(R.id.recommendvideocover);
		recommendVideo = (ListView) recommend.findViewById(R.id.video_cover_grid);
		zanContainer = (LinearLayout) recommend.findViewById(R.id.zanContainer);
		zanImg = (ImageView) recommend.findViewById(R.id.coverzan);
		zanText = (TextView) recommend.findViewById(R.id.coverzan_text);
		recommend.findViewById(R.id.video_cover_replay).setOnClickListener(this);
		zanContainer.setOnClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();

		container = findViewById(R.id.video_player_container);
		// The container starts as a square as wide as the screen, e.g. 1080 x 1080.
		layoutParams = container.getLayoutParams();
		layoutParams.width = Util.getScreenWidth(this);
		layoutParams.height = layoutParams.width;
		container.setLayoutParams(layoutParams);
		initDelView();
		xhcLeft = (ImageView) findViewById(R.id.xhc_title_left_btn);
		xhcLeft.setOnClickListener(this);
		xhcShare = (ImageView) findViewById(R.id.xhc_title_right_share);
		xhcShare.setOnClickListener(this);
		kissImageView = (ImageView) findViewById(R.id.imageView_kiss_animation);

		findViewById(R.id.xhc_title_left_btn1).setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the kiss image's top-left corner 5 px up and left of the player's centre, e.g. at
		// (535, 535) for a 1080 square.
		layoutParams2.setMargins(layoutParams.width / 2 - 5, layoutParams.height / 2 - 5, 0, 0);
		kissImageView.setLayoutParams(layoutParams2);
		content = (BLVideoDetailContentCell1) findViewById(R.id.videodetail_content);
		content.commedCell.setmContext(this);
		content.recommendGoodsView.setActicity(this);
		content.setContext(this);
		initCover();
		initBottomView();
		initLoadingView();
		// Hides the loading views 300 ms after the detail cell asks, but only below FROYO, where
		// the size listener that otherwise hides them is not installed.
		content.setHideLoadingViewListener(new BLVideoDetailContentCell1.hideLoadingViewListener() {

			@Override
			public void hideView() {
				hander.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (systemVersion < Build.VERSION_CODES.FROYO) {
							rel_loading.setVisibility(View.GONE);
							rel_network_error.setVisibility(View.GONE);
						}
					}
				}, 300);
			}
		});

	}

	@Override
	String getVid() {
		return vid;
	}

	@Override
	String getVideoPath() {
		return mVideoPath;
	}

	protected RelativeLayout rel_network_error;
	protected RelativeLayout rel_loading;

	/**
	 * When Util.getNetworkType returns 0 the error view is shown and loading hidden; otherwise
	 * loading is shown until the detail or size callbacks hide it.
	 */
	protected void initLoadingView() {
		rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
		rel_network_error.setOnClickListener(this);
		if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
			rel_network_error.setVisibility(View.VISIBLE);
		} else {
			rel_network_error.setVisibility(View.GONE);
		}
		rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
		rel_network_error.setOnClickListener(this);
		if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
			rel_loading.setVisibility(View.GONE);
			rel_network_error.setVisibility(View.VISIBLE);
		} else {
			rel_network_error.setVisibility(View.GONE);
			rel_loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Click listeners go on the wrapper views; the text views only receive counts and icons from
	 * the load, like and collect handlers.
	 */
	private void initBottomView() {
		View view = findViewById(R.id.container_input);
		favoritateTxt = (TextView) view.findViewById(R.id.graphic_bottom_favourite);
		View favoritate = view.findViewById(R.id.graphic_bottom_favourite_view);
		praiseTxt = (TextView) view.findViewById(R.id.tvGraphicBottomPraise);
		View praise = view.findViewById(R.id.tvGraphicBottomPraise_view);
		commentView = view.findViewById(R.id.graphic_bottom_comment);
		favoritate.setOnClickListener(this);
		praise.setOnClickListener(this);
		commentView.setOnClickListener(this);
	}

	/**
	 * height stays 0 on devices without a navigation bar, so the comment cell gets no bottom
	 * offset.
	 */
	private void initContent() {
		if (ViewUtil.checkDeviceHasNavigationBar(this)) {
			height = ViewUtil.getBottomStatusHeight(this);
		}
		content.commedCell.setRootView(rootView, height);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMediaController != null) {
				mMediaController.setPause(true);
			}
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
			if (ViewUtil.isExsitMianActivity(this)) {
				finish();
			}

			else {
				Intent intent = new Intent(this, MainActivity.class);

				if (BaseApplication.AppType) {
					intent.putExtra(MainActivity.TAB, 2);
				} else {
					intent.putExtra(MainActivity.TAB, 2);
				}

				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Prefers the detail cell's track info and falls back to the picked entry's jump URL when that
	 * is null or empty.
	 */
	public String getvideoRecommendTrackInfo(VideoRecommendBean.VideosInfoEntity videosInfoEntity) {
		String contentTrackInfo = content.getvideoRecommendTrackInfo();
		if (TextUtils.isEmpty(contentTrackInfo)) {
			return videosInfoEntity.getJump_url();
		} else {
			return contentTrackInfo;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tvGraphicBottomPraise_view:
			case R.id.zanContainer:
				// Liking needs a login; getZansNum runs only from the login callback.
				LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
					@Override
					public void onLogin() {
						getZansNum(vid, kissImageView);
					}
				});
				break;
			case R.id.rel_network_error:
				// Retrying after a network error repeats the first-load sequence.
				initVideoDetailContent();
				loadVideoContent(false);
				break;
			case R.id.graphic_bottom_favourite_view: // 点击收藏
				LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
					@Override
					public void onLogin() {
						gotoCollect();
					}
				});


				break;
			// Report flow: each reason button reopens the popup as type 2 and stores the reason
			// text, the report button sends it and closes the popup, and the cancel buttons only
			// close it.
			case R.id.textView_twice_cancle:
				dismissPop();
				break;
			case R.id.textView_twice_report:
				gotoReport();
				dismissPop();
				break;
			case R.id.textView_reason_cancle:
				dismissPop();
				break;
			case R.id.textview_reason_copyright:
				initPop(2, "侵犯版权");
				break;
			case R.id.textView_reason_yellow:
				initPop(2, "带有色情、反动或暴力内容");
				break;
			case R.id.textView_reason_other:
				initPop(2, "其他");
				break;
			case R.id.video_cover_replay:
				// Replay clears the completed flag and hides the overlay, background and cover so
				// the video view shows again, then unpauses the controller.
				isReplay = true;
				mVideoView.setVisibility(View.VISIBLE);
				recommend.setVisibility(View.GONE);
				videobg.setVisibility(View.GONE);
				cover.setVisibility(View.GONE);
				mIsCompleted=false;
				mMediaController.setPause(false);
				break;
			case R.id.graphic_bottom_comment:
				LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
					@Override
					public void onLogin() {
						// Writing a comment needs a bound mobile number; without one a dialog is
						// shown whose button opens the bind popup.
						if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
							// The gate is closed while writeMessage runs and reopened right after;
							// clearing the reply target and parent comment makes the new comment a
							// top-level one.
							if (canWriteClick) {
								canWriteClick = false;
								if (content.commedCell != null && mUser != null) {
									content.commedCell.repleyUser = null;
									content.commedCell.parentCommentBean = null;
									content.commedCell.writeMessage(mUser.getNick());

								}
								canWriteClick = true;
							}

						} else {
							ViewUtil.createBindMobileDialog2Btn(VideoDetailActivity.this, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									openBindMobilePop();
								}
							});
						}
					}
				});
				break;
			case R.id.video_detail:
				mVideoView.stopPlayback();
				onBackPressed();
				finish();
				break;
			case R.id.xhc_title_right_share:
				// Nothing happens until the detail has loaded; the owner of the video gets the
				// flag pair (false, true), and other users and guests get (true, false).
				VideoBean videoBean = content.hangChannelBean;
				if (videoBean != null) {
					if (mUser == null) {
						openShareSheetWithVideoRight(videoInt, shareEntity, videoBean.getId(), true, false, trackInfo);
					} else {
						if (videoBean.getUser_id().equalsIgnoreCase(mUser.getUid())) {
							openShareSheetWithVideoRight(videoInt, shareEntity, content.hangChannelBean.getId(), false, true, trackInfo);
						} else {
							openShareSheetWithVideoRight(videoInt, shareEntity, content.hangChannelBean.getId(), true, false, trackInfo);
						}
					}
				}
				break;
			case R.id.xhc_title_left_btn1:
			// Both back buttons stop playback, run onBackPressed and then finish or open
			// MainActivity the same way as the back key.
			case R.id.xhc_title_left_btn:
				mVideoView.stopPlayback();
				onBackPressed();
				if (ViewUtil.isExsitMianActivity(this)) {
					finish();
				} else {
					Intent intent = new Intent(this, MainActivity.class);

					if (BaseApplication.AppType) {
						intent.putExtra(MainActivity.TAB, 2);
					} else {
						intent.putExtra(MainActivity.TAB, 2);
					}
					startActivity(intent);
					finish();
				}

				break;
			default:
				break;
		}
	}

	private void openBindMobilePop() {
		// The popup is lifted by the navigation bar height, if any, so it sits above the bar.
		int height = 0;
		if (ViewUtil.checkDeviceHasNavigationBar(VideoDetailActivity.this)) {
			height += ViewUtil.getBottomStatusHeight(VideoDetailActivity.this);
		}
		bindMobilePopWindow = new BindMobilePopWindow(this, new BindMobilePopWindow.needBindUserMobileListener() {

			@Override
			public void bindUserMobileSureListener() {
				bindMobilePopWindow.invokeStopAnim();
				if (canWriteClick) {
					canWriteClick = false;
					if (content.commedCell != null && mUser != null) {
						content.commedCell.repleyUser = null;
						content.commedCell.parentCommentBean = null;
						content.commedCell.writeMessage(mUser.getNick());
					}
					canWriteClick = true;
				}
			}

			@Override
			public void bindUserMobileFaileListener() {

			}
		});
		bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		bindMobilePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
	}

	public void gotoCollect() {
		// Does nothing until the detail has loaded; is_collection 0 sends a collect request, any
		// other value an uncollect request.
		if (content.hangChannelBean == null) {
			return;
		}
		if (content.hangChannelBean.getIs_collection() == 0) {
			collectVideo(content.hangChannelBean.getId());
		} else {
			unCollectVideo(content.hangChannelBean.getId());
		}

	}

	/**
	 * On success the count is raised locally instead of reloading, e.g. 9 becomes 10, and the
	 * record, bottom bar and detail cell are all updated; failures are silent.
	 */
	private void collectVideo(String vid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vid", vid));
		NetWorkManager.getInstance().request(
				StringUtil.getTrackUrl("https://www.videoapp.example/api2/video/add_video_collection", trackInfo), params,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean bean) {
						ToastUtils.showAtCenter(VideoDetailActivity.this, "收藏成功");
						int num = content.hangChannelBean.getCollect_count() + 1;
						content.hangChannelBean.setCollect_count(num);
						favoritateTxt.setText(StringUtil.getFormatCount(num, ""));
						favoritateTxt.setTextColor(getResources().getColor(R.color.xhc_red));
						setLeftDrawable(R.drawable.graphic_detail_collect_p, favoritateTxt);
						content.hangChannelBean.setIs_collection(1);
						content.setCollectCount(num);
					}

					@Override
					public void onFailure(ErrorRespBean bean) {

					}
				});
	}

	private void unCollectVideo(String vid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vid", vid));
		NetWorkManager.getInstance().request(
				StringUtil.getTrackUrl("https://www.videoapp.example/api2/video/un_video_collection", trackInfo), params,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean bean) {
						ToastUtils.showAtCenter(VideoDetailActivity.this, "取消收藏");
						// Lowers the local count; e.g. 1 becomes 0, which shows the fixed label
						// instead of a number.
						int num = content.hangChannelBean.getCollect_count() - 1;
						content.hangChannelBean.setCollect_count(num);
						if (num > 0) {
							favoritateTxt.setText(StringUtil.getFormatCount(num, ""));
						} else {
							favoritateTxt.setText("收藏");
						}
						favoritateTxt.setTextColor(getResources().getColor(R.color.common_gray));
						setLeftDrawable(R.drawable.graphic_detail_collect_n, favoritateTxt);
						content.hangChannelBean.setIs_collection(0);
						content.setCollectCount(num);

					}

					@Override
					public void onFailure(ErrorRespBean bean) {

					}
				});
	}

	/**
	 * Safe to call when no popup was ever created.
	 */
	private void dismissPop() {
		if (reportPopupWindow != null) {
			reportPopupWindow.dismiss();
		}
	}

	private void gotoReport() {
		// A guest sends null reporter id and name; the reported user, nick and id come from the
		// loaded detail record and the content is the last reason stored by initPop.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (mUser != null) {
			params.add(new BasicNameValuePair("report_uid", mUser.getUid()));
		} else {
			params.add(new BasicNameValuePair("report_uid", null));
		}
		params.add(new BasicNameValuePair("by_report_id", content.hangChannelBean.getUser_id()));
		if (mUser != null) {
			params.add(new BasicNameValuePair("report_name", mUser.getNick()));
		} else {
			params.add(new BasicNameValuePair("report_name", null));
		}

		params.add(new BasicNameValuePair("by_report_name", content.hangChannelBean.getNick()));
		params.add(new BasicNameValuePair("vid", content.hangChannelBean.getId()));
		params.add(new BasicNameValuePair("content", reason));
		// Sent with GET; success shows a toast only when the result field is the string "true",
		// and failure shows the server message.
		NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.videoapp.example/api/report/add", trackInfo),
				params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean t) {
						JSONObject data = JSON.parseObject(t.data);
						if ("true".equals(data.getString("result"))) {
							ToastUtils.showAtCenter(VideoDetailActivity.this, "举报成功");
						}
					}

					@Override
					public void onFailure(ErrorRespBean bean) {
						ToastUtils.showAtCenter(VideoDetailActivity.this, bean.getMsg());
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		canWriteClick = true;
		if (rootView != null && rootView.getContext() == this) {
			rootView = null;
		}
		if (content.hangChannelBean != null) {
			statistics(count, content.hangChannelBean.getDuration());
		}
		try {
			ImageLoader.getInstance().getMemoryCache().clear();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(mUser == null) {
			setLoginer();
			if(mUser != null) {
				content.onRestart();
				loadVideoContent(true);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		setPause();
	}

	public void setPause() {
		mIsActivityPaused = true;
		mMediaController.setPause(true);
		cover.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIsCompleted) {
			recommend.setVisibility(View.VISIBLE);
			recommend.requestFocus();
			zanContainer.requestFocus();
		}
	}

	protected void setLoginer() {
		mUser = BaseApplication.getInstance().getMainUser();
	}

	public void watchInputMethod() {
		// Installs drag handling on the root layout: vertical drags resize the square player
		// between half and full screen width, and horizontal drags are left to other views.
		int width = Util.getScreenWidth(this) / 2;
		ResizeLayout root = (ResizeLayout) findViewById(R.id.root_layout);
		root.setTouchListener(new ResizeLayout.onInterceptTouchListener() {
			// Start point and latest point of the current gesture; isdispath becomes the return
			// value on ACTION_UP.
			float y = 0;
			float ny = 0;
			float x = 0;
			float nx = 0;
			boolean isdispath = false;

			@Override
			public boolean onTouch(MotionEvent ev) {

				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						y = ev.getY();
						x = ev.getX();
						ny = y;
						nx = x;
						isdispath = false;
						break;
					case MotionEvent.ACTION_MOVE:
						ny = ev.getY();
						nx = ev.getX();
						// A move that is more horizontal than vertical is not intercepted.
						if (Math.abs(nx - x) > Math.abs(ny - y)) {
							return false;
						} else if (Math.abs(ny - y) > Util.px2dip(VideoDetailActivity.this, 5.0F)) {
							isdispath = true;
						}
						ViewGroup.LayoutParams relLaypouLayoutParams = container.getLayoutParams();// 当前容器的LayoutParams
						// Upward drag: shrinks the player by the distance moved while the result
						// stays above half the screen width; e.g. width 1080 and height 1080 with
						// 100 px up gives 980.
						if (ny - y < 0) {
							isNormal = false;
							if (relLaypouLayoutParams.height > screenWidth / 2 && (int)(relLaypouLayoutParams.height - Math.abs(y - ny)) > screenWidth / 2) {
								isReduce = false;
								if (Math.abs(nx - x) > Math.abs(ny - y)) {
									isdispath = true;
								}
								RelativeLayout.LayoutParams mVideoViewLayoutParams = new RelativeLayout.LayoutParams(
										(int) (relLaypouLayoutParams.height - Math.abs(y - ny)), (int) (relLaypouLayoutParams.height - Math.abs(y - ny)));
								mVideoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
								mVideoView.setLayoutParams(mVideoViewLayoutParams);
								cover.setLayoutParams(mVideoViewLayoutParams);
								relLaypouLayoutParams.height = (int) (relLaypouLayoutParams.height - Math.abs(y - ny));
								container.setLayoutParams(relLaypouLayoutParams);
								// Moves the origin to the current point so the next move shrinks
								// only by the new distance.
								y = ny;
								x = nx;
								if (mIsCompleted) {
									recommendVideo.setVisibility(View.VISIBLE);
								}
								return true;
							}
							// Once the next shrink would reach half width, the player snaps once
							// to half width (540 for 1080) and the recommendation list hides while
							// the overlay is up.
							isdispath = false;
							if (!isReduce) {
								isReduce = true;
								RelativeLayout.LayoutParams mVideoViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
								mVideoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
								mVideoView.setLayoutParams(mVideoViewLayoutParams);
								cover.setLayoutParams(mVideoViewLayoutParams);
								relLaypouLayoutParams.height = screenWidth / 2;
								container.setLayoutParams(relLaypouLayoutParams);
								if (mIsCompleted) {
									recommendVideo.setVisibility(View.GONE);
								}
							}
							return false;
						}
						else if (ny - y > 0 && content.isTop) {
							isReduce = false;
							if (mIsCompleted) {
								recommendVideo.setVisibility(View.VISIBLE);
							}
							// Grows the player while it stays below the screen width, e.g. 540
							// with 100 px down gives 640.
							if (relLaypouLayoutParams.height < screenWidth
									&& (relLaypouLayoutParams.height + Math.abs(ny - y) < screenWidth)) {
								isNormal = false;
								if (Math.abs(nx - x) > Math.abs(ny - y)) {
									isdispath = true;
								}
								RelativeLayout.LayoutParams mVideoViewLayoutParams = new RelativeLayout.LayoutParams(
										(int) (relLaypouLayoutParams.height + Math.abs(y - ny)), (int) (relLaypouLayoutParams.height + Math.abs(y - ny)));
								mVideoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
								mVideoView.setLayoutParams(mVideoViewLayoutParams);
								cover.setLayoutParams(mVideoViewLayoutParams);
								relLaypouLayoutParams.height = (int) (relLaypouLayoutParams.height + Math.abs(ny - y));
								container.setLayoutParams(relLaypouLayoutParams);
								return true;
							}
							isdispath = false;
							// Once growing would reach the full width, the player snaps once to a
							// full-width square and isNormal blocks repeat snaps.
							if (!isNormal) {
								isNormal = true ;
								isReduce = false;
								RelativeLayout.LayoutParams mVideoViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
								mVideoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
								mVideoView.setLayoutParams(mVideoViewLayoutParams);
								cover.setLayoutParams(mVideoViewLayoutParams);
								relLaypouLayoutParams.height = screenWidth;
								container.setLayoutParams(relLaypouLayoutParams);
							}
							return false;
						}
						isdispath = false;
						y = ny;
						x = nx;
						break;
					// Up consumes the gesture only when it was marked as a vertical drag.
					case MotionEvent.ACTION_UP:
						return isdispath;
				}
				return false;
			}
		});
	}

	public void getZansNum(final String vid, final ImageView v) {
		// An already liked video only shows a toast and sends no request.
		if (VideoBean.isLikedVideo(vid, VideoDetailActivity.this)) {
			ToastUtils.showAtCenter(this, this.getString(R.string.xhc_video_liked));
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(KEY_VIDEO_DETAIL_VID, vid));
		NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.videoapp.example/video/{vid}/like", trackInfo),
				params, new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean t) {
						// On success the like is recorded through VideoBean, the count is raised
						// locally, e.g. 41 becomes 42, and the overlay, bottom bar and detail cell
						// are updated before the animation starts.
						VideoBean.updateLikeVideo(vid, VideoDetailActivity.this);
						int likes = content.hangChannelBean.getLikes() + 1;
						content.hangChannelBean.setLikes(likes);
						zanImg.setImageResource(R.drawable.video_praised);
						zanText.setText("已赞");
						content.setLikeCount(likes);
						praiseTxt.setText(StringUtil.getFormatCount(likes, ""));
						praiseTxt.setTextColor(getResources().getColor(R.color.xhc_red));
						setLeftDrawable(R.drawable.new_liked_small, praiseTxt);
						startAnimation(v, praiseTxt);
					}

					@Override
					public void onFailure(ErrorRespBean bean) {
						ToastUtils.showAtCenter(VideoDetailActivity.this, bean.getMsg());
					}
				});
	}

	private void startAnimation(final View v, View view) {
		// The start position is saved so the end listener can put the image back after the move.
		final float orignalX = v.getX();
		final float orignalY = v.getY();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		if (isAnimation) {
			return;
		}
		isAnimation = true;
		v.setVisibility(View.VISIBLE);
		// First stage, 1000 ms: fades in while scaling 1 to 3 and back to 2.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 2f, 3f, 2f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 2f, 3f, 2f);
		ObjectAnimator fProperty = ObjectAnimator.ofPropertyValuesHolder(v,
				PropertyValuesHolder.ofFloat("alpha", 0f, 1f), pvhX, pvhY);
		fProperty.setDuration(1000);
		fProperty.start();
		// Second stage, 800 ms, started when the first ends: scales 2 to 1 and fades out, moving x
		// toward the praise text's screen x between 10% and 20% of the run and Y between 80% and
		// 90%.
		PropertyValuesHolder keyFrameHolder_X = PropertyValuesHolder.ofKeyframe("x", Keyframe.ofFloat(.1f, v.getX()),
				Keyframe.ofFloat(.2f, location[0]));
		PropertyValuesHolder keyFrameHolder_Y = PropertyValuesHolder.ofKeyframe("Y", Keyframe.ofFloat(.8f, v.getY()),
				Keyframe.ofFloat(.9f, location[1]));
		PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(v,
				PropertyValuesHolder.ofFloat("scaleX", 2f, 1f), PropertyValuesHolder.ofFloat("scaleY", 2f, 1f), pvhA,
				keyFrameHolder_X, keyFrameHolder_Y);
		translateAnimation.setDuration(800);
		translateAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Clearing the flag here lets the next like animate again.
				isAnimation = false;
				v.setX(orignalX);
				v.setY(orignalY);

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		fProperty.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				translateAnimation.start();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
	}

	public void initPop(int type) {
		// A previous popup is dismissed first so only one is shown at a time.
		if (reportPopupWindow != null) {
			reportPopupWindow.dismiss();
		}

		int height = 0;
		if (ViewUtil.checkDeviceHasNavigationBar(VideoDetailActivity.this)) {
			height += ViewUtil.getBottomStatusHeight(VideoDetailActivity.this);
		}
		reportPopupWindow = new AelectReportPopupWindow(this, this, type);
		// Anchored to rootView at the bottom, lifted by the navigation bar height when there is
		// one.
		reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
	}

	private void initPop(int type, String reason) {
		// The reason is stored after the type 2 popup opens, so its report button sends this
		// reason.
		initPop(type);
		this.reason = reason;
	}

	/**
	 * 取推荐列表中从当前位置起的两个视频
	 */
	private List<VideoRecommendBean.VideosInfoEntity> requestRecommendVideo() {
		// With five entries and pos 2 it returns entries 2 and 3; pos 4 (the last), a negative pos
		// or a missing videobean give an empty list.
		List<VideoRecommendBean.VideosInfoEntity> recommendVideo = new ArrayList<>();
		if (content.videobean != null) {
			int pos = content.videobean.getPos();//推荐视频的位置
			List<VideoRecommendBean.VideosInfoEntity> videosInfoEntityList = content.videobean.getVideos_info();
			if (pos < videosInfoEntityList.size() - 1 && pos >= 0) {
				recommendVideo.add(videosInfoEntityList.get(pos));
				pos = pos + 1;
				recommendVideo.add(videosInfoEntityList.get(pos));
			}
		}
		return recommendVideo;
	}

}
