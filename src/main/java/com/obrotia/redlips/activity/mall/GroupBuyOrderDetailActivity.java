/*
 * Shows the status page for one group-buy order, loaded by the template id passed in the launching
 * intent. A status request fills a list header with goods details, member avatars, a countdown and
 * an action button whose label depends on the order state. The status callback also starts the
 * goods-service and related-goods requests, and each reload first asks for an advert. Fields
 * written by these callbacks (templateId, bulkbuyId, g_id, isJoinable, members, moreLikeUrl,
 * adverJumpUrl) are read later by click handlers, so taps before the first response see defaults.
 * Pulling down or the countdown running out reloads the status.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.EmptyAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.BulkBuyStatusBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.goods.GoodsServiceBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.DipConvertUtils;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.GoodsGroupBuyListCell;
import com.obrotia.redlips.view.GroupDetailPop;
import com.obrotia.redlips.view.MyRelativeLayout;
import com.obrotia.redlips.view.RatioImageView;
import com.obrotia.redlips.view.countdown.CountdownView;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.tagview.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_group_order_detail)
public class GroupBuyOrderDetailActivity extends CheckLoginActivity{

    /**
     * Loading overlay, hidden when the status request finishes, whether it succeeds or fails.
     */
    @ViewById(R.id.networkLoading)
    RelativeLayout networkLoading;

    private RelativeLayout relTitle;
    /**
     * The list holds no rows of its own: all content sits in the header view, and EmptyAdapter
     * backs the list.
     */
    @ViewById(R.id.groupOrderListView)
    PullToRefreshListView pullToRefreshListView;
    /**
     * Read from the BULK_BUY_TEMPLATE_ID extra and reused by every status reload: pull-down,
     * countdown end and the post-login refresh.
     */
    private String bulkBuyTemplateId;
    private ImageView ivGroupOrderIcon;
    private TextView tvGroupBuyTitle;
    private TextView tvGroupDescription;
    private TextView tvGroupBuySavePrice;
    private TextView tvGroupMemberCount;
    private TextView tvGroupExistCount;
    private ImageView ivIsNewMember;
    //团员头像列表
    LinearLayout linearGroupMembers;
    private RelativeLayout relGroupNotStart;
    /**
     * Set from the latest status response and sent as string extras to SubmitGoodsActivity; both
     * stay 0 until the first successful load.
     */
    private int templateId;
    private int bulkbuyId;
    private TextView tvStartGroupBuy;
    private TextView tvGroupStatus;
    private TextView tvMissingMemberCount;
    private LinearLayout linearCountDown;
    private ImageView ivGroupBuyPlay;
    private TextView tvGotoXhcMall;

    private TextView tvOriginalPrice;

    /**
     * These three codes match the server's status field and are stored as the tag of
     * tvStartGroupBuy, where its click handler reads them back.
     */
    public static final int NOT_START = 1;
    public static final int ALREADY_FULL = 2;
    public static final int ALREADY_FINISHED = 3;
    public static final int MAX_NUMBER = 100;

    /**
     * Intent extra key for the template id read in initViews.
     */
    public static final String BULK_BUY_TEMPLATE_ID = "BULK_BUY_TEMPLATE_ID";
    /**
     * The same string is used as the extra key for bulkbuyId when SubmitGoodsActivity is opened.
     */
    public static final String BULK_BUY_ID = "BULK_BUY_ID";
    private CountdownView countdownView;
    private RelativeLayout relGroupBuyDetail;
    private RatioImageView ivGroupBuyDetailAd;
    /**
     * Set by getGroupBuyAd; a tap on the advert image does nothing while this is empty or null.
     */
    private String adverJumpUrl;
    private LinearLayout layoutYouLike;
    private LinearLayout layoutYouLikecontent;
    private RelativeLayout rel_guess_like;
    /**
     * Starts empty, so the "more group buys" row ignores taps until a status response supplies the
     * URL.
     */
    String moreLikeUrl = "";

    /**
     * Latest parsed status, null until the first success, so the share button does nothing before
     * then.
     */
    BulkBuyStatusBean bulkBuyStatusBean;

    /**
     * Cached members popup; each successful status load sets it back to null so that the next tap
     * builds it with the new member list.
     */
    GroupDetailPop popup;
    public View rootView;
    private MyRelativeLayout layoutService;

    private FlowLayout flowLayoutService;
    /**
     * Taken from the "track_info" extra; added to goods request URLs through
     * StringUtil.getTrackUrl, and written as an empty string into click tags when missing.
     */
    private String trackInfo;
    /**
     * Goods id from the status response, used for the service request and sent as the "gd_id"
     * extra.
     */
    private int g_id;

    /**
     * Replaced by the parsed list on each successful goods-service response.
     */
    List<GoodsServiceBean> serviceBeanList = new ArrayList<>();

    /**
     * Server flag copied on each status load; jumpToSubmitGoodsActivity uses it to choose between
     * the submit page and the server's jump URL.
     */
    private boolean isJoinable;

    /**
     * Injected from the "orderStatus" intent extra by AndroidAnnotations.
     */
    @Extra("orderStatus")
    int orderStatus;


    @Click(R.id.back_btn)
    void goBack(){
        finish();
    }

    @Click(R.id.share_btn)
    void showSharePop(){
        if (bulkBuyStatusBean != null) {
            ShareEntity sharebean = bulkBuyStatusBean.share_info;
            if (sharebean != null) {
                openSharePop(100, sharebean);
            }
        }
    }

    @Override
    protected boolean setDefaultContentView() {
        return false;
    }

    /**
     * 团员列表
     */
    List<BulkBuyStatusBean.MemberBean> members = new ArrayList<>();

    @AfterViews
    void initViews() {

        // The window's decor view serves only as the parent view passed to the
        // members popup.
        rootView = getWindow().getDecorView();
        // Only pull-down is enabled, because the page has no further pages to load.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBulkBuyStatus(bulkBuyTemplateId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-up callback only closes the refresh indicator.
                pullToRefreshListView.onRefreshComplete();
            }
        });
        //列表使用头部布局
        ListView listView = pullToRefreshListView.getRefreshableView();
        relTitle = (RelativeLayout) this.findViewById(R.id.relTitle);
        // Inflated without a parent, so ListView supplies the header's layout params when it is
        // added.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_group_order_header,null);
        initHeadViews(headerView);
        listView.addHeaderView(headerView);
        listView.setAdapter(new EmptyAdapter(this));

        //获取从前一个页面传递过来的团购模板id去调接口
        Intent mIntent = getIntent();
        bulkBuyTemplateId = mIntent.getStringExtra(BULK_BUY_TEMPLATE_ID);
        trackInfo = mIntent.getStringExtra("track_info");
        // First load; later loads come from pull-down, the countdown end or the post-login path.
        getBulkBuyStatus(bulkBuyTemplateId);
    }

    /**
     * Binds the header's child views to fields and attaches every tap handler; the handlers read
     * fields that the status callbacks fill in later.
     */
    private void initHeadViews(View headerView) {
        RelativeLayout relIvGroupOrderIcon = (RelativeLayout) headerView.findViewById(R.id.relIvGroupOrderIcon);
        // Taps on the goods image and on the goods info block only set tracking tags on the view
        // and post a click log; they do not navigate.
        relIvGroupOrderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v != null){
                    v.setTag(R.id.tag_track_page,"goods_detail_page");
                    v.setTag(R.id.tag_track_info,TextUtils.isEmpty(trackInfo)?"":trackInfo);
                    v.setTag(R.id.tag_track_component,"bulk_join_goods");
                }
                PushLogUtils.PostSignUrl("view=bulkJoinGoodsView&action=click&info=bulkJoinGoods");
            }
        });
        RelativeLayout relGroupOrderGoodsInfo = ( RelativeLayout) headerView.findViewById(R.id.relGroupOrderGoodsInfo);
        relGroupOrderGoodsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v != null){
                    v.setTag(R.id.tag_track_page,"goods_detail_page");//当前页面位置
                    v.setTag(R.id.tag_track_info,TextUtils.isEmpty(trackInfo)?"":trackInfo);//当前页面打点信息
                    v.setTag(R.id.tag_track_component,"bulk_join_goods");//点击事件
                }
                PushLogUtils.PostSignUrl("view=bulkJoinGoodsView&action=click&info=bulkJoinGoods");


            }
        });
        ivGroupOrderIcon = (ImageView) headerView.findViewById(R.id.ivGroupOrderIcon);
        tvGroupBuyTitle = (TextView) headerView.findViewById(R.id.tvGroupBuyTitle);
        tvGroupDescription = (TextView) headerView.findViewById(R.id.tvGroupDescription);
        tvOriginalPrice  = (TextView) headerView.findViewById(R.id.tvOriginalPrice);
        tvGroupBuySavePrice  = (TextView) headerView.findViewById(R.id.tvGroupBuySavePrice);
        tvGroupMemberCount = (TextView) headerView.findViewById(R.id.tvGroupMemberCount);
        tvGroupExistCount = (TextView) headerView.findViewById(R.id.tvGroupExistCount);
        layoutService = (MyRelativeLayout)headerView.findViewById(R.id.layout_service);
        flowLayoutService = (FlowLayout)headerView.findViewById(R.id.flow_layout_service);
        linearGroupMembers = (LinearLayout) headerView.findViewById(R.id.linearGroupMembers);
        tvGroupStatus = (TextView) headerView.findViewById(R.id.tvGroupStatus);
        ivIsNewMember = (ImageView) headerView.findViewById(R.id.ivIsNewMember);
        relGroupNotStart = ( RelativeLayout) headerView.findViewById(R.id.relGroupNotStart);
        tvMissingMemberCount = (TextView) headerView.findViewById(R.id.tvMissingMemberCount);
        rel_guess_like = (RelativeLayout)headerView.findViewById(R.id.rel_guess_like);
        countdownView = (CountdownView) headerView.findViewById(R.id.groupBuyCountDownView);

        //弹窗展示全部的团员
        linearGroupMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushLogUtils.PostSignUrl("view=bulkJoinMembersView&action=click&info=bulkJoinMembers");
                // With an empty member list the tap only logs and no popup is shown.
                if (members.size() > 0){
                    //有底部导航栏时弹窗向上偏移导航栏的高度
                    int heightView = 0;
                    // On devices with an on-screen navigation bar, the popup is raised by the
                    // bar's height; for example, a 48 px bar gives a y offset of 48 from the
                    // bottom.
                    if(ViewUtil.checkDeviceHasNavigationBar(GroupBuyOrderDetailActivity.this)){
                        heightView =ViewUtil.getBottomStatusHeight(GroupBuyOrderDetailActivity.this);
                    }
                    // The popup is built on the first tap, with the members list held at
                    // that moment; later taps reuse the same instance until a refresh loads new members.
                    if(popup == null){
                        View mView = LayoutInflater.from(GroupBuyOrderDetailActivity.this).inflate(R.layout.layout_group_detail_pop,null);
                        // The popup spans the full width and three fifths of the screen height; a
                        // 1920 px screen gives 1920 * 3 / 5 = 1152 px.
                        popup = new GroupDetailPop(GroupBuyOrderDetailActivity.this,
                                mView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Util.getScreenHeight(GroupBuyOrderDetailActivity.this) *3 /5,members);
                    }
                    popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0+heightView);
                    // Dims the activity window to 30% opacity behind the popup.
                    backgroundAlpha(0.3f);
                }
            }
        });

        //倒计时
        linearCountDown = (LinearLayout) headerView.findViewById(R.id.linearCountDown);
        ivGroupBuyPlay = (ImageView) headerView.findViewById(R.id.ivGroupBuyPlay);
        tvGotoXhcMall = (TextView) headerView.findViewById(R.id.tvGotoXhcMall);
        tvGotoXhcMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.gotoMallActivity(GroupBuyOrderDetailActivity.this);
            }
        });
        tvInnerReason = (TextView) headerView.findViewById(R.id.tvInnerReason);
        tvStartGroupBuy = (TextView) headerView.findViewById(R.id.tvStartGroupBuy);
        // The button's meaning comes from the two tags that setHeadStatus writes; before the first
        // load the status tag is null and taps are ignored.
        tvStartGroupBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read before the dialog opens. A user who was not logged in and
                // logs in through the dialog gets a page reload rather than a jump, and must tap
                // again to join.
                final boolean isLogin = BaseApplication
                        .getInstance().getMainUser() != null;
                final Object tag = v.getTag();
                final Object jumpUrlTag = v.getTag(R.id.jump_url);
                if(tag != null){
                    // The tag holds a boxed Integer set by setHeadStatus; the cast unboxes it for
                    // the switch.
                    int status = (int) tag;
                    switch (status){
                        case NOT_START://未拼团的时候跳转到提交做单页面
                            //先进行登录检查
                            LoginDialog.checkLogin(GroupBuyOrderDetailActivity.this, new LoginDialog.LoginCallback() {
                                @Override
                                public void onLogin() {
                                    String jumpUrl = (String) jumpUrlTag;
                                    if(!isLogin){
                                        //登录后刷新当前页面
                                        getBulkBuyStatus(bulkBuyTemplateId);

                                    }else{
                                        jumpToSubmitGoodsActivity(jumpUrl);
                                    }

                                }
                            });
                            break;
                        // Full and finished orders both open the server-provided URL, and do
                        // nothing if it is empty.
                        case ALREADY_FULL://拼团已满按钮显示“我也开个团”
                        case ALREADY_FINISHED://拼团活动已经结束按钮显示“查看更多拼团”
                            String jumpUrl = (String)jumpUrlTag;
                            if(!TextUtils.isEmpty(jumpUrl)){
                                JumpUtil.JumpPlatfrom(GroupBuyOrderDetailActivity.this,jumpUrl);
                            }
                            break;
                    }
                }
            }
        });

        //大广告
        relGroupBuyDetail = (RelativeLayout) headerView.findViewById(R.id.relGroupBuyDetailAd);
        RelativeLayout linearGroupBuyRuler = (RelativeLayout)headerView.findViewById(R.id.linearGroupBuyRulerCheck);
        linearGroupBuyRuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fixed group-buy rules page through JumpUtil.
                JumpUtil.JumpPlatfrom(GroupBuyOrderDetailActivity.this,"https://static.shop.example/groupbuy/rule?xhc_share=0");
            }
        });
        ivGroupBuyDetailAd = (RatioImageView) headerView.findViewById(R.id.ivGroupBuyDetailAd);
        ivGroupBuyDetailAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(adverJumpUrl)){
                    JumpUtil.JumpPlatfrom(GroupBuyOrderDetailActivity.this,adverJumpUrl);
                }
            }
        });
        //您可能喜欢

        layoutYouLike = (LinearLayout) headerView.findViewById(R.id.layout_you_like);
        layoutYouLikecontent = (LinearLayout) headerView.findViewById(R.id.layout_youlike_content);
        //更多拼团
        rel_guess_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!StringUtil.isStringEmpty(moreLikeUrl)){
                    JumpUtil.JumpPlatfrom(GroupBuyOrderDetailActivity.this,moreLikeUrl);
                }

            }
        });
    }
    /**
     * Shows the server's reason when an open group cannot be joined; set by isCanJoin.
     */
    private TextView tvInnerReason;

    /**
     * 根据是否可以拼的情况进而去做单页
     * @param jumpUrl
     */
    private void jumpToSubmitGoodsActivity(String jumpUrl) {
        if(!isJoinable){//有一些开团的条件不满足时
            if(!TextUtils.isEmpty(jumpUrl)){
                JumpUtil.JumpPlatfrom(GroupBuyOrderDetailActivity.this,jumpUrl);
            }
        }else{
            Intent intent = new Intent(getApplicationContext(),SubmitGoodsActivity.class);
            intent.putExtra("IS_NEW_GROUP_BUY", true);
            intent.putExtra("gbr_id", "" + templateId);
            intent.putExtra("BULK_BUY_ID", "" + bulkbuyId);
            //标记当前是点击参团
            intent.putExtra("GROUP_BUY_WAY", 2);
            intent.putExtra("gd_id", "" + g_id);
            startActivity(intent);
        }
    }

    @Background
    public void getBulkBuyStatus(String bulkBuyTemplateId){
        getGroupBuyAd();
        String url = String.format("https://napi.shop.example/v1/bulkbuy/%s/status", bulkBuyTemplateId);
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respData) {
                Logger.e(getClass().getName(),respData.data);
                networkLoading.setVisibility(View.GONE);
                pullToRefreshListView.onRefreshComplete();
                // The parsed bean is stored before addMemberViews runs, because addMemberViews
                // reads its status.
                bulkBuyStatusBean = JSON.parseObject(respData.data,BulkBuyStatusBean.class);
                BulkBuyStatusBean.TemplateBean template = bulkBuyStatusBean.getTemplate();
                // These ids are kept for the join intent built in jumpToSubmitGoodsActivity.
                templateId = template.getId();
                BulkBuyStatusBean.BulkbuyBean bulkbuy = bulkBuyStatusBean.getBulkbuy();
                bulkbuyId = bulkbuy.getId();
                //当拼团状态为
                // 1:拼团未结束，能参与
                // 2:已经拼团满员
                // 3 已经拼团结束，不能参与
                int status = bulkBuyStatusBean.getStatus();
                final String more_bulkbuy_goods_jump_url = template.getMore_bulkbuy_goods_jump_url();
                String fail_reason = bulkBuyStatusBean.getFail_reason();
                //服务器返回是否可以拼团主要用于拼团开团资格的验证
                isJoinable = bulkBuyStatusBean.is_joinable();
                // setHeadStatus runs before isCanJoin. For an open group the user cannot join,
                // isCanJoin then replaces the "一键参团" label with "查看更多拼团", while the tag stays
                // NOT_START.
                setHeadStatus(status,more_bulkbuy_goods_jump_url,fail_reason);
                //不能参团时显示原因
                isCanJoin(status, bulkBuyStatusBean.is_joinable(),bulkBuyStatusBean.getNot_join_reason());


                int member_count_limit = template.getMember_count_limit_min();
                // A minimum of 3 shows as "3人团"; the same number sets how many avatar slots are
                // drawn.
                tvGroupMemberCount.setText(member_count_limit + "人团");
                String aggr_user_count_str = template.getAggr_user_count_str();
                tvGroupExistCount.setText(" | " + aggr_user_count_str);


                //商品信息显示
                BulkBuyStatusBean.GoodsBean goods = bulkBuyStatusBean.getGoods();
                g_id = goods.getG_id();
                // Each status load triggers a fresh goods-service request for the current goods
                // id.
                getGoodsService(String.valueOf(g_id));
                String g_image = goods.getG_image();
                ImageLoader.getInstance().displayImage(g_image,ivGroupOrderIcon, BaseApplication.getInstance().getDisplayDefaultImageView());
                String g_title = goods.getG_title();
                tvGroupBuyTitle.setText(StringUtil.getCorrectString(g_title));
                String g_name = goods.getG_name();
                tvGroupDescription.setText(StringUtil.getCorrectString(g_name));
                // The template price is formatted by StringUtil.getFormatPrice and prefixed with a
                // yuan sign.
                tvOriginalPrice.setText("¥"+ StringUtil.getFormatPrice(bulkBuyStatusBean.getTemplate().getPrice()));
                String bulkbuy_save_money_str = bulkBuyStatusBean.getBulkbuy_save_money_str();
                tvGroupBuySavePrice.setText(StringUtil.getCorrectString(bulkbuy_save_money_str));


                boolean is_new_user_join = bulkBuyStatusBean.getTemplate().is_new_user_join;
                //标记新老用户
                if(is_new_user_join){
                    ivIsNewMember.setVisibility(View.VISIBLE);
                }else{
                    ivIsNewMember.setVisibility(View.GONE);
                }


                members = bulkBuyStatusBean.getMembers();
                // Clearing the cached popup makes the next tap build a new one from the member
                // list just loaded.
                popup = null;

                addMemberViews(members,member_count_limit);

                // Only the count is coloured red. With 2 seats left, the text is "仅剩2个名额"; indexOf
                // finds "2" at 2, so the span covers 2 to 3. The leading characters contain no
                // digits, so the first match is always the count.
                String string = "仅剩" + bulkbuy.getRest_member_count() + "个名额";
                int start = string.indexOf("" + bulkbuy.getRest_member_count());
                int endIndex = start +("" + bulkbuy.getRest_member_count()).length();
                SpannableString s = StringUtil.redColorString(GroupBuyOrderDetailActivity.this, string, start, endIndex);
                //拼团名额数量
                tvMissingMemberCount.setText(s);


                //倒计时
                countdownView.start(bulkbuy.getRest_time() + 5 * 1000L);
                // A new listener is set on every load, replacing the previous one.
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        //倒计时结束，刷新页面
                        getBulkBuyStatus(bulkBuyTemplateId);
                    }
                });
                ImageLoader.getInstance().displayImage(bulkBuyStatusBean.getTemplate().getPintuanwanerfa_url_v2(),
                        ivGroupBuyPlay,
                        BaseApplication.getInstance().getDisplayDefaultImageView());

                //更多拼团图片
                moreLikeUrl = bulkBuyStatusBean.getTemplate().getMore_bulkbuy_goods_jump_url();

                //您可能喜欢
                getRelatedGoods(bulkBuyStatusBean.getTemplate().more_bulkbuy_goods_topic_id+"");


            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                // On failure the previous data stays on screen; only the loading overlay and
                // refresh indicator are cleared, and the server message is shown.
                networkLoading.setVisibility(View.GONE);
                pullToRefreshListView.onRefreshComplete();
                ToastUtils.showAtCenter(GroupBuyOrderDetailActivity.this, errorResp.getMsg());

            }
        });
    }
    /**
     * 请求商品介绍
     * @param gid
     */
    private void getGoodsService(String gid){
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gid", gid));
        NetWorkManager.getInstance().nNewRequestFilterGetU8(StringUtil.getTrackUrl("https://napi.shop.example/goods/detail/instructions/{gid}",trackInfo), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respData) {
                serviceBeanList.clear();
                serviceBeanList = JSON.parseArray(respData.data, GoodsServiceBean.class);
                // Old tags are removed only when new ones arrive; for an empty result the row is
                // hidden and keeps its stale children.
                if(serviceBeanList.size() > 0){
                    flowLayoutService.removeAllViews();
                    for (int i = 0;i < serviceBeanList.size();i++){
                        View mView = LayoutInflater.from(GroupBuyOrderDetailActivity.this).inflate(R.layout.item_goods_service,null);
                        TextView textView1 = (TextView)mView. findViewById(R.id.item_searchtxt);
                        textView1.setText(serviceBeanList.get(i).title);
                        flowLayoutService.addView(mView);
                    }
                    layoutService.setVisibility(View.VISIBLE);
                }else{
                    layoutService.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                layoutService.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 团未结束但不能参团时，显示不能参团的原因，按钮改为“查看更多拼团”
     */
    private void isCanJoin(int status,boolean isJoinable, String reason) {
        if((!isJoinable) && status ==1){
            // In every other case the reason line is hidden, which also clears a reason left over
            // from an earlier load.
            tvInnerReason.setVisibility(View.VISIBLE);
            tvInnerReason.setText(reason);
            tvStartGroupBuy.setText("查看更多拼团");
            tvGroupStatus.setVisibility(View.GONE);

        }else{
            tvInnerReason.setVisibility(View.GONE);
        }
    }


    /**
     * Asks for the group-buy advert. A non-empty image URL shows the advert block and stores its
     * jump target; an empty image or a failure hides it.
     */
    private void getGroupBuyAd() {

        NetWorkManager.getInstance().request("https://napi.shop.example/advert/shop/pay?type=group", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean result) {
                // The data string is parsed twice, once for each field.
                String advert_img = JSON.parseObject(result.getData()).getString("advert_img");
                adverJumpUrl = JSON.parseObject(result.getData()).getString("jump_value");
                if (!TextUtils.isEmpty(advert_img)) {
                    relGroupBuyDetail.setVisibility(View.VISIBLE);
                    ivGroupBuyDetailAd.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(advert_img, ivGroupBuyDetailAd, BaseApplication.getInstance().getDisplayDefaultImageView());
                }else{
                    relGroupBuyDetail.setVisibility(View.GONE);
                    ivGroupBuyDetailAd.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                // Failure may arrive before the header views are bound, so the container is
                // checked before the views are hidden.
                if(relGroupBuyDetail != null){
                    ivGroupBuyDetailAd.setVisibility(View.GONE);
                    relGroupBuyDetail.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 当前的拼团状态显示，以及一键参团，加入拼团按钮的样式显示
     * @param status 当前拼团的状态
     */
    private void setHeadStatus(int status,String jumpUrl,String reason) {

        //具体显示在页面上的文字，状态
        switch (status){
            // The countdown is not touched for an open group, so it relies on the layout's default
            // visibility.
            case NOT_START:
                //拼团未结束，能参与

                relGroupNotStart.setVisibility(View.VISIBLE);
                tvGroupStatus.setVisibility(View.GONE);
                tvMissingMemberCount.setVisibility(View.VISIBLE);
                tvStartGroupBuy.setText("一键参团");

                break;
            case ALREADY_FULL:
                //已经拼团满员，不能再参与
                relGroupNotStart.setVisibility(View.VISIBLE);
                linearCountDown.setVisibility(View.GONE);
                tvGroupStatus.setVisibility(View.VISIBLE);
                tvGroupStatus.setText("该团人数已满!");
                tvMissingMemberCount.setVisibility(View.GONE);
                tvStartGroupBuy.setText("我也开个团");
                break;
            case ALREADY_FINISHED:
                //活动已经结束，不能参与
                relGroupNotStart.setVisibility(View.VISIBLE);
                linearCountDown.setVisibility(View.GONE);
                tvGroupStatus.setVisibility(View.VISIBLE);
                tvMissingMemberCount.setVisibility(View.GONE);
                tvGroupStatus.setText("活动已结束!");
                tvStartGroupBuy.setText("查看更多拼团");
                break;
        }
        // Both tags are read back by the tvStartGroupBuy click handler: the status chooses the
        // branch and the URL is the jump target.
        tvStartGroupBuy.setTag(status);
        tvStartGroupBuy.setTag(R.id.jump_url,jumpUrl);

    }

    /**
     * 团成员列表
     */
    private void addMemberViews(List<BulkBuyStatusBean.MemberBean> members,int member_count_limit) {
        linearGroupMembers.removeAllViews();
        int size = members.size();

        if (size > 100){//当团员人数超过100个，只显示前100个团员

            for (int i =0;i< members.size() && i<100;i++){
                BulkBuyStatusBean.MemberBean memberBean = members.get(i);
                View mView = LayoutInflater.from(GroupBuyOrderDetailActivity.this).inflate(R.layout.layout_circle_image,null);
                CircleImageView avatarView = (CircleImageView) mView.findViewById(R.id.userAvatarImageViews);

                // 头像
                String smallIconUrl = PictureUtils.getSmallIcontUrl(memberBean.getAvatar(),GroupBuyOrderDetailActivity.this);
                ImageLoader.getInstance().displayImage(smallIconUrl, avatarView,
                        BaseApplication.getInstance().getDisplayImageOptions());

                TextView tvMoreMember = (TextView) mView.findViewById(R.id.more_member);
                // Hides the "more" label inside the reused avatar layout, which this branch
                // inflates per member.
                tvMoreMember.setVisibility(View.GONE);


                TextView tvUserIdentity = (TextView) mView.findViewById(R.id.tvUserIdentity);
                // Only members flagged as leader show the identity badge.
                tvUserIdentity.setVisibility(memberBean.is_lead()?View.VISIBLE:View.GONE);
                // Each avatar is a 75 dp square with a 5 dp left margin, converted to pixels for
                // the current screen.
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(DipConvertUtils.dip2px(GroupBuyOrderDetailActivity.this,75), DipConvertUtils.dip2px(GroupBuyOrderDetailActivity.this,75));
                mLayoutParams.leftMargin = DisplayUtil.getInstance(GroupBuyOrderDetailActivity.this).dip2px(5);
                linearGroupMembers.addView(mView, mLayoutParams);

            }


        }else{
            //某个用户是否是团长,显示一个‘团长’的标志
            for (BulkBuyStatusBean.MemberBean memberBean : members) {
                View mView = LayoutInflater.from(GroupBuyOrderDetailActivity.this).inflate(R.layout.layout_circle_image,null);
                CircleImageView avatarView = (CircleImageView) mView.findViewById(R.id.userAvatarImageViews);

                // 头像
                String smallIconUrl = PictureUtils.getSmallIcontUrl(memberBean.getAvatar(),GroupBuyOrderDetailActivity.this);
                ImageLoader.getInstance().displayImage(smallIconUrl, avatarView,
                        BaseApplication.getInstance().getDisplayImageOptions());

                TextView tvUserIdentity = (TextView) mView.findViewById(R.id.tvUserIdentity);
                tvUserIdentity.setVisibility(memberBean.is_lead()?View.VISIBLE:View.GONE);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(DipConvertUtils.dip2px(GroupBuyOrderDetailActivity.this,75), DipConvertUtils.dip2px(GroupBuyOrderDetailActivity.this,75));
                mLayoutParams.leftMargin = DisplayUtil.getInstance(GroupBuyOrderDetailActivity.this).dip2px(5);
                linearGroupMembers.addView(mView, mLayoutParams);

            }

            // 创造添加出一些空的头像
            int fakeMemberCount = member_count_limit;
            // Caps the slot count at 100, the same as the member cap above.
            if (fakeMemberCount > 100) {
                fakeMemberCount = 100;
            }
            // With a limit of 150 and 40 members, the cap gives 100 slots and 60 placeholders,
            // followed by the "more" item added below. A finished order gets no placeholders.
            if (fakeMemberCount - members.size() > 0
                    && bulkBuyStatusBean.getStatus() != ALREADY_FINISHED) {
                for (int i = 0; i < fakeMemberCount - members.size(); i++) {
                    View mView = LayoutInflater.from(GroupBuyOrderDetailActivity.this).inflate(R.layout.layout_circle_image, null);
                    CircleImageView avatarView = (CircleImageView) mView.findViewById(R.id.userAvatarImageViews);
                    avatarView.setImageResource(R.drawable.group_waiting);
                    TextView tvUserIdentity = (TextView) mView.findViewById(R.id.tvUserIdentity);
                    tvUserIdentity.setText("等待");
                    tvUserIdentity.setTextColor(getResources().getColor(R.color.gray));
                    tvUserIdentity.setBackgroundResource(R.drawable.waiting_circlered_shape);

                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                            DipConvertUtils.dip2px(GroupBuyOrderDetailActivity.this, 75),
                            DipConvertUtils.dip2px(GroupBuyOrderDetailActivity.this, 75));
                    mLayoutParams.leftMargin = DisplayUtil.getInstance(GroupBuyOrderDetailActivity.this)
                            .dip2px(5);
                    linearGroupMembers.addView(mView, mLayoutParams);
                }
            }
        }

        // 显示更多头像按钮
        if (member_count_limit > 100 && bulkBuyStatusBean.getStatus() != ALREADY_FINISHED) {
            addLastItem();
        }

    }

    /**
     * 添加“更多团员”按钮
     */
    private void addLastItem() {
        View mView = LayoutInflater.from(GroupBuyOrderDetailActivity.this).inflate(R.layout.layout_circle_image,null);
        CircleImageView avatarView = (CircleImageView) mView.findViewById(R.id.
                userAvatarImageViews);

        avatarView.setImageResource(R.drawable.group_more_member);
        mView.findViewById(R.id.moreMember).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.tvUserIdentity).setVisibility(View.GONE);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                DipConvertUtils.dip2px(GroupBuyOrderDetailActivity.this,75),
                DipConvertUtils.dip2px(GroupBuyOrderDetailActivity.this, 75));
        mLayoutParams.leftMargin = DisplayUtil.getInstance(GroupBuyOrderDetailActivity.this).dip2px(5);
        linearGroupMembers.addView(mView,mLayoutParams);
    }
    /**
     * Sends the topic id under the "gid" parameter. The results are laid out as up to 3 cells of 2
     * goods, so at most 6 are shown. With 5 goods the cells hold (0,1), (2,3) and (4, none).
     */
    public void getRelatedGoods(String topicId) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gid", topicId));
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(
                "https://napi.shop.example/goods/topic/{gid}",trackInfo), params,new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respData) {
                List<MallGoodsData> relatedGoodsDatas = JSON.parseArray(respData.data, MallGoodsData.class);
                if (relatedGoodsDatas.size() > 0){
                    layoutYouLike.setVisibility(View.VISIBLE);
                    layoutYouLikecontent.removeAllViews();
                    for (int j = 0;j < 3;j++){
                        // When a cell's first index is past the list end, the callback returns
                        // early. With 2 goods, the second pass finds 2 < 2 false and stops after
                        // one cell.
                        if(j*2 < relatedGoodsDatas.size()){
                            GoodsGroupBuyListCell pickGoodsLayout = new GoodsGroupBuyListCell(GroupBuyOrderDetailActivity.this);
                            int k = j * 2;
                            int l = k + 1;
                            MallGoodsData data1 = null;
                            MallGoodsData data2 = relatedGoodsDatas.get(k);
                            if(l< relatedGoodsDatas.size()){
                                data1 = relatedGoodsDatas.get(l);
                            }
                            // The first argument is the even-indexed goods item, and the second is
                            // the following one or null.
                            pickGoodsLayout.setMall(data2,data1);
                            layoutYouLikecontent.addView(pickGoodsLayout);
                        }else{
                            return;
                        }
                    }
                }else{
                    // An empty result or a failure hides the section, leaving any earlier cells
                    // hidden inside it.
                    layoutYouLike.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                layoutYouLike.setVisibility(View.GONE);

            }
        });
    }
    /**
     * 设置页面透明度
     * @param bgAlpha 页面透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

}
