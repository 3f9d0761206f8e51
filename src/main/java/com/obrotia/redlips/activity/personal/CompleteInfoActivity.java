/*
 * Collects a nickname, gender and avatar after sign-up and submits them to the server to finish
 * registration. onCreate reads the intent extras, binds the views and prefills the fields from a
 * third-party account when one was passed. The next button is enabled only while both text fields
 * hold text, and an avatar can come from the camera or the gallery, passed through the system crop
 * screen into a cache file. Submitting builds the form fields, uploads the avatar bytes, and from
 * the upload callback calls either the SSO register endpoint or a PUT on the user endpoint before
 * opening hobby selection. Whether `user` is null picks which of the two registration paths every
 * later step takes, and `uploading` stops a second submit while one is running.
 */
package com.obrotia.redlips.activity.personal;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.widget.UploadFileManager;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PhoneInfo;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserModitfyEvent;
import com.obrotia.redlips.data.event.RefreshFocusEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.XHCPushManager;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.overwrite.PersonalSexDialog;
import com.obrotia.redlips.view.overwrite.PhotoPopupWindow;
import com.obrotia.redlips.view.video.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 注册完网络信息之后,完善基本信息
 * 处理昵称,性别,头像等
 */
public class CompleteInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the camera, gallery and crop results apart.
     */
    public final static int PHOTO_REQUEST_CAREMA = 111;// 拍照
    public final static int PHOTO_REQUEST_GALLERY = 112;// 从相册中选择
    public final static int PHOTO_REQUEST_CUT = 113;// 剪切
    /**
     * Pixel size asked of the crop screen. Both sides are equal, which matches the 1:1 aspect
     * ratio set in crop().
     */
    public final static int CROP_IMAGE_WIDTH = 160;
    public final static int CROP_IMAGE_HEIGHT = 160;

    /**
     * 用户登陆Token
     */
    public final static String KEY_INFO_UPLOAD_TOKEN = "token";

    /**
     * 第三方登录返回的数据
     */
    public final static String KEY_INFO_THIRD_USER = "third_user";

    /**
     * 手机号注册返回的数据
     */
    public final static String KEY_INFO_PHONE_USER = "phone_user";

    /**
     * 用户登陆Token类型
     */
    public final static String UPLOAD_TOKEN_TYPE = "uploadType";

    /**
     * Shown avatar. When it holds a BitmapDrawable, uploadUserInfo uploads that bitmap instead of
     * a bundled default.
     */
    private ImageView icon, leftBtn;
    private EditText nick, gender;
    private TextView nextBtn, rightBtn;
    private ImageView mIvCompleteNext;
    private LinearLayout delnick;
    /**
     * Third-party account from the intent. It is non-null only for third-party sign-up and selects
     * the SSO branch in the next-button handler, uploadUserInfo and gotoRegistFinally.
     */
    private User user;
    private LinearLayout genderContainer;
    private Toast mToast;
    /**
     * Set when a submit starts and checked by gotoRegist so repeated taps do not start a second
     * upload. Only the SSO failure path clears it again.
     */
    private boolean uploading = false;
    private DisplayImageOptions options;
    private ProgressDialog mUploadDialog;

    /**
     * Camera output file (tempfile) and crop output file (outfile), both in the external cache
     * directory. onActivityResult deletes outfile before each crop, so a decoded file always comes
     * from the latest crop.
     */
    private File tempfile;
    private File outfile;
    /**
     * Last coordinates seen by the location listener. Both stay 0.0 until a fix arrives.
     */
    private double latitude;
    private double longitude;
    /**
     * Kept so a previous listener can be unregistered before a new one is added, and again in
     * onDestroy.
     */
    private LocationListener mLocationListener;

    private PhotoPopupWindow photoPopupWindow;
    /**
     * Read from the intent in initData.
     */
    private String iconToken;
    private String upType;
    /**
     * Phone sign-up data. uploadUserInfo reads its password, phone number and code whenever `user`
     * is null.
     */
    private PhoneInfo mPhoneInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        // Views are bound before setListener and initData because both attach listeners to them.
        // The cache files are created last because only later click and result handlers use them.
        initArgs();
        bindViews();
        setListener();
        initData();

        tempfile = new File(FileUtils.getExternalCacheDir(this), "temp.jpg");
        outfile = new File(FileUtils.getExternalCacheDir(this), "out.jpg");
    }

    private void initArgs() {
        upType = getIntent().getStringExtra(UPLOAD_TOKEN_TYPE);
    }

    private void bindViews() {
        icon = (ImageView) findViewById(R.id.complete_info_icon);
        nick = (EditText) findViewById(R.id.complete_info_nick);
        // Both input fields use the same custom typeface from LtTextView.
        nick.setTypeface(LtTextView.LT_NORMAL);
        gender = (EditText) findViewById(R.id.complete_info_gender);
        genderContainer = (LinearLayout) findViewById(R.id.complete_info_gender1);
        gender.setTypeface(LtTextView.LT_NORMAL);
        rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        // The title bar's right button is hidden but still takes up its space (INVISIBLE, not
        // GONE).
        rightBtn.setVisibility(View.INVISIBLE);
        nextBtn = (TextView) findViewById(R.id.complete_info_next);
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        delnick = (LinearLayout) findViewById(R.id.completedel);
        TextView title = (TextView) findViewById(R.id.xhc_title_title);
        title.setText("完善资料");
        mIvCompleteNext = (ImageView) findViewById(R.id.iv_complete_next);
        addTextWacherListener();
    }

    //为昵称和性别输入框添加监听
    private void addTextWacherListener() {
        // Next-button state after a nickname edit. It is enabled only when the nickname is
        // non-empty and the trimmed gender text is non-empty. For example, nick "Amy" with gender
        // "" leaves the button gray and disabled.
        nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //如果昵称不为空,判断性别
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    String genderStr = gender.getText().toString().trim();
                    boolean isEmpty = TextUtils.isEmpty(genderStr);
                    if (isEmpty) {
                        nextBtn.setTextColor(ContextCompat.getColor(
                                BaseApplication.getInstance(), R.color.btn_unable_color));
                        mIvCompleteNext.setImageResource(R.drawable.complete_info_redlip_gray);
                    } else {
                        nextBtn.setTextColor(Color.WHITE);
                        mIvCompleteNext.setImageResource(R.drawable.complete_info_redlip);
                    }
                    nextBtn.setEnabled(!isEmpty);
                } else {
                    //如果昵称为空
                    nextBtn.setTextColor(ContextCompat.getColor(
                            BaseApplication.getInstance(), R.color.btn_unable_color));
                    nextBtn.setEnabled(false);
                    mIvCompleteNext.setImageResource(R.drawable.complete_info_redlip_gray);
                }
            }
        });

        // Mirror of the nickname watcher. After a gender edit, the button is enabled only if the
        // gender is non-empty and the trimmed nickname is non-empty. Each watcher checks the other
        // field, so the order in which the user fills them does not matter.
        gender.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //如果性别不为空,判断昵称
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    // Trimmed, so a nickname made only of spaces still keeps the button disabled.
                    String nickStr = nick.getText().toString().trim();
                    boolean isEmpty = TextUtils.isEmpty(nickStr);
                    if (isEmpty) {
                        nextBtn.setTextColor(ContextCompat.getColor(
                                BaseApplication.getInstance(), R.color.btn_unable_color));
                        mIvCompleteNext.setImageResource(R.drawable.complete_info_redlip_gray);
                    } else {
                        nextBtn.setTextColor(Color.WHITE);
                        mIvCompleteNext.setImageResource(R.drawable.complete_info_redlip);
                    }
                    nextBtn.setEnabled(!isEmpty);
                } else {
                    //如果性别为空
                    nextBtn.setTextColor(ContextCompat.getColor(
                            BaseApplication.getInstance(), R.color.btn_unable_color));
                    nextBtn.setEnabled(false);
                    mIvCompleteNext.setImageResource(R.drawable.complete_info_redlip_gray);
                }
            }
        });

    }

    private void setListener() {
        // This activity is the one click handler, and onClick dispatches on the view id.
        icon.setOnClickListener(this);
        genderContainer.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }


    private void initData() {
        // Registered before the third-party gender is written below. The setText on gender
        // therefore fires this watcher and first sets a bundled picture, which the ImageLoader
        // call then replaces when the account has an icon URL.
        gender.addTextChangedListener(new EditChangedListener());
        nick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The nickname is checked with the server each time the field loses focus.
                if (!hasFocus) {
                    CheckDiff(nick.getText().toString());
                }
            }
        });
        // Memory and disk caching with ARGB_8888, used when loading a third-party account's icon
        // URL.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        user = (User) getIntent().getSerializableExtra(KEY_INFO_THIRD_USER);
        mPhoneInfo = (PhoneInfo) getIntent().getSerializableExtra(KEY_INFO_PHONE_USER);
        iconToken = getIntent().getStringExtra(KEY_INFO_UPLOAD_TOKEN);
        if (user != null) {
            // A nickname whose StringUtil.getLength value is above 40 is not prefilled, and the
            // user gets a toast instead, the same limit gotoRegist enforces.
            if (StringUtil.getLength(user.getNick()) > 40) {
                ToastUtils.showAtCenter(this, "名字超过20个汉字,请重新输入!", Toast.LENGTH_SHORT);
            } else {
                nick.setText(user.getNick());
            }

            gender.setText(user.getSex());
            //头像
            if (user.getIcon() != null) {
                ImageLoader.getInstance().displayImage(user.getIcon(), icon, options);
            } else {
                // No icon URL, so the default picture follows the prefilled gender: the text 女
                // gets the girl drawable and anything else, including an empty sex, gets the other
                // drawable.
                if ("女".equals(gender.getText().toString())) {
                    icon.setImageResource(R.drawable.girl);
                } else {
                    icon.setImageResource(R.drawable.other);
                }
            }
        }
    }

    /**
     * Sends the nickname to the check endpoint. When the response data equals "1" it shows the
     * delnick control, and tapping it clears the field and hides itself again. Any other data
     * value and any failure leave the screen as it is.
     */
    private void CheckDiff(String nickname) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
        NetWorkManager.getInstance().nOldRequestGetU8("https://www.app.example/api/user/chk_nick?nick={nickname}", nameValuePairs,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean successRespBean) {
                        if (successRespBean.getData().equals("1")) {
                            delnick.setVisibility(View.VISIBLE);
                            delnick.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nick.setText("");
                                    delnick.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // The same handler also receives the three photo popup ids. photoPopupWindow is assigned
        // only in gotoEditIcon, so those cases run only after the popup has been created.
        switch (v.getId()) {
            case R.id.complete_info_gender1:
                gotoEditGender();
                break;
            case R.id.complete_info_icon:
                //关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the popup opens so the popup appears at the bottom
                // of the window rather than beside the keyboard.
                if (imm.isActive() && imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                gotoEditIcon();
                break;
            case R.id.complete_info_next:
                //第三方第一次登录的情况下
                if (user != null) {
                    //分享gif到新浪微博
                    if (user.third_type == 3 && user.getAccess_token() != null) {
                        shareweiboGif();
                    }
                }
                gotoRegist();
                break;

            case R.id.textView_take_photo:
                camera();
                photoPopupWindow.dismiss();
                break;

            case R.id.textView_choice_photo:
                gallery();
                photoPopupWindow.dismiss();
                break;

            case R.id.textView_cancel_photo:
                photoPopupWindow.dismiss();
                break;

            case R.id.xhc_title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a status text with the bundled weiboregister.gif through the Weibo SDK, using the
     * third-party access token. The asset is copied into memory in 1024-byte chunks until read
     * returns -1, and both request callbacks are empty, so the outcome never reaches the user.
     */
    private void shareweiboGif() {

        WeiboParameters params = new WeiboParameters(ShareBaseActivity.SINA_APP_KEY);
        LinkedHashMap<String, Object> hashMap = params.getParams();
        hashMap.put("access_token", user.getAccess_token());
        hashMap.put("status", "我刚注册了@示例App ，这里是时尚好物推荐 真人视频分享社区。快和大家一起分享化妆美甲、减肥发型、美食星座的经验和话题吧。示例App，你的变美频道！下载链接戳这里 https://www.app.example ");
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int len = 0;

        // 从资源文件读取gif
        try {
            in = this.getAssets().open("weiboregister.gif");
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (IOException e) {
        }

        // The byte stream itself, not a file, is handed over as the "pic" parameter.
        hashMap.put("visible", "0");
        hashMap.put("pic", out);

        new AsyncWeiboRunner(this).requestAsync("https://upload.api.weibo.com/2/statuses/upload.json", params, "POST", new RequestListener() {

                    @Override
                    public void onComplete(String response) {
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                    }
                }
        );
    }


    /**
     * 修改头像
     */
    private void gotoEditIcon() {
        photoPopupWindow = new PhotoPopupWindow(this, this);
        View rootView = getWindow().getDecorView();
        // Anchored to the decor view at the bottom centre. The y offset is the application's
        // virtual height value.
        photoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirtualHeight());

    }

    /**
     * 编辑性别
     */
    private void gotoEditGender() {
        // The dialog expects the code form of the gender: the current text 女 maps to "2" and
        // anything else, including empty text, maps to "1".
        PersonalSexDialog sexDialog = new PersonalSexDialog(CompleteInfoActivity.this, R.style.Dialog);
        String sexStr = gender.getText().toString();
        String sex;
        if (sexStr.equalsIgnoreCase("女")) {
            sex = "2";
        } else {
            sex = "1";
        }
        sexDialog.setOnGenderSelectListener(new PersonalSexDialog.OnGenderSelectListener() {
            @Override
            public void onSelect(String gender1) {
                // Writing the chosen label fires all three gender watchers: the next-button check
                // and the EditChangedListener that resets the avatar to a bundled picture.
                gender.setText(gender1);
            }
        });
        sexDialog.show();
        sexDialog.setCurGender(sex);
    }

    /**
     * Checks the form before any network work. An empty trimmed nickname is refused with a toast.
     * A nickname whose getLength value is over 40 is refused and the field is cleared. A submit
     * already in flight makes the tap do nothing.
     */
    private void gotoRegist() {

        String nickstr = nick.getText().toString().trim();
        if (nickstr.equalsIgnoreCase("")) {
            ToastUtils.showAtCenter(this, "昵称不能为空哦");
            return;
        }

        // This length check uses the untrimmed text, unlike the empty check above.
        if (StringUtil.getLength(nick.getText().toString()) > 40) {
            ToastUtils.showAtCenter(this, "名字超过20个汉字,请重新输入!", Toast.LENGTH_SHORT);
            nick.setText("");
            return;
        }

        if (uploading) {
            return;
        }

        // The flag is set before the dialog and upload start, so a fast second tap returns at the
        // check above. The dialog cannot be cancelled, so it stays until an upload callback
        // dismisses it.
        uploading = true;
        mUploadDialog = new ProgressDialog(this);
        mUploadDialog.setMessage("正在上传");
        mUploadDialog.setCancelable(false);
        mUploadDialog.show();
        uploadUserInfo();
    }

    /**
     * Builds the registration fields and uploads the avatar the screen shows (a cropped photo, a
     * third-party account's loaded picture, or the bundled default picked by gender), then
     * registers from the upload callback.
     */
    private void uploadUserInfo() {
        Bitmap fileByteData;
        String sexStr = gender.getText().toString();

        // Only a BitmapDrawable can give a Bitmap. A cropped photo set with setImageBitmap or an
        // icon loaded by ImageLoader counts, otherwise the drawable is decoded again from the
        // gender.
        if (icon.getDrawable() instanceof BitmapDrawable) {
            fileByteData = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        } else if ("女".equals(sexStr)) {
            fileByteData = BitmapFactory.decodeResource(getResources(), R.drawable.girl);
        } else {
            fileByteData = BitmapFactory.decodeResource(getResources(), R.drawable.other);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 100 whatever the source was, and the bytes are what the
        // upload manager receives.
        fileByteData.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();

        final ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("nick", nick.getText().toString().trim()));
        // The same gender mapping as the dialog: the text 女 sends "2", any other text sends "1".
        parameters.add(new BasicNameValuePair("sex", gender.getText().toString().equalsIgnoreCase("女") ? "2" : "1"));
        // geo is always the fixed "(0,0)", while local carries the coordinates from
        // getSuperLocation in (longitude,latitude) order.
        parameters.add(new BasicNameValuePair("geo", "(0,0)"));
        parameters.add(new BasicNameValuePair("local", getSuperLocation()));
        parameters.add(new BasicNameValuePair("release", "2.0"));
        String device_id = Util.getDeviceId(this);
        parameters.add(new BasicNameValuePair("device_id", device_id));

        //第三方登录
        if (user != null) {
            parameters.add(new BasicNameValuePair("source", "" + user.third_type));
            parameters.add(new BasicNameValuePair("open_id", user.getUid()));
            parameters.add(new BasicNameValuePair("access_id", user.openId));
            parameters.add(new BasicNameValuePair("access_token", user.getAccess_token()));
        } else {
            //手机号注册登录
            parameters.add(new BasicNameValuePair("password", mPhoneInfo.psw));
            parameters.add(new BasicNameValuePair("mobile", mPhoneInfo.cellPhone));
            parameters.add(new BasicNameValuePair("iden_code", mPhoneInfo.verificationCode));

        }
        // Registration starts only from these callbacks, after the avatar upload has finished.
        // Both callbacks dismiss the progress dialog, and a failed upload still registers but with
        // an empty icon_url.
        new UploadFileManager.UploadFileManagerBuilder()
                .setFileByteData(this, byteArray)
                .setResultCallBack(new UploadFileManager.UploadFileManagerBuilder.ResultCallBack() {

                    @Override
                    public void callBackSuccess(String url) {
                        if (mUploadDialog != null && mUploadDialog.isShowing()) {
                            mUploadDialog.dismiss();
                        }
                        gotoRegistFinally(url, parameters);
                    }

                    @Override
                    public void callBackFailed(String url) {
                        if (mUploadDialog != null && mUploadDialog.isShowing()) {
                            mUploadDialog.dismiss();
                        }
                        gotoRegistFinally("", parameters);
                    }
                }).build();
    }

    /**
     * Sends the collected fields plus the avatar URL. A third-party account is POSTed to the SSO
     * register endpoint and a phone sign-up is PUT to the user endpoint. nameValuePairs is the
     * list built in uploadUserInfo and gets icon_url added to it here.
     */
    private void gotoRegistFinally(final String iconUrl, ArrayList<NameValuePair> nameValuePairs) {
        if (user != null) {
            nameValuePairs.add(new BasicNameValuePair("icon_url", iconUrl));
            //第三方注册登录
            NetWorkManager.getInstance().request("https://napi.app.example/user/register/sso", nameValuePairs,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean network) {
                            //第三方注册之后把微博好友同步到服务器
                            if (user != null && user.weiboId != null && user.openId != null && user.weiboFriends != null) {
                                uploadWeiboFriends();
                            }
                            String userString = network.data;
                            User user = JSON.parseObject(network.data, User.class);
                            // The raw response string is stored next to the parsed object, so the
                            // saved copy matches what the server returned.
                            BaseApplication.getInstance().setMainUser(user, userString);

                            //通知刷新关注列表
                            EventBus.getDefault().postSticky(new RefreshFocusEvent());
                            Intent intent = new Intent(CompleteInfoActivity.this, SelectHobbyActivity.class);
                            startActivity(intent);

                            // 推送通知
                            XHCPushManager.bindAlias(CompleteInfoActivity.this);

                            finish();
                        }

                        @Override
                        public void onFailure(ErrorRespBean error) {
                            // On SSO failure the activity stays open. The uploading flag is cleared
                            // so the user can submit again, and the dialog has already closed.
                            uploading = false;
                            showToast(error.getMsg(), Toast.LENGTH_LONG);
                        }
                    });
        } else {
            nameValuePairs.add(new BasicNameValuePair("icon_url", iconUrl));
            //手机号注册登录
            NetWorkManager.getInstance().request("https://napi.app.example/user", nameValuePairs, HttpRequest.HttpMethod.PUT,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean t) {
                            // Boolean.valueOf is true only for the text "true", ignoring case. Any
                            // other data, including null, counts as failure.
                            boolean isSuccess = Boolean.valueOf(t.data);
                            if (isSuccess) {
                                // On success the cached main user is updated from the screen
                                // instead of from the response. The sex code, trimmed nickname and
                                // both icon fields are set, and the object is saved again as JSON.
                                User mainUser = BaseApplication.getInstance().getMainUser();
                                String genderStr = gender.getText().toString().trim();
                                if ("女".equals(genderStr)) {
                                    mainUser.setSex("2");
                                } else {
                                    mainUser.setSex("1");
                                }
                                mainUser.setNick(nick.getText().toString().trim());
                                mainUser.setIcon(iconUrl);
                                mainUser.setIcon_url(iconUrl);
                                BaseApplication.getInstance().setMainUser(mainUser, JSON.toJSONString(mainUser));

                                //通知个人页面更新个人信息
                                EventBus.getDefault().postSticky(new UserModitfyEvent());
                            } else {
                                ToastUtils.showAtCenter(CompleteInfoActivity.this, "上传信息失败", Toast.LENGTH_SHORT);
                            }
                            //通知刷新关注列表
                            EventBus.getDefault().postSticky(new RefreshFocusEvent());
                            Intent intent = new Intent(CompleteInfoActivity.this, SelectHobbyActivity.class);
                            startActivity(intent);
                            finish();

                        }

                        @Override
                        public void onFailure(ErrorRespBean error) {
                            // A failed request shows the server message and goes to MainActivity
                            // instead of hobby selection. Unlike the SSO failure path, this
                            // activity closes.
                            showToast(error.getMsg(), Toast.LENGTH_LONG);
                            Intent intent = new Intent(CompleteInfoActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    }

    /**
     * Sends the Weibo id and friends data with the openId and source type. It is called only after
     * a successful SSO registration, and the null listener means the response is not handled.
     */
    private void uploadWeiboFriends() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("open_id", user.openId));
        nameValuePairs.add(new BasicNameValuePair("source", "" + user.third_type));
        // 添加第三方好友信息
        nameValuePairs.add(new BasicNameValuePair("other_id", user.weiboId));
        nameValuePairs.add(new BasicNameValuePair("friends", user.weiboFriends));
        NetWorkManager.getInstance().request("https://www.app.example/api2/user/bind_other_uid", nameValuePairs, null);
    }


    //启动相机拍照
    private void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempfile);
        } else {
            uri = Uri.fromFile(tempfile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    //从图库选择照片
    private void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    //更改头像裁剪
    private void crop(Uri uri, Uri out) {
        // Asks the system crop activity for a square 160x160 JPEG. The read grant lets it open a
        // content Uri. return-data false means the result is written to `out`, not returned in the
        // intent, which is why onActivityResult reads outfile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_IMAGE_WIDTH);
        intent.putExtra("outputY", CROP_IMAGE_HEIGHT);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    //从图库选择拍照时获取照片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing. Gallery and camera results both lead to crop(),
        // and only the crop result changes the avatar.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
                // The old crop output is removed first, so the exists check after cropping cannot
                // pick up a previous image.
                outfile.delete();
                crop(data.getData(), Uri.fromFile(outfile));
            } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                outfile.delete();
                Uri uri = null;
                // The photo is not taken from `data`. It is read from tempfile, where the camera
                // was told to write it, using the same Uri rules as camera().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempfile);
                } else {
                    uri = Uri.fromFile(tempfile);
                }
                crop(uri, Uri.fromFile(outfile));
            } else {
                try {
                    if (requestCode == PHOTO_REQUEST_CUT) {
                        // A crop that wrote nothing leaves the current avatar. The decoded bitmap
                        // becomes a BitmapDrawable, which uploadUserInfo then uploads.
                        if (outfile.exists() && outfile.canRead()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(outfile.getAbsolutePath());
                            icon.setImageBitmap(bitmap);
                        }
                    }
                } catch (Exception ignored) {
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates started in getSuperLocation, so the system no longer calls a
        // listener that belongs to a destroyed activity.
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
            mLocationListener = null;
        }
        super.onDestroy();
    }

    //监听Gender的变化
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if ("女".equals(gender.getText().toString())) {
                icon.setImageResource(R.drawable.girl);
            } else {
                icon.setImageResource(R.drawable.other);
            }
        }

    }


    /**
     * Returns the stored coordinates as "(longitude,latitude)". For example, with no fix received
     * yet it returns "(0.0,0.0)". The updates it requests arrive later on the listener, so they
     * only change the result of later calls. Without fine or coarse permission it requests nothing
     * and returns the stored values.
     */
    public String getSuperLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);

            // Only one listener is registered at a time: the earlier one is removed before it is
            // replaced.
            if (mLocationListener != null) {
                locationManager.removeUpdates(mLocationListener);
            }
            mLocationListener = new LocationListener() {

                        @Override
                        public void onStatusChanged(String provider, int status,
                                                    Bundle extras) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }

                        @Override
                        public void onLocationChanged(Location location) {
                            if (location != null) {
                                Logger.e("Map",
                                        "Location changed : Lat: "
                                                + location.getLatitude() + " Lng: "
                                                + location.getLongitude());
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    };
            // Network provider, at most one update per 1000 ms, with a minimum distance of 0 so
            // any movement is reported.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                    mLocationListener);
        }
        return "(" + longitude + "," + latitude + ")";
    }

    public void showToast(String notice, int duration) {
        ToastUtils.showAtCenter(this, notice, duration);
    }

    /**
     * 传入图片数组得到图片file
     *
     * @param buffer
     * @return file
     */
    public File getFile(byte[] buffer) {
        File file = null;
        String fileName;
        String temp = String.valueOf(System.currentTimeMillis());
        fileName = temp.substring(0, 5) + ".png";
        String path = Util.getCachedirPath(this).getAbsolutePath();
        FileOutputStream fileOut = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(path + File.separator + fileName);
            fileOut = new FileOutputStream(file);
            bos = new BufferedOutputStream(fileOut);
            bos.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally so the file handle is released even when the
            // write throws.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

}
