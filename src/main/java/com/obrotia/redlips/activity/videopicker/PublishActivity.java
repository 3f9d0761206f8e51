/*
 * Collects a title, a description, hashtag tags and share-target choices for a local video, then
 * uploads the video and its cover using an upload token and image host kept in shared preferences.
 * A publish tap goes through getUplodSite, which checks login and a bound mobile number, then
 * reaches publishClickedViaALiYun either at once or after a config request and a 500 ms retry. The
 * upload reports progress to encodeDialog, but its outcome arrives later as a publish_video or
 * publish_failed broadcast. On publish_video, requestVideoInfoViaWcs fetches the stored video's
 * info, and publishDone and jumpToAttention store the share data, delete temporary files and open
 * MainActivity. Tag views are laid out in rows that addTag builds, sharing tagList, tag_layout and
 * tag_remainWidth.
 */
package com.obrotia.redlips.activity.videopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.chinanetcenter.wcs.android.Config;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.activity.picker.VideoBaseActivity;
import com.obrotia.redlips.activity.picker.VideoChooseActivity;
import com.obrotia.redlips.activity.widget.PublishToSomeWhere;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PushBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.NetWorkChangeReceiver;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.BindMobilePopWindow;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.SelectChannelDialog;
import com.obrotia.redlips.view.SelectVideoCoverDialog;
import com.obrotia.redlips.view.animatedialog.AnimatePublishDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener, cover and channel dialog listener and notch callback, so the
 * dialogs and NotchTools report straight back to this instance.
 */
public class PublishActivity extends CheckLoginActivity implements View.OnClickListener, SelectVideoCoverDialog.OnCoverSelectListener, SelectChannelDialog.OnChannelSelectListener, OnNotchCallBack {
    private TextView title;
    private TextView rightBtn;
    private EditText vdesc;
    private TextView channelBtn;
    private ImageView sinaBtn, wechatBtn, qqBtn;
    private ImageView cover;
    private ImageView leftBtn;

    /**
     * Stays empty when the intent has no video path extra, and onResume then skips its
     * file-existence check.
     */
    private String videoPath = "";

    private SelectVideoCoverDialog coverDialog;

    private SelectChannelDialog channelDialog;

    private IWeiboShareAPI mWeiboShareAPI;

    private Tencent mTencent;

    private boolean isSinaBind = false;

    private TextView publish;

    /**
     * Mirror the selected state of the three share buttons. The WeChat and QQ flags are kept
     * mutually exclusive by their click handlers, while the Sina flag toggles on its own.
     */
    private boolean sinaClick, weChatLiintClick, qqLintClick;

    private static final String TAG = "PublishActivity";

    /**
     * Static, so it outlives this activity instance. It is set to true only in publishDone, after
     * the server returns the uploaded video's info.
     */
    public static boolean result = false;
    private EditText mEditVideoName;

    private TextView mNameSize;

    /**
     * Every tag view currently shown, in the order added and across all rows. It drives the
     * duplicate check in addTag, the count checks in onClick and the tag prefix built at publish
     * time.
     */
    private List<TextView> tagList = new ArrayList<TextView>();

    private Paint paint = new Paint();
    /**
     * Pixels still free on the row that tag_layout points to. addTag resets it to containerWidth
     * whenever it starts a new row.
     */
    private int tag_remainWidth = 0;

    /**
     * Screen width minus 20 dp, in pixels, set in bindViews. For example, a 1080 px screen at
     * density 3 gives 1080 - 60 = 1020.
     */
    int containerWidth = 0;

    /**
     * 标签的容器layout
     */
    private LinearLayout tag_layout;
    /**
     * 标签的容器的父容器
     */
    private ViewGroup viewGroup;
    /**
     * 要将每个标签view加入到容器layout中时的间距
     */
    LinearLayout.LayoutParams tvParams = null;

    /**
     * 标签水平方向的间距
     */
    final int itemMargins = 15;

    private LinearLayout caogaoBoxLayout;
    public static final String BASE_URL = "https://www.app-host.example";
    public static final String KEY_VIDEO_PATH = "key_video_path";
    /**
     * The tag view whose delete dialog is open. It is set when the tag is clicked and read when
     * the deletion is confirmed.
     */
    private TextView currentItem = null;

    public String API_COVER_TOKEN = null;
    public String API_VIDEO_TOKEN = null;
    public static final String KEY_DEFAULT_CHANNEL = "channel";
    /**
     * Null until the first publish attempt, and replaced by a new dialog on each attempt. The
     * network callback and the publish_failed branch of br check it for null before dismissing it.
     */
    private AnimatePublishDialog encodeDialog = null;
    /**
     * Cover bytes and cover file path taken from the intent; either is null when its extra is
     * absent. Both go unchanged to gotoUpload, and the path's file is deleted after a successful
     * publish.
     */
    private byte[] coverData;
    private String coverDataPath;
    Handler handler = new Handler();
    private ProgressDialog dialog;
    /**
     * Bracket the video-info request; their difference in milliseconds is sent with the success or
     * failure log entry.
     */
    private long start, end;
    public static final String COVER = "cover";
    public static final String COVERPATH = "coverPath";
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a static field of the upload library's Config before any upload starts, so it
        // applies to every use of that class in the process.
        Config.PUT_URL = "https://upload.app-host.example";
        // Registered before the layout exists; its callback touches only encodeDialog, which it
        // checks for null.
        registerNetReceiver();
        rootView = LayoutInflater.from(this)
                .inflate(R.layout.activity_publish, null);
        setContentView(rootView);


        // When a video path extra is given, the file must exist and be non-empty. Otherwise the
        // activity finishes and returns before binding views or registering br. With no extra,
        // setup continues and videoPath stays empty.
        if (getIntent() != null && getIntent().getStringExtra(KEY_VIDEO_PATH) != null) {
            videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
            File file = new File(videoPath);
            if (!file.exists() || file.length() == 0) {
                ToastUtils.showAtCenter(PublishActivity.this, "无效视频", Toast.LENGTH_SHORT);
                finish();
                return;
            }
        }
        Intent intent = getIntent();
        coverData = intent.getByteArrayExtra(COVER);
        coverDataPath = intent.getStringExtra(COVERPATH);

        bindViews();
        setListeners();

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ShareBaseActivity.SINA_APP_KEY);
        mWeiboShareAPI.registerApp();
        needAnalyze = true;


        // Receives the upload outcome broadcasts handled by br.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("publish_video");
        filter2.addAction("publish_failed");
        // Android 13 and later accept an export flag, so the receiver is marked not exported and
        // only this app's broadcasts reach it. Older versions instead require senders to hold the
        // app's own permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, filter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, filter2, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }

        // Pairs with VideoChooseActivity.exitActivity(), which jumpToAttention calls once
        // publishing succeeds.
        VideoChooseActivity.addActivity(this);

        // Passes this as the callback, so onNotchPropertyCallback sizes the notch header.
        NotchTools.getFullScreenTools().fullScreenUseStatus(this, this);
    }

    /**
     * 注册一个网络连接的变化接收器
     */
    NetWorkChangeReceiver netBroadcastReceiver;

    /**
     * On losing connectivity the receiver only closes the progress dialog; it does not stop an
     * upload already started. Any registration error is swallowed, which can leave
     * netBroadcastReceiver null, so onDestroy unregisters it inside a try.
     */
    private void registerNetReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netBroadcastReceiver = new NetWorkChangeReceiver();
            registerReceiver(netBroadcastReceiver, intentFilter);
            netBroadcastReceiver.setCallBackNet(new NetWorkChangeReceiver.CallBackNet() {

                @Override
                public void sendChange(boolean isConnect) {
                    if (!isConnect) {
                        if (encodeDialog != null && encodeDialog.isShowing()) {
                            encodeDialog.dismiss();
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so the next publish screen does not auto-add this channel as a tag in bindViews.
        ConstantS.CHANNELNAME = "";

        // br is never registered when onCreate finished early over an invalid video.
        // unregisterReceiver then throws IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(br);
        } catch (Exception e) {

        }
        try {
            unregisterReceiver(netBroadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video may have been deleted while the user was elsewhere. The rightBtn check limits
        // this to instances that reached bindViews.
        if (!StringUtil.isStringEmpty(videoPath)) {
            if (rightBtn != null) {
                if (!ViewUtil.fileIsExist(videoPath)) {
                    ToastUtils.showAtCenter(PublishActivity.this, "视频已经被删除", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds views, sets up the header, creates the first tag row and adds any preset tags. It must
     * run before setListeners, which uses the views found here.
     */
    private void bindViews() {
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        title = (TextView) findViewById(R.id.xhc_title_title);
        rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        vdesc = (EditText) findViewById(R.id.activity_publish_edittext);
        channelBtn = (TextView) findViewById(R.id.activity_publish_channel_btn);
        sinaBtn = (ImageView) findViewById(R.id.activity_publish_sina);
        wechatBtn = (ImageView) findViewById(R.id.activity_publish_wechatlint);
        qqBtn = (ImageView) findViewById(R.id.activity_publish_qqlint);
        cover = (ImageView) findViewById(R.id.activity_publish_cover);
        publish = (TextView) findViewById(R.id.activity_publish_publish_btn);
        rightBtn.setText("发布");
        rightBtn.setTextColor(getResources().getColor(R.color.xhc_red));
        rightBtn.setVisibility(View.VISIBLE);
        title.setText("视频描述");
        mEditVideoName = (EditText) findViewById(R.id.activity_publish_video_name);
        mNameSize = (TextView) findViewById(R.id.tv_namesize);
        vdesc.setTypeface(LtTextView.LT_NORMAL);
        mEditVideoName.setTypeface(LtTextView.LT_NORMAL);
        findViewById(R.id.activity_publish_add_btn).setOnClickListener(this);
        findViewById(R.id.activity_publish_get_tag).setOnClickListener(this);
//        初始化存草稿链接,图标
        findViewById(R.id.layout_caogao_box).setOnClickListener(this);

        rightBtn.setOnClickListener(this);

        // tag_layout starts as the first row inside viewGroup; addTag later replaces it with each
        // new row it creates.
        viewGroup = (ViewGroup) findViewById(R.id.ll_tag_continer);
        tag_layout = new LinearLayout(PublishActivity.this);
        tag_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));//这里必须定义宽高，不然按钮将挤在一起
        tag_layout.setOrientation(LinearLayout.HORIZONTAL);
        viewGroup.addView(tag_layout);


        containerWidth = getWindowManager().getDefaultDisplay().getWidth() - DisplayUtil.getInstance(this).dip2px(20);
        tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        /**
         * 这里设置的是标签之间水平方向的间距
         */
        tvParams.setMargins(0, 0, itemMargins, 0);

        // The first row starts fully free.
        tag_remainWidth = containerWidth;
        //    初始化频道名字
        if (getIntent() != null) {
            // A channel passed in the intent is pre-filled into the description as "#channel#"; it
            // is not added as a tag.
            String channel = getIntent().getStringExtra(KEY_DEFAULT_CHANNEL);
            if (channel != null) {
                vdesc.setText("#" + channel + "#");
            }
        }
        // A global channel name becomes the first tag when set.
        if (!StringUtil.isStringEmpty(ConstantS.CHANNELNAME)) {
            addTag(ConstantS.CHANNELNAME);
        }
    }

    private void setListeners() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        channelBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        cover.setOnClickListener(this);
        publish.setOnClickListener(this);
        // Only updates the counter label with the current name length against 25; it does not
        // limit the length itself.
        mEditVideoName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int nameLength = s.toString().length();
                mNameSize.setText("视频名称 [" + nameLength + "/25]:");
            }
        });
        // Runs after bindViews, so a name equal to ConstantS.CHANNELNAME is dropped by addTag's
        // duplicate check and appears once.
        if (!StringUtil.isStringEmpty(VideoChooseActivity.dtName)) {
            addTag(VideoChooseActivity.dtName);
        }

    }

    private void initCover() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            cover.setImageBitmap(bitmap);
            retriever.release();
        } catch (IOException e) {
        } finally {
        }
    }

    /**
     * The header's right button and the bottom publish button both start the same publish flow
     * through getUplodSite.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                getUplodSite();
                break;
            case R.id.activity_publish_channel_btn:
                // The tag count is checked here, before the channel dialog opens; addTag itself
                // does not limit the count.
                if (tagList.size() > 20) {
                    showToast("最多个5标签哦", Toast.LENGTH_LONG);
                    return;
                }
                gotoSelectChannel();
                break;
            case R.id.activity_publish_sina:
                sinaClicked();
                break;
            case R.id.activity_publish_wechatlint:
                wechatClicked();
                break;
            case R.id.activity_publish_qqlint:
                qqClicked();
                break;
            case R.id.activity_publish_cover:
                gotoSelectCover();
                break;
            case R.id.activity_publish_add_btn:
                if (tagList.size() > 20) {
                    showToast("最多20个标签哦", Toast.LENGTH_LONG);
                    return;
                }
                gotoSelectChannel();
                break;
            case R.id.activity_publish_publish_btn:
                getUplodSite();
                break;

            default:
                break;

        }

    }

    /**
     * Result 20001 forwards the returned "videopath" extra to this activity's caller and closes
     * it. Result 30001 closes it only if the current video file no longer exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20001) {
            // 把返回的视频路径继续传给上一级页面
            String path = data.getStringExtra("videopath");
            Intent intent = new Intent(this, SelectVideoCoverActivity.class);
            intent.putExtra("videopath", path);
            setResult(20001, intent);
            finish();
        } else if (resultCode == 30001) {
            if (!ViewUtil.fileIsExist(videoPath)) {
                Intent intent = new Intent(this, SelectVideoCoverActivity.class);
                setResult(30001, intent);
                finish();
            }

        }
    }

    @Override
    public void onChannelSelect(VideoTagBean channel) {
        if (channel == null)
            return;
        addTag(channel.getName());

    }

    /**
     * Builds a tag view, places it in the current row or a new row, and wires its delete dialog.
     * Tags with text equal to an existing tag are silently dropped.
     */
    private void addTag(final String text) {
        if (tagList.size() > 0) {
            for (TextView t : tagList) {
                if (text.equals(t.getText().toString())) {
                    return;
                }
            }
        }

        final TextView tvItem = (TextView) getLayoutInflater().inflate(R.layout.activity_public_video_tag_itemnew, null);
        tvItem.setText(text);
        //标签为文章标签，在文字左边有一个#号，但#号并未放入text文本中，所以paint在计算文本字符长度时要加上2倍的#号的宽度
        //#号的宽度应该为其左边和右边的drawable
        paint.setTextSize(tvItem.getTextSize());
        // The tag's width is the measured text at the view's text size plus the right compound
        // padding taken twice, standing in for the drawables on both sides.
        float tagTextWidth = tvItem.getCompoundPaddingRight() + paint.measureText(text);
        tagTextWidth += tvItem.getCompoundPaddingRight();
        float curwidth = tagTextWidth;

        // Example: with 1020 px free, a 200 px tag fits and leaves 1020 - 200 - 15 = 805. A
        // following 810 px tag fails 805 > 810, so it opens a new row and leaves 1020 - 810 - 15 =
        // 195.
        if (tag_remainWidth > curwidth) {//剩余的宽度还够添加标签
            tag_layout.addView(tvItem, tvParams);
            tagList.add(tvItem);
        } else {
            // The field now points at the new row, so later tags go there. Earlier rows are never
            // refilled, even after a deletion frees space in them.
            tag_layout = new LinearLayout(PublishActivity.this);
            tag_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tag_layout.setOrientation(LinearLayout.HORIZONTAL);
            tag_layout.addView(tvItem, tvParams);
            // 15 px of top padding separates this row from the one above; the first row has none.
            tag_layout.setPadding(0, 15, 0, 0);//设置上下行之间的间距
            tagList.add(tvItem);
            viewGroup.addView(tag_layout);
            tag_remainWidth = containerWidth;
        }

        tag_remainWidth = (int) (tag_remainWidth - tagTextWidth);
        tag_remainWidth -= itemMargins;
        //设置可删除标签
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = tvItem;
                ViewUtil.createDialogPublishDeleteTag(PublishActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentItem != null) {
                            for (int i = 0; i < viewGroup.getChildCount(); i++) {//遍历所有的行
                                ((LinearLayout) viewGroup.getChildAt(i)).removeView(currentItem);
                            }
                            tagList.remove(currentItem);
                        }
                        if (tagList.size() <= 0) {
                            findViewById(R.id.no_tag).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        // Hides the "no tag" placeholder once at least one tag exists.
        if (tagList.size() > 0) {
            findViewById(R.id.no_tag).setVisibility(View.GONE);
        }
    }

    /**
     * A new dialog is created on each open, with this activity as its selection listener.
     */
    private void gotoSelectChannel() {
        channelDialog = new SelectChannelDialog(this);
        channelDialog.setOnChannelSelectListener(this);
        channelDialog.show();
    }

    /**
     * The Sina choice toggles on its own and can be combined with either of the other two.
     */
    private void sinaClicked() {
        if (sinaBtn.isSelected()) {
            sinaClick = false;
            sinaBtn.setSelected(false);
        } else {
            sinaClick = true;
            sinaBtn.setSelected(true);
            showToast("视频上传成功后会跳转到新浪进行分享", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Selecting WeChat clears QQ, and qqClicked does the reverse, so at most one of the two is
     * selected.
     */
    private void wechatClicked() {
        if (wechatBtn.isSelected()) {
            weChatLiintClick = false;
            wechatBtn.setSelected(false);
        } else {
            weChatLiintClick = true;
            wechatBtn.setSelected(true);
            showToast("视频上传成功后会跳转到微信进行分享", Toast.LENGTH_SHORT);
        }
        if (weChatLiintClick) {
            qqLintClick = false;
            qqBtn.setSelected(false);
        }
    }

    private void qqClicked() {
        if (qqBtn.isSelected()) {
            qqLintClick = false;
            qqBtn.setSelected(false);
        } else {
            qqLintClick = true;
            qqBtn.setSelected(true);
            showToast("视频上传成功后会跳转到QQ进行分享", Toast.LENGTH_SHORT);
        }
        if (qqLintClick) {
            weChatLiintClick = false;
            wechatBtn.setSelected(false);
        }
    }

    /**
     * The cover dialog is created once and reused. Each time it opens, it is given the cover image
     * currently shown.
     */
    private void gotoSelectCover() {
        if (coverDialog == null) {
            coverDialog = new SelectVideoCoverDialog(this, videoPath);
            coverDialog.setOnCoverSelectListener(this);
        }
        coverDialog.show(cover.getDrawable());
    }

    /**
     * Only the preview image changes. The upload still sends coverData and coverDataPath from the
     * intent, not this bitmap.
     */
    @Override
    public void onCoverSelect(Bitmap cover_bitmap) {
        cover.setImageBitmap(cover_bitmap);
    }

    /**
     * 权限验证
     */
    public void getUplodSite() {

        // The callback runs only after a successful login. A user without a mobile number is sent
        // to the bind dialog instead of publishing.
        LoginDialog.checkLogin(PublishActivity.this, new LoginDialog.LoginCallback() {//登录，失败则不执行后面的代码
            @Override
            public void onLogin() {
                if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {//用户未绑定手机号码
                    ViewUtil.createBindMobileDialog2Btn(PublishActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBindMobilePop();
                        }
                    });
                } else {
                    // Both the token and the image host must be stored before the upload can start
                    // directly.
                    if (!TextUtils.isEmpty(SPUtil.getString(PublishActivity.this, "sts_token", "")) && !TextUtils.isEmpty(SPUtil.getString
                            (PublishActivity.this, "sts_img_host", ""))) {
                        String stsToken = SPUtil.getString(PublishActivity.this, "sts_token", "");
                        String stsImgHost = SPUtil.getString(PublishActivity.this, "sts_img_host", "");
                        publishClickedViaALiYun(stsToken, stsImgHost);
                    } else {
                        // Starts the config request, then re-reads the stored values after 500 ms
                        // through uplodaAliyun. If they are still empty by then, nothing happens
                        // and the user must tap publish again.
                        PushLogUtils.getConfig(PublishActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uplodaAliyun();
                            }
                        }, 500);
                    }
                }

            }
        });


    }

    BindMobilePopWindow bindMobilePopWindow;

    /**
     * Shows the mobile-binding popup at the bottom of the screen, raised by the navigation bar
     * height when the device has one. A confirmed bind continues with the same token check as
     * getUplodSite; a failed bind does nothing.
     */
    private void openBindMobilePop() {
        int distance = 0;
        if (ViewUtil.checkDeviceHasNavigationBar(PublishActivity.this)) {
            distance += ViewUtil.getBottomStatusHeight(PublishActivity.this);
        }

        bindMobilePopWindow = new BindMobilePopWindow(PublishActivity.this, new BindMobilePopWindow.needBindUserMobileListener() {
            @Override
            public void bindUserMobileSureListener() {
                bindMobilePopWindow.invokeStopAnim();

                if (!TextUtils.isEmpty(SPUtil.getString(PublishActivity.this, "sts_token", "")) && !TextUtils.isEmpty(SPUtil.getString
                        (PublishActivity.this, "sts_img_host", ""))) {
                    String stsToken = SPUtil.getString(PublishActivity.this, "sts_token", "");
                    String stsImgHost = SPUtil.getString(PublishActivity.this, "sts_img_host", "");
                    publishClickedViaALiYun(stsToken, stsImgHost);
                } else {
                    PushLogUtils.getConfig(PublishActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uplodaAliyun();
                        }
                    }, 500);
                }
            }

            @Override
            public void bindUserMobileFaileListener() {

            }
        });
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindMobilePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, distance);
    }

    /**
     * The delayed retry from getUplodSite and openBindMobilePop. It does nothing if either stored
     * value is still empty.
     */
    public void uplodaAliyun() {
        if (!TextUtils.isEmpty(SPUtil.getString(this, "sts_token", "")) && !TextUtils.isEmpty(SPUtil.getString
                (this, "sts_img_host", ""))) {
            String stsToken = SPUtil.getString(this, "sts_token", "");
            String stsImgHost = SPUtil.getString(this, "sts_img_host", "");
            publishClickedViaALiYun(stsToken, stsImgHost);
        }
    }

    /**
     * token 阿里云
     */
    private void publishClickedViaALiYun(final String token, final String imgHost) {
        // Checks run in order: hide the keyboard, require a non-blank name, cap the description at
        // 1000 characters, then require a network. The first failure shows a message and returns
        // before any dialog is created.
        HideInputWindow(this);
        if (StringUtil.isStringEmpty(mEditVideoName.getText().toString().trim())) {
            showToast("视频名称不能为空", Toast.LENGTH_SHORT);
            return;
        }
        final String title, vdescStr;
        if (vdesc.getText().toString().length() > 1000) {
            ToastUtils.showAtCenter(this, "视频描述不能超过1000个字哦", Toast.LENGTH_SHORT);
            return;
        }

        int type = Util.getNetworkType(this);
        // 0 表示无网络
        if (type == 0) {
            ToastUtils.showAtCenter(this, "网络好像有点问题哦", Toast.LENGTH_SHORT);
            return;
        }

        // The title is sent untrimmed; trimming is used only for the empty check.
        title = mEditVideoName.getText().toString();
        vdescStr = vdesc.getText().toString();
        String vdescStr2 = "";
        if (vdescStr.equals("") || vdescStr == null) {
            vdescStr2 = "太懒啦,自己看看去.";
        } else {
            vdescStr2 = vdescStr;
        }
        // Tags are wrapped in # and joined with no separator, then put before the description. For
        // example, tags "a" and "b" with description "hi" give "#a##b#hi".
        String tags = "";
        if (tagList.size() > 0) {
            for (TextView tt : tagList) {
                String t = "#" + tt.getText().toString() + "#";
                tags += t;
            }
        }
        encodeDialog = null;
        // A new progress dialog is created for each attempt, so a dismiss from an earlier attempt
        // cannot affect it.
        encodeDialog = new AnimatePublishDialog(this);
        // The progress dialog cannot be cancelled by the user. It is dismissed only by the network
        // receiver on disconnect, by a publish_failed broadcast or by requestVideoInfoViaWcs when
        // the info request ends.
        encodeDialog.setCancelable(false);
        final String finalVdescStr = tags + vdescStr2;
        // 1 表示 WiFi，其它网络需要用户确认后再上传
        if (type != 1) {
            // Off Wi-Fi, nothing is uploaded until the user confirms this dialog; cancelling it
            // leaves the unshown progress dialog behind.
            ViewUtil.createDialog2Btn(this, "提示", "您正在使用移动网络上传，确定上传？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    encodeDialog.show();
                    encodeDialog.setContent("正在上传视频...");
                    encodeDialog.setMsg(0);
                    // The progress callback only updates the dialog. Success or failure is not
                    // returned here but arrives later as a broadcast handled by br.
                    new PublishToSomeWhere(PublishActivity.this, title, finalVdescStr, imgHost, null).gotoUpload(token, coverDataPath, videoPath, coverData, new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                            // The percentage uses float division, so 2,500,000 of 10,000,000 bytes
                            // gives 0.25 * 100 = 25.
                            encodeDialog.setMsg((int) (currentSize / (float) totalSize * 100));
                        }
                    });
                }
            });
        } else {
            encodeDialog.show();
            encodeDialog.setContent("正在上传视频...");
            encodeDialog.setMsg(0);
            new PublishToSomeWhere(this, title, finalVdescStr, imgHost, null).gotoUpload(token, coverDataPath, videoPath, coverData, new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    encodeDialog.setMsg((int) (currentSize / (float) totalSize * 100));
                }
            });
        }
    }


    /**
     * Casts the context to Activity and hides the keyboard for whichever view has focus. It does
     * nothing when no view has focus.
     */
    public void HideInputWindow(Context context) {
        View v = ((Activity) context).getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据key获取上传后的视频信息
     *
     * @param key
     */
    private void requestVideoInfoViaWcs(String key) {
        // Starts the timer that the success and failure handlers stop to log the elapsed time.
        start = System.currentTimeMillis();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("key", key));
        NetWorkManager.getInstance().request("https://www.app-host.example/api2/video/get_upload_video",
                params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resoultDate) {
                        // On success the progress dialog closes, publishDone parses the returned
                        // data and navigates away, and then the elapsed time is logged.
                        encodeDialog.dismiss();
                        publishDone(resoultDate.data);

                        end = System.currentTimeMillis();
                        PushBean pushBean = new PushBean(PublishActivity.this);
                        pushBean.setType("xhc_video");
                        pushBean.setUpload_target("xhc");
                        pushBean.setStep("应用视频上传成功");
                        pushBean.setTime(String.valueOf(end - start));
                        PushLogUtils.pushXHC(pushBean.toString(), "?action=laststep_to_xhc");

                        PushLogUtils.pushXHCVideo("android:editvideo:4-2 视频上传成功", "action=editvideo");

                    }

                    @Override
                    public void onFailure(final ErrorRespBean error) {
                        // On failure the dialog closes, the server's code and message are logged,
                        // and VideoBaseActivity.needDeleteVideoFile is set to true.
                        encodeDialog.dismiss();
                        end = System.currentTimeMillis();
                        PushBean pushBean = new PushBean(PublishActivity.this);
                        pushBean.setType("xhc_video");
                        pushBean.setUpload_target("xhc");
                        pushBean.setStep("应用视频上传失败" + error.getCode() + error.getMsg());
                        pushBean.setTime(String.valueOf(end - start));
                        PushLogUtils.pushXHC(pushBean.toString(), "?action=laststep_to_xhc");

                        PushLogUtils.pushXHCVideo("android:editvideo:4-2 视频上传成功", "action=editvideo");

                        ToastUtils.showAtCenter(PublishActivity.this, "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);
                        VideoBaseActivity.needDeleteVideoFile = true;
                    }
                }
        );


    }

    public static final int ADD_TAG = 1233;

    /**
     * Expects a JSON object whose "share_info" field is itself a JSON string describing a
     * ShareEntity, and takes "id" from the same object. The entity is marked as video and stored
     * in MainActivity's static field for use after navigation.
     */
    private void publishDone(String data) {
        JSONObject jsonObject = (JSONObject) JSON.parse(data);
        String shareInfoStr = jsonObject.getString("share_info");
        String id = jsonObject.getString("id");
        final ShareEntity share = JSON.parseObject(shareInfoStr, ShareEntity.class);
        share.id = id;
        share.picOrVideo = true;
        MainActivity.shareEntity = share;
        showToast("上传成功", Toast.LENGTH_LONG);
        PublishActivity.result = true;
        jumpToAttention();

    }

    private void jumpToAttention() {
        // Called before leaving, so the activities registered through addActivity in onCreate are
        // handled together.
        VideoChooseActivity.exitActivity();
        // Deletes the temporary join, music and cover folders and the cover file. Any exception
        // stops the remaining deletions but not the navigation that follows.
        try {
            //上传完成，删除临时文件
            ViewUtil.deleteAllFile(Util.getAppJoinVideoTmpPath(PublishActivity.this));
            ViewUtil.deleteFile(new File(coverDataPath));
            ViewUtil.deleteAllFile(Util.getAppLuMusicTmpPath(PublishActivity.this));
            ViewUtil.deleteAllFile(Util.getAppVideoCoverPath(PublishActivity.this));
        } catch (Exception e) {
        }


        Intent intent = new Intent(PublishActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP hands the extras to an existing MainActivity instead of
        // stacking a new one. The index, sub_index and publishSuccess extras are read there, and
        // the title is taken from the name field before finish().
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                .FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("index", 2);
        intent.putExtra("sub_index", 1);
        intent.putExtra("publishSuccess", "publishSuccess");
        intent.putExtra("publishSuccessTitle", mEditVideoName.getText().toString());
        startActivity(intent);
        finish();
    }


    /**
     * The upload finishes out of band. When a publish_video broadcast arrives with video_key, that
     * key is used to fetch the stored video info; publish_failed closes the progress dialog.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("publish_video")) {
                // The broadcast's video_key is the key the server looks up in
                // requestVideoInfoViaWcs.
                String photoKey = intent.getStringExtra("video_key");
                requestVideoInfoViaWcs(photoKey);
            } else if (action.equals("publish_failed") && encodeDialog != null) {
                encodeDialog.dismiss();
            }
        }
    };

    /**
     * Writes the bytes to a .png in the app cache directory and returns that file. The name is the
     * first five digits of the current time in milliseconds. Write errors are only printed, so the
     * returned File may be empty or absent on disk.
     */
    public File getFile(byte[] bfile) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        String extName = String.valueOf(System.currentTimeMillis()).substring(0, 5);

        extName += ".png";
        String filePath = Util.getCachedirPath(this).getAbsolutePath();
        try {
            file = new File(filePath + File.separator + extName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream also closes fos, and closing fos a second time has no
            // effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {
        // Uses the notch property's top margin, falling back to the window's real notch height
        // when that margin is 0.
        int displayMode = notchProperty.getMarginTop();
        if (displayMode == 0) {
            displayMode = NotchTools.getFullScreenTools().getRealNotchHeight(getWindow());
        }
        // The header spacer, when the layout has one, is resized to full width and the notch
        // height so content starts below the cutout.
        View noteHeader = findViewById(R.id.notchHeaderView);
        if (noteHeader != null) {
            LinearLayout.LayoutParams originParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayMode);
            noteHeader.setLayoutParams(originParams);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Full-screen mode is re-applied each time the window regains focus, for example after a
        // dialog or popup closes.
        if (hasFocus) {
            NotchTools.getFullScreenTools().fullScreenUseStatus(this);

        }
        super.onWindowFocusChanged(hasFocus);
    }
}
