/*
 * Shows one user's profile page. The top is a header with avatar, name, description, gender,
 * counts and a follow button; below it is a pull-zoom list of that user's published items, shown
 * either as a flat list or grouped by date in a grid. onCreate picks the uid (an intent extra,
 * otherwise the logged-in user), then requests the header counts, the user details and the first
 * page of items. Later pages load from the scroll listener, which also drives the title bar, the
 * floating overlay views and the back-to-top button from one computed scroll offset. On their own
 * page, the owner can replace the avatar through camera or gallery, a crop step, an upload and a
 * server update, which is then broadcast as a sticky UserModitfyEvent.
 */
package com.obrotia.redlips.activity.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.EditPersonActivity;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.adapter.PersonalCenterGridAdapter;
import com.obrotia.redlips.activity.adapter.PersonalListModeAdapter;
import com.obrotia.redlips.activity.fragment.HomeFocusFragment;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.activity.widget.UploadFileManager;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserModitfyEvent;
import com.obrotia.redlips.data.bean.activitybean.PersonCenterBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.CustomPullZoomListView;
import com.obrotia.redlips.view.overwrite.PhotoPopupWindow;
import com.obrotia.redlips.view.video.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 个人中心
 *
 */
public class PersonalCenterActivity extends CheckLoginActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key holding the uid whose page is shown; when it is absent, onCreate falls back
	 * to the logged-in user's uid.
	 */
	public static final String KEY_PERSONAL_ID = "user_id";
	/**
	 * Most profile widgets come in pairs, such as userIcon and userIcon_rel or tvFans and
	 * fans_real, and the code writes both members of a pair with the same content.
	 */
	private SimpleDraweeView userIcon;
	private SimpleDraweeView userIcon_rel;
	private ImageView titleImageFocus;
	private ImageView ivMode;
	private ImageView ivShare;
	private ImageView ivBack;
	private ImageView ivLetter;
	private ImageView hideIvMode;
	TextView userName;
	TextView userDesc;
	private TextView userName_rel;
	private TextView userDescReal;
	private ImageView iv_gender;
	private ImageView iv_gender_real;
	private TextView tvFans;
	private TextView tvAttention;
	private TextView tvAttention_real;
	private TextView fans_real;
	private ImageView iv_zoom;
	private ImageView backImage;
	private ImageView userFocusReal;
	private TextView sectionName;
	private View emptyView;
	private TextView emptyText1;
	private TextView emptyText2;
	private PersonalCenterGridAdapter personalCenterGridAdapter;
	private PersonalListModeAdapter personalListModeAdapter;
	CustomPullZoomListView customPullZoomListView;

	private RelativeLayout personal_titleBar;
	private RelativeLayout section_personal_footer;
	private ImageView icon_bg_circle;
	private RelativeLayout personalHeadRealInfo;
	TextView person_publish;
	TextView section_personal_publish;

	/**
	 * Logged-in user captured in onCreate; comparing its uid with the shown uid decides
	 * isLoginUser.
	 */
	private User mUser;
	/**
	 * Date groups, each holding a detail list; backs the grid adapter, and pages sharing a
	 * boundary date are merged into one group.
	 */
	private List<PersonCenterBean.ListBean> gridModeDatas = new ArrayList<>();
	/**
	 * Flattened details in arrival order, each tagged with the response's user info; backs the
	 * list adapter.
	 */
	List<PersonCenterBean.ListBean.DetailBean> listModeDatas = new ArrayList<>();
	/**
	 * Starts false because onCreate installs the list adapter; switchMode flips it only after
	 * swapping adapters.
	 */
	private boolean isGrid = false;

	/**
	 * Whether the logged-in user follows this profile; set from the header response and toggled
	 * only after a successful follow request.
	 */
	private boolean isFocus;
	/**
	 * Zero means the header geometry has not been measured yet; once nonzero, initImageCirlcle
	 * starts translating the circle and overlay views.
	 */
	private int beginScrollY = 0;
	/**
	 * Number of successful page loads, counting empty ones; the grid prefetch threshold assumes 30
	 * items per page.
	 */
	private int currentGrideModePage = 0;
	private boolean isLoadingData;
	private boolean isLoginUser;

	private String uid;
	/**
	 * Tracking value that StringUtil.getTrackUrl folds into every request URL this page sends.
	 */
	private String trackInfo;
	/**
	 * Null until the header response arrives, so share taps before then do nothing.
	 */
	private ShareEntity shareEntity = null;
	DisplayImageOptions options;
	/**
	 * Cursor of the most recent page request; loadPublish skips a request whose cursor equals it,
	 * so a burst of onScroll calls at the list tail sends one request.
	 */
	private String lastScroll = "";
	/**
	 * Zero until the first header measurement, which keeps initBackToTop inactive until then.
	 */
	private int customPullZoomListViewHeight;
	/**
	 * Scroll offset at which the floating mode-switch footer appears; measured together with the
	 * other header positions.
	 */
	int hideSectionTop;

	/**
	 * The three request codes must differ so onActivityResult can route camera, gallery and crop
	 * results.
	 */
	public static final int CROP_IMAGE_WIDTH = 160;
	public static final int CROP_IMAGE_HEIGHT = 160;
	public static final int PHOTO_REQUEST_CAREMA = 111;
	public static final int PHOTO_REQUEST_GALLERY = 112;
	public static final int PHOTO_REQUEST_CUT = 113;

	/**
	 * Camera output target; the capture intent writes here instead of returning data.
	 */
	private File tempfile = new File(FileUtils.getExternalCacheDir(BaseApplication.getInstance()), "temp.jpg");
	/**
	 * Crop output target; deleted before each crop so its existence afterwards means a new crop
	 * was written.
	 */
	private File outfile = new File(FileUtils.getExternalCacheDir(BaseApplication.getInstance()), "out.jpg");
	private PhotoPopupWindow photoPopupWindow;
	private ProgressDialog mUploadDialog;

	/**
	 * Height of each adapter position, recorded whenever that row is the first visible child;
	 * getScrollY sums these to estimate total scroll.
	 */
	private Dictionary<Integer,Integer> listViewItemHeights = new Hashtable<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_center);
		// An absent extra means the page shows the logged-in user.
		uid = getIntent().getStringExtra(KEY_PERSONAL_ID);
		if (uid == null) {
			uid = BaseApplication.getInstance().getmUser().getUid();
		}
		mUser = BaseApplication.getInstance().getmUser();
		// Owner mode hides the letter button, opens the editor from the follow button, allows
		// avatar changes and caches counts.
		if (mUser != null && mUser.getUid().equals(uid)) {
			isLoginUser = true;
		} else {
			isLoginUser = false;
		}

		trackInfo = getIntent().getStringExtra("track_info");

		// Both adapters wrap the field lists themselves; loadPublish mutates those lists and calls
		// notifyDataSetChanged, so the lists must never be reassigned.
		personalCenterGridAdapter = new PersonalCenterGridAdapter(gridModeDatas, this);
		personalListModeAdapter = new PersonalListModeAdapter(listModeDatas, this);
		bindViews();
		// Replaces the null adapter that bindViews set, starting in list mode.
		customPullZoomListView.setAdapter(personalListModeAdapter);
		// Registration also delivers any pending sticky UserModitfyEvent right away; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		getHeaderData(uid);
		getUserInfo(uid);
		// With network type 0 the offline empty view is shown and no item page is requested, while
		// the header and user requests above still run.
		if(Util.getNetworkType(BaseApplication.getInstance())==0){
			emptyText1.setText("唇蜜宝宝网络不稳定");
			emptyText2.setText("快检查网络或者刷新");
			emptyView.setVisibility(View.VISIBLE);
		}else {
			emptyView.setVisibility(View.GONE);
			loadPublish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the owner's cached counts, which resetView stores and other screens may have
		// updated; -1 is shown when nothing is stored yet.
		if (isLoginUser) {
			long attentionCount = SPUtil.getLong(this,getString(R.string.personal_attention_count),-1);
			long fansCount = SPUtil.getLong(this,getString(R.string.personal_fans_count),-1);
			tvFans.setText(fansCount+ "\n粉丝");
			tvAttention.setText(attentionCount+ "\n关注");
			fans_real.setText(fansCount + "\n粉丝");
			tvAttention_real.setText(attentionCount + "\n关注");
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sticky delivery with high priority on the main thread, so an edit made elsewhere reaches
	 * this page even when it was posted before registration.
	 */
	@Subscribe(priority = 1000,sticky = true,threadMode = ThreadMode.MAIN)
	public void onUserModiftyEvent(UserModitfyEvent userModitfyEvent){
		// Only the owner's page mirrors the global user object; other profiles keep their fetched
		// data.
		if(isLoginUser && BaseApplication.getInstance().getmUser()!=null) {
			userName.setText(StringUtil.getCorrectString(BaseApplication.getInstance().getmUser().getNick()));
			userName_rel.setText(StringUtil.getCorrectString(BaseApplication.getInstance().getmUser().getNick()));
			if (!TextUtils.isEmpty(BaseApplication.getInstance().getmUser().getDesc())) {
				userDesc.setText(StringUtil.getCorrectString(BaseApplication.getInstance().getmUser().getDesc()));
				userDescReal.setText(StringUtil.getCorrectString(BaseApplication.getInstance().getmUser().getDesc()));
			} else {
				userDesc.setText("一枚集美貌与智慧于一身的美少女");
				userDescReal.setText("一枚集美貌与智慧于一身的美少女");
			}
			// Both expressions map sex "2" to the female icon and any other value to the unknown
			// icon; the second only inverts the test.
			iv_gender.setImageResource(BaseApplication.getInstance().getmUser().getSex().equalsIgnoreCase("2") ? R.drawable.gender_female2x
					: R.drawable.gender_unknow2x);
			iv_gender_real.setImageResource(!BaseApplication.getInstance().getmUser().getSex().equalsIgnoreCase("2") ? R.drawable.gender_unknow2x
					: R.drawable.gender_female2x);
			if(!TextUtils.isEmpty(BaseApplication.getInstance().getmUser().getIcon())) {
				userIcon.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(BaseApplication.getInstance().getmUser().getIcon(), this)));
				userIcon_rel.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(BaseApplication.getInstance().getmUser().getIcon(), this)));
			}
		}
	}

	/**
	 * 创建并初始化view
	 */
	private void bindViews() {

		// Default display options, used later when loading the large avatar into the zoom header.
		options = BaseApplication.getInstance().getDisplayDefaultImageView();
		iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
		iv_zoom.setImageResource(R.drawable.loading_img);
		emptyView = findViewById(R.id.emptyView);
		emptyText1 = (TextView) emptyView.findViewById(R.id.personaltext1);
		emptyText2 = (TextView) emptyView.findViewById(R.id.personaltext2);
		// 真实view
		titleImageFocus = (ImageView) findViewById(R.id.title_image_focus);

		userIcon = (SimpleDraweeView) findViewById(R.id.userIcon);

		// Circle crop with a 1px white border, applied to bitmaps only; the same setup is repeated
		// for the overlay avatar.
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(true);
		roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
		roundingParams.setBorder(Color.WHITE,1);
		userIcon.getHierarchy().setRoundingParams(roundingParams);
		userIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_img);
		userIcon.getHierarchy().setFadeDuration(50);
		userName = (TextView) findViewById(R.id.userName);
		iv_gender = (ImageView) findViewById(R.id.imageView_gender);

		tvAttention = (TextView) findViewById(R.id.attention);

		tvFans = (TextView) findViewById(R.id.fans);
		userDesc = (TextView) findViewById(R.id.userDesc);
		userDescReal = (TextView) findViewById(R.id.userDescReal);
		person_publish = (TextView) findViewById(R.id.personal_publish);
		section_personal_publish = (TextView) findViewById(R.id.section_personal_publish);
		personalHeadRealInfo = (RelativeLayout) findViewById(R.id.personalHeadRealInfo);

		userIcon_rel = (SimpleDraweeView) findViewById(R.id.userIcon_rel);

		RoundingParams roundingParamsRel = new RoundingParams();
		roundingParamsRel.setRoundAsCircle(true);
		roundingParamsRel.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
		roundingParamsRel.setBorder(Color.WHITE,1);
		userIcon_rel.getHierarchy().setRoundingParams(roundingParamsRel);
		userIcon_rel.getHierarchy().setPlaceholderImage(R.drawable.loading_img);
		userIcon_rel.getHierarchy().setFadeDuration(50);
		userName_rel = (TextView) findViewById(R.id.userName_rel);
		iv_gender_real = (ImageView) findViewById(R.id.imageView_gender_real);
		tvAttention_real = (TextView) findViewById(R.id.attention_real);
		fans_real = (TextView) findViewById(R.id.fans_real);
		userFocusReal = (ImageView) findViewById(R.id.userFocusReal);
		backImage = (ImageView) findViewById(R.id.imageView_backto_top);
		ivBack = (ImageView)findViewById(R.id.iv_back);
		ivLetter = (ImageView)findViewById(R.id.iv_letter);
		ivShare = (ImageView)findViewById(R.id.iv_share);
		// Other people's pages show the follow icon, while the owner's page hides the
		// private-letter button.
		if(!isLoginUser){
			userFocusReal.setImageResource(R.drawable.person_focus);
			titleImageFocus.setImageResource(R.drawable.person_focus);
		} else {
			ivLetter.setVisibility(View.GONE);
		}
		sectionName = (TextView) findViewById(R.id.person_name);

		customPullZoomListView = (CustomPullZoomListView) findViewById(R.id.listview);
		icon_bg_circle = (ImageView) findViewById(R.id.icon_bg_circle);

		personal_titleBar = (RelativeLayout) findViewById(R.id.personal_titleBar);
		section_personal_footer = (RelativeLayout) findViewById(R.id.section_personal_footer);

		ivMode = (ImageView) findViewById(R.id.iv_mode);
		ivMode.setImageResource(R.drawable.list_mode);
		hideIvMode = (ImageView) findViewById(R.id.hide_iv_mode);
		// Listeners are attached here, before any data arrives; onClick reads state such as
		// shareEntity and isFocus lazily.
		bindListner();

		customPullZoomListView.setAdapter(null);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int heightPixels = displayMetrics.heightPixels;
		int mScreenWidth = displayMetrics.widthPixels;
		// A square header exactly one screen width wide; the header measurements later depend on
		// this size.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				mScreenWidth, mScreenWidth);
		customPullZoomListView.setHeaderLayoutParams(layoutParams);
		customPullZoomListView.setParallax(false);

		// getPullRootView returns the inner list, which is what scrolls; the pull-zoom wrapper
		// only hosts it.
		customPullZoomListView.getPullRootView().setOnScrollListener(
				new MyScrollerLinster(this, backImage,
						customPullZoomListView.getPullRootView()));
		// The synthetic ACTION_CANCEL ends any gesture the pull view is tracking before jumping to
		// position 0, so an ongoing pull does not fight the jump.
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				customPullZoomListView.dispatchTouchEvent(
						MotionEvent.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_CANCEL, 0, 0, 0));
				customPullZoomListView.getPullRootView().setSelection(0);
			}
		});
		customPullZoomListView.getPullRootView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
													 int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
										 int visibleItemCount, int totalItemCount) {
						// Computed once and shared by all steps; initImageCirlcle must run before
						// the others because it measures userFocusTop, hideSectionTop and the list
						// height, which they read.
						int scrollY = getScrollY();
						// 判断是否要加载数据
						initLoadMoreData();
						// 圆形图片的滑动动画以及真实Layout与Head上layout重合时的动画
						initImageCirlcle(scrollY);
						// Head部分关注button滑动时的动画
						initCenterButtonStatus(scrollY);
						// PersonalCenterTitleBar背景透明度渐变动画
						initTitleBarStatus(scrollY);
						// Grid/ListView切换动画
						initSwitchBarStatus(scrollY, firstVisibleItem);
						//点击向上滚动
						initBackToTop(scrollY);
					}
				});

	}

	/**
	 * 点击向上滚动
	 * @param scrollY
	 */
	private void initBackToTop(int scrollY) {
		// The threshold is one full list height: at or below it the button hides, beyond it the
		// button shows.
		if(customPullZoomListViewHeight>0){
            if(scrollY<=customPullZoomListViewHeight/1) {
                // Animates only on a visibility change, so the many onScroll calls do not restart
                // the animation every frame.
                if (backImage.getVisibility()==View.VISIBLE){
                    Animation animation = AnimationUtils.loadAnimation(this,R.anim.anim_down);
                    backImage.startAnimation(animation);
                }
                backImage.setVisibility(View.GONE);
            } else {
                if (backImage.getVisibility()!=View.VISIBLE){
                    Animation animation = AnimationUtils.loadAnimation(this,R.anim.anim_up);
                    backImage.startAnimation(animation);
                }
                backImage.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 判断是否要加载数据
	 */
	private void initLoadMoreData() {
		// Despite the variable name, this is the last visible position.
		int firstVisiblePosition = customPullZoomListView.getPullRootView().getLastVisiblePosition();
		int totalCount;
		if (isGrid) {
			totalCount = personalCenterGridAdapter.getCount();
		} else {
			totalCount = personalListModeAdapter.getCount();
		}

		// In grid mode, rows are date groups, so the items in groups above the last visible row
		// are counted. Example: after one page the threshold is 1*30-3 = 27, and if those groups
		// hold 28 items a load starts.
		if (isGrid) {
			int tempSize = 0;
			if (!ListUtils.isEmpty(gridModeDatas)) {
				for (int i = 0; i < firstVisiblePosition; i++) {
					tempSize = tempSize + gridModeDatas.get(i).getDetail().size();
				}
				if (tempSize > currentGrideModePage * 30 - 3) {
					loadPublish();
				}
			}

		} else if (totalCount > 2 && firstVisiblePosition >= totalCount - 3) {
			loadPublish();
		}
	}

	/**
	 * Head部分关注button滑动时的动画
	 *
	 * @param scrollY
	 */
	private void initCenterButtonStatus(int scrollY) {
		// userFocusTop stays 0 until initImageCirlcle measures it, which keeps this method
		// inactive before layout.
		if (userFocusTop != 0) {                   //Head部分的从关注动画...
			if (scrollY >= userFocusTop) {
				userFocusReal.setVisibility(View.INVISIBLE);
				titleImageFocus.setVisibility(View.VISIBLE);
				sectionName.setVisibility(View.VISIBLE);
				ivShare.setImageResource(R.drawable.hide_person_share);
				ivBack.setImageResource(R.drawable.hide_person_back);
				ivLetter.setVisibility(View.INVISIBLE);
				// Past the point where the header follow button meets the title bar, the title
				// copy appears and slides right with the extra scroll. It is capped to leave 20dp
				// plus the share button width. Example: screen 1080, button 100 gives a right
				// limit of 490; share 60 plus 20dp at density 3 (60) gives a cap of 490-120 = 370.
				int tranlateX = scrollY - userFocusTop;
				int maxRightDistance = DisplayUtil.getInstance(this).dp2px(20) + ivShare.getWidth();
				int screenWidth = Util.getScreenWidth(this);
				int titleImageFocusRight = screenWidth / 2 - titleImageFocus.getWidth() / 2;
				if (tranlateX <= titleImageFocusRight - maxRightDistance) { //为0的情况下是关注按钮和分享按钮相切,需空出20dp
					ViewHelper.setTranslationX(titleImageFocus, tranlateX);
				} else {
					ViewHelper.setTranslationX(titleImageFocus, titleImageFocusRight - maxRightDistance);
				}
			} else {
				userFocusReal.setVisibility(View.VISIBLE);
				titleImageFocus.setVisibility(View.INVISIBLE);
				sectionName.setVisibility(View.INVISIBLE);
				ivShare.setImageResource(R.drawable.person_share);
				ivBack.setImageResource(R.drawable.person_back);
				// Scrolled back below the threshold, the letter button returns only on other
				// people's pages.
				if (isLoginUser) {
					ivLetter.setVisibility(View.GONE);
				}else{
					ivLetter.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 圆形图片的滑动动画以及真实Layout与Head上layout重合时的动画
	 *
	 * @param scrollY
	 */
	private void initImageCirlcle(int scrollY) {
		// The first branch measures the header once layout places icon_bg_circle's bottom below
		// the header follow button and beginScrollY is still 0. It records screen-space distances
		// between each header view and its floating counterpart.
		View userFocus = customPullZoomListView.getHeaderView().findViewById(R.id.userFocus);
		int[] userFocusLocation = new int[2];
		userFocus.getLocationOnScreen(userFocusLocation);
		if (icon_bg_circle.getBottom() > userFocusLocation[1] && beginScrollY == 0) {
			int[] titleImageFocusLocation = new int[2];
			titleImageFocus.getLocationOnScreen(titleImageFocusLocation);
			// Distance from the title-bar follow button down to the header follow button, which is
			// the scroll at which they coincide.
			userFocusTop = userFocusLocation[1] - titleImageFocusLocation[1];
			View sectionPersonalFooter = findViewById(R.id.section_personal_footer);
			int[] sectionPersonalFooterLocation = new int[2];
			sectionPersonalFooter.getLocationOnScreen(sectionPersonalFooterLocation);
			View relReleaseFavorite = customPullZoomListView.getHeaderView().findViewById(R.id.rel_release_favorite);
			int[] relReleaseFavoriteLocation = new int[2];
			relReleaseFavorite.getLocationOnScreen(relReleaseFavoriteLocation);
			// Scroll at which the header's release/favorite row reaches the floating footer, used
			// by initSwitchBarStatus.
			hideSectionTop = relReleaseFavoriteLocation[1] - sectionPersonalFooterLocation[1];
			int[] userFocusRealLocation = new int[2];
			userFocusReal.getLocationInWindow(userFocusRealLocation);
			// Moves the floating follow button onto the header one, so at scroll 0 they overlap
			// exactly.
			userFocusRealTransY = userFocusLocation[1] - userFocusRealLocation[1];
			ViewHelper.setTranslationY(userFocusReal, userFocusRealTransY);
			customPullZoomListViewHeight = customPullZoomListView.getHeight();
			// Scales a fixed 82 by the list height over 1582, then combines it with the circle
			// bottom, the follow offset, half the button height and 2dp to get the circle's
			// initial upward shift.
			float ratio = customPullZoomListViewHeight / 1582f;
			float real82Px = 82 * ratio;
			beginScrollY = icon_bg_circle.getBottom() - userFocusRealTransY - (int) (userFocusReal.getHeight() / 2f) - ((int) real82Px) - DisplayUtil.getInstance(this).dp2px(2);
			ViewHelper.setTranslationY(icon_bg_circle, -beginScrollY);
			initRealLocation();
		}
		if (beginScrollY != 0) {
			// Header nominal height minus its container's bottom; it is negative while a pull
			// stretches the header. Example: height 1080 and bottom 1180 give -100, so the circle
			// moves down 100 with the stretch instead of following scrollY.
			float headePullScroll = customPullZoomListView.getmHeaderHeight() - customPullZoomListView.getmHeaderContainer().getBottom();
			if (headePullScroll < 0) {
				int finalScrollY = (int) (-beginScrollY - headePullScroll);
				ViewHelper.setTranslationY(icon_bg_circle, finalScrollY);
			} else {
				int finalScrollY = -beginScrollY - scrollY;
				ViewHelper.setTranslationY(icon_bg_circle, finalScrollY);
			}
			dealWithScrollReal(scrollY, headePullScroll);
		}
	}

	/**
	 * bind真实View的位置和Head头部上有重合面的View
	 */
	private void initRealLocation() {
		// Repeats the measure-and-offset pattern for the description and info block, storing base
		// offsets that dealWithScrollReal later adjusts.
		View userDesc = customPullZoomListView.getHeaderView().findViewById(R.id.userDesc);
		int[] userDescLocation = new int[2];
		userDesc.getLocationOnScreen(userDescLocation);

		int[] userDescRealLocation = new int[2];
		userDescReal.getLocationOnScreen(userDescRealLocation);

		userDescTransY = userDescLocation[1] - userDescRealLocation[1];
		ViewHelper.setTranslationY(userDescReal, userDescTransY);

		RelativeLayout personalHeadInfo = (RelativeLayout) customPullZoomListView.getHeaderView().findViewById(R.id.personalHeadInfo);
		int[] personalHeadInfoLocation = new int[2];
		personalHeadInfo.getLocationOnScreen(personalHeadInfoLocation);

		int[] personalHeadRealInfoLocation = new int[2];
		personalHeadRealInfo.getLocationOnScreen(personalHeadRealInfoLocation);
		personalHeadRealInfoTransY = personalHeadInfoLocation[1] - personalHeadRealInfoLocation[1];
		ViewHelper.setTranslationY(personalHeadRealInfo, personalHeadRealInfoTransY);
	}

	private int userDescTransY;
	int userFocusTop;
	private int userFocusRealTransY;
	private int personalHeadRealInfoTransY;

	/**
	 * 处理Head部分View滑动时发的变化
	 *
	 * @param scrollY
	 * @param headePullScroll
	 */
	private void dealWithScrollReal(int scrollY, float headePullScroll) {
		// Each overlay keeps its measured base offset and moves opposite to scroll, or along with
		// the stretch when headePullScroll is negative, so it stays glued to its header
		// counterpart.
		if (headePullScroll < 0) {
			ViewHelper.setTranslationY(userFocusReal, userFocusRealTransY - headePullScroll);
			ViewHelper.setTranslationY(userDescReal, userDescTransY - headePullScroll);
			ViewHelper.setTranslationY(personalHeadRealInfo, personalHeadRealInfoTransY - headePullScroll);
		} else {
			ViewHelper.setTranslationY(userFocusReal, userFocusRealTransY - scrollY);
			ViewHelper.setTranslationY(userDescReal, userDescTransY - scrollY);
			ViewHelper.setTranslationY(personalHeadRealInfo, personalHeadRealInfoTransY - scrollY);
		}
	}

	/**
	 * TitleBar的position==0时透明度为0,而当Head部分的关注button到Title部分时透明度为1
	 *
	 * @param scrollY
	 */
	private void initTitleBarStatus(int scrollY) {
		// Fully transparent at or above the top.
		if (scrollY <= 0) {
			int alphaComponent = ColorUtils.setAlphaComponent(Color.WHITE, 0);
			personal_titleBar.setBackgroundColor(alphaComponent);
		}
		if (scrollY > 0 && userFocusTop != 0) {
			// Alpha grows linearly until the follow button reaches the title bar. Example:
			// userFocusTop 400 and scrollY 100 give a ratio of 0.25, so alpha is 63.
			float alphaRatio = (float) scrollY / (float) userFocusTop;
			if (alphaRatio > 1) {
				alphaRatio = 1f;
			}
			if (alphaRatio >= 0 && alphaRatio <= 1) {
				int alphaComponent = ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * alphaRatio));
				personal_titleBar.setBackgroundColor(alphaComponent);
			}
		}
	}

	/**
	 * GridListView切换时的动画
	 *
	 * @param scrollY
	 * @param firstVisibleItem
	 */
	private void initSwitchBarStatus(int scrollY, int firstVisibleItem) {
		// The check depends on whether the pull view's first child is its inner list: if so, the
		// scroll is compared with hideSectionTop; otherwise the footer shows once the first row is
		// off screen.
		View childView = customPullZoomListView.getChildAt(0);
		if (childView == customPullZoomListView.getPullRootView()) {
			if (scrollY < hideSectionTop) {
				section_personal_footer.setVisibility(View.INVISIBLE);
			} else {
				section_personal_footer.setVisibility(View.VISIBLE);
			}
		} else {
			if (firstVisibleItem == 0) {
				section_personal_footer.setVisibility(View.INVISIBLE);
			} else {
				section_personal_footer.setVisibility(View.VISIBLE);
			}
		}
	}



	/**
	 * 加载更多视频数据
	 */
	private void loadPublish() {
		// Cursor is the scroll value of the last item held, or "0" when empty; an unchanged cursor
		// means this page was already requested and the request is skipped.
		String lastIdParams = getLastId();
		if (!lastScroll.equals(lastIdParams)) {
			isLoadingData = false;
		} else {
			isLoadingData = true;
		}
		if (!isLoadingData) {
			isLoadingData = false;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The URL carries {uid} and {scroll} placeholders that match these two params.
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("scroll", lastIdParams));
			// Recorded before sending, so onScroll calls arriving while the request is in flight
			// compute the same cursor and are skipped.
			lastScroll = lastIdParams;
			String url = "https://napi.app.example/user/homepageDetail/{uid}?scroll={scroll}";
			url = StringUtil.getTrackUrl(url,trackInfo);
			NetWorkManager.getInstance().nOldRequestGetU8(url,
					params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean resp) {
							isLoadingData = true;
							PersonCenterBean personCenterBean = JSONObject.parseObject(resp.data, PersonCenterBean.class);
							List<PersonCenterBean.ListBean> list = personCenterBean.getList();
							// A copy taken before the merge, so list mode still receives every
							// detail of the response. Example: the held last group is date D with
							// 5 items and the page brings D(3) and E(4); the grid's D grows to 8
							// and E is appended, while the list gains 7 items.
							List<PersonCenterBean.ListBean> page = new ArrayList<PersonCenterBean.ListBean>(list);
							// In both modes, when the first group of the new page has the same date
							// as the last group already held, its details are appended to that
							// group and the duplicate group is dropped, so one date forms one grid
							// section.
							if (!ListUtils.isEmpty(gridModeDatas)) {
								PersonCenterBean.ListBean lastPageListItemBean = gridModeDatas.get(gridModeDatas.size() - 1);
								if (!ListUtils.isEmpty(list)) {
									PersonCenterBean.ListBean nextPageFirstItemBean = list.get(0);
									//如果第一页的lastItem是第二页的firstItem
									if (nextPageFirstItemBean.getDate().equals(lastPageListItemBean.getDate())) {
										List<PersonCenterBean.ListBean.DetailBean> lastPageDetailList = lastPageListItemBean.getDetail();
										List<PersonCenterBean.ListBean.DetailBean> nextPageDetailList = nextPageFirstItemBean.getDetail();
										lastPageDetailList.addAll(nextPageDetailList);
										list.remove(0);
									}

								}
							}
							gridModeDatas.addAll(list);
							for (int i=0;i<page.size();i++){
								for (int j=0;j<page.get(i).getDetail().size();j++){
									PersonCenterBean.ListBean.DetailBean detailBean = page.get(i).getDetail().get(j);
									// Every item in list mode carries the page's user info for its
									// row.
									detailBean.userInfoBean=personCenterBean.getUserInfo();
									listModeDatas.add(detailBean);
								}
							}
							// The empty view is only ever shown here, never hidden, and only when
							// nothing at all has loaded.
							if (gridModeDatas.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							}
							currentGrideModePage++;
							// Only the visible adapter is refreshed; switchMode refreshes the
							// other one when it is installed.
							if (isGrid) {
								personalCenterGridAdapter.notifyDataSetChanged();
							} else {
								personalListModeAdapter.notifyDataSetChanged();
							}

						}

						@Override
						public void onFailure(ErrorRespBean resp) {
							isLoadingData = true;

						}
					});
		}
	}

	/**
	 * 请求视频数据时所用的请求参数
	 *
	 * @return
	 */
	private String getLastId() {
		// Both modes normally end with the same last item, since list mode appends every detail of
		// each page in order; the grid reads it from the last group's last detail.
		if (isGrid) {
			if (!ListUtils.isEmpty(gridModeDatas)) {
				PersonCenterBean.ListBean gridModeLastData = gridModeDatas.get(gridModeDatas.size() - 1);
				List<PersonCenterBean.ListBean.DetailBean> detailBeanList = gridModeLastData.getDetail();
				PersonCenterBean.ListBean.DetailBean detailBean = detailBeanList.get(detailBeanList.size() - 1);
				int id = detailBean.getScroll();
				return String.valueOf(id);
			}
		} else {
			if (!ListUtils.isEmpty(listModeDatas)) {
				PersonCenterBean.ListBean.DetailBean detailBean = listModeDatas.get(listModeDatas.size() - 1);
				return String.valueOf(detailBean.getScroll());
			}
		}
		return "0";
	}

	/**
	 * 获取头部数据
	 *
	 * @param uid
	 */
	private void getHeaderData(final String uid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		 // login_uid is "0" when nobody is logged in, and the response then reports the follow
		 // state for that case.
		 if (BaseApplication.getInstance().getmUser() != null) {
		 params.add(new BasicNameValuePair("login_uid", BaseApplication
		 .getInstance().getmUser().getUid()));
		 } else {
		 params.add(new BasicNameValuePair("login_uid", "0"));
		 }
		NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://napi.app.example/videos/live/user_index",trackInfo), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {
				PersonalFirst headerBean = JSONObject.parseObject(resp.data,PersonalFirst.class);
				resetView(headerBean);
				// The share entity is given the profile uid so shares point to this page.
				shareEntity = headerBean.share_info;
				shareEntity.id = uid;
			}

			@Override
			public void onFailure(ErrorRespBean resp) {

			}
		});

	}

	private void getUserInfo(final String uid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.app.example/user/get_uid?uid={uid}",trackInfo), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {
				// Stored in a field so gotoLetter can pass it on; until then, the letter button
				// shows a wait toast.
				user = JSONObject.parseObject(resp.data, User.class);
				resetUserInfo(user);
			}

			@Override
			public void onFailure(ErrorRespBean resp) {

			}
		});
	}

	User user;

	private void resetUserInfo(User user) {
		userName.setText(user.getNick());
		userName_rel.setText(user.getNick());
		if (!TextUtils.isEmpty(user.getIcon_url())) {
			userIcon.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(user.getIcon_url(), this)));
			userIcon_rel.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(user.getIcon_url(),this)));
		}
		//用户昵称
		if (user!=null&&user.getNick() != null) {
			sectionName.setText(user.getNick());
		}
		sectionName.setVisibility(View.VISIBLE);
		//用户性别
		iv_gender.setImageResource(user.getSex().equalsIgnoreCase("2") ? R.drawable.gender_female2x
				: R.drawable.gender_unknow2x);
		iv_gender_real.setImageResource(!user.getSex().equalsIgnoreCase("2") ? R.drawable.gender_unknow2x
				: R.drawable.gender_female2x);
		//官方账号标记
		if (user.getUid().equalsIgnoreCase("99")) {
			iv_gender.setImageResource(R.drawable.big_vlogo);
			iv_gender_real.setImageResource(R.drawable.big_vlogo);
		}
		//用户描述
		if (user.getDesc() != null && !"".equals(user.getDesc().trim())) {
			userDesc.setText(user.getDesc());
			userDescReal.setText(user.getDesc());
		} else {
			userDesc.setText("一枚集美貌与智慧于一身的美少女");
			userDescReal.setText("一枚集美貌与智慧于一身的美少女");
		}

		// Loads the large avatar into the zoom header, then replaces it with a blurred copy.
		ImageLoader.getInstance().displayImage(
				PictureUtils.getBigtUrl(user.getIcon_url(), this),
				iv_zoom, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						// The drawable is copied to a mutable ARGB_8888 bitmap before blurring
						// with radius 20; any exception, such as a non-bitmap drawable, leaves the
						// sharp image in place.
						try{
							Bitmap bitmap = ((BitmapDrawable) iv_zoom
									.getDrawable()).getBitmap();
							Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
							iv_zoom.setImageBitmap(ViewUtil
									.doBlur(newBitmap, 20,
											true));
						}catch (Exception e){

						}
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
					}
				});
	}

	private void resetView(final PersonalFirst headerBean) {
		person_publish.setText("" + headerBean.getVideos());
		section_personal_publish.setText(headerBean.getVideos()+"");

		// Reset first so that a profile not followed, or the owner's own page, always ends up
		// false.
		isFocus = false;
		if (!isLoginUser && headerBean.isIs_attention()) {
			userFocusReal.setImageResource(R.drawable.person_focused);
			titleImageFocus.setImageResource(R.drawable.person_focused);
			isFocus = true;
		}
		tvFans.setText(headerBean.getFans() + "\n粉丝");
		tvAttention.setText(headerBean.getAttention() + "\n关注");
		fans_real.setText(headerBean.getFans() + "\n粉丝");
		tvAttention_real.setText(headerBean.getAttention() + "\n关注");

		// Called by the list adapter when an item is removed; the header publish count drops by
		// one in both count views.
		personalListModeAdapter.setOnPublishNum(new PersonalListModeAdapter.OnPublishNum() {
			@Override
			public void publishNumChange() {
				headerBean.setVideos(headerBean.getVideos()-1);
				person_publish.setText(""+headerBean.getVideos());
				section_personal_publish.setText(""+headerBean.getVideos());
			}
		});
		// Only the owner's counts are cached, for onResume to read back.
		if(isLoginUser) {
			SPUtil.putLong(this, getString(R.string.personal_attention_count), headerBean.getAttention());
			SPUtil.putLong(this, getString(R.string.personal_fans_count), headerBean.getFans());
			SPUtil.putLong(this, getString(R.string.personal_publish_count), headerBean.getVideos());
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.iv_share:
			// Ignored until the header response has supplied shareEntity.
			if(shareEntity!=null){
				openSharePop(userInt, shareEntity);
			}
			break;
		case R.id.hide_iv_mode:
		case R.id.iv_mode:
			switchMode();
			break;
		case R.id.iv_back:
			// Finishes when MainActivity already exists; otherwise, it starts MainActivity on tab
			// 0 so the user does not leave the app.
			if(ViewUtil.isExsitMianActivity(this)){
				this.finish();
			}else {
				Intent intent = new Intent(this, MainActivity.class);
				if(BaseApplication.AppType) {
					intent.putExtra(MainActivity.TAB, 0);
				}else{
					intent.putExtra(MainActivity.TAB, 0);
				}
				startActivity(intent);
				this.finish();
			}
			break;
		case R.id.title_image_focus:
		case R.id.userFocusReal:
			// Requires login; the owner opens the profile editor, and anyone else toggles follow.
			if (isLogin()) {
				if (isLoginUser) {
					gotoEditActivity();
				} else {
					gotoFocus();
				}
			}
			break;
		case R.id.iv_letter:
			gotoLetter();
			break;
		case R.id.userIcon:
		case R.id.userIcon_rel:
			// Only the owner gets the photo popup, shown at the bottom and raised by the
			// navigation bar height.
			if(isLoginUser) {
				photoPopupWindow = new PhotoPopupWindow(this,this);
				View rootView = getWindow().getDecorView();
				photoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirturalHeight());
			}
			break;
		case R.id.fans:
		case R.id.fans_real:
			gotoFansActivity();
			break;
		case R.id.attention:
		case R.id.attention_real:
			gotoAttentionActivity();
			break;
		// The popup passes this activity as its listener, so its three buttons arrive here; each
		// dismisses the popup after acting.
		case R.id.textView_take_photo:
			camera();
			photoPopupWindow.dismiss();
			break;
		case R.id.textView_choice_photo:
			gallery();
			photoPopupWindow.dismiss();
			break;
		case R.id.textView_cancel_photo:
			photoPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * The fans and following screens share one activity and differ only in which extra key is set.
	 */
	private void gotoAttentionActivity() {
		if (isLogin()) {
			Intent intent = new Intent(this, PersonalFansActivity.class);
			intent.putExtra("foucs", "正在关注");
			intent.putExtra("user_id", uid);
			intent.putExtra("ismessage", false);
			startActivity(intent);
		}
	}

	private void gotoFansActivity() {
		if (isLogin()) {
			Intent intent = new Intent(this, PersonalFansActivity.class);
			intent.putExtra("fans", "粉丝");
			intent.putExtra("user_id", uid);
			intent.putExtra("ismessage", false);
			startActivity(intent);
		}
	}

	private void gotoLetter() {
		if (user == null) {
			ToastUtils.showAtCenter( this,"加载中，请稍候..");
		} else {
			if (isLogin()) {
				Intent intent = new Intent(this, LetterActivity.class);
				intent.putExtra("userbean", user);
				startActivity(intent);
			}
		}

	}

	private void switchMode() {
		// Does nothing until at least one date group has loaded.
		if(gridModeDatas.size()>0) {
			// Despite the name, this is the first visible position, converted between item index
			// and group index.
			int lastVisiblePosition = customPullZoomListView.getPullRootView().getFirstVisiblePosition();
			if (!isGrid) {
				customPullZoomListView.setAdapter(personalCenterGridAdapter);
				personalCenterGridAdapter.notifyDataSetChanged();
				ivMode.setImageResource(R.drawable.grid_mode);
				hideIvMode.setImageResource(R.drawable.grid_mode);
				// Finds the first group whose running item count reaches the visible item index.
				// Example: groups of 3, 4 and 5 with item 5 visible give running counts of 3, then
				// 7 (>= 5), so group 1 is selected.
				int tempSize = 0;
				for (int i = 0; i < gridModeDatas.size(); i++) {
					tempSize = tempSize + gridModeDatas.get(i).getDetail().size();
					if (tempSize >= lastVisiblePosition) {
						lastVisiblePosition = i;
						break;
					}
				}
			} else {
				customPullZoomListView.setAdapter(personalListModeAdapter);
				personalListModeAdapter.notifyDataSetChanged();
				ivMode.setImageResource(R.drawable.list_mode);
				hideIvMode.setImageResource(R.drawable.list_mode);
				// The reverse conversion sums the items in groups before the visible group.
				// Example: group 2 visible gives 3+4 = 7.
				int tempSize = 0;
				for (int i = 0; i < lastVisiblePosition; i++) {
					tempSize = tempSize + gridModeDatas.get(i).getDetail().size();
				}
				lastVisiblePosition = tempSize;

			}
			customPullZoomListView.getPullRootView().setSelection(
					lastVisiblePosition);
			// Flipped after the adapter swap so getLastId and loadPublish read the new mode.
			isGrid = !isGrid;
		}
	}

	private void gotoFocus() {
		// Following needs no confirmation; unfollowing asks first through a two-button dialog.
		if (!isFocus) {
			focusPerson(mUser);
			HomeFocusFragment.mustRefresh = true;
		} else {
			ViewUtil.createDialog2BtnNormal(PersonalCenterActivity.this,
					"确认", "确认取消关注?", "确认", "取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							focusPerson(mUser);
							HomeFocusFragment.mustRefresh = true;
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
						}
					});
		}
	}

	private void gotoEditActivity() {
		Intent intent = new Intent(this, EditPersonActivity.class);
		startActivity(intent);
	}

	private void bindListner() {
		ivMode.setOnClickListener(this);
		hideIvMode.setOnClickListener(this);
		userFocusReal.setOnClickListener(this);
		titleImageFocus.setOnClickListener(this);
		ivLetter.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		userIcon_rel.setOnClickListener(this);
		tvFans.setOnClickListener(this);
		fans_real.setOnClickListener(this);
		tvAttention.setOnClickListener(this);
		tvAttention_real.setOnClickListener(this);
	}

	private void focusPerson(final User loginUser) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// uid is the logged-in follower, ruid the profile shown; opt is chosen from the current
		// isFocus.
		params.add(new BasicNameValuePair("uid", BaseApplication.getInstance()
				.getmUser().getUid()));
		params.add(new BasicNameValuePair("ruid", uid));
		params.add(new BasicNameValuePair("name", BaseApplication.getInstance()
				.getmUser().getNick()));

		if (!isFocus) {
			params.add(new BasicNameValuePair("opt", "1")); // 关注
		} else {
			params.add(new BasicNameValuePair("opt", "0")); // 取消关注
		}
		NetWorkManager.getInstance().request(StringUtil.getTrackUrl(
				"https://www.app.example/api/user/user_index_recommend",trackInfo), params,
				new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean resp) {
						JSONObject object = JSONObject.parseObject(resp.data);
						String result = object.getString("result");
						// Icon and isFocus change only when the server answers "true"; any other
						// result leaves the state as it was.
						if (result.equals("true")) {
							if (isFocus) { // 已关注，取消关注
								ToastUtils.showAtCenter( getApplicationContext(),"您已取消关注!",Toast.LENGTH_SHORT);
								userFocusReal
										.setImageResource(R.drawable.person_focus);
								titleImageFocus
										.setImageResource(R.drawable.person_focus);
								isFocus = isFocus ? false : true;
							} else { // 关注
								ToastUtils.showAtCenter( getApplicationContext(),"关注成功!",Toast.LENGTH_SHORT);
								userFocusReal.setImageResource(R.drawable.person_focused);
								titleImageFocus.setImageResource(R.drawable.person_focused);
								isFocus = isFocus ? false : true;
							}
						}
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						ToastUtils.showAtCenter( PersonalCenterActivity.this,resp.getMsg(),Toast.LENGTH_SHORT);
					}
				});
	}


	private void camera() {
		// With EXTRA_OUTPUT the photo goes to tempfile and the result intent carries no image, so
		// the camera result handler reads tempfile.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(tempfile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	private void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	private void crop(Uri imageUri, Uri outUri) {

		// Asks a crop activity for a 160x160 square JPEG written to outUri rather than returned as
		// a bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");//可剪裁
		intent.putExtra("aspectX", 1);//宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_IMAGE_WIDTH);//输出的宽高
		intent.putExtra("outputY", CROP_IMAGE_HEIGHT);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true);  //face detection
		intent.putExtra("return-data", false);//Bitmap是否由return返回true
		intent.putExtra("output", outUri);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
				// Stale output is removed so the crop result check only sees a file written by
				// this crop.
				outfile.delete();
				Uri uri = data.getData();
				Uri adjoinfileUri = Uri.fromFile(outfile);
				crop(uri, adjoinfileUri);
			} else if (requestCode == PHOTO_REQUEST_CAREMA) {
				outfile.delete();
				Uri uri = Uri.fromFile(tempfile);
				Uri adjoinfileUri = Uri.fromFile(outfile);
				crop(uri, adjoinfileUri);
			} else if( requestCode == PHOTO_REQUEST_CUT) {
				Bitmap bm;
				try {
					// Upload only starts when the crop actually produced a readable file;
					// otherwise, nothing happens.
					if (requestCode == PHOTO_REQUEST_CUT && outfile.exists() && outfile.canRead()) {
						bm = NBSBitmapFactoryInstrumentation.decodeFile(outfile.getAbsolutePath());
						uploadIcon(bm);
					}
				} catch (Exception e) {
					// 有异常时直接返回不再进行读取.
					if(mUploadDialog!=null&&mUploadDialog.isShowing()) {
						mUploadDialog.dismiss();
					}
				}
			}
		}
	}
	private void uploadIcon(Bitmap bitmap) {
		// Non-cancellable progress dialog; every failure path and the final server response
		// dismiss it.
		mUploadDialog = new ProgressDialog(this);
		mUploadDialog.setCancelable(false);
		mUploadDialog.setMessage("正在上传，请稍后");
		mUploadDialog.show();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG at quality 100 into memory; the bytes go to the upload manager.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] bitmapdata = stream.toByteArray();
		new UploadFileManager.UploadFileManagerBuilder().setFileByteData(this,bitmapdata).setResultCallBack(new UploadFileManager.UploadFileManagerBuilder.ResultCallBack() {
			@Override
			public void callBackSuccess(String imageUrl) {
				// An empty image URL counts as failure, just like callBackFailed.
				if(!TextUtils.isEmpty(imageUrl)) {
					updateServiceUserIcon(imageUrl);
				} else {
					if(mUploadDialog!=null&&mUploadDialog.isShowing()) {
						mUploadDialog.dismiss();
					}
					ToastUtils.showAtCenter(PersonalCenterActivity.this, R.string.upload_icon_failed, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void callBackFailed(String failedMessage) {
				if(mUploadDialog!=null&&mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}
				ToastUtils.showAtCenter(PersonalCenterActivity.this, R.string.upload_icon_failed, Toast.LENGTH_SHORT);
			}
		}).build();
	}

	private void updateServiceUserIcon(final String imageUrl) {
		UploadParams uploadParams = new UploadParams.Builder().addParams("url",imageUrl).build();
		NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/user/update_user_icon",trackInfo),uploadParams, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {
				if(mUploadDialog!=null&&mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}
				JSONObject object = JSON.parseObject(resp.data);
				String s = object.getString("success");
				// The server reports success through a non-empty "success" value other than "0".
				if(!TextUtils.isEmpty(s)&&!s.equals("0")) {
					BaseApplication.getInstance().getmUser().setIcon(imageUrl);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							userIcon.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(imageUrl, PersonalCenterActivity.this)));
							userIcon_rel.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(imageUrl,PersonalCenterActivity.this)));
						}
					});
					// Persists the updated user, then posts a sticky event so this page and any
					// other subscriber refresh the avatar and profile.
					BaseApplication.getInstance().setmUser(BaseApplication.getInstance().getmUser(),JSONObject.toJSONString(BaseApplication.getInstance().getmUser()));
					EventBus.getDefault().postSticky(new UserModitfyEvent());
				} else {
					ToastUtils.showAtCenter(PersonalCenterActivity.this, R.string.upload_icon_failed, Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				if(mUploadDialog!=null&&mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}
				ToastUtils.showAtCenter(PersonalCenterActivity.this, R.string.upload_icon_failed, Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * 获取滑动距离
	 * @return
     */
	private int getScrollY(){
		// Estimates total scroll as the first child's offset above the top plus the recorded
		// heights of all earlier positions; positions never seen as the first child add 0.
		// Example: recorded heights 600 and 300, first visible position 2 with top -50 give 50+900
		// = 950.
		View c = customPullZoomListView.getPullRootView().getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = customPullZoomListView.getPullRootView().getFirstVisiblePosition();
		int top = c.getTop();
		int scrollY = -top;
		listViewItemHeights.put(customPullZoomListView.getPullRootView().getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < firstVisiblePosition; i++) {
			if (listViewItemHeights.get(i) != null) // 如果当前保存了第i项的高度
				scrollY += listViewItemHeights.get(i);
		}
		return scrollY;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key handling matches the title-bar back button: finish if MainActivity exists,
		// otherwise open it on tab 0.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(ViewUtil.isExsitMianActivity(this)){
				this.finish();
			}else {
				Intent intent = new Intent(this, MainActivity.class);
				if(BaseApplication.AppType) {
					intent.putExtra(MainActivity.TAB, 0);
				}else{
					intent.putExtra(MainActivity.TAB, 0);
				}
				startActivity(intent);
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
