/*
 * Lists gift amounts a viewer can choose, highlighting the chosen one. The selection itself lives
 * outside the adapter, behind MyListener. A click passes the item to selectedItem and then redraws
 * every row. Each bind compares its item's lr_id with getSelect() to choose red text on the
 * pressed frame or white text on the normal selector. setMyListener must be called before rows are
 * first bound, because CreatView calls the listener without a null check.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.exchange.ExchangeGiveLip;

import java.util.List;

public class LiveGiveAdapter extends MeAdapter<ExchangeGiveLip> {

    private DisplayImageOptions defaultImageOptions;

    private MyListener myListener;

    /**
     * Reassigned on every bind, so it only refers to the holder of the row bound last.
     */
    ViewHolder viewHolder = null;

    public LiveGiveAdapter(List<ExchangeGiveLip> list, Context context) {
        super(list, context);
    }

    public void setMyListener(MyListener myLisener) {
        this.myListener = myLisener;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        final ExchangeGiveLip exchangeGiveLip = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_live_give, parent, false);
            viewHolder.money = (TextView) convertView.findViewById(R.id.paying_money);
            viewHolder.item_give = convertView.findViewById(R.id.item_give);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //改变选中状态
        if (myListener.getSelect() != null) {
            // Rows are restyled only when a selection exists; with none, a recycled row keeps the
            // colours from its previous binding. The comparison uses lr_id, not object identity.
            if (exchangeGiveLip.getLr_id() == myListener.getSelect().getLr_id()) {
                viewHolder.money.setTextColor(0xffff0000);
                viewHolder.item_give.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.live_pay_frame_pressed));
            } else {
                viewHolder.money.setTextColor(0xffffffff);
                viewHolder.item_give.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.live_pay_selector));
            }
        }

        viewHolder.money.setText(exchangeGiveLip.getLr_count() + "个");


        // A new listener is set on every bind so that the captured item matches the row's current
        // position.
        viewHolder.item_give.setOnClickListener(new View.OnClickListener() {


            //记录选中状态
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                myListener.selectedItem(exchangeGiveLip);

                // Redrawing all rows moves the highlight from the old selection to the new one.
                notifyDataSetChanged();
            }

        });

        return convertView;
    }


    /**
     * Built once on first call and then reused. Memory caching is on, disk caching is off, bitmaps
     * are RGB_565 and downsampled by a whole-number factor, and one placeholder serves for stub,
     * loading, failure and empty URI.
     */
    public DisplayImageOptions getDisplayDefaultNoCacheImageView() {
        if (defaultImageOptions == null) {
            defaultImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.lipcirle_63)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(R.drawable.lipcirle_63)
                    .showImageOnFail(R.drawable.lipcirle_63)
                    .showImageForEmptyUri(R.drawable.lipcirle_63).build();
        }
        return defaultImageOptions;
    }

    public interface MyListener {
        void selectedItem(ExchangeGiveLip exchangeGiveLip);

        ExchangeGiveLip getSelect();
    }

    public static class ViewHolder {

        View item_give;

        TextView money;

    }
}
