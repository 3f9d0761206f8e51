/*
 * Turns a list of logistics tracking entries into a timeline list in which the entry at position 0
 * is highlighted. CreatView is driven by the SpecialMeAdapter base, using its inherited list and
 * context. It inflates a fresh row for every position, binds it through a ViewHolder and hands it
 * to reloadData, which fills in the time and content and picks the styling by position.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.logistics.Logistics;
import com.obrotia.redlips.view.LtTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *	物流跟踪列表适配器
 */
public class Logistics2Adapter extends SpecialMeAdapter<Logistics.DataEntity> {
    private boolean showDiver = false;

    private LayoutInflater inflater;

    public Logistics2Adapter(List<Logistics.DataEntity> list, Context context) {
        super(list, context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new row, so every row starts from the
        // layout's defaults.
        View view = inflater.inflate(R.layout.item_logistics, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        final Logistics.DataEntity dataEntity = list.get(position);
        // True only for the final entry, for example position 4 in a list of 5.
        showDiver = list.size() - 1 == position;

        reloadData(holder, dataEntity, position, showDiver);

        return view;
    }

    private void reloadData(ViewHolder holder, Logistics.DataEntity data, int position, boolean isLastPos) {
        // Any exception while converting getOt_time to a long or formatting it is caught, so the
        // time text keeps whatever the layout defines.
        try {
            holder.time.setText(dateFormat(Long.valueOf(data.getOt_time())));
        }catch (Exception e){
        }

        holder.content.setText(data.getOt_content());

        holder.line1.setVisibility(View.VISIBLE);
        holder.line2.setVisibility(View.VISIBLE);

        // These are defaults; both branches below set the time and content colors again.
        holder.time.setTextColor(context.getResources().getColor(R.color.xhc_828282));
        holder.time.setTypeface(LtTextView.LT_NORMAL);
        holder.content.setTypeface(LtTextView.LT_NORMAL);

        /**
         * 当position =0的时候，需要改变样式
         */

        if (position == 0) {
            // The top entry gets a red point and dark text and hides line1, while line2 stays
            // visible in every row.
            holder.point.setImageResource(R.drawable.diandianred);
            holder.content.setTypeface(LtTextView.LT_BOLD);
            holder.content.setTextColor(Color.parseColor("#191919"));
            holder.time.setTextColor(Color.parseColor("#808080"));
            holder.line1.setVisibility(View.INVISIBLE);
        } else {
            holder.point.setImageResource(R.drawable.diandian);
            holder.content.setTypeface(LtTextView.LT_NORMAL);
            holder.content.setTextColor(Color.parseColor("#cccccc"));
            holder.time.setTextColor(Color.parseColor("#cccccc"));
            holder.line1.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 时间毫秒格式化
     */
    public String dateFormat(long times) {
        // Treats the value as milliseconds since the epoch and builds a new formatter per call
        // using the default locale and time zone; the date fields are separated by spaced dashes,
        // followed by a 24-hour time.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy - MM - dd HH:mm:ss");
        Date date = new Date(times);
        return sdr.format(date);
    }

    /**
     * Caches a row's child views; it is stored as the row tag even though each row is rebuilt.
     */
    static class ViewHolder {
        private TextView time;
        private TextView content;
        private ImageView point;
        private ImageView line1;
        private ImageView line2;
        private View bottomDivider;

        public ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.logisticsTime);
            content = (TextView) view.findViewById(R.id.logisticsContent);
            point = (ImageView) view.findViewById(R.id.logisticsPoint);
            line1 = (ImageView) view.findViewById(R.id.line1);
            line2 = (ImageView) view.findViewById(R.id.line2);
            bottomDivider = view.findViewById(R.id.tv_buttom_divider);
        }
    }
}
