/*
 * Feeds a list of goods sections to a list view, each section drawn by one of three custom cells
 * chosen by its type string: a single image, a seckill list cell or a standard grid.
 * getItemViewType maps the string to a type code. getView uses that code both to pick the cell
 * class and to cast the recycled view, relying on the list view handing back only views of the
 * same type. The image and seckill cells read only the first element of a section's data.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.GoodsType;
import com.obrotia.redlips.view.GoodsCellGrid;
import com.obrotia.redlips.view.GoodsCellImage;
import com.obrotia.redlips.view.GoodsCellList;

import java.util.List;

public class GoodsExchangeAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsType> goods;

    public GoodsExchangeAdapter(Context context, List<GoodsType> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_SECKILL = 1;
    private static final int TYPE_STANDARD = 2;
    /**
     * Must equal the number of distinct codes getItemViewType can return, since the list view
     * keeps a separate recycle pool for each type.
     */
    private static final int TYPE_COUNT = 3;

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Matching ignores case, and any type string other than the three known ones falls back to
        // TYPE_IMAGE; type must not be null, because equalsIgnoreCase is called on it.
        int tp = TYPE_IMAGE;
        if (goods.get(position).type.equalsIgnoreCase("image")) {
            tp = TYPE_IMAGE;
        } else if (goods.get(position).type.equalsIgnoreCase("seckill")) {
            tp = TYPE_SECKILL;
        } else if (goods.get(position).type.equalsIgnoreCase("standard")) {
            tp = TYPE_STANDARD;
        }
        return tp;
    }

    /**
     * Both flags are recomputed on every seckill bind before they are passed on, so a value left
     * from an earlier row never reaches the cell.
     */
    private boolean headIsEmpty=false;
    private boolean frameIsEmpty=false;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsType goodsType = goods.get(position);
        List<GoodsBean> data = goodsType.data;
        int tp = getItemViewType(position);
        RelativeLayout layout;
        switch (tp) {
            case TYPE_IMAGE:
                GoodsCellImage imageCell;
                if (convertView == null) {
                    imageCell = new GoodsCellImage(context);
                } else {
                    imageCell = (GoodsCellImage) convertView;
                }
                GoodsBean bean = data.get(0);
                imageCell.setGoodsBean(bean);
                layout = imageCell;
                break;
            case TYPE_STANDARD:
                GoodsCellGrid gridCell;
                if (convertView == null) {
                    gridCell = new GoodsCellGrid(context);
                } else {
                    gridCell = (GoodsCellGrid) convertView;
                }

                // A non-empty label on the first good tells the grid cell to draw labels; label
                // "new" passes true, while label "" passes false.
                if (!data.get(0).label.equalsIgnoreCase("")) { //有标签
                    gridCell.setGoodsBean(data, true);
                } else {
                    gridCell.setGoodsBean(data, false);
                }

                layout = gridCell;
                break;
            case TYPE_SECKILL:
                GoodsCellList listCell;
                if (convertView == null) {
                    listCell = new GoodsCellList(context);
                } else {
                    listCell = (GoodsCellList) convertView;
                }

                // Only the section at position 1 gets headIsEmpty true; frameIsEmpty is false only
                // when the first good's last equals 1, and true for any other value.
                if (position==1){
                    headIsEmpty=true;
                }else{
                    headIsEmpty=false;
                }
                frameIsEmpty=true;
                if (data.get(0).last==1) {
                    frameIsEmpty = false;
                }
                listCell.setGoodsBean(data.get(0),headIsEmpty,frameIsEmpty);
                layout = listCell;
                break;
            default:
                layout = null;
                break;
        }
        return layout;
    }
}
