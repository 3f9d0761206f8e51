package com.obrotia.redlips.constant;

/**
 * 密码类型: 登录密码 / 支付密码
 */
public enum PassType {
    LOGIN, PAY
}
