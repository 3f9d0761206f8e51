/*
 * Lets the user caption an already prepared photo, tag it, and publish it. Tapping publish starts
 * a callback chain: fetch an upload token, upload the cover file, upload the second file, then
 * POST the caption, tags and point labels with both returned image URLs. After a successful POST
 * it optionally posts to Weibo and then returns to MainActivity. Failure branches close the
 * progress HUD and re-enable the publish button, and most also show a toast and send a short
 * report to a feedback endpoint. Tag views are packed into horizontal rows by measured width, and
 * those rows are read back to build the tag list that is sent.
 */
package com.obrotia.redlips.photopicker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.chinanetcenter.wcs.android.Config;
import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.photopicker.beans.ComBean;
import com.obrotia.redlips.photopicker.beans.ImgBean;
import com.obrotia.redlips.photopicker.beans.TagBean;
import com.obrotia.redlips.photopicker.tag.LabelInfo;
import com.obrotia.redlips.photopicker.utils.BitmapUtil;
import com.obrotia.redlips.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.photopicker.utils.FileUtil;
import com.obrotia.redlips.view.progressdialog.KProgressHUD;
import com.obrotia.redlips.wxapi.AccessTokenKeeper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImageShowActivity extends BaseActivity implements View.OnClickListener, WeiboAuthListener {
    private static final String TAG = "ImageShowActivity";
    /**
     * Used both as the request code when opening SearchTagActivity and as the result code
     * onActivityResult expects back with a chosen tag.
     */
    public static final int add_tag = 1233;

    private TextView xhc_title_left_btn;
    private TextView xhc_title_right_btn;

    private ImageView iv;
    private ProgressDialog dialog;
    Bitmap bm;
    /**
     * Cover file, uploaded first; its URL becomes imgUrl and is sent as s_cover, while newFile1's
     * URL becomes imgUrl1 and is sent as s_image.
     */
    private File newFile;
    private File newFile1;

    private KProgressHUD hud;

    private EditText activity_publish_edittext;
    private ViewGroup viewGroup;
    private TextView activity_publish_add_btn;

    private ImageView activity_publish_sina;
    /**
     * labelInfos, pointFloatX, pointFloatY and styles are parallel: getUploadData reads index i of
     * each for label i, so the three arrays must be at least as long as labelInfos.
     */
    private List<LabelInfo> labelInfos;
    private float[] pointFloatX;
    private float[] pointFloatY;
    private int[] styles;

    private Intent intent;
    /**
     * Every tag view, in the order added; its size enforces the five-tag limit and decides whether
     * the no_tag placeholder is shown.
     */
    private List<TextView> list = new ArrayList<TextView>();

    /**
     * Right margin in pixels after each tag, also charged against the row's remaining width in
     * addTag.
     */
    final int itemMargins = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static endpoint read by the WCS FileUploader; it is set here, before any upload this
        // screen starts.
        Config.PUT_URL = "http://upload.example";
        setContentView(R.layout.activity_public_picker);
        initView();
    }

    private void initView() {
        Intent intent = this.getIntent();
        // Both path extras are required, because File(String) throws NullPointerException on a
        // null path.
        newFile = new File(intent.getStringExtra("new_bm"));
        newFile1 = new File(intent.getStringExtra("new_bm_1"));
        md_name = intent.getStringExtra("md_name");
        md_name1 = intent.getStringExtra("md_name1");

        xhc_title_left_btn = (TextView) findViewById(R.id.xhc_title_left_btn);
        xhc_title_left_btn.setOnClickListener(this);

        xhc_title_right_btn = (TextView) findViewById(R.id.xhc_title_right_btn);
        xhc_title_right_btn.setOnClickListener(this);

        iv = (ImageView) findViewById(R.id.iv);
        // Decoded once here; onWindowFocusChanged scales this bitmap to the ImageView each time
        // focus changes.
        bm = FileUtil.getBitmapFromFile(newFile.getAbsolutePath());

        labelInfos = (List<LabelInfo>) getIntent().getSerializableExtra("tag_views");
        // The point and style arrays are read only when labels exist; with no labels getUploadData
        // sends an empty s_property.
        if (labelInfos != null && labelInfos.size() > 0) {
            pointFloatX = getIntent().getFloatArrayExtra("tag_point_x");
            pointFloatY = getIntent().getFloatArrayExtra("tag_point_y");
            styles = getIntent().getIntArrayExtra("tag_styles");
        }

        activity_publish_edittext = (EditText) findViewById(R.id.activity_publish_edittext);
        activity_publish_edittext.requestFocus();
        // The soft keyboard is requested 500 ms later from the Timer's own thread, not right after
        // requestFocus.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        activity_publish_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(activity_publish_edittext, 0);
            }
        }, 500);
        activity_publish_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Over 140 characters, confirming the dialog cuts out the text just inserted.
                // Example: 138 characters plus 5 pasted at position 10 gives length 143, start 10,
                // count 5; removing 10..14 restores 138 characters with the cursor at 10. The
                // resulting setText fires this watcher again, but at 138 characters no dialog
                // appears.
                if (s.length() > 140) {
                    showSingleBtnDialog("使用心得不能超过140个字", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    String input = s.toString();
                                    activity_publish_edittext.setText(input.substring(0, start) + input.substring(start + count));
                                    activity_publish_edittext.setSelection(start);
                                    cancelDialog();
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        viewGroup = (ViewGroup) findViewById(R.id.ll_tag_continer);

        activity_publish_sina = (ImageView) findViewById(R.id.activity_publish_sina);
        activity_publish_sina.setOnClickListener(this);

        activity_publish_add_btn = (TextView) findViewById(R.id.activity_publish_add_btn);
        activity_publish_add_btn.setOnClickListener(this);
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Scales to the view's current size, which must be non-zero by then, since
        // createScaledBitmap rejects a width or height of zero or less.
        iv.setImageBitmap(Bitmap.createScaledBitmap(bm, iv.getWidth(), iv.getHeight(), true));
    }

    private void initData() {
        // The first tag row; addTag appends to it until a tag no longer fits and then replaces it
        // with a new row.
        tag_layout = new LinearLayout(this);
        tag_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tag_layout.setOrientation(LinearLayout.HORIZONTAL);
        viewGroup.addView(tag_layout);

        // Usable row width is the screen width minus 20 dp converted to pixels; each new row
        // starts with this much room.
        containerWidth = getWindowManager().getDefaultDisplay().getWidth() -
                DisplayUtil.getInstance(this).dip2px(20);

        tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(0, 0, itemMargins, 0);

        tag_remainWidth = containerWidth;

        // Seeds the tag list from the optional channelname extra and from
        // PhotoPickerActivity.dtName, so the screen can open with up to two tags already present.
        if (getIntent().getStringExtra("channelname") != null) {
            addTag(getIntent().getStringExtra("channelname"));
        }
        if (!TextUtils.isEmpty(PhotoPickerActivity.dtName)) {
            addTag(PhotoPickerActivity.dtName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add_tag result code carries a tag; any other result still falls through to the
        // Weibo SSO handler below.
        if (data != null && resultCode == add_tag) {
            String content = data.getStringExtra("data");
            // Content whose length by BitmapUtil.getChineseLength exceeds 20 is rejected with a
            // toast and never added.
            if (BitmapUtil.getChineseLength(content) > 20) {
                Toast.makeText(this, "标签最多10个字！", Toast.LENGTH_SHORT).show();
            } else {
                addTag(content);
            }
        }
        // Weibo SSO returns through onActivityResult, so the handler must see every result once
        // authorization has started.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back discards both prepared image files before the screen closes.
        FileUtil.deleteFile(newFile.getAbsolutePath());
        FileUtil.deleteFile(newFile1.getAbsolutePath());
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                // Publish stays disabled while the upload chain runs; only failure branches turn
                // it back on, and success finishes the screen.
                xhc_title_right_btn.setClickable(false);
                toNext(null);
                break;
            case R.id.activity_publish_sina:
                // Turning the toggle on starts Weibo authorization; turning it off only clears it.
                // getUploadData reads this selected state to decide whether to post to Weibo.
                if (activity_publish_sina.isSelected()) {
                    activity_publish_sina.setSelected(false);
                } else {
                    activity_publish_sina.setSelected(true);
                    SinaAuthorization();
                }
                break;
            case R.id.activity_publish_add_btn:
                // The count includes the initial tags from initData, so at most five tags exist at
                // once.
                if (list.size() < 5) {
                    intent = new Intent();
                    intent.setClass(this, SearchTagActivity.class);
                    startActivityForResult(intent, add_tag);
                } else {
                    Toast.makeText(this, "标签最多加5个", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestory() {
        super.onDestory();
    }

    private LinearLayout tag_layout;
    int containerWidth = 0;
    LinearLayout.LayoutParams tvParams = null;
    private int tag_remainWidth = 0;

    /**
     * Adds one tag view to the flowing rows and makes it removable by tap. Its width is estimated
     * as the measured text width plus the view's right compound padding, then compared with the
     * current row's remaining width.
     */
    private void addTag(final String text) {
        final TextView tvItem = (TextView) getLayoutInflater().inflate(R.layout.activity_public_picker_tag_item, null);
        tvItem.setText(text);
        int itemPadding = tvItem.getCompoundPaddingRight();
        Log.e("tag", "left:" + tvItem.getCompoundPaddingLeft());
        Log.e("tag", "right:" + tvItem.getCompoundPaddingRight());
        Log.e("tag", "test size:" + tvItem.getTextSize());
        paint.setTextSize(tvItem.getTextSize());
        float itemWidth = paint.measureText(text) + itemPadding;
        // Example: with a 1060 px container, a 200 px tag leaves 1060 - 200 - 15 = 845. A
        // following 900 px tag does not fit, so a fresh row starts, its remaining width resets to
        // 1060 and then drops to 145.
        if (tag_remainWidth > itemWidth) {
            tag_layout.addView(tvItem, tvParams);
            list.add(tvItem);
        } else {
            // Not enough room left in the current row: start a new one
            tag_layout = new LinearLayout(this);
            tag_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tag_layout.setOrientation(LinearLayout.HORIZONTAL);
            tag_layout.addView(tvItem, tvParams);
            list.add(tvItem);
            viewGroup.addView(tag_layout);
            tag_remainWidth = containerWidth;
        }
        // Charged after either branch, so the width left always reflects the row the tag went
        // into.
        tag_remainWidth -= itemWidth;
        tag_remainWidth -= itemMargins;

        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Remembers which tag the confirmation dialog refers to; removeTv reads it when
                // the user confirms.
                currentItem = tvItem;
                showDoubleBtnDialog("确定删除此标签?", "确定", "取消", removeTv);
            }
        });
        // Hides the empty-tags placeholder once at least one tag exists; removeTv shows it again
        // when the last tag goes.
        if (list.size() > 0){
            findViewById(R.id.no_tag).setVisibility(View.GONE);
        }
    }

    private Paint paint = new Paint();
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    cancelDialog();

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    cancelDialog();

                    finish();
                    break;
            }
            FileUtil.deleteFile(newFile.getAbsolutePath());
            FileUtil.deleteFile(newFile1.getAbsolutePath());
        }
    };


    private TextView currentItem = null;

    /**
     * Confirm-delete handler for a tag: it removes currentItem from every row and from list. Rows
     * and tag_remainWidth are left unchanged, so an emptied row stays in the container.
     */
    DialogInterface.OnClickListener removeTv = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    cancelDialog();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    cancelDialog();
                    if (currentItem != null){
                        // Each child of the container is cast to LinearLayout, so everything
                        // directly inside ll_tag_continer is expected to be a tag row.
                        for (int i = 0; i < viewGroup.getChildCount(); i++) {
                            View view = viewGroup.getChildAt(i);
                            ((LinearLayout)view).removeView(currentItem);
                        }
                        list.remove(currentItem);
                    }
                    if (list.size() <= 0){
                        findViewById(R.id.no_tag).setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Starts Weibo single sign-on with this activity as the listener; the result arrives through
     * onActivityResult and then onComplete, onWeiboException or onCancel.
     */
    private void SinaAuthorization() {
        mAuthInfo = new AuthInfo(ImageShowActivity.this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(ImageShowActivity.this, mAuthInfo);
        mSsoHandler.authorize(ImageShowActivity.this);
    }

    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    @Override
    public void onComplete(Bundle bundle) {
        // 从 Bundle 中解析 Token
        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
        // A valid token is stored through AccessTokenKeeper; SinaShare later reads it back from
        // there when posting.
        if (mAccessToken.isSessionValid()) {
            System.out.println(">>>share sina:<<");
            AccessTokenKeeper.writeAccessToken(ImageShowActivity.this, mAccessToken);
        } else {
            Toast.makeText(ImageShowActivity.this, "授权失败，请联系客服!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Toast.makeText(ImageShowActivity.this, "授权失败，请联系客服!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(ImageShowActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
    }

    String imgUrl = "";
    String imgUrl1 = "";

    /**
     * Posts a status with the user's nick, the share link and the cover image URL through WebApi
     * on a background AsyncTask. Success goes on to jumpToAttention, failure shows a toast, and
     * either way the screen finishes.
     */
    public void SinaShare(String share_url) {
        String shareStr = "@示例应用\n\"" + BaseApplication.getApplation().getmUser().getNick() + "\"\n在示例应用上发表的图文\n->" + share_url;
        // Long text is cut so that the link survives. Example: with a 30-character link, sub2
        // keeps the first 140 - (30 + 4) = 106 characters, and 106 + 4 for "... " + 30 = 140.
        if (shareStr.length() > 140) {
            String sub1 = shareStr.substring(shareStr.indexOf(share_url), shareStr.length());
            String sub2 = shareStr.substring(0, 140 - (sub1.length() + 4));
            shareStr = sub2 + "... " + sub1;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("access_token", AccessTokenKeeper.readAccessToken(ImageShowActivity.this).getToken());
        map.put("status", shareStr);
        // Only the cover image URL (imgUrl) goes to Weibo, not imgUrl1.
        map.put("url", imgUrl);
        new AsyncTask<String, Void, WeiboSatusesBean>() {
            @Override
            protected WeiboSatusesBean doInBackground(String... params) {
                return WebApi.getWeiboStatusesAdd(map);
            }

            @Override
            protected void onPostExecute(WeiboSatusesBean result) {
                MLog.wtfJu("weibo----share:" + JsonUtils.convertObjectToJson(result));
                if (result != null && TextUtils.isEmpty(result.getError_code())) {
                    ImageShowActivity.this.jumpToAttention();
                } else {
                    Toast.makeText(ImageShowActivity.this, "微博分享失败！", Toast.LENGTH_SHORT).show();
                }
                ImageShowActivity.this.finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    /**
     * 发布晒单：
     * 上传到网宿
     * 得到图片url
     * 再提交到服务器
     */
    private void toNext(View view) {
        // A HUD is created only when none exists; dismissDialogHud nulls the field, so every retry
        // after a failure gets a new HUD.
        if (hud == null) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                    .setLabel("上传中");
            hud.setMaxProgress(100);
            hud.show();
        }
        getToken();
    }

    private void simulateProgressUpdate() {
        hud.setMaxProgress(100);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            int currentProgress = 0;

            @Override
            public void run() {
                currentProgress++;
                hud.setProgress(currentProgress);
                if (currentProgress == 80) {
                    hud.setLabel("Almost finish...");
                }
                if (currentProgress < 100) {
                    handler.postDelayed(this, 50);
                }
            }
        }, 100);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Nulls the field after dismissing, which lets toNext build a new HUD on the next publish.
     */
    private void dismissDialogHud() {
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
    }

    /**
     * Request parameters shared by getToken and getUploadData, each of which clears it first;
     * failure handlers build their own local lists instead.
     */
    private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    private void getToken() {
        params.clear();
        // First step of publishing: a GET for an upload token whose data field is parsed as JSON
        // and its "token" passed to uploadFile.
        NetWorkManager.getInstance().request("https://api.example/sharebuy/upload_pic_token_wangsu", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                System.out.println(">>>晒单getToken>suc");
                // The upload starts only when the token response has data; without, the HUD closes
                // and publishing can be tapped again.
                if (!TextUtils.isEmpty(resp.data)) {
                    JSONObject obj = JSONObject.parseObject(resp.data);
                    uploadFile(obj.getString("token"));
                } else {
                    dismissDialogHud();
                    xhc_title_right_btn.setClickable(true);
                    Toast.makeText(ImageShowActivity.this, "晒单发布失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Log.d("weppp", resp.getMsg().toString());
                System.out.println(">>>晒单token>error>>resp:" + resp.getMsg());
                dismissDialogHud();
                xhc_title_right_btn.setClickable(true);
                Toast.makeText(ImageShowActivity.this, "晒单发布失败", Toast.LENGTH_SHORT).show();
                // This local list shadows the shared params field, so the feedback report leaves
                // the publish parameters alone.
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("question", "获取token失败"));
                NetWorkManager.getInstance().request("http://feedback.example/recorder/Questionnaire", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {

                    }
                });
            }
        });
    }

    /**
     * Uploads the cover file with the token. On HTTP 200 it stores the returned "url" as imgUrl
     * and chains to uploadFile1 with the same token.
     */
    private void uploadFile(String token) {
        FileUploader.upload(this, token, newFile.getAbsolutePath(), null, new FileUploaderListener() {
            @Override
            public void onSuccess(int status, org.json.JSONObject responseJson) {
                System.out.println(">>>晒单uploadFile>suc>>resp:" + responseJson.toString());
                // Status 200 continues the chain; 406 skips straight to the final POST using URLs
                // built from the md_name extras; any other status aborts.
                if (200 == status) {
                    try {
                        imgUrl = responseJson.getString("url");
                        uploadFile1(token);
                    } catch (Exception e) {
                        dismissDialogHud();
                        xhc_title_right_btn.setClickable(true);
                    }
                } else if (406 == status) {
                    dismissDialogHud();
                    imgUrl = "http://img.example/" + md_name;
                    imgUrl1 = "http://img.example/" + md_name1;
                    getUploadData();
                } else {
                    dismissDialogHud();
                    xhc_title_right_btn.setClickable(true);
                    Toast.makeText(ImageShowActivity.this, "晒单发布失败1", Toast.LENGTH_SHORT).show();
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("question", "上传---封面图---到网宿服务器失败" + responseJson.toString()));
                    NetWorkManager.getInstance().request("http://feedback.example/recorder/Questionnaire", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {

                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {

                        }
                    });
                }
            }

            @Override
            public void onProgress(int uploadSize, int totalSize) {
            }

            @Override
            public void onFailure(OperationMessage oe) {
                if (406 == oe.getStatus()) {
                    dismissDialogHud();
                    imgUrl = "http://img.example/" + md_name;
                    imgUrl1 = "http://img.example/" + md_name1;
                    getUploadData();
                } else {
                    dismissDialogHud();
                    Toast.makeText(ImageShowActivity.this, "晒单发布失败", Toast.LENGTH_SHORT).show();
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("question", "上传-----到网宿服务器失败" + oe.getStatus()));
                    NetWorkManager.getInstance().request("http://feedback.example/recorder/Questionnaire", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {

                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {

                        }
                    });
                }
                // Runs after both branches, so the publish button is re-enabled even when the 406
                // path goes on to getUploadData.
                xhc_title_right_btn.setClickable(true);
            }
        });
    }

    private String md_name = "";
    private String md_name1 = "";

    /**
     * Uploads the second file with the same token. On 200 or 406 it fills imgUrl1 and calls
     * getUploadData; otherwise it aborts and reports.
     */
    private void uploadFile1(String token) {
        FileUploader.upload(this, token, newFile1.getAbsolutePath(), null, new FileUploaderListener() {
            @Override
            public void onSuccess(int status, org.json.JSONObject responseJson) {
                if (200 == status) {
                    try {
                        imgUrl1 = responseJson.getString("url");
                        getUploadData();
                    } catch (Exception e) {
                        dismissDialogHud();
                        xhc_title_right_btn.setClickable(true);
                    }
                } else if (406 == status) {
                    dismissDialogHud();
                    imgUrl1 = "http://img.example/" + md_name1;
                    getUploadData();
                } else {
                    dismissDialogHud();
                    xhc_title_right_btn.setClickable(true);
                    Toast.makeText(ImageShowActivity.this, "晒单发布失败", Toast.LENGTH_SHORT).show();
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("question", "上传---原图---到网宿服务器失败" + responseJson));
                    NetWorkManager.getInstance().request("http://feedback.example/recorder/Questionnaire", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {

                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {

                        }
                    });
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Integer percentage, multiplied before dividing so it is not truncated to 0.
                // Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = bytesWritten * 100 / totalSize;
                Logger.d("wepp", progress + "");
                hud.setProgress(progress);
            }

            @Override
            public void onFailure(OperationMessage oe) {
                if (406 == oe.getStatus()) {
                    dismissDialogHud();
                    imgUrl1 = "http://img.example/" + md_name1;
                    getUploadData();
                } else {
                    dismissDialogHud();
                    xhc_title_right_btn.setClickable(true);
                    Toast.makeText(ImageShowActivity.this, "晒单发布失败", Toast.LENGTH_SHORT).show();
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("question", "上传---原图---到网宿服务器失败" + oe.getStatus()));
                    NetWorkManager.getInstance().request("http://feedback.example/recorder/Questionnaire", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {

                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Final step: builds a ComBean from both image URLs, the caption, the point labels and the tag
     * texts, then POSTs its toString() as the "content" parameter.
     */
    private void getUploadData() {
        params.clear();
        ComBean comBean = new ComBean();
        comBean.setS_image(imgUrl1);
        comBean.setS_cover(imgUrl);
        comBean.setS_desc(activity_publish_edittext.getText().toString());

        ArrayList<ImgBean> s_property = new ArrayList<>();
        if (labelInfos != null && labelInfos.size() > 0) {
            // One ImgBean per label, taking style and position from the parallel arrays at the
            // same index.
            for (int i = 0; i < labelInfos.size(); i++) {
                ImgBean cbImgBean = new ImgBean();
                cbImgBean.setStyle(styles[i]);
                cbImgBean.setGoods(labelInfos.get(i).title1Text);
                cbImgBean.setBrand(labelInfos.get(i).title2Text);
                // Price and ptype 0 are set only when the label has a third text; otherwise both
                // stay at ImgBean's defaults.
                if (!TextUtils.isEmpty(labelInfos.get(i).title3Text)) {
                    cbImgBean.setPrice(labelInfos.get(i).title3Text);
                    cbImgBean.setPtype(0);
                }
                cbImgBean.setPx(pointFloatX[i]);
                cbImgBean.setPy(pointFloatY[i]);
                s_property.add(cbImgBean);
            }
        }
        comBean.setS_property(s_property);

        List<TagBean> s_tags = new ArrayList<>();

        LinearLayout view;
        TagBean tb;
        // Tags are collected from the views on screen, row by row and left to right, so removed
        // tags are already gone and the order matches the display.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            view = (LinearLayout) viewGroup.getChildAt(i);
            for (int j = 0; j < view.getChildCount(); j++) {
                TextView textView = (TextView) view.getChildAt(j);
                tb = new TagBean();
                tb.setSt_name(textView.getText().toString());
                s_tags.add(tb);
            }
        }

        comBean.setS_tags(s_tags);

        params.add(new BasicNameValuePair("content", comBean.toString()));

        NetWorkManager.getInstance().request("https://api.example/sharebuy", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                System.out.println(">>>晒单token>suc>>resp:" + resp.data);
                dismissDialogHud();
                // Non-empty data counts as success and is parsed for the post's "url"; empty data
                // is handled as a failure.
                if (!TextUtils.isEmpty(resp.data)) {

                    JSONObject jsonObject = (JSONObject) JSONObject.parse(resp.data);
                    // The Weibo toggle decides the ending: SinaShare finishes the screen itself,
                    // while jumpToAttention navigates directly.
                    if (activity_publish_sina.isSelected()) {
                        SinaShare(jsonObject.getString("url"));
                    } else {
                        jumpToAttention();
                    }
                } else {
                    dismissDialogHud();
                    xhc_title_right_btn.setClickable(true);
                    Toast.makeText(ImageShowActivity.this, "晒单发布失败", Toast.LENGTH_SHORT).show();
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("question", "上传到示例应用服务器失败"));
                    NetWorkManager.getInstance().request("http://feedback.example/recorder/Questionnaire", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {

                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                dismissDialogHud();
                xhc_title_right_btn.setClickable(true);
                Toast.makeText(ImageShowActivity.this, "发布晒单失败", Toast.LENGTH_SHORT).show();
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("question", "上传到示例应用服务器失败"));
                NetWorkManager.getInstance().request("http://feedback.example/recorder/Questionnaire", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {

                    }
                });
            }
        });
    }

    /**
     * Ends the flow: calls PhotoPickerActivity.exitActivity, opens MainActivity with index 0 and
     * sub_index 1, shows a success toast and finishes this screen.
     */
    final void jumpToAttention() {
        PhotoPickerActivity.exitActivity();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity, and SINGLE_TOP hands it
        // this intent instead of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("index", 0);
        intent.putExtra("sub_index", 1);
        startActivity(intent);
        Toast.makeText(ImageShowActivity.this, "晒单发布成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
