/*
 * Drives the "mine" profile tab. onCreateView inflates the layout, caches every header and row
 * view in fields, and routes all their clicks to the single onClick dispatcher. Each onResume
 * refreshes the screen: a profile request feeds resetView, which chains a live-status request into
 * checkStatus; a separate request updates the red-bag badge; the message count comes from
 * BaseApplication; and an analytics request is sent. BaseApplication's current user decides which
 * requests and navigations happen and supplies the uid. The live-status response is kept in
 * hasLive, which the live row's click and gotoCameraActivity later read.
 */
package com.obrotia.redlips.fragment;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenrara.Live_Streaming_Activiity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.GiftCertificateActivity;
import com.obrotia.redlips.activity.MessageActivity;
import com.obrotia.redlips.activity.MoneyExchangeActivity2;
import com.obrotia.redlips.activity.mall.MyOrderListNewActivity;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.activity.ShoppingCartActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.PersonalFragment;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.livebean.UserHasLive;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registered as the click listener for every clickable view in bindListener, so one switch on view
 * id in onClick handles all navigation.
 */
public class PersonalFragment2 extends BaseFragment implements View.OnClickListener {
    private static final int ANIMATION_DURATION = 500;
    private RelativeLayout headContainer, settingContainer, presentContainer, cartContainer, orderContainer, ticketsContainer;
    private ImageView iconImageView, settingImageView, presentImageView;
    private TextView nameTextView, descTextView, redlipsTextView, focusTextView, fansTextView, redbagCount;
    private RelativeLayout myVideo, myCollect, myChannel, myMessage, myLive;
    private ImageView videoIcon, collectIcon, channelIcon, messageIcon, liveIcon;
    private TextView videoNumTextView, collectNumTextView, channelNumTextView, messageNumTextView, liveNumTextView;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Shown in the description line whenever the user's own description is null or blank.
     */
    private static final String defaultDesc = "小主，说些什么吧";
    /**
     * Assigned in onResume from BaseApplication. freshMessage reads this field without reassigning
     * it, so it relies on onResume having run first.
     */
    private MessageCount messageCount;
    private AnimatorSet mAnimatorStartSet, mAnimatorEndSet;
    private float height;
    /**
     * Parsed result of the live-status request. It stays null until that request succeeds with a
     * parseable body, and is read again when the live row is clicked and in gotoCameraActivity.
     */
    private UserHasLive hasLive;
    private int number = 0;

    /**
     * Plain factory with no arguments; the fragment needs no bundle because all its data comes
     * from BaseApplication and network requests.
     */
    public static PersonalFragment2 newInstance() {
        return new PersonalFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal2, container, false);
        // Application context, used only to name the target component in some intents. The
        // launches themselves still go through the fragment's startActivity.
        context = BaseApplication.getInstance();
        // Built before any network callback can reach resetView, which passes options to
        // ImageLoader.
        getDisplayImageOptions();
        bindView(view);
        // Must follow bindView, because bindListener dereferences the view fields that bindView
        // assigns.
        bindListener();
        return view;
    }

    /**
     * Builds the options once and reuses them. RGB_565 stores 2 bytes per pixel instead of 4 for
     * ARGB_8888, so a 200x200 avatar takes about 80 KB rather than 160 KB. default_head is shown
     * while loading, on failure and for an empty URI.
     */
    public DisplayImageOptions getDisplayImageOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                    bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.default_head).showImageOnFail(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head).build();
        }
        return options;
    }

    @Override
    public void onResume() {
        super.onResume();
        //userinfo确保最新
        getHeaderData();

        // Shows the count cached on the user straight away, then asks the server. For example, a
        // cached count of 3 shows "3" and makes the badge visible, while 0 hides it until
        // requestRedBag reports more.
        if (BaseApplication.getInstance().getmUser() != null) {
            int count = BaseApplication.getInstance().getmUser().redbagCount;
            redbagCount.setText(count + "");
            if (count == 0) {
                redbagCount.setVisibility(View.GONE);
            } else {
                redbagCount.setVisibility(View.VISIBLE);
            }

            requestRedBag();
        }

        // A count of 0 clears the text; any other count is shown as a number in red.
        messageCount = BaseApplication.getMessageCount();
        if (messageCount.getCount() == 0) {
            messageNumTextView.setText("");
        } else {
            messageNumTextView.setText(messageCount.getCount() + "");
            messageNumTextView.setTextColor(getResources().getColor(R.color.xhc_red));
        }
        // Each resume also reports a view of this tab to the analytics endpoint.
        analyzeVideoCount();
    }

    /**
     * All five rows share one row layout with the child ids my, myNum and myIcon. Each child is
     * therefore looked up inside its own row container, not in the whole view.
     */
    private void bindView(View view) {
        headContainer = ((RelativeLayout) view.findViewById(R.id.personal_head));
        iconImageView = ((ImageView) view.findViewById(R.id.userIcon));
        nameTextView = ((TextView) view.findViewById(R.id.userName));
        descTextView = ((TextView) view.findViewById(R.id.userDesc));
        redlipsTextView = ((TextView) view.findViewById(R.id.redlipsCount));
        focusTextView = ((TextView) view.findViewById(R.id.attention));
        fansTextView = ((TextView) view.findViewById(R.id.fans));
        cartContainer = (RelativeLayout) view.findViewById(R.id.cartContainer);
        orderContainer = (RelativeLayout) view.findViewById(R.id.orderContaienr);
        ticketsContainer = (RelativeLayout) view.findViewById(R.id.ticketsContaienr);

        redbagCount = (TextView) view.findViewById(R.id.view_personal_head_redbag_count);

        presentContainer = ((RelativeLayout) view.findViewById(R.id.container_present));
        settingImageView = ((ImageView) view.findViewById(R.id.setting));
        settingContainer = ((RelativeLayout) view.findViewById(R.id.container_setting));
        presentImageView = ((ImageView) view.findViewById(R.id.present));

        myVideo = ((RelativeLayout) view.findViewById(R.id.personal_my_video));
        myCollect = ((RelativeLayout) view.findViewById(R.id.personal_my_collect));
        myChannel = ((RelativeLayout) view.findViewById(R.id.personal_my_channel));
        myMessage = ((RelativeLayout) view.findViewById(R.id.personal_my_message));
        myLive = ((RelativeLayout) view.findViewById(R.id.personal_my_live));
        // Stays hidden until checkStatus reports status 2 or 3 from the live-status response.
        myLive.setVisibility(View.GONE);

        ((TextView) myVideo.findViewById(R.id.my)).setText("我的发布");
        ((TextView) myCollect.findViewById(R.id.my)).setText("我的收藏");
        ((TextView) myChannel.findViewById(R.id.my)).setText("我的频道");
        ((TextView) myMessage.findViewById(R.id.my)).setText("我的消息");
        ((TextView) myLive.findViewById(R.id.my)).setText("我的直播");

        videoNumTextView = (TextView) myVideo.findViewById(R.id.myNum);
        collectNumTextView = (TextView) myCollect.findViewById(R.id.myNum);
        channelNumTextView = (TextView) myChannel.findViewById(R.id.myNum);
        messageNumTextView = (TextView) myMessage.findViewById(R.id.myNum);
        liveNumTextView = (TextView) myLive.findViewById(R.id.myNum);

        videoIcon = (ImageView) myVideo.findViewById(R.id.myIcon);
        collectIcon = (ImageView) myCollect.findViewById(R.id.myIcon);
        channelIcon = (ImageView) myChannel.findViewById(R.id.myIcon);
        messageIcon = (ImageView) myMessage.findViewById(R.id.myIcon);
        liveIcon = (ImageView) myLive.findViewById(R.id.myIcon);

        messageIcon.setImageResource(R.drawable.message);
        collectIcon.setImageResource(R.drawable.collect);
        channelIcon.setImageResource(R.drawable.channel);
        videoIcon.setImageResource(R.drawable.video1);
        liveIcon.setImageResource(R.drawable.live1);
    }

    /**
     * When a user exists, both uid and login_uid carry that user's uid; with no user the request
     * is sent with no parameters. Success parses data into PersonalFirst and passes it to
     * resetView. Failure is ignored, so the views keep whatever they showed before.
     */
    private void getHeaderData() {
        List<NameValuePair> params = new ArrayList<>();
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
            params.add(new BasicNameValuePair("login_uid", BaseApplication.getInstance().getmUser().getUid()));
        }
        NetWorkManager.getInstance().request("https://napi.app-service.example/videos/live/user_index",
                params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        PersonalFirst headerBean = JSONObject.parseObject(resp.data, PersonalFirst.class);
                        resetView(headerBean);
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {

                    }
                });
    }

    /**
     * Sends no parameters. On success, and only while a user is still logged in, "red" goes into
     * the redlips text above its label. "cnts" decides whether the badge is visible and is stored
     * on the user, so the next onResume can show it before the network answers.
     */
    private void requestRedBag() {
        NetWorkManager.getInstance().request("https://www.app-service.example/api2/red/get_cnts",
                null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        if (BaseApplication.getInstance().getmUser() != null) {
                            JSONObject json = JSONObject.parseObject(resp.data);
                            String red = json.getString("red");
                            redlipsTextView.setText(red + "\n唇印");
                            int count = json.getInteger("cnts");
                            if (count > 0) {
                                redbagCount.setVisibility(View.VISIBLE);
                            } else {
                                redbagCount.setVisibility(View.GONE);
                            }
                            BaseApplication.getInstance().getmUser().redbagCount = count;
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {

                    }
                });


    }

    /**
     * Name, avatar and description come from the application-wide User, while the counts come from
     * headerBean. Nothing is updated when there is no user, and in that case the live-status
     * request is never made.
     */
    private void resetView(PersonalFirst headerBean) {
        User mUser = BaseApplication.getInstance().getmUser();
        if (mUser != null) {
            ImageLoader.getInstance().displayImage(mUser.getIcon_url(), iconImageView, options);
            nameTextView.setText(mUser.getNick());
            // A description of only spaces trims to "" and is replaced by defaultDesc, as is null.
            descTextView.setText(mUser.getDesc() == null || mUser.getDesc().trim().equals("") ? defaultDesc : mUser.getDesc());


            focusTextView.setText(headerBean.getAttention() + "\n关注");
            fansTextView.setText(headerBean.getFans() + "\n粉丝");
            videoNumTextView.setText(headerBean.getVideos() + "");
            collectNumTextView.setText(headerBean.getVideo_collections() + "");
            channelNumTextView.setText(headerBean.getAll_tags() + "");
            // Chained here, so live status is checked only after the profile request has succeeded
            // for a logged-in user.
            NetWorkManager.getInstance().request("https://napi.app-service.example/videos/live/user", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    hasLive = JSONObject.parseObject(resp.getData(), UserHasLive.class);
                    // A body that parses to null hides the live row instead of calling
                    // checkStatus.
                    if (hasLive != null) {
                        checkStatus(hasLive.getL_status());
                    } else {
                        myLive.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    Logger.d("pngpng", resp.getMsg());
                }
            });


        }
    }

    /**
     * Status 2 shows the row with the not-yet-live label, and status 3 shows it with the live
     * label in red. Any other value, for example 1, hides the row.
     */
    public void checkStatus(int status) {
        if (status == 2) {
            liveNumTextView.setText("暂未开播");
            // Copies the video count's color list so that a row which was red under status 3
            // returns to the normal color.
            liveNumTextView.setTextColor(videoNumTextView.getTextColors());
            myLive.setVisibility(View.VISIBLE);
        } else if (status == 3) {//直播
            myLive.setVisibility(View.VISIBLE);
            liveNumTextView.setText("正在直播");
            liveNumTextView.setTextColor(getResources().getColor(R.color.xhc_red));
        } else {
            myLive.setVisibility(View.GONE);
        }
    }

    /**
     * Settings and present each register both an icon and its container, and onClick maps both ids
     * of a pair to the same target.
     */
    private void bindListener() {
        headContainer.setOnClickListener(this);
        redlipsTextView.setOnClickListener(this);
        focusTextView.setOnClickListener(this);
        fansTextView.setOnClickListener(this);

        myVideo.setOnClickListener(this);
        myCollect.setOnClickListener(this);
        myChannel.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        myLive.setOnClickListener(this);

        settingImageView.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
        presentImageView.setOnClickListener(this);

        cartContainer.setOnClickListener(this);
        orderContainer.setOnClickListener(this);
        presentContainer.setOnClickListener(this);
        ticketsContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the NBS trace agent before dispatching, so every click is recorded
        // whichever branch runs.
        NBSEventTrace.onClickEvent(view);
        // The header and the video row both open tab 0, the collect row opens tab 2 and the
        // channel row opens tab 3.
        switch (view.getId()) {
            case R.id.personal_head:
                gotoMyHome(0);
                break;
            case R.id.container_setting:
            case R.id.setting:
                gotoSetting();
                break;
            case R.id.container_present:
                gotoExchangeActivity();
                break;
            case R.id.present:
                gotoExchangeActivity();
                break;
            case R.id.redlipsCount:
                gotoExchangeActivity();
                break;
            case R.id.attention:
                gotoFocusActivity();
                break;
            case R.id.fans:
                gotoFansActivity();
                break;
            case R.id.cartContainer:
                gotoCartActivity();
                break;
            case R.id.orderContaienr:
                gotoMyOrderActivity();
                break;
            case R.id.ticketsContaienr:
                gotoTicketsActivity();
                break;
            case R.id.personal_my_video:
                gotoMyHome(0);
                break;
            case R.id.personal_my_collect:
                gotoMyHome(2);
                break;
            case R.id.personal_my_channel:
                gotoMyHome(3);
                break;
            case R.id.personal_my_message:
                gotoMessageActivity();
                break;
            case R.id.personal_my_live:
                // The live row becomes visible only after hasLive is set with status 2 or 3. A
                // click opens the stream only when that response carried a non-empty live code.
                if (!TextUtils.isEmpty(hasLive.getL_code())) {
                    gotoCameraActivity();
                }
                break;
        }
    }

    private void gotoMessageActivity() {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        startActivity(intent);
    }

    /**
     * The pair name "liveCode" matches the {liveCode} placeholder in the URL template. The raw
     * response data string is forwarded unchanged as the "live" extra, and a failure opens
     * nothing.
     */
    public void gotoCameraActivity() {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("liveCode", hasLive.getL_code()));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app-service.example/videos/live/info/{liveCode}", pairList,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        String data = resp.data;
                        Intent intent = new Intent(getActivity(), Live_Streaming_Activiity.class);
                        intent.putExtra("live", data);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {

                    }
                });
    }

    /**
     * tabIndex is passed as the "checkindex" extra to choose the opening tab.
     */
    private void gotoMyHome(int tabIndex) {
        // The values onClick passes are 0, 2 and 3.
        Intent intent = new Intent(context, PersonalFragment.class);
        intent.putExtra("checkindex",tabIndex);
        startActivity(intent);
    }

    private void gotoExchangeActivity() {
        Intent intent = new Intent(getActivity(), MoneyExchangeActivity2.class);
        startActivity(intent);
    }

    /**
     * Does nothing without a logged-in user. It opens the same activity as gotoFansActivity with
     * the same user_id and ismessage extras; the two differ only in setting the "foucs" key
     * instead of "fans".
     */
    private void gotoFocusActivity() {
        if (BaseApplication.getApplation().getmUser() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PersonalFansActivity.class);
        intent.putExtra("foucs", "正在关注");
        intent.putExtra("user_id", BaseApplication.getApplation().getmUser().getUid());
        intent.putExtra("ismessage", false);
        startActivity(intent);
    }

    /**
     * Same guard and extras as gotoFocusActivity, except that the label goes under the "fans" key.
     */
    private void gotoFansActivity() {
        if (BaseApplication.getApplation().getmUser() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PersonalFansActivity.class);
        intent.putExtra("fans", "粉丝");
        intent.putExtra("user_id", BaseApplication.getApplation().getmUser().getUid());
        intent.putExtra("ismessage", false);
        startActivity(intent);
    }

    private void gotoCartActivity() {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        startActivity(intent);
    }

    private void gotoMyOrderActivity() {
        Intent intent = new Intent(context, MyOrderListNewActivity.class);
        startActivity(intent);
    }

    private void gotoTicketsActivity() {
        Intent intent = new Intent(context, GiftCertificateActivity.class);
        startActivity(intent);
    }

    private void gotoSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * The base-class refresh hook reruns only the profile and red-bag requests. It does not
     * re-read the message count or resend analytics as onResume does.
     */
    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
        refresh();
    }

    /**
     * Re-renders from the MessageCount object stored at the last onResume, with the same zero and
     * non-zero rules as onResume, rather than asking BaseApplication again.
     */
    @Override
    public void freshMessage() {
        super.freshMessage();
        if (messageCount.getCount() == 0) {
            messageNumTextView.setText("");
        } else {
            messageNumTextView.setText(messageCount.getCount() + "");
            messageNumTextView.setTextColor(getResources().getColor(R.color.xhc_red));
        }
    }

    /**
     * Two independent requests whose callbacks may finish in either order, since each updates
     * separate views.
     */
    private void refresh() {
        getHeaderData();
        requestRedBag();
    }

    /**
     * The four pair names match the {source}, {id}, {UUID} and {index} placeholders in the URL
     * template, and all four values except the device id are fixed. Both callbacks are empty, so
     * the result never affects the UI.
     */
    private void analyzeVideoCount() {
        List<NameValuePair> params = new ArrayList<>();
        Logger.d("dddddd", "mine");
        params.add(new BasicNameValuePair("source", "tab_mine"));
        params.add(new BasicNameValuePair("id", "100"));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("index", 0 + ""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app-service.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}",
                params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {

                    }
                });
    }

}
