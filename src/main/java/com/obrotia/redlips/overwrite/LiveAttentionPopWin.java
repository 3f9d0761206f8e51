/*
 * Shows a popup announcing a scheduled live stream: it reads the current stream from
 * WebViewBanner.live, fetches the host's profile, and fills in avatar, name, tagline, fan count,
 * start time, follow state and reminder state. initContent runs inside super(...), inflates the
 * views, disables the follow button and starts the profile request; the request's success path
 * calls initData, which can re-enable that button. The class is its own click listener for close,
 * avatar, follow, share and reminder taps. Follow and reminder need a logged-in user and otherwise
 * open the login screen.
 */
package com.obrotia.redlips.overwrite;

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
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.CheckLoginActivity;
import com.obrotia.redlips.activity.LoginActivity;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.livebean.Live;
import com.obrotia.redlips.bean.livebean.UserLiveBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.model.H5Bean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.WebViewBanner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 直播预约弹窗
 */

public class LiveAttentionPopWin extends BasePopupWin implements View.OnClickListener{

    /**
     * Like every view field here, these have no initializers, so the values assigned by
     * initContent during the base constructor are not overwritten afterwards.
     */
    private ImageView delBg;
    private ImageView personImg;
    private TextView nameTxt;
    private TextView persontagTxt;
    private TextView fansnumTxt;
    private TextView alarmTxt;
    private ImageView shareLive;//分享直播
    private ImageView warning;//设置提醒
    private ImageView followImg;//关注状态
    private ImageView titleImg;//title图

    public LiveAttentionPopWin(Activity context){
        // No external listener is passed; clicks are wired to this class below, once the views
        // exist.
        super(context,null,0);
        delBg.setOnClickListener(this);
        followImg.setOnClickListener(this);
        shareLive.setOnClickListener(this);
        warning.setOnClickListener(this);
        personImg.setOnClickListener(this);
    }

    @Override
    public void initContent(Context context, View.OnClickListener itemsOnClick, int bgRes) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // 引入窗口配置文件
        popupwindView = inflater.inflate(R.layout.view_popwin_liveattention, null);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.popwin_liveattention_bg);
        menuContainer = popupwindView.findViewById(R.id.pop_container_liveattention);

        this.delBg = (ImageView) popupwindView.findViewById(R.id.pop_del_live);
        this.personImg = (ImageView) popupwindView.findViewById(R.id.pop_person_live);
        this.followImg = (ImageView) popupwindView.findViewById(R.id.pop_follow_live);
        this.nameTxt = (TextView) popupwindView.findViewById(R.id.pop_personname_live);
        this.persontagTxt = (TextView) popupwindView.findViewById(R.id.pop_persontag_live);
        this.fansnumTxt = (TextView) popupwindView.findViewById(R.id.pop_fansnum_live);
        this.alarmTxt = (TextView) popupwindView.findViewById(R.id.pop_alarm_live);
        this.shareLive = (ImageView) popupwindView.findViewById(R.id.pop_sharelive);
        this.warning = (ImageView) popupwindView.findViewById(R.id.pop_warning);
        this.titleImg = (ImageView) popupwindView.findViewById(R.id.pop_containerbg_live);
        // Stays unclickable until the profile arrives, so a tap cannot act before the follow state
        // is known.
        followImg.setClickable(false);
        // 设置弹出窗体的布局
        setContentView(popupwindView);

        // Read from a static field at construction time, so it must be set before this popup is
        // built or the next line throws; every later request and click uses this snapshot.
        liveE = WebViewBanner.live;
        String url = "https://www.app-server.example/api/user/get_user_info";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", liveE.getU_id() + ""));
        HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
        NetWorkManager.getInstance().request(url, params, httpMethod, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                userLiveBean = JSONObject.parseObject(resp.getData(), UserLiveBean.class);
                initData();
            }

            // Nothing happens on failure: the views keep their layout defaults and follow stays
            // unclickable.
            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * Also assigned during super(...), which is why it has no initializer.
     */
    private Live liveE;


    UserLiveBean userLiveBean;
    //数据加载
    private void initData() {

        // Skipped entirely when the response parses to null, leaving every view at its default.
        if (userLiveBean != null) {
            DisplayImageOptions imageOptions = BaseApplication.getInstance().getDisplayImageOptions();
            followImg.setClickable(true);
            // isRecommend marks the host as already followed, so the followed icon is shown and
            // the button is locked. Otherwise the follow icon is shown to a logged-in user viewing
            // someone else's stream, or to a logged-out user. A logged-in host viewing their own
            // stream keeps the layout's image, though the button stays clickable.
            if (userLiveBean.isRecommend()) {
                followImg.setImageResource(R.drawable.live_attention);
                followImg.setClickable(false);
            } else {
                if (BaseApplication.getInstance().getmUser() != null) {
                    if (Integer.valueOf(BaseApplication.getInstance().getmUser().getUid()) != liveE.getU_id()) {
                        followImg.setImageResource(R.drawable.live_attentioned);
                    }
                } else {
                    followImg.setImageResource(R.drawable.live_attentioned);
                }
            }
            // A remind value of 0 shows the tappable not-yet-set icon; any other value shows the
            // set state and locks the button.
            if (liveE.getRemind() == 0) {
                warning.setClickable(true);
                warning.setImageResource(R.drawable.warninglive);
            } else {
                warning.setImageResource(R.drawable.haswaninglive);
                warning.setClickable(false);
            }
            fansnumTxt.setText("粉丝: " + userLiveBean.getFans());
            if (TextUtils.isEmpty(userLiveBean.getIcon_url())) {
                personImg.setImageResource(R.drawable.default_head);
            } else {
                ImageLoader.getInstance().displayImage(userLiveBean.getIcon_url(), personImg, imageOptions);
            }
            //按menuContainer的宽度比例设置title图的高度
            ViewGroup.LayoutParams params = titleImg.getLayoutParams();
            int width = menuContainer.getMeasuredWidth();
            // The height is 40% of the container width; for example, a 1000 px container gives
            // 1000 × 0.8 × 0.5 = 400 px. The width comes from the last measure pass and is 0 if
            // the container has never been measured.
            params.height = (int) ((double) width * 0.8 * 0.5);//根据宽高比设置自己想要的高度
            titleImg.setLayoutParams(params);
            if (TextUtils.isEmpty(liveE.getL_desc().title_img)) {
                titleImg.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(liveE.getL_desc().title_img, titleImg, imageOptions);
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
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The dim background is made visible each time the popup is shown.
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the instrumentation library before handling it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.pop_del_live:
                dismiss();
                break;
            case R.id.pop_person_live:
                // Opens the host's profile, passing the host id as a string extra, then closes the
                // popup.
                Intent toPersonIntent = new Intent(context, PersonalOhtersActivity.class);
                toPersonIntent.putExtra("user_id", liveE.getU_id() + "");
                context.startActivity(toPersonIntent);
                dismiss();
                break;
            case R.id.pop_follow_live:
                follw();
                break;
            case R.id.pop_sharelive:
                H5Bean shareBean = new H5Bean();
                // The share link embeds the stream code; the title, text and image come from the
                // stream and its description.
                shareBean.url = "http://www.app-server.example/index/params?live=" + liveE.getL_code();
                shareBean.title = liveE.getL_title();
                shareBean.content = liveE.getL_desc().getContent();
                shareBean.img = liveE.getL_desc().share_img;
                // This cast means sharing works only when the popup is shown from a
                // CheckLoginActivity; any other host activity throws ClassCastException here.
                CheckLoginActivity liveActivity = (CheckLoginActivity) context;
                liveActivity.openShareSheetWithH5(shareBean);
                break;
            case R.id.pop_warning:
                // A logged-out user is sent to the login screen and the popup closes, so no
                // reminder request goes out.
                if (BaseApplication.getApplation().getmUser() == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    dismiss();
                } else {
                    String urlWarning = "https://napi.app-server.example/videos/live/attent/{liveId}";
                    List<NameValuePair> livePUs = new ArrayList<>();
                    livePUs.add(new BasicNameValuePair("liveId", liveE.getL_id() + ""));
                    // On success the icon flips to the set state and the button locks, so later
                    // taps send nothing. On failure the server message is toasted and the button
                    // stays usable.
                    NetWorkManager.getInstance().nrequest(urlWarning, livePUs, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            Logger.d("pngpng", "提醒" + resp.getData());
                            warning.setImageResource(R.drawable.haswaninglive);
                            warning.setClickable(false);
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            Toast.makeText(context, resp.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

    //关注
    private void follw() {
        // The same login gate as the reminder button.
        if (BaseApplication.getApplation().getmUser() == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            dismiss();
        } else {
            List<NameValuePair> livePUs = new ArrayList<>();
            // Sends the viewer's uid and nickname, the host id as ruid, and opt "1". On success
            // the icon switches to followed and locks; on failure the server message is shown and
            // the button stays clickable.
            livePUs.add(new BasicNameValuePair("uid", BaseApplication.getApplation().getmUser().getUid()));
            livePUs.add(new BasicNameValuePair("ruid", liveE.getU_id() + ""));
            livePUs.add(new BasicNameValuePair("name", BaseApplication.getApplation().getmUser().getNick()));
            livePUs.add(new BasicNameValuePair("opt", "1"));
            NetWorkManager.getInstance().request("https://www.app-server.example/api/user/user_index_recommend", livePUs, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    followImg.setImageResource(R.drawable.live_attention);
                    followImg.setClickable(false);
                    Toast.makeText(context, "关注达人成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }
}
