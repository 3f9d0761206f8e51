/*
 * Screen where the user finishes a photo post: it shows the cover picture, collects a caption and
 * a wrapped list of tags, and then uploads two image files one after the other before posting
 * everything to the server. Tapping the title's right button shows a progress dialog and uploads
 * the cover file. The publish_sharebuy broadcast carries that file's key and starts the second
 * upload, and the publish_sharebuy1 broadcast carries the second key and triggers the final POST.
 * The two image URLs, the progress dialog and the timing fields are shared across these callbacks,
 * so the steps only work in that order. Success jumps to the main screen; each failure path turns
 * the publish button back on.
 */
package com.obrotia.redlips.activity.photopicker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.chinanetcenter.wcs.android.Config;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.photopicker.beans.ComBean;
import com.obrotia.redlips.activity.photopicker.beans.ImgBean;
import com.obrotia.redlips.activity.photopicker.beans.TagBean;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.activity.photopicker.utils.BitmapUtil;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.widget.PublishToSomeWhere;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PushBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.animatedialog.AnimatePublishDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 图片上传
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

    public static final String BASE_URL = "https://www.photoshare.example";
    /**
     * Cover image file from the new_bm extra; it is uploaded first, and pressing back deletes it.
     */
    private File newFile;
    /**
     * Second image file from the new_bm_1 extra; it is uploaded only after the cover's key
     * arrives, and pressing back deletes it.
     */
    private File newFile1;
    private ImageView ivShareOrder;// 晒单
    private EditText activity_publish_edittext;// 文字
    private TextView activity_publish_add_btn;// 标签
    private LinearLayout tag_layout;
    private ViewGroup viewGroup;
    /**
     * Tag views in the order they were added. It drives the 20-tag limit, the duplicate check and
     * whether the no_tag hint shows.
     */
    private List<TextView> list = new ArrayList<TextView>();
    /**
     * Right margin in pixels given to each tag view; addTag also subtracts it from the row's
     * remaining width.
     */
    final int itemMargins = 15;
    private TextView xhc_title_left_btn, xhc_title_right_btn;
    Bitmap bm;
    private ImageView activity_publish_sina;
    /**
     * Tag marker positions. Like styles, these are read only when labelInfos has entries, and
     * getUploadData indexes them in step with labelInfos.
     */
    private float[] pointFloatX, pointFloatY;
    private int[] styles;
    /**
     * Form parameters for the final POST; getUploadData clears it first, so a retry does not
     * resend old pairs.
     */
    private ArrayList<NameValuePair> params = new ArrayList<>();
    private AnimatePublishDialog encodeDialog = null;
    private ProgressDialog dialog;
    /**
     * Timestamps in milliseconds; end minus start is the elapsed time sent in the push log.
     */
    private long start;
    private long end;
    private Intent intent;
    private List<LabelInfo> labelInfos;
    private String cover;
    private String img_host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the upload library's static PUT URL before any upload can start from this screen.
        Config.PUT_URL = "https://i.photoshare.example";
        setContentView(R.layout.activity_public_picker);
        // The first receiver handles the cover upload's result and any upload failure; the second
        // receiver, registered on its own filter, handles the second image's result.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("publish_sharebuy");
        intentFilter.addAction("publish_failed");
        // With the app's signature permission only this app's broadcasts reach the two receivers.
        registerReceiver(br, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("publish_sharebuy1");
        registerReceiver(br1, intentFilter1, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        initView();
    }


    private void initView() {
        // Both path extras must be present, since each is wrapped in a File at once and later
        // deleted by path.
        newFile = new File(getIntent().getStringExtra("new_bm"));
        newFile1 = new File(getIntent().getStringExtra("new_bm_1"));
        md_name = getIntent().getStringExtra("md_name");
        md_name1 = getIntent().getStringExtra("md_name1");
        // The upload's token URL and the host of the uploaded pictures, as the config stored them.
        cover = SPUtil.getString(this, "sts_token", "");
        img_host = SPUtil.getString(this, "sts_img_host", "");
        xhc_title_left_btn = (TextView) findViewById(R.id.xhc_title_left_btn);
        xhc_title_left_btn.setOnClickListener(this);
        xhc_title_right_btn = (TextView) findViewById(R.id.xhc_title_right_btn);
        xhc_title_right_btn.setOnClickListener(this);
        ivShareOrder = (ImageView) findViewById(R.id.iv_share_order);
        bm = FileUtil.getBitmapFromFile(newFile.getAbsolutePath());

        // Optional list of labels placed on the picture; the coordinate and style arrays are
        // fetched only when it has entries.
        labelInfos = (List<LabelInfo>) getIntent().getSerializableExtra("tag_views");
        if (labelInfos != null && labelInfos.size() > 0) {
            pointFloatX = getIntent().getFloatArrayExtra("tag_point_x");
            pointFloatY = getIntent().getFloatArrayExtra("tag_point_y");
            styles = getIntent().getIntArrayExtra("tag_styles");
        }
        activity_publish_edittext = (EditText) findViewById(R.id.activity_publish_edittext);
        activity_publish_edittext.requestFocus();
        // 延时弹出软键盘
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity_publish_edittext
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(activity_publish_edittext, 0);
            }
        }, 500);

        activity_publish_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, int before,
                                      final int count) {
                // Past 1024 characters, a one-button dialog is shown. Confirming removes the count
                // characters just inserted at start and puts the cursor back at start. Example:
                // 1020 characters plus a 10-character paste at position 1020 gives 1030; cutting
                // 1020 to 1030 leaves 1020 characters with the cursor at 1020.
                if (s.length() > 1024) {
                    showSingleBtnDialog("使用心得不能超过1024个字", "我知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        String use_exp = s.toString();
                                        String use_1 = use_exp.substring(0, start);
                                        String use_2 = use_exp.substring(start + count);
                                        activity_publish_edittext.setText(use_1 + use_2);
                                        activity_publish_edittext.setSelection(start);
                                        cancelDialog();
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
        // Container holding one horizontal LinearLayout per row of tags; addTag appends rows to it
        // when a tag doesn't fit.
        viewGroup = (ViewGroup) findViewById(R.id.ll_tag_continer);
        activity_publish_sina = (ImageView) findViewById(R.id.activity_publish_sina);
        activity_publish_sina.setOnClickListener(this);
        activity_publish_add_btn = (TextView) findViewById(R.id.activity_publish_add_btn);
        activity_publish_add_btn.setOnClickListener(this);

        initData();
    }

    /**
     * The image view's size is only known once it is laid out, so the bitmap is scaled to the
     * view's width and height here rather than in onCreate. This runs again on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 设置晒单图片
        ivShareOrder.setImageBitmap(Bitmap.createScaledBitmap(bm, ivShareOrder.getWidth(),
                ivShareOrder.getHeight(), true));
    }

    /**
     * Builds the first tag row and the width budget, then adds the channel name, each label's
     * first and second title, and PhotoPickerActivity.dtName as tags, in that order. Empty strings
     * are skipped.
     */
    private void initData() {
        tag_layout = new LinearLayout(this);
        tag_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        tag_layout.setOrientation(LinearLayout.HORIZONTAL);
        viewGroup.addView(tag_layout);

        // Usable row width is the screen width less 20dp converted to pixels. For example, a 1080
        // px screen with dip2px(20) returning 60 gives 1020.
        containerWidth = this.getWindowManager().getDefaultDisplay().getWidth()
                - DisplayUtil.getInstance(this).dip2px(20);
        tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(0, 0, itemMargins, 0);

        tag_remainWidth = containerWidth;

        // 频道
        if (!StringUtil.isStringEmpty(getIntent().getStringExtra("channelname"))) {
            addTag(getIntent().getStringExtra("channelname"));
        }

        // 标签
        for (int i = 0; i < labelInfos.size(); i++) {
            if (!StringUtil.isStringEmpty(labelInfos.get(i).title1Text)) {
                addTag(labelInfos.get(i).title1Text);
            }

            if (!StringUtil.isStringEmpty(labelInfos.get(i).title2Text)) {
                addTag(labelInfos.get(i).title2Text);
            }
        }

        if (!TextUtils.isEmpty(PhotoPickerActivity.dtName)) {
            addTag(PhotoPickerActivity.dtName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1233 is the request code that onClick passes to SearchTagActivity; here it is checked
        // against the result code. A tag longer than 40, as BitmapUtil.getChineseLength measures
        // it, is refused with a toast.
        if (data != null && resultCode == 1233) {
            String result = data.getStringExtra("data");
            if (BitmapUtil.getChineseLength(result) > 40) {
                ToastUtils.showAtCenter(this, "标签最多20个字！", Toast.LENGTH_SHORT);
            } else
                addTag(result);
        }
    }

    /**
     * Leaving with back deletes both temporary image files before the activity closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FileUtil.deleteFile(newFile.getAbsolutePath());
        FileUtil.deleteFile(newFile1.getAbsolutePath());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_publish_add_btn:
                // The picker opens only while fewer than 20 tags exist; its answer comes back in
                // onActivityResult.
                if (list.size() < 20) {
                    intent = new Intent();
                    intent.setClass(this, SearchTagActivity.class);
                    startActivityForResult(intent, 1233);
                } else {
                    showToast("标签最多加20个", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.activity_publish_sina:
                // The selected state works as a checkbox, and getUploadData reads it after a
                // successful post.
                if (activity_publish_sina.isSelected()) {
                    activity_publish_sina.setSelected(false);
                } else {
                    activity_publish_sina.setSelected(true);
                }
                break;
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                // Disabling the button stops a second tap from starting a second upload chain;
                // failure paths re-enable it.
                xhc_title_right_btn.setClickable(false);
                toNext();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate and must be unregistered here; the progress
        // dialog is also dismissed so the closing window isn't left holding it.
        unregisterReceiver(br);
        unregisterReceiver(br1);
        dismissDialog();
        dismissDialogHud();
    }

    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {// 确定
                cancelDialog();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {// 取消
                cancelDialog();
                finish();
            }
            FileUtil.deleteFile(newFile.getAbsolutePath());
            FileUtil.deleteFile(newFile1.getAbsolutePath());
        }
    };

    /* 标签操作 */
    private int tag_remainWidth;
    /**
     * Reused only to measure tag text at the tag view's text size.
     */
    private Paint paint = new Paint();
    private int containerWidth = 0;
    LinearLayout.LayoutParams tvParams = null;

    /**
     * 添加tag（确保不重复）
     */
    private void addTag(final String tagName) {
        final TextView tvItem = (TextView) getLayoutInflater().inflate(
                R.layout.activity_public_picker_tag_item, null);
        tvItem.setText(tagName);
        int leftPadding = tvItem.getCompoundPaddingRight();
        Log.e("tag", "left:" + tvItem.getCompoundPaddingLeft());
        Log.e("tag", "right:" + tvItem.getCompoundPaddingRight());
        Log.e("tag", "test size:" + tvItem.getTextSize());
        paint.setTextSize(tvItem.getTextSize());
        float reduceWidth = paint.measureText(tagName) + leftPadding;

        if (tag_remainWidth > reduceWidth) {
            tag_layout.addView(tvItem, tvParams);
            list.add(tvItem);
            // The new view is appended first. Then every earlier tag is compared with it, and the
            // new one is taken out again if the same text already exists.
            for (int i = 0; i < list.size() - 1; i++) {
                if (list.get(i).getText().toString().equals(tagName)) {
                    tag_layout.removeView(list.get(list.size() - 1));
                    list.remove(list.get(list.size() - 1));
                    break;
                }
            }
        } else {
            tag_layout = new LinearLayout(this);
            tag_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            tag_layout.setOrientation(LinearLayout.HORIZONTAL);
            tag_layout.addView(tvItem, tvParams);
            list.add(tvItem);
            for (int i = 0; i < list.size() - 1; i++) {
                if (list.get(i).getText().toString().equals(tagName)) {
                    tag_layout.removeView(list.get(list.size() - 1));
                    list.remove(list.get(list.size() - 1));
                    break;
                }
            }
            viewGroup.addView(tag_layout);
            tag_remainWidth = containerWidth;
        }
        tag_remainWidth -= reduceWidth;
        tag_remainWidth -= itemMargins;
        // Tapping a tag remembers it in currentItem and asks for confirmation; removeTv performs
        // the removal.
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = tvItem;
                showDoubleBtnDialog("确定删除此标签?", "确定", "取消", removeTv);
            }
        });
        if (list.size() > 0) {
            findViewById(R.id.no_tag).setVisibility(View.GONE);
        }
    }

    /**
     * Tag chosen for deletion by the last tap; removeTv reads it.
     */
    private TextView currentItem = null;
    DialogInterface.OnClickListener removeTv = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {// 确定
                cancelDialog();
                if (currentItem != null) {
                    // Which row holds the tag isn't tracked, so removal is tried on every row.
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        LinearLayout container = (LinearLayout) viewGroup.getChildAt(i);
                        container.removeView(currentItem);
                    }
                    list.remove(currentItem);
                }
                // With no tags left, the no_tag placeholder is shown again.
                if (list.size() <= 0) {
                    findViewById(R.id.no_tag).setVisibility(View.VISIBLE);
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {// 取消
                cancelDialog();
            }
        }
    };

    /**
     * 点击下一步，显示上传进度框
     */
    private void toNext() {
        // The dialog is reused if present and created otherwise, since dismissDialogHud sets it to
        // null. It can't be cancelled, so the user can't back out mid-upload.
        if (encodeDialog == null) {
            encodeDialog = new AnimatePublishDialog(this);
            encodeDialog.setCancelable(false);
            encodeDialog.setContent("正在上传图片...");
            encodeDialog.setMsg(0);
        }
        if (!encodeDialog.isShowing())
            encodeDialog.show();
        startUpload();
    }

    String imgUrl = "";
    String imgUrl1 = "";
    private String md_name = "";
    private String md_name1 = "";

    private void startUpload() {
        // start is taken here to time the upload and is taken again in getUploadData before the
        // POST.
        start = System.currentTimeMillis();
        // The cover picture goes first; its key comes back in the publish_sharebuy broadcast.
        new PublishToSomeWhere(ImageShowActivity.this, null, null, null, null)
                .gotoUpload(cover, newFile.getAbsolutePath(), null, null, new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        // Converts bytes sent into a whole percentage. Example: 512 of 2048 bytes
                        // gives 0.25 times 100, so 25.
                        encodeDialog.setMsg((int) (((float) currentSize / totalSize) * 100));
                    }
                });
    }

    /**
     * Final step, reached only from br1 after both uploads. The cover file's URL (imgUrl) becomes
     * the cover, the second file's URL (imgUrl1) becomes the image, and the caption, the label
     * properties and the tags are added. All of it is sent as one content field.
     */
    private void getUploadData() {
        start = System.currentTimeMillis();
        encodeDialog.dismiss();
        params.clear();
        final ComBean comBean = new ComBean();
        comBean.setS_image(imgUrl1);
        comBean.setS_cover(imgUrl);

        comBean.setS_desc(activity_publish_edittext.getText().toString());
        ArrayList<ImgBean> property = new ArrayList<>();
        // Label i uses styles[i], pointFloatX[i] and pointFloatY[i], so those arrays need at least
        // as many entries as labelInfos. Price and ptype 0 are set only when the third title is
        // non-empty.
        if (labelInfos != null && labelInfos.size() > 0) {
            for (int i = 0; i < labelInfos.size(); i++) {
                ImgBean imgbean = new ImgBean();
                imgbean.setStyle(styles[i]);
                imgbean.setGoods(labelInfos.get(i).title1Text);// 款式
                imgbean.setBrand(labelInfos.get(i).title2Text);// 品牌
                if (!TextUtils.isEmpty(labelInfos.get(i).title3Text)) {
                    imgbean.setPrice(labelInfos.get(i).title3Text);// 价格
                    imgbean.setPtype(0);
                }
                imgbean.setPx(pointFloatX[i]);
                imgbean.setPy(pointFloatY[i]);
                property.add(imgbean);
            }
        }
        comBean.setS_property(property);

        List<TagBean> tagName = new ArrayList<>();
        // Tags are read back from the rows on screen rather than from list, so they are sent in
        // display order, row by row.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            LinearLayout container = (LinearLayout) viewGroup.getChildAt(i);
            for (int j = 0; j < container.getChildCount(); j++) {
                TextView childAt = (TextView) container.getChildAt(j);
                TagBean t = new TagBean();
                t.setSt_name(childAt.getText().toString());
                tagName.add(t);
            }
        }
        comBean.setS_tags(tagName);

        params.add(new BasicNameValuePair("content", comBean.toString()));
        NetWorkManager.getInstance().request("https://napi.photoshare.example/sharebuy", params,
                HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        // The push log records the POST's elapsed milliseconds, measured from the
                        // start set at the top of this method.
                        end = System.currentTimeMillis();
                        PushBean pushBean = new PushBean(ImageShowActivity.this);
                        pushBean.setType("xhc_video");
                        pushBean.setStep("小红唇晒单图片上传成功");
                        pushBean.setUpload_target("xhc");
                        pushBean.setTime(String.valueOf(end - start));
                        PushLogUtils.pushXHC(pushBean.toString(),
                                "?action=laststep_to_xhc");
                        System.out.println(">>>晒单token>suc>>resp:" + bean.data);
                        dismissDialogHud();
                        // A non-empty data string counts as success and is parsed as JSON. If the
                        // selected toggle is on, its url field is stored in comBean.link and the
                        // screen finishes; jumpToAttention runs in either case.
                        if (!TextUtils.isEmpty(bean.data)) {
                            JSONObject jsonObj = (JSONObject) JSON.parse(bean.data);
                            if (activity_publish_sina.isSelected()) {
                                comBean.link = jsonObj.getString("url");
                                PhotoPickerActivity.exitActivity();
                                finish();
                            }
                            jumpToAttention();
                        } else {
                            dismissDialogHud();
                            xhc_title_right_btn.setClickable(true);
                            ToastUtils.showAtCenter(ImageShowActivity.this, "晒单发布失败", Toast.LENGTH_SHORT);
                            // 向服务器发送统计
                            ArrayList<NameValuePair> list = new ArrayList<>();
                            list.add(new BasicNameValuePair("question", "上传到小红唇服务器失败"));
                            NetWorkManager.getInstance()
                                    .request("https://view.photoshare.example/recorder/Questionnaire", list,
                                            HttpRequest.HttpMethod.POST,
                                            new NetWorkManager.OnRequestListener() {
                                                @Override
                                                public void onSuccess(SuccessRespBean bean) {

                                                }

                                                @Override
                                                public void onFailure(ErrorRespBean error) {

                                                }
                                            });
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean error) {
                        end = System.currentTimeMillis();
                        PushBean pushBean = new PushBean(ImageShowActivity.this);
                        pushBean.setType("xhc_video");
                        pushBean.setUpload_target("xhc");
                        pushBean.setStep("小红唇晒单图片上传失败" + error.getCode() + error.getMsg());
                        pushBean.setTime(String.valueOf(end - start));
                        PushLogUtils.pushXHC(pushBean.toString(),
                                "?action=laststep_to_xhc");
                        dismissDialogHud();
                        xhc_title_right_btn.setClickable(true);
                        ToastUtils.showAtCenter(ImageShowActivity.this, "发布晒单失败", Toast.LENGTH_SHORT);
                    }
                });

    }

    /**
     * Closes the picker flow and brings MainActivity to the front. CLEAR_TOP removes the
     * activities above it, and SINGLE_TOP reuses the existing instance. The index and sub_index
     * extras, both 1, are passed for MainActivity to read.
     */
    private void jumpToAttention() {
        PhotoPickerActivity.exitActivity();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index", 1);
        intent.putExtra("sub_index", 1);
        startActivity(intent);
        ToastUtils.showAtCenter(this, "晒单发布成功", Toast.LENGTH_SHORT);
        finish();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Setting the field to null makes toNext or br build a fresh dialog the next time one is
     * needed.
     */
    private void dismissDialogHud() {
        if (encodeDialog != null) {
            encodeDialog.dismiss();
            encodeDialog = null;
        }
    }

    @SuppressLint("NewApi")
	private BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("publish_sharebuy")) {
                // The cover's public URL is img_host followed by the returned key. The dialog is
                // recreated if it was cleared, and then the second file is uploaded. This call
                // differs from startUpload by the path and the fifth argument.
                imgUrl = img_host + intent.getStringExtra("sharebuy_key");
                if (encodeDialog == null) {
                    encodeDialog = new AnimatePublishDialog(ImageShowActivity.this);
                    encodeDialog.setCancelable(false);
                    encodeDialog.setContent("正在上传图片...");
                    encodeDialog.setMsg(0);
                }
                if (!encodeDialog.isShowing())
                    encodeDialog.show();
                new PublishToSomeWhere(ImageShowActivity.this, null, null, null, "flag")
                        .gotoUpload(cover, newFile1.getAbsolutePath(), null, null, new OSSProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                                // Progress for the second file reuses the same dialog and the same
                                // percentage formula as the first.
                                encodeDialog.setMsg((int) (((float) currentSize / totalSize) * 100));
                            }
                        });
            } else if (action.equals("publish_failed")) {
                // An upload failed (PublishToSomeWhere showed why): publishing can be tapped again.
                dismissDialogHud();
                xhc_title_right_btn.setClickable(true);
            }
        }
    };
    /**
     * Receives the second file's key, builds imgUrl1 the same way as imgUrl, and starts the final
     * POST. imgUrl is already set by then, because the second upload is started only from br's
     * handler.
     */
    private BroadcastReceiver br1 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("publish_sharebuy1")) {
                imgUrl1 = img_host + intent.getStringExtra("sharebuy_key1");
                getUploadData();
            }
        }
    };

}
