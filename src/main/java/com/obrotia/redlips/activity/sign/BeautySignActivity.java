/*
 * Runs the daily check-in screen, which shows the check-in streak and lip counters, a strip of
 * recent edited pictures with a full-screen pager, and popups for the calendar, the seven-day gift
 * and sharing. Network callbacks parse JSON into fields such as signInfo, signTrack and
 * signHomeInfo, then post a code to the main-thread handler, which runs the next request or
 * redraws views. Start-up order matters: checkSign sets signSuccess before its message starts
 * getSignInfo, and updateDatas reads that flag. Sharing and downloading go through a permission
 * check, then a Glide bitmap load written to a temporary png at sharePath.
 */
package com.obrotia.redlips.activity.sign;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.sign.adapter.BeautyPathAdapter;
import com.obrotia.redlips.activity.sign.adapter.HotGoodsApapter;
import com.obrotia.redlips.activity.sign.data.CalendarDayInfo;
import com.obrotia.redlips.activity.sign.data.IsSignInfo;
import com.obrotia.redlips.activity.sign.data.MoreWelfare;
import com.obrotia.redlips.activity.sign.data.SignHomeInfo;
import com.obrotia.redlips.activity.sign.data.SignInfo;
import com.obrotia.redlips.activity.sign.data.SignTrack;
import com.obrotia.redlips.activity.sign.data.UpdateDaliySign;
import com.obrotia.redlips.activity.sign.view.BeautyImageView;
import com.obrotia.redlips.activity.sign.view.BeautySignPop;
import com.obrotia.redlips.activity.sign.view.HorSpaceItemDecoration;
import com.obrotia.redlips.activity.sign.view.SignTimeLine;
import com.obrotia.redlips.activity.sign.view.flakeview.FlakeView;
import com.obrotia.redlips.activity.sign.view.simplecalendar.SimpleCalendarNew;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.GoodsType;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.db.operate.RecommendThread;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ShareUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.NetworkErrorLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautySignActivity extends CheckLoginActivity implements View.OnClickListener{
    private String TAG = "BeautySignActivity";
    /**
     * Static handle to the live screen. It is set in onCreate and cleared in onDestroy only while
     * it still points to this instance, so tearing down an older screen does not clear a newer
     * one.
     */
    public static BeautySignActivity instance;

    public static ArrayList<Activity> activityList = new ArrayList<>();
    private LinearLayout beautySignLayout;
    private LinearLayout noBeautyPathLayout;
    private LinearLayout shareLayout;
    private LinearLayout beautyPathLayout;

    private LinearLayout popBackground;
    private BeautySignPop sharePop;
    private BeautySignPop beautyCalendarPop;
    private RelativeLayout giftLayout;//七天有礼弹框
    private TextView cannotOpenGift;//七天有礼不可以点击弹框
    private LinearLayout hasOpened;//七天有礼可以点击弹框
    private RelativeLayout netWorkLoadingLayout;
    private NetworkErrorLayout networkErrorLayout;
    private LinearLayout giftSmallLayout;
    private LinearLayout lyContent;
    private LinearLayout sevenDayGiftLayout;

    private ViewPager viewPager;
    private LinearLayout viewPagerLayout;
    /*需要显示的数据*/
    private TextView tvDescription;
    private TextView selectPicText;
    private TextView allLipNums;
    private TextView todayLipNums;
    private TextView signDays;
    private TextView giftDecs;
    private TextView tvRightMore;
    private TextView xhc_title_right;
    private TextView xhc_title_title;
    private ImageView ivRightArrow;
    private ImageView noPathImg1;//领取美妆空间的图片1
    private ImageView noPathImg2;//领取美妆空间的图片2
    ImageView imgGirl;
    private FlakeView flakeView;
    private LinearLayout selectPicLayout;
    private RecyclerView hotGoodsReccyclerView;
    /*红豆数增长动画*/
    private NumAnim anim1;
    private NumAnim anim2;
    private TextView allUnit;//万枚或枚单位
    private TextView todayUnit;//万枚或枚单位
    /**
     * Id of the pager track that was current when the share button was tapped. shareSuccess builds
     * its URL from it, and the download path leaves it unchanged.
     */
    private String id;
    /**
     * Path of the latest png written by loadPic. Every share target and save read it, and it is
     * deleted on the next load or in onDestroy unless isDeleted says save already removed it.
     */
    private String sharePath;
    LinearLayout layout;
    private LinearLayout moreWelfareLayout;
    private LinearLayout moreWelfareLayout1;

    private int screenWidth;

    /**
     * Today's count as of the previous updateDatas pass. It is zero until the first pass, so no
     * count-up runs on first load. Example: with 20 stored and the server now reporting 30, the
     * animation runs and 30 is stored.
     */
    private int todayNum;
    private TextView lipsNum;
    private SimpleCalendarNew calendar;
    private PopupWindow sevenDayGiftPop;
    private BeautyPathAdapter adapter;
    /**
     * Page size sent with the history request. It is also the threshold for the trailing "more"
     * tile, which is added when six or more tracks come back.
     */
    public static int LIMIT_COUNT = 6;
    private View rootview;
    /**
     * Drag origin for the pager touch listener. A value of zero or less means no drag is being
     * tracked, so the next ACTION_MOVE records a new origin; ACTION_UP resets it.
     */
    private float startX;
    /**
     * Index last reported by onPageSelected. The touch listener compares it with data.size()-1 to
     * detect overscroll past the last track.
     */
    private int currentPage;
    /**
     * Pixel threshold for the overscroll gesture. It applies to the raw finger distance in the
     * touch listener and to positionOffsetPixels when the arrow prompt flips.
     */
    private final int MAX_DISTANCE = 150;
    private final int DURATION = 200;//属性动画持续时间
    /**
     * Signed days for the calendar. getCaleandarInfo refills this list in place, and it is handed
     * to the calendar when its popup is first built.
     */
    private List<CalendarDayInfo.DayInfo> datas = new ArrayList<>();

    private SignInfo signInfo;
    private SignTrack signTrack;
    private IsSignInfo isSignInfo;
    /**
     * True when checkSign reports that this load did today's check-in. updateDatas uses it once
     * and resets it, so later refreshes take the plain display path.
     */
    private boolean signSuccess = false;
    /**
     * Whether the overscroll arrow is currently turned 180 degrees. This lets the rotation
     * animation run only when the state changes, not on every scroll callback.
     */
    private boolean isRotation = false;
    private SignHomeInfo signHomeInfo;
    private SignTimeLine signTimeLine;

    /**
     * Time of the latest onResume; count() measures time on the page from it.
     */
    private long start;
    private long time;

    private List<GoodsBean> hotGoodsDatas = new ArrayList<>();
    private List<MoreWelfare> moreWelfares = new ArrayList<>();
    HotGoodsApapter hotGoodsApapter;

    /**
     * Sticky main-thread EventBus subscriber, so an UpdateDaliySign posted before registration is
     * still delivered on register. It refetches home info and the first history page, which
     * redraws the strip through messages 1 and 2.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void updatePhotoListEvent(UpdateDaliySign event) {
        getSignHomeInfo();
        getSignHistory("", String.valueOf(LIMIT_COUNT));
    }

    /**
     * Built during field initialization on the main thread, so each case runs on the UI thread.
     * The codes chain: 4 fetches sign info and the calendar, sign info then posts 3, home info
     * posts 1, and case 1 fetches history, which posts 2.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://获取首页信息成功
                    // History is requested only after home info arrives, because
                    // setBeautyTrackStatus falls back to signHomeInfo.guide when there are no
                    // tracks.
                    getSignHistory("", String.valueOf(LIMIT_COUNT));
                    updateUI();
                    break;
                case 2://获取最近修图记录
                    setBeautyTrackStatus();
                    break;
                // Sign info has arrived, so the loading and error overlays are removed before
                // updateDatas redraws the counters and the timeline.
                case 3:
                    netWorkLoadingLayout.setVisibility(View.GONE);
                    if (networkErrorLayout.getVisibility()!= View.GONE){
                        networkErrorLayout.setVisibility(View.GONE);
                    }
                    updateDatas();
                    break;
                case 4:
                    getSignInfo();
                    getCaleandarInfo();
                    break;
                case 6:
                    // Slides the share bar back in. This is posted 200 ms after a pager touch
                    // ends, because ACTION_MOVE hides the bar during a swipe.
                    shareLayout.setVisibility(View.VISIBLE);
                    Animation animDown = AnimationUtils.loadAnimation(BeautySignActivity.this, R.anim.anim_up);
                    shareLayout.startAnimation(animDown);
                    break;
                case 7://红豆动画，接口请求后2s加载
                    // The bundle carries the gift text and the reward count that updateDatas read
                    // from the matching promotion entry.
                    String desc = msg.getData().getString("desc");
                    int reward = msg.getData().getInt("reward");
                    giftDecs.setText(desc);
                    giftLayout.setVisibility(View.VISIBLE);
                    initSevenDayAnim(reward);
                    break;
                default:
                    break;
            }
        }
    };
    /*viewpager滑动到最后一张时跳转到每日修图包界面*/
    boolean isJump = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_sign);
        instance = this;
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        wx_appId = Constants.APP_ID;
        // The share API handles are created here: api for the wechat targets, mTencent for QQ and
        // mWeiboShareAPI for sina. onClick passes them to ShareUtils.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), wx_appId, false);
        // 将该app注册到微信
        api.registerApp(wx_appId);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, SINA_APP_KEY);
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

        // Registered before any request so a pending sticky event is delivered at once; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        screenWidth = Util.getScreenWidth(this);
        // The window's decor view. It serves only as the parent argument
        // for the popups' showAtLocation.
        rootview = getWindow().getDecorView();
        initViews();
        xhc_title_right.setText("规则");

        xhc_title_title.setText("变美空间");
        // The four start-up fetches run independently. checkSign leads the sign-info chain so that
        // signSuccess is known before updateDatas runs.
        checkSign();
        getSignHomeInfo();
        requestNormalPro();
        getMoreWelfare();

        // Horizontal hot-goods list with a 6 dp gap between items. The adapter is built over
        // hotGoodsDatas, which requestNormalPro fills later.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotGoodsReccyclerView.setLayoutManager(manager);
        int space = Util.dipToPX(this, 6);
        hotGoodsReccyclerView.addItemDecoration(new HorSpaceItemDecoration(space));
        hotGoodsApapter = new HotGoodsApapter(this, hotGoodsDatas);
        hotGoodsReccyclerView.setAdapter(hotGoodsApapter);
        /*七天小红豆打卡完成回调*/
        signTimeLine.setFinishedListener(new SignTimeLine.OnFinishedListener() {
            @Override
            public void onFinished() {
                // The counters count up only after the timeline finishes its own animation.
                startLipsNumAnim();
            }
        });
        /*点击小宝箱回调*/
        signTimeLine.setOnSevenDayListener(new SignTimeLine.OnSevenDayClickListener() {
            @Override
            public void onClick() {
                PushLogUtils.PostSignUrl("view=beautySign&action=click&info=sevenGift");
                // The popup is built on the first tap, and its opened or locked state is decided
                // from signInfo at that moment.
                if (sevenDayGiftPop == null) {
                    initSevenDayLipsNumPop();
                }
                sevenDayGiftPop.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                showPopBackground();
            }
        });
        /*七天小红豆弹窗宽高缩放*/
        ViewGroup.LayoutParams params = sevenDayGiftLayout.getLayoutParams();
        // Gift card scaled from a 750-wide design. On a 1080 screen the width is 1080*460/750 =
        // 662 and the height is 662*600/460 = 863, which keeps the 460:600 ratio.
        params.width = screenWidth*460/750;
        params.height = params.width*600/460;
        sevenDayGiftLayout.setLayoutParams(params);
        // The top margin is a tenth of the screen width. On a 1080 screen the image is 411 wide
        // and 411*272/286 = 390 high.
        LinearLayout.LayoutParams girlParams = (LinearLayout.LayoutParams) imgGirl.getLayoutParams();
        girlParams.topMargin = (int) (screenWidth*0.1);
        girlParams.width = screenWidth*286/750;
        girlParams.height = girlParams.width*272/286;
        imgGirl.setLayoutParams(girlParams);

        // The full-screen pager is 80% of the screen width at a 2:3 ratio, for example 864 by 1296
        // on a 1080 screen.
        ViewGroup.LayoutParams beautyPathLayoutParams = viewPager.getLayoutParams();
        beautyPathLayoutParams.width = (int) (screenWidth*0.8);
        beautyPathLayoutParams.height = (int) (beautyPathLayoutParams.width*1.5);
        viewPager.setLayoutParams(beautyPathLayoutParams);
        /*在最后一页继续左划超过阈值时拦截事件，抬起后跳转每日修图包*/
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Any drag hides the share bar with a slide-down; ACTION_UP posts message
                        // 6 to bring it back.
                        if (shareLayout.getVisibility()!=View.INVISIBLE){
                            Animation animUp = AnimationUtils.loadAnimation(BeautySignActivity.this, R.anim.anim_down);
                            shareLayout.startAnimation(animUp);
                            shareLayout.setVisibility(View.INVISIBLE);
                        }
                        /*初次移动，记录x坐标*/
                        if (startX <= 0) {
                            startX = event.getX();
                        }

                        // On the last track, once the finger has moved more than MAX_DISTANCE to
                        // the left, returning true consumes the move so the ViewPager's own
                        // handling never receives it.
                        if (currentPage == signTrack.data.size()-1 && (startX - event.getX()) > MAX_DISTANCE){
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (shareLayout.getVisibility()!=View.VISIBLE){
                            handler.sendEmptyMessageDelayed(6, 200);
                        }
                        // Releasing past the threshold on the last track closes the overlay and
                        // opens the daily page. Example: a drag from x=900 to x=700 covers 200 px
                        // and qualifies.
                        if (currentPage == signTrack.data.size()-1 && (startX - event.getX()) > MAX_DISTANCE){
                            if (viewPagerLayout.getVisibility()!= View.GONE){
                                viewPagerLayout.setVisibility(View.GONE);
                            }
                            gotoDaliySign();
                        }
                        startX = 0;//还原
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This applies only while scrolling off the last track. The next child holds the
                // arrow and two prompt characters, which switch between "slide" and "release" when
                // the offset crosses MAX_DISTANCE.
                if (position == signTrack.data.size()-1 && viewPager.getChildAt(position + 1)!= null){
                    ImageView img = (ImageView) viewPager.getChildAt(position + 1).findViewById(R.id.img);
                    TextView tv1 = (TextView) viewPager.getChildAt(position + 1).findViewById(R.id.tv1);
                    TextView tv2 = (TextView) viewPager.getChildAt(position + 1).findViewById(R.id.tv2);
                    if (img != null) {
                        if (positionOffsetPixels >= MAX_DISTANCE )  {
                            tv1.setText("松");
                            tv2.setText("开");
                            if (!isRotation){
                                // The turn to 180 degrees runs once on entering the release state,
                                // and the reverse turn runs once on leaving it.
                                ObjectAnimator animator = ObjectAnimator.ofFloat(img, "rotation", 0f, 180f);
                                animator.setDuration(200);
                                animator.start();
                            }
                            isRotation = true;
                        }else{
                            tv1.setText("滑");
                            tv2.setText("动");
                            if (isRotation){
                                ObjectAnimator animator = ObjectAnimator.ofFloat(img, "rotation", -180f, 0f);
                                animator.setDuration(200);
                                animator.start();
                            }
                            isRotation = false;
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Landing on index data.size(), one past the last track, also opens the daily
                // page. A selection made by showBeautyPath is exempt because it clears isJump, and
                // the flag is restored after every selection.
                if (isJump && position == signTrack.data.size() && viewPagerLayout.getVisibility()!= View.GONE) {
                    viewPagerLayout.setVisibility(View.GONE);
                    gotoDaliySign();
                }
                isJump = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }



    /**
     * 初始化控件
     */
    private void initViews() {
        allUnit = (TextView) findViewById(R.id.allUnit);
        todayUnit = (TextView) findViewById(R.id.todayUnit);
        netWorkLoadingLayout = (RelativeLayout) findViewById(R.id.netWorkLoadingLayout);
        networkErrorLayout = (NetworkErrorLayout) findViewById(R.id.network_error_layout);
        // Retry reruns the two start-up entry points, and the rest of the chain follows through
        // the handler.
        networkErrorLayout.setLister(new NetworkErrorLayout.RefreshLister() {
            @Override
            public void netErrorRefresh() {
                checkSign();
                getSignHomeInfo();
            }
        });
        viewPagerLayout = (LinearLayout) findViewById(R.id.viewPagerLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        noPathImg1 = (ImageView) findViewById(R.id.noPathImg1);
        noPathImg2 = (ImageView) findViewById(R.id.noPathImg2);
        noBeautyPathLayout = (LinearLayout) findViewById(R.id.noBeautyPathLayout);
        beautySignLayout = (LinearLayout) findViewById(R.id.beautySignLayout);
        selectPicText = (TextView) findViewById(R.id.selectPicText);
        selectPicLayout = (LinearLayout) findViewById(R.id.selectPicLayout);
        allLipNums = (TextView) findViewById(R.id.allLipNums);
        todayLipNums = (TextView) findViewById(R.id.todayLipNums);
        signDays = (TextView) findViewById(R.id.signDays);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        xhc_title_right = (TextView) findViewById(R.id.xhc_title_right_btn);
        xhc_title_title = (TextView) findViewById(R.id.xhc_title_title);

        beautyPathLayout = (LinearLayout) findViewById(R.id.beautyPathLayout);
        signTimeLine = (SignTimeLine) findViewById(R.id.signTimeLine);

        popBackground = (LinearLayout) findViewById(R.id.popBackground);
        lyContent = (LinearLayout) findViewById(R.id.ly_content);
        giftDecs = (TextView) findViewById(R.id.giftDecs);
        imgGirl = (ImageView) findViewById(R.id.imgGirl);
        lipsNum = (TextView) findViewById(R.id.lipsNum);
        layout = (LinearLayout) findViewById(R.id.layout);
        giftLayout = (RelativeLayout) findViewById(R.id.giftLayout);
        sevenDayGiftLayout = (LinearLayout) findViewById(R.id.layout);
        giftSmallLayout = (LinearLayout) findViewById(R.id.giftSmallLayout);
        tvRightMore = (TextView) findViewById(R.id.tvRightMore);
        ivRightArrow = (ImageView) findViewById(R.id.ivRightArrow);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        hotGoodsReccyclerView = (RecyclerView) findViewById(R.id.hotGoods);
        moreWelfareLayout1 = (LinearLayout) findViewById(R.id.moreWelfare1);
        moreWelfareLayout = (LinearLayout) findViewById(R.id.moreWelfare);

        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.giftLayout).setOnClickListener(this);
        findViewById(R.id.closeGift).setOnClickListener(this);
        findViewById(R.id.moreHotGoods).setOnClickListener(this);
        findViewById(R.id.gotoCalendar).setOnClickListener(this);
        findViewById(R.id.signDaysLayout).setOnClickListener(this);
        findViewById(R.id.allLipNumsLayout).setOnClickListener(this);
        findViewById(R.id.todayLipNumsLayout).setOnClickListener(this);
        findViewById(R.id.xhc_title_left_btn).setOnClickListener(this);
        viewPager.setOnClickListener(this);
        noPathImg1.setOnClickListener(this);
        noPathImg2.setOnClickListener(this);
        tvRightMore.setOnClickListener(this);
        ivRightArrow.setOnClickListener(this);
        // onClick has no branch for the dim layer's id, so taps on it are absorbed with no action.
        popBackground.setOnClickListener(this);
        selectPicLayout.setOnClickListener(this);
        xhc_title_right.setOnClickListener(this);
        viewPagerLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                PushLogUtils.PostSignUrl("view=beautySign&action=share&info=save");
                checkPerssionIndex(false);
                break;
            case R.id.share:
                // The current track id is stored for shareSuccess before the permission request.
                // The image itself is loaded only after permission is granted.
                id = signTrack.data.get(viewPager.getCurrentItem()).id;
                checkPerssionIndex(true);
                break;
            case R.id.xhc_title_right_btn:
                // The rules page stays closed until home info has loaded.
                if (signHomeInfo == null) {
                    return;
                }
                Intent intent = new Intent(BeautySignActivity.this, BannerActivity.class);
                intent.putExtra(BannerActivity.isZhuan, -1);
                intent.putExtra("urlViewPager", XhcConstant.lipsRule);
                startActivity(intent);
                break;
            case R.id.signDaysLayout:
            case R.id.gotoCalendar://日历页面
                PushLogUtils.PostSignUrl("view=beautySign&action=click&info=calendar");
                // The calendar needs signInfo.series_day, so it stays closed until sign info has
                // loaded; the popup is created once and then reused.
                if (signInfo == null) {
                    return;
                }
                if (beautyCalendarPop == null) {
                    initCalendarPop();
                }
                showPopBackground();
                beautyCalendarPop.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.allLipNumsLayout://总红豆数
                if (signInfo == null) {
                    return;
                }
                goToAllRedLipsActivity(AllRedLipsActivity.TYPE_DEFFAULT);

                break;
            case R.id.todayLipNumsLayout://当日红豆数
                if (signInfo == null) {
                    return;
                }
                intent = new Intent(this, TodayLipsActivity.class);
                intent.putExtra("todayNum", todayNum);
                startActivity(intent);
                break;
            case R.id.tvRightMore:
            case R.id.ivRightArrow:
                gotoDaliySign();
                break;
            case R.id.share_action_sheet_wechat:
                // currentShareType is set only for the wechat and timeline targets, while the QQ
                // targets report back through qqShareListener.
                ShareBaseActivity.currentShareType = 3;
                ShareUtils.sharePicToWechat(this,api,sharePath);
                PushLogUtils.PostSignUrl("view=beautySign&action=share&info=wechat");
                break;
            case R.id.share_action_sheet_timeline:
                ShareBaseActivity.currentShareType = 4;
                PushLogUtils.PostSignUrl("view=beautySign&action=share&info=wechatline");
                ShareUtils.sharePicToTimeline(this,api,sharePath);
                break;
            case R.id.share_action_sheet_sina:
                PushLogUtils.PostSignUrl("view=beautySign&action=share&info=weibo");
                ShareUtils.sharePicToSina(this,sharePath,mWeiboShareAPI);
                break;
            case R.id.share_action_sheet_qq:
                PushLogUtils.PostSignUrl("view=beautySign&action=share&info=qq");
                ShareUtils.sharePicToQQ(this,mTencent,qqShareListener,sharePath);
                break;
            case R.id.share_action_sheet_qzone:
                PushLogUtils.PostSignUrl("view=beautySign&action=share&info=qzone");
                ShareUtils.sharePicToQzone(this,mTencent,qqShareListener,sharePath);
                break;
            case R.id.closePop:
                sevenDayGiftPop.dismiss();
                break;
            case R.id.closeGift:
                // Stops the flake rain, hides the gift card and starts the counter animation, as
                // the timeline's finish listener does.
                flakeView.pause();
                giftLayout.setVisibility(View.GONE);
                startLipsNumAnim();
                break;
            case R.id.viewPagerLayout:
                viewPagerLayout.setVisibility(View.GONE);
                break;
            case R.id.selectPicLayout://选择模板
                startActivity(new Intent(BeautySignActivity.this, SelectTemplateActivity.class));
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);

                break;
            case R.id.noPathImg1://从美妆空间跳转其它应用
                if (signHomeInfo==null){
                    return;
                }
                // The two fixed images map to the first and second guide entries.
                JumpUtil.JumpPlatfrom(this, signHomeInfo.guide.get(0).url);
                break;
            case R.id.noPathImg2://从美妆空间跳转其它应用
                if (signHomeInfo==null){
                    return;
                }
                JumpUtil.JumpPlatfrom(this, signHomeInfo.guide.get(1).url);
                break;
            case R.id.moreHotGoods:
                if (signInfo==null){
                    return;
                }
                goToAllRedLipsActivity(AllRedLipsActivity.TYPE_PRODUCT);
                break;
            case R.id.xhc_title_left_btn:
                this.finish();
                break;
        }

    }

    /**
     * Every caller checks signInfo first. This passes the total, today's count and the section to
     * open.
     */
    private void goToAllRedLipsActivity(int type) {
        Intent intent1 = new Intent(this, AllRedLipsActivity.class);
        intent1.putExtra("allLipsNum", signInfo.total);
        intent1.putExtra("todayNum", signInfo.today_total);
        intent1.putExtra("jumpType", type);
        startActivity(intent1);
        overridePendingTransition(R.anim.popup_in, R.anim.popup_out);
    }

    /**
     * Builds the calendar popup from pop_calendar with the current signed days and streak, and
     * dismissing it fades out the dim layer. onClick calls this only while beautyCalendarPop is
     * null, so later opens show the values set on the first open.
     */
    private void initCalendarPop() {
        View contentView = null;
        if (calendar==null){
            contentView = LayoutInflater.from(this).inflate(R.layout.pop_calendar, null);
            calendar = (SimpleCalendarNew) contentView.findViewById(R.id.activity_lucky_draw_calendar);
        }
        calendar.setSignedDays(datas);
        calendar.setSignCount(signInfo.series_day);

        beautyCalendarPop = new BeautySignPop(this, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        beautyCalendarPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hidePopBackground();
            }
        });
    }


    private void initSevenDayLipsNumPop() {//七天有礼弹框
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_seven_day_gift, null);
        // The popup is 80% of the screen wide and as tall as its content.
        sevenDayGiftPop = new PopupWindow(contentView, (int) (screenWidth*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        sevenDayGiftPop.setAnimationStyle(R.style.popwin_anim_seven_day_gift);

        cannotOpenGift = (TextView) contentView.findViewById(R.id.cannotOpenGift);
        hasOpened = (LinearLayout) contentView.findViewById(R.id.hasOpened);
        contentView.findViewById(R.id.closePop).setOnClickListener(this);

        // The opened view shows when the streak is a multiple of seven. For example, 14 shows
        // opened and 15 shows locked; a missing signInfo shows locked.
        if (signInfo != null && signInfo.series_day % 7 == 0) {
            cannotOpenGift.setVisibility(View.GONE);
            hasOpened.setVisibility(View.VISIBLE);
        } else {
            cannotOpenGift.setVisibility(View.VISIBLE);
            hasOpened.setVisibility(View.GONE);
        }
        sevenDayGiftPop.setOnDismissListener(popDismisListener);
    }

    /**
     * 设置最近修图记录图片
     */
    private void setBeautyTrackStatus() {//最近修图记录
        // Cleared first so that repeated calls from event refreshes or retries do not stack
        // duplicate items.
        beautyPathLayout.removeAllViews();
        if (signTrack==null){
            ToastUtils.showAtCenter(this,"数据加载失败");
            return;
        }
        int padding = beautyPathLayout.getLeft();
        int margin = Util.dipToPX(BeautySignActivity.this, 3);

        // There are three outcomes. With tracks, thumbnails are shown and the pager is filled.
        // With no tracks but guide entries, guide images are shown and the header link is
        // disabled. With neither, the strip is left empty.
        if (signTrack != null && signTrack.data != null && signTrack.data.size() > 0) {// 当用户修图的时候
            ivRightArrow.setVisibility(View.VISIBLE);
            tvRightMore.setClickable(true);
            tvRightMore.setText("进去看看");
            tvRightMore.setTextColor(Color.parseColor("#191919"));
            beautySignLayout.setVisibility(View.VISIBLE);
            noBeautyPathLayout.setVisibility(View.GONE);
            for (int i = 0; i < signTrack.data.size(); i++) {
                final SignTrack.SelfPicInfo selfPicInfo = signTrack.data.get(i);
                View item = LayoutInflater.from(BeautySignActivity.this).inflate(R.layout.item_beauty_track, null);
                RelativeLayout layout = (RelativeLayout) item.findViewById(R.id.signPicLayout);//(2/7)*1.5
                BeautyImageView previewEffectView = (BeautyImageView) item.findViewById(R.id.previewEffectView);
                TextView signDate = (TextView) item.findViewById(R.id.signDate);
                // Shows create_date without its first five characters.
                signDate.setText(signTrack.data.get(i).create_date.substring(5));
                // The index is stored on the view so the click handler below opens the pager at
                // this track.
                previewEffectView.setPosition(i);
                //margin*5表示7张图之间的空白区域
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                // padding is the strip's left offset in its parent at call time. Example:
                // screenWidth 1080, padding 30 and margin 9 give (1080-30-45)*2/7 = 287 wide and
                // 430 high.
                params.width = (screenWidth -padding-margin*5)*2/7;
                params.height = (int) (params.width*1.5);
                params.rightMargin = margin;
                layout.setLayoutParams(params);

                ViewGroup.LayoutParams params1 = previewEffectView.getLayoutParams();
                params1.width = (screenWidth - padding-margin*5)*2/7;
                params1.height = (int) (params1.width *1.5);
                previewEffectView.setLayoutParams(params1);

                previewEffectView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                try {
                    if (!isFinishing()) {
                        Glide.with(BeautySignActivity.this)
                                .load(PictureUtils.getBigtUrl(selfPicInfo.img_url, BeautySignActivity.this))
                                .into(previewEffectView);
                    }
                } catch (Exception e) {
                    Logger.t(TAG).e(e.toString());
                }

                previewEffectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBeautyPath(previewEffectView.getPosition());
                    }
                });
                beautyPathLayout.addView(item);
            }

            // With LIMIT_COUNT or more tracks, a "more" tile is appended that opens the daily
            // page. It is as tall as a thumbnail and 112/315 of that height wide; with the numbers
            // above that is 430 high and 153 wide.
            if (signTrack.data.size()>=LIMIT_COUNT){
                ImageView more = new ImageView(this);
                more.setScaleType(ImageView.ScaleType.CENTER_CROP);
                more.setImageResource(R.drawable.click_more );
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((screenWidth -padding-margin*5)*2/7*1.5));
                params.height = (int) ((screenWidth -padding-margin*5)*2/7*1.5);
                params.width = (int) ((screenWidth -padding-margin*5)*2/7*1.5*112/315);
                more.setLayoutParams(params);

                more.setOnClickListener(new View.OnClickListener() { //点击查看更多
                    @Override
                    public void onClick(View v) {
                        gotoDaliySign();
                    }
                });
                beautyPathLayout.addView(more);
            }

            // Pages are 30 px apart, and up to six pages on each side of the current one stay
            // alive. A new adapter over signTrack.data is built on each call.
            viewPager.setPageMargin(30);
            viewPager.setOffscreenPageLimit(6);
            List<SignTrack.SelfPicInfo> list = signTrack.data;
            adapter = new BeautyPathAdapter(list,BeautySignActivity.this);
            viewPager.setAdapter(adapter);
        } else if (signHomeInfo!=null && signHomeInfo.guide != null) {// 当用户没有修图
            beautySignLayout.setVisibility(View.VISIBLE);
            noBeautyPathLayout.setVisibility(View.GONE);
            ivRightArrow.setVisibility(View.INVISIBLE);
            tvRightMore.setClickable(false);
            tvRightMore.setText("未开启");
            tvRightMore.setTextColor(Color.parseColor("#aaaaaa"));
            int size = signHomeInfo.guide.size();
            for (int i = 0; i < size; i++) {
                ImageView img = new ImageView(this);
                int margin3 = Util.dipToPX(BeautySignActivity.this, 10);
                // Guide images are square at (screenWidth - 6*margin3)/2, for example 450 px on a
                // 1080 screen with a 30 px margin3.
                int width = (screenWidth -5*margin3-margin3)/2;
                int height = (screenWidth -5*margin3-margin3)/2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.rightMargin = margin3;
                img.setLayoutParams(params);

                try {
                    if (!isFinishing()) {
                        Glide.with(BeautySignActivity.this)
                                .load(PictureUtils.getBigtUrl(signHomeInfo.guide.get(i).bg_img_url, BeautySignActivity.this))
                                .into(img);
                    }
                } catch (Exception e) {
                    Logger.t(TAG).e(e.toString());
                }
                final String url = signHomeInfo.guide.get(i).url;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.JumpPlatfrom(BeautySignActivity.this,url);
                    }
                });
                beautyPathLayout.addView(img);
            }
        }
        // If today's picture is already made, the template picker is disabled and the cannotSignBg
        // cover is shown.
        if (signTrack!=null && signTrack.is_dailypic_today) {
            selectPicLayout.setClickable(false);
            findViewById(R.id.cannotSignBg).setVisibility(View.VISIBLE);
        } else {
            selectPicLayout.setClickable(true);
            findViewById(R.id.cannotSignBg).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full-screen pager at the tapped track. isJump is cleared first so the resulting
     * onPageSelected is not treated as an overscroll jump.
     */
    private void showBeautyPath(int position) {
        isJump = false;
        viewPagerLayout.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(position);

    }


    /**
     * Reads signHomeInfo, which handler case 1 reaches only after a successful parse.
     */
    private void updateUI() {
        tvDescription.setText(signHomeInfo.btn_description);
        selectPicText.setText(signHomeInfo.btn_title);
    }


    private void updateDatas() {
        if (signInfo != null) {
        } else {
            return;
        }
        // Copies the server total into the app's main user as a string.
        BaseApplication.getInstance().getMainUser().red = String.valueOf(signInfo.total);
        if (signSuccess) {
            // After a fresh check-in, the total shows the pre-today value until startLipsNumAnim
            // redraws it. Example: a total of 500 with 30 today shows 470.
            allLipNums.setText(String.valueOf(signInfo.total - signInfo.today_total));
            // When the streak is a multiple of seven, the first day-7 LIPSTICK_GIFT promotion
            // posts message 7 after 2000 ms. Only that first match is posted.
            if (signInfo.series_day % 7 == 0) {
                for (int i = 0; i < signInfo.promotion_list.size(); i++) {
                    final SignInfo.Reward reward = signInfo.promotion_list.get(i);
                    if (reward.day == 7 && reward.type.equals("LIPSTICK_GIFT")) {
                        Message msg = handler.obtainMessage();
                        Bundle args = new Bundle();
                        args.putInt("reward", signInfo.promotion_list.get(i).reward);
                        args.putString("desc", reward.desc);
                        msg.setData(args);
                        msg.what = 7;
                        handler.sendMessageDelayed(msg, 2000);
                        break;
                    }
                }
            }
        }
        // The timeline position is the day within the current seven-day cycle: a streak of 9 gives
        // 2, and a streak of 14 gives 0.
        signTimeLine.setPostion(signInfo.series_day % 7, signSuccess);
        signDays.setText(String.valueOf(signInfo.series_day));

        // After a fresh check-in, the counters are left to the timeline and gift animations and
        // the flag is consumed. Otherwise counts are drawn at once and animated only when a
        // non-zero earlier count has changed.
        if (signSuccess) {
            signSuccess = false;
        } else {
            showTodayLips();
            showTotalLips();

            if (todayNum != 0 && todayNum != signInfo.today_total) {
                startLipsNumAnim();
            }
        }

        todayNum = signInfo.today_total;
    }

    /* 红豆随着每天打卡数据增长 */
    private void startLipsNumAnim() {
        // Both animators are built on every call, with the current targets.
        anim1 = new NumAnim(todayLipNums, signInfo.today_total);
        anim2 = new NumAnim(allLipNums, signInfo.total);
        // Counts animate only below 10000; larger values are shown at once in the 万 format.
        // Today's animation runs first and its finish listener starts the total. If today is
        // already 10000 or more, the total starts directly, and each finish listener redraws the
        // final formatted text.
        if (signInfo.today_total < 10000) {
            anim1.startAnim(500);
        } else {
            showTodayLips();
            if (signInfo.total < 10000) {
                anim2.startAnim(500);
            } else {
                showTotalLips();
            }
        }
        anim1.setOnFinishedListener(new NumAnim.OnFinishedListener() {
            @Override
            public void onFinished() {
                showTodayLips();
                if (signInfo.total < 10000) {
                    anim2.startAnim(500);
                } else {
                    showTotalLips();
                }
            }
        });
        anim2.setOnFinishedListener(new NumAnim.OnFinishedListener() {
            @Override
            public void onFinished() {
                showTotalLips();
            }
        });

    }

    /**
     * Values of 10000 or more are shown in units of 万 (ten thousand) with one truncated decimal:
     * 12345 gives "1.2" and 19999 gives "1.9". Smaller values are shown whole with the single-unit
     * label.
     */
    private void showTodayLips() {
        int today_total = signInfo.today_total;
        if (today_total >= 10000) {
            int integerPart = today_total / 10000;//整数部分
            int decimalPart = today_total % 10000 / 1000;//小数部分
            todayLipNums.setText(integerPart + "." + decimalPart);
            todayUnit.setText(" 万枚");
        } else {
            todayLipNums.setText(String.valueOf(today_total));
            todayUnit.setText(" 枚");
        }
    }

    /**
     * Same formatting rule as showTodayLips, applied to the total: 23456 shows "2.3" with the 万
     * label.
     */
    private void showTotalLips() {
        int total = signInfo.total;
        if (total >= 10000) {
            int integerPart = total / 10000;//整数部分
            int decimalPart = total % 10000 / 1000;//小数部分
            allLipNums.setText(integerPart + "." + decimalPart);
            allUnit.setText(" 万枚");
        } else {
            allLipNums.setText(String.valueOf(total));
            allUnit.setText(" 枚");

        }
    }

    /**
     * Does nothing on an empty list. Otherwise it reveals the section and appends one full-width
     * image per entry, each opening its jump_url. All images share one LayoutParams with a 20 dp
     * right margin and a 10 dp bottom margin.
     */
    private void initMoreWelfares() {//更多福利
        if (moreWelfares == null || moreWelfares.size() <= 0) {
            return;
        }
        moreWelfareLayout1.setVisibility(View.VISIBLE);
        int padding = Util.dipToPX(BeautySignActivity.this, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = padding*2;
        params.bottomMargin = padding;
        for (int i = 0; i < moreWelfares.size(); i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(params);

            try {
                if (!isFinishing()) {
                    Glide.with(BeautySignActivity.this)
                            .load(PictureUtils.getBigtUrl(moreWelfares.get(i).image, BeautySignActivity.this))
                            .into(img);
                }
            } catch (Exception e) {
                Logger.t(TAG).e(e.toString());
            }
            final String jumpUrl = moreWelfares.get(i).jump_url;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.JumpPlatfrom(BeautySignActivity.this, jumpUrl);
                }
            });
            moreWelfareLayout.addView(img);
        }
    }


    /**
     * 获得日历的打卡信息
     */
    private void getCaleandarInfo() {
        // On success the contents of datas are replaced in place; on failure they are kept.
        NetWorkManager.getInstance().request("https://napi.app.example/v2/lipstick/month_flag", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);
                CalendarDayInfo info = JSON.parseObject(bean.data,CalendarDayInfo.class);
                datas.clear();
                datas.addAll(info.list);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
            }
        });
    }

    /**
     * 获取首页信息
     */
    private void getSignHomeInfo() {
        // A failure is ignored, so history is never requested and the strip stays unfilled until a
        // retry or an event refresh.
        NetWorkManager.getInstance().request("https://napi.app.example/dailypic/home", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);
                signHomeInfo = JSON.parseObject(bean.data,SignHomeInfo.class);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
            }
        });
    }

    /**
     * 获取最近修图记录
     */
    private void getSignHistory(String currentIndex, String limitIndex) {
        // cursor and page fill the placeholders in the URL template; every caller passes an empty
        // cursor and LIMIT_COUNT. A failure only logs, and signTrack keeps its previous value.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("cursor", currentIndex));
        list.add(new BasicNameValuePair("page", limitIndex));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app.example/dailypic/history?cursor={cursor}&page={page}", list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);

                signTrack = JSON.parseObject(bean.data, SignTrack.class);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG).d(bean.getMsg());

            }
        });
    }

    /**
     * 检测是否签到了
     */
    private void checkSign() {
        // Message 4 is sent whether or not the check-in happened, which starts the sign-info and
        // calendar fetches. On failure the loading view is replaced by the error view, whose retry
        // calls this again.
        NetWorkManager.getInstance().request("https://napi.app.example/v2/lipstick/check_in", null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);

                isSignInfo = JSON.parseObject(bean.data, IsSignInfo.class);
                signSuccess = isSignInfo.check_in;
                handler.sendEmptyMessage(4);
                if (signSuccess) {
                    ToastUtils.showAtCenter(BeautySignActivity.this, "成功打卡");
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG + ": checkSign").d(bean.getMsg());
                netWorkLoadingLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * 得到签到信息
     */
    private void getSignInfo() {
        // Called from message 4 and from every onResume after the first. Success posts 3, and
        // failure shows the error view.
        NetWorkManager.getInstance().request("https://napi.app.example/v2/lipstick/info", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);

                signInfo = JSON.parseObject(bean.data, SignInfo.class);
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG + ": checkSign").d(bean.getMsg());
                netWorkLoadingLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * 跳转到每日修图界面
     */
    private void gotoDaliySign() {//跳转每日修图包
        // The daily page needs signTrack.user_register_day_count, so nothing opens before history
        // has loaded.
        if (signTrack==null){
            return;
        }
        Intent intent = new Intent(BeautySignActivity.this, DayliySignActivity.class);
        intent.putExtra("totalDay", signTrack.user_register_day_count);
        startActivity(intent);
        if (viewPagerLayout.getVisibility()!= View.GONE){
            viewPagerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the track overlay; the screen closes only when the overlay is already
        // gone.
        if (viewPagerLayout.getVisibility() != View.GONE) {
            viewPagerLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // flakeView exists only after a gift display has run, hence the null check.
        if (flakeView != null) {
            flakeView.pause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        start = System.currentTimeMillis();
        // The first resume follows onCreate, whose checkSign chain already fetches sign info.
        // Later resumes refresh the counts, and updateDatas may animate a changed today count.
        if (!isFirstResume) {
            getSignInfo();
        }
        isFirstResume = false;
    }

    boolean isFirstResume = true;
    boolean isDeleted = false;

    @Override
    protected void onDestroy() {
        // Drops pending delayed messages, such as the share-bar return and the gift display, so
        // they do not touch views after teardown.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        // Deletes the temporary share png unless save has already removed it.
        if (!isDeleted) {
            FileUtil.deleteFile(sharePath);
        }
        super.onDestroy();
    }

    /*红豆雨动画*/
    Handler handlerRain = new Handler();
    /**
     * Each tick resumes the flake view if it is paused, adds 25 flakes and reposts itself 200 ms
     * later. Once getNumFlakes reports more than 100, the pending repost is removed and the ticks
     * end.
     */
    Runnable runnableRain = new Runnable() {
        @Override
        public void run() {
            if (!flakeView.isRunning()) {
                flakeView.resume();
            }
            flakeView.addFlakes(25);
            handlerRain.postDelayed(runnableRain, 200);
            if (flakeView.getNumFlakes() > 100) {
                handlerRain.removeCallbacks(runnableRain);
            }
        }
    };

    /*七天领取红豆动画*/
    private void initSevenDayAnim(int reward) {
        // Each call adds a new FlakeView to lyContent, points flakeView at it and then starts the
        // rain. The gift card scales in over one second, and the end of that animation starts
        // imgAnim.
        lipsNum.setText("" + reward);
        flakeView = new FlakeView(this);
        lyContent.addView(flakeView);
        lyContent.setVisibility(View.VISIBLE);
        handlerRain.postDelayed(runnableRain, 0);

        giftSmallLayout.setVisibility(View.VISIBLE);
        /*大小缩放*/
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(layout, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(layout, "scaleY", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        set.setDuration(1000);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                imgAnim();
            }
        });
    }

    private void imgAnim() {
        // The girl image scales in over one second. It then wobbles through 0, -15, 15 and 0
        // degrees in 100 ms, played three times (one run plus two repeats).
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imgGirl, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imgGirl, "scaleY", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        set.setDuration(1000);
        imgGirl.setVisibility(View.VISIBLE);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator animator1=ObjectAnimator.ofFloat(imgGirl, "rotation", 0, -15, 15, 0);
                animator1.setRepeatCount(2);
                animator1.setDuration(100);
                animator1.start();
            }
        });
    }

    private void showPopBackground() {
        popBackground.setVisibility(View.VISIBLE);
        // Fades the dim layer in to 60% opacity over DURATION (200 ms).
        ObjectAnimator alpha = ObjectAnimator.ofFloat(popBackground, "alpha", 0f, 0.6f);
        alpha.setDuration(DURATION);
        alpha.start();
    }

    private void hidePopBackground() {
        // Fades back to transparent and only then sets the layer to GONE, so it keeps absorbing
        // taps until the fade ends.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(popBackground, "alpha", 0.6f, 0.0f);
        alpha.setDuration(DURATION);
        alpha.start();
        alpha.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                popBackground.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared dismiss handler for the seven-day and share popups.
     */
    PopupWindow.OnDismissListener popDismisListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            hidePopBackground();
        }
    };

    public void count() {
        // Counts whole seconds since the last onResume; for example, 95400 ms gives 95. The value
        // goes with the page name to RecommendThread under the page_duration key.
        time = (System.currentTimeMillis() - start) / 1000;
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("page_duration",time);
        map.put("page_name","beautySign");
        new RecommendThread("page_duration", map);
    }

    /**
     * 查看权限
     */
    private void checkPerssionIndex(final boolean isShare) {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Loads the image of the pager's current item at the moment permission is granted.
                // A denial relies on TedPermission's own dialog.
                loadPic(signTrack.data.get(viewPager.getCurrentItem()).img_url,isShare);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        };
        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setDeniedMessage("该功能需要存储权限\n\n请进入设置页面打开权限")
                .setGotoSettingButtonText("前去开启")
                .setDeniedCloseButtonText("返回")
                .check();
    }
    /**
     * Loads the track image as a Bitmap through Glide. When it is ready, it is written to a fresh
     * file, then saved to the gallery or offered in the share popup. The load is skipped while
     * finishing, and exceptions raised while starting it are logged.
     */
    private void loadPic(String img_url,final boolean isShare) {
        try {
            if (!isFinishing()) {
                Glide.with(BeautySignActivity.this)
                        .load(PictureUtils.getBigtUrl(img_url, BeautySignActivity.this))
                        .asBitmap() //强制Glide返回一个Bitmap对象
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Each load removes the previous png, writes a new timestamp-named
                                // one and overwrites sharePath. The share targets and onDestroy use
                                // only the newest path.
                                if (!isDeleted) {
                                    FileUtil.deleteFile(sharePath);
                                }
                                isDeleted = false;
                                sharePath = Util.getSignPath(BeautySignActivity.this);
                                sharePath += "/" + System.currentTimeMillis() + ".png";
                                Uri uri = Uri.fromFile(new File(sharePath));
                                FileUtil.saveBitmap(BeautySignActivity.this, bitmap, uri);
                                // The download path saves to the gallery. The share path builds
                                // the share popup once and shows it above the dim layer.
                                if (!isShare) {
                                    save();
                                } else {
                                    if (sharePop == null){
                                        initSharePop();
                                    }
                                    showPopBackground();
                                    sharePop.showAtLocation(rootview, Gravity.BOTTOM, 0,0);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Logger.t(TAG).e(e.toString());
        }
    }
    /**
     * Copies the png into the MediaStore image collection, then deletes the temporary file and
     * sets isDeleted so that neither loadPic nor onDestroy deletes it again. A missing file shows
     * a failure toast and returns before the scan broadcast.
     */
    private void save() {
        File file = new File(sharePath);
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);

            if (FileUtil.deleteFile(sharePath)) {
                isDeleted = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showAtCenter(BeautySignActivity.this,"保存失败");
            return;
        }
        sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + file
                        .getPath())));
        ToastUtils.showAtCenter(BeautySignActivity.this,"已保存到相册");
    }

    /**
     * The five share entries route to onClick, and dismissing the popup fades out the dim layer.
     */
    private void initSharePop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_share_sign, null);

        contentView.findViewById(R.id.share_action_sheet_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.share_action_sheet_timeline).setOnClickListener(this);
        contentView.findViewById(R.id.share_action_sheet_sina).setOnClickListener(this);
        contentView.findViewById(R.id.share_action_sheet_qq).setOnClickListener(this);
        contentView.findViewById(R.id.share_action_sheet_qzone).setOnClickListener(this);

        sharePop = new BeautySignPop(this, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePop.setOnDismissListener(popDismisListener);
    }



    /**
     * onComplete reports success for the current track id, then records a qq share in
     * ShareBaseActivity's shared parameter list. The list is cleared first so earlier entries are
     * not resent. Cancel shows a toast, and errors are ignored.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showAtCenter(BeautySignActivity.this,"取消分享");
        }

        @Override
        public void onComplete(Object response) {
            shareSuccess();
            ToastUtils.showAtCenter(BeautySignActivity.this,"分享成功");

            shareAnalyzeParams.clear();
            shareAnalyzeParams.add(new BasicNameValuePair("target", "qq"));
            NetWorkManager.getInstance().request("https://www.app.example/api/user/analyze_share", ShareBaseActivity.shareAnalyzeParams, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean bean) {
                    Logger.t(TAG).e("qq onSuccess : "+ bean.data);
                }

                @Override
                public void onFailure(ErrorRespBean bean) {
                    Logger.t(TAG).e("onFailure : " + bean.getMsg());

                }
            });
        }

        @Override
        public void onError(UiError uiError) {
        }
    };

    /**
     * Sends a PUT to the share_success endpoint of the track stored in id; the result is only
     * logged.
     */
    public void shareSuccess() {//分享回调
        NetWorkManager.getInstance().request("https://napi.app.example/dailypic/" + id + "/share_success", null, HttpRequest.HttpMethod.PUT,new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).e("shareSuccess: onSuccess"+bean.data);

            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG+"shareSuccess: shareFailed").e(bean.getMsg());

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to mTencent so the Tencent SDK can deliver the QQ share outcome to
        // qqShareListener.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Flattens each GoodsType's data into hotGoodsDatas and shows the section only when there are
     * at least three items. For example, types holding 1 and 1 items give 2, which hides it. A
     * null body or a null parse leaves the list untouched.
     */
    private void requestNormalPro() {//获取红人精选商品数据
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", "0"));
        NetWorkManager.getInstance().request("https://www.app.example/api2/product/index_android", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                String data = bean.data;
                if (data != null) {
                    List<GoodsType> goodsTypes = JSON.parseArray(data, GoodsType.class);
                    if (goodsTypes == null) {
                        return;
                    }
                    hotGoodsDatas.clear();
                    for (int i = 0; i < goodsTypes.size(); i++) {
                        hotGoodsDatas.addAll(goodsTypes.get(i).data);
                    }
                    if (hotGoodsDatas.size() >= 3) {
                        hotGoodsReccyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.hotGoodsLayout).setVisibility(View.VISIBLE);
                    } else {
                        hotGoodsReccyclerView.setVisibility(View.GONE);
                        findViewById(R.id.hotGoodsLayout).setVisibility(View.GONE);
                    }
                    hotGoodsApapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {

            }
        });
    }

    /**
     * 获取更多福利图片数据
     */
    private void getMoreWelfare() {
        // Replaces moreWelfares with the parsed list and builds its images. A null body or a
        // failure does nothing.
        NetWorkManager.getInstance().request("https://napi.app.example/v1/fragment/banner/setting/more_welfare", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                String data = bean.data;
                if (data != null) {
                    List<MoreWelfare> list = JSON.parseArray(data, MoreWelfare.class);
                    moreWelfares.clear();
                    moreWelfares.addAll(list);
                    initMoreWelfares();
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {

            }
        });
    }

}
