/*
 * Decodes a recommended tag group from a fastjson object into its id, a title read from the "name"
 * key, and the list of tags found under "data". Each tag is decoded by TagBean.decodeJSON into an
 * id and a name.
 */
package com.obrotia.redlips.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchVideoRecommendTagsBean implements Serializable {

    private static final long serialVersionUID = 176233429311789944L;

    public String id;
    public String title;
    public ArrayList<TagBean> tags;

    public static SearchVideoRecommendTagsBean decodeJSON(JSONObject recommendTagsJSON) {
        SearchVideoRecommendTagsBean videoRecommendTagsBean = new SearchVideoRecommendTagsBean();

        videoRecommendTagsBean.id = recommendTagsJSON.getString("id");
        videoRecommendTagsBean.title = recommendTagsJSON.getString("name");

        // The "data" array must be present. Tags keep the array's order, and an empty array gives
        // an empty list.
        JSONArray tagListJSON = recommendTagsJSON.getJSONArray("data");
        videoRecommendTagsBean.tags = new ArrayList<>();
        for (int i = 0; i < tagListJSON.size(); i++) {
            JSONObject tagJSON = tagListJSON.getJSONObject(i);
            videoRecommendTagsBean.tags.add(TagBean.decodeJSON(tagJSON));
        }
        return videoRecommendTagsBean;
    }

    public static class TagBean {
        public String id;
        public String name;

        public static TagBean decodeJSON(JSONObject tagJSON) {
            TagBean tagBean = new TagBean();
            tagBean.id = tagJSON.getString("id");
            tagBean.name = tagJSON.getString("name");
            return tagBean;
        }
    }
}
