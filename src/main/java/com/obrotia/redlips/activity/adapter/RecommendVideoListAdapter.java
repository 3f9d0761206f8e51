/*
 * Lays recommended videos out two per row. Each row takes a pair of consecutive entries and hands
 * them, together with the vid string given at construction, to a VideoDetailRecommendCell that
 * draws them. The row count is the entry count halved and rounded up.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.view.VideoDetailRecommendCell;

import java.util.List;

public class RecommendVideoListAdapter extends BaseAdapter {

    private Context context;
    private List<VideoRecommendBean.VideosInfoEntity> datas;
    private String vid;


    public RecommendVideoListAdapter(Context context, List<VideoRecommendBean.VideosInfoEntity> datas, String vid ) {
        super();
        this.datas = datas;
        this.context = context;
        this.vid = vid;

    }

    @Override
    public int getCount() {
        // Rounds up so an odd last entry still gets a row: 5 entries give 5/2+1 = 3 rows, and 4
        // give 2.
        if (datas.size() % 2 == 0) {
            return datas.size()/2;
        }
        else {
            return datas.size()/2+1;
        }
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
        VideoDetailRecommendCell cell;
        if (convertView == null) {
            cell = new VideoDetailRecommendCell(context);
        } else {
            cell = (VideoDetailRecommendCell)convertView;
        }
        // Row position maps to entries position*2 and position*2+1. With 5 entries, row 2 gets
        // entry 4 and a null second entry, since index 5 is not below the size.
        VideoRecommendBean.VideosInfoEntity video1 = datas.get(position*2);
        VideoRecommendBean.VideosInfoEntity video2 = null;
        if (position*2+1 < datas.size()) {
            video2 = datas.get(position*2+1);
        }
        cell.setVideo(video1, video2,vid);
        return cell;
    }
}
