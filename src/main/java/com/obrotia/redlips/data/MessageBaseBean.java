package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * Base of MessageDetailBean. is_read defaults to false and id to 0.
 */
public class MessageBaseBean implements Serializable {
    public int id;          // 消息的id
    public boolean is_read; // 是否已经读过了
    public long date_add;  // 消息创建的时间
    public String content; // 消息的名字
    public int source;     // 消息的来源
    public int msgtype;    // 消息的类型
}
