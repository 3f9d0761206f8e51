package com.obrotia.redlips.api.network.event;

/**
 * 登陆成功事件
 */
public class LoginSuccessEvent {
}
