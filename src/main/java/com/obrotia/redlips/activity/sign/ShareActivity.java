/*
 * Shows a sign-in picture and lets the user share it to WeChat, WeChat Moments, Weibo, QQ or
 * Qzone, or save it to the photo gallery. The picture location arrives as an intent extra.
 * Depending on the jumpFrom extra it is either used as is, or downloaded by Glide and written to a
 * local PNG, and only then is canShare set and sharePath usable. Every share or save click first
 * passes a storage-permission check, whose grant callback dispatches on the clicked view id. QQ
 * results come back through onActivityResult into qqShareListener, which reports the share to the
 * server, and onDestroy deletes the local file unless a save was tried and did not succeed.
 */
package com.obrotia.redlips.activity.sign;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ShareUtils;
import com.obrotia.redlips.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareActivity extends CheckLoginActivity implements View.OnClickListener, OnNotchCallBack {

    private ImageView sharePic;
    private TextView backToHome;
    /**
     * Points to the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static ShareActivity instance;
    private RelativeLayout loadingSuccessLayout;

    private IWXAPI api;
    private Tencent mTencent;
    /**
     * sharePath is the local file handed to the share SDKs and to save(); it is only usable once
     * canShare is true.
     */
    private String sharePath; // 工作分享路径
    /**
     * path comes from the signPath extra; it is always shown in sharePic, and it is downloaded to
     * produce sharePath on the DayliySignActivity route or when a click comes before canShare is
     * set.
     */
    private String path; // 今日分享 即Bitmap路径

    public static String wx_appId;
    public static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";// 微博sina_appID
    public static final String qq_appId = "YOUR_QQ_APP_ID";
    /**
     * This list is static, so all instances use the same one; qqShareListener clears and refills
     * it before each request.
     */
    public static ArrayList<NameValuePair> shareAnalyzeParams = new ArrayList<>();
    public IWeiboShareAPI mWeiboShareAPI;
    private TextView xhc_title_title;

    /**
     * isSave and isInsertSuccess together decide in onDestroy whether the sharePath file is
     * deleted: it is kept only when a save was tried and MediaStore did not accept it.
     */
    private boolean isInsertSuccess = false; // 是否已添加到媒体库
    private boolean isSave = false; // 是否点击保存
    /**
     * canShare becomes true in two places: the ScanActivity route in onCreate, and loadPic after
     * the bitmap file was written. Every share and save action waits on it.
     */
    private boolean canShare = false; // 已获取到sharePath
    private String id; // 打卡id
    private String jumpFrom; // 页面来至
    private String TAG = "ShareActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_share);
        init();
        backToHome.setText("回首页");
        backToHome.setVisibility(View.GONE);
        xhc_title_title.setText("分享");

        // 设置图片高宽
        ViewGroup.LayoutParams layoutParams = sharePic.getLayoutParams();
        // The preview takes 80% of the screen width and is 1.5 times as tall; a width of 1080 from
        // getScreenWidth gives 864 by 1296.
        layoutParams.width = (int) (Util.getScreenWidth(ShareActivity.this) * 0.8);
        layoutParams.height = (int) (layoutParams.width * 1.5);
        sharePic.setLayoutParams(layoutParams);

        // 添加上新bgImg
        path = getIntent().getStringExtra("signPath");
        id = getIntent().getStringExtra("id");
        jumpFrom = getIntent().getStringExtra("jumpFrom");
        // The try block logs any exception from the Glide call instead of letting it end onCreate.
        try {
            if (!this.isFinishing()) {
                Glide.with(this).load(path).into(sharePic);
            }
        } catch (Exception e) {
            Logger.t(TAG).e(e.toString());
        }
        // Only these two jumpFrom values start preparing sharePath; with any other value or none,
        // canShare stays false until a permitted click calls loadPic.
        if (jumpFrom != null) {
            if (jumpFrom.equals("DayliySignActivity")) {
                loadPic(path);
            } else if (jumpFrom.equals("ScanActivity")) {
                // On this route the incoming path is itself the shareable file, so nothing is
                // downloaded, and onDestroy deletes that same file unless a failed save keeps it.
                canShare = true;
                this.sharePath = path;
                loadingSuccessLayout.setVisibility(View.VISIBLE);
                PushLogUtils.PostSignUrl("view=beautySignShare&action=funnel");
            }
        }
        // wxAPI初始化
        wx_appId = Constants.APP_ID;
        // The WeChat, QQ and Weibo handles are created once here and passed to ShareUtils on each
        // click.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), wx_appId, false);
        api.registerApp(wx_appId);
        // qqAPI初始化
        mTencent = Tencent.createInstance(qq_appId, getApplicationContext());
        // 新浪微博API初始化
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, SINA_APP_KEY);
        mWeiboShareAPI.registerApp();
        // Passing this activity as the callback lets the notch library report the cutout size
        // through onNotchPropertyCallback.
        NotchTools.getFullScreenTools().fullScreenUseStatus(this, this);
    }

    private void init() {
        sharePic = (ImageView) findViewById(R.id.sharePic);
        backToHome = (TextView) findViewById(R.id.xhc_title_right_btn);
        xhc_title_title = (TextView) findViewById(R.id.xhc_title_title);
        loadingSuccessLayout = (RelativeLayout) findViewById(R.id.loadingSuccessLayout);
        backToHome.setOnClickListener(this);
        findViewById(R.id.xhc_title_left_btn).setOnClickListener(this);
        findViewById(R.id.share_action_sheet_wechat).setOnClickListener(this);
        findViewById(R.id.share_action_sheet_timeline).setOnClickListener(this);
        findViewById(R.id.share_action_sheet_sina).setOnClickListener(this);
        findViewById(R.id.share_action_sheet_qq).setOnClickListener(this);
        findViewById(R.id.share_action_sheet_qzone).setOnClickListener(this);
        findViewById(R.id.share_action_sheet_download).setOnClickListener(this);
        findViewById(R.id.share_action_sheet_report).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay shown for the ScanActivity route fades to transparent over one second on
        // each resume; its visibility stays VISIBLE.
        if (jumpFrom != null && jumpFrom.equals("ScanActivity")) {
            loadingSuccessLayout.animate().alpha(0).setDuration(1000);
        }
    }

    @Override
    public void onClick(View v) {
        // The left title button closes every activity in the shared BeautySign list before
        // finishing this one; every other clicked id goes through the permission check.
        if (v.getId() == R.id.xhc_title_left_btn) {
            clearActivities();
            finish();
        } else {
            checkPerssionIndex(v.getId());
        }
    }

    /**
     * 申请存储权限后执行分享或保存
     *
     * @param id 点击的分享控件id
     */
    private void checkPerssionIndex(final int id) {
        // The grant callback runs the clicked action only when canShare is true; otherwise it
        // starts loadPic and asks the user to retry, so the first click is not replayed once the
        // file is ready.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // canShare 为 false 时还没有 sharePath
                if (!canShare) {
                    // 将path(同bitmap) -> sharePath
                    loadPic(path);
                    ToastUtils.showAtCenter(ShareActivity.this, "图片加载中，请稍后再试");
                    return;
                }
                // Ids without a case here, such as the report button and the right title button,
                // do nothing once canShare is true.
                switch (id) {
                    case R.id.share_action_sheet_wechat://微信
                        ShareUtils.sharePicToWechat(ShareActivity.this, api, sharePath);
                        PushLogUtils.PostSignUrl("view=beautyShare&action=share&info=wechat");
                        break;
                    case R.id.share_action_sheet_timeline://微信朋友圈
                        PushLogUtils.PostSignUrl("view=beautyShare&action=share&info=wechatline");
                        ShareUtils.sharePicToTimeline(ShareActivity.this, api, sharePath);
                        break;
                    case R.id.share_action_sheet_sina://新浪微博
                        PushLogUtils.PostSignUrl("view=beautyShare&action=share&info=weibo");
                        ShareUtils.sharePicToSina(ShareActivity.this, sharePath, mWeiboShareAPI);
                        break;
                    case R.id.share_action_sheet_qq://qq
                        PushLogUtils.PostSignUrl("view=beautyShare&action=share&info=qq");
                        ShareUtils.sharePicToQQ(ShareActivity.this, mTencent, qqShareListener, sharePath);
                        break;
                    case R.id.share_action_sheet_qzone://qq qq空间
                        PushLogUtils.PostSignUrl("view=beautyShare&action=share&info=qzone");
                        ShareUtils.sharePicToQzone(ShareActivity.this, mTencent, qqShareListener, sharePath);
                        break;
                    case R.id.share_action_sheet_download://下载保存本地
                        save();
                        break;
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        };
        // Only WRITE_EXTERNAL_STORAGE is requested. The check runs on every click, even when
        // canShare is false and the click only starts loadPic.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("该功能需要存储权限\n\n请进入设置页面打开权限")
                .setGotoSettingButtonText("前去开启")
                .setDeniedCloseButtonText("返回")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * 保存操作
     */
    private void save() {
        // isSave is set before the insert is tried, so a failed save still keeps the file in
        // onDestroy, since isInsertSuccess stays false.
        isSave = true;
        File mFile = new File(sharePath);
        String insertId = "";
        try {
            // insertImage copies the file into the gallery and returns the new entry's URI as a
            // string, or null when nothing was inserted; a missing file raises
            // FileNotFoundException, caught below.
            insertId = MediaStore.Images.Media.insertImage(getContentResolver(), mFile.getAbsolutePath(), mFile.getName(), null);
            // The success toast appears only when insertImage returned a URI.
            if (!TextUtils.isEmpty(insertId)) {
                isInsertSuccess = true;
                ToastUtils.showAtCenter(this, "已保存到相册");
                PushLogUtils.PostSignUrl("view=beautyShare&action=share&info=save");
            } else {
                ToastUtils.showAtCenter(this, "保存失败");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showAtCenter(this, "保存失败");
        }
        // The scanner broadcast is sent only when insertImage returned a value.
        if (!TextUtils.isEmpty(insertId)) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(insertId))));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ and Qzone share results reach qqShareListener through this forward to the Tencent
        // SDK.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // instance is cleared only while it still points to this object, so destroying an older
        // instance does not unset a newer one.
        if (instance == this) {
            instance = null;
        }
        if (!isSave) {
            // 如果是点击分享 不保存, 则直接delete
            FileUtil.deleteFile(sharePath);
        } else {
            // 点击保存, 已添加到媒体库后删除bitmap文件
            if (isInsertSuccess) {
                FileUtil.deleteFile(sharePath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The BeautySign activities are finished before this one leaves, and the transition
        // animation is set after super so it applies to this exit.
        clearActivities();
        super.onBackPressed();
        this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    private void clearActivities() {
        // BeautySignActivity.activityList is a static list shared between screens; each entry is
        // finished and the list is then emptied, so a second call finds nothing to close.
        for (int i = 0; i < BeautySignActivity.activityList.size(); i++) {
            BeautySignActivity.activityList.get(i).finish();
        }
        BeautySignActivity.activityList.clear();
    }

    /**
     * 分享成功回调
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showAtCenter(ShareActivity.this, "取消分享");
        }

        @Override
        public void onComplete(Object response) {
            // 分享成功到这
            shareSuccess();
            ToastUtils.showAtCenter(ShareActivity.this, "分享成功");

            //统计分享渠道
            shareAnalyzeParams.clear();
            shareAnalyzeParams.add(new BasicNameValuePair("target", "qq"));
            NetWorkManager.getInstance().request("https://www.api-host.example/api/user/analyze_share", shareAnalyzeParams, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean successRespBean) {
                }

                @Override
                public void onFailure(ErrorRespBean errorRespBean) {
                    // 异常处理
                    Logger.t(TAG).e("onFailure : " + errorRespBean.getMsg());
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
        }
    };

    /**
     * 网络处理 分享成功回调
     */
    public void shareSuccess() {
        // The URL embeds id from the intent extra; the PUT sends no parameters, and both outcomes
        // are only logged.
        String url = "https://napi.api-host.example/dailypic/" + id + "/share_success";
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.PUT, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).e("shareSuccess: onSuccess" + bean.data);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG + "shareSuccess: shareFailed").e(bean.getMsg());
            }
        });
    }


    /**
     * 从网络加载Bitmap -> Uri -> sharePath
     */
    private void loadPic(String signPath) {
        // Nothing is loaded while the activity is finishing; the bitmap arrives later in
        // onResourceReady, so sharePath is not ready when this method returns.
        try {
            if (!this.isFinishing()) {
                Glide.with(mContext)
                        .load(signPath)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Once a file is ready, later bitmaps are ignored. Otherwise the
                                // bitmap gets a new file named <millis>.png in the sign
                                // directory, and sharePath then points to it.
                                if (canShare) {
                                    return;
                                }
                                sharePath = Util.getSignPath(ShareActivity.this);
                                sharePath = sharePath + "/" + System.currentTimeMillis() + ".png";
                                //保存图片
                                if (FileUtil.saveBitmap(ShareActivity.this, bitmap, Uri.fromFile(new File(sharePath)))) {
                                    // canShare is set only when saveBitmap reports success; on
                                    // failure sharePath names a file that was not written, and the
                                    // next click tries again with a new name.
                                    canShare = true;
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Logger.t(TAG).e(e.toString());
        }
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {
        int notchHeight = notchProperty.getMarginTop();//刘海/水滴屏的高度
        // A marginTop of 0 makes the code ask the window for the real notch height instead; the
        // result becomes the header view's height.
        if (notchHeight == 0) {
            //获取刘海/水滴屏的高度
            notchHeight = NotchTools.getFullScreenTools().getRealNotchHeight(getWindow());
        }
        View notachView = findViewById(R.id.notchHeaderView);
        // The header view may be missing from the layout, in which case no resizing happens.
        if (notachView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, notchHeight);
            notachView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Full-screen mode is applied again each time the window regains focus, for example after
        // the permission dialog or a share app returns.
        if (hasFocus) {
            NotchTools.getFullScreenTools().fullScreenUseStatus(ShareActivity.this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
