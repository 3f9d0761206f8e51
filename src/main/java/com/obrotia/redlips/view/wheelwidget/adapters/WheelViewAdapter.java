package com.obrotia.redlips.view.wheelwidget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a view for item at specified position
     * @param index the item position
     * @param convertView the old view to reuse if posible
     * @param parent the parent view that holds view
     * @return the view for item at specified position
     */
    public View getItem(int index, View convertView, ViewGroup parent);


    /**
     * Gets a view for empty item
     * @param convertView the old view to reuse if posible
     * @param parent the parent view that holds view
     * @return the empty view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个观察者，用于监听数据状态的改变.
     * 当数据中的某个元素改变时，注册的观察者的方法会被触发.
     * @param observer 数据变化时通知的观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销一个观察者
     * @param observer the previously registered Observer object
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
