/*
 * Adapter listing AddressBean rows as AddressCell views, acting as each cell's listener. Selecting
 * an address clears isSelected on every bean, marks the chosen one, redraws the list and hands the
 * bean to the hosting AddressActivity. A finished delete removes the bean and redraws. isSetting
 * is passed unchanged to every cell.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrotia.redlips.activity.mall.AddressActivity;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.view.AddressCell;

import java.util.List;

public class AddressAdapter extends BaseAdapter implements AddressCell.OnSelectChangeListener {

	private Context context;
	private List<AddressBean> beans;
	boolean isSetting = false;

	public AddressAdapter(Context context, List<AddressBean> beans, boolean isSetting) {
		super();
		this.context = context;
		this.beans = beans;
		this.isSetting = isSetting;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the last cell built by getView and is reassigned on each call.
	 */
	public AddressCell cell = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			cell = new AddressCell(context);
		} else {
			cell = (AddressCell) convertView;
		}
		AddressBean addressBean = beans.get(position);
		// index is rewritten on every bind, so it keeps matching the current position after
		// removals.
		addressBean.index = position;
		cell.setAddressBean(addressBean, position,isSetting);
		cell.setOnSelectChangeListener(this);
		return cell;
	}

	@Override
	public void onSelectChange(AddressBean addressBean) {
		for (int i = 0; i < beans.size(); i++) {
			beans.get(i).isSelected = false;
		}
		addressBean.isSelected = true;
		// After the redraw, the context is cast to AddressActivity, so this adapter must be built
		// with that activity as its context.
		AddressAdapter.this.notifyDataSetChanged();
		((AddressActivity) context).setAddress(addressBean);
	}

	@Override
	public void onDeleteDone(AddressBean addressBean) {
		beans.remove(addressBean);
		AddressAdapter.this.notifyDataSetChanged();
	}
}
