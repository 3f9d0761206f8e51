// Stand-in for the ChinaUMS unified pay SDK (not served): a pay request (channel "01" WeChat, "02" Alipay; data JSON).
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
