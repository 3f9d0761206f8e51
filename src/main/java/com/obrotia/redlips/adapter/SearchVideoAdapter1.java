package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrotia.redlips.data.bean.search.SearchVideoBean;
import com.obrotia.redlips.view.SearchVideoCell;

import java.util.List;

/**
 * Video search results, two videos to a row.
 */
public class SearchVideoAdapter1 extends BaseAdapter {
    private List<SearchVideoBean> datas;
    private Context context;

    public SearchVideoAdapter1(Context context, List<SearchVideoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    // The row count is size / 2 rounded up, e.g. 5 videos give 3 rows and 4 give 2.
    @Override
    public int getCount() {
        return (datas.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchVideoCell cell = convertView == null ? new SearchVideoCell(context) : (SearchVideoCell) convertView;
        // The last row of an odd-sized list gets a null second video.
        SearchVideoBean video2 = position * 2 + 1 < datas.size() ? datas.get(position * 2 + 1) : null;
        cell.setVideo(datas.get(position * 2), video2);
        return cell;
    }
}
