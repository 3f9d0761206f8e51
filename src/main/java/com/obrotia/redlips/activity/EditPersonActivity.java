/*
 * Lets the logged-in user change nickname, gender, self-description and avatar. Pending values
 * start from the application's main user and change as the user edits the inputs and taps the
 * gender rows. The title's right button sends only the fields that differ to the server; when the
 * reply's result is "true" it writes them into the user object, saves it through BaseApplication
 * and posts a sticky UserModitfyEvent before closing. The avatar path runs from a permission check
 * to a photo popup, then camera or gallery, then the system crop screen, whose returned bitmap is
 * JPEG-encoded and uploaded; the returned URL is then registered with the server and shown. Two
 * progress dialogs cover the save and the upload, and the network callbacks dismiss them.
 */
package com.obrotia.redlips.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.widget.UploadFileManager;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserModitfyEvent;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.PhotoPopupWindow;
import com.obrotia.redlips.view.video.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class EditPersonActivity extends CheckLoginActivity implements
        View.OnClickListener
{
    /**
     * The gender rows are the click targets; the paired icon and text views only show which gender
     * is selected.
     */
    private LinearLayout cn_girl, cn_boy;
    private TextView tv_girl, tv_boy;
    private ImageView iv_girl, iv_boy;
    private EditText et_nick, et_desc;
    /**
     * Pending edits: filled from the user in onCreate, overwritten by onClick and passed to
     * ModUserInfo on save. In sex, "2" marks the female row and "1" the male row.
     */
    String nick, sex, desc;
    /**
     * Saving-message dialog, built once in onCreate and shown by ModUserInfo for each save
     * request.
     */
    private AlertDialog dialog;
    /**
     * Set by the save callbacks: true after any successful response, false after a failure;
     * finishActivity closes the screen only when it is true.
     */
    private boolean uploadInfo = false;
    /**
     * User object taken at creation; ModUserInfo compares the pending values with it to decide
     * what to send and writes accepted values back into it.
     */
    private User mUser;
    private CircleImageView edit_icon;
    /**
     * Created anew each time the permissions are granted; null until the avatar has been tapped
     * and permission granted once.
     */
    private PhotoPopupWindow photoPopupWindow;
    private DisplayImageOptions options;
    /**
     * Non-cancelable upload progress dialog, recreated for each upload and dismissed by whichever
     * upload or registration callback ends the flow.
     */
    private ProgressDialog mUploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_person);
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        mUser = BaseApplication.getInstance().getMainUser();
        // These copies become the pending values, so a save with untouched inputs matches mUser
        // and just closes the screen.
        nick = mUser.getNick();
        sex = mUser.getSex();
        desc = mUser.getDesc();
        dialog = new AlertDialog.Builder(this).setMessage("正在保存...").create();
        // Order matters: bindListener and init use the views that bindView looks up, and init
        // reads the pending values set just above.
        bindView();
        bindListener();
        init();
    }

    private void bindView()
    {
        bindTitles();
        xhc_title.setText("个人信息");
        xhc_rightBtn.setText("完成");

        et_nick = (EditText) findViewById(R.id.et_nick);
        et_desc = (EditText) findViewById(R.id.et_desc);
        tv_boy = (TextView) findViewById(R.id.tv_boy);
        tv_girl = (TextView) findViewById(R.id.tv_girl);

        iv_boy = (ImageView) findViewById(R.id.iv_boy);
        iv_girl = (ImageView) findViewById(R.id.iv_girl);

        cn_girl = (LinearLayout) findViewById(R.id.cn_girl);
        cn_boy = (LinearLayout) findViewById(R.id.cn_boy);

        edit_icon = (CircleImageView) findViewById(R.id.edit_icon);
    }

    private void bindListener()
    {
        edit_icon.setOnClickListener(this);
        cn_boy.setOnClickListener(this);
        cn_girl.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        xhc_leftBtn.setOnClickListener(this);
    }

    private void init()
    {
        // Shows the stored avatar URL with the app's default display options.
        ImageLoader.getInstance().displayImage(mUser.getIcon(), edit_icon, options);
        et_nick.setText(nick);
        // An empty stored description shows a fixed default sentence as the input's hint instead
        // of a blank field.
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMainUser().getDesc()))
        {
            et_desc.setHint("一枚集美貌与智慧于一身的美少女");
        } else
        {
            et_desc.setText(BaseApplication.getInstance().getMainUser().getDesc());
        }
        // Any stored value other than "2", including an empty one, shows the male row as selected,
        // while sex keeps the stored value until a row is tapped.
        if (sex.equals("2"))
        {
            selectGirl();
        } else
        {
            selectBoy();
        }
    }

    /**
     * Highlights the female row and resets the male row to its plain look; only visuals change,
     * the caller sets sex.
     */
    private void selectGirl()
    {
        iv_girl.setImageResource(R.drawable.gender_female);
        tv_girl.setTextColor(getResources().getColor(R.color.xhc_red));
        iv_boy.setImageResource(R.drawable.edit_person_boy);
        tv_boy.setTextColor(getResources().getColor(R.color.xhc_sub_title));
    }

    /**
     * 第一次进入或者从女生切换到男生时调用
     */
    private void selectBoy()
    {
        iv_boy.setImageResource(R.drawable.gender_unknow);
        tv_boy.setTextColor(Color.parseColor("#59d6f0"));
        iv_girl.setImageResource(R.drawable.edit_person_girl);
        tv_girl.setTextColor(getResources().getColor(R.color.xhc_sub_title));
    }

    /**
     * One handler serves the title buttons, gender rows and avatar, plus the three photo popup
     * entries, whose ids are also handled here.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cn_boy:
                selectBoy();
                sex = "1";
                break;
            case R.id.cn_girl:
                selectGirl();
                sex = "2";
                break;
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                // An input that is empty after trimming keeps the previous pending value, so a
                // field cannot be cleared. Example: stored description "abc", field emptied: desc
                // stays "abc" and ModUserInfo sees no change for it.
                if (!TextUtils.isEmpty(et_nick.getText().toString().trim()))
                {
                    nick = et_nick.getText().toString().trim();
                }
                if (!StringUtil.isEmpty(et_desc.getText().toString().trim()))
                {
                    desc = et_desc.getText().toString().trim();
                }
                ModUserInfo(nick, sex, desc);
                break;
            case R.id.edit_icon:
                // Avatar taps go through the permission check first; the popup appears only after
                // both permissions are granted.
                checkPressIndex();
                break;
            case R.id.textView_take_photo:
                // Each popup action starts its picker and then dismisses the popup; the picker's
                // result comes back in onActivityResult.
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
        }
    }

    /**
     * Asks for external storage write and camera permission together through TedPermission. When
     * granted, it builds a new popup and shows it at the bottom center of the window, raised by
     * BaseApplication's getVirtualHeight value. When denied, the library shows its message with a
     * button to the settings screen, and this listener does nothing.
     */
    private void checkPressIndex()
    {
        PermissionListener permissionlistener = new PermissionListener()
        {
            @Override
            public void onPermissionGranted()
            {
                photoPopupWindow = new PhotoPopupWindow(EditPersonActivity.this, EditPersonActivity.this);
                View rootview = getWindow().getDecorView();
                photoPopupWindow.showAtLocation(
                        rootview,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0,
                        BaseApplication.getInstance().getVirtualHeight());
            }


            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions)
            {
            }
        };
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("该功能需要存储、相机权限\n\n请进入设置页面打开权限")
                .setGotoSettingButtonText("前去开启")
                .setDeniedCloseButtonText("返回")
                .setPermissionListener(permissionlistener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Hides the saving dialog and closes the screen only if the last save response was a success;
     * ModUserInfo calls it right after setting uploadInfo to true.
     */
    private void finishActivity()
    {
        dialog.dismiss();
        if (uploadInfo)
            EditPersonActivity.this.finish();
    }

    // 照相获取图片
    public static final int PHOTO_REQUEST_CAREMA = 111;
    // 从相册中选择
    public static final int PHOTO_REQUEST_GALLERY = 112;
    // 请求裁剪
    public static final int PHOTO_REQUEST_CUT = 113;
    // 拍照与裁剪用的缓存文件
    private final File tempFile = new File(FileUtils.getExternalCacheDir(BaseApplication.getInstance()), "temp.jpg");
    /**
     * Target file for crop results, next to tempFile in the external cache; it is deleted before
     * each crop request and a failed delete is only logged.
     */
    private final File outfile = new File(FileUtils.getExternalCacheDir(BaseApplication.getInstance()), "out.jpg");

    /**
     * Crop output size in pixels, square to match the 1:1 aspect ratio passed to the crop screen.
     */
    public static final int CROP_IMAGE_WIDTH = 160;
    public static final int CROP_IMAGE_HEIGHT = 160;

    /**
     * 调用摄像机拍照
     */
    private void camera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Uri contentUri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else
        {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * 从相册中读取图片
     */
    private void gallery()
    {
        // Lets the user pick any image; the picked Uri arrives in the result data and is passed to
        // crop.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 调用系统截图截取选择图片
     *
     * @param uri：选择图片的Uri
     */
    private void crop(Uri uri, Uri cropUri)
    {
        // Uses the system crop action; on N and later the crop app is granted read access so it
        // can open a content Uri such as the camera's FileProvider Uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_IMAGE_WIDTH);
        intent.putExtra("outputY", CROP_IMAGE_HEIGHT);
        // With return-data the cropped bitmap comes back inside the result extras under "data",
        // which the PHOTO_REQUEST_CUT branch reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop step ends the chain here without any message.
        if (resultCode != RESULT_OK)
            return;
        // Gallery results need the intent's data Uri; a null intent falls through the other checks
        // and nothing happens.
        if (requestCode == PHOTO_REQUEST_GALLERY && null != data)
        {
            // 从相册返回的数据
            if (!outfile.delete())
                Log.d("EditPerson", "Cache Clean Fail");
            crop(data.getData(), Uri.fromFile(outfile));
        } else if (requestCode == PHOTO_REQUEST_CAREMA)
        {
            // 从相机返回的数据
            if (!outfile.delete())
                Log.d("EditPerson", "Cache Clean Fail");
            Uri uri;
            // Same Uri choice as in camera, so the crop app can read the photo the camera wrote to
            // tempFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                uri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", tempFile);
            } else
            {
                uri = Uri.fromFile(tempFile);
            }
            crop(uri, Uri.fromFile(outfile));

        } else if (requestCode == PHOTO_REQUEST_CUT)
        {
            // 从剪切图片返回的数据
            try
            {
                // The bitmap is encoded in memory as JPEG at quality 100. Any exception here, such
                // as missing extras or a null bitmap, is only logged, so no upload dialog appears.
                Bitmap bitmap = data.getExtras().getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                uploadIcon(stream);
            } catch (Exception e)
            {
                Log.e("EditPerson", "CUT FAIL", e);
            }
        }
    }

    /**
     * Shows the upload dialog, then hands the encoded bytes to UploadFileManager. A non-empty
     * response body is taken as the uploaded image URL and passed to updateServiceUserIcon, which
     * dismisses the dialog. An empty body or a failure dismisses it here and shows the
     * upload-failed message.
     */
    private void uploadIcon(final ByteArrayOutputStream stream) throws IOException
    {
        //创建一个dialog
        mUploadDialog = new ProgressDialog(this);
        mUploadDialog.setCancelable(false);
        mUploadDialog.setMessage("正在上传，请稍后");
        mUploadDialog.show();

        byte[] databytes = stream.toByteArray();
        // 2 * 1024 * 1024 = 2,097,152 bytes; larger data shows a size warning toast.
        if (databytes.length > 2 * 1024 * 1024)
        {
            ToastUtils.showAtCenter(
                    this,
                    "最大上传头像不应超过2M",
                    Toast.LENGTH_SHORT);
        }
        new UploadFileManager.UploadFileManagerBuilder()
                .setFileByteData(this, databytes)
                .setResultCallBack(new UploadFileManager.UploadFileManagerBuilder.ResultCallBack()
                {
                    @Override
                    public void callBackSuccess(String bodyString)
                    {
                        if (!TextUtils.isEmpty(bodyString))
                        {
                            updateServiceUserIcon(bodyString);
                        } else
                        {
                            if (mUploadDialog != null && mUploadDialog.isShowing())
                                mUploadDialog.dismiss();
                            ToastUtils.showAtCenter(
                                    EditPersonActivity.this,
                                    R.string.upload_icon_failed,
                                    Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void callBackFailed(String msg)
                    {
                        if (mUploadDialog != null && mUploadDialog.isShowing())
                            mUploadDialog.dismiss();
                        ToastUtils.showAtCenter(
                                EditPersonActivity.this,
                                R.string.upload_icon_failed,
                                Toast.LENGTH_SHORT);
                    }
                })
                .build();

    }


    /**
     * Registers the uploaded image URL as the user's avatar with a POST carrying a single url
     * parameter.
     */
    private void updateServiceUserIcon(final String url)
    {
        UploadParams params = new UploadParams.Builder()
                .addParams("url", url)
                .build();
        NetWorkManager.getInstance().request(
                "https://www.app.example/api/user/update_user_icon",
                params,
                HttpRequest.HttpMethod.POST,
                new NetWorkManager.OnRequestListener()
                {
                    @Override
                    public void onSuccess(final SuccessRespBean bean)
                    {
                        if (mUploadDialog != null && mUploadDialog.isShowing())
                            mUploadDialog.dismiss();
                        // The response data is parsed as JSON; a missing, empty or "0" success
                        // value counts as failure, and any other value counts as success.
                        JSONObject res = JSON.parseObject(bean.data);
                        String success = res.getString("success");
                        if (TextUtils.isEmpty(success) || success.equals("0"))
                        {
                            if (mUploadDialog != null && mUploadDialog.isShowing())
                                mUploadDialog.dismiss();
                            ToastUtils.showAtCenter(
                                    EditPersonActivity.this,
                                    R.string.upload_icon_failed,
                                    Toast.LENGTH_SHORT);
                        } else
                        {
                            // On success the main user's icon is set, the larger icon URL from
                            // PictureUtils is displayed on the UI thread, and the user is saved as
                            // JSON through setMainUser. A sticky UserModitfyEvent is then posted,
                            // which EventBus also delivers to subscribers that register later.
                            BaseApplication.getInstance().getMainUser().setIcon(url);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ImageLoader.getInstance().displayImage(
                                            PictureUtils.getBigIcontUrl(url, EditPersonActivity.this),
                                            edit_icon,
                                            options);
                                }
                            });
                            BaseApplication.getInstance().setMainUser(
                                    BaseApplication.getInstance().getMainUser(),
                                    JSON.toJSONString(BaseApplication.getInstance().getMainUser()));
                            EventBus.getDefault().postSticky(new UserModitfyEvent());
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean bean)
                    {
                        if (mUploadDialog != null && mUploadDialog.isShowing())
                            mUploadDialog.dismiss();
                        ToastUtils.showAtCenter(
                                EditPersonActivity.this,
                                R.string.upload_icon_failed,
                                Toast.LENGTH_SHORT);
                    }
                });

    }

    /**
     * Closes without a request when nick, sex and desc all match mUser. Otherwise only changed
     * fields become name-value pairs: with nick changed from "a" to "b" and the rest unchanged,
     * the list holds just nick=b. desc is compared with TextUtils.equals, which accepts null on
     * either side.
     */
    private void ModUserInfo(final String nick, final String sex, final String desc)
    {
        if (nick.equals(mUser.getNick()) && sex.equals(mUser.getSex()) && TextUtils.equals(desc, mUser.getDesc()))
        {
            finish();
            return;
        }
        dialog.show();
        List params = new ArrayList();
        if (!nick.equals(mUser.getNick()))
        {
            BasicNameValuePair nickName = new BasicNameValuePair("nick", nick);
            params.add(nickName);
        }
        if (!sex.equals(mUser.getSex()))
        {
            BasicNameValuePair userSex = new BasicNameValuePair("sex", sex);
            params.add(userSex);
        }
        if (!TextUtils.equals(desc, mUser.getDesc()))
        {
            BasicNameValuePair userDesc = new BasicNameValuePair("desc", desc);
            params.add(userDesc);
        }
        NetWorkManager.getInstance().request(
                "https://www.app.example/api/user/update_userinfo",
                params,
                new NetWorkManager.OnRequestListener()
                {
                    @Override
                    public void onSuccess(SuccessRespBean bean)
                    {
                        // uploadInfo turns true on any successful response, but only a result of
                        // "true" applies the values; any other result hides the dialog, shows the
                        // save-failed toast and keeps the screen open.
                        uploadInfo = true;
                        JSONObject res = JSON.parseObject(bean.data);
                        String result = res.getString("result");
                        if ("true".equals(result))
                        {
                            mUser.setNick(nick);
                            // Stored sex is normalised: "2" stays "2", and every other value is
                            // saved as "1".
                            if (sex.equals("2"))
                            {
                                mUser.setSex("2");
                            } else
                            {
                                mUser.setSex("1");
                            }
                            mUser.setDesc(desc);
                            // Saves the updated user with its JSON form and notifies subscribers
                            // before finishActivity closes the screen.
                            BaseApplication.getInstance().setMainUser(mUser, JSON.toJSONString(mUser));
                            EventBus.getDefault().postSticky(new UserModitfyEvent());
                            finishActivity();
                        } else
                        {
                            dialog.dismiss();
                            ToastUtils.showAtCenter(
                                    BaseApplication.getInstance(),
                                    "保存失败");
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean)
                    {
                        // On failure the server's message from the error bean is shown, and the
                        // screen stays open for another try.
                        uploadInfo = false;
                        dialog.dismiss();
                        ToastUtils.showAtCenter(
                                BaseApplication.getInstance(),
                                bean.getMsg());
                    }
                });
    }
}
