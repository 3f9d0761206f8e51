/*
 * Shows a bottom-anchored payment sheet for one order. It fills the total, a countdown and the
 * balance/points section from a NeedPayInfoBean, lets the user pick a payment option and edit
 * points, and reports decisions through PayInfoSelectListener. Editing points follows a fixed
 * sequence: a click on et_money or iv_edit makes the field focusable, and a second iv_edit click
 * stores points. A delayed handler message then triggers calculatePoints, whose reply replaces cha
 * and redraws the section in upDataView. The flags isEditable and isCalculating gate tv_pay_now,
 * so payNow fires only after the points value is confirmed and the calculation has finished.
 */
package com.obrotia.redlips.view.shopingview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.NeedPayInfoBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.PayOrderDialog;
import com.obrotia.redlips.view.countdown.CountdownView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 立即支付弹窗
 */
public class PaymentPopWindow extends Dialog implements View.OnClickListener, TextWatcher {
    private Context context;
    private View mRootView;
    private EditText et_money;

    private LinearLayout ll_payment_bar, mMenuView;
    private RelativeLayout rl_unnormal, ivOderchoose1, ivOderchoose2, ivOderchoose3, rl_base;
    private FrameLayout fl_mengban;
    private TextView tv_paytitle, tvLimitPayTips, tv_money_pay, tv_orderform_title, tv_pay_info, tv_pay_now, tv_money_all;
    private CountdownView tv_time_left;
    private ImageView iv_ali_title, pop_cha_vip, iv_edit, iv_choose_pay, alipayImg, weixinImg, mBackgroudView, ivWeChatTitle;
    private RelativeLayout rl_edit_info, rl_qianduo, rl_qianshao, fl_tips, rl_time;

    private int width, height;
    private double total_price;
    private NeedPayInfoBean needPayInfoBean;
    private String orderId;//只是订单id
    /**
     * Amount still to pay. It starts as surplus_money for normal orders with member info and as
     * total_fee otherwise, and is later replaced by the money field of the calculate reply; empty
     * or zero means nothing extra is due.
     */
    private String cha;
    private String pay_type;
    private boolean isTuan = false;
    private int whereFrom = 0;
    /**
     * True while the points field is open for typing; tv_pay_now refuses to pay while it is set.
     */
    private boolean isEditable = false;
    /**
     * True from the confirm click on iv_edit until calculatePoints gets a reply, and blocks
     * payment meanwhile.
     */
    private boolean isCalculating = false;
    private int payWayFlag = 2;//1支付宝,2微信)
    /**
     * Current points text, kept in step with et_money by afterTextChanged and sent both to
     * calculatePoints and to payNow.
     */
    private String points = "";
    private String order_type;
    private PayInfoSelectListener listener;
    /**
     * Formats to two decimals, e.g. 12.5 becomes "12.50" and 0 becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    public PaymentPopWindow(Context context, NeedPayInfoBean needPayInfoBean, String order_type, boolean isTuan, String pay_type, PayInfoSelectListener listener) {
        super(context, R.style.BeautyBottomDialog);
        this.context = context;
        this.needPayInfoBean = needPayInfoBean;
        this.isTuan = isTuan;
        this.pay_type = pay_type;
        this.listener = listener;
        this.order_type = order_type;
        // orderId is read once here and passed to each closePop call and to the calculate request.
        orderId = needPayInfoBean.o_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run after setContentView, since initView looks up views in the inflated
        // layout.
        setContentView(R.layout.payment_pop);
        init();
    }

    protected void init() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Full-width window pinned to the bottom edge, so the content sits as a bottom panel.
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        this.getWindow().setAttributes(lp);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = findViewById(R.id.rl_base);
        initView(mRootView);
        // 点击菜单上方区域：正在编辑则收起键盘，否则关闭支付
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of layout_pop_menu splits the root into the area above the sheet and the
                // sheet itself.
                int height = mRootView.findViewById(R.id.layout_pop_menu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        // A focusable et_money marks that points are being edited, so while
                        // editing a tap above the sheet only closes the keyboard.
                        if (et_money.isFocusable()) {
                            hideSoftKeyboard();
                        } else {
                            closePay();
                        }
                    }
                }
                // Returning true consumes every touch that reaches this listener, whether or not
                // it lies above the sheet.
                return true;
            }
        });

        invokeStartAnim();
    }


    private void initView(View view) {
        iv_ali_title = (ImageView) view.findViewById(R.id.iv_ali_title);
        tv_orderform_title = (TextView) view.findViewById(R.id.tv_orderform_title);
        mBackgroudView = (ImageView) view.findViewById(R.id.iv_pop_bg);
        mMenuView = (LinearLayout) view.findViewById(R.id.layout_pop_menu);
        rl_base = (RelativeLayout) view.findViewById(R.id.rl_base);
        tv_paytitle = (TextView) view.findViewById(R.id.tv_paytitle);
        pop_cha_vip = (ImageView) view.findViewById(R.id.pop_cha_vip);
        iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        iv_choose_pay = (ImageView) view.findViewById(R.id.iv_choose_pay);

        fl_mengban = (FrameLayout) view.findViewById(R.id.fl_mengban);
        fl_mengban.setOnClickListener(this);

        pop_cha_vip.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        iv_choose_pay.setOnClickListener(this);
        tv_paytitle.setOnClickListener(this);
        tv_money_all = (TextView) view.findViewById(R.id.tv_money_all);
        tv_time_left = (CountdownView) view.findViewById(R.id.tv_time_left);
        tv_money_pay = (TextView) view.findViewById(R.id.tv_money_pay);
        tv_pay_info = (TextView) view.findViewById(R.id.tv_pay_info);
        tvLimitPayTips = (TextView) view.findViewById(R.id.tvLimitPayTips);
        et_money = (EditText) view.findViewById(R.id.et_money);
        // Starting unfocusable lets the first tap on et_money arrive as a click, which onClick
        // uses to enter edit mode.
        et_money.setFocusable(false);

        et_money.setOnClickListener(this);
        et_money.addTextChangedListener(this);
        et_money.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the keyboard's action key to the default EditText
                // handling.
                return false;
            }
        });
        rl_edit_info = (RelativeLayout) view.findViewById(R.id.rl_edit_info);

        rl_qianduo = (RelativeLayout) view.findViewById(R.id.rl_qianduo);
        rl_qianshao = (RelativeLayout) view.findViewById(R.id.rl_qianshao);
        rl_unnormal = (RelativeLayout) view.findViewById(R.id.rl_unnormal);
        rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
        ll_payment_bar = (LinearLayout) view.findViewById(R.id.ll_payment_bar);
        ivOderchoose1 = (RelativeLayout) view.findViewById(R.id.ll_alipay_btn);
        ivOderchoose2 = (RelativeLayout) view.findViewById(R.id.ll_wxpay_btn);
        ivOderchoose3 = (RelativeLayout) view.findViewById(R.id.ll_weibopay_btn);
        alipayImg = (ImageView) view.findViewById(R.id.iv_oderform_choose1);
        weixinImg = (ImageView) view.findViewById(R.id.iv_oderform_choose2);

        ivOderchoose1.setOnClickListener(this);
        ivOderchoose2.setOnClickListener(this);
        ivOderchoose3.setOnClickListener(this);
        tv_pay_now = (TextView) view.findViewById(R.id.tv_pay_now);
        tv_pay_now.setOnClickListener(this);
        fl_tips = (RelativeLayout) view.findViewById(R.id.fl_tips);

        // For WECHAT orders the other option is greyed out: the title text is set to low alpha and
        // iv_ali_title is held at half opacity by a zero-length animation with fillAfter. onClick
        // also ignores ll_alipay_btn in this case.
        if (pay_type.equals("WECHAT")) {
            tv_orderform_title.setTextColor(0x55000000);
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            iv_ali_title.startAnimation(alpha);
        }
        initData();
    }


    private void initData() {

        if (TextUtils.isEmpty(needPayInfoBean.role_msg)) {
            tvLimitPayTips.setVisibility(View.GONE);
        } else {
            tvLimitPayTips.setVisibility(View.VISIBLE);
            tvLimitPayTips.setText(StringUtil.getCorrectString(needPayInfoBean.role_msg));
        }

        tv_money_all.setText("¥ " + needPayInfoBean.total_fee);
        // Double.valueOf throws on a non-numeric total_fee, so the bean must carry a plain number
        // here.
        total_price = Double.valueOf(needPayInfoBean.total_fee);
        tv_time_left.start(needPayInfoBean.order_remain_unix_time + 1000L);
        tv_time_left.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            // On expiry the pay button stops taking clicks and the total line becomes a timeout
            // notice. The listener then closes the popup directly, without the closePay
            // confirmation.
            @Override
            public void onEnd(CountdownView cv) {
                tv_pay_now.setClickable(false);
                tv_money_all.setText("订单支付超时，请重新下单");
                rl_time.setVisibility(View.INVISIBLE);
                tv_money_all.setTextSize(12);
                listener.closePop(orderId);
            }
        });
        // Only normal orders that have member_info show the balance and points section; every
        // other order owes the whole total_fee.
        if (order_type.equals(ConstantS.ORDER_TYPE_NORMAL) && needPayInfoBean.member_info != null) {
            //正常情况
            fl_tips.setVisibility(View.VISIBLE);

            rl_edit_info.setVisibility(View.VISIBLE);
            tv_paytitle.setText(StringUtil.isEmpty(needPayInfoBean.member_info.tip) ? "余额支付将获得更多的返还金哦" : needPayInfoBean.member_info.tip);
            tv_paytitle.setCompoundDrawablePadding(10);
            tv_money_pay.setText("可用余额：¥" + df.format(needPayInfoBean.member_info.blnc));
            // default_point seeds both points and the field; if it is empty the field shows "0.00"
            // while points itself stays empty.
            points = needPayInfoBean.member_info.default_point;
            et_money.setText(StringUtil.isEmpty(points) ? "0.00" : points);
            // When points can't be edited, the overlay fl_mengban covers the row, iv_edit is
            // disabled and et_money is kept unfocusable.
            if (needPayInfoBean.is_point_editable) {
                fl_mengban.setVisibility(View.GONE);
                iv_edit.setClickable(true);
            } else {
                fl_mengban.setVisibility(View.VISIBLE);
                iv_edit.setClickable(false);
                et_money.setFocusable(false);
                et_money.setFocusableInTouchMode(false);
            }
            cha = needPayInfoBean.surplus_money;
            // An empty or zero surplus hides the payment options and sets payWayFlag to 10. This
            // is a value apart from the 1 and 2 the pickers set, and payNow receives it as is.
            if (StringUtil.isEmpty(cha) || Double.valueOf(cha) == 0) {
                rl_qianduo.setVisibility(View.VISIBLE);
                rl_qianshao.setVisibility(View.GONE);
                tv_pay_info.setText("无需额外支付");
                iv_choose_pay.setImageResource(R.drawable.up_pay);
                ll_payment_bar.setVisibility(View.GONE);
                payWayFlag = 10;
            } else {
                // payWayFlag defaults to 2, so when BaseApplication.weChatInstall is false the
                // other option is preselected through gotoAlipay.
                if (!BaseApplication.weChatInstall) {
                    gotoAlipay();//用户未安装微信
                }
                rl_qianduo.setVisibility(View.GONE);
                rl_qianshao.setVisibility(View.VISIBLE);
                tv_pay_info.setText("还需支付：" + cha);
                iv_choose_pay.setImageResource(R.drawable.close_pay);
                ll_payment_bar.setVisibility(View.VISIBLE);
            }
        } else {
            if (!BaseApplication.weChatInstall)
                gotoAlipay();//用户未安装微信
            // cha takes the full total here, so payNow later receives total_fee as the amount.
            cha = needPayInfoBean.total_fee;
            fl_tips.setVisibility(View.GONE);
            rl_edit_info.setVisibility(View.GONE);
            rl_unnormal.setVisibility(View.GONE);
            ll_payment_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the section after calculatePoints. It first resets the picker through gotoWXPay,
     * locks et_money and moves focusability to rl_base, so the field stops taking typing.
     */
    private void upDataView() {
        gotoWXPay();
        et_money.setFocusable(false);
        et_money.setFocusableInTouchMode(false);
        rl_base.setFocusable(true);
        rl_base.setFocusableInTouchMode(true);
        // Same split as in initData. For example, a reply with money "0" hides the options and
        // sets payWayFlag to 10, while "12.50" shows them with "还需支付：12.50".
        if (StringUtil.isEmpty(cha) || Double.valueOf(cha) == 0) {
            //无需额外支付
            et_money.setText(StringUtil.isEmpty(points) ? "0.00" : points);
            payWayFlag = 10;
            rl_qianduo.setVisibility(View.VISIBLE);
            rl_qianshao.setVisibility(View.GONE);
            tv_pay_info.setText("无需额外支付");
            iv_choose_pay.setImageResource(R.drawable.up_pay);
            ll_payment_bar.setVisibility(View.GONE);
        } else {
            if (!BaseApplication.weChatInstall) {
                gotoAlipay();
            }
            rl_qianduo.setVisibility(View.GONE);
            rl_qianshao.setVisibility(View.VISIBLE);
            tv_pay_info.setText("还需支付：" + cha);
            iv_choose_pay.setImageResource(R.drawable.close_pay);
            ll_payment_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_money:
                // Acts only while the field is still locked; later clicks while it is focusable do
                // nothing here.
                if (!et_money.isFocusable()) {
                    et_money.setFocusable(true);
                    et_money.setFocusableInTouchMode(true);
                    et_money.requestFocus();
                    et_money.findFocus();
                    openKeyBoard();
                    et_money.setText(points);
                    iv_edit.setImageResource(R.drawable.tv_ok);
                    isEditable = true;
                }
                break;
            case R.id.iv_choose_pay:
                // This decides from cha, which holds the recalculated amount due.
                if (StringUtil.isEmpty(cha) || Double.valueOf(cha) == 0) {
                    listener.showTips("无需额外支付");
                } else {
                    // When an amount is due, the icon toggles the payment bar between shown and
                    // hidden.
                    if (ll_payment_bar.getVisibility() == View.VISIBLE) {
                        iv_choose_pay.setImageResource(R.drawable.up_pay);
                        ll_payment_bar.setVisibility(View.GONE);
                    } else {
                        iv_choose_pay.setImageResource(R.drawable.close_pay);
                        ll_payment_bar.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.iv_edit:
                if (needPayInfoBean.is_point_editable) {
                    // A second press confirms the edit. points is read from the trimmed field,
                    // iv_edit is locked and the calculation is queued one second later;
                    // removeMessages drops any earlier queued calculation, so only one request
                    // follows.
                    if (isEditable) {
                        hideSoftKeyboard();
                        isEditable = false;
                        points = et_money.getText().toString().trim();
                        iv_edit.setClickable(false);
                        isCalculating = true;
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // A first press opens the field, filled with points or, if points is
                        // empty, with avlb in two decimals, and puts the caret at the end.
                        isEditable = true;
                        et_money.setFocusable(true);
                        et_money.setFocusableInTouchMode(true);
                        et_money.requestFocus();
                        et_money.findFocus();
                        openKeyBoard();
                        openKeyBoard();
                        et_money.setText((StringUtil.isEmpty(points)) ? ("" + df.format(needPayInfoBean.member_info.avlb)) : points);
                        et_money.setSelection(et_money.getText().length());
                        iv_edit.setImageResource(R.drawable.tv_ok);
                    }
                }
                break;
            case R.id.pop_cha_vip:
                closePay();
                break;
            case R.id.ll_alipay_btn:
                if (!pay_type.equals("WECHAT")) {
                    gotoAlipay();
                }
                break;
            case R.id.ll_wxpay_btn:
                // If BaseApplication.weChatInstall is false this option is refused with a toast,
                // and payWayFlag keeps its current value.
                if (!BaseApplication.weChatInstall) {
                    ToastUtils.showAtCenter(context, "微信客户端未安装，请确认", Toast.LENGTH_SHORT);
                } else {
                    gotoWXPay();
                }
                break;
            case R.id.tv_pay_now:
                // Paying waits for a confirmed points value and a finished calculation; an empty
                // cha or empty points is sent as "0".
                if (isEditable) {
                    listener.showTips("请先点击确定按钮修改积分");
                } else if (isCalculating) {
                    listener.showTips("积分计算中，请稍候");
                } else {
                    listener.payNow(payWayFlag, StringUtil.isEmpty(cha)?"0":cha, !StringUtil.isEmpty(points) ? points : "0");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When points aren't editable, the input corrections below are skipped.
        if (!needPayInfoBean.is_point_editable) {
            return;
        }
        // A value above avlb is replaced by the string form of avlb, e.g. with avlb 50, typing
        // "60" is reset to 50. Setting the text re-enters this watcher, which then sees a value
        // within bounds.
        if (!StringUtil.isEmpty(et_money.getText().toString()) && !et_money.getText().toString().equals(".") &&
                Double.valueOf(et_money.getText().toString()) > needPayInfoBean.member_info.avlb) {
            et_money.setText("" + needPayInfoBean.member_info.avlb);
            et_money.setSelection(et_money.getText().length());
            return;
        }
        // An empty field shows a "0.00" hint instead of a value.
        if (TextUtils.isEmpty(s)) {
            et_money.setHint("0.00");
        } else {
            // A leading point gets a zero in front, e.g. ".5" becomes "0.5". More than two
            // decimals drops the last character: "12.345" has length 6 and its point at index 2,
            // and 6 - 2 = 4 > 3, so it becomes "12.34".
            if (et_money.getText().toString().startsWith(".")) {
                et_money.setText("0" + s);
            } else if (et_money.getText().toString().contains(".") &&
                    et_money.getText().toString().length() - et_money.getText().toString().lastIndexOf(".") > 3) {
                // 最多保留两位小数
                int len = et_money.getText().toString().length();
                et_money.setText(et_money.getText().toString().subSequence(0, len - 1));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // points follows every edit, so hideSoftKeyboard and the calculate request see the latest
        // text.
        if (s == null) {
            points = "" + needPayInfoBean.member_info.default_point;
        } else {
            points = et_money.getText().toString();
        }
        Log.d("123", "et_money输入的points ==" + points);
    }

    /**
     * 定义底部显示的动画并显示
     */
    private void invokeStartAnim() {
        mMenuView.setVisibility(View.VISIBLE);
        AnimationSet mSet1 = new AnimationSet(true);
        // Slides the sheet up from one of its own heights below into place over 300 ms, while the
        // background fades in.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        mAnimation.setDuration(300);
        mSet1.addAnimation(mAnimation);
        mMenuView.startAnimation(mSet1);
        mBackgroudView.setVisibility(View.VISIBLE);
        AnimationSet alpha = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        alpha.addAnimation(alphaAnimation);
        mBackgroudView.startAnimation(alphaAnimation);
    }

    /**
     * 定义底部显示的动画并隐藏
     */
    public void invokeStopAnim() {
        AnimationSet mSet1 = new AnimationSet(true);
        // Reverse of invokeStartAnim; DISMISS is posted after the same 300 ms, so dismiss runs
        // once the slide-out ends.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        mAnimation.setDuration(300);
        mSet1.addAnimation(mAnimation);
        mMenuView.startAnimation(mSet1);

        AnimationSet alpha = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alpha.addAnimation(alphaAnimation);
        mBackgroudView.startAnimation(alphaAnimation);
        handler.sendEmptyMessageDelayed(DISMISS, 300);
    }

    /**
     * The two pickers share payWayFlag and swap each other's check icons; 1 and 2 are the values
     * payNow receives.
     */
    private void gotoAlipay() {
        alipayImg.setImageResource(R.drawable.icon_picker_selected);
        weixinImg.setImageResource(R.drawable.icon_picker_default);
        payWayFlag = 1;
    }

    private void gotoWXPay() {
        alipayImg.setImageResource(R.drawable.icon_picker_default);
        weixinImg.setImageResource(R.drawable.icon_picker_selected);
        payWayFlag = 2;
    }

    /**
     * Reports whether the input method currently targets et_money.
     */
    private boolean isKeyboardShow() {
        return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive(et_money);
    }

    private void openKeyBoard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_money, 0);
    }

    /**
     * Also writes points back into the field and makes it unfocusable again, so the next tap on it
     * goes to onClick.
     */
    private void hideSoftKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_money.getWindowToken(), 0);
        et_money.setText(points);
        et_money.clearFocus();
        et_money.setFocusable(false);
        et_money.setFocusableInTouchMode(false);
    }

    /**
     * Message code for the delayed dismiss; code 0 starts the points calculation.
     */
    protected final int DISMISS = 1314;
    /**
     * Bound to the looper of the thread that builds the dialog, so both messages are handled on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    calculatePoints();
                    break;
                case DISMISS:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through closePay instead of dismissing outright.
        if (isShowing()) {
            closePay();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * listener.closePop runs only from PayOrderDialog's cancel callback; this method itself does
     * not dismiss the popup.
     */
    public void closePay() {
        PayOrderDialog dialog = new PayOrderDialog(context);
        dialog.setOnCancleListener(() -> {
            listener.closePop(orderId);
        });
        dialog.show();
    }

    private void calculatePoints(){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oid", orderId));
        // An empty points value is sent as "0.00".
        params.add(new BasicNameValuePair("point",StringUtil.isEmpty(points) ? df.format(0) : points));
        params.add(new BasicNameValuePair("order_type",order_type));
        NetWorkManager.getInstance().request("https://api.shop.example/v2/order/pay/calculate_points",params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                // The reply's data is a JSON object whose money field becomes the new amount due
                // before upDataView redraws the section.
                JSONObject jsonObject = JSON.parseObject(successRespBean.data);
                cha = jsonObject.getString("money");
                isCalculating = false;
                iv_edit.setClickable(true);
                iv_edit.setImageResource(R.drawable.payway_change);
                upDataView();
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                Log.d("Bing","======"+errorRespBean.getMsg());
                listener.showTips(errorRespBean.getMsg());
                // cha still belongs to the earlier points, so paying waits until the new points
                // are confirmed again, which asks once more.
                isCalculating = false;
                isEditable = true;
                iv_edit.setClickable(true);
                iv_edit.setImageResource(R.drawable.tv_ok);
            }
        });
    }
}
