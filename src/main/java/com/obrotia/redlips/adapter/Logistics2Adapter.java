/*
 * Renders an order's logistics timeline. Each entry gets a status icon chosen by ot_type, a
 * formatted timestamp and its content text. The row at position 0 is highlighted: it gets the
 * "choosed" icon variant, red content text, and its upper line hidden so the timeline starts
 * there. The showDiver field is recomputed from the position on every bind and passed to
 * reloadData, and only the last row shows the bottom divider.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.bean.logistics.Logistics;
import com.obrotia.redlips.view.LtTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Logistics2Adapter extends SpecialMeAdapter<Logistics.DataEntity> {

	private LayoutInflater inflater;
	/**
	 * Holds the last-row flag only for the current CreatView call. It is overwritten on every
	 * bind.
	 */
	private boolean showDiver = false;

	public Logistics2Adapter(List<Logistics.DataEntity> list, Context context) {
		super(list, context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// rows are always inflated anew, recycled views are not reused
		if (true) {
			convertView = inflater.inflate(R.layout.item_logistics, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Logistics.DataEntity bean = list.get(position);
		// With 5 entries, only position 4 gets true and shows the bottom divider.
		if(list.size()-1==position){
			showDiver = true;
		}else{
			showDiver = false;
		}
		reloadData(holder, bean, position, showDiver);
		return convertView;
	}

	private void reloadData(ViewHolder v, Logistics.DataEntity bean, int pos, boolean s) {
		int type = bean.getOt_type();
		// Type 5 sets no image, so the point keeps the drawable from the freshly inflated layout.
		switch (type) {
		case 1:
			v.point.setImageResource(R.drawable.logistics_submit);
			break;
		case 2:
			v.point.setImageResource(R.drawable.logistics_pay);
			break;
		case 3:
			v.point.setImageResource(R.drawable.logistics_send);
			break;
		case 4:
			v.point.setImageResource(R.drawable.logistics_car1);
			break;
		case 5:
			break;
		case 6:
			v.point.setImageResource(R.drawable.logistics_recevied);
			break;
		default:
			v.point.setImageResource(R.drawable.diandian);
			break;
		}

		// ot_time is parsed with Long.valueOf, so a non-numeric value throws
		// NumberFormatException. The number is read as milliseconds since the epoch.
		v.time.setText(dateFormat(Long.valueOf(bean.getOt_time())));
		v.content.setText(bean.getOt_content());
		// Default styling is applied to every row first. The position-0 block below then overrides
		// the icon, colors and upper line for the first entry only.
		v.line1.setVisibility(View.VISIBLE);
		v.line2.setVisibility(View.VISIBLE);
		v.time.setTextColor(context.getResources()
				.getColor(R.color.xhc_828282));
		v.content.setTextColor(Color.parseColor("#777777"));
		v.time.setTypeface(LtTextView.LT_NORMAL);
		v.content.setTypeface(LtTextView.LT_NORMAL);
		if (s)
			v.bottomDivider.setVisibility(View.VISIBLE);
		else
			v.bottomDivider.setVisibility(View.GONE);
		// For the first entry, types 1 to 4 switch to highlighted icons, while types 5, 6 and the
		// default keep the same image as on other rows.
		if (pos == 0) {
			switch (type) {
			case 1:
				v.point.setImageResource(R.drawable.logistics_submit_choosed);
				break;
			case 2:
				v.point.setImageResource(R.drawable.logistics_pay_choosed);
				break;
			case 3:
				v.point.setImageResource(R.drawable.logistics_send_choosed);
				break;
			case 4:
				v.point.setImageResource(R.drawable.logistics_car_choosed);
				break;
			case 5:
				break;
			case 6:
				v.point.setImageResource(R.drawable.logistics_recevied);
				break;
			default:
				v.point.setImageResource(R.drawable.diandian);
				break;
			}
			v.time.setTextColor(context.getResources().getColor(
					R.color.xhc_828282));
			v.content
					.setTextColor(context.getResources().getColor(R.color.xhc_red));
			v.time.setTypeface(LtTextView.LT_NORMAL);
			v.content.setTypeface(LtTextView.LT_NORMAL);
			// INVISIBLE keeps the line's space, so the point stays aligned with the rows below.
			v.line1.setVisibility(View.INVISIBLE);
		}
	}

	public String dateFormat(long time) {
		// Formats year, month and day separated by " - ", then a 24-hour time. A new formatter is
		// built on each call and uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy - MM - dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	/**
	 * Looks up all row views once, when the row is inflated.
	 */
	static class ViewHolder {
		private TextView time;
		private TextView content;
		private ImageView point;
		private ImageView line1;
		private ImageView line2;
		private View bottomDivider;

		public ViewHolder(View v) {
			time = (TextView) v.findViewById(R.id.logisticsTime);
			content = (TextView) v.findViewById(R.id.logisticsContent);
			point = (ImageView) v.findViewById(R.id.logisticsPoint);
			line1 = (ImageView) v.findViewById(R.id.line1);
			line2 = (ImageView) v.findViewById(R.id.line2);
			bottomDivider = v.findViewById(R.id.tv_buttom_divider);
		}
	}
}
