/*
 * Shows the member home tab. It switches between a non-member and a member layout inside a
 * pull-to-zoom scroll view, based on the logged-in user and on server responses. Sticky EventBus
 * events for login, logout and tab changes trigger getMemberData or getNotMemberData. Those
 * methods parse the JSON with fastjson into memberBean or normalMemberBean and pass it to
 * updateMemberView or updateNormalMemberView. All four header and content views are inflated once
 * and kept in fields, and initMemberType swaps which pair the scroll view holds. Scrolling fades
 * and slides the title bar, and for non-members it toggles a floating join entry.
 */
package com.obrotia.redlips.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.view.ViewHelper;
import com.sunfusheng.marqueeview.MarqueeView;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MemberApplicationAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.homebean.HomeMemberBean;
import com.obrotia.redlips.data.bean.homebean.HomeNormalMemberBean;
import com.obrotia.redlips.data.event.LoginOutEvent;
import com.obrotia.redlips.data.eventbus.HomeTabEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.CommonUtils;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.CustomPullToZoomScrollViewEx;
import com.obrotia.redlips.view.GridViewForScrollView;
import com.obrotia.redlips.view.HomeMemberGuideView;
import com.obrotia.redlips.view.NetworkErrorLayout;
import com.obrotia.redlips.view.progressdialog.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every click listener set in initView and updateNormalMemberView is this fragment, so onClick
 * dispatches all of those taps by view id.
 */
public class HomeMemberFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced by a new adapter on each member render whose response has applications; it is left
     * untouched when the list is empty.
     */
    public MemberApplicationAdapter applicationAdapter;
    private View memberHeaderView;
    private View memberContentView;
    private TextView tvRoleMessage;
    public GridViewForScrollView gridViewForScrollView;
    public LinearLayout layout_application;
    /**
     * Values passed to initMemberType to pick the header and content pair. changeMemberView also
     * returns them, so login handling knows which request to send.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_MEMBER = 1;
    public TextView mTvArrvalMoney;
    public TextView mTvUserName;
    public TextView mTotalSaleMoneyValue;
    public TextView mTvDayMoney;
    public TextView mTvRepayment;
    public RelativeLayout mLayoutRepayment;
    public SimpleDraweeView mImgMemberOne;
    public SimpleDraweeView mImgMemberTwo;
    public SimpleDraweeView mImgMemberThree;
    private SimpleDraweeView mImgMemberFour;
    public TextView mTvMemberCheck;
    public TextView mTvCanUseMoney;
    public RelativeLayout mLayoutCanUseMoneyy;
    public RelativeLayout mLayoutDayMoney;
    public TextView mTvAllMoney;
    public SimpleDraweeView inviteVip;
    public SimpleDraweeView inviteConsumer;
    private LinearLayout layoutInviteView;
    private LinearLayout member_layout;
    public LinearLayout popBackground;
    public View rootView;
    private TextView bottomHint;
    /**
     * Screen width in pixels, read once in onCreateView; the announcement, invite bar,
     * advertisement row and repayment banner sizes are all computed from it.
     */
    private int screenWidth;
    private RelativeLayout relTotalSaleLayout;
    public TextView vipRight;
    /**
     * 公告
     */
    private RelativeLayout relMemberAnnounce;
    private SimpleDraweeView ivMemberAnnounce;
    private TextView tvMemberAnnounce;
    private CustomPullToZoomScrollViewEx mScollView;
    private NetworkErrorLayout network_error_layout;
    public RelativeLayout rl_no_network;
    public RelativeLayout relMemberJoinStatus;
    public ImageView iv_memberJoin;
    /**
     * Floating join entry. It is hidden for members and in changeMemberView, and
     * showHideMemberJoin toggles it for everyone else.
     */
    public FrameLayout animationHoldingFrame;
    private ImageView imageRepaymentBackground;
    public HomeMemberGuideView memberGuideView;
    /**
     * Created lazily on the first showProgress call on the member tab, then reused for every later
     * request.
     */
    private KProgressHUD kProgressHUD;
    public MarqueeView marqueeView;

    private RelativeLayout relMemberTitle;
    /**
     * Header height in dp, used both for the header layout params and as the scroll distance over
     * which the title bar fades in.
     */
    private static final int HIDE_HEADER_HEIGHT = 110;
    private SimpleDraweeView memberHeaderUserImg;
    private SimpleDraweeView notMemberHeaderUserImg;
    public TextView tv_normember_name;
    public TextView tv_normember_jointime;
    public LinearLayout layout_member_content;
    private View notMemberHeaderView;
    private View notMemberContentView;
    public LinearLayout mLayoutNormalMemberTitle;
    private TextView tv_notmember_jump;
    /**
     * Last parsed responses. updateNormalMemberView resets memberBean to null, and onHomeTabEvent
     * keeps showing stale data offline when either bean is set.
     */
    public HomeMemberBean memberBean;
    public HomeNormalMemberBean normalMemberBean;
    /**
     * Original colors of the join-time text, saved so updateNormalMemberView can restore them
     * after showing the highlighted review-status color.
     */
    private ColorStateList notMemberJoinTimeColors;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All four layouts are inflated with a null parent and kept, so initMemberType can move
        // them in and out of the scroll view without inflating again.
        super.onCreateView(inflater, container, savedInstanceState);
        screenWidth = Util.getScreenWidth(getContext());
        rootView = inflater.inflate(R.layout.fragment_member_layout, container, false);
        relMemberTitle = (RelativeLayout) rootView.findViewById(R.id.relMemberTitle);
        mScollView = (CustomPullToZoomScrollViewEx) rootView.findViewById(R.id.memberPullListView);
        memberContentView = LayoutInflater.from(getActivity()).inflate(R.layout.member_body_view, null);
        memberHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.member_header_view, null);
        notMemberHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.not_member_header_view, null);
        notMemberContentView = LayoutInflater.from(getActivity()).inflate(R.layout.not_member_content_view, null);
        // Installs the non-member pair first, so the scroll view has content before initView looks
        // up views and before any sticky event arrives.
        initMemberType(TYPE_NORMAL);

        mScollView.setOnScrollListener(new CustomPullToZoomScrollViewEx.onScrollListener() {
            @Override
            public void onScrollLisenter(int height) {
                float realHeading = 1;
                // Maps scroll offset to progress over the header height minus 50 dp. For example,
                // at density 2 the span is 220 - 100 = 120 px, so a 60 px scroll gives 0.5, a 50
                // px slide and half alpha. At 240 px the value is clamped to 1.
                realHeading = (float) height / (CommonUtils.dip2px(BaseApplication.getInstance(), HIDE_HEADER_HEIGHT) - CommonUtils.dip2px(getActivity(), 50));
                realHeading = realHeading > 1 ? 1 : realHeading;
                ViewHelper.setTranslationY(relMemberTitle, CommonUtils.dip2px(BaseApplication.getInstance(), 50) * realHeading);
                relMemberTitle.setAlpha(realHeading);
                // Members never see the join float. Everyone else, including logged-out users and
                // members whose data has not loaded yet, gets the scroll-driven toggle.
                if (memberBean != null && memberBean.is_member) {
                    animationHoldingFrame.setVisibility(View.GONE);
                } else {
                    showHideMemberJoin(height);
                }
            }
        });
        // initView must run before register, because sticky events are delivered during
        // registration and their handlers touch the views it assigns.
        initView(memberHeaderView, memberContentView, notMemberHeaderView, notMemberContentView);
        EventBus.getDefault().register(this);
        return rootView;
    }


    /**
     * Plain factory with no arguments; all state is built in onCreateView.
     */
    public static HomeMemberFragment getInstance() {
        return new HomeMemberFragment();
    }

    /**
     * Finds the offline views in whichever content view is currently installed, so it has to run
     * before rl_no_network is used, as onHomeTabEvent does.
     */
    private void initNetworkType() {
        if (mScollView != null&&mScollView.getContentView()!=null) {
            rl_no_network = (RelativeLayout) mScollView.getContentView().findViewById(R.id.rl_no_network);
            network_error_layout = (NetworkErrorLayout) mScollView.getContentView().findViewById(R.id.network_error_layout);
            network_error_layout.setLister(new NetworkErrorLayout.RefreshLister() {
                @Override
                public void netErrorRefresh() {
                    //刷新当前页面
                    if (Util.getNetworkType(BaseApplication.getInstance()) != 0) {
                        layout_member_content.setVisibility(View.VISIBLE);
                        rl_no_network.setVisibility(View.GONE);
                        if (BaseApplication.getInstance().getMainUser() != null) {
                            getMemberData();
                        } else {
                            getNotMemberData();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the announcement marquee each time the fragment becomes visible; onDestroy
        // stops it.
        if (marqueeView != null) {
            marqueeView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes popBackground to ViewUtil.ClosePop when the fragment pauses, the same overlay the
        // sales and arrival popups receive.
        ViewUtil.ClosePop(popBackground);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (marqueeView != null) {
            marqueeView.stopFlipping();
        }
        // Pairs with the register call at the end of onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Header lookups come from the non-member header, except for the member name, role message,
     * privilege link and avatar, which come from headerView. Body lookups come from bodyView, the
     * member content, except the hint, guide and marquee, which come from notBodyView.
     */
    private void initView(View headerView, View bodyView, View notHeaderView, View notBodyView) {
        popBackground = (LinearLayout) rootView.findViewById(R.id.popBackground);
        popBackground.setOnClickListener(this);
        relMemberJoinStatus = (RelativeLayout) rootView.findViewById(R.id.relMemberJoinStatus);
        iv_memberJoin = (ImageView) rootView.findViewById(R.id.iv_memberJoin);
        animationHoldingFrame = (FrameLayout) rootView.findViewById(R.id.animationHoldingFrame);
        //头部

        mLayoutNormalMemberTitle = (LinearLayout) notHeaderView.findViewById(R.id.layout_normal_member_title);
        notMemberHeaderUserImg = (SimpleDraweeView) notHeaderView.findViewById(R.id.notMemberHeaderUserImg);
        notMemberHeaderUserImg.setOnClickListener(this);

        tv_normember_name = (TextView) notHeaderView.findViewById(R.id.tv_normember_name);
        tv_normember_name.setOnClickListener(this);
        tv_normember_jointime = (TextView) notHeaderView.findViewById(R.id.tv_normember_jointime);
        // Captured before any status text recolors the view, so the default colors can be restored
        // later.
        notMemberJoinTimeColors = tv_normember_jointime.getTextColors();
        tv_normember_jointime.setOnClickListener(this);
        tv_notmember_jump = (TextView) notHeaderView.findViewById(R.id.tv_notmember_jump);
        tv_notmember_jump.setOnClickListener(this);
        notHeaderView.findViewById(R.id.layout_member_normal_card).setOnClickListener(this);
        //UIContent
        bottomHint = (TextView) notBodyView.findViewById(R.id.bottom_hint);
        memberGuideView = (HomeMemberGuideView) notBodyView.findViewById(R.id.guide_member);
        marqueeView = (MarqueeView) notBodyView.findViewById(R.id.marqueeView);

        mTvUserName = (TextView) headerView.findViewById(R.id.tv_member_name);
        tvRoleMessage = (TextView) headerView.findViewById(R.id.tvRoleMessage); //顶部的消息提示
        mTvMemberCheck = (TextView) headerView.findViewById(R.id.tv_member_jump);
        vipRight = (TextView) notHeaderView.findViewById(R.id.tv_top_tip);
        memberHeaderUserImg = (SimpleDraweeView) headerView.findViewById(R.id.headerUserImg);
        // Called here once the header avatar and name views exist; onResume calls it again to pick
        // up a changed user.
        initUserInfo();
        //初始化会员的应用列表
        layout_application = (LinearLayout) bodyView.findViewById(R.id.layout_application);
        gridViewForScrollView = (GridViewForScrollView) bodyView.findViewById(R.id.member_gridview_layout);
        mTvArrvalMoney = (TextView) bodyView.findViewById(R.id.money_arrival);
        mTvCanUseMoney = (TextView) bodyView.findViewById(R.id.tv_canuse_money);
        mTvDayMoney = (TextView) bodyView.findViewById(R.id.tv_day_money);
        mTotalSaleMoneyValue = (TextView) bodyView.findViewById(R.id.total_sale_money_value);
        relTotalSaleLayout = (RelativeLayout) bodyView.findViewById(R.id.relTotalSaleLayout);
        relTotalSaleLayout.setOnClickListener(this);
        relMemberAnnounce = (RelativeLayout) bodyView.findViewById(R.id.rel_member_announce);
        ivMemberAnnounce = (SimpleDraweeView) bodyView.findViewById(R.id.iv_member_announce);
        tvMemberAnnounce = (TextView) bodyView.findViewById(R.id.tv_member_announce);
        inviteVip = (SimpleDraweeView) bodyView.findViewById(R.id.invite_vip);
        inviteConsumer = (SimpleDraweeView) bodyView.findViewById(R.id.invite_consumer);
        layoutInviteView = (LinearLayout) bodyView.findViewById(R.id.layout_invite_view);
        member_layout = (LinearLayout) bodyView.findViewById(R.id.member_layout);
        mLayoutCanUseMoneyy = (RelativeLayout) bodyView.findViewById(R.id.item_canuse_money);
        mLayoutDayMoney = (RelativeLayout) bodyView.findViewById(R.id.item_day_money);
        mImgMemberOne = (SimpleDraweeView) bodyView.findViewById(R.id.img_member_one);
        mImgMemberTwo = (SimpleDraweeView) bodyView.findViewById(R.id.img_member_two);
        mImgMemberThree = (SimpleDraweeView) bodyView.findViewById(R.id.img_member_three);
        mImgMemberFour = (SimpleDraweeView) bodyView.findViewById(R.id.img_member_four);
        mTvAllMoney = (TextView) bodyView.findViewById(R.id.total_earn);

        bodyView.findViewById(R.id.tv_day_prompt).setOnClickListener(this);
        bodyView.findViewById(R.id.relMoneyArrival).setOnClickListener(this);
        bodyView.findViewById(R.id.layout_meney_detail).setOnClickListener(this);
        mLayoutRepayment = (RelativeLayout) bodyView.findViewById(R.id.layout_repayment);
        imageRepaymentBackground = (ImageView) bodyView.findViewById(R.id.imageRepaymentBackground);
        mTvRepayment = (TextView) bodyView.findViewById(R.id.tv_repayment);
        mLayoutRepayment.setOnClickListener(this);
        mTvArrvalMoney.setOnClickListener(this);
        mTvMemberCheck.setOnClickListener(this);
        vipRight.setOnClickListener(this);
        inviteConsumer.setOnClickListener(this);
        inviteVip.setOnClickListener(this);
        mImgMemberOne.setOnClickListener(this);
        mImgMemberTwo.setOnClickListener(this);
        mImgMemberThree.setOnClickListener(this);
        mImgMemberFour.setOnClickListener(this);
        mLayoutCanUseMoneyy.setOnClickListener(this);
        mLayoutDayMoney.setOnClickListener(this);
        layout_member_content = (LinearLayout) bodyView.findViewById(R.id.layout_member_content);
        // The floating frame, its parent layout and the join image all open the same join flow in
        // onClick.
        animationHoldingFrame.setOnClickListener(this);
        relMemberJoinStatus.setOnClickListener(this);
        iv_memberJoin.setOnClickListener(this);

        notHeaderView.findViewById(R.id.iv_join_vip).setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes avatar and nickname every time the fragment resumes, for example after a
        // profile change elsewhere.
        initUserInfo();
    }

    private void initUserInfo() {
        // One circular, bordered rounding setup is shared by both header avatars, with a
        // placeholder while loading and a 50 ms fade.
        RoundingParams mRoundingParams = new RoundingParams();
        mRoundingParams.setRoundAsCircle(true);
        mRoundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        mRoundingParams.setBorder(Color.parseColor("#ffe8e7"), 1.0f);
        if (notMemberHeaderUserImg != null) {
            notMemberHeaderUserImg.getHierarchy().setRoundingParams(mRoundingParams);
            notMemberHeaderUserImg.getHierarchy().setPlaceholderImage(R.drawable.default_head); // 图片加载过程中显示的图片
            notMemberHeaderUserImg.getHierarchy().setFadeDuration(50);
        }
        if (memberHeaderUserImg != null) {
            memberHeaderUserImg.getHierarchy().setRoundingParams(mRoundingParams);
            memberHeaderUserImg.getHierarchy().setPlaceholderImage(R.drawable.default_head); // 图片加载过程中显示的图片
            memberHeaderUserImg.getHierarchy().setFadeDuration(50);
        }

        // Logged in: both avatars load the user's small icon and both name views show the
        // nickname. Logged out: only the non-member name gets the fixed placeholder text.
        User user = BaseApplication.getApplication().getMainUser();
        if (user != null) {
            if (notMemberHeaderUserImg != null) {
                loadViewByUrl(notMemberHeaderUserImg, PictureUtils.getSmallIcontUrl(user.getIcon(), BaseApplication.getInstance()));
            }
            if (memberHeaderUserImg != null)
                loadViewByUrl(memberHeaderUserImg, PictureUtils.getSmallIcontUrl(user.getIcon(), BaseApplication.getInstance()));
            if (tv_normember_name != null) tv_normember_name.setText(user.getNick());
            if (mTvUserName != null) mTvUserName.setText(user.getNick());
        } else {//用户没有登录
            // An empty URL only triggers a request when the view carries a different tag; see
            // loadViewByUrl.
            if (notMemberHeaderUserImg != null) loadViewByUrl(notMemberHeaderUserImg, "");
            if (memberHeaderUserImg != null) loadViewByUrl(memberHeaderUserImg, "");
            if (tv_normember_name != null) tv_normember_name.setText("未登录");
        }
    }

    /**
     * 是否显示浮层
     *
     * @param scrollViewHeight
     */
    private void showHideMemberJoin(int scrollViewHeight) {
        // The threshold is 600 raw pixels, not dp. At 700 px the hidden float slides in from the
        // right, and at 600 px or less a visible one slides out. Animations only run when
        // visibility actually changes.
        if (scrollViewHeight <= 600) {
            if (animationHoldingFrame.getVisibility() == View.VISIBLE) {
                animationHoldingFrame.setVisibility(View.GONE);
                Animation rightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_out);
                animationHoldingFrame.startAnimation(rightOut);
            }
        } else {
            if (animationHoldingFrame.getVisibility() == View.GONE) {
                animationHoldingFrame.setVisibility(View.VISIBLE);
                Animation rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_in);
                animationHoldingFrame.startAnimation(rightIn);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches first check login through the utils Util.isLogin, then need the matching
        // field in memberBean before jumping to its URL.
        switch (v.getId()) {
            case R.id.img_member_one://会员广告位
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    // The four fixed ad images map to indexes 0 to 3 of advertisements_new. Each
                    // checks the list size first, so a short list simply makes the extra images do
                    // nothing.
                    if (memberBean != null && memberBean.advertisements_new != null && memberBean.advertisements_new.size() > 0) {
                        if (!StringUtil.isStringEmpty(memberBean.advertisements_new.get(0).url)) {
                            JumpUtil.JumpPlatfrom(getActivity(), memberBean.advertisements_new.get(0).url);
                        }
                    }
                }
                break;
            case R.id.img_member_two://会员广告位
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    if (memberBean != null && memberBean.advertisements_new != null && memberBean.advertisements_new.size() > 1) {
                        if (!StringUtil.isStringEmpty(memberBean.advertisements_new.get(1).url)) {
                            JumpUtil.JumpPlatfrom(getActivity(), memberBean.advertisements_new.get(1).url);
                        }
                    }
                }
                break;
            case R.id.img_member_three://会员广告位
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    if (memberBean != null && memberBean.advertisements_new != null && memberBean.advertisements_new.size() > 2) {
                        if (!StringUtil.isStringEmpty(memberBean.advertisements_new.get(2).url)) {
                            JumpUtil.JumpPlatfrom(getActivity(), memberBean.advertisements_new.get(2).url);
                        }
                    }
                }
                break;
            case R.id.img_member_four://会员广告位
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    if (memberBean != null && memberBean.advertisements_new != null && memberBean.advertisements_new.size() > 3) {
                        if (!StringUtil.isStringEmpty(memberBean.advertisements_new.get(3).url)) {
                            JumpUtil.JumpPlatfrom(getActivity(), memberBean.advertisements_new.get(3).url);
                        }
                    }
                }
                break;
            case R.id.layout_repayment://分期还款
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    // Jumps to the instalment URL even if it is empty; only the instalments object
                    // is checked.
                    if (memberBean != null && memberBean.instalments != null) {
                        JumpUtil.JumpPlatfrom(getActivity(), memberBean.instalments.url);
                    }
                }
                break;
            case R.id.invite_vip://邀请会员
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    if (memberBean != null && !StringUtil.isStringEmpty(memberBean.invite_bar.url)) {
                        JumpUtil.JumpPlatfrom(getActivity(), memberBean.invite_bar.url);
                    }
                }
                break;
            case R.id.item_canuse_money://收益账户
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    if (memberBean != null && !StringUtil.isStringEmpty(memberBean.home.gain_detail_url)) {
                        JumpUtil.JumpPlatfrom(getActivity(), memberBean.home.gain_detail_url);
                    }
                }
                break;
            case R.id.layout_meney_detail://收益明细
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    if (memberBean != null && !StringUtil.isStringEmpty(memberBean.home.detail_url)) {
                        JumpUtil.JumpPlatfrom(getActivity(), memberBean.home.detail_url);
                    }
                }
                break;
            case R.id.notMemberHeaderUserImg://登陆
            case R.id.tv_normember_name://登陆
                // The avatar, name and join-time text only open the login dialog for logged-out
                // users; when logged in, these taps do nothing.
                if (BaseApplication.getInstance().getMainUser() == null) {
                    LoginDialog.checkLogin(getActivity(), null);
                }
                break;
            case R.id.tv_normember_jointime://立即开通会员
                if (BaseApplication.getInstance().getMainUser() == null) {
                    LoginDialog.checkLogin(getActivity(), null);
                }
                break;

            case R.id.relMoneyArrival://收益待到账
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    // The arrival popup uses fixed text and type 1. The sales popup below fills
                    // type 2 from memberBean.home.sales.
                    ViewUtil.createPopMember(getActivity(), rootView, popBackground, "收益待到账是什么？", "所有订单产生收益在订单确认收货7天后到账", 1, ViewUtil.getScreenWidth(getActivity()));
                }
                break;
            case R.id.relTotalSaleLayout://总销售额
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    if (memberBean != null && memberBean.home != null && memberBean.home.sales != null) {
                        ViewUtil.createSalePopMember(getActivity(), rootView, popBackground, memberBean.home.sales.value, memberBean.home.sales.cutoff_time, memberBean.home.sales.tip, 2, ViewUtil.getScreenWidth(getActivity()));
                    }
                }
                break;
            case R.id.tv_notmember_jump:
            case R.id.tv_top_tip:
                // Needs no login; it uses the non-member rights banner whenever it has a jump URL.
                if (normalMemberBean != null && normalMemberBean.rights_banner != null && normalMemberBean.rights_banner.jump_url != null) {
                    JumpUtil.JumpPlatfrom(getActivity(), normalMemberBean.rights_banner.jump_url);
                }
                break;
            case R.id.tv_member_jump:
                //展示会员权益
                if (com.obrotia.redlips.utils.Util.isLogin(getActivity())) {
                    if (memberBean != null && memberBean.home != null && !StringUtil.isEmpty(memberBean.home.exclusive_privilege)) {
                        JumpUtil.JumpPlatfrom(getActivity(), memberBean.home.exclusive_privilege);
                    }
                }
                break;
            // 邀请会员浮层
            case R.id.animationHoldingFrame:
            case R.id.iv_memberJoin:
            case R.id.iv_join_vip:
                // Logged-out users get LoginDialog started as an activity. Logged-in users jump to
                // the register URL of the last non-member response, if one was loaded.
                if (BaseApplication.getInstance().getMainUser() == null) {
                    startActivity(new Intent(getActivity(), LoginDialog.class));
                } else {
                    if (normalMemberBean != null)
                        JumpUtil.JumpPlatfrom(getActivity(), normalMemberBean.invite_bar.register_jump_url);
                }
                break;
        }
    }


    /**
     * Priority 1000, sticky, on the main thread. It picks the layout from the cached user's member
     * field, refreshes the header, then requests the data matching that layout.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        int memberFlage = changeMemberView();
        initUserInfo();//刷新用户的头像和昵称
        if (memberFlage == TYPE_MEMBER) {
            getMemberData();
        } else {
            getNotMemberData();
        }
    }

    /**
     * Tab 1 is handled as the member tab. Any other tab dismisses the two popups that ViewUtil
     * keeps in static fields, so they do not stay over another tab.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(HomeTabEvent event) {
        if (event != null) {
            if (event.currentTab == 1) {
                if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
                    // Offline with data already loaded: the old content stays as is. Offline
                    // without data: the content is hidden and the retry layout is shown.
                    if (memberBean != null || normalMemberBean != null) {
                        return;
                    }else{
                        layout_member_content.setVisibility(View.GONE);
                        // initNetworkType assigns rl_no_network, so it has to run before the
                        // visibility change on the next line.
                        initNetworkType();
                        rl_no_network.setVisibility(View.VISIBLE);
                    }

                }else{
                    // Online: the content is shown and reloaded on every switch to this tab, using
                    // the member request only when a user is logged in.
                    layout_member_content.setVisibility(View.VISIBLE);
                    initNetworkType();
                    rl_no_network.setVisibility(View.GONE);

                    if (BaseApplication.getInstance().getMainUser() != null) {
                        getMemberData();
                    } else {
                        getNotMemberData();
                    }
                }
            } else {
                PopupWindow popMemberSale = ViewUtil.memberSalePop;
                PopupWindow popupMember = ViewUtil.memberPop;
                if (popMemberSale != null && popMemberSale.isShowing())
                    popMemberSale.dismiss();

                if (popupMember != null && popupMember.isShowing())
                    popupMember.dismiss();
            }
        }

    }

    /**
     * Handles LoginOutEvent: back to the non-member layout, header reset, and the repayment banner
     * hidden.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOutEvent eventLogout) {
        changeMemberView();
        initUserInfo();
        mLayoutRepayment.setVisibility(View.GONE);
    }

    /**
     * The decision uses only the locally cached user's member field, not server data, and both
     * branches hide the join float. For example, a logged-in user with member null gets
     * TYPE_NORMAL.
     */
    public int changeMemberView() {
        if (BaseApplication.getInstance().getMainUser() != null && BaseApplication.getInstance().getMainUser().member != null) {
            initMemberType(TYPE_MEMBER);
            animationHoldingFrame.setVisibility(View.GONE);
            return TYPE_MEMBER;
        } else {
            //不是会员
            initMemberType(TYPE_NORMAL);
            mLayoutRepayment.setVisibility(View.GONE);
            animationHoldingFrame.setVisibility(View.GONE);
            return TYPE_NORMAL;
        }
    }

    /**
     * Switches to the non-member layout before the request. On failure it
     * passes null to the view update, which clears the marquee and leaves the header text
     * unchanged.
     */
    public void getNotMemberData() {
        // showProgress only shows the spinner when the member tab is the stored current tab.
        showProgress();
        initMemberType(TYPE_NORMAL);
        NetWorkManager.getInstance().nNewRequestGet("https://napi.shop.example/v3/user/app/home", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                // Stored before rendering, so onClick and onHomeTabEvent see the new response.
                normalMemberBean = JSON.parseObject(data.data, HomeNormalMemberBean.class);
                updateNormalMemberView(normalMemberBean);
                hideProgress();
            }

            @Override
            public void onFailure(ErrorRespBean data) {
                initMemberType(TYPE_NORMAL);
                updateNormalMemberView(null);
                hideProgress();
            }
        });
    }


    /**
     * Reads the tab index saved under main_acivity_tab_index, defaulting to 2, and shows the
     * spinner only when it equals 1, so background loads on other tabs stay silent.
     */
    private void showProgress() {
        if(SPUtil.getInt(BaseApplication.getInstance(), "main_acivity_tab_index", 2) == 1) { //只有在会员页才去添加旋转loading
            if (kProgressHUD == null) {
                kProgressHUD = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setSize(60,60)
                        .setDimAmount(0.5f);
                // Returning false leaves every key, including back, to default dialog handling.
                // Because the HUD is cancellable, back can close it.
                kProgressHUD.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
            }
            // Does not show a second time, and not on a missing or finishing activity.
            if (!kProgressHUD.isShowing()&&getActivity()!=null&&!getActivity().isFinishing()) {
                kProgressHUD.show();
            }
        }
    }


    /**
     * Safe to call when the HUD was never created, for example when the request started while
     * another tab was current.
     */
    private void hideProgress() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    /**
     * Success re-applies the cached member flag before rendering. Failure falls back to the
     * non-member request, which shows its own progress, so the spinner is reused rather than
     * stacked.
     */
    public void getMemberData() {
        showProgress();
            NetWorkManager.getInstance().nNewRequestGet("https://napi.shop.example/v3/member/app/home", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean data) {
                    changeMemberView();
                    // updateMemberView may still decide the user is not a member from is_member
                    // and start getNotMemberData itself.
                    memberBean = JSON.parseObject(data.data, HomeMemberBean.class);
                    updateMemberView(memberBean);
                    hideProgress();
                }

                @Override
                public void onFailure(ErrorRespBean data) {
                    changeMemberView();
                    getNotMemberData();
                    hideProgress();
                }
            });
    }

    public void updateNormalMemberView(HomeNormalMemberBean normalMember) {
        // Clearing memberBean makes the scroll listener treat the page as non-member, so the join
        // float follows scrolling again.
        memberBean = null;
        try {
            // The marquee is emptied before any new list is set, so old nicknames never mix with
            // new ones, even on failure.
            marqueeView.setNotices(null);
            marqueeView.removeAllViews();
            marqueeView.clearAnimation();
            if (normalMember != null) {
                // Check status 0 or 1 shows the server description in the highlight color. Any
                // other status shows the fixed join text in the saved default colors.
                if (normalMember.member_check_status == 0 || normalMember.member_check_status == 1) {
                    tv_normember_jointime.setText(StringUtil.getCorrectString(normalMember.member_check_description));
                    tv_normember_jointime.setTextColor(Color.parseColor("#d87c42"));//会员待审核
                } else {
                    tv_normember_jointime.setText("立即开通会员");
                    tv_normember_jointime.setTextColor(notMemberJoinTimeColors);
                }
            }
        } catch (Exception e) {

        }
        // Runs outside the try blocks, so it also receives null when the request failed.
        memberGuideView.setGuideData(normalMember);
        try {
            iv_memberJoin.setOnClickListener(this);
            // A null response or null nick list throws here and is caught. The marquee then stays
            // empty, but bottomHint below is still shown.
            if (normalMember.invited_nicks.size() > 0) {
                List<String> infos = new ArrayList<>();
                for (String nickName : normalMember.invited_nicks) {
                    // Each nickname becomes one marquee line with a fixed suffix, in list order.
                    infos.add(nickName + " 刚刚加入梧桐会员");
                }
                marqueeView.startWithList(infos);
            }
        } catch (Exception e) {

        }

        bottomHint.setVisibility(View.VISIBLE);
    }

    /**
     * member must not be null, since is_member is read first. When is_member is false, the
     * non-member layout and request take over.
     */
    private void updateMemberView(HomeMemberBean member) {
        if (member.is_member) {
            initMemberType(TYPE_MEMBER);
            if (BaseApplication.getInstance().getMainUser() != null) {
                User user = BaseApplication.getInstance().getMainUser();
                mTvUserName.setText(user.getNick());
            }
            // The application grid is shown only for a non-empty list, with a new adapter for each
            // render.
            if (member.applications != null && member.applications.size() > 0) {
                layout_application.setVisibility(View.VISIBLE);
                applicationAdapter = new MemberApplicationAdapter(getActivity(), member.applications);
                gridViewForScrollView.setAdapter(applicationAdapter);
            } else {
                layout_application.setVisibility(View.GONE);
            }
            mTvAllMoney.setText("" + member.home.leijizhuan);
            // Status 0 or 1 puts the review description in the role line; otherwise it shows
            // home.role.
            if (member.member_check_status == 0 || member.member_check_status == 1) {
                tvRoleMessage.setText(StringUtil.getCorrectString(member.member_check_description));
            } else {
                tvRoleMessage.setText(StringUtil.getCorrectString(member.home.role));
            }

            // The privilege link is shown only when home has a non-empty exclusive_privilege, the
            // same check onClick uses before jumping.
            if (member != null && member.home != null && !StringUtil.isEmpty(member.home.exclusive_privilege)) {
                mTvMemberCheck.setVisibility(View.VISIBLE);
            } else {
                mTvMemberCheck.setVisibility(View.GONE);
            }

            mTvArrvalMoney.setText("" + member.home.daidaozhang);
            mTvDayMoney.setText("" + member.home.jinrizhuan);
            if (member.home != null && member.home.sales != null)
                mTotalSaleMoneyValue.setText("" + member.home.sales.value);
            if (member.announcement != null) {
                // Announcement height defaults to 24% of the screen width, and any scale other
                // than -1 overrides it. For example, 1080 px gives 259.2 px, a left margin of 432
                // and a top margin of 80; with scale 0.3 it gives 324 px and a top margin of 100.
                float scale = (float) (screenWidth * 0.24);
                if (member.announcement.scale != -1) {
                    scale = screenWidth * member.announcement.scale;
                }
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) tvMemberAnnounce.getLayoutParams();
                layoutParam.leftMargin = (int) (screenWidth * 0.4);
                layoutParam.topMargin = (int) (scale * 0.31);
                tvMemberAnnounce.setLayoutParams(layoutParam);
                tvMemberAnnounce.setText("" + member.announcement.content);
                ivMemberAnnounce.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) scale));
                loadViewByUrl(ivMemberAnnounce, member.announcement.icon);
                ivMemberAnnounce.setVisibility(View.VISIBLE);
                // The listener captures this render's member, so it keeps the URL from the
                // response that installed it.
                relMemberAnnounce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.JumpPlatfrom(BaseApplication.getInstance(), member.announcement.url);
                    }
                });
                relMemberAnnounce.setVisibility(View.VISIBLE);
            } else {
                ivMemberAnnounce.setVisibility(View.GONE);
                relMemberAnnounce.setVisibility(View.GONE);
            }

            mTvCanUseMoney.setText("" + member.home.keyongyue);
            if (member.invite_bar != null) {
                layoutInviteView.setVisibility(View.VISIBLE);
                // With a scale other than -1, the banner spans the screen minus 15 dp on each
                // side. For example, 1080 px at density 3 gives 990 px wide, and scale 0.2 gives
                // 198 px tall. Otherwise the existing layout params stay.
                if (member.invite_bar.scale != -1) {
                    int width = screenWidth - Util.dipToPX(getActivity(), 15) * 2;
                    inviteVip.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (member.invite_bar.scale * width)));
                }
                loadViewByUrl(inviteVip, member.invite_bar.icon);
            } else {
                layoutInviteView.setVisibility(View.GONE);
            }


            // Cleared first so repeated renders do not append a second row of ads.
            member_layout.removeAllViews();
            if (member.advertisements != null && member.advertisements.size() > 0) {
                int advertisementSize = member.advertisements.size();
                member_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < advertisementSize; i++) {
                    int margin = 5;
                    margin = Util.dipToPX(getActivity(), margin);
                    int padding = 15;
                    padding = Util.dipToPX(getActivity(), padding);
                    SimpleDraweeView container = new SimpleDraweeView(getContext());
                    // Width is shared evenly after padding and gaps. For example, 3 ads on 1080 px
                    // at density 3 give (1080 - 90 - 30) / 3 = 320 px each, and the height is 320
                    // times that ad's scale.
                    int viewWidth = (screenWidth - padding * 2 - margin * (advertisementSize - 1)) / advertisementSize;
                    float scale_x = (float) viewWidth * member.advertisements.get(i).scale;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, (int) scale_x);
                    // Only the last ad has no right margin, so the row totals 3 × 320 + 2 × 15 =
                    // 990 px, matching the padded width.
                    if (i != (advertisementSize - 1)) {
                        layoutParams.rightMargin = margin;
                    }
                    container.setLayoutParams(layoutParams);
                    member_layout.addView(container);
                    loadViewByUrl(container, member.advertisements.get(i).icon);
                    // Captured as a final local, so each ad's listener keeps its own URL for index
                    // i.
                    final String url = memberBean.advertisements.get(i).url;
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtil.JumpPlatfrom(getActivity(), url);
                        }
                    });
                }
            } else {
                member_layout.setVisibility(View.GONE);
            }
            // The repayment banner needs a non-empty fee. Its background height is 14.2% of the
            // screen width, for example 1080 × 0.142 = 153 px after truncation.
            if (member.instalments != null&&member.instalments.fee!=null&&!StringUtil.isStringEmpty(member.instalments.fee)) {
                mTvRepayment.setText("你的信用账号本次应还款:" + member.instalments.fee);
                imageRepaymentBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (float) (screenWidth * 0.142)));
                mLayoutRepayment.setVisibility(View.VISIBLE);
            } else {
                mLayoutRepayment.setVisibility(View.GONE);
            }
        } else {
            initMemberType(TYPE_NORMAL);
            getNotMemberData();
        }
    }

    /**
     * Installs the chosen header and content pair, then reapplies parallax, the 110 dp header
     * height and a 210 dp zoom view height, since the swap may replace those settings.
     */
    private void initMemberType(int type) {
        if (type == TYPE_NORMAL) {
            mScollView.setHeaderView(notMemberHeaderView);
            mScollView.setScrollContentView(notMemberContentView);
        } else {
            mScollView.setHeaderView(memberHeaderView);
            mScollView.setScrollContentView(memberContentView);
        }
        mScollView.setParallax(true);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dip2px(BaseApplication.getApplication(), HIDE_HEADER_HEIGHT));
        mScollView.setHeaderLayoutParams(headerParams);
        // The zoom view can be null, and then its height is left alone.
        View zoomView = mScollView.getZoomView();
        if (zoomView != null) {
            ViewGroup.LayoutParams params = zoomView.getLayoutParams();
            params.height = CommonUtils.dip2px(BaseApplication.getApplication(), 210.0F);
            zoomView.setLayoutParams(params);
        }
    }

    /**
     * Each view's tag holds the last URL that finished loading. A call with the same URL does
     * nothing, while a failed load sets a different tag, so the next call retries. imageUrl must
     * not be null, because equals is called on it.
     */
    public void loadViewByUrl(final SimpleDraweeView imageView, final String imageUrl) {
        if (imageView != null) {
            // With no tag yet, the comparison uses the empty string.
            String tag = (String) ((imageView.getTag() == null) ? "" : imageView.getTag());
            if (!imageUrl.equals(tag)) {
                // The case-sensitive suffix check routes URLs ending in gif to a controller that
                // auto-plays animations; all other URLs get a plain controller with the same
                // tagging listener.
                if (imageUrl.endsWith("gif")) {
                    PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse(imageUrl)).setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            imageView.setTag("Failure");
                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            // The tag is set only once the final image arrives, so a second call
                            // with the same URL during the load still starts another request.
                            imageView.setTag(imageUrl);
                        }
                    });
                    imageView.setController(controller.build());
                } else {
                    PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                    controller.setUri(Uri.parse(imageUrl)).setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            imageView.setTag("Failure");
                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            imageView.setTag(imageUrl);
                        }
                    });
                    imageView.setController(controller.build());
                }
            }
        }
    }

}
