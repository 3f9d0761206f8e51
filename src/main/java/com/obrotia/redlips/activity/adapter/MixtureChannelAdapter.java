/*
 * Mixes videos and share posts in one channel feed. Entries of type 1 are drawn by a VideoCell
 * from getVideo(), and any other type by a ShareCell from getShare(). Two view types keep recycled
 * cells of each kind apart so the casts of convertView hold. Each bind also writes a debug log
 * line through Logger.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.Logger;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.channelbean.MixtureChannelBean;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.view.ShareCell;
import com.obrotia.redlips.view.VideoCell;

import java.util.List;

public class MixtureChannelAdapter extends MeAdapter<MixtureChannelBean.DataEntity> {
    private VideoCell cell;
    private ShareCell sahrebuycell;
    private final int VIEW_CONTENT = 0;
    private final int VIEW_SHAREBUY = 1;

    public MixtureChannelAdapter(List<MixtureChannelBean.DataEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list returns the content type without indexing into the list.
        if (list == null || list.size() == 0) {
            return VIEW_CONTENT;
        }
        // The type is compared as a number: 1 gives VIEW_CONTENT, and any other value, for example
        // 2, gives VIEW_SHAREBUY.
        return list.get(position).getType() == 1 ? VIEW_CONTENT : VIEW_SHAREBUY;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == VIEW_CONTENT) {
            if (convertView == null) {
                cell = new VideoCell(context);
            } else {
                cell = (VideoCell) convertView;
            }
            VideoBean hangChannelBean = list.get(position).getVideo();
            // Logs the bound video bean; the share branch logs the position instead.
            Logger.d("wepp", "" + hangChannelBean);
            cell.setVideo(hangChannelBean);
            return cell;

        } else {
            Logger.d("ppp", "" + position);
            if (convertView == null) {
                sahrebuycell = new ShareCell(context);
            } else {
                sahrebuycell = (ShareCell) convertView;
            }
            // The share entity comes from getShare() and goes straight into the cell, which does
            // its own binding.
            MainShareList sharebuyBean = list.get(position).getShare();
            sahrebuycell.setShare(sharebuyBean);
            return sahrebuycell;
        }
    }
}
