package com.obrotia.redlips.api.network.event;

/**
 * 登陆成功之后需要跳转到相机界面
 */
public class LoginSuccessChangeCameraEvent {

}
