/*
 * Serializable state of one picture on the publish page, including its label list, label tap
 * coordinates and alignment styles.
 */
package com.obrotia.redlips.data;

import com.obrotia.redlips.activity.photopicker.beans.ImgBean;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图文或视频视频封面发布页面的图片bean
 */
public class PublishPhotoBean implements Serializable {
    public String photoUrl;//网络图片链接。
    public String endUrl;//图片eid。
    public String Url;//上传到云后返回图片的全路径
    public String photoTitle;//图片标题
    public String width_height_ratio;//宽高比
    public List<LabelInfo> labelInfos;
    public List<ImgBean> s_property;

    public float[] pointFloatX;// 记录label点击时需要的X坐标
    public float[] pointFloatY;// 记录label点击时需要的Y坐标
    public int[] styles;//记录label坐标（0左对齐1右对齐）
    public boolean isDoing; // 是否正在操作标签

    /**
     * Strings start empty rather than null and s_property starts as an empty list, while
     * labelInfos and the point and style arrays stay null until set; the ratio defaults to "1".
     */
    public PublishPhotoBean() {
        photoUrl = "";
        endUrl = "";
        Url = "";
        photoTitle = "";
        labelInfos = null;
        isDoing = false;
        width_height_ratio = "1";//只能是存储时是字符串，用的时候当数字用
        s_property = new ArrayList<>();
    }
}
