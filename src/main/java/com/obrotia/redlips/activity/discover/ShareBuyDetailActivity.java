/*
 * Shows one share-buy post: a header with author, counts, pictures with positioned tags and top
 * comments, a related-goods section, and a paged two-column grid of related posts below it.
 * bindViews ends by calling initData, which sends three independent requests. The static-detail
 * and appended-detail responses each store their bean and call handleDetailView, which draws only
 * when both beans are non-null, so whichever response arrives second renders the page. Scroll
 * reports drive the title bar fade and the bottom bar, and sticky EventBus events update praise,
 * favourite and dialog state.
 */
package com.obrotia.redlips.activity.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.BigPicWithTagActivity;
import com.obrotia.redlips.activity.CollectActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.adapter.MyAdapter;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.tag.AnimateLabelView;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.activity.photopicker.tagview.DIRECTION;
import com.obrotia.redlips.activity.photopicker.tagview.ITagView;
import com.obrotia.redlips.activity.photopicker.tagview.TagGroupModel;
import com.obrotia.redlips.activity.photopicker.tagview.TagTextView;
import com.obrotia.redlips.activity.photopicker.tagview.TagViewGroup;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.activity.photopicker.utils.TagStyleUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.api.network.event.ClearTextEvent;
import com.obrotia.redlips.data.DeleteShareBuyEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.ReplyCommentBean;
import com.obrotia.redlips.data.ShareBuyDetailAutomaticBean;
import com.obrotia.redlips.data.ShareBuyDetailStaticBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.ZanCountEvent;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.data.bean.sharebuy.CountManagerBean;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.data.bean.sharebuy.ShareBuyDetailPhoto;
import com.obrotia.redlips.data.bean.sharebuy.UpdateCountBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AnimatorUtils;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ShareBuyBusinessImpl;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.WeakHandler;
import com.obrotia.redlips.view.BindMobilePopWindow;
import com.obrotia.redlips.view.CustomPopuWindow;
import com.obrotia.redlips.view.EditTextBottomDialog;
import com.obrotia.redlips.view.overwrite.AelectReportPopupWindow;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.CommentPopupwindow;
import com.obrotia.redlips.view.pullstargview.BLPullLoadMoreRecyclerView;
import com.obrotia.redlips.view.pullstargview.RecyclerViewOnScroll;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every view registered with setOnClickListener(this). onClick
 * also has cases for report-reason and delete-confirm ids that no view in this class registers, so
 * those taps come from the popups built with this activity.
 */
public class ShareBuyDetailActivity extends CheckLoginActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Runs the delayed reload in freshUIIfNeccessery and the delayed comment dialog in
     * openBindMobilePop; it is created in onCreate, so it is null before then.
     */
    WeakHandler weakHandler;

    /**
     * Request code used when the big-picture screen is started from a tap on one of the post's
     * pictures.
     */
    private static final int REQUEST_CODE = 10001;
    /**
     * Intent extra key for the post id; onCreate reads it with a default of 0, and every request
     * URL and helper call in this class uses that id.
     */
    public static final String SID = "sahrebuydetail.shareId";
    public static final String YN = "visiable_or_invisiable";

    ImageView ivWhiteGraphicDetailsLeft;
    ImageView ivWhiteGraphicDetailsRight;
    TextView Title;
    private LinearLayout titleLayout;

    private RelativeLayout linear_bottom_layout;// 底部布局
    private RelativeLayout rlSimpleInfo;// 图文详情简单信息
    private RelativeLayout rel_network_error, rel_network_loading;// 无网络视图（用于加载图文详情错误）
    BLPullLoadMoreRecyclerView graphicDetailsListView;// 可以下拉刷新滚动的容器
    ImageView imageViewBackToTop;// 返回顶部
    /**
     * 顶部信息布局
     */
    private ImageView blurHeadImage;// 背景图片
    private TextView blurHeadTitle;// 标题

    private CircleImageView mGraphic_details_userIcon;// 用户头像
    private TextView graphicDetailsNickName;// 用户昵称
    private TextView mGraphic_details_publishTime;// 发布时间
    /**
     * 点赞
     */
    private TextView tvGraphicBottomPraise;
    /**
     * 收藏
     */
    private TextView graphicBottomFavourite;

    private TextView tvCommentPraise;
    private TextView tvCommentCollect;
    private TextView tvScan_num;

    private ImageView mGraphic_details_focusStatus;// 是否关注
    private TextView mGraphic_details_description;// 图文描述
    private LinearLayout graphicDetailsIconList;// 图文列表详情
    private LinearLayout linear_all_tags;// 所有标签
    private LinearLayout linear_all_comment;// 所有评论
    LinearLayout graphic_details_all_comment;// 所有评论容器
    // 图文作者的id
    private int currentUserId;
    private RelativeLayout relGuessLike;
    int relGuessLikeTop;//猜你喜欢的顶部距离

    private LinearLayout linear_relative_goods_tag;//相关商品tag


    /*图文相关商品*/

    private LinearLayout linear_relative_goods;//相关商品布局
    private LinearLayout graphic_details_relative_goods;//图文相关商品
    private HorizontalScrollView horizontalScrollViewRelativeGoods;//多个商品图文展示scrollView
    private LinearLayout oneRelativeGoods;//图文内容
    private TextView tvMoreGoods;//更多


    protected String[] randomCommentEmptyArray;
    protected String[] randomCommentNotEmptyArray;

    // 保存接口
    private ShareBuyDetailStaticBean.DataBean shareBusyDetailStaticBean;
    private ShareBuyDetailAutomaticBean.DataBean shareBuyDetailAutomaticBean;
    // 图文详情 id
    int shareId = 0;

    /**
     * Paging cursor for the related-posts grid. A value of 0 means the next response is treated as
     * the first page and replaces dataList. After every successful response it takes the tick the
     * server returns.
     */
    private int lastTick = 0;
    /**
     * Backing list of the grid adapter. bindViews seeds it with one empty entry before any request
     * returns, and loadGuessLikeData puts an empty entry back whenever the list ends up empty
     * after a response.
     */
    private List<ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity> dataList = new ArrayList<>();
    private AelectReportPopupWindow reportPopupWindow = null;
    public MyAdapter shareBuyDetailPhotoAdapter;
    /**
     * Local model of the post shared by several features: handleDetailView fills its user, id,
     * like count, title and description. addTags reads its topic tags for label directions. The
     * big-picture intent, follow, report and delete all read from it.
     */
    private MainShareList mainShareList = new MainShareList(); // 数据model

    private ImageView originalImageView;// 动画

    private int defaultUserIconLocation;

    private TextView commentLayout;//发表评论
    View layoutBottom;

    public View rootView;
    String trackInfo;
    private ShareBuyDetailAutomaticBean.DataBean data;
    private TextView tvTotalCommentCount;// 查看全部评论
    private List<ShareBuyDetailAutomaticBean.DataBean.GoodsBean> relativeGoods;//相关商品

    private TextView relateCount;
    /**
     * Praise state handed to the big-picture screen; set from the server in handleDetailView, from
     * PRAISE events in updateCountEvent, and at once on tap in gotoZan.
     */
    private boolean currentZanStatus;// 是否点赞

    /*删除需要的字段引用*/
    private RelativeLayout videoDeleted;// 晒单被删除

    /*分享需要*/
    private CustomPopuWindow customPopuWindow;

    private CustomPopuWindow.StyleType currentStyleType = CustomPopuWindow.StyleType.Home;

    /**
     * Set by the label touch listener in addTag when a touch lands on label info; while it is true
     * a picture tap does not open the big-picture screen. onResume clears it.
     */
    boolean isFromLabel = false;

    private AelectReportPopupWindow deletePopupWindow;

    private boolean hasInitCompleted;//标记是否初始化完成

    private TextView about_desc;//底部提示
    private View myCommentLayout;

    private TextView tvMyCommentLayout;

    private AnimateLabelView currLabel;

    private int scrolledY = 0;
    /**
     * Related-goods total from the goods request; it stays -1 until that request succeeds, and
     * showHideTitie only manages the floating goods tag when it is above 0.
     */
    private int count = -1;
    private int statusBarHeight = 0;


    EditTextBottomDialog editTextBottomDialog;

    /**
     * Carries the goods response to the main thread: the request callback sends message 1 and
     * handleMessage runs initGoodsLayout. The Handler is created with the activity, so it uses the
     * main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initGoodsLayout();
            }

        }
    };
    /**
     * Last scroll distance reported by the list; initGoodsLayout replays it through showHideTitie
     * so the goods tag matches the current position once the goods count is known.
     */
    int scrolly = 0;
    /**
     * One-shot flags consumed by showHideTitie: each of the first three calls in which the
     * guess-like block has reached its threshold clears one flag instead of hiding the bottom bar.
     * initGoodsLayout and loadGuessLikeData also test isFirstIn.
     */
    boolean isFirstIn = true;
    boolean secendIn = true;
    boolean threeIn = true;

    private int mFooterDiffTotal=0;
    private int mPrevScrollY=0;

    private int mMinFooterTranslation;

    BindMobilePopWindow bindMobilePopWindow;

    /**
     * Sticky, main-thread subscriber. Because it is sticky, an event posted earlier is delivered
     * during register in onCreate, while the appended bean is still null, so the early return
     * drops that delivery. COLLECTION rewrites the favourite count, icon, colour and Boolean tag.
     * PRAISE rewrites the praise count, icon, colour and currentZanStatus. Favourites show the
     * plain label at 0 or less, praise only at exactly 0.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void updateCountEvent(UpdateCountBean updateCountBean) {
        if (shareBuyDetailAutomaticBean == null) {
            return;
        }
        if (updateCountBean.getType() == UpdateCountBean.UpdateType.COLLECTION) {
            int collecedNum = updateCountBean.getCollecedNum();
            // The Boolean tag is what the favourite click handler reads to choose between collect
            // and uncollect, and what the big-picture intent sends as the favourite state.
            graphicBottomFavourite.setTag(updateCountBean.isColleced());
            //设置收藏和取消收藏按钮
            shareBuyBusinessImpl.setTotalCollectCount(collecedNum);
            // The bean is updated as well as the views, so the count and state read back two lines
            // below are the event's values.
            shareBuyDetailAutomaticBean.setCollect_count(collecedNum);
            shareBuyDetailAutomaticBean.setIs_collect(updateCountBean.isColleced());
            //头部数量
            shareBuyBusinessImpl.setTotalCollectCount(collecedNum);
            if (shareBuyDetailAutomaticBean.getCollect_count() <= 0) {
                graphicBottomFavourite.setText("收藏");
            } else {
                graphicBottomFavourite.setText(StringUtil.getFormatCount(shareBuyDetailAutomaticBean.getCollect_count(), ""));
            }
            if (shareBuyDetailAutomaticBean.isIs_collect()) {
                graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_p, 0, 0, 0);
                graphicBottomFavourite.setTextColor(getResources().getColor(R.color.xhc_red));
                graphicBottomFavourite.setTag(true);
            } else {
                graphicBottomFavourite.setTextColor(getResources().getColor(R.color.common_gray));
                graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_n, 0, 0, 0);
                graphicBottomFavourite.setTag(false);
            }
        } else if (updateCountBean.getType() == UpdateCountBean.UpdateType.PRAISE) {
            currentZanStatus = updateCountBean.isPraised();
            // mainShareList's like count is the number the big-picture intent sends, so it is kept
            // in step with the event.
            mainShareList.setS_like_count(updateCountBean.getPraisedNum());
            shareBuyDetailAutomaticBean.setLike_count(updateCountBean.getPraisedNum());

            shareBuyDetailAutomaticBean.setIs_like(updateCountBean.isPraised());
            if (shareBuyDetailAutomaticBean.getLike_count() == 0) {
                tvGraphicBottomPraise.setText("赞");
            } else {
                tvGraphicBottomPraise.setText(StringUtil.getFormatCount(shareBuyDetailAutomaticBean.getLike_count(),""));
            }
            if (shareBuyDetailAutomaticBean.isIs_like()) {
                tvGraphicBottomPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_liked_small, 0, 0, 0);
                tvGraphicBottomPraise.setTextColor(getResources().getColor(R.color.xhc_red));
            } else {
                tvGraphicBottomPraise.setTextColor(getResources().getColor(R.color.common_gray));
                tvGraphicBottomPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_like_small, 0, 0, 0);
            }
        }
    }

    ShareBuyBusinessImpl shareBuyBusinessImpl;

    /**
     * Order of setup: bindViews runs before ShareBuyBusinessImpl is built, and bindViews itself
     * ends with initData, so the requests are already in flight when the helper is created. The
     * helper then gets the bottom bar, comment container, non-empty prompt pool and footer text it
     * updates. EventBus registration comes after the views exist because the sticky handlers write
     * to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_graphic_details, null);
        setContentView(rootView);
        mMinFooterTranslation = DisplayUtil.getInstance(this).dip2px(48);
        shareId = getIntent().getIntExtra(SID, 0);
        // The track_info extra is passed to StringUtil.getTrackUrl with every request URL and
        // forwarded to the screens opened from here.
        trackInfo = getIntent().getStringExtra("track_info");
        // Prompt pools for the my-comment row: handleDetailView picks a random entry from the
        // empty pool when there are no top comments and from the non-empty pool otherwise; gotoZan
        // also switches to the non-empty pool.
        randomCommentEmptyArray = StringUtil.getResStringArray(this, R.array.randomCommentEmpty);
        randomCommentNotEmptyArray = StringUtil.getResStringArray(this, R.array.randomCommentNotEmpty);
        bindViews();
        shareBuyBusinessImpl = new ShareBuyBusinessImpl(ShareBuyDetailActivity.this, getSupportFragmentManager(), shareId);
        shareBuyBusinessImpl.setLinear_bottom_layout(linear_bottom_layout)
                .setGraphic_details_all_comment(graphic_details_all_comment)
                .setRandomCommentNotEmptyArray(randomCommentNotEmptyArray)
                .setAboutDesc(about_desc);
        EventBus.getDefault().register(this);
        weakHandler = new WeakHandler(this);
        statusBarHeight = getStatusBarHeight();

        PushLogUtils.sendScanTag(shareId, trackInfo, -1);
    }


    /**
     * Base-class hook override. After a 500ms delay both beans are cleared, so handleDetailView
     * waits for two fresh responses before redrawing, and then all three requests are sent again.
     */
    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareBusyDetailStaticBean = null;
                shareBuyDetailAutomaticBean = null;
                initData();
            }
        }, 500);
    }

    /**
     * Finds the views, wires click listeners, builds the header that becomes the adapter header,
     * seeds the grid and ends by calling initData. The my-comment row is inflated detached here
     * and only attached to the comment container in handleDetailView.
     */
    private void bindViews() {
        myCommentLayout = LayoutInflater.from(ShareBuyDetailActivity.this).inflate(R.layout.graphic_details_my_comment, null);

        about_desc = (TextView) myCommentLayout.findViewById(R.id.about_desc);
        //删除需要的字段引用
        videoDeleted = (RelativeLayout) findViewById(R.id.video_deleted);

        TextView videoDeletedTv = (TextView) findViewById(R.id.delete_text);
        videoDeletedTv.setText("晒单不见了");

        //返回
        findViewById(R.id.xhc_title_left_btn1).setOnClickListener(this);
        //相关商品
        linear_relative_goods_tag = (LinearLayout) findViewById(R.id.linear_relative_goods_tag);
        linear_relative_goods_tag.setOnClickListener(this);
        linear_relative_goods_tag.setVisibility(View.GONE);
        relateCount = (TextView) findViewById(R.id.relateCount);


        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        Title = (TextView) findViewById(R.id.tvGraphicDetailsTitle1);
        ivWhiteGraphicDetailsLeft = (ImageView) findViewById(R.id.ivwhitegraphicdetailsleft);
        ivWhiteGraphicDetailsLeft.setOnClickListener(this);
        ivWhiteGraphicDetailsRight = (ImageView) findViewById(R.id.ivwhitegraphicdetailsright);
        ivWhiteGraphicDetailsRight.setOnClickListener(this);
        // 无此网络
        rel_network_error = (RelativeLayout) findViewById(R.id.network_layout_error);
        rel_network_loading = (RelativeLayout) findViewById(R.id.loading_network_layout);
        rel_network_error.setOnClickListener(this);

        // A network type of 0 is treated as no network: the error view, whose tap re-sends the
        // requests through onClick, is shown instead of the loading view. handleDetailView hides
        // both once the page is drawn.
        if (com.obrotia.redlips.record.Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            //无网络
            rel_network_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            //有网络
            rel_network_error.setVisibility(View.GONE);
            rel_network_loading.setVisibility(View.VISIBLE);
        }
        // 底部 点赞
        tvGraphicBottomPraise = (TextView) findViewById(R.id.tvGraphicBottomPraise);
        tvGraphicBottomPraise.setOnClickListener(this);
        //G收藏
        graphicBottomFavourite = (TextView) findViewById(R.id.graphic_bottom_favourite);
        graphicBottomFavourite.setOnClickListener(this);
        linear_bottom_layout = (RelativeLayout) findViewById(R.id.total_bottom);
        layoutBottom = findViewById(R.id.layout_bottom);

        // The head view holds the whole post detail; it is set as the adapter header, so the
        // detail scrolls as the first item above the two-column staggered grid.
        graphicDetailsHeadView = LayoutInflater.from(ShareBuyDetailActivity.this).inflate(R.layout.graphic_details_head, null);//头部
        initHeadView(graphicDetailsHeadView);
        shareBuyDetailPhotoAdapter = new MyAdapter(this, 2, dataList);
        graphicDetailsListView = (BLPullLoadMoreRecyclerView) findViewById(R.id.list_image_data);
        graphicDetailsListView.setStaggeredGridLayout(2);
        graphicDetailsListView.setAdapter(shareBuyDetailPhotoAdapter);
        shareBuyDetailPhotoAdapter.setHeaderView(graphicDetailsHeadView);
        // Pull-to-refresh is off; only load-more is used, and it fetches the next page of related
        // posts from the stored tick.
        graphicDetailsListView.setPullRefreshEnable(false);
        // 弹出评论dialog

        commentLayout = (TextView) findViewById(R.id.graphic_bottom_comment);
        commentLayout.setOnClickListener(this);
        rlSimpleInfo = (RelativeLayout) graphicDetailsHeadView.findViewById(R.id.rlSimpleInfo);

        // Placeholder entry so the grid has an item besides the header before the first page
        // arrives; the first page clears it because lastTick is still 0.
        ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity sharebuyInfoEntity = new ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity();
        sharebuyInfoEntity.setUser_icon_url(null);
        dataList.add(sharebuyInfoEntity);

        // 上拉加载更多，下拉刷新
        graphicDetailsListView.setOnPullLoadMoreListener(new BLPullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // 如果是刷新优先刷新图文详情信息部分
                initData();
            }

            @Override
            public void onLoadMore() {
                loadGuessLikeData(false);
            }
        });
        imageViewBackToTop = (ImageView) findViewById(R.id.imageView_backto_top);
        imageViewBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any playing video through the base-class broadcast before scrolling back
                // to position 0.
                sendStopVideoBroadcast();
                graphicDetailsListView.getRecyclerView().smoothScrollToPosition(0);
            }
        });

        // The reported distance is kept for initGoodsLayout and handed to showHideTitie on every
        // report.
        graphicDetailsListView.setGetScrollYListener(new RecyclerViewOnScroll.getScrollYListener() {
            @Override
            public void getScrollYDisY(int disY) {
                scrolly = disY;
                showHideTitie(disY);
            }
        });
        // 获取图文详情信息
        initData();
    }

    /**
     * Makes three independent decisions per scroll report: the floating goods tag and title text
     * from where the simple-info block sits on screen, the bottom bar versus the back-to-top
     * button from where the guess-like block sits, and the title bar opacity from the scroll
     * distance against the header image height.
     */
    private void showHideTitie(int scrolly) {
        int distanceY=Math.abs(scrolly);

        //滑动距离达到背景图高度时为完全不透明
        int judgeHeight = blurHeadImage.getHeight();
        int[] edittxtlocation = new int[2];
        int[] relGuessLikeLocation=new int[2];
        rlSimpleInfo.getLocationOnScreen(edittxtlocation);
        int screenheight = Util.getScreenHeight(ShareBuyDetailActivity.this);
        int imagetitle=edittxtlocation[1];
        // toptitle is positive while the simple-info block's top is still below the middle of the
        // screen. Example: a 1920px screen with the block at y 1200 gives 1200 - 960 = 240, so the
        // goods tag is shown; once the block scrolls above y 960 the tag slides out.
        int toptitle=imagetitle-(screenheight/2);
        relGuessLike.getLocationOnScreen(relGuessLikeLocation);
        // relGuessLikeTop is the guess-like block's screen y minus 50dp; a positive value means
        // the block is still more than 50dp below the top edge of the screen.
        relGuessLikeTop=relGuessLikeLocation[1]-ViewUtil.dip2px(ShareBuyDetailActivity.this,50 );
        //处理商品列表的小标签
        if (count > 0) {
            if (toptitle > 0) {
                if (linear_relative_goods_tag.getVisibility() == View.GONE) {
                    linear_relative_goods_tag.setVisibility(View.VISIBLE);
                    Animation rightInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_in);
                    linear_relative_goods_tag.startAnimation(rightInAnimation);
                }
                Title.setText("图文详情");
            } else {
                if (linear_relative_goods_tag.getVisibility() == View.VISIBLE) {
                    linear_relative_goods_tag.setVisibility(View.GONE);
                    Animation rightInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_out);
                    linear_relative_goods_tag.startAnimation(rightInAnimation);
                }
                Title.setText("相关推荐");
            }

        }
        // While the guess-like block is below its threshold the bottom bar is shown and
        // back-to-top hidden. The visibility checks make each animation run only on a change, not
        // on every scroll report.
        if(relGuessLikeTop>0){
            if(linear_bottom_layout.getVisibility()==View.GONE ) {
                Animation animationUp = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
                linear_bottom_layout.startAnimation(animationUp);
                layoutBottom.setVisibility(View.VISIBLE);
                linear_bottom_layout.setVisibility(View.VISIBLE);
            }

            if(imageViewBackToTop.getVisibility()==View.VISIBLE){
                Animation animations = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
                imageViewBackToTop.startAnimation(animations);
                imageViewBackToTop.setVisibility(View.GONE);
            }

        }else if(isFirstIn){
            isFirstIn=false;
        }else if(secendIn){
            secendIn = false;
        }else if (threeIn){
            threeIn =false;
        }else{
            if(linear_bottom_layout.getVisibility()==View.VISIBLE) {
                Animation animationDown = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
                linear_bottom_layout.startAnimation(animationDown);
                layoutBottom.setVisibility(View.GONE);
                linear_bottom_layout.setVisibility(View.GONE);
            }

            if(imageViewBackToTop.getVisibility()==View.GONE ) {
                Animation anInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
                imageViewBackToTop.startAnimation(anInAnimation);
                imageViewBackToTop.setVisibility(View.VISIBLE);
            }
        }

        // Title bar fade. With a 600px header image: at 60px the ratio is 0.1, under 0.2, so the
        // bar stays transparent with light icons and no title; at 300px it is white at alpha 0.5
        // with dark icons and the title shown; from 600px on it is fully opaque. Before the image
        // is laid out its height is 0, the comparison fails and the opaque branch runs.
        float ratio = (float) distanceY/judgeHeight;
        if(distanceY<judgeHeight){
            if(ratio-0.2<0){
                titleLayout.setBackgroundResource(R.color.transparent);
                titleLayout.setAlpha(1);
                ivWhiteGraphicDetailsLeft.setImageResource(R.drawable.person_back);
                ivWhiteGraphicDetailsRight.setImageResource(R.drawable.more_white);
                Title.setVisibility(View.GONE);
            }else{
                titleLayout.setBackgroundResource(R.color.white);
                titleLayout.setAlpha(ratio);
                ivWhiteGraphicDetailsLeft.setImageResource(R.drawable.hide_person_back);
                ivWhiteGraphicDetailsRight.setImageResource(R.drawable.more);
                Title.setVisibility(View.VISIBLE);
            }

        }else{
            titleLayout.setBackgroundResource(R.color.white);
            titleLayout.setAlpha(1);
            ivWhiteGraphicDetailsLeft.setImageResource(R.drawable.hide_person_back);
            ivWhiteGraphicDetailsRight.setImageResource(R.drawable.more);
            Title.setVisibility(View.VISIBLE);

        }
    }

    View graphicDetailsHeadView;

    /**
     * Looks up the header views inside the inflated head view. originalImageView is the exception:
     * it is found in the activity layout and is the view passed to the praise animation in
     * gotoZan.
     */
    private void initHeadView(View view) {
        originalImageView = (ImageView) findViewById(R.id.imageView_kiss_animation);
        blurHeadImage = (ImageView) view.findViewById(R.id.blurHeadImage);
        blurHeadTitle = (TextView) view.findViewById(R.id.blurHeadTitle);
        graphicDetailsNickName = (TextView) view.findViewById(R.id.graphic_details_nickName);
        mGraphic_details_userIcon = (CircleImageView) view.findViewById(R.id.graphic_details_userIcon);
        mGraphic_details_userIcon.setOnClickListener(this);
        mGraphic_details_publishTime = (TextView) view.findViewById(R.id.graphic_details_publishTime);
        tvCommentPraise = (TextView) view.findViewById(R.id.tvCommentPraise);
        tvCommentCollect = (TextView) view.findViewById(R.id.tvCommentCollect);
        tvScan_num = (TextView) view.findViewById(R.id.graphic_scan_num);

        tvCommentPraise.setOnClickListener(this);
        tvCommentCollect.setOnClickListener(this);

        mGraphic_details_focusStatus = (ImageView) view.findViewById(R.id.graphic_details_focusStatus);//关注状态
        mGraphic_details_description = (TextView) view.findViewById(R.id.graphic_details_description);//图文描述

        //新加的关于多张图展示的布局
        graphicDetailsIconList = (LinearLayout) view.findViewById(R.id.graphic_details_iconList);
        linear_all_tags = (LinearLayout) view.findViewById(R.id.linear_all_tags);

        /*相关商品*/


        linear_relative_goods = (LinearLayout) view.findViewById(R.id.linear_relative_goods);
        graphic_details_relative_goods = (LinearLayout) view.findViewById(R.id.graphic_details_relative_goods);
        horizontalScrollViewRelativeGoods = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollViewRelativeGoods);//多个图片
        oneRelativeGoods = (LinearLayout) view.findViewById(R.id.oneRelativeGoods);//一个商品图文展示
        tvMoreGoods = (TextView) view.findViewById(R.id.tvMoreGoods);
        tvMoreGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full goods list for this post, using the same type value the goods
                // request sends and the post id as goodsListId.
                Intent intent = new Intent(ShareBuyDetailActivity.this, MayGoodsListActivity.class);
                intent.putExtra("goodsListId", shareId);
                intent.putExtra("track_info", trackInfo);
                intent.putExtra("type", "sharebuy");
                startActivity(intent);
            }
        });
        linear_all_comment = (LinearLayout) view.findViewById(R.id.linear_all_comment);
        graphic_details_all_comment = (LinearLayout) view.findViewById(R.id.graphic_details_all_comment);
        tvTotalCommentCount = (TextView) view.findViewById(R.id.tvTotalCommentCount);
        tvTotalCommentCount.setOnClickListener(this);
        relGuessLike = (RelativeLayout) view.findViewById(R.id.rel_guess_like);

        mGraphic_details_focusStatus.setOnClickListener(this);
    }

    // 请求图文详情
    private void initData() {

        initGraphicStaticDetail();
        initGoodsListData();
        initGraphicAutomaticDetail();

        imageViewBackToTop.setVisibility(View.GONE);
    }

    /*动态设置商品相关布局字段.设置监听变化*/
    private void initGoodsLayout() {
        count = data.getCount();


        if (count <= 0) {
            linear_relative_goods_tag.setVisibility(View.GONE);
        } else {
            // The tag label and the replay of showHideTitie only happen on KitKat and above; count
            // itself is stored on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // The label is capped at 10, matching the size=10 the goods request asks for: a
                // count of 25 is shown as 10 and a count of 7 as 7.
                if (count > 10) {
                    relateCount.setText("10个" + "相关商品");
                } else {
                    relateCount.setText(count + "个" + "相关商品");
                }
                // isFirstIn is cleared by showHideTitie; once it is, the stored scroll position is
                // re-applied so the tag appears without waiting for the next scroll.
                if (!isFirstIn) {
                    showHideTitie(scrolly);
                }
                imageViewBackToTop.setVisibility(View.GONE);
            }
        }

        if (ListUtils.isEmpty(relativeGoods)) {
            linear_relative_goods.setVisibility(View.GONE);
        } else {
            linear_relative_goods.setVisibility(View.VISIBLE);
            // One or two goods are listed as full-width rows; three or more go into the horizontal
            // strip together with the more-goods link.
            if (relativeGoods.size() <= 2) {
                horizontalScrollViewRelativeGoods.setVisibility(View.GONE);
                oneRelativeGoods.setVisibility(View.VISIBLE);
                tvMoreGoods.setVisibility(View.GONE);

                oneRelativeGoods.removeAllViews();
                for (final ShareBuyDetailAutomaticBean.DataBean.GoodsBean goodsBean : relativeGoods) {
                    View goodsItem = LayoutInflater.from(ShareBuyDetailActivity.this).inflate(R.layout.graphic_details_one_goods, null);
                    ImageView relative_icon = (ImageView) goodsItem.findViewById(R.id.iv_relative_icon);
                    ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(goodsBean.getG_image(), getApplicationContext()), relative_icon, BaseApplication.getInstance().getDisplayDefaultImageView());
                    // 商品标题
                    TextView tv_relative_title = (TextView) goodsItem.findViewById(R.id.tv_relative_goodsName);
                    tv_relative_title.setText(StringUtil.getCorrectString(goodsBean.getG_title()));
                    // 商品价格
                    TextView tv_relative_goodsPrice = (TextView) goodsItem.findViewById(R.id.tv_relative_goodsPrice);
                    tv_relative_goodsPrice.setText("¥" + goodsBean.getG_price_shop() + "");
                    //商城价格
                    TextView tvRelativeGoodsmarket = (TextView) goodsItem.findViewById(R.id.tvRelativeGoodsMarket);
                    // The market price is struck through; ANTI_ALIAS_FLAG is included because
                    // setFlags replaces all of the paint's flags.
                    tvRelativeGoodsmarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tvRelativeGoodsmarket.setText("¥" + goodsBean.getG_price_market() + "");
                    // 商品描述
                    TextView tv_relative_goodsDescription = (TextView) goodsItem.findViewById(R.id.tv_relative_goodsDescription);
                    tv_relative_goodsDescription.setText(StringUtil.getCorrectString(goodsBean.getG_name()));
                    // A non-empty jump URL wins and is handed to JumpUtil; otherwise the goods
                    // detail screen opens with the goods id as a string and the value from
                    // getTrackInfo.
                    goodsItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 加跳转
                            String jumUrl = goodsBean.getJump_url();
                            if (!TextUtils.isEmpty(jumUrl)) {
                                JumpUtil.JumpPlatfrom(ShareBuyDetailActivity.this, jumUrl);
                                return;
                            }
                            Intent intent3 = new Intent(getApplicationContext(), GoodsDetail2Activity.class);
                            // 传递商品的id
                            intent3.putExtra("track_info", getTrackInfo(goodsBean));
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent3.putExtra("g_id", "" + goodsBean.getG_id());
                            startActivity(intent3);
                        }
                    });
                    oneRelativeGoods.addView(goodsItem);
                }
            } else {

                horizontalScrollViewRelativeGoods.setVisibility(View.VISIBLE);
                oneRelativeGoods.setVisibility(View.GONE);
                tvMoreGoods.setVisibility(View.VISIBLE);

                graphic_details_relative_goods.removeAllViews();
                int margin = Util.dipToPX(ShareBuyDetailActivity.this, 8);
                for (final ShareBuyDetailAutomaticBean.DataBean.GoodsBean goodsBean : relativeGoods) {
                    View goodsItem = LayoutInflater.from(ShareBuyDetailActivity.this).inflate(R.layout.graphic_details_relative_goods, null);
                    RelativeLayout itemLayout = (RelativeLayout) goodsItem.findViewById(R.id.itemLayout);
                    ImageView relative_icon = (ImageView) goodsItem.findViewById(R.id.iv_relative_icon);
                    ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(goodsBean.getG_image(), getApplicationContext()), relative_icon, BaseApplication.getInstance().getDisplayDefaultImageView());
                    // 商品标题
                    TextView tv_relative_title = (TextView) goodsItem.findViewById(R.id.tv_relative_goodsName);
                    tv_relative_title.setText(StringUtil.getCorrectString(goodsBean.getG_name()));
                    // 商品价格
                    TextView tv_relative_goodsPrice = (TextView) goodsItem.findViewById(R.id.tv_relative_goodsPrice);
                    tv_relative_goodsPrice.setText("¥" + goodsBean.getG_price_shop() + "");
                    // 商品描述
                    TextView tv_relative_goodsDescription = (TextView) goodsItem.findViewById(R.id.tv_relative_goodsDescription);
                    tv_relative_goodsDescription.setText(StringUtil.getCorrectString(goodsBean.getG_title()));
                    goodsItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 加跳转
                            String jumUrl = goodsBean.getJump_url();
                            if (!TextUtils.isEmpty(jumUrl)) {
                                JumpUtil.JumpPlatfrom(ShareBuyDetailActivity.this, jumUrl);
                                return;
                            }
                            Intent intent3 = new Intent(getApplicationContext(), GoodsDetail2Activity.class);
                            // 传递商品的id
                            intent3.putExtra("track_info", getTrackInfo(goodsBean));
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent3.putExtra("g_id", "" + goodsBean.getG_id());
                            startActivity(intent3);
                        }
                    });
                    // Each strip card is (screen width - 5 margins) / 2.7 wide. Example: 1080px at
                    // density 3 makes the margin 24px, so 1080 - 120 = 960 and 960 / 2.7 = 355.5,
                    // truncated to 355px, about 2.7 cards per screen.
                    int width = Util.getScreenWidth(this) - margin * 5;
                    double tmpwid = width / 2.7;
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) tmpwid, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParams.rightMargin = margin;
                    itemLayout.setLayoutParams(linearParams);

                    graphic_details_relative_goods.addView(goodsItem);
                }
            }
        }
    }

    /*在商品列表板块插入推荐商品*/
    private void initGoodsListData() {
        //获取商品信息的新的请求地址
        List<BasicNameValuePair> goodsListPostData = new ArrayList<>();
        goodsListPostData.add(new BasicNameValuePair("type", "sharebuy"));
        goodsListPostData.add(new BasicNameValuePair("id", String.valueOf(shareId)));
        String requestUrl = "https://napi.appvendor.example/v2/content/{type}/{id}/goods/recommend";

        String mUrl = StringUtil.getTrackUrl(requestUrl, trackInfo);
        StringBuilder builderGoods = new StringBuilder(mUrl);

        // size is appended with & or ? depending on whether the tracked URL already contains a
        // query string.
        if (mUrl.contains("?")) {
            builderGoods.append("&size=" + 10);
        } else {
            builderGoods.append("?size=" + 10);
        }
        NetWorkManager.getInstance().nOldRequestGetU8(builderGoods.toString(), goodsListPostData, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Log.d("123", "resp: " + resp.data);
                // The response uses the same DataBean class as the appended detail but is kept in
                // the separate data field; only its count and list are used.
                data = JSON.parseObject(resp.data, ShareBuyDetailAutomaticBean.DataBean.class);
                relativeGoods = data.getList();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                Logger.t("hai").d("-----ErrorRespBean-----" + errorResp.getMsg());
            }
        });
    }

    // 请求自动拉取图文详情
    private void initGraphicAutomaticDetail() {
        // Fetches the appended part of the post: counts, like, collect and follow states and the
        // top comments, with size 10. On success the bean is stored and a render is tried, which
        // only draws if the static bean has already arrived. Failure shows the server message in a
        // toast.
        String expand_detail_url = String.format("https://napi.appvendor.example/sharebuy/%s/append", shareId);
        List<BasicNameValuePair> goodsListPostData = new ArrayList<>();
        goodsListPostData.add(new BasicNameValuePair("size", "10"));
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(expand_detail_url, trackInfo), goodsListPostData, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                shareBuyDetailAutomaticBean = JSON.parseObject(resp.data, ShareBuyDetailAutomaticBean.DataBean.class);
                // 处理数据
                handleDetailView(shareBusyDetailStaticBean, shareBuyDetailAutomaticBean);
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                Toast.makeText(ShareBuyDetailActivity.this, errorResp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Draws the header from both beans and does nothing if either is null, which is how the two
     * racing requests meet: each success calls this and only the later one finds both set. It
     * starts the first page of related posts, stores the author id, fills counts, pictures with
     * labels, topic tags, the my-comment row and top comments, and finally refreshes
     * mainShareList. Containers are emptied before refilling, so repeated calls do not duplicate
     * rows.
     */
    private void handleDetailView(final ShareBuyDetailStaticBean.DataBean shareBusyDetailStaticBean, ShareBuyDetailAutomaticBean.DataBean shareBuyDetailAutomaticBean) {

        if (shareBusyDetailStaticBean != null && shareBuyDetailAutomaticBean != null) {

            rel_network_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.GONE);
            // 获取猜你喜欢的数据
            loadGuessLikeData(false);

            // 获取创建者id
            currentUserId = shareBusyDetailStaticBean.getU_id();
            // 获取用户的昵称
            graphicDetailsNickName.setText(StringUtil.getCorrectString(shareBusyDetailStaticBean.getNick()));
            Title.setText(StringUtil.getCorrectString(shareBusyDetailStaticBean.getNick()));
            blurHeadTitle.setText(StringUtil.getCorrectString(shareBusyDetailStaticBean.getTitle()).trim());
            // 创建者头像
            DisplayImageOptions displayImageOptions = BaseApplication.getInstance().getDisplayImageOptions();
            ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(shareBusyDetailStaticBean.getAvatar(), getApplicationContext()), mGraphic_details_userIcon, displayImageOptions);
            // The large avatar is loaded into the header background and blurred once loading
            // completes.
            ImageLoader.getInstance().displayImage(PictureUtils.getBigtUrl(shareBusyDetailStaticBean.getAvatar(), getApplicationContext()), blurHeadImage, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // copy(ARGB_8888, true) produces a mutable bitmap for the blur; the bitmap is
                    // read from the view's current drawable rather than from the loadedImage
                    // argument.
                    Bitmap bitmap = ((BitmapDrawable) blurHeadImage.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                blurHeadImage.setImageBitmap(ViewUtil.doBlur(bitmap, 20, true));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // 发布时间
            mGraphic_details_publishTime.setText(StringUtil.getCorrectString(shareBusyDetailStaticBean.getDate_time_str()));

            //评论页的赞tag
            if (shareBuyDetailAutomaticBean.getLike_count() == 0) {
                tvCommentPraise.setText("");
            } else {
                tvCommentPraise.setText(StringUtil.getFormatCount(shareBuyDetailAutomaticBean.getLike_count(), "") + "次点赞");
            }
            //点赞
            if (shareBuyDetailAutomaticBean.getLike_count() == 0) {
                tvGraphicBottomPraise.setText("赞");
            } else {
                tvGraphicBottomPraise.setText(StringUtil.getFormatCount(shareBuyDetailAutomaticBean.getLike_count(), ""));
            }
            //收藏
            if (shareBuyDetailAutomaticBean.getCollect_count() <= 0) {
                graphicBottomFavourite.setText("收藏");
            } else {
                graphicBottomFavourite.setText(StringUtil.getFormatCount(shareBuyDetailAutomaticBean.getCollect_count(), ""));
            }
            //评论页收藏
            if (shareBuyDetailAutomaticBean.getCollect_count() <= 0) {
                tvCommentCollect.setText("");
            } else {
                tvCommentCollect.setText(StringUtil.getFormatCount(shareBuyDetailAutomaticBean.getCollect_count(), "") + "次收藏");
            }

            //浏览
            if (shareBusyDetailStaticBean.getPv() <= 0) {
                tvScan_num.setText("");
            } else {
                tvScan_num.setText(StringUtil.getFormatCount(shareBusyDetailStaticBean.getPv(),"")+"次浏览");
            }
            // The helper keeps its own totals; the big-picture intent later reads the favourite
            // and comment totals from it.
            if (shareBuyBusinessImpl != null) {
                shareBuyBusinessImpl.setTotalPraiseCount(shareBuyDetailAutomaticBean.getLike_count()).setTotalCollectCount(shareBuyDetailAutomaticBean.getCollect_count());
            }


            // 获取关注的状态
            if (shareBuyDetailAutomaticBean.isIs_user_attach()) {
                mGraphic_details_focusStatus.setImageResource(R.drawable.home_focused);
            } else {
                mGraphic_details_focusStatus.setImageResource(R.drawable.home_focus);
            }

            // The description is visible by default and hidden when empty; its text is set either
            // way.
            mGraphic_details_description.setVisibility(View.VISIBLE);
            // 获取图文描述
            if (TextUtils.isEmpty(shareBusyDetailStaticBean.getImg_desc())) {
                mGraphic_details_description.setVisibility(View.GONE);
            }
            mGraphic_details_description.setText(StringUtil.getCorrectString(shareBusyDetailStaticBean.getImg_desc()));

            // 隐藏自己关注自己
            User currentUser = BaseApplication.getInstance().getMainUser();
            if (currentUser != null && !TextUtils.isEmpty(currentUser.getUid())) {
                if (currentUser.getUid().equals(currentUserId + "")) {
                    mGraphic_details_focusStatus.setVisibility(View.GONE);
                } else {
                    mGraphic_details_focusStatus.setVisibility(View.VISIBLE);
                }
            }

            if (ListUtils.isEmpty(shareBusyDetailStaticBean.getPictures())) {
                graphicDetailsIconList.setVisibility(View.GONE);
            } else {
                graphicDetailsIconList.setVisibility(View.VISIBLE);
                graphicDetailsIconList.removeAllViews();

                // Topic tags are copied into mainShareList before the pictures are built, because
                // addTags looks up each label's brand and goods directions in these tags.
                ArrayList<MainShareList.STagsEntity> tagsList = new ArrayList<>();
                for (ShareBuyDetailStaticBean.DataBean.TagsBean tagsBean : shareBusyDetailStaticBean.getTags()) {
                    MainShareList.STagsEntity labelTagsBean = new MainShareList.STagsEntity();
                    labelTagsBean.setDirect(tagsBean.getDirect());
                    labelTagsBean.setSt_id(tagsBean.getSt_id());
                    labelTagsBean.setSt_name(tagsBean.getSt_name());
                    tagsList.add(labelTagsBean);
                }

                mainShareList.setS_tags(tagsList);
                for (int i = 0; i < shareBusyDetailStaticBean.getPictures().size(); i++) {
                    final ShareBuyDetailStaticBean.DataBean.PicturesBean picturesBbean = shareBusyDetailStaticBean.getPictures().get(i);
                    View itemImage = View.inflate(ShareBuyDetailActivity.this, R.layout.item_image_label, null);

                    SimpleDraweeView imageView = (SimpleDraweeView) itemImage.findViewById(R.id.bigImageView);

                    //设置图片与父类相同的宽度,根据具体比例设置高度
                    int width = Util.getScreenWidth(this) - ViewUtil.convertDIP2PX(this, 30);

                    float height = width;
                    String widthAndHeight = picturesBbean.getWidth_height_ratio();
                    if (!TextUtils.isEmpty(widthAndHeight)) {
                        height = Float.valueOf(widthAndHeight);
                        height = width / height;
                    }

                    FrameLayout.LayoutParams parame = new FrameLayout.LayoutParams(width, (int) height);
                    imageView.setLayoutParams(parame);
                    Logger.e("hhhh", "iamgeview 宽高" + width + "--" + height);

                    // Fresco loads the large URL with progressive rendering; passing the view's
                    // old controller lets the builder reuse it.
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(PictureUtils.getBigtUrl(picturesBbean.getImg_url(), getApplicationContext())))
                            .setProgressiveRenderingEnabled(true)
                            .build();
                    PipelineDraweeController controller = (PipelineDraweeController)
                            Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request)
                                    .setOldController(imageView.getController())
                                    .build();
                    imageView.setController(controller);
                    Logger.e("hhhh", "大图的地址" + PictureUtils.getBigtUrl(picturesBbean.getImg_url(), getApplicationContext()));

                    // The tag container gets exactly the picture's size, so label percent
                    // positions line up with the image.
                    RelativeLayout rltaglistlayout = (RelativeLayout) itemImage.findViewById(R.id.rl_tag_continer);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, (int) height);
                    rltaglistlayout.setLayoutParams(layoutParams);

                    List<ShareBuyDetailStaticBean.DataBean.PicturesBean.SPropertyBean> picturesBeanDataList = picturesBbean.getS_property();
                    if (!ListUtils.isEmpty(picturesBeanDataList)) {
                        for (ShareBuyDetailStaticBean.DataBean.PicturesBean.SPropertyBean sPropertyBean : picturesBeanDataList) {
                            addTags(rltaglistlayout, sPropertyBean, height);
                        }
                    }

                    // 跳转图文详情时
                    imageView.setTag(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A touch that hit a label sets isFromLabel, which suppresses opening
                            // the big picture until onResume clears the flag.
                            if (!isFromLabel) {
                                // 跳转到点击的大图
                                Intent intent = new Intent(ShareBuyDetailActivity.this, BigPicWithTagActivity.class);
                                int pos = (Integer) v.getTag();
                                intent.putExtra(BigPicWithTagActivity.SHARE_ID, shareId);
                                intent.putExtra("track_info", trackInfo);
                                // The counts bean takes praise state and count from
                                // currentZanStatus and mainShareList, favourite state from the
                                // Boolean tag on the bottom favourite view, and favourite and
                                // comment totals from the helper, so the big-picture screen starts
                                // with the numbers shown here.
                                CountManagerBean countManagerBean = new CountManagerBean();
                                // 点赞数量
                                countManagerBean.setPraiseEntity(new CountManagerBean.PraiseEntity().setCurrentPraiseStatus(currentZanStatus).setPraiseCount(mainShareList.getS_like_count()));
                                // 收藏数量
                                CountManagerBean.FavouriteEntity collectBean = new CountManagerBean.FavouriteEntity();
                                collectBean.setCurrentFavouriteStatus((Boolean) graphicBottomFavourite.getTag());
                                collectBean.setFavouriteCount(shareBuyBusinessImpl.getTotalCollectCount());
                                countManagerBean.setFavouriteEntity(collectBean);
                                // 评论数量
                                countManagerBean.setCommentCount(shareBuyBusinessImpl.getTotalCommentCount());
                                intent.putExtra(BigPicWithTagActivity.COUNT_MANAGER_BEAN, countManagerBean);
                                Bundle bundle = new Bundle();
                                ArrayList<EvaluationListBean.EvaluationPictureBean> picBeanList = new ArrayList<>();
                                if (!ListUtils.isEmpty(shareBusyDetailStaticBean.getPictures())) {
                                    EvaluationListBean.EvaluationPictureBean picBean;
                                    // Each picture becomes one entry with both URLs set to the
                                    // picture URL, width and height 0, a position at the screen
                                    // centre and the picture's description.
                                    for (ShareBuyDetailStaticBean.DataBean.PicturesBean images : shareBusyDetailStaticBean.getPictures()) {
                                        picBean = new EvaluationListBean.EvaluationPictureBean();
                                        picBean.smallImageUrl = images.getImg_url();
                                        picBean.imageUrl = images.getImg_url();
                                        picBean.width = 0;
                                        picBean.height = 0;
                                        picBean.x = Util.getScreenWidth(ShareBuyDetailActivity.this) / 2;
                                        picBean.y = Util.getScreenHeight(ShareBuyDetailActivity.this) / 2;
                                        picBean.imageDescription = images.getImg_desc();
                                        picBeanList.add(picBean);
                                    }
                                }
                                bundle.putSerializable(BigPicWithTagActivity.PIC_DATA_LIST, picBeanList);

                                bundle.putSerializable(BigPicWithTagActivity.MAIN_SHARE_LIST, mainShareList);
                                // The share info's id is set to the post id, and the share info
                                // then travels through a static field of BigPicWithTagActivity
                                // rather than the intent.
                                if (shareBusyDetailStaticBean.share_info != null) {
                                    shareBusyDetailStaticBean.share_info.id = String.valueOf(shareBusyDetailStaticBean.getId());
                                }
                                BigPicWithTagActivity.shareEntity = shareBusyDetailStaticBean.share_info;
                                intent.putExtra(BigPicWithTagActivity.CURRENT_ITEM, pos);
                                intent.putExtras(bundle);
                                // Started for a result with REQUEST_CODE, and the transition
                                // animation is turned off.
                                startActivityForResult(intent, REQUEST_CODE);
                                overridePendingTransition(0, 0);
                            }
                        }
                    });
                    //显示图片描述
                    TextView textView_description = (TextView) itemImage.findViewById(R.id.description);
                    //控制间距
                    if (TextUtils.isEmpty(picturesBbean.getImg_desc())) {
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.getInstance(ShareBuyDetailActivity.this).dip2px(8));
                        textViewParams.setMargins(0, DisplayUtil.getInstance(this).dip2px(12), 0, 0);
                        textView_description.setLayoutParams(textViewParams);
                    } else {
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textViewParams.setMargins(0, DisplayUtil.getInstance(this).dip2px(12), 0, DisplayUtil.getInstance(this).dip2px(12));
                        textView_description.setLayoutParams(textViewParams);
                        textView_description.setVisibility(View.VISIBLE);
                        textView_description.setText(StringUtil.getCorrectString(picturesBbean.getImg_desc()).trim());
                    }
                    graphicDetailsIconList.addView(itemImage);
                }
            }

            if (ListUtils.isEmpty(shareBusyDetailStaticBean.getTags())) {
                linear_all_tags.setVisibility(View.GONE);
            } else {
                linear_all_tags.setVisibility(View.VISIBLE);
                linear_all_tags.removeAllViews();
                // 获取提交的标签
                for (ShareBuyDetailStaticBean.DataBean.TagsBean bean : shareBusyDetailStaticBean.getTags()) {
                    View item = View.inflate(ShareBuyDetailActivity.this, R.layout.item_tag_view, null);
                    TextView tv_tag_name = (TextView) item.findViewById(R.id.tv_tag_name);
                    tv_tag_name.setText("# " + StringUtil.getCorrectString(bean.getSt_name()) + " #");
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every topic tag after the first gets a 5dp left margin.
                    if (linear_all_tags.getChildCount() != 0) {
                        linearParams.leftMargin = DisplayUtil.getInstance(ShareBuyDetailActivity.this).dip2px(5);
                    }

                    item.setTag(bean);
                    item.setOnClickListener(view -> {
                        ShareBuyDetailStaticBean.DataBean.TagsBean tagsBean = (ShareBuyDetailStaticBean.DataBean.TagsBean) view.getTag();
                    });
                    linear_all_tags.addView(item, linearParams);
                }
            }
            List<ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean> topn_comments = shareBuyDetailAutomaticBean.getTopn_comments();

            linear_all_comment.setVisibility(View.VISIBLE);

            int shareComCount = shareBuyDetailAutomaticBean.getComment_count();
            graphic_details_all_comment.removeAllViews();
            //显示自己的评论信息
            ImageView myMCommentIcon = (CircleImageView) myCommentLayout.findViewById(R.id.ivMyCommentIcon);

            User mainUser = BaseApplication.getInstance().getMainUser();
            if (mainUser != null) {
                // 显示当前用户的头像
                ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(mainUser.getIcon(), this), myMCommentIcon, BaseApplication.getInstance().getDisplayImageOptions());
            }
            myMCommentIcon.setOnClickListener(v -> {

            });
            tvMyCommentLayout = (TextView) myCommentLayout.findViewById(R.id.tvMyCommentLayout);
            // Tapping the my-comment row needs login. A user with a mobile number gets the dialog
            // for a top-level comment, with pid and touid -1; a user without one gets the
            // bind-mobile prompt, whose action 1 leads to the same dialog after binding.
            myCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                        @Override
                        public void onLogin() {
                            if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                                showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                                    @Override
                                    public void onCancel(EditText mEditText) {
                                        com.obrotia.redlips.utils.Util.hideKeyBoard(ShareBuyDetailActivity.this, mEditText);
                                        editTextBottomDialog.dismiss();
                                    }

                                    @Override
                                    public void onRemark(String content) {
                                        ReplyCommentBean commentBean = new ReplyCommentBean().setPid(-1).setTouid(-1);
                                        shareBuyBusinessImpl.postRemark(shareId, content, graphic_details_all_comment, commentBean, trackInfo);
                                    }
                                }, null);
                            } else {
                                ViewUtil.createBindMobileDialog2Btn(ShareBuyDetailActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openBindMobilePop(1, null);
                                    }
                                });
                            }


                        }
                    });
                }
            });
            // The divider is found before the row is attached; the helper is given it and the
            // prompt text so it can update both after posting or deleting.
            View myCommentDividerLine = myCommentLayout.findViewById(R.id.myCommentDividerLine);
            // The my-comment row goes in first, above the top comments.
            graphic_details_all_comment.addView(myCommentLayout);
            shareBuyBusinessImpl.setTvMyCommentLayout(tvMyCommentLayout)
                    .setMyCommentDividerLine(myCommentDividerLine);

            // With top comments, the footer text, divider and view-all link are shown and the
            // prompt comes from the non-empty pool. Without them, the divider and link are hidden
            // and the prompt comes from the empty pool.
            if (!ListUtils.isEmpty(topn_comments)) {
                about_desc.setVisibility(View.VISIBLE);
                myCommentDividerLine.setVisibility(View.VISIBLE);
                tvTotalCommentCount.setVisibility(View.VISIBLE);
                tvMyCommentLayout.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));
                for (final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean : topn_comments) {
                    View commentItem = LayoutInflater.from(ShareBuyDetailActivity.this).inflate(R.layout.graphic_details_all_comment, null);
                    // all_comment_icon  评论列表中评论人头像
                    ImageView all_comment_icon = (CircleImageView) commentItem.findViewById(R.id.iv_all_comment_icon);

                    // 显示作者的头像
                    ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(topnCommentsBean.getAvatar(), getApplicationContext()), all_comment_icon, BaseApplication.getInstance().getDisplayImageOptions());

                    // The commenter's id is kept in the avatar's tag and used to open that user's
                    // home page.
                    all_comment_icon.setTag(topnCommentsBean.getU_id());
                    all_comment_icon.setOnClickListener(v -> JumpUtil.gotoTaHome(this, v.getTag() + "", trackInfo));
                    // 显示作者的昵称
                    TextView tv_comment_nickName = (TextView) commentItem.findViewById(R.id.tv_comment_nickName);
                    tv_comment_nickName.setText(StringUtil.getCorrectString(topnCommentsBean.getNick()));
                    // 显示作者的时间
                    TextView tv_comment_time = (TextView) commentItem.findViewById(R.id.tv_comment_time);
                    tv_comment_time.setText(StringUtil.getCorrectString(topnCommentsBean.getDate_str()));
                    // 作者的评论
                    TextView tv_comment_description = (TextView) commentItem.findViewById(R.id.tv_comment_description);
                    // Content goes through the expression helper with a pattern that matches an @
                    // up to the next space.
                    tv_comment_description.setText(ExpressionUtil.getExpressionString2(this, StringUtil.getCorrectString(topnCommentsBean.getContent()), "\\@.*?\\ "));
                    // 作者回复
                    TextView tv_comment_reply = (TextView) commentItem.findViewById(R.id.tv_comment_reply);

                    // The action label reads delete on the current user's own comments and reply
                    // on others; the actual choice on tap is made in showCommentStylePush.
                    if (mainUser != null && mainUser.getUid().equals(String.valueOf(topnCommentsBean.getU_id()))) {
                        tv_comment_reply.setText("删除");
                    } else {
                        tv_comment_reply.setText("回复");
                    }

                    // 赞所在的layout
                    final LinearLayout tv_look_more_comment_layout = (LinearLayout) commentItem.findViewById(R.id.tv_look_more_comment_layout);
                    // 赞数量 和 图片
                    final TextView mTvNumber = (TextView) commentItem.findViewById(R.id.tv_more_comment_num);
                    final ImageView mIvComment = (ImageView) commentItem.findViewById(R.id.tv_more_comment_img);
                    // 显示作者赞
                    if (topnCommentsBean.getLike_count() == 0) {
                        mTvNumber.setVisibility(View.INVISIBLE);
                    } else {
                        mTvNumber.setVisibility(View.VISIBLE);
                        mTvNumber.setText(String.valueOf(topnCommentsBean.getLike_count()));
                    }
                    if (topnCommentsBean.isIs_like()) {
                        mTvNumber.setTextColor(getResources().getColor(R.color.xhc_red));
                        mIvComment.setImageResource(R.drawable.new_liked_small);
                    } else {
                        mTvNumber.setTextColor(getResources().getColor(R.color.xhc_sub_title));
                        mIvComment.setImageResource(R.drawable.new_like_small);
                    }
                    commentItem.setTag(topnCommentsBean);

                    // Tapping a comment passes the post author's id along, which decides between
                    // the reply dialog, a delete confirmation and the reply-or-delete popup.
                    commentItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean = (ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean) v.getTag();
                            showCommentStyle(shareBusyDetailStaticBean.getU_id(), topnCommentsBean, v);
                        }
                    });

                    RelativeLayout relParentCommentLayout = (RelativeLayout) commentItem.findViewById(R.id.relParentCommentLayout);
                    ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean parent_comment = topnCommentsBean.getParent_comment();
                    if (parent_comment != null) {
                        // The red span covers the @ and the nickname: the prefix is three
                        // characters before the @ and the span stops before the trailing colon and
                        // space. Example: a nickname of Amy makes the prefix 9 characters, and the
                        // span runs from 3 to 7, covering @Amy.
                        String beforeStr = "回复了@" + parent_comment.getNick() + ": ";
                        SpannableString beforeSpannableString = new SpannableString(beforeStr + topnCommentsBean.getContent());
                        ForegroundColorSpan beforeForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.xhc_red));
                        beforeSpannableString.setSpan(beforeForegroundColorSpan, 3, beforeStr.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        tv_comment_description.setText(beforeSpannableString);

                        TextView parentCommentNick = (TextView) relParentCommentLayout.findViewById(R.id.parentCommentNick);
                        parentCommentNick.setText(StringUtil.getCorrectString(parent_comment.getNick()));
                        // 赞
                        TextView tvParentPraise = (TextView) relParentCommentLayout.findViewById(R.id.tvParentPraise);
                        if (parent_comment.getLike_count() == 0) {
                            tvParentPraise.setText("");
                        } else {
                            tvParentPraise.setText(String.valueOf(parent_comment.getLike_count()));
                        }
                        if (parent_comment.isIs_like()) {
                            tvParentPraise.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.xhc_red));
                            tvParentPraise.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_liked_small, 0);
                        } else {
                            tvParentPraise.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.xhc_sub_title));
                            tvParentPraise.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_like_small, 0);
                        }
                        // The parent comment's id is kept in the tag and is the id praised on tap
                        // after the login check.
                        tvParentPraise.setTag(parent_comment.getId());
                        tvParentPraise.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                                    @Override
                                    public void onLogin() {
                                        TextView tv = (TextView) v;
                                        int commentId = (int) v.getTag();
                                        shareBuyBusinessImpl.commentPraiseClick(tv, commentId, trackInfo);
                                    }
                                });
                            }
                        });

                        TextView tvParentCommentContent = (TextView) relParentCommentLayout.findViewById(R.id.tvParentCommentContent);

                        tvParentCommentContent.setText(StringUtil.getCorrectString(parent_comment.getContent()));
                        relParentCommentLayout.setVisibility(View.VISIBLE);
                    } else {
                        relParentCommentLayout.setVisibility(View.GONE);
                    }

                    // With no parent comment the tag holds null, but the layout is then GONE and
                    // cannot be tapped.
                    relParentCommentLayout.setTag(parent_comment);
                    relParentCommentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean parentCommentBean = (ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean) v.getTag();
                            showParentStyle(parentCommentBean);
                        }
                    });

                    // 点赞
                    tv_look_more_comment_layout.setTag(topnCommentsBean);
                    tv_look_more_comment_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                                @Override
                                public void onLogin() {
                                    ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean = (ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean) v.getTag();
                                    shareBuyBusinessImpl.zanCommentClick(mTvNumber, mIvComment, topnCommentsBean.getId(), trackInfo);
                                }
                            });
                        }
                    });

                    graphic_details_all_comment.addView(commentItem);
                }
                // The view-all label and the helper's total use the server's comment count, not
                // the number of rows drawn here.
                tvTotalCommentCount.setText("查看全部" + shareBuyDetailAutomaticBean.getComment_count() + "条评论");
                if (shareBuyBusinessImpl != null) {
                    shareBuyBusinessImpl.setTotalCommentCount(shareBuyDetailAutomaticBean.getComment_count());
                }
            } else {
                myCommentDividerLine.setVisibility(View.GONE);
                tvTotalCommentCount.setVisibility(View.GONE);
                tvMyCommentLayout.setText(StringUtil.getRandomString(randomCommentEmptyArray));
            }
            // 底部点赞状态
            currentZanStatus = shareBuyDetailAutomaticBean.isIs_like();
            if (shareBuyDetailAutomaticBean.isIs_like()) {
                tvGraphicBottomPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_liked_small, 0, 0, 0);
                tvGraphicBottomPraise.setTextColor(getResources().getColor(R.color.xhc_red));
            } else {
                tvGraphicBottomPraise.setTextColor(getResources().getColor(R.color.common_gray));
                tvGraphicBottomPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_like_small, 0, 0, 0);
            }

            if (shareBuyDetailAutomaticBean.isIs_collect()) {
                graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_p, 0, 0, 0);
                graphicBottomFavourite.setTextColor(getResources().getColor(R.color.xhc_red));
                graphicBottomFavourite.setTag(true);
            } else {
                graphicBottomFavourite.setTextColor(getResources().getColor(R.color.common_gray));
                graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_n, 0, 0, 0);
                graphicBottomFavourite.setTag(false);
            }

            // 是否收藏
            graphicBottomFavourite.setTag(shareBuyDetailAutomaticBean.isIs_collect());

            // 保存分享的数据
            MainShareList.SUserEntity userEntity = new MainShareList.SUserEntity();
            userEntity.setU_attach(shareBuyDetailAutomaticBean.isIs_user_attach() ? 1 : 0);
            userEntity.setU_id(shareBusyDetailStaticBean.getU_id());
            userEntity.setU_nick(shareBusyDetailStaticBean.getNick());
            userEntity.setU_icon(shareBusyDetailStaticBean.getAvatar());
            mainShareList.setS_user(userEntity);
            mainShareList.setS_id(shareBusyDetailStaticBean.getId());
            mainShareList.setS_like_count(shareBuyDetailAutomaticBean.getLike_count());
            mainShareList.setS_title(shareBusyDetailStaticBean.getTitle());
            mainShareList.setS_desc(shareBusyDetailStaticBean.getImg_desc());
        }
    }

    /**
     * Builds one tag group for a picture label and adds it to the picture's tag container. Goods,
     * brand and price fill the label, and the price gets a fixed unit suffix. The brand and goods
     * directions are filled in from topic tags whose name equals the brand or goods; with no match
     * they keep the bean's own values.
     */
    private void addTags(RelativeLayout rl_tag_continer, ShareBuyDetailStaticBean.DataBean.PicturesBean.SPropertyBean sPropertyBean, float height) {
        LabelInfo labelInfo = new LabelInfo();

        labelInfo.title1Text = sPropertyBean.getGoods();
        labelInfo.title2Text = sPropertyBean.getBrand();
        if (!TextUtils.isEmpty(sPropertyBean.getPrice())) {
            labelInfo.title3Text = sPropertyBean.getPrice() + "";
        }
        labelInfo.input3Text = "元";
        if (!ListUtils.isEmpty(mainShareList.getS_tags())) {
            for (int i = 0; i < mainShareList.getS_tags().size(); i++) {
                if (sPropertyBean.getBrand() != null && sPropertyBean.getBrand().equals(mainShareList.getS_tags().get(i).getSt_name())) {
                    sPropertyBean.setInner_brand_direct(mainShareList.getS_tags().get(i).getDirect());
                }
                if (sPropertyBean.getGoods() != null && sPropertyBean.getGoods().equals(mainShareList.getS_tags().get(i).getSt_name())) {
                    sPropertyBean.setInner_goods_direct(mainShareList.getS_tags().get(i).getDirect());
                }
            }
        }
        String directionBrand = sPropertyBean.getInner_brand_direct();
        String directionGoods = sPropertyBean.getInner_goods_direct();
        LabelInfo info = labelInfo;
        int labelStyle = sPropertyBean.getStyle();
        String topDirection = directionBrand;
        String bottomDirection = directionGoods;

        // The brand direction is passed as the top direction and the goods direction as the bottom
        // one.
        TagGroupModel tagGroupModel = TagStyleUtils.createTagData(info, labelStyle, topDirection, bottomDirection);
        // x and y must be numeric strings; parseFloat turns them into the group's percent position
        // inside the container.
        tagGroupModel.setPercentX(Float.parseFloat(sPropertyBean.getX()));
        tagGroupModel.setPercentY(Float.parseFloat(sPropertyBean.getY()));
        TagViewGroup tagViewGroup = getTagViewGroup(tagGroupModel);
        tagViewGroup.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rl_tag_continer.addView(tagViewGroup);
        // The group appears with its show animation and cannot be dragged.
        tagViewGroup.showWithAnimation();
        tagViewGroup.setCanScroll(false);
        tagViewGroup.setOnTagGroupClickListener(new TagViewGroup.OnTagGroupClickListener() {
            @Override
            public void onTagClick(TagViewGroup group, ITagView tag, int position) {
                Object type = ((TagTextView) tag).getTag(R.id.tag_first);
            }

            @Override
            public void onCircleClick(TagViewGroup group) {
            }

            @Override
            public void onLongPress(TagViewGroup group) {

            }

            @Override
            public void onScroll(TagViewGroup group, float x, float y) {

            }
        });
    }

    /**
     * Creates the group, attaches show and hide animators with a ripple, adds one text view per
     * tag in model order and sets the percent position.
     */
    public TagViewGroup getTagViewGroup(TagGroupModel groupModel) {
        TagViewGroup tagViewGroup = new TagViewGroup(this);
        //设置动画效果
        setTagGroupAnimation(tagViewGroup);
        //添加标签
        for (TagGroupModel.Tag tag : groupModel.getTags()) {
            TagTextView tagTextView = makeTagTextView(tag);
            tagViewGroup.addTag(tagTextView);
        }
        tagViewGroup.setPercent(groupModel.getPercentX(), groupModel.getPercentY());
        return tagViewGroup;
    }

    /**
     * The tag's link is stored under the tag_first key. The direction string must be the name of a
     * DIRECTION constant, because valueOf throws IllegalArgumentException for any other string.
     */
    public TagTextView makeTagTextView(TagGroupModel.Tag tag) {
        TagTextView tagTextView = new TagTextView(this);
        tagTextView.setTag(R.id.tag_first, tag.getLink());
        tagTextView.setDirection(DIRECTION.valueOf(tag.getDirection()));
        tagTextView.setText(tag.getName());
        return tagTextView;
    }

    public void setTagGroupAnimation(TagViewGroup tagViewGroup) {
        tagViewGroup.setShowAnimator(AnimatorUtils.getTagShowAnimator(tagViewGroup))
                .setHideAnimator(AnimatorUtils.getTagHideAnimator(tagViewGroup))
                .addRipple();
    }

    /**
     * Track info for a goods click: the goods' own track info, or its jump URL when that is empty.
     */
    private String getTrackInfo(ShareBuyDetailAutomaticBean.DataBean.GoodsBean goodsBean) {
        String str = goodsBean.getTrack_info();
        if (TextUtils.isEmpty(str)) {
            str = goodsBean.getJump_url();
        }
        return str;
    }

    /**
     * Reply to a parent comment after login. With a mobile number the dialog opens with the
     * parent's nickname in the hint, unless the parent comment is the current user's own, in which
     * case nothing happens. Without one, the bind-mobile prompt is shown with action 2, which
     * repeats the same check after binding.
     */
    private void showParentStyle(final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean parentCommentBean) {
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                    if (!String.valueOf(parentCommentBean.getU_id()).equals(BaseApplication.getInstance().getMainUser().getUid())) {
                        showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                            @Override
                            public void onCancel(EditText etContent) {
                                com.obrotia.redlips.utils.Util.hideKeyBoard(ShareBuyDetailActivity.this, etContent);
                                editTextBottomDialog.dismiss();
                            }

                            @Override
                            public void onRemark(String content) {
                                // pid is the parent comment's id and touid its author, making the
                                // new comment a reply to it.
                                ReplyCommentBean commentBean = new ReplyCommentBean().setPid(parentCommentBean.getId()).setTouid(parentCommentBean.getU_id());
                                shareBuyBusinessImpl.postRemark(shareId, content, graphic_details_all_comment, commentBean, trackInfo);
                            }
                        }, parentCommentBean.getNick());
                    }
                } else {
                    ViewUtil.createBindMobileDialog2Btn(ShareBuyDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBindMobilePop(2, parentCommentBean);
                        }
                    });
                }


            }
        });
    }

    /**
     * Login check, then either straight to showCommentStylePush or, without a mobile number, the
     * bind-mobile prompt that calls it after binding with the same arguments.
     */
    private void showCommentStyle(final int u_id, final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean, final View commentItem) {
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {

                if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                    showCommentStylePush(u_id, topnCommentsBean, commentItem);
                } else {
                    ViewUtil.createBindMobileDialog2Btn(ShareBuyDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBindMobilePop(u_id, topnCommentsBean, commentItem);
                        }
                    });
                }


            }
        });

    }

    /**
     * Chooses the action from two comparisons with the current uid, where u_id is the post author.
     * Author tapping another user's comment: a popup offering reply and delete. Author tapping
     * their own comment: a delete confirmation. Other viewers tapping someone else's comment: the
     * reply dialog. Other viewers tapping their own comment: a delete confirmation.
     */
    public void showCommentStylePush(int u_id, final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean, final View commentItem) {
        String uid = BaseApplication.getInstance().getMainUser().getUid();
        int commentUId = topnCommentsBean.getU_id();
        if (String.valueOf(u_id).equals(uid)) {
            if (!uid.equals(String.valueOf(commentUId))) {
                CommentPopupwindow commentPopupwindow = new CommentPopupwindow(this, 2);
                commentPopupwindow.setOnActionCallBack(new CommentPopupwindow.OnActionCallBack() {
                    @Override
                    public void onReply() {
                        showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                            @Override
                            public void onCancel(EditText etContent) {
                                com.obrotia.redlips.utils.Util.hideKeyBoard(ShareBuyDetailActivity.this, etContent);
                                editTextBottomDialog.dismiss();
                            }

                            @Override
                            public void onRemark(String content) {
                                ReplyCommentBean commentBean = new ReplyCommentBean().setPid(topnCommentsBean.getId()).setTouid(topnCommentsBean.getU_id());
                                shareBuyBusinessImpl.postRemark(shareId, content, graphic_details_all_comment, commentBean, trackInfo);
                            }
                        }, topnCommentsBean.getNick());
                    }

                    @Override
                    public void onDelete() {
                        // delRemark gets the container and the tapped row view along with the
                        // comment id.
                        shareBuyBusinessImpl.delRemark(topnCommentsBean.getId(), graphic_details_all_comment, commentItem, trackInfo);
                    }
                });
                // The popup is shown at the bottom of the window, anchored to the bottom bar.
                commentPopupwindow.showAtLocation(linear_bottom_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            } else {
                ViewUtil.createDialog2Btn(this, "提示", "确认删除?", "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareBuyBusinessImpl.delRemark(topnCommentsBean.getId(), graphic_details_all_comment, commentItem, trackInfo);
                    }
                });
            }
        } else if (!uid.equals(String.valueOf(commentUId))) {
            showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                @Override
                public void onCancel(EditText etContent) {
                    com.obrotia.redlips.utils.Util.hideKeyBoard(ShareBuyDetailActivity.this, etContent);
                    editTextBottomDialog.dismiss();
                }

                @Override
                public void onRemark(String content) {
                    ReplyCommentBean commentBean = new ReplyCommentBean().setPid(topnCommentsBean.getId()).setTouid(topnCommentsBean.getU_id());
                    shareBuyBusinessImpl.postRemark(shareId, content, graphic_details_all_comment, commentBean, trackInfo);
                }
            }, topnCommentsBean.getNick());
        } else {
            ViewUtil.createDialog2Btn(this, "提示", "确认删除?", "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareBuyBusinessImpl.delRemark(topnCommentsBean.getId(), graphic_details_all_comment, commentItem, trackInfo);
                }
            });
        }
    }

    // 获取图文详情
    private void initGraphicStaticDetail() {
        // Fetches the static part: author, title, description, pictures with labels, topic tags,
        // view count and share info. On success the bean is stored and a render is tried, which
        // only draws if the appended bean is already there. A 404 code shows the deleted-post
        // view; other failures change nothing on screen.
        String expand_detail_url = String.format("https://napi.appvendor.example/sharebuy/%s/detail/v3", shareId);
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(expand_detail_url, trackInfo), null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

                shareBusyDetailStaticBean = JSON.parseObject(resp.data, ShareBuyDetailStaticBean.DataBean.class);
                handleDetailView(shareBusyDetailStaticBean, shareBuyDetailAutomaticBean);
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                if ("404".equalsIgnoreCase(errorResp.getCode())) {
                    // 该晒单已经被删除
                    if (videoDeleted.getVisibility() != View.VISIBLE) {
                        videoDeleted.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 请求来猜你喜欢的数据
     *
     * @param isRefresh
     */
    private void loadGuessLikeData(final boolean isRefresh) {

        if (TextUtils.isEmpty("" + shareId)) {
            graphicDetailsListView.setPullLoadMoreCompleted();
            return;
        }

        List<BasicNameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("s_id", "" + shareId));
        if (isRefresh) {
            lastTick = 0;
        }
        paramList.add(new BasicNameValuePair("tick", "" + lastTick));
        // The s_id and tick pairs carry the same names as the brace placeholders in the URL.
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.appvendor.example/sharebuy/{s_id}/related?tick={tick}", trackInfo), paramList, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The guess-like block is made visible on the first success, which also gives
                // showHideTitie a real position to measure.
                relGuessLike.setVisibility(View.VISIBLE);
                if (null != graphicDetailsListView) {
                    // 停止刷新
                    graphicDetailsListView.setPullLoadMoreCompleted();
                    // 对返回的结果进行解析和处理
                    ShareBuyDetailPhoto.DataEntity dataEntity = JSON.parseObject(resp.data, ShareBuyDetailPhoto.DataEntity.class);
                    // Non-empty pages are appended; a page arriving while lastTick is 0 first
                    // clears the list, which removes the placeholder added in bindViews.
                    if (dataEntity.getSharebuy_info() != null && dataEntity.getSharebuy_info().size() != 0) {
                        // 更新列表
                        if (lastTick == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(dataEntity.getSharebuy_info());
                        shareBuyDetailPhotoAdapter.notifyDataSetChanged();
                    }
                    // 更新tick
                    lastTick = dataEntity.getTick();
                    // 如果数据为空的话填充
                    if (dataList.size() == 0) {
                        ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity sharebuyInfoEntity = new ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity();
                        dataList.add(0, sharebuyInfoEntity);
                        shareBuyDetailPhotoAdapter.notifyDataSetChanged();
                    }

                    // The end-of-list toast shows only for a load-more that returned nothing,
                    // after the first page, and once showHideTitie has cleared isFirstIn.
                    if (!isRefresh && (dataEntity.getSharebuy_info() == null || dataEntity.getSharebuy_info().size() < 1)) {
                        // 没有更多数据
                        if (lastTick != 0 && !isFirstIn) {
                            ToastUtils.showAtCenter(ShareBuyDetailActivity.this, "加载完了哦");
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                if (null != graphicDetailsListView) {
                    // 停止刷新
                    graphicDetailsListView.setPullLoadMoreCompleted();
                }
            }
        });
    }

    // 加载标签
    private void addTag(RelativeLayout rl_tag_continer, final ShareBuyDetailStaticBean.DataBean.PicturesBean.SPropertyBean sPropertyBean, float height) {

        LabelInfo info = new LabelInfo();
        info.title1Text = sPropertyBean.getGoods();
        info.title2Text = sPropertyBean.getBrand();
        if (!TextUtils.isEmpty(sPropertyBean.getPrice())) {
            info.title3Text = sPropertyBean.getPrice() + "";
        }
        info.input3Text = "元";
        final AnimateLabelView labelView = new AnimateLabelView(getApplicationContext());
        // 设置data
        labelView.setLabelInfo(info);
        // 设置样式
        labelView.orderStyle(sPropertyBean.getStyle());
        // 设置标签位置
        if (height != Util.getScreenWidth(getApplicationContext())) {
            labelView.setPointAt(Float.valueOf(sPropertyBean.getX()) * Util.getScreenWidth(getApplicationContext()), Float.valueOf(sPropertyBean.getY()) * height);
        } else {
            labelView.setPointAt(Float.valueOf(sPropertyBean.getX()) * Util.getScreenWidth(getApplicationContext()), Float.valueOf(sPropertyBean.getY()) * Util.getScreenWidth(getApplicationContext()));
        }
        // 设置全部
        rl_tag_continer.addView(labelView);

        if (!ListUtils.isEmpty(mainShareList.getS_tags())) {
            for (int i = 0; i < mainShareList.getS_tags().size(); i++) {
                if (sPropertyBean != null && sPropertyBean.getBrand() != null && sPropertyBean.getBrand().equals(mainShareList.getS_tags().get(i).getSt_name())) {
                    sPropertyBean.setInner_brand_direct(mainShareList.getS_tags().get(i).getDirect());
                }
                if (sPropertyBean != null && sPropertyBean.getGoods() != null && sPropertyBean.getGoods().equals(mainShareList.getS_tags().get(i).getSt_name())) {
                    sPropertyBean.setInner_goods_direct(mainShareList.getS_tags().get(i).getDirect());
                }
            }
        }

        labelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                currLabel = (AnimateLabelView) v;
                // 将数据还原成源数据
                MainShareList.SPropertyEntity propertyEntity = new MainShareList.SPropertyEntity();
                propertyEntity.setBrand(sPropertyBean.getBrand());
                propertyEntity.setBrand_code(sPropertyBean.getBrand_code());
                propertyEntity.setGoods(sPropertyBean.getGoods());
                propertyEntity.setGoods_code(sPropertyBean.getGoods_code());
                propertyEntity.setInner_goods_direct(sPropertyBean.getInner_goods_direct());
                propertyEntity.setInner_brand_direct(sPropertyBean.getInner_brand_direct());
                propertyEntity.setPrice(sPropertyBean.getPrice() + "");
                propertyEntity.setStyle(sPropertyBean.getStyle());
                propertyEntity.setX(Float.valueOf(sPropertyBean.getX()));
                propertyEntity.setY(Float.valueOf(sPropertyBean.getY()));
                currLabel.translateSe(propertyEntity);
                // 点击判断是不是点击属性标签中的当前对象
                float x = event.getX() + ViewUtil.convertDIP2PX(BaseApplication.getInstance(), 10);
                float y = event.getRawY();

                // 获取标签容器在屏幕上的坐标
                int[] location = new int[2];
                RelativeLayout tagContainer = (RelativeLayout) currLabel.getParent();
                tagContainer.getLocationOnScreen(location);
                if (currLabel.clickedInfo(x, y - location[1])) {
                    isFromLabel = true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the label-touch flag on return so the next picture tap opens the big picture
        // again.
        isFromLabel = false;
    }

    /**
     * Dispatches on view id. Actions that change server state or need a user go through
     * LoginDialog.checkLogin first, and most comment actions also require a bound mobile number.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发表评论
            case R.id.graphic_bottom_comment:
                LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                            showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                                @Override
                                public void onCancel(EditText mEditText) {
                                    com.obrotia.redlips.utils.Util.hideKeyBoard(ShareBuyDetailActivity.this, mEditText);
                                    editTextBottomDialog.dismiss();
                                }

                                @Override
                                public void onRemark(String content) {
                                    shareBuyBusinessImpl.postRemark(shareId, content, graphic_details_all_comment, null, trackInfo);

                                }
                            }, null);
                        } else {
                            ViewUtil.createBindMobileDialog2Btn(ShareBuyDetailActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBindMobilePop(1, null);
                                }
                            });
                        }
                    }
                });
                break;
            // Back button: with a MainActivity already in the stack it just finishes; otherwise it
            // starts MainActivity on tab 2 and then finishes.
            case R.id.xhc_title_left_btn1:
                if (ViewUtil.isExsitMianActivity(this)) {
                    finish();//结束当前的Activity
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

            case R.id.ivwhitegraphicdetailsleft:
                if (ViewUtil.isExsitMianActivity(this)) {
                    finish();//结束当前的Activity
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
            // More button: the post owner gets the delete-and-home style, everyone else, including
            // logged-out users, the report-and-home style. The style is kept in currentStyleType
            // for the item handler. The uid is parsed with Integer.valueOf, so it must be numeric.
            case R.id.ivwhitegraphicdetailsright:
                User currentUser = BaseApplication.getInstance().getMainUser();
                if (currentUser != null) {
                    int currentUserId = Integer.valueOf(currentUser.getUid());
                    if (this.currentUserId == currentUserId) {
                        currentStyleType = CustomPopuWindow.StyleType.deleteAndHome;
                    } else {
                        currentStyleType = CustomPopuWindow.StyleType.reportAndHome;
                    }
                } else {
                    currentStyleType = CustomPopuWindow.StyleType.reportAndHome;
                }
                showPopuWindow(currentStyleType);
                break;
            case R.id.tvGraphicBottomPraise:
                LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        gotoZan();
                    }
                });
                break;
            case R.id.rel_network_error:
                // 请求数据
                initData();
                break;
            // Follow: a request is only sent when mainShareList says the author is not followed.
            // The icon switches to followed before the request, and focusPerson puts it back on
            // failure.
            case R.id.graphic_details_focusStatus: {
                // 调用关注的接口
                LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (BaseApplication.getInstance().getMainUser() != null) {
                            if (mainShareList.getS_user().getU_attach() == 0) {
                                User user = BaseApplication.getInstance().getMainUser();
                                // 关注
                                mGraphic_details_focusStatus.setImageResource(R.drawable.home_focused);
                                focusPerson(user, mainShareList.getS_user().getU_id() + "");
                            } else {
                                ToastUtils.showAtCenter(getApplicationContext(), "已经关注", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

                break;
            }
            case R.id.graphic_bottom_favourite:
                LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        // The tag is null until handleDetailView or a COLLECTION event sets it, so
                        // taps before loading do nothing.
                        if (graphicBottomFavourite.getTag() == null) {
                            return;
                        }
                        if ((Boolean) graphicBottomFavourite.getTag()) {
                            shareBuyBusinessImpl.unCollectShareBuy(shareId, graphicBottomFavourite, tvCommentCollect, trackInfo);
                        } else {
                            shareBuyBusinessImpl.collectShareBuy(shareId, graphicBottomFavourite, tvCommentCollect, trackInfo);
                        }
                    }
                });

                break;
            case R.id.linear_relative_goods_tag:
                scrollToProbabilityBuy();
                break;

            case R.id.graphic_details_userIcon: {
                if (BaseApplication.getInstance().getMainUser() == null)
                    return;
                JumpUtil.gotoTaHome(this, currentUserId + "", trackInfo);
            }
            break;
            // Report reasons arrive from the report popup's buttons; each one sends its reason
            // with the post id and closes the popup.
            case R.id.textView_reason_yellow: {
                reports(mainShareList, "带有色情、反动或暴力内容");
                reportPopupWindow.dismissPop();
            }
            break;

            case R.id.textView_reason_other: {
                reports(mainShareList, "其他");
                reportPopupWindow.dismissPop();
            }
            break;

            case R.id.textView_reason_cancle: {
                reportPopupWindow.dismissPop();
            }
            break;
            case R.id.textView_twice_del1: {
                deleteShareBuy(mainShareList);
            }
            break;
            case R.id.textView_twice_del_cancle1: {
                deletePopupWindow.dismissPop();
                break;
            }
            case R.id.textview_reason_copyright:
                reports(mainShareList, "侵犯版权");
                reportPopupWindow.dismissPop();
                break;
            case R.id.tvTotalCommentCount:
                gotoComment();
                break;
            // The favourite and praise counts open the same user-list screen, told apart by the
            // collect or foucus extra, for this post's id.
            case R.id.tvCommentCollect://查看收藏部分
                LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(ShareBuyDetailActivity.this, CollectActivity.class);
                        intent.putExtra("sharebuyDetaial", "sharebuyDetaial");
                        intent.putExtra("collect", "collect");
                        intent.putExtra("S_id", mainShareList.getS_id() + "");
                        ShareBuyDetailActivity.this.startActivity(intent);
                    }
                });
                break;
            case R.id.tvCommentPraise://查看点赞部分
                LoginDialog.checkLogin(ShareBuyDetailActivity.this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(ShareBuyDetailActivity.this, CollectActivity.class);
                        intent.putExtra("sharebuyDetaial", "sharebuyDetaial");
                        intent.putExtra("foucus", "foucus");
                        intent.putExtra("S_id", mainShareList.getS_id() + "");
                        ShareBuyDetailActivity.this.startActivity(intent);
                    }
                });

                break;
        }
    }

    /**
     * Shows the bind-mobile popup, raised by the navigation bar height when the device has one.
     * After a successful bind it stops the popup's animation and resumes the interrupted action: 1
     * opens a top-level comment dialog, 2 a reply to parentCommentBean unless it is the user's
     * own, 3 a top-level dialog after a 500ms delay. The popup is kept in a field so its listener
     * can reach it.
     */
    final void openBindMobilePop(final int action, final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean parentCommentBean) {
        int mBottomStatusHeight = 0;
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            int softBarHeight = ViewUtil.getBottomStatusHeight(this);
            mBottomStatusHeight += softBarHeight;
        }

        bindMobilePopWindow = new BindMobilePopWindow(this, new BindMobilePopWindow.needBindUserMobileListener() {
            @Override
            public void bindUserMobileSureListener() {

                bindMobilePopWindow.invokeStopAnim();
                if (action == 1) {
                    showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                        @Override
                        public void onCancel(EditText mEditText) {
                            com.obrotia.redlips.utils.Util.hideKeyBoard(ShareBuyDetailActivity.this, mEditText);
                            editTextBottomDialog.dismiss();
                        }

                        @Override
                        public void onRemark(String content) {
                            shareBuyBusinessImpl.postRemark(shareId, content, graphic_details_all_comment, null, trackInfo);

                        }
                    }, null);
                } else if (action == 2) {
                    if (!String.valueOf(parentCommentBean.getU_id()).equals(BaseApplication.getInstance().getMainUser().getUid())) {
                        showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                            @Override
                            public void onCancel(EditText etContent) {
                                com.obrotia.redlips.utils.Util.hideKeyBoard(ShareBuyDetailActivity.this, etContent);
                                editTextBottomDialog.dismiss();
                            }

                            @Override
                            public void onRemark(String content) {
                                ReplyCommentBean commentBean = new ReplyCommentBean().setPid(parentCommentBean.getId()).setTouid(parentCommentBean.getU_id());
                                shareBuyBusinessImpl.postRemark(shareId, content, graphic_details_all_comment, commentBean, trackInfo);
                            }
                        }, parentCommentBean.getNick());
                    }
                } else if (action == 3) {
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                                @Override
                                public void onCancel(EditText mEditText) {
                                    com.obrotia.redlips.utils.Util.hideKeyBoard(ShareBuyDetailActivity.this, mEditText);
                                    editTextBottomDialog.dismiss();
                                }

                                @Override
                                public void onRemark(String content) {
                                    shareBuyBusinessImpl.postRemark(shareId, content, graphic_details_all_comment, null, trackInfo);

                                }
                            }, null);
                        }
                    }, 500);

                }
            }

            @Override
            public void bindUserMobileFaileListener() {

            }
        });
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindMobilePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mBottomStatusHeight);
    }

    /**
     * Same popup for taps on a top comment; after binding it reruns showCommentStylePush with the
     * same author id, comment and row view.
     */
    private void openBindMobilePop(final int u_id, final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean, final View commentItem) {
        int mBottomStatusHeight = 0;
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            int softBarHeight = ViewUtil.getBottomStatusHeight(this);
            mBottomStatusHeight += softBarHeight;
        }

        bindMobilePopWindow = new BindMobilePopWindow(this, new BindMobilePopWindow.needBindUserMobileListener() {
            @Override
            public void bindUserMobileSureListener() {

                bindMobilePopWindow.invokeStopAnim();
                showCommentStylePush(u_id, topnCommentsBean, commentItem);

            }

            @Override
            public void bindUserMobileFaileListener() {

            }
        });
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindMobilePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mBottomStatusHeight);
    }

    /**
     * After 100ms, scrolls so the goods section lands just under the title bar and hides the
     * floating tag. Example: section at y 1800, title 144px, status bar 72px and 10dp as 30px
     * gives a scroll of 1800 - 144 - 72 - 30 = 1554px.
     */
    private void scrollToProbabilityBuy() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                linear_relative_goods.getLocationOnScreen(location);
                graphicDetailsListView.getRecyclerView().smoothScrollBy(0, location[1] - titleLayout.getHeight() - Util.getStatusBarHeight(ShareBuyDetailActivity.this) - Util.dipToPX(ShareBuyDetailActivity.this, 10));
                linear_relative_goods_tag.setVisibility(View.GONE);
                Animation rightInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_out);
                linear_relative_goods_tag.startAnimation(rightInAnimation);

            }
        }, 100);

    }


    /**
     * Opens the comment dialog with the given listener; name, when not empty, becomes the reply
     * hint.
     */
    final void showCommentDialog(EditTextBottomDialog.DialogClickedListener dialogClickedListener, String name) {

        // The helper's dialog is reused when it has one; a new one is created only when neither
        // the helper nor this field holds one.
        if (shareBuyBusinessImpl != null) {
            editTextBottomDialog = shareBuyBusinessImpl.getEditTextBottomDialog();
        }

        if (editTextBottomDialog == null) {
            editTextBottomDialog = new EditTextBottomDialog();
        }
        editTextBottomDialog.setDialogClickedListener(dialogClickedListener);
        try {
            editTextBottomDialog.show(getSupportFragmentManager());
            // The shown dialog is handed back to the helper so the next call reuses it.
            shareBuyBusinessImpl.setEditTextBottomDialog(editTextBottomDialog);
            // Executing pending transactions makes the dialog fragment build its Dialog now, so
            // getDialog can return it for setting the hint.
            getSupportFragmentManager().executePendingTransactions();
            if (!TextUtils.isEmpty(name)) {
                // The hint is the reply_hint_words resource formatted with the replied-to
                // nickname; top-level comments pass null and keep the default hint.
                String hint = String.format(getResources().getString(R.string.reply_hint_words), name);
                Dialog dialog = editTextBottomDialog.getDialog();
                if (dialog != null) {
                    EditText editText = (EditText) dialog
                            .findViewById(

                                    R.id.etCommentContent);
                    editText.setHint(hint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除图文
     *
     * @param mainShareList
     */
    private void deleteShareBuy(final MainShareList mainShareList) {
        UploadParams uploadParams = new UploadParams.Builder().addParams("s_id", String.valueOf(mainShareList.getS_id())).build();
        String expand_detail_url = "https://napi.appvendor.example/sharebuy/{s_id}";
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(expand_detail_url, trackInfo), uploadParams, HttpRequest.HttpMethod.DELETE, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // 删除成功后，发送删除事件
                DeleteShareBuyEvent deleteEvent = new DeleteShareBuyEvent();
                deleteEvent.mainShareList = ShareBuyDetailActivity.this.mainShareList;
                EventBus.getDefault().post(deleteEvent);
                ToastUtils.showAtCenter(BaseApplication.getInstance(), "删除成功", Toast.LENGTH_SHORT);
                Stack<Activity> activityStack = AppManager.getAppManager().getActivityStack();
                if (activityStack != null && activityStack.size() > 0) {
                    // Walks the activity stack from the top down to the nearest MainActivity and
                    // finishes each activity above it. If the top entry is a MainActivity, nothing
                    // is finished.
                    for (int i = activityStack.size() - 1; i >= 0 && !(activityStack.get(i) instanceof MainActivity); i--) {
                        activityStack.get(i).finish();
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                ToastUtils.showAtCenter(ShareBuyDetailActivity.this, errorResp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 关注别人
     *
     * @param ruid
     */
    private void focusPerson(final User user, String ruid) {
        List<BasicNameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("uid", user.getUid()));
        paramList.add(new BasicNameValuePair("ruid", ruid));
        paramList.add(new BasicNameValuePair("name", user.getNick()));
        paramList.add(new BasicNameValuePair("opt", "1"));
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.appvendor.example/api/user/user_index_recommend", trackInfo), paramList, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject jsonObject = JSON.parseObject(resp.data);
                String result = jsonObject.getString("result");
                if (result.equals("true")) {
                    mainShareList.getS_user().setU_attach(1);
                    // 关注成功
                    mGraphic_details_focusStatus.setImageResource(R.drawable.home_focused);
                    ToastUtils.showAtCenter(getApplicationContext(), "关注成功!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                mGraphic_details_focusStatus.setImageResource(R.drawable.home_focus);
                ToastUtils.showAtCenter(getApplicationContext(), errorResp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Posts a report for the post with the given reason text and target_type sharebuy. The
     * reporter id is the current uid, or a null value when no one is logged in.
     */
    public void reports(MainShareList mainShareList, String reason) {

        List<BasicNameValuePair> paramList = new ArrayList<>();
        if (BaseApplication.getInstance().getMainUser() != null) {
            paramList.add(new BasicNameValuePair("report_user_id", BaseApplication.getInstance().getMainUser().getUid()));
        } else {
            paramList.add(new BasicNameValuePair("report_user_id", null));
        }
        paramList.add(new BasicNameValuePair("target_id", mainShareList.getS_id() + ""));
        paramList.add(new BasicNameValuePair("reason", reason));
        paramList.add(new BasicNameValuePair("target_type", "sharebuy"));

        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://napi.appvendor.example/report", trackInfo), paramList, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                ToastUtils.showAtCenter(getApplicationContext(), "举报成功！感谢您的举报", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                ToastUtils.showAtCenter(getApplicationContext(), errorResp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Does nothing until the static detail with share info has loaded. The share info and share
     * type go into static fields of ShareBaseActivity before the popup opens, for the inherited
     * share helpers.
     */
    private void showPopuWindow(CustomPopuWindow.StyleType styleType) {

        if (shareBusyDetailStaticBean == null || shareBusyDetailStaticBean.share_info == null) {
            return;
        }

        int mBottomStatusHeight = 0;
        int hei = getWindow().getDecorView().getHeight();
        int[] location = new int[2];
        linear_bottom_layout.getLocationInWindow(location);
        // If the bottom bar ends exactly at the decor view's bottom, no offset is added. Example:
        // decor 1920px, bar at y 1776 with height 144px gives 1920, so 0. Otherwise the navigation
        // bar height is added when the device has one.
        boolean showNavigationBar = location[1] + linear_bottom_layout.getHeight() == hei;
        if (!showNavigationBar && ViewUtil.checkDeviceHasNavigationBar(this)) {
            int softBarHeight = ViewUtil.getBottomStatusHeight(this);
            mBottomStatusHeight += softBarHeight;
        }

        ShareBaseActivity.shareEntity = shareBusyDetailStaticBean.share_info;
        ShareBaseActivity.currentShare = normal;

        customPopuWindow = new CustomPopuWindow(this, styleType);
        customPopuWindow.setOnPopuwindowItemClick(new CustomPopuWindow.PopuwindowItemClick() {
            @Override
            public void onItemClick(int position) {

                // Position 0 copies the link for the owner or, if isLogin returns true, opens the
                // report popup for others. Position 1 starts MainActivity with CLEAR_TOP and index
                // 0, then finishes. Positions 40 to 44 go to the inherited share helpers.
                switch (position) {
                    case 0: {
                        if (currentStyleType == CustomPopuWindow.StyleType.deleteAndHome) {
                            copyUrl();
                        } else if (currentStyleType == CustomPopuWindow.StyleType.reportAndHome) {
                            if (isLogin()) {
                                report();
                            }
                        }

                    }
                    break;
                    case 1: {
                        if (currentStyleType == CustomPopuWindow.StyleType.reportAndHome || CustomPopuWindow.StyleType.deleteAndHome == currentStyleType) {
                            Intent intent = new Intent(ShareBuyDetailActivity.this, MainActivity.class);
                            intent.putExtra("index", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        }
                    }
                    break;
                    case 40:
                        shareQQ(QQ, normal);
                        break;
                    case 41:
                        shareQQ(QZONE, normal);
                        break;
                    case 42:
                        // 新浪
                        shareSina(normal);
                        break;
                    case 43:
                        // 分享朋友圈
                        shareWechat(TIMELINE, normal);
                        break;
                    case 44:
                        // 分享微信
                        shareWechat(WECHAT, normal);
                        break;

                }
            }
        });
        customPopuWindow.showAtLocation(linear_bottom_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mBottomStatusHeight);

    }

    // 复制图文链接
    private void copyUrl() {
        // Puts the weixin target URL from the share info on the clipboard as plain text.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(shareBusyDetailStaticBean.share_info.weixin.target_url + "");
        ToastUtils.showAtCenter(this, "已经复制到粘贴板");
    }

    /**
     * {举报}
     */
    private void report() {

        // The popup is kept in reportPopupWindow because onClick's reason handlers dismiss it and
        // onDestroy closes it; it uses the same navigation-bar offset rule as showPopuWindow.
        reportPopupWindow = new AelectReportPopupWindow(this, ShareBuyDetailActivity.this, 5);
        View rootview = getWindow().getDecorView();
        int mBottomStatusHeight = 0;
        int hei = getWindow().getDecorView().getHeight();
        int[] location = new int[2];
        linear_bottom_layout.getLocationInWindow(location);
        boolean showNavigationBar = location[1] + linear_bottom_layout.getHeight() == hei;
        if (!showNavigationBar && ViewUtil.checkDeviceHasNavigationBar(this)) {
            int softBarHeight = ViewUtil.getBottomStatusHeight(this);
            mBottomStatusHeight += softBarHeight;
        }
        reportPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mBottomStatusHeight);
    }

    private void delete() {
        int mBottomStatusHeight = 0;
        int hei = getWindow().getDecorView().getHeight();
        int[] location = new int[2];
        linear_bottom_layout.getLocationInWindow(location);
        boolean showNavigationBar = location[1] + linear_bottom_layout.getHeight() == hei;
        if (!showNavigationBar && ViewUtil.checkDeviceHasNavigationBar(this)) {
            int softBarHeight = ViewUtil.getBottomStatusHeight(this);
            mBottomStatusHeight += softBarHeight;
        }
        deletePopupWindow = new AelectReportPopupWindow(ShareBuyDetailActivity.this, ShareBuyDetailActivity.this, 7);
        View rootview = getWindow().getDecorView();
        deletePopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mBottomStatusHeight);
    }

    /**
     * 分享
     */
    private void gotoShare() {
        if (shareBusyDetailStaticBean.share_info == null) {
            return;
        }
        shareBusyDetailStaticBean.share_info.id = String.valueOf(shareBusyDetailStaticBean.getId());
        openSharePop(normal, shareBusyDetailStaticBean.share_info);
    }

    /**
     * 评论
     */
    private void gotoComment() {
        Intent commentIntent = new Intent(getApplicationContext(), CommentActivity.class);
        commentIntent.putExtra("s_id", shareId + "");
        commentIntent.putExtra("track_info", trackInfo);
        startActivity(commentIntent);

    }

    /**
     * 点赞
     */
    private void gotoZan() {
        // Called after a login check. The icon and currentZanStatus turn to liked at once; the
        // like request then returns the new total as a plain JSON integer, which updates
        // mainShareList, the bottom label and the header count.
        if (BaseApplication.getInstance().getMainUser() != null) {
            tvGraphicBottomPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_liked_small, 0, 0, 0);
            currentZanStatus = true;
            tvGraphicBottomPraise.setTextColor(getResources().getColor(R.color.xhc_red));
        } else {
            tvGraphicBottomPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_like_small, 0, 0, 0);
            tvGraphicBottomPraise.setTextColor(getResources().getColor(R.color.common_gray));
            currentZanStatus = false;
        }
        if (isLogin()) {
            // 使用接口
            List<BasicNameValuePair> paramList = new ArrayList<>();
            if (mainShareList != null) {
                paramList.add(new BasicNameValuePair("s_id", mainShareList.getS_id() + ""));
            }
            NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.appvendor.example/sharebuy/like/{s_id}", trackInfo), paramList, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    int likeCount = (Integer) JSON.parse(resp.data);
                    mainShareList.setS_like_count(likeCount);
                    tvGraphicBottomPraise.setText(StringUtil.getFormatCount(mainShareList.getS_like_count(), ""));
                    // The animation runs from originalImageView to the header count, using the
                    // bottom bar's y position in the window as its start height.
                    int[] tvLocation = new int[2];
                    linear_bottom_layout.getLocationInWindow(tvLocation);
                    tvCommentPraise.setText(StringUtil.getFormatCount(likeCount,"")+"次点赞");


                    // The prompt switches to the non-empty pool after a like.
                    if (tvMyCommentLayout != null) {
                        tvMyCommentLayout.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));
                    }
                    ViewUtil.startZanAnimation(originalImageView, tvCommentPraise, tvLocation[1]);
                }

                @Override
                public void onFailure(ErrorRespBean errorResp) {
                    ToastUtils.showAtCenter(getApplicationContext(), errorResp.getMsg(), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Sticky praise-count updates from other screens: -1 is ignored, 0 or less shows the plain
     * label, anything else the formatted count.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onZanCountEvent(ZanCountEvent zanCountEvent) {
        int count = zanCountEvent.count;
        if (count != -1) {
            if (count <= 0) {
                tvGraphicBottomPraise.setText("赞");
            } else {
                tvGraphicBottomPraise.setText(StringUtil.getFormatCount(count, ""));
            }
        }
    }

    /**
     * Drops this activity's reference to the comment dialog; showCommentDialog then takes the
     * helper's dialog or builds a new one.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onClearTextEvent(ClearTextEvent clearTextEvent) {
        editTextBottomDialog = null;
    }

    /**
     * Closes whichever popups were created and unregisters from EventBus, pairing with the
     * register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != reportPopupWindow) {
            reportPopupWindow.dismiss();
        }

        if (null != deletePopupWindow) {
            deletePopupWindow.dismiss();
        }

        if (null != customPopuWindow) {
            customPopuWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads the status bar height by reflection on the platform's internal dimen class: the field
     * holds a resource id, which getDimensionPixelSize turns into pixels. Any failure prints the
     * trace and returns 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void initPop(int id) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Back key: makes the same choice as the back buttons, finishing or opening MainActivity on
     * tab 2 first; super.onKeyDown still runs afterwards with the same key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ViewUtil.isExsitMianActivity(this)) {
                finish();//结束当前的Activity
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
        }
        return super.onKeyDown(keyCode, event);
    }


}
