/*
 * Lists pay amounts as single-text cells with single-choice selection. Each cell shows the item's
 * name. A selected item gets red text on the textview_frame4 background; any other item gets white
 * text on live_pay_selector. Tapping a cell clears isSelect on every item, passes the tapped item
 * to the registered MyPayListener and then marks that item selected. The listener must be set
 * before the first tap.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.ReadlipItemBean;

import java.util.List;

public class LivePayAdapter extends MeAdapter<ReadlipItemBean> {
    /**
     * A single field reused by every CreatView call; it holds only the holder of the row currently
     * being bound.
     */
    ViewHolder viewHolder = null;
    public static class ViewHolder {
        TextView money;
    }
    public LivePayAdapter(List<ReadlipItemBean> list, Context context) {
        super(list, context);
    }
    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        final ReadlipItemBean readlipItemBean = list.get(position);
        String money = readlipItemBean.name;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_live_pay, parent,false);
            viewHolder.money = (TextView) convertView
                    .findViewById(R.id.paying_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(readlipItemBean.isSelect){
            viewHolder.money.setTextColor(Color.RED);
            viewHolder.money.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textview_frame4));
        }else{
            viewHolder.money.setTextColor(Color.WHITE);
            viewHolder.money.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.live_pay_selector));
        }
        viewHolder.money.setText(money);
        // A new listener is made on each bind so that it captures this row's bean rather than the
        // bean a recycled view showed earlier.
        viewHolder.money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isSelect=false;
                }
                ((TextView) v).setTextColor(Color.RED);
                myListener.payingMoney(readlipItemBean);
                readlipItemBean.isSelect=true;
           }
        });
        return convertView;
    }

    private MyPayListener myListener;

    public void setMyListener(MyPayListener myLisener) {
        this.myListener = myLisener;
    }

    /**
     * Receives the tapped item while its isSelect flag is still false; the flag is set just after
     * the callback returns.
     */
    public interface MyPayListener {
        void payingMoney(ReadlipItemBean readlipBean);
    }

}
