/*
 * Fills a grid with PersonCenterBean.ListBean items. Each position gets a
 * PersonalCenterContentCell, reusing the recycled cell when one is passed in, and the item's card
 * data is bound on every call.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.bean.activitybean.PersonCenterBean;
import com.obrotia.redlips.view.PersonalCenterContentCell;

import java.util.List;

public class PersonalCenterGridAdapter extends MeAdapter<PersonCenterBean.ListBean> {
    public PersonalCenterGridAdapter(List<PersonCenterBean.ListBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getCount() {
        // Returns the exact list size, so an empty list shows no cells and has no placeholder row.
        return list.size();
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        PersonalCenterContentCell cell;
        if(convertView==null){
            cell=new PersonalCenterContentCell(context);
        }else{
            cell=(PersonalCenterContentCell)convertView;
        }
        PersonCenterBean.ListBean listBean = list.get(position);
        cell.setCardData(listBean);
        return cell;
    }

}
