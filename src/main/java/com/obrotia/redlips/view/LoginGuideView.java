/*
 * Hosts the login entry panel, which has a WeChat entry and a phone-number entry. Both entries
 * require accepting a protocol prompt before they continue. WeChat hands off through
 * OnThirdPartLogin, while the phone path slides in a number field that is formatted as 3-4-4
 * groups while the user types. Pressing next strips the spaces, validates the number and asks the
 * server what kind of account it is. The reply is routed to one OnGuideNextPage method. The int
 * field type is the state shared between the entry clicks and the agree click, and both listeners
 * are set through chained setters and null-checked at each use.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

public class LoginGuideView extends RelativeLayout implements View.OnClickListener {
    /**
     * Holds the same text that wxLogin stores under the last_activity key.
     */
    public static final String LOGIN_GUIDE_VIEW = "LoginActivity";


    private EditText mEtGuidePhoneNumber;
    private ImageView mIvGuidePhoneDelete;
    private TextView tvLoginNext, loginOther;
    private TextView tvWeChatLogin;
    private TextView tvQQLogin;
    private TextView tvSinaLogin;
    private Context mContext;
    OnThirdPartLogin onThirdPartLogin;
    private RelativeLayout layoutNum;
    private RelativeLayout layoutWechat;
    /**
     * These are the values the server's type field can take; getUserLoginType maps them to 0–3
     * before choosing a callback, and any other value chooses none.
     */
    private static final String NEW_USER = "NEW_USER";
    private static final String OLD_USER = "OLD_USER";
    private static final String NO_PASSWORD = "NO_PASSWORD";
    private static final String OLD_USER_NOT_MATCH = "OLD_USER_NOT_MATCH";

    private LinearLayout protocolView;
    private TextView agree, unAgree;
    private boolean isAgreed = false;

    /**
     * Records which entry was chosen before the protocol prompt: 0 after the WeChat entry, 1 after
     * the other-login link and -1 after declining. The agree handler runs WeChat login only for 0
     * and opens the phone panel for every other value, including -1.
     */
    private int type = -1;

    /**
     * Every constructor funnels into initViews, so each inflation path gets identical wiring.
     */
    public LoginGuideView(Context context) {
        super(context);
        initViews(context);
    }

    public LoginGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoginGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Returns this so both listener setters can be chained when the view is built.
     */
    public LoginGuideView setOnThirdPartLogin(OnThirdPartLogin onThirdPartLogin) {
        this.onThirdPartLogin = onThirdPartLogin;
        return this;
    }

    private void initViews(Context context) {
        mContext = context;
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why later lookups through this view's own findViewById find protocolView and
        // the two space views.
        View loginView = View.inflate(context, R.layout.layout_login_guide, this);

        layoutNum = (RelativeLayout) loginView.findViewById(R.id.layout_num);
        layoutWechat = (RelativeLayout) loginView.findViewById(R.id.layout_wechat);

        loginView.findViewById(R.id.iv_back).setOnClickListener(this);
        loginView.findViewById(R.id.iv_close).setOnClickListener(this);

        tvLoginNext = (TextView) loginView.findViewById(R.id.tvLoginNext);
        tvLoginNext.setOnClickListener(this);
        loginOther = (TextView) loginView.findViewById(R.id.tv_login_other);
        loginOther.setOnClickListener(this);

        mEtGuidePhoneNumber = (EditText) loginView.findViewById(R.id.etPhoneNumber);
        // Formats the text first, then shows or hides the delete icon and the next button based on
        // the result. formatPhoneStyle calls setText, which re-enters this callback; the second
        // pass sees already-formatted text and changes nothing, which ends the loop. The delete
        // icon is looked up only after this registration, so no text change may reach the watcher
        // before initViews returns.
        mEtGuidePhoneNumber.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatPhoneStyle(s, start, before, count);
                if (s.length() > 0) {
                    mIvGuidePhoneDelete.setVisibility(View.VISIBLE);
                    tvLoginNext.setVisibility(VISIBLE);
                } else {
                    mIvGuidePhoneDelete.setVisibility(View.GONE);
                    tvLoginNext.setVisibility(INVISIBLE);
                }
            }
        });


        mIvGuidePhoneDelete = (ImageView) loginView.findViewById(R.id.ivPhoneDelete);
        mIvGuidePhoneDelete.setOnClickListener(this);

        tvWeChatLogin = (TextView) loginView.findViewById(R.id.ivWeChatLogin);
        // Clicks are taken on the layout_weichat container; tvWeChatLogin itself only carries the
        // last-login label.
        loginView.findViewById(R.id.layout_weichat).setOnClickListener(this);

        tvQQLogin = (TextView) loginView.findViewById(R.id.ivQQLogin);
        tvQQLogin.setOnClickListener(this);

        tvSinaLogin = (TextView) loginView.findViewById(R.id.ivSinaLogin);
        tvSinaLogin.setOnClickListener(this);

        protocolView = (LinearLayout) findViewById(R.id.protocolView);
        unAgree = (TextView) protocolView.findViewById(R.id.tv_un_agree);
        protocolView.findViewById(R.id.tv_agree).setOnClickListener(this);
        protocolView.findViewById(R.id.tv_un_agree).setOnClickListener(this);

        findViewById(R.id.space).setOnClickListener(this);
        findViewById(R.id.space1).setOnClickListener(this);
    }

    /**
     * 设置手机号格式
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    private void formatPhoneStyle(CharSequence s, int start, int before, int count) {
        // Rebuilds the text as 3-4-4 groups. Spaces are dropped, except for whatever character
        // sits at index 3 or 8, and a space is inserted before the last character whenever the
        // builder reaches length 4 or 9 without ending in a space. Typing the fourth digit of 1381
        // builds 138, then appends 1 to reach length 4, so a space is inserted before it, giving
        // 138 1.
        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9)
                        && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        // Writes back only when the text differs, which keeps the caret where it was and stops the
        // re-entry that setText triggers.
        if (!sb.toString().equals(s.toString())) {
            // The caret goes one past the edited position, then skips over a separator when typing
            // or steps back before it when deleting. Typing 1 after 138 gives start 3, before 0
            // and a space at 3, so the index is 5, the end of 138 1. Deleting the space in 138 1
            // leaves 1381 with start 3 and before 1; that is rebuilt to 138 1 with the caret at 3,
            // just before the space.
            int index = start + 1;
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }

            mEtGuidePhoneNumber.setText(sb.toString());
            // Clamped so that a caret computed past the rebuilt text stays in range.
            mEtGuidePhoneNumber.setSelection(Math.min(index, sb.length()));
        }
    }

    /**
     * 显示上次登录的方式
     */
    public void displayLastLogin() {
        // The last login method is an int stored under the key named by the last_login string
        // resource. A missing key and absent preferences both fall back to -1, which blanks every
        // label.
        SharedPreferences sp = BaseApplication.mSharedPreferences;
        if (sp != null) {
            int last_login = sp.getInt(mContext.getString(R.string.last_login), -1);
            setLastLoginStatus(last_login);
        } else
            setLastLoginStatus(-1);
    }

    /**
     * Tag 1 marks QQ, 2 WeChat and 3 Sina as the last method used; the other two labels, and all
     * three for an unknown tag, get a single space.
     */
    private void setLastLoginStatus(int tag) {
        switch (tag) {
            case 1:
                tvQQLogin.setText("上次登录");
                tvSinaLogin.setText(" ");
                tvWeChatLogin.setText(" ");
                break;
            case 2:
                tvQQLogin.setText(" ");
                tvSinaLogin.setText(" ");
                tvWeChatLogin.setText("上次登录");
                break;
            case 3:
                tvQQLogin.setText(" ");
                tvSinaLogin.setText("上次登录");
                tvWeChatLogin.setText(" ");
                break;
            default:
                tvQQLogin.setText(" ");
                tvSinaLogin.setText(" ");
                tvWeChatLogin.setText(" ");
                break;
        }
    }


    /**
     * WeChat and the other-login link never proceed directly: they first record type and show the
     * protocol view, and only the agree button continues, while declining resets type and
     * dismisses. QQ and Sina clicks go straight to their callbacks without that prompt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.space:
            case R.id.space1:
            case R.id.iv_close:
                if (onGuideNextPage != null)
                    onGuideNextPage.onDismiss();
                break;
            case R.id.iv_back:
                showLoginOther(false);
                break;
            case R.id.tv_login_other:
                type = 1;
                protocolView.setVisibility(VISIBLE);
                break;
            case R.id.layout_weichat:
            case R.id.ivWeChatLogin:
                type = 0;
                protocolView.setVisibility(VISIBLE);
                break;
            case R.id.tv_un_agree:
                isAgreed = false;
                type = -1;
                if (null != onGuideNextPage) {
                    onGuideNextPage.onDismiss();
                }
                break;
            case R.id.tv_agree:
                isAgreed = true;
                protocolView.setVisibility(GONE);
                if (type == 0) {
                    wxLogin();
                } else {
                    showLoginOther(true);
                }
                break;
            case R.id.ivPhoneDelete:
                mEtGuidePhoneNumber.setText("");
                break;
            case R.id.tvLoginNext:
                // The spaces added by formatPhoneStyle are removed before validation; an empty
                // field does nothing.
                String phoneNumber = mEtGuidePhoneNumber.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    if (!StringUtil.isPhoneNumber(phoneNumber)) {
                        ToastUtils.showAtCenter(v.getContext(), R.string.input_correct_phone);
                        return;
                    }
                    // The next button stays unclickable until one of the request callbacks
                    // re-enables it, so a second tap cannot send a duplicate lookup.
                    tvLoginNext.setClickable(false);
                    getUserLoginType(phoneNumber);
                }

                break;
            case R.id.ivQQLogin:
                if (onThirdPartLogin != null) {
                    onThirdPartLogin.onQQ();
                }
                break;
            case R.id.ivSinaLogin:
                if (onThirdPartLogin != null) {
                    onThirdPartLogin.onSina();
                }
                break;
        }
    }

    /**
     * Hides the WeChat panel and clears the background before handing off, and stores
     * LoginActivity under last_activity through SPUtil.
     */
    private void wxLogin() {
        layoutWechat.setVisibility(GONE);
        setBackgroundColor(Color.TRANSPARENT);
        SPUtil.putString(mContext, "last_activity", "LoginActivity");
        if (onThirdPartLogin != null) {
            onThirdPartLogin.onWechat();
        }
    }

    /**
     * Passing true slides the phone panel in with push_left_in and hides the WeChat panel; false
     * swaps them back and uses push_right_out. The animation is always started on layoutNum.
     */
    private void showLoginOther(boolean login) {
        int resId;
        if (login) {
            resId = R.anim.push_left_in;
            layoutNum.setVisibility(VISIBLE);
            layoutWechat.setVisibility(GONE);
        } else {
            resId = R.anim.push_right_out;
            layoutNum.setVisibility(GONE);
            layoutWechat.setVisibility(VISIBLE);
        }
        Animation animation = AnimationUtils.loadAnimation(mContext, resId);
        layoutNum.startAnimation(animation);
    }

    /**
     * Asks the server for this number's account kind with a GET that also sends the device id as a
     * query parameter. The reply selects which OnGuideNextPage method opens the next page, each
     * one receiving the digits-only number.
     */
    private void getUserLoginType(final String phoneNumber) {
        String url = "https://napi.app.example/user/user_type/"
                + phoneNumber + "?device_id=" + Util.getDeviceId(mContext);
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean s) {
                Logger.e(getClass().getName(), s.getData());
                JSONObject jsonObject = JSON.parseObject(s.getData());
                // This local String shadows the int field type, so the lookup never changes the
                // entry choice recorded by onClick.
                String type = jsonObject.getString("type");
                int userType = -1;
                // type 值的判断（0：新用户；1：老用户；2： 无密码老用户；3：弹窗老用户）
                switch (type) {
                    case NEW_USER:
                        userType = 0;
                        break;
                    case OLD_USER:
                        userType = 1;
                        break;
                    case NO_PASSWORD:
                        userType = 2;
                        break;
                    case OLD_USER_NOT_MATCH:
                        userType = 3;
                        break;
                    default:
                        userType = -1;
                        break;
                }
                // An unrecognised type leaves userType at -1, so no page callback fires and the
                // only effect is re-enabling the button.
                switch (userType) {
                    case 0:  // 新用户
                        if (null != onGuideNextPage) {
                            onGuideNextPage.newUser(phoneNumber);
                        }
                        break;
                    case 1:  // 老用户
                        if (null != onGuideNextPage) {
                            onGuideNextPage.oldUser(phoneNumber);
                        }
                        break;
                    case 2:  // 无密码老用户
                        if (null != onGuideNextPage) {
                            onGuideNextPage.noPassword(phoneNumber);
                        }
                        break;
                    case 3:  // 弹窗老用户
                        if (null != onGuideNextPage) {
                            onGuideNextPage.notMatch(phoneNumber);
                        }
                        break;

                }
                tvLoginNext.setClickable(true);
            }

            // Re-enables the next button and shows the server's message through the application
            // context.
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                Logger.e(getClass().getName(), errorRespBean.getMsg());
                tvLoginNext.setClickable(true);
                ToastUtils.showAtCenter(BaseApplication.getInstance(), errorRespBean.getMsg());
            }
        });
    }


    /**
     * Receives the lookup outcome and dismiss requests; every call site checks it for null, so
     * leaving it unset silently drops those events.
     */
    private OnGuideNextPage onGuideNextPage;

    public LoginGuideView setOnGuideNextPage(OnGuideNextPage onGuideNextPage) {
        this.onGuideNextPage = onGuideNextPage;
        return this;
    }

    /**
     * Has one method per server user type plus onDismiss, which is called for the close button,
     * the two space views and declining the protocol.
     */
    public interface OnGuideNextPage {
        void newUser(String phoneNumber);

        void oldUser(String phoneNumber);

        void noPassword(String phoneNumber);

        void notMatch(String phoneNumber);

        void onDismiss();
    }

    /**
     * onWechat fires only after the protocol is accepted; onQQ and onSina fire directly from their
     * buttons.
     */
    public interface OnThirdPartLogin {
        void onWechat();

        void onQQ();

        void onSina();
    }
}
