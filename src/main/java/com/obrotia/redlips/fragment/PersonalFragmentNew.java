/*
 * Shows the current user's profile page: a header with avatar, name and follow/fan counts, four
 * summary rows with counts, and shortcut rows that open other screens. onCreateView inflates the
 * layout, builds the image options, looks up the views, then makes this fragment the click
 * listener for them. Each onResume re-requests the header counts and shows the unread message
 * count held by the application. It also reports a tab visit. A successful header response fills
 * the views and then chains a second request whose live status is kept in hasLive, which the live
 * row click and gotoCameraActivity later read. onClick routes each registered view id to a method
 * that starts the matching activity.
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
import com.obrotia.redlips.activity.GiftCertificateActivity;
import com.obrotia.redlips.activity.MessageActivity;
import com.obrotia.redlips.activity.MoneyExchangeActivity2;
import com.obrotia.redlips.activity.MyOrderListActivity;
import com.obrotia.redlips.activity.PersonalFansActivity;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.activity.ShoppingCartActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.livebean.UserHasLive;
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

public class PersonalFragmentNew extends BaseFragment implements View.OnClickListener {
    /**
     * Application context taken in onCreateView; the cart, order, tickets and home intents are
     * built from it, while the other intents use getActivity().
     */
    private Context context;
    private RelativeLayout headContainer;
    private ImageView iconImageView;
    private TextView nameTextView;
    private TextView redlipsTextView;
    private TextView focusTextView;
    private TextView fansTextView;

    private RelativeLayout cartContainer;
    private RelativeLayout orderContainer;
    private RelativeLayout ticketsContainer;

    private RelativeLayout myDrafts;
    private RelativeLayout myContainerSetting;
    private RelativeLayout myCommonQuestion;
    private RelativeLayout myContactXhc;
    private RelativeLayout settingContainer;

    private TextView videoNumTextView;
    private TextView collectNumTextView;
    private TextView channelNumTextView;
    private TextView messageNumTextView;
    private ImageView videoIcon,messageIcon,collectIcon,channelIcon;


    private AnimatorSet mAnimatorStartSet;
    private AnimatorSet mAnimatorEndSet;

    private static final int ANIMATION_DURATION = 500;
    private static final String defaultDesc = "小主，说些什么吧";
    /**
     * Built once by getDisplayImageOptions and passed to every avatar load in resetView.
     */
    private DisplayImageOptions options;
    /**
     * Replaced on each onResume from the application. freshMessage reads this cached object rather
     * than fetching it again.
     */
    private MessageCount messageCount;

    public static PersonalFragmentNew newInstance() {
        PersonalFragmentNew personalFragment = new PersonalFragmentNew();
        return personalFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_personal_new, container, false);
        context = BaseApplication.getInstance();
        // The return value is ignored; the call only fills the options field before any response
        // reaches resetView.
        getDisplayImageOptions();
        // bindView must run before bindListener, which dereferences the fields bindView assigns.
        bindView(view);
        bindListener();

        return view;
    }

    /**
     * Lazily creates the options on the first call and returns the same instance afterwards.
     * RGB_565 stores 2 bytes per pixel instead of 4, and default_head is shown while loading, on
     * failure and for an empty URI.
     */
    public DisplayImageOptions getDisplayImageOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.default_head)
                    .showImageOnFail(R.drawable.default_head)
                    .showImageForEmptyUri(R.drawable.default_head)
                    .build();
        }
        return options;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so counts changed on another screen show when the user returns.
        getHeaderData();
        messageCount = BaseApplication.getInstance().getMessageCount();
        // A zero count shows empty text rather than "0"; a count of 3 shows "3" in xhc_red.
        if (messageCount.getCount() == 0) {
            messageNumTextView.setText("");
        } else {
            messageNumTextView.setText("" + messageCount.getCount());
            messageNumTextView.setTextColor(getResources().getColor(R.color.xhc_red));
        }
        // Reports one tab visit per resume, including each return from a child screen.
        analyzeVideoCount();

    }


    private void bindView(View view) {

        headContainer = (RelativeLayout) view.findViewById(R.id.personal_head);
        iconImageView = (ImageView) view.findViewById(R.id.userIcon);
        nameTextView = (TextView) view.findViewById(R.id.userName);
        redlipsTextView = (TextView) view.findViewById(R.id.redlipsCount);
        focusTextView = (TextView) view.findViewById(R.id.attention);
        fansTextView = (TextView) view.findViewById(R.id.fans);

        cartContainer = (RelativeLayout) view.findViewById(R.id.cartContainer);
        orderContainer = (RelativeLayout) view.findViewById(R.id.orderContaienr);
        ticketsContainer = (RelativeLayout) view.findViewById(R.id.ticketsContaienr);


        // Its click reaches the container_setting case.
        settingContainer = (RelativeLayout) view.findViewById(R.id.container_setting);


        // The four rows share one row layout, so each row's label, number and icon are found
        // inside its own container by the same ids my, myNum and myIcon. myContainerSetting holds
        // the personal_my_collect row, myCommonQuestion the channel row and myContactXhc the
        // message row.
        myDrafts = (RelativeLayout) view.findViewById(R.id.personal_my_video);
        myContainerSetting = (RelativeLayout) view.findViewById(R.id.personal_my_collect);
        myCommonQuestion = (RelativeLayout) view.findViewById(R.id.personal_my_channel);
        myContactXhc = (RelativeLayout) view.findViewById(R.id.personal_my_message);


        ((TextView) myDrafts.findViewById(R.id.my)).setText("我的发布");
        ((TextView) myContainerSetting.findViewById(R.id.my)).setText("我的收藏");
        ((TextView) myCommonQuestion.findViewById(R.id.my)).setText("我的频道");
        ((TextView) myContactXhc.findViewById(R.id.my)).setText("我的消息");

        // resetView fills the first three numbers; the message number is set by onResume and
        // freshMessage.
        videoNumTextView = (TextView) myDrafts.findViewById(R.id.myNum);
        collectNumTextView = (TextView) myContainerSetting.findViewById(R.id.myNum);
        channelNumTextView = (TextView) myCommonQuestion.findViewById(R.id.myNum);
        messageNumTextView = (TextView) myContactXhc.findViewById(R.id.myNum);

        videoIcon = (ImageView) myDrafts.findViewById(R.id.myIcon);
        collectIcon = (ImageView) myContainerSetting.findViewById(R.id.myIcon);
        channelIcon = (ImageView) myCommonQuestion.findViewById(R.id.myIcon);
        messageIcon = (ImageView) myContactXhc.findViewById(R.id.myIcon);

        messageIcon.setImageResource(R.drawable.message);
        collectIcon.setImageResource(R.drawable.collect);
        channelIcon.setImageResource(R.drawable.channel);
        videoIcon.setImageResource(R.drawable.video1);


    }

    /**
     * uid and login_uid both carry the current user's uid. With no user the request is sent with
     * no parameters. A failure leaves the views as they were.
     */
    private void getHeaderData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (BaseApplication.getInstance().getmUser() != null) {

            params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
            params.add(new BasicNameValuePair("login_uid", BaseApplication.getInstance().getmUser().getUid()));

        }
        NetWorkManager.getInstance().request("https://napi.shop.example/videos/live/user_index", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // isAdded guards against a response that arrives after the fragment is detached,
                // when its views and resources are no longer usable.
                PersonalFirst headerBean = JSONObject.parseObject(resp.data, PersonalFirst.class);
                if (headerBean != null && isAdded()) {
                    resetView(headerBean);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }


    /**
     * The name and avatar come from the cached User, not from the response, and only the counts
     * come from headerBean. With no user nothing is updated and the live request is skipped.
     */
    private void resetView(PersonalFirst headerBean) {
        User mUser = BaseApplication.getInstance().getmUser();
        if(mUser!=null) {
            ImageLoader.getInstance().displayImage(mUser.getIcon_url(), iconImageView, options);
            nameTextView.setText(mUser.getNick());
            // The newline puts the count above its label; 12 follows becomes "12" on the first
            // line and the label on the second.
            focusTextView.setText(headerBean.getAttention() + "\n关注");
            fansTextView.setText(headerBean.getFans() + "\n粉丝");


            // Prefixing with "" turns each count into a String before setText.
            videoNumTextView.setText("" + headerBean.getVideos());
            collectNumTextView.setText("" + headerBean.getVideo_collections());
            channelNumTextView.setText("" + headerBean.getAll_tags());
            // Sent only after the header succeeds, so hasLive stays unset until both requests have
            // completed.
            NetWorkManager.getInstance().request("https://napi.shop.example/videos/live/user", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // Kept in a field because the live row click and gotoCameraActivity read its
                    // live code later. A null parse keeps the previous value.
                    hasLive = JSONObject.parseObject(resp.getData(),UserHasLive.class);
                    if (hasLive != null) {
                        checkStatus(hasLive.getL_status());
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    // Failure is only logged; hasLive keeps whatever it held before.
                    Logger.d("pngpng",resp.getMsg());
                }
            });
        }
    }


    private UserHasLive hasLive;

    public void checkStatus(int status) {
    }
    /**
     * Each view registered here sends its clicks to onClick, which tells them apart by view id.
     */
    private void bindListener() {

        headContainer.setOnClickListener(this);
        redlipsTextView.setOnClickListener(this);
        focusTextView.setOnClickListener(this);
        fansTextView.setOnClickListener(this);

        myDrafts.setOnClickListener(this);
        myContainerSetting.setOnClickListener(this);
        myCommonQuestion.setOnClickListener(this);
        myContactXhc.setOnClickListener(this);
        settingContainer.setOnClickListener(this);

        cartContainer.setOnClickListener(this);
        orderContainer.setOnClickListener(this);
        ticketsContainer.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Records the click for tracing before dispatching it.
        NBSEventTrace.onClickEvent(v);
        // gotoMyHome gets a tab index: 0 for the header and the video row, 2 for collect and 3 for
        // channel.
        switch (v.getId()) {
            case R.id.personal_head:
                gotoMyHome(0);
                break;
            case R.id.container_setting:
            case R.id.setting:
                gotoSetting();
                break;
            case R.id.container_present:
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
                // Opens the live screen only when the stored live status carries a non-empty live
                // code.
                if(!TextUtils.isEmpty(hasLive.getL_code())){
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
     * The pair name matches the {liveCode} placeholder in the request address. On success the raw
     * response data is passed on as the "live" string extra. On failure nothing is opened.
     */
    public void gotoCameraActivity() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("liveCode",hasLive.getL_code()));
        NetWorkManager.getInstance().nrequest("https://napi.shop.example/videos/live/info/{liveCode}", params, new NetWorkManager.OnRequestListener() {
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
     * Passes the requested tab index as the "checkindex" extra.
     */
    private void gotoMyHome(int number) {
        Intent intent = new Intent(context, PersonalFragment.class);
        intent.putExtra("checkindex", number);
        startActivity(intent);
    }

    private void gotoExchangeActivity() {
        Intent intent = new Intent(getActivity(), MoneyExchangeActivity2.class);
        startActivity(intent);
    }

    /**
     * Returns silently when no user is logged in. The "foucs" extra carries the title, "user_id"
     * the current uid, and "ismessage" is false.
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
     * Same as gotoFocusActivity except that the title is passed under the "fans" key.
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
        Intent intent = new Intent(context, MyOrderListActivity.class);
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
     * Only re-fetches the header; the message count is left to freshMessage.
     */
    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();

        refresh();

    }

    /**
     * Uses the messageCount cached by the last onResume, so it shows the count object read at that
     * time.
     */
    @Override
    public void freshMessage() {
        super.freshMessage();
        if (messageCount.getCount()== 0) {
            messageNumTextView.setText("");
        } else {
            messageNumTextView.setText("" + messageCount.getCount());
            messageNumTextView.setTextColor(getResources().getColor(R.color.xhc_red));
        }
    }

    private void refresh() {
        getHeaderData();
    }
    /**
     * 上报“我的”标签页的访问统计
     */

    private void analyzeVideoCount(){
        List<NameValuePair> params = new ArrayList<>();

        Logger.d("dddddd","mine");
        // The four pair names match the {source}, {id}, {UUID} and {index} placeholders in the
        // address below; UUID is the device id from Util.getDeviceId.
        params.add(new BasicNameValuePair("source", "tab_mine"));
        params.add(new BasicNameValuePair("id", "100"));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("index", "0"));
        // Both callbacks are empty, so the outcome of the report has no effect on the page.
        NetWorkManager.getInstance().nrequest("https://napi.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

}
