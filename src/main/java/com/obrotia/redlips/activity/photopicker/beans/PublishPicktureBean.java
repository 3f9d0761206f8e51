/*
 * Holds a new picture set (title, cover, description, tags and pictures), and toString turns it
 * into a fastjson JSON string with those five keys. Pictures are written as objects of s_image,
 * s_desc, width_height_ratio and an s_property array from each ImgBean. Tags are written as an
 * array of their st_name strings.
 */
package com.obrotia.redlips.activity.photopicker.beans;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishPicktureBean implements Serializable {
    public  String title;
    public  String cover;
    //图集标签
    public  List<TagBean> tags = new ArrayList();
    public  String description = "";
    /**
     * Defaults to empty lists so toString can loop without null checks.
     */
    public  List<pickBean> pics = new ArrayList();

    /**
     * s_desc : 图片内容
     * s_image : 图片的地址
     * s_property : [{"style":0,"goods":"","brand":"","price":"","ptype":0,"x":0,"y":0}]
     */

//    某一张图片(pic)
    public static class pickBean {
        public String s_desc = "";
        public String s_image = "";
        public String width_height_ratio;
        public List<ImgBean> s_property = new ArrayList();
    }

    @Override
    public String toString() {
        // This local array shadows the pics field, so the field is read through this.pics inside
        // the loop.
        JSONArray pics = new JSONArray();

        for (int i = 0; i < this.pics.size(); i++) {
            JSONObject pics_addBean = new JSONObject();
            pics_addBean.put("s_image", this.pics.get(i).s_image);
            pics_addBean.put("s_desc",this.pics.get(i).s_desc);
            pics_addBean.put("width_height_ratio",this.pics.get(i).width_height_ratio);

            JSONArray s_propertyBeanList = new JSONArray();
            for (int j = 0; j < this.pics.get(i).s_property.size(); j++) {
                JSONObject s_propertyBeans = new JSONObject();
                s_propertyBeans.put("style", this.pics.get(i).s_property.get(j).getStyle());
                s_propertyBeans.put("goods", this.pics.get(i).s_property.get(j).getGoods());
                s_propertyBeans.put("brand", this.pics.get(i).s_property.get(j).getBrand());
                s_propertyBeans.put("price", this.pics.get(i).s_property.get(j).getPrice());
                s_propertyBeans.put("ptype", this.pics.get(i).s_property.get(j).getPtype());
                // getPx and getPy are written under the keys x and y.
                s_propertyBeans.put("x", this.pics.get(i).s_property.get(j).getPx());
                s_propertyBeans.put("y", this.pics.get(i).s_property.get(j).getPy());
                s_propertyBeanList.add(s_propertyBeans);
            }
            pics_addBean.put("s_property", s_propertyBeanList);

            pics.add(pics_addBean);
        }

        JSONArray tagArray = new JSONArray();
        for (int i = 0; i <tags.size() ; i++) {
            String tagItem = tags.get(i).getSt_name();
            tagArray.add(tagItem);
        }

        // Key order follows the HashMap. fastjson by default omits null values, so an unset title
        // or cover is left out of the output.
        Map<String, Object> publishMap = new HashMap<>();
        publishMap.put("title", title);
        publishMap.put("cover", cover);
        publishMap.put("description", description);
        publishMap.put("tags", tagArray);
        publishMap.put("pics", pics);

        JSONObject jsonObject = new JSONObject(publishMap);
        return jsonObject.toString();
    }
}
