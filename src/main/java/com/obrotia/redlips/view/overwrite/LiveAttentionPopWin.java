/*
 * A popup that shows the streamer of the current live broadcast, read from the static
 * WebViewBanner.live, with avatar, nickname, description, fan count, start time and cover. It also
 * has buttons to close, follow, share, set a reminder and open the streamer's profile. initContent
 * inflates the layout and holds the views, and the constructor then wires the buttons and fetches
 * the streamer's user info. initData fills the views only when that request succeeds. Follow and
 * reminder requests are sent only for a logged-in user; otherwise a login dialog opens and the
 * popup closes. Every request URL carries trackInfo through StringUtil.getTrackUrl.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.LiveCameraBaseActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.livebean.Live;
import com.obrotia.redlips.data.bean.livebean.UserLiveBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.WebViewBanner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LiveAttentionPopWin extends BasePopupWin implements View.OnClickListener {
    private ImageView delBg;
    private ImageView followImg;
    private ImageView personImg;
    private TextView nameTxt;
    private TextView persontagTxt;
    private TextView fansnumTxt;
    private TextView alarmTxt;
    private ImageView shareLive;
    private ImageView warning;
    private ImageView titleImg;
    private Live liveE;
    /**
     * Tracking data that is appended to each request URL and forwarded to the profile screen.
     */
    private final String trackInfo;
    public LiveAttentionPopWin(Activity context, String trackInfo) {
        // The view fields used below are assigned in initContent, so they must already be set when
        // super returns.
        super(context, null, 0);
        this.trackInfo = trackInfo;
        delBg.setOnClickListener(this);
        followImg.setOnClickListener(this);
        shareLive.setOnClickListener(this);
        warning.setOnClickListener(this);
        personImg.setOnClickListener(this);
        // The live entry is copied into this field once and reused by every later handler, so
        // reassigning WebViewBanner.live later does not change this popup.
        liveE = WebViewBanner.live;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", "" + liveE.getU_id()));
        String url = StringUtil.getTrackUrl("https://www.app-host.example/api/user/get_user_info", trackInfo);
        // The request is asynchronous. Until it succeeds, the follow button stays unclickable and
        // the text views keep their layout content.
        NetWorkManager.getInstance().request(url, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                userLiveBean = JSONObject.parseObject(resp.getData(), UserLiveBean.class);
                initData();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    @Override
    public void initContent(Context context, View.OnClickListener itemsOnClick, int tag) {
        this.popupwindView = LayoutInflater.from(context).inflate(R.layout.view_popwin_liveattention, null);
        this.bgImageView = (ImageView) this.popupwindView.findViewById(R.id.popwin_liveattention_bg);
        this.menuContainer = this.popupwindView.findViewById(R.id.pop_container_liveattention);
        delBg = (ImageView) this.popupwindView.findViewById(R.id.pop_del_live);
        personImg = (ImageView) this.popupwindView.findViewById(R.id.pop_person_live);
        followImg = (ImageView) this.popupwindView.findViewById(R.id.pop_follow_live);
        nameTxt = (TextView) this.popupwindView.findViewById(R.id.pop_personname_live);
        persontagTxt = (TextView) this.popupwindView.findViewById(R.id.pop_persontag_live);
        fansnumTxt = (TextView) this.popupwindView.findViewById(R.id.pop_fansnum_live);
        alarmTxt = (TextView) this.popupwindView.findViewById(R.id.pop_alarm_live);
        shareLive = (ImageView) this.popupwindView.findViewById(R.id.pop_sharelive);
        warning = (ImageView) this.popupwindView.findViewById(R.id.pop_warning);
        titleImg = (ImageView) this.popupwindView.findViewById(R.id.pop_containerbg_live);
        // Follow stays disabled until initData has the user info, so a tap cannot send a follow
        // before the recommend state is known.
        followImg.setClickable(false);
        this.setContentView(this.popupwindView);
    }

    /**
     * Set only by the user-info request's success callback; it is null until then.
     */
    UserLiveBean userLiveBean;

    private void initData() {
        if (userLiveBean != null) {
            DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
            followImg.setClickable(true);
            // When isRecommend is true, the button shows the same drawable a successful follow
            // sets and is locked. Otherwise, if nobody is logged in or the viewer is not the
            // streamer, it shows the other drawable and stays clickable. The viewer's uid string
            // goes through Integer.valueOf, so it must be numeric.
            if (userLiveBean.isRecommend()) {
                followImg.setImageResource(R.drawable.live_attention);
                followImg.setClickable(false);
            } else if (BaseApplication.getInstance().getmUser() == null || Integer.valueOf(BaseApplication.getInstance().getmUser().getUid()) != liveE.getU_id()) {
                followImg.setImageResource(R.drawable.live_attentioned);
            }
            // With remind at 0 the reminder button stays tappable; any other value shows the set
            // drawable and disables it, the same state a successful reminder request produces.
            if (liveE.getRemind() == 0) {
                warning.setClickable(true);
                warning.setBackgroundResource(R.drawable.warninglive);
            } else {
                warning.setBackgroundResource(R.drawable.haswaninglive);
                warning.setClickable(false);
            }
            fansnumTxt.setText("粉丝: " + userLiveBean.getFans());
            if (TextUtils.isEmpty(userLiveBean.getIcon_url())) {
                personImg.setImageResource(R.drawable.default_head);
            } else {
                ImageLoader.getInstance().displayImage(userLiveBean.getIcon_url(), personImg, options);
            }
            ViewGroup.LayoutParams layoutParams = titleImg.getLayoutParams();
            // The cover height is 40% of the container's measured width; for example, 500 px wide
            // gives 200 px. Before the container is measured, that width is 0.
            layoutParams.height = (int) (menuContainer.getMeasuredWidth() * 0.4);
            titleImg.setLayoutParams(layoutParams);
            // getL_desc() must be non-null here; an empty title_img falls back to the loading
            // drawable.
            if (TextUtils.isEmpty(liveE.getL_desc().title_img)) {
                titleImg.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(liveE.getL_desc().title_img, titleImg, options);
            }
            String desc = userLiveBean.getDesc();
            if (TextUtils.isEmpty(desc)) {
                persontagTxt.setText("太懒了,自己看看去");
            } else {
                persontagTxt.setText(desc);
            }
            nameTxt.setText(userLiveBean.getNick());
            alarmTxt.setText(StringUtil.formatDate(Long.valueOf(liveE.l_time_start)));
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.pop_del_live:
                dismiss();
                break;
            case R.id.pop_follow_live:
                follw();
                break;
            case R.id.pop_sharelive:
                ((CheckLoginActivity) context).openSharePop(7, LiveCameraBaseActivity.shareEntity);
                break;
            case R.id.pop_warning:
                // Without a logged-in user, the login dialog opens, the popup closes, and return
                // skips the reminder request.
                if (BaseApplication.getApplation().getmUser() == null) {
                    intent = new Intent(context, LoginDialog.class);
                    context.startActivity(intent);
                    dismiss();
                    return;
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("liveId", "" + liveE.getL_id()));
                String url = StringUtil.getTrackUrl("https://napi.app-host.example/videos/live/attent/{liveId}", trackInfo);
                // On success the reminder button switches to its set drawable and is disabled, so
                // the request is not sent twice; a failure only shows the server message.
                NetWorkManager.getInstance().nOldRequestGetU8(url, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        Logger.d("pngpng", "提醒" + resp.getData());
                        warning.setBackgroundResource(R.drawable.haswaninglive);
                        warning.setClickable(false);
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        ToastUtils.showAtCenter(context, "" + resp.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
                break;
            case R.id.pop_person_live:
                intent = new Intent(context, PersonalCenterActivity.class);
                // The streamer id and trackInfo go to the profile screen, and the popup closes
                // behind it.
                intent.putExtra("user_id", "" + liveE.getU_id());
                intent.putExtra("track_info", trackInfo);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    /**
     * Sends the viewer's uid and nickname, the streamer's id as ruid, and opt 1. On success the
     * button gets the same drawable and locked state that isRecommend gives in initData. Without a
     * login, the login dialog opens and the popup closes instead.
     */
    private void follw() {
        if (BaseApplication.getApplation().getmUser() == null) {
            Intent intent1 = new Intent(context, LoginDialog.class);
            context.startActivity(intent1);
            dismiss();
        } else {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("uid", BaseApplication.getApplation().getmUser().getUid()));
            params1.add(new BasicNameValuePair("ruid", "" + liveE.getU_id()));
            params1.add(new BasicNameValuePair("name", BaseApplication.getApplation().getmUser().getNick()));
            params1.add(new BasicNameValuePair("opt", "1"));
            String url = StringUtil.getTrackUrl("https://www.app-host.example/api/user/user_index_recommend", trackInfo);
            NetWorkManager.getInstance().request(url, params1, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    followImg.setImageResource(R.drawable.live_attention);
                    followImg.setClickable(false);
                    ToastUtils.showAtCenter(context, "关注达人成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
                }
            });
        }
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The background image is made visible only after the popup is placed on screen.
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);
    }

}
