package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotia.redlips.record.Util;

import java.util.List;

// 商城"全部分类"弹窗的分类格子: 每格一个分类名, 位置与分类 tab 的下标一致
public class MallCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> categorys;

    public MallCategoryAdapter(Context context, List<String> categorys) {
        this.context = context;
        this.categorys = categorys;
    }

    @Override
    public int getCount() {
        return categorys.size();
    }

    @Override
    public Object getItem(int position) {
        return categorys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            int padding = Util.dipToPX(context, 10);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(categorys.get(position));
        return textView;
    }
}
