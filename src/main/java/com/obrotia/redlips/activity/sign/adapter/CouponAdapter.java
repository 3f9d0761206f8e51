/*
 * List adapter with a fixed four rows, each a fresh inflation of item_coupon_normal with no data
 * bound to it.
 */
package com.obrotia.redlips.activity.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrotia.redlips.R;

public class CouponAdapter extends BaseAdapter {
	Context context;
	
	
	public CouponAdapter(Context context) {
		this.context=context;
	}
	@Override
	public int getCount() {
		// The count is hard-coded and tied to no data, which is why getItem and getItemId just
		// return the position.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates anew on every call and ignores the recycled convertView, so each row is a
		// separate view.
		convertView=LayoutInflater.from(context).inflate(R.layout.item_coupon_normal, null);
		return convertView;
	}
	
	

}
