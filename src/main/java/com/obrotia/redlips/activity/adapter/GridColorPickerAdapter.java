/*
 * Backs a grid for picking a text watermark's colour or font size. In colour mode each cell is a
 * swatch taken from the water_mark_colors array resource. In size mode each cell shows "Aa" on
 * black at one of sixteen fixed dip sizes.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotia.redlips.R;

/**
 * 调色板/字体大小选择文字水印 适配器
 *
 */
public class GridColorPickerAdapter extends BaseAdapter {

	private Context context = null;

	private int[] colors = null;
	private int[] fontSizes = {10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40};
	/**
	 * true: 设置字体大小模式, false:设置字体颜色模式
	 */
	private boolean modeFontSize = false;

	/**
	 *
	 * @param context
	 * @param modeFontSize true: 设置字体大小模式, false:设置字体颜色模式
	 */
	public GridColorPickerAdapter(Context context, boolean modeFontSize) {
		this.context = context;

		// Each entry must be a string Color.parseColor accepts, such as "#RRGGBB"; an unparsable
		// entry throws during construction.
		String[] colorStri = context.getResources().getStringArray(
				R.array.water_mark_colors);
		colors = new int[colorStri.length];
		for (int i = 0; i < colorStri.length; i++) {
			colors[i] = Color.parseColor(colorStri[i]);
		}

		this.modeFontSize = modeFontSize;
	}

	@Override
	public int getCount() {
		return modeFontSize ? fontSizes.length : colors.length;
	}

	@Override
	public Object getItem(int position) {

		return modeFontSize ? fontSizes[position] : colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;

		if (convertView == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setText("Aa");

		} else {
			view = (TextView) convertView;
		}
		// Cells are square at a quarter of the grid's width, so a 400-pixel-wide parent gives
		// 100x100 cells. The width is read at bind time, which is why the params are set on every
		// bind.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				parent.getWidth() / 4, parent.getWidth() / 4);
		view.setLayoutParams(lp);
		if (modeFontSize) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizes[position]);
			view.setBackgroundColor(Color.BLACK);
			view.setTextColor(Color.WHITE);

		} else {
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			view.setBackgroundColor(colors[position]);
			// The text colour equals the background, so the "Aa" label blends into the swatch and
			// only the colour shows.
			view.setTextColor(colors[position]);
	
		}
		return view;
	}
}
