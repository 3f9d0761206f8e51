package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obrotia.redlips.activity.BaseApplication;

import java.util.List;

/**
 * 列表适配器基类：子类只需实现 CreatView
 */
public abstract class MeAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;
    /** 头像图片显示配置 */
    protected DisplayImageOptions options = BaseApplication.getInstance().getDisplayHeadImageOption();
    /** 普通图片（封面等）显示配置 */
    protected DisplayImageOptions defaultOptions = BaseApplication.getInstance().getDisplayDefaultImageView();

    public MeAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return CreatView(position, convertView, parent);
    }

    public abstract View CreatView(int position, View convertView, ViewGroup parent);
}
