/*
 * Shows share-buy photos two to a row. Row p maps to items 2p and 2p+1, and the right slot is null
 * when the item count is odd. ShareBuyDetailCell draws each pair, and setDataList swaps the list
 * and redraws.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obrotia.redlips.data.bean.sharebuy.ShareBuyDetailPhoto;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.view.ShareBuyDetailCell;

import java.util.List;

public class ShareBuyDetailPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity> datas;
    private View emptyView;

    public ShareBuyDetailPhotoAdapter(Context context, List<ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity> datas) {
        this.context = context;
        this.datas = datas;
    }


    public void setDataList(List<ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is size/2 rounded up: 5 items give 3 rows, and the last row holds item 4
        // alone. An empty list as judged by ListUtils gives 0.
        return ListUtils.isEmpty(datas) ? 0 : (datas.size() % 2 == 0 ? datas.size() / 2 : (datas.size() / 2) + 1);
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareBuyDetailCell cell;
        // A recycled view is reused only when it is a cell. A null view, the emptyView field, or
        // any LinearLayout gets a new cell instead.
        if (convertView == null || convertView == emptyView || convertView instanceof LinearLayout) {
            cell = new ShareBuyDetailCell(context);
        } else {
            cell = (ShareBuyDetailCell) convertView;
        }
        ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity leftVideoBean;
        ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity rightVideoBean = null;
        leftVideoBean = datas.get(position * 2);
        // The right item is read only when index 2p+1 is inside the list.
        if (position * 2 + 1 < datas.size()) {
            rightVideoBean = datas.get(position * 2 + 1);
        }
        cell.setVideo(leftVideoBean, rightVideoBean);
        return cell;
    }


}
