/*
 * Builds a picture card from a photo chosen on an earlier screen and publishes it. A config
 * request supplies a QR image URL, then the layout for the chosen template is drawn twice: once as
 * the on-screen preview and once as a full-screen-width copy. The user can fetch or type a
 * caption, and every change is copied into both versions. Publishing captures one of the two
 * layouts as a bitmap, saves it locally and uploads it, then posts the caption and both image
 * URLs. On success it stores a flag, opens the share screen and broadcasts an event.
 */
package com.obrotia.redlips.activity.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.sign.data.BeautyPicInfo;
import com.obrotia.redlips.activity.sign.data.TemlpeTextContent;
import com.obrotia.redlips.activity.sign.data.TemplateData;
import com.obrotia.redlips.activity.sign.data.TemplateType;
import com.obrotia.redlips.activity.sign.data.UpdateDaliySign;
import com.obrotia.redlips.activity.widget.UploadFileManager;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.BindMobilePopWindow;
import com.obrotia.redlips.view.VerticalTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every tappable view it wires up, and as the notch callback so it
 * can size the header view under a screen cutout.
 */
public class ScanActivity extends CheckLoginActivity implements View.OnClickListener, OnNotchCallBack {
    /**
     * Used as the Logger tag for every log line in this class.
     */
    private final String TAG = ScanActivity.class.getSimpleName();

    /**
     * Off-screen copy of the card, built by getBitmap at full screen width. For templates 0–5 this
     * is the layout captured and uploaded.
     */
    FrameLayout frameLayout;
    /**
     * On-screen preview sized in initStatus and filled by setViews. For templates 1000–1002 this
     * layout is captured for upload instead of the copy.
     */
    private FrameLayout parentLayout;
    /**
     * Shown while a publish is in progress and hidden again on success or failure.
     */
    private RelativeLayout loadingLayout;
    /**
     * tvTemplateTextView is the last TEXT element added to the preview and templateText1 is the
     * last one added to the copy. Caption edits and fetched captions are written to both.
     */
    private TextView tvTemplateTextView, templateText1;
    /**
     * Shows the current caption outside the card. Tapping it opens the editor, and its text is
     * sent as last_decp when another caption is requested.
     */
    private TextView tvRandomTextView;
    private TextView tvDateView;
    private TextView tvRightBtn;
    private TextView tvTitle;
    private TextView tvCompleteView;

    private String photoFilePath;
    /**
     * Chooses the layout: 0 to 5 select initDatas1 to initDatas6, and 1000, 1001 and 1002 select
     * initNewTemplateData1, 2 and 3. It also switches text-size units, gravity, line limits and
     * which layout is captured.
     */
    private int templateType;
    /**
     * The element list for the chosen template. Views are added to the FrameLayouts in list order,
     * so later entries are drawn on top. The last TEXT entry becomes the caption view that edits
     * update.
     */
    private ArrayList<TemplateData> templateDataList = new ArrayList<>();
    /**
     * yearStr, monthStr and dayStr are filled in initStatus with zero-padded two-digit month and
     * day. initDatas1 and the DATE elements read them, so initStatus must run before getSize.
     */
    private String yearStr;
    private String monthStr;
    private String dayStr;
    /**
     * Preview size in pixels. initStatus gives an estimate, and getSize overwrites it with the
     * measured size before any element is placed.
     */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Multiplier for every text size, chosen from screen width in initScaleSize. getBitmap
     * multiplies it by a further 1.5 for the larger copy.
     */
    private float sizeScale = 1;
    private LinearLayout templateContentLayout;
    private LinearLayout editLayout;
    private View previewBackground;
    private EditText editText;
    /**
     * Caption length limit, enforced by the LengthFilter and matching the number in the toast
     * text.
     */
    private int maxLength = 50;
    /**
     * Path of the PNG saved in publishSignOnBeauty, passed to ShareActivity after a successful
     * publish.
     */
    private String signPath;
    /**
     * Id returned by the publish request, passed to ShareActivity.
     */
    public String id;
    private InputMethodManager inputMethodManager;
    private TextPaint paint;
    /**
     * URL of the uploaded card image, sent as img_url. It is set only after uploadPic succeeds.
     */
    private String dayToSignUrl;
    /**
     * QR image URL from the config response. When it is null or empty, QR elements fall back to
     * their drawable.
     */
    private String qrCodeUrl;
    /**
     * URL of the uploaded original photo, sent as complex_img_url. It stays null until the upload
     * started in onCreate succeeds.
     */
    private String photoUrl;

    /**
     * Kept in a field so that its own confirm callback can call invokeStopAnim on it.
     */
    BindMobilePopWindow bindMobilePopWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends this view/action query string through PushLogUtils when the screen opens.
        PushLogUtils.PostSignUrl("view=beautySignShow&action=funnel");
        // Registers this instance in the static activityList that BeautySignActivity holds.
        BeautySignActivity.activityList.add(this);
        setContentView(R.layout.activity_scan_pic);
        // A missing extra gives template 0.
        templateType = getIntent().getIntExtra("template", 0);
        photoFilePath = getIntent().getStringExtra("photo_file_path");
        // Starts the original-photo upload at once, so photoUrl may already be set by the time the
        // user taps publish.
        uploadPhoto(photoFilePath);
        // Nothing is drawn until this config request answers: both of its callbacks call getSize,
        // which builds the preview and the copy.
        getQrCode();
        initViews();
        initStatus();
        initScaleSize();

        // Passes this activity as the OnNotchCallBack, so onNotchPropertyCallback sizes the header
        // for any cutout.
        NotchTools.getFullScreenTools().fullScreenUseStatus(this, this);
    }

    /**
     * Picks sizeScale from the screen width in pixels. For example, 1080 wide gives 0.8, or 1 if
     * densityDpi is 420; 720 gives 0.8; 540 gives 0.7; 1200 or more gives 1.
     */
    private void initScaleSize() {
        int screenWidth = Util.getScreenWidth(this);
        int densityDpi = Util.getDensityDpi(this);

        if (screenWidth >= 1200) {
            sizeScale = 1;
        } else if (screenWidth >= 1000) {
            sizeScale = 0.8f;
            // Only the 1000–1199 width band has this density exception.
            if (densityDpi == 420) {
                sizeScale = 1;
            }
        } else if (screenWidth >= 720) {
            sizeScale = 0.8f;
        } else {
            sizeScale = 0.7f;
        }
    }

    private void initViews() {
        frameLayout = findViewById(R.id.parent1);
        loadingLayout = findViewById(R.id.loadingLayout);
        previewBackground = findViewById(R.id.preview_background);

        tvDateView = findViewById(R.id.date);
        editText = findViewById(R.id.editText);
        editLayout = findViewById(R.id.editLayout);

        tvRandomTextView = findViewById(R.id.randomText);

        parentLayout = findViewById(R.id.parent);
        templateContentLayout = findViewById(R.id.templateContentLayout);
        tvRightBtn = findViewById(R.id.xhc_title_right_btn);
        tvTitle = findViewById(R.id.xhc_title_title);
        tvCompleteView = findViewById(R.id.editComplete);

        // The preview background works as an overlay while editing, and tapping it cancels the
        // edit the same way editCancle does.
        previewBackground.setOnClickListener(this);
        tvRandomTextView.setOnClickListener(this);
        tvCompleteView.setOnClickListener(this);
        findViewById(R.id.getTextLayout).setOnClickListener(this);
        findViewById(R.id.editCancle).setOnClickListener(this);
        findViewById(R.id.xhc_title_left_btn).setOnClickListener(this);
        findViewById(R.id.xhc_title_right_btn).setOnClickListener(this);

        // Used in onClick to toggle the soft keyboard when the caption editor opens and closes.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initStatus() {
        // Publishing stays disabled until the copy's photo finishes loading (see the listener in
        // getBitmap) or an edit is completed or cancelled.
        tvRightBtn.setClickable(false);
        tvTitle.setText("预览");
        tvRightBtn.setText("发布");
        tvRightBtn.setTextColor(Color.RED);
        // The button's paint is kept so onClick can turn fake bold off while editing and back on
        // afterwards.
        paint = tvRightBtn.getPaint();
        paint.setFakeBoldText(true);
        // The preview is 77.3% of screen width with a 2:3 aspect ratio. A 1080-pixel screen gives
        // (int)834.84 = 834 wide and (int)(834 × 1.5) = 1251 high. getSize later replaces these
        // with the laid-out size.
        layoutWidth = (int) (Util.getScreenWidth(this) * .773);
        layoutHeight = (int) (layoutWidth * 1.50);
        ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
        params.height = layoutHeight;
        params.width = layoutWidth;
        parentLayout.setLayoutParams(params);

        Calendar calendar = Calendar.getInstance();//获取当前日期
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        yearStr = year + "";
        // Pads single digits, so month 3 becomes "03" while month 11 stays "11". The day is padded
        // the same way.
        monthStr = month < 10 ? "0" + month : month + "";
        dayStr = date < 10 ? "0" + date : date + "";

        tvDateView.setText(yearStr + "." + monthStr + "." + dayStr);
        // Input longer than maxLength is cut off by the filter; the watcher below only adds the
        // toast.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The done label turns red only when the text has non-blank characters, matching
                // the empty check on editComplete in onClick.
                if (editText.getText().toString().trim().length() > 0) {
                    tvCompleteView.setTextColor(Color.parseColor("#fe4655"));
                } else {
                    tvCompleteView.setTextColor(Color.parseColor("#999999"));
                }
                // The toast appears once the text has reached the limit, so typing at the cap
                // keeps showing it.
                if (editText.getText().length() >= maxLength) {
                    ToastUtils.showAtCenter(ScanActivity.this, "此卡片最多可输入50个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Checks the limit before the change as well, so a keystroke at the cap shows the
                // toast even if the filter rejects the change.
                if (editText.getText().length() >= maxLength) {
                    ToastUtils.showAtCenter(ScanActivity.this, "此卡片最多可输入50个字符");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Places one view per list element into the preview, with positions and sizes as fractions of
     * layoutWidth and layoutHeight. It must run before getBitmap, which copies the caption from
     * the preview's text view.
     */
    private void setViews() {
        for (int i = 0; i < templateDataList.size(); i++) {
            TemplateData templateData = templateDataList.get(i);
            int width, height;

            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // For example, with an 834 × 1251 preview and X1 = 600/750 = 0.8, the left margin is
            // (int)667.2 = 667.
            parentParams.leftMargin = (int) (layoutWidth * templateData.getX1());
            parentParams.topMargin = (int) (layoutHeight * templateData.getY());
            // The width is a fraction of preview width. WidthScale 100/750 on an 834-wide preview
            // gives (int)111.2 = 111.
            width = (int) (layoutWidth * templateData.getWidthScale());
            parentParams.width = width;
            // Scale is a height-to-width ratio, so scale 1 gives a 111 × 111 square and 75/705
            // gives a short strip.
            height = (int) (parentParams.width * templateData.getScale());
            parentParams.height = height;

            View view = null;
            switch (templateData.getType()) {
                case PICTURE:
                    view = new ImageView(this);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A bitmap set on the element takes priority over its drawable resource.
                    if (templateData.getBitmap() != null) {
                        ((ImageView) view).setImageBitmap(templateData.getBitmap());
                    } else {
                        ((ImageView) view).setImageResource(templateData.getSrcDrawable());
                    }
                    break;
                case PHOTO:
                    view = new ImageView(this);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Shows the local photo with the app's default display options. The copy in
                    // getBitmap uses its own options and a listener.
                    ImageLoader.getInstance().displayImage("file://" + photoFilePath, (ImageView) view, BaseApplication.getInstance().getDisplayDefaultImageViewN());
                    break;
                case QRCODE:
                    view = new ImageView(this);
                    // Only template 0 gets the framed background, a 1-pixel inset and FIT_CENTER
                    // for the QR image.
                    if (templateType == 0) {
                        view.setBackgroundResource(R.drawable.bg_template_frame);
                        view.setPadding(1, 1, 1, 1);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    // A non-empty config URL is loaded by Glide, with default_qr as placeholder
                    // and on error. Otherwise the element's drawable is shown.
                    if (qrCodeUrl != null && qrCodeUrl.length() > 0) {
                        try {
                            // Glide.with throws on an activity that is finishing or destroyed. The
                            // check avoids that, and anything still thrown is logged instead of
                            // crashing.
                            if (!isFinishing()) {
                                Glide.with(this).load(qrCodeUrl).placeholder(R.drawable.default_qr).error(R.drawable.default_qr).into((ImageView) view);
                            }
                        } catch (Exception e) {
                            Logger.t(TAG).e(e.toString());
                        }
                    } else {
                        ((ImageView) view).setImageResource(templateData.getSrcDrawable());
                    }
                    break;
                case FRAME:
                    // A plain View used as a backing plate. Template 1 gets a drawable, template 0
                    // stays transparent and every other template gets white.
                    view = new View(this);
                    if (templateType == 1) {
                        view.setBackgroundResource(R.drawable.bg_template_element);
                    } else if (templateType != 0) {
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    break;
                case TEXT:
                    view = new TextView(this);
                    ((TextView) view).setText(templateData.getContent());
                    // Templates 1000–1002 size text in dp. The others use the one-argument
                    // setTextSize, whose unit is sp. For example, 9 × 0.8 gives 7.2.
                    if (templateType >= 1000 && templateType <= 1002) {
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9 * sizeScale);
                    } else {
                        ((TextView) view).setTextSize(9 * sizeScale);
                    }
                    // A template-supplied size above 0 replaces the default of 9, keeping the same
                    // unit choice and scale.
                    if (templateData.getTextSize() > 0) {
                        if (templateType >= 1000 && templateType <= 1002) {
                            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (templateData.getTextSize()) * sizeScale);
                        } else {
                            ((TextView) view).setTextSize((templateData.getTextSize()) * sizeScale);
                        }
                    }
                    ((TextView) view).setLineSpacing(Util.dipToPX(this, 3), 1);
                    if (templateData.isBold()) {
                        ((TextView) view).getPaint().setFakeBoldText(true);
                    }
                    if (templateData.getColor() != null && templateData.getColor().length() > 0) {
                        ((TextView) view).setTextColor(Color.parseColor(templateData.getColor()));
                    }
                    // Centering applies to both axes, but templates 4 and 5 replace it with
                    // CENTER_VERTICAL, so their text is centered only vertically.
                    if (templateData.isCenter()) {
                        ((TextView) view).setGravity(Gravity.CENTER);
                        if (templateType == 4 || templateType == 5) {
                            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                        }
                    }
                    // Templates 0–5 other than 4 fix the caption at exactly two lines. Template 4
                    // and the 1000-range templates are not limited.
                    if ((templateType < 1000 || templateType > 1002) && templateType != 4) {
                        ((TextView) view).setLines(2);
                    }
                    // Each TEXT element overwrites this field, so it ends on the last TEXT entry
                    // in the list. Every init method adds its caption after its other TEXT
                    // entries.
                    tvTemplateTextView = (TextView) view;
                    break;
                case TEXT_VERTICAL:
                    // In the preview, vertical text uses the raw template size without sizeScale.
                    // The copy in getBitmap scales it.
                    view = new VerticalTextView(this);
                    ((VerticalTextView) view).setText(templateData.getContent());
                    ((VerticalTextView) view).setTextSize(templateData.getTextSize());
                    if (templateData.getColor() != null && templateData.getColor().length() > 0) {
                        ((VerticalTextView) view).setTextColor(Color.parseColor(templateData.getColor()));
                    }
                    break;
                // OTHERTEXT is always fake-bold and starts at 9 × sizeScale in the default unit.
                case OTHERTEXT:
                    view = new TextView(this);
                    ((TextView) view).setText(templateData.getContent());
                    ((TextView) view).setTextSize(9 * sizeScale);
                    ((TextView) view).getPaint().setFakeBoldText(true);
                    if (templateData.getTextSize() > 0) {
                        ((TextView) view).setTextSize(templateData.getTextSize() * sizeScale);
                    }
                    if (templateData.getColor() != null && templateData.getColor().length() > 0) {
                        ((TextView) view).setTextColor(Color.parseColor(templateData.getColor()));
                    }
                    break;
                case DATE:
                    view = new TextView(this);
                    // A single-line date reads year/month/day, for example "…/03/05". Otherwise it
                    // shows three lines: a dash glyph, the year, then month/day.
                    if (templateData.isDateSingleLine()) {
                        ((TextView) view).setGravity(Gravity.CENTER);
                        ((TextView) view).setText(yearStr + "/" + monthStr + "/" + dayStr);
                        ((TextView) view).setSingleLine();
                        ((TextView) view).setTextSize(9 * sizeScale);
                    } else {
                        ((TextView) view).setText("一" + "\n" + yearStr + "\n" + monthStr + "/" + dayStr);
                        ((TextView) view).setTextSize(9 * sizeScale);
                        // Multi-line dates sit at the bottom of their box in templates 1, 3 and 4.
                        if (templateType == 1 || templateType == 3 || templateType == 4) {
                            ((TextView) view).setGravity(Gravity.BOTTOM);
                        }
                    }
                    if (templateData.getTextSize() > 0) {
                        ((TextView) view).setTextSize(templateData.getTextSize() * sizeScale);
                    }
                    if (templateData.getColor() != null && templateData.getColor().length() > 0) {
                        ((TextView) view).setTextColor(Color.parseColor(templateData.getColor()));
                    }
                    break;
            }
            // A type with no case here leaves view null, and the element is skipped.
            if (view != null) {
                view.setLayoutParams(parentParams);
                parentLayout.addView(view);
            }
        }
        // Templates 0–5 replace their placeholder caption by asking the server for a random one,
        // passing this fixed phrase as last_decp. Templates 1000–1002 keep their built-in
        // captions.
        if (templateType < 1000 || templateType > 1002) {
            getTextContent("一路前行");
        }
    }

    /**
     * Repeats setViews into frameLayout at the given pixel size, the card that is captured for
     * templates 0–5. It reads tvTemplateTextView, so setViews must have run first.
     */
    private void getBitmap(int width, int height) {
        int frameWidth, frameHeight;
        ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
        frameLayoutParams.width = width;
        frameLayoutParams.height = height;
        frameLayout.setLayoutParams(frameLayoutParams);
        frameWidth = width;
        frameHeight = height;

        // The copy is larger than the preview, so text grows by a further 1.5. For example,
        // sizeScale 0.8 gives 1.2, and the default 9 becomes 10.8.
        float scale = sizeScale * 1.5f;
        for (int i = 0; i < templateDataList.size(); i++) {
            TemplateData templateData = templateDataList.get(i);
            int width1 = 0, height1 = 0;

            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Called with a 1080-pixel screen, the frame is 1080 × 1620, so X1 = 0.8 places an
            // element at (int)864.0 = 864.
            parentParams.leftMargin = (int) (frameWidth * templateData.getX1());
            parentParams.topMargin = (int) (frameHeight * templateData.getY());
            width1 = (int) (frameWidth * templateData.getWidthScale());

            parentParams.width = width1;
            height1 = (int) (parentParams.width * templateData.getScale());

            parentParams.height = height1;

            View view = null;
            switch (templateData.getType()) {
                case PICTURE:
                    view = new ImageView(this);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (templateData.getBitmap() != null) {
                        ((ImageView) view).setImageBitmap(templateData.getBitmap());
                    } else {
                        ((ImageView) view).setImageResource(templateData.getSrcDrawable());
                    }
                    break;
                case PHOTO:
                    view = new ImageView(this);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Loads the photo without scaling it down (ImageScaleType.NONE) in ARGB_8888,
                    // caching on disk but not in memory, to keep the captured card at full detail.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .imageScaleType(ImageScaleType.NONE)
                            .build();
                    // Every outcome of the photo load (complete, failed or cancelled) makes the
                    // publish button clickable, so publishing waits only for the attempt to end.
                    ImageLoader.getInstance().displayImage("file://" + photoFilePath, (ImageView) view, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            tvRightBtn.setClickable(true);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            tvRightBtn.setClickable(true);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            tvRightBtn.setClickable(true);
                        }
                    });
                    break;
                case QRCODE:
                    view = new ImageView(this);
                    if (templateType == 0) {
                        view.setBackgroundResource(R.drawable.bg_template_frame);
                        view.setPadding(1, 1, 1, 1);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    if (qrCodeUrl != null && qrCodeUrl.length() > 0) {
                        try {
                            if (!isFinishing()) {
                                Glide.with(this).load(qrCodeUrl).placeholder(R.drawable.default_qr).error(R.drawable.default_qr).into((ImageView) view);
                            }
                        } catch (Exception e) {
                            Logger.t(TAG).e(e.toString());
                        }
                    } else {
                        ((ImageView) view).setImageResource(templateData.getSrcDrawable());
                    }
                    break;
                case FRAME:
                    view = new View(this);
                    if (templateType == 1) {
                        view.setBackgroundResource(R.drawable.bg_template_element);
                    } else if (templateType != 0) {
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    break;
                case TEXT:
                    view = new TextView(this);
                    ((TextView) view).setText(templateData.getContent());
                    ((TextView) view).setTextSize(9 * scale);
                    ((TextView) view).setLineSpacing(Util.dipToPX(this, 3), 1);
                    if (templateData.isBold()) {
                        ((TextView) view).getPaint().setFakeBoldText(true);
                    }
                    if (templateData.getTextSize() > 0) {
                        ((TextView) view).setTextSize(templateData.getTextSize() * scale);
                    }
                    if (templateData.getColor() != null && templateData.getColor().length() > 0) {
                        ((TextView) view).setTextColor(Color.parseColor(templateData.getColor()));
                    }
                    if (templateData.isCenter()) {
                        ((TextView) view).setGravity(Gravity.CENTER);
                        if (templateType == 4 || templateType == 5) {
                            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                        }
                    }
                    // The copy's caption view, kept for edits. Like tvTemplateTextView, it ends on
                    // the last TEXT entry.
                    templateText1 = (TextView) view;
                    // For templates 0–5, each TEXT element takes the preview caption's text, which
                    // may already differ from the template text. Templates 1000–1002 keep each
                    // element's own content.
                    if (templateType < 1000 || templateType > 1002) {
                        ((TextView) view).setText(tvTemplateTextView.getText());
                    }
                    // Template 4 has no two-line limit, so overlong text in the copy is cut at the
                    // end with an ellipsis.
                    if (templateType == 4) {
                        ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                    }
                    break;
                case TEXT_VERTICAL:
                    view = new VerticalTextView(this);
                    ((VerticalTextView) view).setText(templateData.getContent());
                    ((VerticalTextView) view).setTextSize(templateData.getTextSize() * scale);
                    if (templateData.getColor() != null && templateData.getColor().length() > 0) {
                        ((VerticalTextView) view).setTextColor(Color.parseColor(templateData.getColor()));
                    }
                    break;
                case DATE:
                    view = new TextView(this);
                    if (templateData.isDateSingleLine()) {
                        ((TextView) view).setGravity(Gravity.CENTER);
                        ((TextView) view).setText(yearStr + "/" + monthStr + "/" + dayStr);
                        ((TextView) view).setSingleLine();
                        ((TextView) view).setTextSize(9 * sizeScale);
                    } else {
                        ((TextView) view).setText("一" + "\n" + yearStr + "\n" + monthStr + "/" + dayStr);
                        ((TextView) view).setTextSize(9 * scale);
                        if (templateType == 1 || templateType == 3 || templateType == 4) {
                            ((TextView) view).setGravity(Gravity.BOTTOM);
                        }
                    }
                    if (templateData.getTextSize() > 0) {
                        ((TextView) view).setTextSize(templateData.getTextSize() * scale);
                    }
                    if (templateData.getColor() != null && templateData.getColor().length() > 0) {
                        ((TextView) view).setTextColor(Color.parseColor(templateData.getColor()));
                    }
                    break;
                case OTHERTEXT:
                    view = new TextView(this);
                    ((TextView) view).setText(templateData.getContent());
                    ((TextView) view).setTextSize(9 * scale);
                    ((TextView) view).getPaint().setFakeBoldText(true);
                    if (templateData.getTextSize() > 0) {
                        ((TextView) view).setTextSize(templateData.getTextSize() * scale);
                    }
                    if (templateData.getColor() != null && templateData.getColor().length() > 0) {
                        ((TextView) view).setTextColor(Color.parseColor(templateData.getColor()));
                    }
                    break;
            }
            if (view != null) {
                view.setLayoutParams(parentParams);
                frameLayout.addView(view);
            }
        }
    }

    /**
     * The runnable is posted to the preview so it runs after layout, when getWidth and getHeight
     * return measured sizes that replace the initStatus estimate. It then fills the element list
     * for the template type and sets matching backgrounds on both layouts.
     */
    private void getSize() {
        parentLayout.post(() -> {
            layoutHeight = parentLayout.getHeight();
            layoutWidth = parentLayout.getWidth();
            // Each branch fills the list and gives both layouts the same background, so the
            // preview and the captured copy look alike. An unknown type leaves the list empty.
            if (templateType == 1000) {
                initNewTemplateData1();
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (templateType == 1001) {
                initNewTemplateData2();
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (templateType == 1002) {
                initNewTemplateData3();
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (templateType == 0) {
                initDatas1();
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (templateType == 1) {
                initDatas2();
                parentLayout.setBackgroundResource(R.drawable.bg_template_content2);
                frameLayout.setBackgroundResource(R.drawable.bg_template_content2);
            } else if (templateType == 2) {
                initDatas3();
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (templateType == 3) {
                initDatas4();
                parentLayout.setBackgroundResource(R.drawable.bg_template_content4);
                frameLayout.setBackgroundResource(R.drawable.bg_template_content4);
            } else if (templateType == 4) {
                initDatas5();
                parentLayout.setBackgroundResource(R.drawable.bg_template_content5);
                frameLayout.setBackgroundResource(R.drawable.bg_template_content5);
            } else if (templateType == 5) {
                initDatas6();
                parentLayout.setBackgroundResource(R.drawable.bg_template_content6);
                frameLayout.setBackgroundResource(R.drawable.bg_template_content6);
            }
            // setViews must come first, because getBitmap copies the caption from the preview view
            // it creates.
            setViews();
            // The copy is one screen width wide and 1.5 times that high, the same 2:3 ratio as the
            // preview. A 1080-pixel screen gives 1080 × 1620.
            getBitmap(Util.getScreenWidth(this), (int) (Util.getScreenWidth(this) * 1.5));
        });
    }

    /**
     * Template 1002: the photo is added first so the date badge, texts, logos and QR code are
     * drawn over or beside it. Its caption is the last TEXT entry, so it becomes the editable
     * caption view.
     */
    private void initNewTemplateData3() {
        TemplateData templateData3_bg = new TemplateData(0, 0, 750, 735);
        templateData3_bg.setType(TemplateType.PHOTO);
        templateDataList.add(templateData3_bg);

        TemplateData templateData6_date = new TemplateData(25, 770, 114, 114);
        templateData6_date.setType(TemplateType.PICTURE);
        templateData6_date.setSrcDrawable(R.drawable.template_new3_date_logo);
        templateDataList.add(templateData6_date);

        // Year and month-day are separate TEXT entries placed over the date badge drawable added
        // just before them.
        TemplateData year = new TemplateData(44, 775, 530, 240);
        year.setType(TemplateType.TEXT);
        year.setContent(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        year.setColor("#ffffff");
        year.setTextSize(15);
        templateDataList.add(year);
        TemplateData month = new TemplateData(40, 828, 530, 240);
        month.setType(TemplateType.TEXT);
        // Formats the current time as two-digit month and day, for example "03.05".
        String monthDay = new SimpleDateFormat("MM.dd").format(System.currentTimeMillis());
        month.setContent(monthDay);
        month.setColor("#ffffff");
        month.setTextSize(15);
        templateDataList.add(month);

        TemplateData templateData3_content = new TemplateData(170, 770, 530, 250);
        templateData3_content.setType(TemplateType.TEXT);
        String content3 = "明天的烦恼都交给明天，否则我们要明天干什么； 未来的烦恼都交给未来，否则我们要未来干什么。";
        templateData3_content.setContent(content3);
        // The label outside the card shows the same built-in caption, so requesting a new caption
        // sends this text as last_decp.
        tvRandomTextView.setText(content3);
        templateData3_content.setColor("#222222");
        templateData3_content.setTextSize(12);
        templateDataList.add(templateData3_content);

        TemplateData templateData6_logo = new TemplateData(35, 1045, 327, 29);
        templateData6_logo.setType(TemplateType.PICTURE);
        templateData6_logo.setSrcDrawable(R.drawable.be_better_you);
        templateDataList.add(templateData6_logo);

        // Both pictures are drawn before the QR code, so the QR code sits on top where they
        // overlap.
        TemplateData templateData6_name = new TemplateData(440, 1000, 126, 77);
        templateData6_name.setType(TemplateType.PICTURE);
        templateData6_name.setSrcDrawable(R.drawable.template_new3_logo);
        templateDataList.add(templateData6_name);

        TemplateData templateData6_qrcode = new TemplateData(580, 960, 120, 120);
        templateData6_qrcode.setType(TemplateType.QRCODE);
        templateData6_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateDataList.add(templateData6_qrcode);
    }

    /**
     * Template 1000: a vertical date runs down the left of the photo, with a picture strip beside
     * it. The caption, logo and QR code sit below.
     */
    private void initNewTemplateData1() {
        TemplateData companyText = new TemplateData(45, 80, 50, 200);
        companyText.setType(TemplateType.TEXT_VERTICAL);
        // The date string is built at call time in year/month/day order with slashes.
        String time = new SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis());
        companyText.setContent(time);
        companyText.setColor("#808080");
        companyText.setTextSize(32);
        templateDataList.add(companyText);

        TemplateData templateData1_bg = new TemplateData(105, 80, 645, 645);
        templateData1_bg.setType(TemplateType.PHOTO);
        templateDataList.add(templateData1_bg);

        TemplateData templateData1_word = new TemplateData(56, 277, 55, 436);
        templateData1_word.setType(TemplateType.PICTURE);
        templateData1_word.setSrcDrawable(R.drawable.template_new2_hello);
        templateDataList.add(templateData1_word);

        // The caption is the only TEXT entry in this template, so it becomes the editable caption
        // view.
        TemplateData templateData1_content = new TemplateData(105, 758, 520, 250);
        templateData1_content.setType(TemplateType.TEXT);
        String content1 = "人不要太任性，因为你是活给未来的你，不要让未来的你讨厌现在的你。";
        templateData1_content.setContent(content1);
        tvRandomTextView.setText(content1);
        templateData1_content.setColor("#222222");
        templateData1_content.setTextSize(12);
        templateDataList.add(templateData1_content);

        TemplateData templateData1_logo = new TemplateData(400, 986, 156, 80);
        templateData1_logo.setType(TemplateType.PICTURE);
        templateData1_logo.setSrcDrawable(R.drawable.template_new2_logo);
        templateDataList.add(templateData1_logo);

        TemplateData templateData1_qrcode = new TemplateData(580, 960, 120, 120);
        templateData1_qrcode.setType(TemplateType.QRCODE);
        templateData1_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateDataList.add(templateData1_qrcode);
    }

    /**
     * Template 1001: a logo above a square photo, with a watermark strip over the photo. A date
     * drawable sits under two TEXT lines, weekday and full date, and the caption comes last among
     * the texts.
     */
    private void initNewTemplateData2() {
        TemplateData templateData4_logo = new TemplateData(50, 65, 298, 35);
        templateData4_logo.setType(TemplateType.PICTURE);
        templateData4_logo.setSrcDrawable(R.drawable.template_new1_logo);
        templateDataList.add(templateData4_logo);

        TemplateData templateData4_bg = new TemplateData(50, 142, 650, 650);
        templateData4_bg.setType(TemplateType.PHOTO);
        templateDataList.add(templateData4_bg);

        TemplateData tag_bebetter = new TemplateData(118, 467, 507, 17);
        tag_bebetter.setType(TemplateType.PICTURE);
        tag_bebetter.setSrcDrawable(R.drawable.bebetter_watermark);
        templateDataList.add(tag_bebetter);

        // Added before the weekday text so the drawable is drawn underneath it.
        TemplateData templateData4_date_gif = new TemplateData(420, 965, 133, 65);
        templateData4_date_gif.setType(TemplateType.PICTURE);
        templateData4_date_gif.setSrcDrawable(R.drawable.template_new1_date);
        templateDataList.add(templateData4_date_gif);

        TemplateData templateData4_date = new TemplateData(460, 995, 133, 65);
        templateData4_date.setType(TemplateType.TEXT);
        // Written with its full package because the Util imported at the top of the file is a
        // different class.
        String week = com.obrotia.redlips.utils.Util.getWeek(new Date());
        templateData4_date.setTextSize(14);
        templateData4_date.setColor("#808080");
        templateData4_date.setContent(week);
        templateDataList.add(templateData4_date);

        TemplateData templateData4_date_time= new TemplateData(393, 1042, 180, 60);
        String time = new SimpleDateFormat("yyyy.MM.dd").format(System.currentTimeMillis());
        templateData4_date_time.setType(TemplateType.TEXT);
        templateData4_date_time.setContent(time);
        templateData4_date_time.setColor("#acacac");
        templateData4_date_time.setTextSize(14);
        templateDataList.add(templateData4_date_time);

        // Added after both date texts so that this caption, not a date, becomes the editable
        // caption view.
        TemplateData templateData4_content = new TemplateData(50, 810, 650, 250);
        templateData4_content.setType(TemplateType.TEXT);
        String content4 = "你所坚持的、你所经历的，终究有一天，成为你生命中可以骄傲的事情。";
        templateData4_content.setContent(content4);
        tvRandomTextView.setText(content4);
        templateData4_content.setColor("#191919");
        templateData4_content.setTextSize(12);
        templateDataList.add(templateData4_content);

        TemplateData templateData4_qrcode = new TemplateData(580, 960, 120, 120);
        templateData4_qrcode.setType(TemplateType.QRCODE);
        templateData4_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateDataList.add(templateData4_qrcode);
    }

    /**
     * Template 0: a full-width square photo starts at 10.5% of the height. With height 1.5 ×
     * width, it ends near 0.105 + 0.667 ≈ 0.772 of the height, above the text lines at 0.863 and
     * 0.905.
     */
    private void initDatas1() {
        TemplateData templateData1_content = new TemplateData();
        templateData1_content.setType(TemplateType.TEXT);
        String content1 = "我爱你！我等你时，我觉得，一日未见，如隔三秋；你对....";
        templateData1_content.setContent(content1);
        // 14.64/240 ≈ 0.061 of the width for the left edge, and 197.4/225 ≈ 0.877 of the width for
        // the line width.
        templateData1_content.setX1((float) (14.64 / 240));
        templateData1_content.setWidthScale((float) (197.4 / 225));
        templateData1_content.setY(0.905f);
        templateData1_content.setScale(75 / 705f);
        templateData1_content.setColor("#191919");
        templateData1_content.setTextSize(9);

        TemplateData templateData1_content2 = new TemplateData();
        templateData1_content2.setType(TemplateType.OTHERTEXT);
        String content2 = "521，314次赞";
        // The second line ends with three spaces and the date built in initStatus, dot-separated.
        String date = yearStr + "." + monthStr + "." + dayStr;
        content2 = content2 + "   " + date;
        templateData1_content2.setContent(content2);
        templateData1_content2.setX1((float) (14.64 / 240));
        templateData1_content2.setWidthScale((float) (197.4 / 225));
        templateData1_content2.setY(0.863f);
        templateData1_content2.setScale(0.075987846f);
        templateData1_content2.setColor("#191919");
        templateData1_content2.setTextSize(9);

        TemplateData templateData1_bottom = new TemplateData();
        templateData1_bottom.setType(TemplateType.PICTURE);
        templateData1_bottom.setSrcDrawable(R.drawable.tag_bottom);
        templateData1_bottom.setX1(0);
        templateData1_bottom.setWidthScale(1f);
        templateData1_bottom.setY(0.764f);
        templateData1_bottom.setScale(100 / 750f);

        TemplateData templateData1_bg = new TemplateData();
        templateData1_bg.setType(TemplateType.PHOTO);
        templateData1_bg.setX1(0);
        templateData1_bg.setWidthScale(1f);
        templateData1_bg.setY(0.105f);
        templateData1_bg.setScale(1);

        TemplateData templateData1_tag = new TemplateData();
        templateData1_tag.setType(TemplateType.PICTURE);
        templateData1_tag.setSrcDrawable(R.drawable.tag_top);
        templateData1_tag.setX1(0);
        templateData1_tag.setWidthScale(1f);
        templateData1_tag.setY(0);
        templateData1_tag.setScale(118 / 750f);

        TemplateData templateData1_qrcodeFrame = new TemplateData();
        templateData1_qrcodeFrame.setType(TemplateType.FRAME);
        templateData1_qrcodeFrame.setSrcDrawable(R.drawable.default_qr);
        templateData1_qrcodeFrame.setX1(600 / 750f);
        templateData1_qrcodeFrame.setWidthScale(100 / 750f);
        templateData1_qrcodeFrame.setY(0.738f);
        templateData1_qrcodeFrame.setScale(1);

        TemplateData templateData1_qrcode = new TemplateData();
        templateData1_qrcode.setType(TemplateType.QRCODE);
        templateData1_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateData1_qrcode.setX1(600 / 750f);
        templateData1_qrcode.setWidthScale(100 / 750f);
        templateData1_qrcode.setY(0.738f);
        templateData1_qrcode.setScale(1);

        // The texts come before the picture strips and the photo in the drawing order. Their boxes
        // lie below the photo, so nothing covers them.
        templateDataList.add(templateData1_content);
        templateDataList.add(templateData1_content2);
        templateDataList.add(templateData1_bottom);
        templateDataList.add(templateData1_bg);
        templateDataList.add(templateData1_tag);
        templateDataList.add(templateData1_qrcode);
    }

    /**
     * Template 1: a full-width square photo at the top, a tag picture, a grey caption, then a
     * drawable plate under the date and QR code. Its FRAME uses the template-1 drawable.
     */
    private void initDatas2() {
        TemplateData templateData1_bg = new TemplateData();
        templateData1_bg.setType(TemplateType.PHOTO);
        templateData1_bg.setX1(0);
        templateData1_bg.setWidthScale(1f);
        templateData1_bg.setY(0);
        templateData1_bg.setScale(1);

        TemplateData templateData1_tag = new TemplateData();
        templateData1_tag.setType(TemplateType.PICTURE);
        templateData1_tag.setSrcDrawable(R.drawable.tag_2);
        templateData1_tag.setX1(60 / 750f);
        templateData1_tag.setY(567 / 750f);
        templateData1_tag.setWidthScale(130 / 750f);
        // A 130/750-wide tag with a height ratio of about 0.215 gives a height of about 28/750 of
        // the width.
        templateData1_tag.setScale(0.21538462f);

        TemplateData templateData1_content = new TemplateData();
        templateData1_content.setType(TemplateType.TEXT);
        String content1 = "你可以扮演他喜欢的任何样子,可唯独不喜欢你好看的样子";
        templateData1_content.setContent(content1);
        templateData1_content.setX1(0.075f);
        templateData1_content.setY(0.797f);
        templateData1_content.setWidthScale(630 / 750f);
        templateData1_content.setScale(80 / 630f);
        templateData1_content.setColor("#808080");

        TemplateData templateData1_qrcode = new TemplateData();
        templateData1_qrcode.setType(TemplateType.QRCODE);
        templateData1_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateData1_qrcode.setX1(591 / 750f);
        templateData1_qrcode.setY(0.886f);
        templateData1_qrcode.setWidthScale(90/ 750f);
        templateData1_qrcode.setScale(1);

        TemplateData templateData1_date = new TemplateData();
        templateData1_date.setType(TemplateType.DATE);
        templateData1_date.setX1(0.685f);
        templateData1_date.setY(0.885f);
        templateData1_date.setWidthScale(0.11f);
        // The date box is 0.11 of the width and 1.1 times as tall as wide, which fits the
        // three-line date format.
        templateData1_date.setScale(1.1f);
        templateData1_date.setColor("#cccccc");
        templateData1_date.setTextSize(7);

        TemplateData templateData1_date_frame = new TemplateData();
        templateData1_date_frame.setType(TemplateType.FRAME);
        templateData1_date_frame.setX1(495 / 750f);
        templateData1_date_frame.setY(657 / 750f);
        templateData1_date_frame.setWidthScale(200/ 750f);
        templateData1_date_frame.setScale(100 / 180f);

        templateDataList.add(templateData1_bg);
        templateDataList.add(templateData1_tag);
        templateDataList.add(templateData1_content);
        // The plate is added before the date and the QR code so that both are drawn over it.
        templateDataList.add(templateData1_date_frame);
        templateDataList.add(templateData1_date);
        templateDataList.add(templateData1_qrcode);
    }

    /**
     * Template 2: the caption is added first and the full-width photo after it. A bottom strip, a
     * single-line date and the QR code are drawn last.
     */
    private void initDatas3() {
        TemplateData templateData1_content = new TemplateData();
        templateData1_content.setType(TemplateType.TEXT);
        String content1 = "这特么谁提的需求真是蛋疼，脑子有包吧哈哈哈哈,你过来我保证可以把你打死啊";
        templateData1_content.setContent(content1);
        templateData1_content.setX1(60 / 750f);
        templateData1_content.setWidthScale(0.84f);
        templateData1_content.setY(0.73f);
        // A height ratio of about 0.14 of the caption width leaves room for the two fixed lines
        // set in setViews.
        templateData1_content.setScale(0.13968255f);
        templateData1_content.setColor("#191919");
        templateData1_content.setTextSize(9);

        TemplateData templateData1_bg = new TemplateData();
        templateData1_bg.setType(TemplateType.PHOTO);
        templateData1_bg.setX1(0);
        templateData1_bg.setWidthScale(1f);
        templateData1_bg.setY(0);
        templateData1_bg.setScale(1);

        TemplateData templateData1_qrcode = new TemplateData();
        templateData1_qrcode.setType(TemplateType.QRCODE);
        templateData1_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateData1_qrcode.setX1(0.749f);
        templateData1_qrcode.setY(0.831f);
        templateData1_qrcode.setWidthScale(130 / 750f);
        templateData1_qrcode.setScale(1);

        TemplateData templateData1_tag = new TemplateData();
        templateData1_tag.setType(TemplateType.PICTURE);
        templateData1_tag.setSrcDrawable(R.drawable.tag_3);
        templateData1_tag.setX1(0);
        templateData1_tag.setWidthScale(1f);
        templateData1_tag.setScale(216/ 750f);
        templateData1_tag.setY(0.807f);

        TemplateData templateData1_date = new TemplateData();
        templateData1_date.setType(TemplateType.DATE);
        templateData1_date.setX1(0.28f);
        templateData1_date.setY(642 / 750f);
        templateData1_date.setWidthScale(180 / 750f);
        templateData1_date.setScale(30 / 180f);
        // Single-line mode switches the date to one centred year/month/day line.
        templateData1_date.setDateSingleLine(true);
        templateData1_date.setColor("#191919");
        templateData1_date.setTextSize(8);

        templateDataList.add(templateData1_content);
        templateDataList.add(templateData1_bg);
        templateDataList.add(templateData1_tag);
        templateDataList.add(templateData1_date);
        templateDataList.add(templateData1_qrcode);
    }

    /**
     * Template 3: a tag picture and a centred caption sit above an inset photo, with a bottom
     * picture, a white QR plate, the QR code and a three-line date below.
     */
    private void initDatas4() {
        TemplateData templateData1_tag = new TemplateData();
        templateData1_tag.setType(TemplateType.PICTURE);
        templateData1_tag.setSrcDrawable(R.drawable.tag_4);
        templateData1_tag.setX1(264 / 750f);
        templateData1_tag.setY(0.057f);
        templateData1_tag.setWidthScale(220 / 750f);
        templateData1_tag.setScale(0.3181818f);

        TemplateData templateData1_content = new TemplateData();
        templateData1_content.setType(TemplateType.TEXT);
        String content1 = "这特么谁提的需求真是蛋疼，脑子有包吧哈哈哈哈,你过来我保证可以把你打死啊啊啊";
        templateData1_content.setContent(content1);
        templateData1_content.setX1(75 / 750f);
        templateData1_content.setY(114 / 750f);
        templateData1_content.setWidthScale(600 / 750f);
        // Type 3 is not 4 or 5, so this caption is centred on both axes.
        templateData1_content.setCenter(true);
        templateData1_content.setScale(75 / 560f);
        templateData1_content.setColor("#191919");
        templateData1_content.setTextSize(9);

        TemplateData templateData1_bg = new TemplateData();
        templateData1_bg.setType(TemplateType.PHOTO);
        templateData1_bg.setX1(75 / 750f);
        templateData1_bg.setY(0.285f);
        templateData1_bg.setWidthScale(600 / 750f);
        templateData1_bg.setScale(1);
        templateData1_bg.setCornerSize(0.016666668f);

        TemplateData templateData1_qrcode_frame = new TemplateData();
        templateData1_qrcode_frame.setType(TemplateType.FRAME);
        templateData1_qrcode_frame.setSrcDrawable(R.drawable.default_qr);
        templateData1_qrcode_frame.setX1(510 / 750f);
        templateData1_qrcode_frame.setY(0.875f);
        templateData1_qrcode_frame.setWidthScale(180 / 750f);
        templateData1_qrcode_frame.setScale(90 / 180f);

        TemplateData templateData1_qrcode = new TemplateData();
        templateData1_qrcode.setType(TemplateType.QRCODE);
        templateData1_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateData1_qrcode.setX1(600 / 750f);
        templateData1_qrcode.setY(0.877f);
        templateData1_qrcode.setWidthScale(0.115f);
        templateData1_qrcode.setScale(1);

        TemplateData templateData1_date = new TemplateData();
        templateData1_date.setType(TemplateType.DATE);
        templateData1_date.setX1(0.69f);
        templateData1_date.setY(0.87f);
        templateData1_date.setWidthScale(81 / 750f);
        templateData1_date.setScale(1.1f);
        templateData1_date.setColor("#cccccc");
        templateData1_date.setTextSize(7);

        TemplateData templateData1_bottom = new TemplateData();
        templateData1_bottom.setType(TemplateType.PICTURE);
        templateData1_bottom.setSrcDrawable(R.drawable.bg_template_bottom4);
        templateData1_bottom.setX1(0);
        templateData1_bottom.setY(0.718f);
        templateData1_bottom.setWidthScale(750 / 750f);
        templateData1_bottom.setScale(316 / 750f);

        templateDataList.add(templateData1_tag);
        templateDataList.add(templateData1_content);
        templateDataList.add(templateData1_bg);
        templateDataList.add(templateData1_bottom);
        templateDataList.add(templateData1_qrcode_frame);
        templateDataList.add(templateData1_qrcode);
        templateDataList.add(templateData1_date);
    }

    /**
     * Template 4: the caption sits to the right of a square tag picture above an inset photo, with
     * the date and QR code at the bottom.
     */
    private void initDatas5() {
        TemplateData templateData1_content = new TemplateData();
        templateData1_content.setType(TemplateType.TEXT);
        String content1 = "这特么谁提的需求真是蛋疼，脑子有包吧哈哈哈哈,你过来我保证可以把你打死啊啊啊";
        templateData1_content.setContent(content1);
        templateData1_content.setX1(0.301f);
        templateData1_content.setWidthScale(450 / 750f);
        templateData1_content.setY(0.105f);
        templateData1_content.setScale(110 / 450f);
        templateData1_content.setColor("#191919");
        // Type 4 turns centering into CENTER_VERTICAL, and its caption has no two-line limit. The
        // copy ellipsizes it instead.
        templateData1_content.setCenter(true);

        TemplateData templateData1_bg = new TemplateData();
        templateData1_bg.setType(TemplateType.PHOTO);
        templateData1_bg.setX1(75 / 750f);
        templateData1_bg.setY(0.303f);
        templateData1_bg.setWidthScale(600 / 750f);
        templateData1_bg.setScale(1);

        TemplateData templateData1_qrcode = new TemplateData();
        templateData1_qrcode.setType(TemplateType.QRCODE);
        templateData1_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateData1_qrcode.setX1(0.767f);
        templateData1_qrcode.setY(0.875f);
        templateData1_qrcode.setWidthScale(0.133f);
        templateData1_qrcode.setScale(1);

        TemplateData templateData1_tag = new TemplateData();
        templateData1_tag.setType(TemplateType.PICTURE);
        templateData1_tag.setSrcDrawable(R.drawable.tag);
        templateData1_tag.setX1(75 / 750f);
        templateData1_tag.setWidthScale(110 / 750f);
        templateData1_tag.setY(0.105f);
        templateData1_tag.setScale(1);

        TemplateData templateData1_date = new TemplateData();
        templateData1_date.setType(TemplateType.DATE);
        templateData1_date.setX1(75 / 750f);
        templateData1_date.setWidthScale(0.133f);
        templateData1_date.setY(0.875f);
        templateData1_date.setScale(1);
        templateData1_date.setTextSize(8);
        templateData1_date.setColor("#191919");

        templateDataList.add(templateData1_content);
        templateDataList.add(templateData1_bg);
        templateDataList.add(templateData1_qrcode);
        templateDataList.add(templateData1_tag);
        templateDataList.add(templateData1_date);
    }

    /**
     * Template 5: a caption beside a QR code below an inset photo, with no date element.
     */
    private void initDatas6() {
        TemplateData templateData1_content = new TemplateData();
        templateData1_content.setType(TemplateType.TEXT);
        String content1 = "这特么谁提的需求真是蛋疼，脑子有包吧哈哈哈哈,你过来我保证可以把你打死啊啊啊";
        templateData1_content.setContent(content1);
        templateData1_content.setX1(0.067f);
        templateData1_content.setWidthScale(0.683f);
        templateData1_content.setY(642 / 750f);
        templateData1_content.setScale(0.22460938f);
        templateData1_content.setColor("#191919");
        // Type 5 also turns centering into CENTER_VERTICAL only.
        templateData1_content.setCenter(true);

        TemplateData templateData1_bg = new TemplateData();
        templateData1_bg.setType(TemplateType.PHOTO);
        templateData1_bg.setX1(0.067f);
        templateData1_bg.setY(0.25f);
        templateData1_bg.setWidthScale(0.867f);
        templateData1_bg.setScale(1);

        TemplateData templateData1_qrcode = new TemplateData();
        templateData1_qrcode.setType(TemplateType.QRCODE);
        templateData1_qrcode.setSrcDrawable(R.drawable.default_qr);
        templateData1_qrcode.setX1(0.777f);
        templateData1_qrcode.setY(642 / 750f);
        templateData1_qrcode.setWidthScale(0.153f);
        templateData1_qrcode.setScale(1);

        templateDataList.add(templateData1_content);
        templateDataList.add(templateData1_bg);
        templateDataList.add(templateData1_qrcode);
    }

    @Override
    public void onClick(View v) {
        // These cases handle caption refresh, opening and closing the caption editor, back, and
        // publish.
        switch (v.getId()) {
            case R.id.getTextLayout:
                // Sends the caption currently shown as last_decp. The reply arrives through the
                // handler as message 1.
                getTextContent(tvRandomTextView.getText().toString());
                break;
            case R.id.randomText:
                // Editing mode: the template panel is hidden, the editor and overlay are shown,
                // and publishing is disabled until the edit is completed or cancelled.
                templateContentLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                editText.setFocusable(true);
                editText.setCursorVisible(true);
                previewBackground.setVisibility(View.VISIBLE);
                editText.requestFocus();
                // toggleSoftInput flips the keyboard state instead of forcing it open. The
                // matching toggles on complete and cancel close it again, so the calls must stay
                // paired.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                tvRightBtn.setTextColor(Color.parseColor("#999999"));
                tvRightBtn.setClickable(false);
                paint.setFakeBoldText(false);
                break;
            case R.id.editComplete:
                // Blank input shows a toast and leaves the editor open, without changing any
                // caption.
                if (editText.getText() == null || editText.getText().toString().trim().length() <= 0) {
                    ToastUtils.showAtCenter(this, "宝宝，不可为空哦~");
                    break;
                }
                if (editText.getLineCount() > 2) {
                    ToastUtils.showAtCenter(this, "不能超过两行哦~");
                }
                // The new caption goes to the outside label, the preview caption and the copy
                // caption, so the captured card and the posted decp text match.
                tvRandomTextView.setText(editText.getText());
                tvTemplateTextView.setText(editText.getText());
                templateText1.setText(editText.getText());

                templateContentLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                previewBackground.setVisibility(View.GONE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                tvRightBtn.setTextColor(Color.RED);
                tvRightBtn.setClickable(true);
                paint.setFakeBoldText(true);
                break;
            case R.id.editCancle:
            // Cancelling, or tapping the overlay, restores the view without touching the captions
            // and turns publishing back on.
            case R.id.bg:
            case R.id.preview_background:
                templateContentLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                previewBackground.setVisibility(View.GONE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                tvRightBtn.setTextColor(Color.RED);
                tvRightBtn.setClickable(true);
                paint.setFakeBoldText(true);
                break;
            case R.id.xhc_title_left_btn:
                finish();
                // Plays the same exit animation as onBackPressed.
                overridePendingTransition(R.anim.activity_left_in, R.anim.anim_right_out);
                break;
            case R.id.xhc_title_right_btn:
                // A network type of 0 is treated as no connection, and nothing is published.
                if (Util.getNetworkType(this) == 0) {
                    ToastUtils.showAtCenter(this, "网络连接不可用");
                    return;
                }
                checkUserBindMobile();
                break;
        }
    }

    /**
     * Publishing requires a logged-in user with a mobile number. With a number it publishes at
     * once; without one it shows a two-button dialog whose confirm button opens the bind-mobile
     * popup.
     */
    private void checkUserBindMobile() {
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                // 用户设置手机号
                if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                    publishSignOnBeauty();
                } else {
                    ViewUtil.createBindMobileDialog2Btn(ScanActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBindMobilePop();
                        }
                    });
                }
            }
        });
    }

    /**
     * Captures the card, saves it as a PNG named by the current millisecond time, then uploads the
     * same bitmap. A null capture or a failed save ends in publishFailed. Success continues
     * through uploadPic, handler message 2 and publish.
     */
    public void publishSignOnBeauty() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Publishing is disabled for the whole run so a second tap cannot start another upload.
        // Each failure path turns it back on.
        tvRightBtn.setClickable(false);
        tvRightBtn.setTextColor(Color.parseColor("#999999"));

        Bitmap bitmap;
        if (templateType >= 1000 && templateType <= 1002) {
            // Templates 1000–1002 upload the on-screen preview. The others upload the full-width
            // copy built by getBitmap.
            bitmap = convertViewToBitmap(parentLayout);
        } else {
            bitmap = convertViewToBitmap(frameLayout);
        }
        if (bitmap != null) {
            long currentTime = System.currentTimeMillis();
            signPath = Util.getSignPath(this) + "/" + currentTime + ".png";
            boolean saveSuccess = FileUtil.saveBitmap(this, bitmap, Uri.fromFile(new File(signPath)));
            if (saveSuccess) {
                uploadPic(bitmap);
                return;
            }
        }
        publishFailed();
    }

    /**
     * Hides the loader, shows the failure toast and re-enables publishing. Used for capture, save
     * and request failures.
     */
    private void publishFailed() {
        loadingLayout.setVisibility(View.GONE);
        ToastUtils.showAtCenter(this, "发布失败");
        tvRightBtn.setClickable(true);
        tvRightBtn.setTextColor(Color.RED);
    }

    /**
     * 打开绑定电话的pop
     */
    @SuppressLint("WrongConstant")
    private void openBindMobilePop() {
        // Raises the popup by the navigation bar height when the device has one, so it isn't
        // hidden behind it.
        int bottomHeight = 0;
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            bottomHeight += ViewUtil.getBottomStatusHeight(ScanActivity.this);
        }
        bindMobilePopWindow = new BindMobilePopWindow(ScanActivity.this, new BindMobilePopWindow.needBindUserMobileListener() {
            @Override
            public void bindUserMobileSureListener() {
                // Once a number is bound, the popup's animation is stopped and the publish flow
                // restarts from capture.
                bindMobilePopWindow.invokeStopAnim();
                publishSignOnBeauty();
            }

            @Override
            public void bindUserMobileFaileListener() {
            }
        });
        bindMobilePopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindMobilePopWindow.showAtLocation(ScanActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomHeight);
    }

    /**
     * Returns the view's drawing-cache bitmap, which belongs to the view's cache. The cache can be
     * null for a view too large to cache, and the caller treats that as a failure.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Drops any earlier cache so the capture reflects the current caption and images.
        view.destroyDrawingCache();
        // 使绘图缓存可行
        view.setDrawingCacheEnabled(true);
        // 调用此方法，系统会绘制一个视图缓存的位图
        Bitmap bitmap = view.getDrawingCache(true);

        return bitmap;
    }

    /**
     * Requests a random caption, sending last as last_decp. On success the decp field is passed to
     * the handler as message 1 so the views are updated there. A failure is only logged, and the
     * current caption stays.
     */
    private void getTextContent(String last) {
        UploadParams uploadParams = new UploadParams.Builder().addParams("last_decp", last)
                .build();
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.sample-api.example/dailypic/random_decp?last_decp={last_decp}", uploadParams, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).d("content: " + bean.data);
                TemlpeTextContent content = JSON.parseObject(bean.data, TemlpeTextContent.class);
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("text", content.decp);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG).d("error : " + bean.getMsg());
            }
        });
    }

    /**
     * Handles message 1 (a new caption to show), 2 (the card upload finished, so delete the photo
     * file and post) and 3 (the post succeeded, so record it and open the share screen).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    // A reply without decp leaves every caption unchanged.
                    if (bundle.getString("text") != null) {
                        tvRandomTextView.setText(bundle.getString("text"));
                        // Both branches write the same two caption views, so the template type
                        // does not change the result.
                        if (templateType == 1) {
                            tvTemplateTextView.setText(bundle.getString("text"));
                            templateText1.setText(bundle.getString("text"));
                        } else {
                            tvTemplateTextView.setText(bundle.getString("text"));
                            templateText1.setText(bundle.getString("text"));
                        }
                    }
                    break;
                case 2:
                    // The photo file is deleted before posting. Its URL was already taken from the
                    // upload started in onCreate.
                    FileUtil.deleteFile(photoFilePath);
                    publish();
                    break;
                case 3:
                    // Records in the beauty_sign preferences that a post was made. apply writes
                    // asynchronously.
                    SharedPreferences sp = getSharedPreferences("beauty_sign", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("is_posted", true);
                    editor.apply();

                    Intent intent = new Intent();
                    intent.setClass(ScanActivity.this, ShareActivity.class);
                    // ShareActivity gets the origin tag, the saved PNG path and the id returned by
                    // the post.
                    intent.putExtra("jumpFrom", "ScanActivity");
                    intent.putExtra("signPath", signPath);
                    intent.putExtra("id", id);
                    ScanActivity.this.startActivity(intent);
                    ScanActivity.this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                    // 发布完成
                    UpdateDaliySign daliySign = new UpdateDaliySign();
                    // Broadcasts an UpdateDaliySign event on the default EventBus once publishing
                    // completes.
                    EventBus.getDefault().post(daliySign);
                    break;
            }
        }
    };

    /**
     * Uploads the captured card as JPEG at quality 100 from memory; the saved PNG is not re-read.
     * On success the URL is stored and message 2 continues the flow. On failure the loader is
     * hidden and publishing is re-enabled.
     */
    private void uploadPic(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();

        new UploadFileManager.UploadFileManagerBuilder().setFileByteData(ScanActivity.this, bytes).setResultCallBack(new UploadFileManager.UploadFileManagerBuilder.ResultCallBack() {
            @Override
            public void callBackSuccess(String imageUrl) {
                Logger.t(TAG).d("imageUrl : " + imageUrl);
                dayToSignUrl = imageUrl;
                handler.sendEmptyMessage(2);

            }

            @Override
            public void callBackFailed(String message) {
                ToastUtils.showAtCenter(ScanActivity.this, "上传图片失败");
                tvRightBtn.setClickable(true);
                tvRightBtn.setTextColor(Color.RED);
                loadingLayout.setVisibility(View.GONE);
            }
        }).build();
    }

    /**
     * Uploads the original photo file as soon as the screen opens. Success only stores photoUrl.
     * Failure is silent, and the later publish then fails because photoUrl is still null.
     */
    private void uploadPhoto(String photoFilePath) {
        new UploadFileManager.UploadFileManagerBuilder()
                .setUploadFile(ScanActivity.this, new File(photoFilePath))
                .setResultCallBack(new UploadFileManager.UploadFileManagerBuilder.ResultCallBack() {
            @Override
            public void callBackSuccess(String imageUrl) {
                photoUrl = imageUrl;
            }

            @Override
            public void callBackFailed(String message) {

            }
        }).build();
    }

    /**
     * Publishing needs the text view and both uploaded URLs. If the photo upload started in
     * onCreate has not succeeded yet, photoUrl is null and this reports the failure and re-enables
     * publishing without a request.
     */
    private void publish() {
        if (tvTemplateTextView == null || dayToSignUrl == null || photoUrl == null) {
            publishFailed();
            return;
        }
        // decp is the preview caption text, img_url the uploaded card, and complex_img_url the
        // original photo.
        UploadParams uploadParams = new UploadParams.Builder()
                .addParams("decp", tvTemplateTextView.getText().toString())
                .addParams("img_url", dayToSignUrl)
                .addParams("complex_img_url", photoUrl)
                .build();
        NetWorkManager.getInstance().oldPost("https://napi.sample-api.example/dailypic", uploadParams, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);
                BeautyPicInfo info = JSON.parseObject(bean.data, BeautyPicInfo.class);
                // The id must be stored before message 3 is sent, because the handler passes it to
                // ShareActivity.
                id = info.id;
                Logger.t(TAG).d("ID : " + id);
                loadingLayout.setVisibility(View.GONE);
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                publishFailed();
                Logger.t(TAG).d("publish error111 : " + bean.getMsg() + " code : " + bean.getCode());
            }
        });
    }

    /**
     * Reads qr_url from the config response and then builds the card. A failed request builds it
     * too, leaving qrCodeUrl null so QR elements show their drawable.
     */
    private void getQrCode() {
        NetWorkManager.getInstance().request("https://napi.sample-api.example/dailypic/config", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                JSONObject object = JSON.parseObject(bean.data);
                qrCodeUrl = object.getString("qr_url");
                getSize();
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                getSize();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the photo file in case publishing never reached handler message 2.
        FileUtil.deleteFile(photoFilePath);
        // Clears queued messages so a late network callback cannot update views or open
        // ShareActivity after this screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {
        // Uses the library's margin, or the measured notch height when that margin is 0, as the
        // header view's height. Without a cutout both may be 0.
        int marginTop = notchProperty.getMarginTop();
        if (marginTop == 0) {
            marginTop = NotchTools.getFullScreenTools().getRealNotchHeight(getWindow());
        }
        View notchHeaderView = findViewById(R.id.notchHeaderView);
        if (notchHeaderView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, marginTop);
            notchHeaderView.setLayoutParams(params);
        }
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        // Full-screen mode is applied again each time the window regains focus, since dialogs and
        // the keyboard can take focus away.
        if(hasFocus ) {
            NotchTools.getFullScreenTools().fullScreenUseStatus(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
