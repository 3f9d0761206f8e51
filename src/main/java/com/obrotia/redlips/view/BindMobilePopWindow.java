/*
 * Shows a bottom-anchored popup where the signed-in user binds a mobile number by entering phone,
 * password and an SMS code. Construction inflates the layout, finds the fields, attaches listeners
 * and starts the slide-in animation. The code button checks the phone, requests a code and locks
 * itself for a 60-second countdown run by TimeCount. The bind button checks all three fields and
 * posts them with the password MD5-hashed; on success it updates the application's main user and
 * notifies needBindUserMobileListener. Closing always goes through invokeStopAnim, which animates
 * out and then dismisses through mHandler after 300 ms.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定手机号 PopuWondow
 */

public class BindMobilePopWindow extends PopupWindow implements View.OnClickListener {

    private ImageView mCancel;
    //信息
    private EditText phone,pwd,verify_code;
    /**
     * ok submits the binding; verify_code_btn requests the SMS code and shows the countdown text
     * while locked.
     */
    private Button ok,verify_code_btn;
    /**
     * Message codes handled by mHandler; DISMISS is posted by invokeStopAnim, ONCLICK carries a
     * View in msg.obj.
     */
    protected final int DISMISS = 1212;
    protected final int ONCLICK = 1213;
    /**
     * Receiver of views sent in ONCLICK messages to mHandler.
     */
    private PopItemClickListener itemsOnClick;
    private LinearLayout mMenuView;
    private ImageView mBackgroudView;
    private View mRootView;
    private TextView title;
    private Context mContext;
    /**
     * Replaced by a new timer on each successful code request, so the latest request owns the
     * countdown.
     */
    private TimeCount mTimeCount;
    /**
     * Callbacks to the host; the success callback runs after the stored user has been updated with
     * the new mobile.
     */
    public interface needBindUserMobileListener{
        void bindUserMobileSureListener();
        void bindUserMobileFaileListener();
    }
  /**
   * May be null; the success path checks before calling it.
   */
  needBindUserMobileListener bindUserMobileListener;
    /**
     * Builds no content, so every view field stays null; only the two-argument constructor
     * inflates the layout.
     */
    public BindMobilePopWindow() {
        super();
    }

    /**
     * mContext and the listener must be assigned before initData, because the listeners attached
     * there read them.
     */
    public BindMobilePopWindow(Context context,needBindUserMobileListener bindUserMobileListener) {
        super(context);
        mContext = context;
        this.bindUserMobileListener = bindUserMobileListener;
        initData(context);
    }




    /**
     * Created during field initialization, before the constructor body runs, and bound to the
     * constructing thread's Looper, so DISMISS is handled on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The isShowing check makes a repeated DISMISS harmless; the invokeStopAnim call
                // here posts one more DISMISS, which finds the window hidden and ends the chain.
                case DISMISS:
                    if (isShowing()) {
                        dismiss();
                        invokeStopAnim();
                    }
                    break;

                // Forwards the View stored in msg.obj to itemsOnClick.
                case ONCLICK:
                    View v = (View) msg.obj;
                    itemsOnClick.onClick(v);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 初始化数据
     *
     * @param context 上下文
     */
    private void initData(Context context) {
        // Inflated with no parent, so the popup's own width and height settings decide the size.
        mRootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_bindmobile_pop, null);
        mBackgroudView = (ImageView) mRootView.findViewById(R.id.iv_pop_bg);
        mMenuView = (LinearLayout) mRootView.findViewById(R.id.layout_back_menu);
        //关闭窗口
        mCancel = (ImageView) mRootView.findViewById(R.id.cannel);

        //关闭窗口
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Closing from the cancel icon animates out first; the actual dismiss comes 300 ms
               // later from the handler.
               invokeStopAnim();
            }
        });



        phone = (EditText) mRootView.findViewById(R.id.bind_phone_dialog_phone);
        verify_code = (EditText) mRootView.findViewById(R.id.bind_phone_dialog_verify_code);
        pwd = (EditText) mRootView.findViewById(R.id.bind_phone_dialog_pwd);
        ok = (Button) mRootView.findViewById(R.id.bind_phone_dialog_bind_btn);
        verify_code_btn = (Button) mRootView.findViewById(R.id.bind_phone_dialog_verify_code_btn);


        initListener();

        // 设置弹出窗体的View
        this.setContentView(mRootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // Focusable lets the EditTexts receive the keyboard; outside touches do not close the
        // window, so closing stays tied to the animation path.
        this.setOutsideTouchable(false);

        // A background drawable is set so the popup handles touches and back-key dismissal as
        // configured.
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // getTop is in root-view coordinates, matching event.getY on the root, so a press
                // above the form area counts as outside.
                int height = mRootView.findViewById(R.id.layout_back_menu).getTop();
                int y = (int) event.getY();
                // Only the initial press is checked; for example, with the menu top at 800 px,
                // pressing at y = 500 closes the popup and pressing at 900 does not.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                // Consumes every touch on the root, so touches never pass through to views behind
                // the popup.
                return true;
            }
        });
        // The slide-in starts during construction, before the caller shows the window.
        invokeStartAnim();

    }

    /**
     * Both text watchers compute the same condition from opposite sides, so the ok background
     * reflects the latest edit to either field.
     */
    private void initListener() {
        ok.setOnClickListener(this);
        verify_code_btn.setOnClickListener(this);
        verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Red means a non-empty code and a password of at least 6 characters; otherwise
                // grey. The button stays clickable either way, and gotoBind repeats the checks.
                if(charSequence.length()>0&&pwd.getText().length()>=6){
                    ok.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_red_shape_bind));
                }else{
                    ok.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_grary_shape_bind));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Mirror of the code watcher: this field's new length against the code field's
                // current text.
                if(charSequence.length()>=6&&verify_code.getText().length()>0){
                    ok.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_red_shape_bind));
                }else{
                    ok.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_grary_shape_bind));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * 监听绑定或验证码
     */
    @Override
    public void onClick(View v) {
        // Views without one of these two ids are ignored.
        switch (v.getId()) {
            case R.id.bind_phone_dialog_bind_btn:
                gotoBind();
                break;
            case R.id.bind_phone_dialog_verify_code_btn:
                gotoGetVerifyCode();
                break;
        }
    }


    /**
     * 判断手机号是否有效
     *
     * @return
     */
    private boolean isPhoneValid() {
        // Trimmed, so surrounding spaces do not affect validation or the posted value.
        String m = phone.getText().toString().trim();
        if (!StringUtil.isPhoneNumber(m)) {
            return false;
        }
        return true;
    }

    /**
     * 验证验证码，若正确 ，绑定手机号和用户
     */
    private void gotoBind() {
        // Final because the success callback writes the phone into the stored user.
        final String phoneStr = phone.getText().toString().trim();
        String pwdStr = pwd.getText().toString().trim();
        // The hash is computed before validation, even for an empty password; it is only used once
        // all checks pass.
        final String md5Pwd = StringUtil.stringToMD5(pwdStr);
        String verify_code_str = verify_code.getText().toString().trim();
        if (!isPhoneValid()) {
            ToastUtils.showAtCenter(mContext, R.string.input_correct_phone, Toast.LENGTH_SHORT);
            return;
        }
        // Checks run in order phone, password, code, and the first failure shows a toast and
        // stops; a 5- or 17-character password is rejected, 6 to 16 passes.
        if (pwdStr.isEmpty() || pwdStr.length() < 6 || pwdStr.length() > 16) {
            ToastUtils.showAtCenter(mContext, "请输入6-16位密码", Toast.LENGTH_SHORT);
            return;
        }
        if (verify_code_str.isEmpty()) {
            ToastUtils.showAtCenter(mContext, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        }
        // The server receives the phone, the code typed by the user, and only the MD5 of the
        // password.
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("mobile", phoneStr));
        postData.add(new BasicNameValuePair("iden_code", verify_code_str));
        postData.add(new BasicNameValuePair("password", md5Pwd));
        // The popup is not dismissed here on success; closing is left to the host's listener.
        NetWorkManager.getInstance().oldPost("https://napi.app.example/user/bind_mobile", postData, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successBean) {
                ToastUtils.showAtCenter(mContext, "绑定成功", Toast.LENGTH_SHORT);
                // Writes the new mobile and hashed password onto the application's main user and
                // saves it along with its JSON form.
                User user = BaseApplication.getInstance().getMainUser();
                user.setMobile(phoneStr);
                user.setPassword(md5Pwd);
                BaseApplication.getInstance().setMainUser(user, JSON.toJSONString(user));
                if(null!=bindUserMobileListener){
                    bindUserMobileListener.bindUserMobileSureListener();
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
                if(errorBean.getCode().equals(890)){
                    ViewUtil.createDialog2BtnNorTitle(mContext,"该手机号已建立账号,无法绑定","联系客服","取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLetterView();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            invokeStopAnim();
                        }
                    });
                }else{
                    // Any other failure shows the server's message without closing the popup.
                    ToastUtils.showAtCenter(mContext, errorBean.getMsg(), Toast.LENGTH_SHORT);
                }

            }
        });
    }

    /**
     * Opens the customer-service console in its after-sale mode.
     */
    private void openLetterView() {
        QiYuServiceUtils.initQiYuConfig(mContext, QiYuServiceUtils.ConsoleType.AFTER_SALE, null);
    }

    /**
     * 获取验证码
     */
    private void gotoGetVerifyCode() {
        if (!isPhoneValid()) {
            ToastUtils.showAtCenter(mContext, R.string.input_correct_phone, Toast.LENGTH_SHORT);
            return;
        }
        // Locked before the request so repeated taps cannot send several SMS requests while one is
        // pending.
        verify_code_btn.setClickable(false);
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        // The code request sends only the phone, under the parameter name m.
        postData.add(new BasicNameValuePair("m", phone.getText().toString().trim()));
        NetWorkManager.getInstance().request("https://www.app.example/api/auth/send_sms_icode", postData, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successBean) {
                ToastUtils.showAtCenter(mContext, "验证码已发送，请注意查收", Toast.LENGTH_SHORT);
                // Arguments are 60000 ms total with 1000 ms ticks; the button stays unclickable
                // until onFinish.
                mTimeCount = new TimeCount(60000, 1000);//过60秒之后，发送验证码可用
                mTimeCount.start();
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
                // On failure the button is unlocked at once, so the user may retry without
                // waiting.
                verify_code_btn.setClickable(true);
                if (errorBean.getCode().equals("890")) { //该手机号已建立账号，无法绑定
                    ViewUtil.createDialog2BtnNorTitle(mContext, "该手机号已建立账号，无法绑定", "联系客服", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLetterView();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    ToastUtils.showAtCenter(mContext, errorBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
    /**
     * The form slides up from one full own height below its resting place to zero offset while the
     * background fades from 0 to 1, both over 300 ms.
     */
    private void invokeStartAnim() {
        mMenuView.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // RELATIVE_TO_SELF makes the Y values fractions of the form's height: from 1 (just below)
        // to 0 (in place).
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                0);
        go.setDuration(300);
        set.addAnimation(go);
        mMenuView.startAnimation(set);

        // 设置背景图动画
        mBackgroudView.setVisibility(View.VISIBLE);
        AnimationSet backgroudset = new AnimationSet(true);
        final AlphaAnimation trans = new AlphaAnimation(0, 1);
        trans.setDuration(300);

        backgroudset.addAnimation(trans);
        mBackgroudView.startAnimation(trans);
    }

    /**
     * Public so the host can close the popup with the same animation; it must run on mHandler's
     * thread.
     */
    public void invokeStopAnim() {
        // Resets this application-wide flag each time the popup starts closing.
        BaseApplication.canGotoCamera = true;
        AnimationSet set = new AnimationSet(true);

        // Reverse of the slide-in: Y offset from 0 to 1 own height, moving the form out of view.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1);

        translateAnimation.setDuration(300);
        set.addAnimation(translateAnimation);

        mMenuView.startAnimation(set);

        // 设置背景图动画
        AnimationSet backgroudset = new AnimationSet(true);
        final AlphaAnimation trans = new AlphaAnimation(1, 0);
        trans.setDuration(300);
        backgroudset.addAnimation(trans);
        mBackgroudView.startAnimation(trans);
        // The delay equals the 300 ms animation length, so the window disappears just as the
        // slide-out ends.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }


    /**
     * 定义	按键的点击回调接口
     */
    public interface PopItemClickListener {
        void onClick(View v);
    }


    /**
     * Inner class so its callbacks can change verify_code_btn directly; it restores the button
     * when the count ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,以及倒计时的间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Unlocks the button that gotoGetVerifyCode disabled and restores its label.
            verify_code_btn.setClickable(true);
            verify_code_btn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the remainder; for example 42500 ms remaining shows 42.
            verify_code_btn.setText("重新发送（" + millisUntilFinished / 1000 + "）");
        }

    }
}
