/*
 * Carries one live comment: its text, the sender's name and a type string that picks own, system,
 * other or live-user messages, plus a display flag that starts false.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * 评论实体类
 */
public class LiveRemarkBean implements Serializable {
    public static final String ZAN_TYPE_MY= "0";
    public static final String ZAN_TYPE_OTHER= "-1";

    //自己
    public static final String MY_TYPE = "1";
    //系统消息
    public static final String SYS_TYPE = "2";
    public static final String OTH_TYPE = "3";

    public static final String LIVEUSER_TYPE = "4";

    public String remark;
    public String name;
    public String type;

    public boolean isSHow = false;

    /**
     * Takes its arguments as type, name, remark, which is not the order the fields are declared
     * in.
     */
    public LiveRemarkBean(String type, String name,String remark) {
        this.type = type;
        this.name = name;
        this.remark = remark;
    }
}
