/*
 * Holds the changes to a picture set: title, description, tags, pictures to add, ids to delete,
 * and id/sort/description edits. toString turns these into a fastjson JSON string with the keys
 * title, xhc_description, tags, pics_add, pics_del and pics_mod. Each added picture carries its
 * image, description, width-height ratio and an s_property array built from its ImgBean list, with
 * getPx and getPy written as x and y. Tags are sent as a plain array of their st_name strings.
 */
package com.obrotia.redlips.activity.photopicker.beans;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPicktureBean implements Serializable {
    public String title;
    //图集标签
    public List<TagBean> tags = new ArrayList();
    public String xhc_description = "";
    /**
     * Defaults to empty lists and strings, so toString can loop without null checks. title and
     * width_height_ratio have no default.
     */
    public List<pickBean> pics_add = new ArrayList();
    public List<Integer> pics_del = new ArrayList<>();
    public List<modBean> pics_mod = new ArrayList<>();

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

    /**
     * One edit to an existing picture: its id, its new sort position and its description.
     */
    public static class modBean {
        public int id;
        public String s_desc;
        public int sort;
    }

    @Override
    public String toString() {
        JSONArray pics = new JSONArray();

        for (int i = 0; i < pics_add.size(); i++) {
            JSONObject pics_addBean = new JSONObject();
            pics_addBean.put("s_image", pics_add.get(i).s_image);
            pics_addBean.put("s_desc", pics_add.get(i).s_desc);
            pics_addBean.put("width_height_ratio", pics_add.get(i).width_height_ratio);

            JSONArray s_propertyBeanList = new JSONArray();
            for (int j = 0; j < pics_add.get(i).s_property.size(); j++) {
                JSONObject s_propertyBeans = new JSONObject();
                s_propertyBeans.put("style", pics_add.get(i).s_property.get(j).getStyle());
                s_propertyBeans.put("goods", pics_add.get(i).s_property.get(j).getGoods());
                s_propertyBeans.put("brand", pics_add.get(i).s_property.get(j).getBrand());
                s_propertyBeans.put("price", pics_add.get(i).s_property.get(j).getPrice());
                s_propertyBeans.put("ptype", pics_add.get(i).s_property.get(j).getPtype());
                s_propertyBeans.put("x", pics_add.get(i).s_property.get(j).getPx());
                s_propertyBeans.put("y", pics_add.get(i).s_property.get(j).getPy());
                s_propertyBeanList.add(s_propertyBeans);
            }
            pics_addBean.put("s_property", s_propertyBeanList);

            pics.add(pics_addBean);
        }

        //tag
        JSONArray tagArray = new JSONArray();
        for (int i = 0; i < tags.size(); i++) {
            String tagItem = tags.get(i).getSt_name();
            tagArray.add(tagItem);
        }

        //del
        JSONArray pics_delArray = new JSONArray();
        for (int i = 0; i < pics_del.size(); i++) {
            Integer del_id = pics_del.get(i);
            pics_delArray.add(del_id);
        }

        //mod
        JSONArray pics_modArray = new JSONArray();
        for (int i = 0; i < pics_mod.size(); i++) {
            JSONObject itemMod = new JSONObject();
            modBean modBean = pics_mod.get(i);
            itemMod.put("id",modBean.id);
            itemMod.put("sort",modBean.sort);
            itemMod.put("s_desc",modBean.s_desc);
            pics_modArray.add(itemMod);
        }

        Map<String, Object> publishMap = new HashMap<>();
        publishMap.put("title", title);
        publishMap.put("xhc_description", xhc_description);
        publishMap.put("tags", tagArray);
        publishMap.put("pics_add", pics);
        publishMap.put("pics_del", pics_delArray);
        publishMap.put("pics_mod", pics_modArray);

        JSONObject jsonObject = new JSONObject(publishMap);
        return jsonObject.toString();
    }
}
