/*
 * Lays out recommended videos two to a row. Each row is one VideoDetailRecommendCell that gets the
 * videos at indices 2·row and 2·row+1, along with the trance string and the RecommendDao and vid
 * given to the constructor. setTrance only stores its value, and cells receive it on their next
 * getView.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrotia.redlips.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.dao.RecommendDao;
import com.obrotia.redlips.view.VideoDetailRecommendCell;

import java.util.List;

/**
 * 推荐视频列表适配器，每行显示两个视频
 */
public class RecommendVideoListAdapter extends BaseAdapter {
    private List<VideoRecommendBean.VideosInfoEntity> datas;
    private Context context;
    private String trance;
    private String vid;
    private RecommendDao recommendDao;
    public RecommendVideoListAdapter(Context context, List<VideoRecommendBean.VideosInfoEntity> datas, RecommendDao recommendDao, String vid) {
        this.datas = datas;
        this.context = context;
        this.vid = vid;
        this.recommendDao = recommendDao;
    }

    @Override
    public int getCount() {
        // Rounds up. For example, 5 videos give 3 rows, so an odd last video gets a row of its own.
        return (datas.size() + 1) / 2;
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
        // The view is reused as the cell directly, because this adapter creates no other kind of
        // row view.
        VideoDetailRecommendCell cell = null;
        if (convertView == null) {
            cell = new VideoDetailRecommendCell(context);
        } else {
            cell = (VideoDetailRecommendCell) convertView;
        }
        VideoRecommendBean.VideosInfoEntity video1 = datas.get(position * 2);
        // The second slot stays null when a row holds the odd last video. For example, with 5
        // videos, row 2 gets index 4 and null.
        VideoRecommendBean.VideosInfoEntity video2 = null;
        if (position * 2 + 1 < datas.size()) {
            video2 = datas.get(position * 2 + 1);
        }
        cell.setVideo(video1, video2, trance, recommendDao, vid);
        return cell;
    }

    /**
     * trance stays null until this is called and is passed to cells as it is.
     */
    public void setTrance(String trance) {
        this.trance = trance;
    }
}
