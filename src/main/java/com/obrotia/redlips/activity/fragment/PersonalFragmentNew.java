/*
 * Drives the personal tab: a fragment whose header, zoom and content views are built in init,
 * handed to a PersonLinearLayout, and then filled from three sources. These are the User held by
 * BaseApplication, SharedPreferences caches, and five network requests for header counts,
 * lip-print balance, cart/coupon/order counts, member earnings and a tab-view report. Login state
 * decides most of the UI: switchLoginStatus swaps between cached counts and logged-out
 * placeholders, while getMemberData and showHideCardView toggle between the member earnings panel
 * and the plain card. After that toggle, the header goes back to the scroll layout through
 * updateHeadView. Sticky EventBus subscriptions and a Unicorn unread-count listener, added in
 * onCreate and removed in onDestroy, trigger the same refreshes from elsewhere in the app. Taps on
 * every wired view go through one onClick switch that opens activities or web pages, many of them
 * behind LoginDialog.checkLogin.
 */
package com.obrotia.redlips.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.PersonalCollectActivity;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.activity.XHCHelp;
import com.obrotia.redlips.activity.exchange.ExchangeMainActivity;
import com.obrotia.redlips.activity.mall.MyOrderListNewActivity;
import com.obrotia.redlips.activity.mall.RegimentCommanderFreeActivity_;
import com.obrotia.redlips.activity.mall.ShopCartActivity;
import com.obrotia.redlips.activity.message.MessageListIndexActivity;
import com.obrotia.redlips.activity.personal.GiftCertificateActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.activity.videopicker.LocalDraftsActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserModitfyEvent;
import com.obrotia.redlips.data.bean.PerosnCountBean;
import com.obrotia.redlips.data.event.GetFoucusMasterEvent;
import com.obrotia.redlips.data.event.LoginOutEvent;
import com.obrotia.redlips.data.event.PersonOtherEvent;
import com.obrotia.redlips.data.event.RefreshFocusEvent;
import com.obrotia.redlips.data.memberBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.PersonLinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_personal_new)
public class PersonalFragmentNew extends BaseFragment implements View.OnClickListener {
    /**
     * Tracking string passed through StringUtil.getTrackUrl for every request URL and sent on as
     * the track_info extra; it stays null until setTrackInfo is called, so requests fired from
     * init before that run with a null value.
     */
    private String trackInfo;
    /**
     * Round avatar configured in initViews; shows the user's small icon when logged in and the
     * loading drawable otherwise.
     */
    private SimpleDraweeView userIcon;
    private TextView attention;
    /**
     * attention_1 and fans_1 are shown and hidden together with attention and fans in
     * switchLoginStatus but get no text in this class.
     */
    private TextView attention_1;
    private TextView fans_1;
    private TextView fans;
    /**
     * Message-center badge, refreshed from BaseApplication's message count in onResume and
     * freshMessage.
     */
    private TextView personal_message_count;
    private TextView redlipsCount;
    /**
     * Claimable lip-print text: "已领取" when the day's count is 0, otherwise "N个可领取"; set from
     * requestRedBag and from the cached User.redbagCount in onResume.
     */
    private TextView tv_redlip_access;
    private TextView personal_release;
    private TextView personal_favourite;
    /**
     * Customer-service unread badge inside the contact row, capped at "99+" by both the Unicorn
     * listener and onResume.
     */
    private TextView tvContactNumber;
    private LtTextView userName;
    private RelativeLayout rel_release_favorite;
    /**
     * Claim lip-print row; made visible for an active member in getMemberData and hidden by
     * showHideCardView or when onResume finds no user.
     */
    private View lipCountView;
    private View myFreeCoupon;
    private TextView tv_my_cart_number;
    private TextView tv_my_tickets_number;
    /**
     * Custom zoomable scroll layout that owns headView, zoomView and the content view once init
     * has handed them over.
     */
    private PersonLinearLayout scrollView;
    /**
     * Both are inflated with no parent in init; zoomView is cast to ImageView to swap the member
     * and normal backgrounds, so the root of profile_zoom_view has to stay an ImageView.
     */
    private View headView, zoomView;
    private LinearLayout layoutMember;
    private LinearLayout layoutUserInditify;
    /**
     * Plain lip-print card, shown for non-members and hidden while the member earnings panel is
     * visible.
     */
    private LinearLayout cardView;
    private TextView tv_my_order;
    private ImageView openMemberView;
    private RelativeLayout personalOthers;
    private TextView tv_UserInditify;
    /**
     * Member earnings panel; the null checks on it and on memberName tell whether initViews has
     * run yet.
     */
    private LinearLayout memberPerson;
    private TextView memberName;
    /**
     * Today's and total earnings, written with two decimals in getMemberData and cleared by
     * showHideCardView.
     */
    private TextView yesterMoney;
    private TextView allMoney;

    /**
     * Registers with EventBus and Unicorn before any view exists; because every subscription is
     * sticky, the latest stored event of each type is delivered during register, which is why the
     * handlers check their views for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // true adds the listener; onDestroy repeats the call with false to take it off again, so
        // the two calls must stay paired.
        Unicorn.addUnreadCountChangeListener(listener, true);
        // uid is captured once here and is not updated by later login or logout in this class.
        if (BaseApplication.getInstance().getmUser() != null) {
            uid = BaseApplication.getInstance().getmUser().getUid();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Unicorn.addUnreadCountChangeListener(listener, false);
    }

    /**
     * Refreshes nickname and avatar from the current User; userName is still null when this sticky
     * event arrives during register in onCreate, before initViews, and then nothing is touched.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserModiftyEvent(UserModitfyEvent userModitfyEvent) {
        if (BaseApplication.getInstance().getmUser() != null && userName != null) {
            userName.setText(StringUtil.getCorrectString(BaseApplication.getInstance().getmUser().getNick()));
            if (!TextUtils.isEmpty(BaseApplication.getInstance().getmUser().getIcon())) {
                userIcon.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(BaseApplication.getInstance().getmUser().getIcon(), getActivity())));
            }
        }
    }

    /**
     * Reloads following, fans, video and collection counts; the views are only touched in the
     * response, after an isAdded check.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMasterEvent(GetFoucusMasterEvent getFoucusMasterEvent) {
        getHeaderData();
    }

    /**
     * Re-fetches member status and earnings so the header switches between the member panel and
     * the plain card.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshFocusEvent(RefreshFocusEvent refreshFocusEvent) {
        Log.e("person","刷新修改");
        getMemberData();
    }

    /**
     * Reapplies the login-dependent look: switchLoginStatus returns early without a view,
     * showHideCardView resets to non-member, and the header is re-measured only once init has
     * created headView and zoomView.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOutEvent refreshFocusEvent) {
        switchLoginStatus();
        showHideCardView();
        Log.e("person","退出登录");
        if (headView != null && zoomView != null) {
            scrollView.updateHeadView(headView, zoomView);
        }
    }

    /**
     * Re-evaluates the extra row from the personal_title preference.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onPersonOtherEvent(PersonOtherEvent personOtherEvent) {
        initPersonOtherStatus();
    }

    /**
     * Called by AndroidAnnotations once fragment_personal_new is in place, so getView() is
     * non-null here; builds the three pieces the PersonLinearLayout needs and wires them in
     * initViews.
     */
    @AfterViews
    public void init() {
        scrollView = (PersonLinearLayout) getView().findViewById(R.id.scroll_view);
        // Inflated with a null root so they carry no parent and can be attached by scrollView.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_head_view, null,
                false);
        zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_zoom_view, null,
                false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_content_view, null,
                false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        // Parallax is turned off, so the zoom view does not scroll at a different rate from the
        // content.
        scrollView.setParallax(false);
        initViews(headView, contentView);
    }

    /**
     * Looks up every header and content view, labels the reused row layouts, attaches this
     * fragment as the click listener, and finally fills the UI: login-dependent state, header
     * counts, then the tab-view report.
     */
    private void initViews(View headView, View contentView) {
        userIcon = (SimpleDraweeView) headView.findViewById(R.id.userIcon);
        // Circle crop with a 3-pixel white border; BITMAP_ONLY rounds the bitmap itself rather
        // than drawing an overlay colour over the corners.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        roundingParams.setBorder(Color.WHITE, 3.0f);
        userIcon.getHierarchy().setRoundingParams(roundingParams);
        // The loading drawable shows until the avatar arrives, then fades in over 50 ms.
        userIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_img);
        userIcon.getHierarchy().setFadeDuration(50);

        attention = (TextView) headView.findViewById(R.id.attention);
        attention_1 = (TextView) headView.findViewById(R.id.attention_1);
        LinearLayout layoutAttention = (LinearLayout) headView.findViewById(R.id.layoutAttention);
        layoutAttention.setOnClickListener(this);
        openMemberView = (ImageView) headView.findViewById(R.id.personal_openmember);
        fans = (TextView) headView.findViewById(R.id.fans);
        fans_1 = (TextView) headView.findViewById(R.id.fans_1);
        LinearLayout layoutFans = (LinearLayout) headView.findViewById(R.id.layoutFans);
        layoutFans.setOnClickListener(this);
        rel_release_favorite = (RelativeLayout) headView.findViewById(R.id.rel_release_favorite);
        personal_release = (TextView) headView.findViewById(R.id.personal_release);
        // personal_favourite holds the collection count inside the personal_publish view, which
        // onClick routes to PersonalCollectActivity.
        personal_favourite = (TextView) headView.findViewById(R.id.personal_publish);
        userName = (LtTextView) headView.findViewById(R.id.userName);
        redlipsCount = (TextView) headView.findViewById(R.id.redlipsCount);
        tv_redlip_access = (TextView) headView.findViewById(R.id.tv_redlip_access);
        // These four live in the content view, unlike the header fields around them.
        layoutUserInditify = (LinearLayout) contentView.findViewById(R.id.user_inditify_layout);
        tv_my_order = (TextView) contentView.findViewById(R.id.tv_my_order_number);
        tv_UserInditify = (TextView) contentView.findViewById(R.id.tv_user_indifify);
        personal_message_count = (TextView) headView.findViewById(R.id.personal_message_count);
        tv_my_cart_number = (TextView) contentView.findViewById(R.id.tv_my_cart_number);
        tv_my_tickets_number = (TextView) contentView.findViewById(R.id.tv_my_tickets_number);
        lipCountView = contentView.findViewById(R.id.personal_getlipcount);
        myFreeCoupon = contentView.findViewById(R.id.myFreeCoupon);

        memberPerson = (LinearLayout) headView.findViewById(R.id.layout_member_person);
        layoutMember = (LinearLayout) headView.findViewById(R.id.layout_member);
        cardView = (LinearLayout) headView.findViewById(R.id.cradView_redlips);
        memberName = (TextView) headView.findViewById(R.id.tv_member_name);
        yesterMoney = (TextView) headView.findViewById(R.id.tv_member_getnum);
        allMoney = (TextView) headView.findViewById(R.id.tv_all_money);

        //领取唇印
        TextView line = (TextView) lipCountView.findViewById(R.id.personal_draft_name);
        // Each settings-style row includes the same layout, so personal_draft_name is looked up
        // inside its own row container; a lookup from contentView would return the first matching
        // label.
        line.setText("领取唇印");

        //我的免单券
        ((TextView) myFreeCoupon.findViewById(R.id.personal_draft_name)).setText("我的免单券");
        // The free-coupon hint dot starts visible; requestPersonalCount later sets it from the
        // free-ticket count and logout hides it.
        myFreeCoupon.findViewById(R.id.ivHintMessage).setVisibility(View.VISIBLE);

        //账号管理
        View accountSetting = contentView.findViewById(R.id.personal_safesetting)
                .findViewById(R.id.personal_draft_name);
        ((TextView) accountSetting).setText("账号管理和安全");
        contentView.findViewById(R.id.personal_safesetting).setOnClickListener(this);

        //设置
        View setting = contentView.findViewById(R.id.personal_setting)
                .findViewById(R.id.personal_draft_name);
        ((TextView) setting).setText(R.string.personal_setting);
        contentView.findViewById(R.id.personal_setting).setOnClickListener(this);

        //常见问题
        ((TextView) contentView.findViewById(R.id.personal_common_question)
                .findViewById(R.id.personal_draft_name)).setText(R.string.common_question);

        //联系客服
        ((TextView) contentView.findViewById(R.id.personal_contact_xhc)
                .findViewById(R.id.personal_draft_name)).setText(R.string.contac_xhc);

        // The unread badge sits inside the contact row, so it is found through that row.
        tvContactNumber = (TextView) contentView.findViewById(R.id.personal_contact_xhc)
                .findViewById(R.id.tvContactNumber);

        //直播间
        ((TextView) contentView.findViewById(R.id.personal_my_liveroom).findViewById(R.id.personal_draft_name)).setText(R.string.my_live_room);

        //其他
        personalOthers = (RelativeLayout) contentView.findViewById(R.id.personal_others);

        //初始化其他的显示状态
        initPersonOtherStatus();

        //关闭开放直播间
        contentView.findViewById(R.id.personal_my_liveroom).setVisibility(View.GONE);
        // Containers and several of their inner views all get this listener, because a clickable
        // child keeps its own taps; onClick maps each such pair of ids to one case.
        lipCountView.setOnClickListener(this);
        myFreeCoupon.setOnClickListener(this);
        openMemberView.setOnClickListener(this);
        memberPerson.setOnClickListener(this);
        layoutMember.setOnClickListener(this);
        contentView.findViewById(R.id.ticketsContaienr).setOnClickListener(this);
        contentView.findViewById(R.id.cartContainer).setOnClickListener(this);
        contentView.findViewById(R.id.orderContaienr).setOnClickListener(this);
        headView.findViewById(R.id.userIcon).setOnClickListener(this);
        headView.findViewById(R.id.userName).setOnClickListener(this);
        headView.findViewById(R.id.rel_message_layout).setOnClickListener(this);
        headView.findViewById(R.id.layout_personal_release).setOnClickListener(this);
        headView.findViewById(R.id.layout_personal_publish).setOnClickListener(this);
        headView.findViewById(R.id.personal_publish).setOnClickListener(this);
        headView.findViewById(R.id.personal_release).setOnClickListener(this);
        headView.findViewById(R.id.attention).setOnClickListener(this);
        headView.findViewById(R.id.cradView_redlips).setOnClickListener(this);
        headView.findViewById(R.id.fans).setOnClickListener(this);
        contentView.findViewById(R.id.personal_safesetting).setOnClickListener(this);
        contentView.findViewById(R.id.personal_setting).setOnClickListener(this);
        contentView.findViewById(R.id.personal_contact_xhc).setOnClickListener(this);
        contentView.findViewById(R.id.personal_others).setOnClickListener(this);

        contentView.findViewById(R.id.personal_drafts).setOnClickListener(this);
        contentView.findViewById(R.id.personal_common_question).setOnClickListener(this);
        layoutUserInditify.setOnClickListener(this);
        // switchLoginStatus runs first so cached counts show before getHeaderData's reply replaces
        // them; analyzeVideoCount only reports the tab view and changes no UI.
        switchLoginStatus();
        getHeaderData();
        analyzeVideoCount();
    }

    /**
     * Shows the extra row only when a user is logged in and personal_title is non-empty, using
     * that title as its label; the row's target URL is read from personal_url in onClick.
     */
    private void initPersonOtherStatus() {
        // Null before initViews, which is when a sticky PersonOtherEvent can arrive.
        if (personalOthers != null) {
            if (BaseApplication.getInstance().getmUser() != null) {
                if (!StringUtil.isStringEmpty(SPUtil.getString(getActivity(), "personal_title", ""))) {
                    //显示其他，赋值
                    personalOthers.setVisibility(View.VISIBLE);
                    ((TextView) personalOthers.findViewById(R.id.personal_draft_name)).setText(SPUtil.getString(getActivity(), "personal_title", ""));
                } else {
                    //不显示
                    personalOthers.setVisibility(View.GONE);
                }
            } else {
                personalOthers.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uid captured in onCreate; not read elsewhere in this class.
     */
    String uid;
    /**
     * Unicorn calls this with each new unread count; it updates the contact badge and saves the
     * count in application preferences under the user's uid, which onResume reads back. Before
     * initViews sets tvContactNumber, neither the badge nor the cache is written.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            Logger.e(this.getClass().getName(), "currentCount==>" + count);
            if (tvContactNumber != null) {
                // Example: 150 shows "99+", 7 shows "7", and 0 or less makes the badge INVISIBLE,
                // which keeps its space in the row.
                if (count > 0) {
                    tvContactNumber.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        tvContactNumber.setText("99+");
                    } else {
                        tvContactNumber.setText("" + count);
                    }
                } else {
                    tvContactNumber.setVisibility(View.INVISIBLE);
                }

                User mUser = BaseApplication.getInstance().getmUser();
                if(null != mUser){
                    SPUtil.getApplicationSharedPreferences(getActivity()).edit().putInt(mUser.getUid(),count).apply();
                }
            }
        }
    };

    /**
     * Dispatches by view id. Cases wrapped in LoginDialog.checkLogin open their screen from
     * onLogin, others test BaseApplication's user or Util.isLogin directly, and a few open with no
     * login check at all.
     */
    @Override
    public void onClick(View view) {
        // Reports the click to the NBS instrumentation before dispatch.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            // The pending-verification row and the order row both open the order list after the
            // login check.
            case R.id.orderContaienr:
            case R.id.user_inditify_layout:
                //我的订单
                LoginDialog.checkLogin(getActivity(), new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(getActivity(), MyOrderListNewActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.cartContainer:
                //购物车
                LoginDialog.checkLogin(getActivity(), new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(getActivity(), ShopCartActivity.class);
                        startActivity(intent);
                    }
                });

                break;
            case R.id.ticketsContaienr:
                //优惠券
                LoginDialog.checkLogin(getActivity(), new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(getActivity(), GiftCertificateActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            // Logged in, opens the user's own page with trackInfo; logged out, launches
            // LoginDialog, which is started as an activity.
            case R.id.userIcon:
            case R.id.userName:
                if (BaseApplication.getInstance().getmUser() != null) {
                    Intent intent = new Intent(BaseApplication.getInstance(), PersonalCenterActivity.class);
                    intent.putExtra("track_info", trackInfo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            LoginDialog.class);
                    getActivity().startActivity(intent);
                }
                break;
            // Fans and following share PersonalFansActivity; the two cases differ in the extra key
            // ("fans" or "foucs") and both pass the current uid with ismessage false. Logged out,
            // the tap does nothing.
            case R.id.fans:
            case R.id.layoutFans:
                User currentUser = BaseApplication.getApplation().getmUser();
                if (currentUser != null) {
                    Intent intent = new Intent(getActivity(), PersonalFansActivity.class);
                    intent.putExtra("fans", "粉丝");
                    intent.putExtra("user_id", currentUser.getUid());
                    intent.putExtra("ismessage", false);
                    startActivity(intent);
                }
                break;
            case R.id.attention:
            case R.id.layoutAttention:
                User user = BaseApplication.getApplation().getmUser();
                if (user != null) {
                    Intent intent = new Intent(getActivity(), PersonalFansActivity.class);
                    intent.putExtra("foucs", "正在关注");
                    intent.putExtra("user_id", user.getUid());
                    intent.putExtra("ismessage", false);
                    startActivity(intent);
                }
                break;
            // Opens the collection list with no login check.
            case R.id.personal_publish:
            case R.id.layout_personal_publish:
                Intent intent2 = new Intent(BaseApplication.getInstance(), PersonalCollectActivity.class);
                startActivity(intent2);
                break;
            // The claim row and the lip-print card both go to the exchange screen after the login
            // check.
            case R.id.personal_getlipcount:
            case R.id.cradView_redlips:
                //跳转唇印兑换页面
                LoginDialog.checkLogin(getActivity(), new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(getActivity(), ExchangeMainActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.myFreeCoupon:
                //跳转我的免单券
                LoginDialog.checkLogin(getActivity(), new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        RegimentCommanderFreeActivity_.intent(getActivity()).start();
                    }
                });
                break;
            // Account and security opens SettingActivity with type 1 only when Util.isLogin
            // passes; plain settings below uses type 2 with no check.
            case R.id.personal_safesetting:
                //账号与安全设置
                if (Util.isLogin(getActivity())) {
                    Intent overIntent2 = new Intent(getActivity(),
                            SettingActivity.class);
                    overIntent2.putExtra("type", 1);
                    startActivity(overIntent2);
                }
                break;
            case R.id.personal_setting:
                //设置
                Intent intent4 = new Intent(getActivity(), SettingActivity.class);
                intent4.putExtra("type", 2);
                startActivity(intent4);
                break;
            case R.id.personal_drafts:
                LoginDialog.checkLogin(getActivity(), new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        startActivity(new Intent(getActivity(), LocalDraftsActivity.class));
                    }
                });
                break;
            case R.id.personal_common_question:
                //常见问题
                startActivity(new Intent(getActivity(), XHCHelp.class));
                break;
            // Customer service opens the Unicorn chat when serconfig_customer is empty or equals
            // "qiyu"; any other stored value makes the tap do nothing. Logged-out users get
            // LoginDialog instead.
            case R.id.personal_contact_xhc:
                //联系客服
                if (BaseApplication.getInstance().getmUser() != null) {
                    String serConfig = SPUtil.getString(getActivity(), "serconfig_customer", "");
                    if(TextUtils.isEmpty(serConfig)){//未配置时默认使用七鱼
                        initQiYuConfig();
                    }else{
                        //如果是qiyu
                        if("qiyu".equals(serConfig)){
                            initQiYuConfig();
                        }
                    }
                } else {
                    Intent intent3 = new Intent(getActivity(), LoginDialog.class);
                    startActivity(intent3);
                }
                break;
            // Opens the URL stored under personal_url through JumpUtil, only when Util.isLogin
            // passes.
            case R.id.personal_others:
                if (Util.isLogin(getActivity())) {
                    JumpUtil.JumpPlatfrom(getActivity(), SPUtil.getString(getActivity(), "personal_url", ""));
                }
                break;
            // The three member entries open web pages whose URLs come from preferences; an empty
            // preference leaves the tap with no effect.
            case R.id.layout_member_person:
                if (!StringUtil.isStringEmpty(SPUtil.getString(getActivity(), "xhc_person_member_income", ""))) {
                    JumpUtil.gotoHtml(getActivity(), SPUtil.getString(getActivity(), "xhc_person_member_income", ""));
                }
                break;
            case R.id.layout_member:
                if (!StringUtil.isStringEmpty(SPUtil.getString(getActivity(), "xhc_person_member", ""))) {
                    JumpUtil.gotoHtml(getActivity(), SPUtil.getString(getActivity(), "xhc_person_member", ""));
                }
                break;
            case R.id.personal_openmember:
                if (!StringUtil.isStringEmpty(SPUtil.getString(getActivity(), "xhc_person_member_invitation", ""))) {
                    JumpUtil.gotoHtml(getActivity(), SPUtil.getString(getActivity(), "xhc_person_member_invitation", ""));
                }
                break;
            // Same screen as the avatar tap, but without the logged-out branch to LoginDialog.
            case R.id.layout_personal_release:
            case R.id.personal_release:
                Intent release_intent = new Intent(BaseApplication.getInstance(), PersonalCenterActivity.class);
                release_intent.putExtra("track_info", trackInfo);
                startActivity(release_intent);
                break;
            case R.id.rel_message_layout:
                //消息中心
                Intent intent5 = new Intent(getActivity(), MessageListIndexActivity.class);
                startActivity(intent5);
                break;
        }
    }


    /**
     * initConfig runs before startQiYuActivity on each tap, so the chat opens with a freshly
     * applied config and the fixed title.
     */
    private void initQiYuConfig() {
        QiYuServiceUtils.initConfig(getActivity
                ());
        QiYuServiceUtils.startQiYuActivity(getActivity(), "", "示例商城客服");
    }

    Handler handler;

    /**
     * Handler() binds to the Looper of the constructing thread, so the fragment must be created on
     * a thread that has one, such as the main thread.
     */
    public PersonalFragmentNew() {
        handler = new Handler();
    }

    /**
     * With a user present, reloads member data, the extra row, name and avatar, fires
     * requestRedBag and requestPersonalCount, and shows the contact badge from cache until
     * Unicorn's listener reports again. Without a user only the claim row is hidden. The message
     * badge is refreshed in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        User user = BaseApplication.getInstance().getmUser();
        if (user != null) {
            getMemberData();
            initPersonOtherStatus();
            Log.e("person","可见修改");
            // redbagCount is the value the previous requestRedBag stored; it shows now and is
            // replaced when the new reply arrives.
            int count = BaseApplication.getInstance().getmUser().redbagCount;
            if (count == 0) {
                tv_redlip_access.setText("已领取");
            } else {
                tv_redlip_access.setText(count + "个可领取");
            }
            if (BaseApplication.getInstance().getmUser() != null) {
                userName.setText(StringUtil.getCorrectString(BaseApplication.getInstance().getmUser().getNick()));
                if (!TextUtils.isEmpty(BaseApplication.getInstance().getmUser().getIcon())) {
                    userIcon.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(BaseApplication.getInstance().getmUser().getIcon(), getActivity())));
                }
            }
            requestRedBag();
            requestPersonalCount();
            if (user != null) {
                //第一次从本地获取数据
                int cacheCount = SPUtil.getApplicationSharedPreferences(getActivity()).getInt(user.getUid(),-1);

                //再次从七鱼获取数据
                int qiyuCount = Unicorn.getUnreadCount();
                // The cache read above defaults to -1 when nothing is stored. A non-zero Unicorn
                // count that differs from it replaces and saves it; a zero Unicorn count does not
                // overwrite it here. Example: cache 3 with Unicorn 5 shows 5; cache 3 with Unicorn
                // 0 keeps 3; no cache with Unicorn 0 gives -1, which hides the badge.
                if(0 != qiyuCount && qiyuCount != cacheCount){
                    cacheCount = qiyuCount;
                    //需要更新数据
                    SPUtil.getApplicationSharedPreferences(getActivity()).edit().putInt(user.getUid(), qiyuCount).apply();

                }

                int currentCount = cacheCount;
                if (currentCount > 0) {
                    tvContactNumber.setVisibility(View.VISIBLE);
                    if (currentCount > 99) {
                        tvContactNumber.setText("99+");
                    } else {
                        tvContactNumber.setText("" + currentCount);
                    }
                } else {
                    tvContactNumber.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            lipCountView.setVisibility(View.GONE);
        }
        // Uses the white badge style on the header's message icon.
        ViewUtil.updateFansTipsWhite(personal_message_count, BaseApplication.getInstance().getMessageCount().getCount());
    }

    /**
     * Fetches cart, coupon, pending-verification and free-ticket counts with no parameters; the
     * reply is applied only while a user is logged in and data is non-empty, so a logout during
     * the request keeps the logged-out badges hidden.
     */
    private void requestPersonalCount() {
        List<NameValuePair> pairs = new ArrayList<>();
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://api.shop.example/user/count_info", trackInfo), pairs, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (BaseApplication.getInstance().getmUser() != null && !TextUtils.isEmpty(resp.data)) {
                    PerosnCountBean perosnCountBean = JSON.parseObject(resp.data, PerosnCountBean.class);
                    ViewUtil.updateFansTips(tv_my_cart_number, perosnCountBean.getGoodsInCart());
                    ViewUtil.updateFansTips(tv_my_tickets_number, perosnCountBean.getCouponsCount());

                    //待核销
                    if (!StringUtil.isStringEmpty(perosnCountBean.orderWaitVerify)) {
                        // A non-empty orderWaitVerify string shows both the verification row and
                        // the order badge and becomes the row's text; an empty one hides both.
                        layoutUserInditify.setVisibility(View.VISIBLE);
                        tv_my_order.setVisibility(View.VISIBLE);
                        tv_UserInditify.setText(perosnCountBean.orderWaitVerify);
                    } else {
                        layoutUserInditify.setVisibility(View.GONE);
                        tv_my_order.setVisibility(View.GONE);
                    }
                    //免单券
                    if (perosnCountBean.getBulkbuy_free_ticket_count() > 0) {
                        // The hint dot shows only for a free-ticket count above zero.
                        myFreeCoupon.findViewById(R.id.ivHintMessage).setVisibility(View.VISIBLE);
                    } else {
                        myFreeCoupon.findViewById(R.id.ivHintMessage).setVisibility(View.GONE);
                    }

                }
            }

            // On failure only the message is logged; the previous badges stay as they were.
            @Override
            public void onFailure(ErrorRespBean resp) {
                Logger.e("aaaa", resp.getMsg());
            }
        });
    }


    /**
     * Reads userCount into the lip-print balance and todaySignInTimes into the claim text, then
     * stores todaySignInTimes on the User so onResume can show it at once next time. Example:
     * userCount 40 and todaySignInTimes 2 show "40" and "2个可领取"; todaySignInTimes 0 shows "已领取".
     */
    private void requestRedBag() {
        List<NameValuePair> pairs = new ArrayList<>();
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://api.shop.example/lipstick/userInfo", trackInfo), pairs, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // A user who logged out while the request ran gets none of these updates, so the
                // logout placeholders stay.
                if (BaseApplication.getInstance().getmUser() != null) {
                    JSONObject json = JSONObject.parseObject(resp.data);
                    int count = json.getInteger("userCount");
                    redlipsCount.setText("" + count);
                    int redbagCount = json.getInteger("todaySignInTimes");
                    if (redbagCount == 0) {
                        tv_redlip_access.setText("已领取");
                    } else {
                        tv_redlip_access.setText(redbagCount + "个可领取");
                    }
                    BaseApplication.getInstance().getmUser().redbagCount = redbagCount;
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Logger.e("error", resp.getMsg());
            }
        });
    }

    /**
     * Sends the current uid as both uid and login_uid; when logged out the request goes with no
     * parameters, and resetView ignores the reply because it needs a user.
     */
    private void getHeaderData() {
        List<NameValuePair> pairs = new ArrayList<>();
        if (BaseApplication.getInstance().getmUser() != null) {
            pairs.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
            pairs.add(new BasicNameValuePair("login_uid", BaseApplication.getInstance().getmUser().getUid()));
        }
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://api.shop.example/videos/live/user_index", trackInfo), pairs, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                PersonalFirst headerBean = JSONObject.parseObject(resp.data, PersonalFirst.class);
                // isAdded skips replies that land after the fragment has left its activity, since
                // resetView needs getActivity and resources.
                if (headerBean != null && isAdded()) {
                    resetView(headerBean);
                }
            }

            // Failures are ignored; the cached counts shown by switchLoginStatus remain.
            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * Writes the four header counts to the views and to preferences under resource-string keys,
     * which switchLoginStatus reads back on the next login switch. The collection count is stored
     * as a string and the other three as longs, so readers must use the matching getters.
     */
    private void resetView(PersonalFirst headerBean) {

        User user = BaseApplication.getInstance().getmUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getIcon())) {
                userIcon.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(user.getIcon(), getActivity())));
            }

            userName.setText(user.getNick());
            attention.setText("" + headerBean.getAttention());
            fans.setText("" + headerBean.getFans());
            personal_release.setText("" + headerBean.getVideos());
            personal_favourite.setText("" + headerBean.getVideo_collections());
            SPUtil.putLong(getActivity(), getString(R.string.personal_attention_count), headerBean.getAttention());
            SPUtil.putLong(getActivity(), getString(R.string.personal_fans_count), headerBean.getFans());
            SPUtil.putLong(getActivity(), getString(R.string.personal_publish_count), headerBean.getVideos());
            SPUtil.putString(getActivity(), getString(R.string.personal_collection_count), headerBean.getVideo_collections());
        }
    }

    /**
     * BaseFragment hook; updates the message badge only after initViews has set it.
     */
    @Override
    public void freshMessage() {
        super.freshMessage();
        if (personal_message_count != null) {
            ViewUtil.updateFansTipsWhite(personal_message_count, BaseApplication.getInstance().getMessageCount().getCount());
        }
    }

    /**
     * BaseFragment hook that reapplies login state first and then reloads header, lip-print and
     * member data.
     */
    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
        switchLoginStatus();
        refresh();
    }

    /**
     * Applies the login-dependent look and ends by re-evaluating the extra row.
     */
    private void switchLoginStatus() {
        // Without a view, for example when a sticky event arrives before init, nothing is changed.
        if (getView()==null){
            return;
        }
        User user = BaseApplication.getInstance().getmUser();
        if (user != null) {
            if (null != BaseApplication.mSharedPreferences) {
                // Records the user's third_type under the last_login key each time this runs with
                // a user present.
                BaseApplication.mSharedPreferences.edit().putInt(getString(R.string.last_login), user.third_type).apply();
            }
            attention.setVisibility(View.VISIBLE);
            fans.setVisibility(View.VISIBLE);
            attention_1.setVisibility(View.VISIBLE);
            fans_1.setVisibility(View.VISIBLE);
            rel_release_favorite.setVisibility(View.VISIBLE);
            tv_redlip_access.setTextColor(getActivity().getResources().getColor(R.color.xhc_black));
            // Reads the counts cached by resetView, defaulting to -1 or an empty string. If any
            // one is present all four are written; example: after resetView cached 12, 30, 5 and
            // "8", the header shows them until getHeaderData replies.
            long attentionCount = SPUtil.getLong(getActivity(), getString(R.string.personal_attention_count), -1);
            long fansCount = SPUtil.getLong(getActivity(), getString(R.string.personal_fans_count), -1);
            long publishCount = SPUtil.getLong(getActivity(), getString(R.string.personal_publish_count), -1);
            String collectionCount = SPUtil.getString(getActivity(), getString(R.string.personal_collection_count), "");
            if (attentionCount != -1 || fansCount != -1 || publishCount != -1 || !TextUtils.isEmpty(collectionCount)) {
                attention.setText("" + attentionCount);
                fans.setText("" + fansCount);
                personal_release.setText("" + publishCount);
                personal_favourite.setText("" + collectionCount);
            }
        } else {
            // Logged out: INVISIBLE keeps the header's layout size while the counts disappear, and
            // the name, balance, claim text and avatar switch to login prompts and the loading
            // drawable.
            attention.setVisibility(View.INVISIBLE);
            fans.setVisibility(View.INVISIBLE);
            attention_1.setVisibility(View.INVISIBLE);
            fans_1.setVisibility(View.INVISIBLE);
            rel_release_favorite.setVisibility(View.INVISIBLE);
            redlipsCount.setText("0");
            tv_redlip_access.setTextColor(getActivity().getResources().getColor(R.color.xhc_black));
            tv_redlip_access.setText("每天登录可领唇印");
            userName.setText("登录 / 注册");
            // Turns the placeholder drawable into a resource URI so it goes through the same
            // setImageURI path as a real avatar.
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.loading_img).build();
            userIcon.setImageURI(request.getSourceUri());
            // Cart, coupon, contact badges and the free-coupon dot are hidden until a logged-in
            // reply shows them again.
            tv_my_cart_number.setVisibility(View.INVISIBLE);
            tv_my_tickets_number.setVisibility(View.INVISIBLE);
            tvContactNumber.setVisibility(View.INVISIBLE);
            myFreeCoupon.findViewById(R.id.ivHintMessage).setVisibility(View.GONE);
        }

        initPersonOtherStatus();
    }

    /**
     * Reloads header counts, lip-print balance and member data, but not the cart and coupon
     * counts.
     */
    private void refresh() {
        getHeaderData();
        requestRedBag();
        getMemberData();
    }


    /**
     * Asks for member status and earnings. A missing body leaves the panel as it was; status 0 or
     * 9 or an expired membership shows the plain card; any other status fills the member panel and
     * hides the name and card. Every outcome then hands headView and zoomView back to scrollView
     * so its measurements match the changed content.
     */
    private void getMemberData() {
        SPUtil.getInt(getActivity(), "0", 0);
        List<NameValuePair> parms = new ArrayList<>();
        NetWorkManager.getInstance().nNewRequestFilterGetU8(StringUtil.getTrackUrl("https://api.shop.example/v2/member/app/home", trackInfo), parms, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Log.e("bilang",""+resp.data);
                memberBean memberBean = JSONObject.parseObject(resp.data, com.obrotia.redlips.data.memberBean.class);
                // Example: status 2, not expired, jinrizhuan 3.456 and leijizhuan 12 give "3.46"
                // and "12.00"; status 9 takes the plain-card path even when not expired.
                int status = memberBean != null ? memberBean.member_status : 0;
                if (memberBean != null) {
                    if (status == 0 || status == 9 || memberBean.is_expire) {
                        if (status == 9) {
                            showHideCardView();
                        } else {
                            showHideCardView();
                        }
                    } else {
                        // memberName is null until initViews runs, so a sticky RefreshFocusEvent
                        // arriving earlier changes no member views.
                        if (memberName != null) {
                            memberName.setText(BaseApplication.getInstance().getmUser().getNick());
                            DecimalFormat df =new  DecimalFormat("0.00");
                            yesterMoney.setText(df.format(memberBean.jinrizhuan));
                            allMoney.setText("" + df.format(memberBean.leijizhuan));
                            memberPerson.setVisibility(View.VISIBLE);
                            cardView.setVisibility(View.GONE);
                            ((ImageView) zoomView).setImageResource(R.drawable.personal_head_background_member);
                            lipCountView.setVisibility(View.VISIBLE);
                            userName.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // headView is set in init after scrollView, so this check also keeps scrollView
                // from being used before init.
                if (headView != null) {
                    scrollView.updateHeadView(headView, zoomView);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Log.e("PersonFragment",""+resp.getMsg());
                // A failed request is treated as non-member before the header is re-measured.
                showHideCardView();
                if (scrollView != null) {
                    scrollView.updateHeadView(headView, zoomView);
                }
            }
        });
    }

    /**
     * Resets the header to the non-member look: clears earnings text, shows the name and card,
     * restores the normal background and hides the claim row. Called for LoginOutEvent, non-member
     * status and failed member requests; the null check covers calls before initViews.
     */
    public void showHideCardView() {
        if (memberPerson != null) {
            memberPerson.setVisibility(View.GONE);
            memberName.setText("");
            yesterMoney.setText("");
            allMoney.setText("");
            userName.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            ((ImageView) zoomView).setImageResource(R.drawable.personal_head_background);
            lipCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a view of the mine tab. The pair names match the braced placeholders in the URL path
     * and query, and both callbacks ignore the result.
     */
    private void analyzeVideoCount() {
        List<NameValuePair> parms = new ArrayList<>();
        Logger.d("dddddd", "mine");
        parms.add(new BasicNameValuePair("source", "tab_mine"));
        parms.add(new BasicNameValuePair("id", "100"));
        // The device id fills the dev query value through the UUID pair.
        parms.add(new BasicNameValuePair("UUID", com.obrotia.redlips.record.Util.getDeviceId(getActivity())));
        parms.add(new BasicNameValuePair("index", "0"));
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://api.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", trackInfo), parms, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    /**
     * Sets the tracking string used by later requests and by the extra passed to
     * PersonalCenterActivity; requests already sent keep the earlier value.
     */
    public void setTrackInfo(String track_info) {
        this.trackInfo = track_info;
    }
}
