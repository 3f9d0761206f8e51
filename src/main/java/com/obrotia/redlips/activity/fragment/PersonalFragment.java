package com.obrotia.redlips.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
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
import com.orhanobut.Logger;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.EditPersonActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.activity.XHCHelp;
import com.obrotia.redlips.activity.mall.MyOrderListNewActivity;
import com.obrotia.redlips.activity.mall.RegimentCommanderFreeActivity_;
import com.obrotia.redlips.activity.personal.GiftCertificateActivity;
import com.obrotia.redlips.activity.personal.XhcMessageActivity;
import com.obrotia.redlips.activity.sign.BeautySignActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.LnBannerImgTextBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserModitfyEvent;
import com.obrotia.redlips.data.bean.PerosnCountBean;
import com.obrotia.redlips.data.event.GetFoucusMasterEvent;
import com.obrotia.redlips.data.event.PersonOtherEvent;
import com.obrotia.redlips.data.event.RefreshFocusEvent;
import com.obrotia.redlips.data.eventbus.HomeTabEvent;
import com.obrotia.redlips.data.eventbus.LoginChangeEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.CommonUtils;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.CustomPullToZoomScrollViewEx;
import com.obrotia.redlips.view.GridViewForScrollView;
import com.obrotia.redlips.view.adbannerview.AdBannerAdapter;
import com.obrotia.redlips.view.usercell.UserImgTextCell;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Header height in dp, converted to px with dip2px. The zoom view below is set to 175 + 100 =
     * 275 dp, which is 100 dp taller than the header.
     */
    private static final int HIDE_HEADER_HEIGHT = 175;


    private View rootView;
    private View contentView;
    private View headView;
    private TextView txtUserNick;
    private TextView txtUserDesc;
    private TextView cardName;
    private TextView cardAction;
    private SimpleDraweeView userIcon;
    private TextView lipsNum;
    private TextView lipsDesc;

    private Activity currentActivity;

    private LinearLayout headerInfoLayout;
    private RelativeLayout headerMessageLayout;
    private LinearLayout uploadLayout;
    private TextView uploadText;
    private TextView waitingPayNum;
    private TextView waitingSendNum;
    private TextView waitingRecieveNum;
    private TextView waitingCommentNum;
    private TextView signnum;
    private TextView couponNum;
    private TextView freeCouponNum;
    private TextView customerMessageNum;
    private TextView headerMessageNum;

    private LinearLayout bannerLv;
    private LinearLayout imgTextLv;

    private boolean isVip;
    private String memberLink;
    private String trackInfo;

    public static PersonalFragment getInstance() {
        return new PersonalFragment();
    }

    /**
     * With sticky = true, EventBus delivers the last posted UserModitfyEvent during register() in
     * onCreate. That happens before onCreateView has assigned the view fields, so then nothing is
     * set here; onCreateView and onResume show the user. Priority 1000 puts this subscriber ahead
     * of lower-priority subscribers on the same thread mode.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserModifyEvent(UserModitfyEvent event) {
        User user = BaseApplication.getInstance().getMainUser();
        if (user != null && txtUserNick != null) {
            this.setNick(StringUtil.getCorrectString(user.getNick()), user.getDesc());
            if (!TextUtils.isEmpty(user.getIcon())) {
                userIcon.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(user.getIcon(), getActivity())));
            }
        }
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMasterEvent(GetFoucusMasterEvent event) {
        getHeaderData();
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshFocusEvent(RefreshFocusEvent event) {
        getHeaderData();
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onPersonOtherEvent(PersonOtherEvent event) {
    }


    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // The 300 ms delay runs updateStatus on the main thread after this handler returns.
        // updateStatus casts the host activity to MainActivity.
        new Handler().postDelayed(() -> updateStatus(), 300);
        User currentUser = BaseApplication.getInstance().getMainUser();
        // The unread count is stored per uid by the Unicorn listener. -1 means nothing is stored
        // yet. User info is pushed to Unicorn only when the stored count differs from the live
        // unread count.
        int localCount = SPUtil.getApplicationSharedPreferences(currentActivity).getInt(currentUser.getUid(), -1);
        if (localCount != Unicorn.getUnreadCount()) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = currentUser.getUid();
            String time = "";
            if (!TextUtils.isEmpty(currentUser.getDate_add())) {
                // date_add is read as epoch milliseconds in decimal text. Long.parseLong throws
                // NumberFormatException on any other text.
                Timestamp timestamp = new Timestamp(Long.parseLong(currentUser.getDate_add()));
                Date date = new Date(timestamp.getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss");
                time = sdf.format(date);
            }
            String sex = currentUser.getSex();
            String gender;
            // Only the exact value "1" maps to 女. Null, empty or any other value maps to 其他.
            if (!TextUtils.isEmpty(sex) && sex.equals("1")) {
                gender = "女";
            } else {
                gender = "其他";
            }
            // This JSON is built by string concatenation. Nick, mobile, email and icon go through
            // escapeJson. Uid, gender and time are inserted as they are, so a quote or backslash
            // in them would change the JSON structure.
            String sourceData = "[{\"key\": \"real_name\",\"value\": \"" + escapeJson(currentUser.getNick()) + "\"},"
                    + "{\"key\": \"mobile_phone\",\"hidden\": true,\"value\": \"" + escapeJson(currentUser.getMobile()) + "\"},"
                    + "{\"key\": \"email\",\"value\": \"" + escapeJson(currentUser.getEmail()) + "\"},"
                    + "{\"key\":\"avatar\", \"value\": \"" + escapeJson(currentUser.getIcon()) + "\"}," +
                    "{\"index\": 0,\"key\": \"account\",\"label\": \"账号\",\"value\": \"" + currentUser.getUid() + "\",\"href\": \"http://example.domain/user/zhangsan\"},"
                    + "{\"index\": 1,\"key\": \"sex\",\"label\": \"性别\",\"value\": \"" + gender + "\"},"
                    + "{\"index\": 5,\"key\": \"reg_date\",\"label\": \"注册日期\",\"value\": \"" + time + "\"},"
                    + "{\"index\": 6,\"key\": \"last_login\",\"label\": \"上次登录时间\",\"value\": \"\"}" + "]";
            userInfo.data = sourceData;
            Unicorn.setUserInfo(userInfo);
        }
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        // For null this returns the text null. Because the caller wraps it in quotes, the field
        // ends up as the four-letter string "null", not a JSON null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. Example: a"b\ becomes a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginChangeEvent event) {
        new Handler().postDelayed(() -> updateStatus(), 300);
    }

    /**
     * Counts above 99 show as "99+". Zero or negative counts hide the badge with INVISIBLE, so its
     * space in the layout is kept.
     */
    private final UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int currentCount) {
            Logger.e(getClass().getName(), "currentCount==>" + currentCount);
            // Before the views exist the whole callback is skipped, including the per-uid
            // preference write that onResume and onLoginSuccess read.
            if (customerMessageNum != null) {
                if (currentCount > 0) {
                    customerMessageNum.setVisibility(View.VISIBLE);
                    if (currentCount > 99) {
                        customerMessageNum.setText("99+");
                    } else {
                        customerMessageNum.setText(currentCount + "");
                    }
                } else {
                    customerMessageNum.setVisibility(View.INVISIBLE);
                }
                User user = BaseApplication.getInstance().getMainUser();
                if (user != null) {
                    // The count is stored under the uid as the key. A later login as a different
                    // user reads that user's own value, or -1.
                    SPUtil.getApplicationSharedPreferences(PersonalFragment.this.getActivity()).edit().putInt(user.getUid(), currentCount).apply();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The same call with false in onDestroy pairs with this registration. Keep both on the
        // same listener instance.
        Unicorn.addUnreadCountChangeListener(listener, true);
        if (BaseApplication.getInstance().getMainUser() != null) {
            uid = BaseApplication.getInstance().getMainUser().getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is built once per fragment instance. Later onCreateView calls return
        // the same rootView, so initView, initBannerAd and updateStatus do not run again, and the
        // field references stay valid.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_person, container, false);
        // The content and header layouts are inflated separately here and handed to the
        // pull-to-zoom scroll view in initView.
        contentView = inflater.inflate(R.layout.layout_personal_content, container, false);
        headView = inflater.inflate(R.layout.layout_personal_header, container, false);

        initView();
        updateStatus();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Two seconds after pausing, banners are re-requested only if the app has gone to the
        // background by then. Navigating to another screen inside the app does not trigger a
        // refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseApplication.isBackGround) {
                    initBannerAd();
                }
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = BaseApplication.getInstance().getMainUser();
        if (user != null) {

            if (!TextUtils.isEmpty(user.getIcon())) {
                userIcon.setImageURI(Uri.parse(PictureUtils.getSmallIcontUrl(user.getIcon(), currentActivity)));
            }

            setNick(user.getNick(), user.getDesc());
            requestRedBag();
            requestPersonalCount();
            // This restores the badge from the last stored unread count. A missing value (-1) or
            // zero hides it.
            int localCount = SPUtil.getApplicationSharedPreferences(currentActivity).getInt(user.getUid(), -1);
            if (localCount > 0) {
                customerMessageNum.setVisibility(View.VISIBLE);

                if (localCount > 99) {
                    customerMessageNum.setText("99+");
                } else {
                    customerMessageNum.setText(localCount + "");
                }
            } else {
                customerMessageNum.setVisibility(View.INVISIBLE);
            }
        }

        // This runs whether or not a user is logged in.
        ViewUtil.updateFansTipsWhite(headerMessageNum, BaseApplication.getMessageCount().getCount());

    }

    @Override
    public void freshMessage() {
        super.freshMessage();
        if (headerMessageNum != null) {
            ViewUtil.updateFansTipsWhite(headerMessageNum, BaseApplication.getMessageCount().getCount());
        }
    }

    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
    }

    private void initView() {
        cardName = (TextView) headView.findViewById(R.id.card_name);
        cardAction = (TextView) headView.findViewById(R.id.card_action);
        cardAction.setOnClickListener(this);
        final CustomPullToZoomScrollViewEx scrollView = (CustomPullToZoomScrollViewEx) rootView.findViewById(R.id.pull_view);
        // The content and header views are set before the header layout params and the zoom-view
        // height are adjusted.
        scrollView.setScrollContentView(contentView);
        scrollView.setHeaderView(headView);

        scrollView.setParallax(false);
        scrollView.setMaxDistance(40);

        scrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(BaseApplication.getApplication(), HIDE_HEADER_HEIGHT)));

        View zoomView = scrollView.getZoomView();
        if (null != zoomView) {
            ViewGroup.LayoutParams zoomParams = zoomView.getLayoutParams();

            // 175 + 100 = 275 dp, converted to px for the current screen density.
            zoomParams.height = CommonUtils.dip2px(BaseApplication.getApplication(), (HIDE_HEADER_HEIGHT + 100));
            zoomView.setLayoutParams(zoomParams);
        }

        txtUserNick = (TextView) headView.findViewById(R.id.header_nick_tv);
        txtUserDesc = (TextView) headView.findViewById(R.id.header_user_desc);
        uploadText = (TextView) contentView.findViewById(R.id.upload_text);
        uploadLayout = (LinearLayout) contentView.findViewById(R.id.upload_layout);
        headerInfoLayout = (LinearLayout) headView.findViewById(R.id.header_info_layout);
        headerMessageLayout = (RelativeLayout) rootView.findViewById(R.id.header_message_layout);
        userIcon = (SimpleDraweeView) headView.findViewById(R.id.header_user_img);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        // Opaque white ring, 3 px wide, around the circular avatar.
        roundingParams.setBorder(0xFFFFFFFF, 3);

        userIcon.getHierarchy().setRoundingParams(roundingParams);
        userIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_img);
        userIcon.getHierarchy().setFadeDuration(50);
        lipsNum = (TextView) headView.findViewById(R.id.header_lips_num_tv);
        lipsDesc = (TextView) headView.findViewById(R.id.header_lips_desc);


        waitingPayNum = (TextView) contentView.findViewById(R.id.waiting_pay_tv);
        waitingSendNum = (TextView) contentView.findViewById(R.id.waiting_send_tv);
        waitingRecieveNum = (TextView) contentView.findViewById(R.id.waiting_recieve_tv);
        waitingCommentNum = (TextView) contentView.findViewById(R.id.waiting_comment_tv);
        signnum = (TextView) contentView.findViewById(R.id.sign_num_tv);
        couponNum = (TextView) contentView.findViewById(R.id.coupon_num_tv);
        freeCouponNum = (TextView) contentView.findViewById(R.id.free_coupon_num_tv);
        customerMessageNum = (TextView) contentView.findViewById(R.id.customer_message_num);
        headerMessageNum = (TextView) rootView.findViewById(R.id.header_message_num);

        txtUserNick.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        headView.findViewById(R.id.header_nick_iv).setOnClickListener(this);
        headView.findViewById(R.id.header_lips_layout).setOnClickListener(this);

        contentView.findViewById(R.id.waiting_pay_layout).setOnClickListener(this);
        contentView.findViewById(R.id.waiting_comment_layout).setOnClickListener(this);
        contentView.findViewById(R.id.waiting_send_layout).setOnClickListener(this);
        contentView.findViewById(R.id.waiting_recieve_layout).setOnClickListener(this);
        contentView.findViewById(R.id.all_order_layout).setOnClickListener(this);
        contentView.findViewById(R.id.sign_layout).setOnClickListener(this);
        contentView.findViewById(R.id.coupon_layout).setOnClickListener(this);
        contentView.findViewById(R.id.free_coupon_layout).setOnClickListener(this);
        contentView.findViewById(R.id.customer_layout).setOnClickListener(this);
        contentView.findViewById(R.id.setting_layout).setOnClickListener(this);
        rootView.findViewById(R.id.header_message_iv).setOnClickListener(this);
        bannerLv = (LinearLayout) contentView.findViewById(R.id.banner_lv);
        imgTextLv = (LinearLayout) contentView.findViewById(R.id.img_text_lv);
        // The banners' first load happens here, once per view hierarchy. Later loads come only
        // from onPause.
        initBannerAd();

    }

    String uid ;
    List<LnBannerImgTextBean.DataBean> dataBeans;

    private void initBannerAd() {
        // module_type is repeated so a single response returns both the banner module and the
        // image-text module.
        String bannerLink = "https://napi.app.example/v1/advert?module_type=user_lnbanner&module_type=user_img_txt_topic";
        NetWorkManager.getInstance().request(bannerLink, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean dataObj) {
                // Both containers are cleared first, so a repeated response replaces the banners
                // instead of appending duplicates.
                if (imgTextLv.getChildCount() > 0) {
                    imgTextLv.removeAllViews();
                }
                if (bannerLv.getChildCount() > 0) {
                    bannerLv.removeAllViews();
                }

                // Null or empty data leaves both containers empty.
                if (dataObj != null && !TextUtils.isEmpty(dataObj.data)) {
                    dataBeans = JSON.parseArray(dataObj.data, LnBannerImgTextBean.DataBean.class);
                    for (int i = 0; i < dataBeans.size(); i++) {
                        // Entries with an empty detail list are skipped. The grid's column count
                        // comes from the server entry.
                        if (dataBeans.get(i).getModule_type().equals("user_lnbanner") && !ListUtils.isEmpty(dataBeans.get(i).getDetail())) {
                            // GridViewForScrollView is used here because the grid sits inside the
                            // scroll view.
                            GridView gridView = new GridViewForScrollView(getContext());
                            gridView.setNumColumns(dataBeans.get(i).getColumn());
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // 数据源
                            AdBannerAdapter adapter = new AdBannerAdapter(getContext(), dataBeans.get(i));
                            gridView.setLayoutParams(params);
                            gridView.setAdapter(adapter);
                            bannerLv.addView(gridView);
                        }
                        if (dataBeans.get(i).getModule_type().equals("user_img_txt_topic") && !ListUtils.isEmpty(dataBeans.get(i).getDetail())) {
                            UserImgTextCell imgTextItem = new UserImgTextCell(getContext());
                            imgTextItem.bindData(dataBeans.get(i));
                            imgTextLv.addView(imgTextItem);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean error) {

            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.currentActivity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Unicorn.addUnreadCountChangeListener(listener, false);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.header_message_iv:
                Intent intent_msg = new Intent(currentActivity, XhcMessageActivity.class);
                getActivity().overridePendingTransition(R.anim.popup_in, R.anim.popup_out);
                startActivity(intent_msg);
                break;
            case R.id.header_nick_iv:
            case R.id.header_nick_tv:
            case R.id.header_user_img://跳转到个人资料编辑页面
                User user = BaseApplication.getInstance().getMainUser();
                if (user != null) {
                    Intent intent = new Intent(BaseApplication.getInstance(),
                            EditPersonActivity.class);
                    intent.putExtra("track_info", trackInfo);
                    startActivity(intent);
                } else {
                    // When logged out, the login check gets no callback, so nothing opens after a
                    // successful login.
                    LoginDialog.checkLogin(currentActivity, null);
                }
                break;
            case R.id.waiting_pay_layout://待付款
                // The tracking call is made before the login check, so taps while logged out are
                // also recorded.
                PushLogUtils.PostBuryPointUrl("personal", "order_wait_pay", "click", trackInfo);
                LoginDialog.checkLogin(currentActivity, () -> {
                    Intent intent15 = new Intent(currentActivity,
                            MyOrderListNewActivity.class);
                    // order_type values unpaid, wait_shipping, shipped and wait_comment match the
                    // items_badge types read in requestPersonalCount. "total" has no badge.
                    intent15.putExtra("order_type", "unpaid");
                    startActivity(intent15);
                });
                break;
            case R.id.waiting_send_layout://待配送
                PushLogUtils.PostBuryPointUrl("personal", "order_wait_send", "click", trackInfo);
                LoginDialog.checkLogin(currentActivity, () -> {
                    Intent intent12 = new Intent(currentActivity,
                            MyOrderListNewActivity.class);
                    intent12.putExtra("order_type", "wait_shipping");
                    startActivity(intent12);
                });
                break;
            case R.id.waiting_recieve_layout://待收货
                PushLogUtils.PostBuryPointUrl("personal", "order_wait_receive", "click", trackInfo);
                LoginDialog.checkLogin(currentActivity, () -> {
                    Intent intent13 = new Intent(currentActivity,
                            MyOrderListNewActivity.class);
                    intent13.putExtra("order_type", "shipped");
                    startActivity(intent13);
                });
                break;
            case R.id.waiting_comment_layout://待评论
                PushLogUtils.PostBuryPointUrl("personal", "order_wait_comment", "click", trackInfo);
                LoginDialog.checkLogin(currentActivity, () -> {
                    Intent intent14 = new Intent(currentActivity,
                            MyOrderListNewActivity.class);
                    intent14.putExtra("order_type", "wait_comment");
                    startActivity(intent14);
                });
                break;
            case R.id.all_order_layout:
                PushLogUtils.PostBuryPointUrl("personal", "order_all", "click", trackInfo);
                LoginDialog.checkLogin(currentActivity, () -> {
                            Intent intent16 = new Intent(currentActivity,
                                    MyOrderListNewActivity.class);
                            intent16.putExtra("order_type", "total");
                            startActivity(intent16);
                        }
                );
                break;
            case R.id.sign_layout:
                LoginDialog.checkLogin(currentActivity, () -> {
                    // The sign click is logged only after login succeeds. The badge is hidden
                    // straight away and shown again only by requestRedBag.
                    PushLogUtils.PostSignUrl("view=mine_home&action=click&info=beautySign");
                    startActivity(new Intent(currentActivity, BeautySignActivity.class));
                    signnum.setVisibility(View.GONE);
                });
                break;
            case R.id.free_coupon_layout://拼团卷
                LoginDialog.checkLogin(currentActivity, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        RegimentCommanderFreeActivity_
                                .intent(currentActivity)
                                .start();
                    }
                });

                break;
            case R.id.coupon_layout:
                PushLogUtils.PostBuryPointUrl("personal", "coupon", "click", trackInfo);
                LoginDialog.checkLogin(getActivity(), new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent18 = new Intent(currentActivity,
                                GiftCertificateActivity.class);
                        startActivity(intent18);
                    }
                });
                break;
            case R.id.customer_layout:

                Intent xhcHelp = new Intent(currentActivity, XHCHelp.class);
                startActivity(xhcHelp);
                break;
            case R.id.setting_layout:
                Intent intent17 = new Intent(currentActivity, SettingActivity.class);
                intent17.putExtra("type", 2);
                startActivity(intent17);
                break;
            case R.id.card_action:
                LoginDialog.checkLogin(currentActivity, () -> {
                    JumpUtil.JumpPlatfrom(getContext(), memberLink);
                });
                break;

            default:
                break;
        }
    }

    public void setTrackInfo(String info) {
        this.trackInfo = info;
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(HomeTabEvent event) {
        // Only tab index 4 triggers the report. Any other tab and a null event are ignored.
        if (event != null && event.currentTab == 4) {
            analyzeVideoCount();
        }
    }

    private void analyzeVideoCount() {
        List<NameValuePair> postParams = new ArrayList<>();
        // Parameter names match the brace placeholders in the URL template: source, id, UUID and
        // index.
        postParams.add(new BasicNameValuePair("source", "tab_mine"));
        postParams.add(new BasicNameValuePair("id", "100"));
        postParams.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        postParams.add(new BasicNameValuePair("index", "0"));
        NetWorkManager.getInstance().nOldRequestGetU8(
                StringUtil.getTrackUrl("https://napi.app.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", this.trackInfo), postParams,
                new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onFailure(ErrorRespBean dataObj) {
                    }

                    @Override
                    public void onSuccess(SuccessRespBean rootElement) {

                    }
                });
    }


    private void getHeaderData() {
        String url = "https://napi.app.example/videos/live/user_index";
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(url, trackInfo), null,
                HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean dataObj) {
                        // Empty or missing data parses to null and leaves the header as it is,
                        // as does an answer that comes after the fragment has left its activity.
                        PersonalFirst entity = JSON.parseObject(dataObj.data, PersonalFirst.class);
                        if (entity != null && isAdded()) {
                            resetView(entity);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean error) {

                    }
                });
    }

    private void resetVipView() {
        if (isVip) {
            cardName.setText("hi,尊敬的会员");
            cardAction.setText("邀请好友得奖励金");
            cardAction.setBackgroundResource(R.drawable.bg_invite_friends);
        } else {
            cardName.setText("开通会员，立享六大特权");
            cardAction.setText("立即开通");
            cardAction.setBackgroundResource(R.drawable.bg_join_vip);
        }
    }

    private void resetView(PersonalFirst entity) {
        memberLink = entity.getMember_link();
        isVip = entity.isIs_member();
        resetVipView();
        // Counts are cached in preferences under keys taken from string resources. The collection
        // count is stored as a string, the others as longs.
        SPUtil.putLong(currentActivity, getString(R.string.personal_attention_count), entity.getAttention());
        SPUtil.putLong(getActivity(), getString(R.string.personal_fans_count), entity.getFans());
        SPUtil.putLong(getActivity(), getString(R.string.personal_publish_count), entity.getVideos());
        SPUtil.putString(getActivity(), getString(R.string.personal_collection_count),
                entity.getVideo_collections());

    }

    private void setNick(String nick, String desp) {
        txtUserNick.setText(nick);
        if (null != desp) {
            txtUserDesc.setText(desp);
        } else {
            txtUserDesc.setText("");
        }
    }

    /**
     * The host must be MainActivity, otherwise this cast throws. When logged in, details are
     * filled by getHeaderData. When logged out, every badge and label is reset.
     */
    private void updateStatus() {
        ((MainActivity) getActivity()).getTabbarControl().showRedBagTip();
        User user = BaseApplication.getInstance().getMainUser();
        if (user != null) {
            headerInfoLayout.setVisibility(View.VISIBLE);
            headerMessageLayout.setVisibility(View.VISIBLE);
            setNick(user.getNick(), user.getDesc());
            getHeaderData();
        } else {
            // isVip is forced to false before resetVipView, so a logged-out user sees the join
            // offer.
            isVip = false;
            resetVipView();
            signnum.setVisibility(View.INVISIBLE);
            // A count of 0 is passed so each badge is cleared by the same helper that shows it.
            ViewUtil.updateFansTips(couponNum, 0);
            ViewUtil.updateFansTips(freeCouponNum, 0);
            ViewUtil.updateFansTips(waitingPayNum, 0);
            ViewUtil.updateFansTips(waitingSendNum, 0);
            ViewUtil.updateFansTips(waitingRecieveNum, 0);
            ViewUtil.updateFansTips(waitingCommentNum, 0);
            lipsNum.setText("0");
            lipsDesc.setText("每天登陆可领唇印");
            headerInfoLayout.setVisibility(View.GONE);
            headerMessageLayout.setVisibility(View.INVISIBLE);
            setNick("登录/注册", null);

            // Fresco builds a resource URI for the placeholder drawable, so the avatar view shows
            // it through the same setImageURI path as a real icon.
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.loading_img).build();

            userIcon.setImageURI(request.getSourceUri());

            if (uploadLayout.getVisibility() != View.GONE) {
                uploadLayout.setVisibility(View.GONE);
            }
        }
    }

    private void requestRedBag() {
        NetWorkManager.getInstance().request("https://napi.app.example/v2/lipstick/user_info",
                null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean dataObj) {
                        // The response can arrive after logout, so the badge changes only while a
                        // user is still logged in. This only shows the badge; it never hides it.
                        if (BaseApplication.getInstance().getMainUser() != null) {
                            JSONObject rootElement = JSON.parseObject(dataObj.data);
                            boolean isClock = rootElement.getBoolean("is_clock_in");
                            if (!isClock) {
                                signnum.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean error) {
                        String ret = error.getMsg();
                        Logger.e("error", ret);
                    }
                });

    }

    private void requestPersonalCount() {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://napi.app.example/user/count_info", trackInfo), paramsList, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                User user = BaseApplication.getInstance().getMainUser();
                // The response is ignored after logout or when data is empty.
                if (user != null && !TextUtils.isEmpty(respBean.data)) {
                    PerosnCountBean countBean = JSON.parseObject(respBean.data, PerosnCountBean.class);

                    // Non-empty text shows the upload row with the server's wording. Empty text
                    // hides the row.
                    if (!StringUtil.isStringEmpty(countBean.orderWaitVerify)) {
                        uploadLayout.setVisibility(View.VISIBLE);
                        uploadText.setText(countBean.orderWaitVerify);
                    } else {
                        uploadLayout.setVisibility(View.GONE);
                    }
                    ViewUtil.updateFansTips(couponNum, countBean.getCouponsCount());
                    ViewUtil.updateFansTips(freeCouponNum, countBean.getBulkbuy_free_ticket_count());
                    // Types not in the list are ignored. A badge whose type is missing from the
                    // response keeps its previous value.
                    for (int i = 0; i < countBean.items_badge.size(); i++) {
                        PerosnCountBean.OrderInfo joInfo = countBean.items_badge.get(i);
                        if (joInfo.type.equals("unpaid")) {
                            ViewUtil.updateFansTips(waitingPayNum, joInfo.count);

                        } else if (joInfo.type.equals("wait_shipping")) {
                            ViewUtil.updateFansTips(waitingSendNum, joInfo.count);

                        } else if (joInfo.type.equals("shipped")) {
                            ViewUtil.updateFansTips(waitingRecieveNum, joInfo.count);

                        } else if (joInfo.type.equals("wait_comment")) {
                            ViewUtil.updateFansTips(waitingCommentNum, joInfo.count);

                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                Logger.e("aaaa", error.getMsg());
            }
        });

    }
}
