/*
 * Shows each SearchVideoRecommendTagsBean as one row holding a RecommendTagView. The tag view
 * itself is stored as the row's tag, so a recycled row only needs the new bean passed to
 * setRecommendTag.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.SearchVideoRecommendTagsBean;
import com.obrotia.redlips.view.RecommendTagView;

import java.util.ArrayList;
import java.util.List;

public class RecommendVideoAdapter extends MeAdapter<SearchVideoRecommendTagsBean> {

    private ArrayList<SearchVideoRecommendTagsBean> list;

    public RecommendVideoAdapter(List<SearchVideoRecommendTagsBean> list, Context context) {
        super(list, context);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException when the adapter is built.
        this.list = (ArrayList<SearchVideoRecommendTagsBean>) list;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        RecommendTagView recommendTag;
        if (convertView == null) {
            // Inflating with a null root means the layout params on the XML root are not resolved
            // against the parent.
            convertView = LinearLayout.inflate(context, R.layout.god_search_video_recommend_tag, null);
            recommendTag = (RecommendTagView) convertView.findViewById(R.id.god_search_video_tag_tagView);
            convertView.setTag(recommendTag);
        } else {
            recommendTag = (RecommendTagView) convertView.getTag();
        }
        recommendTag.setRecommendTag(list.get(position));
        return convertView;
    }
}
