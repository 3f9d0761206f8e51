/*
 * Mixes two kinds of search results in one list. Entries whose type is "sharebuy" are drawn by a
 * SearchShareCell from getSharebuy(), and all others by a SearchContentCell from getVideo().
 * Declaring two view types makes the list hand back a recycled cell only to rows of the same type,
 * which is what lets the casts of convertView hold.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.bean.search.SearchDataList;
import com.obrotia.redlips.view.SearchContentCell;
import com.obrotia.redlips.view.SearchShareCell;

import java.util.List;

public class MixtureAdapter extends MeAdapter<SearchDataList.DataBean.ContentBean> {
    /**
     * Hold the last cell built or reused; each is read only inside the CreatView call that set it.
     */
    private SearchContentCell cell;
    private SearchShareCell sahrebuycell;
    private final int VIEW_CONTENT = 0;
    private final int VIEW_SHAREBUY = 1;

    public MixtureAdapter(List<SearchDataList.DataBean.ContentBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getCount() {
        // The list must not be null here.
        return list.size();
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive, so "ShareBuy" would count as content. A null type
        // throws here.
        return list.get(position).getType().equals("sharebuy") ? VIEW_SHAREBUY : VIEW_CONTENT;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The cell itself is the row view, so a recycled convertView is cast straight back and
        // rebound with the new bean.
        if (type == VIEW_CONTENT) {
            if (convertView == null) {
                cell = new SearchContentCell(context);
            } else {
                cell = (SearchContentCell) convertView;
            }
            SearchDataList.DataBean.ContentBean.VideoBean videoBean = list.get(position).getVideo();
            cell.setVideo(videoBean);
            return cell;
        } else {
            if (convertView == null) {
                sahrebuycell = new SearchShareCell(context);
            } else {
                sahrebuycell = (SearchShareCell) convertView;
            }
            SearchDataList.DataBean.ContentBean.ShareBuyBean shareBuyBean = list.get(position).getSharebuy();
            sahrebuycell.setShare(shareBuyBean);
            return sahrebuycell;
        }
    }

}
