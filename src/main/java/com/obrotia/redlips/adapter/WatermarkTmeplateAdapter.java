package com.obrotia.redlips.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.Util;

/**
 * Grid of template watermarks, laid out like the decorate grid.
 */
public class WatermarkTmeplateAdapter extends BaseAdapter {
    private WatermarkBean[] markbeans;
    private Context context;
    private int size;
    public WatermarkTmeplateAdapter(Context context){
        this.context = context;
        // Three square cells per row, e.g. 720 px gives 240.
        this.size = Util.getScreenWidth(context)/3;
        this.markbeans = WatermarkBean.initMarkBeans(context,WatermarkBean.WatermarkType.TYPE_TEMPLATE);
    }
    @Override
    public int getCount() {
        return markbeans.length;
    }

    @Override
    public Object getItem(int position) {
        return markbeans[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        if(convertView == null){
            imageView = new ImageView(context);
        }else {
            imageView = (ImageView) convertView;
        }
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size,size);
        imageView.setLayoutParams(lp);
        Drawable d = context.getResources().getDrawable(markbeans[position].drawablePreId);
        // mutate isolates the tint to this drawable. The alpha byte is set to make it opaque, also
        // for a picked color that already has one.
        d.mutate().setColorFilter(0xff000000 | color, PorterDuff.Mode.MULTIPLY);
        imageView.setImageDrawable(d);
        return imageView;
    }
    /**
     * RGB; any alpha byte is replaced by the opaque one above.
     */
    public int color = 0xffffff;
}
