/*
 * Lists payment amounts as tappable text rows and reports the tapped amount to a listener
 * registered through setMyListener. Each bind resets the text color to the one captured at
 * inflation, so a row turned red by an earlier tap returns to normal when it is redrawn.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;

import java.util.List;

public class LivePayAdapter extends MeAdapter<String> {
    /**
     * Shared by all rows; each CreatView call overwrites it with the holder of the row being bound
     * before using it.
     */
    ViewHolder viewHolder = null;

    public LivePayAdapter(List<String> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        final String s = list.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_live_pay, parent, false);
            viewHolder.money = (TextView) convertView.findViewById(R.id.paying_money);
            // The inflated view's original text colors are saved once, so later binds can undo the
            // red applied on a tap.
            viewHolder.defaultColors = viewHolder.money.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

            // Amounts are shown with 元 appended, so "50" reads as 50元.
            viewHolder.money.setText(s + "元");
            viewHolder.money.setTextColor(viewHolder.defaultColors);

        // A new click listener is attached on each bind and captures this row's own amount s, so a
        // recycled row reports the amount it currently shows; myListener must be set before any
        // tap.
        viewHolder.money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ((TextView) v).setTextColor(Color.RED);
                myListener.payingMoney(s);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        TextView money;
        ColorStateList defaultColors;
    }

    private MyListener myListener;

    public void setMyListener(MyListener myListener) {
        this.myListener = myListener;
    }

    public interface MyListener {
        void payingMoney(String money);
    }
}
