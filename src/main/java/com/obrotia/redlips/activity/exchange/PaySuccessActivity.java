package com.obrotia.redlips.activity.exchange;

import com.obrotia.redlips.activity.BaseActivity;

/**
 * 兑换订单支付成功页（兑换流程结束时由 AppManager 关闭）
 */
public class PaySuccessActivity extends BaseActivity {
}
