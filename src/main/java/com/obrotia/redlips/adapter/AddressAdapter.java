/*
 * Lists address cells from a list of AddressBean and acts as each cell's listener for selection
 * and deletion. Selecting one address clears the flag on all others, refreshes the list and passes
 * the choice to the hosting AddressActivity. Deleting removes the bean from the same list the
 * caller passed in.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrotia.redlips.activity.AddressActivity;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.view.AddressCell;

import java.util.List;

public class AddressAdapter extends BaseAdapter implements AddressCell.OnSelectChangeListener {
    /**
     * Passed to each cell with its bean, so the cells can draw the settings variant of the row.
     */
    boolean isSetting = false;

    public AddressAdapter(Context c, List<AddressBean> beans, boolean isSetting) {
        context = c;
        this.beans = beans;
        this.isSetting = isSetting;
    }

    private Context context;
    private List<AddressBean> beans;
    /**
     * Holds whichever cell getView built or reused most recently.
     */
    public AddressCell cell=null;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            cell = new AddressCell(context);
        }else{
            cell=(AddressCell)convertView;
        }
            AddressBean address = beans.get(position);
            // Each bind writes the current position into the bean, so index follows the bean's
            // place after a deletion.
            address.index = position;
            cell.setAddressBean(address, position, isSetting);
            cell.setOnSelectChangeListener(this);
        return cell;
    }


    @Override
    public void onSelectChange(AddressBean address) {
        // Clears every flag first, so only one address stays selected.
        for (int i = 0; i < beans.size(); i++) beans.get(i).isSelected = false;
        address.isSelected = true;
        notifyDataSetChanged();
        ((AddressActivity) context).setAddress(address);
    }

    @Override
    public void onDeleteDone(AddressBean address) {
        // Removes by equals from the caller's list, so the caller sees the deletion too.
        beans.remove(address);
        notifyDataSetChanged();
    }
}
