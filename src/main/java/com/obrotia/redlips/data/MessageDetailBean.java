package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * Already Serializable through MessageBaseBean. create_time here is a separate field from the
 * inherited date_add.
 */
public class MessageDetailBean extends MessageBaseBean implements Serializable{
    public String desc;             // 类型的描述
    public String type;
    public String nick;             // 人家的昵称
    public String title;
    public String cover_url;        // 封面的头像
    public long create_time;       // 消息创建的时间
    public String icon_url;         // 头像 if 888
    public String jump_url;         // 跳转的URL
    public String h5url;
    public String source_type;
    public String uid;              // 用户的ID
    public String reply_type;       // 回复的类型
    public String message_id;       // 消息的ID
    public String parent_content;   // 回复的内容
    public int target_id;
}
