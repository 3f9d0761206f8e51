/*
 * Lists tag search results as text rows, each showing a DataBean's w_name with the first
 * case-insensitive match of the search text colored in R.color.xhc_red. The list and the search
 * text are fixed at construction, and getView inflates a fresh row for every position.
 */
package com.obrotia.redlips.activity.photopicker.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.beans.NewTagListBean;

import java.util.List;

public class SearchTagAdapter extends BaseAdapter {
    private Context context;
    private List<NewTagListBean.DataBean> list;
    private String tag;

    public SearchTagAdapter(Context context, List<NewTagListBean.DataBean> list, String tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_searchrelative_adapter1, null);
        TextView searchcontent = (TextView) view.findViewById(R.id.searchcontent);
        SpannableString spannableString = new SpannableString(list.get(i).getW_name());

        // highlight the matched part of the name, case-insensitive
        if (list.get(i).getW_name().toLowerCase().contains(tag.toLowerCase())) {
            // Offsets are found in the lowercased name and applied to the original name. For the
            // name "Red Lips" and the tag "lip", ii is 4 and j is 7, so "Lip" is colored. An empty
            // tag matches at 0 and gives an empty span.
            int ii = list.get(i).getW_name().toLowerCase().indexOf(tag.toLowerCase());
            int j = ii + tag.length();
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), ii, j, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        searchcontent.setText(spannableString);
        return view;
    }
}
