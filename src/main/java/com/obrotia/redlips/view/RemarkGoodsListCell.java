/*
 * Shows a list of goods either as a fixed set of per-item views or through a hot-channel view,
 * chosen by list size, and opens a full goods list screen when either "more" view is tapped.
 * bindData stores the vid and track info that gotoMoreGoods later puts into the launch intent, so
 * it must run before any tap. setActicity must also be called first, because the stored activity,
 * not the context, starts the screen.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.discover.MayGoodsListActivity;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;

import java.util.List;

/**
 *
 * 视频详情页，商品搭配列表
 */

public class RemarkGoodsListCell extends RelativeLayout  implements View.OnClickListener{

    private LinearLayout goodsContainer;
    private HomeHotChannelView hotChannelView;
    private View more, gomore;
    private Context context;
    private String vid;
    Activity acticity;
    private String trackInfo;


    public RemarkGoodsListCell(Context context) {
        this(context, null);
    }
    public RemarkGoodsListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * With fewer than three items, e.g. two, each item gets its own GoodsDetailView in
     * goodsContainer and the hot-channel view is hidden. With three or more, the container is
     * hidden and the whole list goes to hotChannelView. data must not be null.
     */
    public void bindData(List<GoodsListData> data, String vid, String trackInfo) {
        this.vid = vid;
        this.trackInfo = trackInfo;
        if(data.size() < 3) {
            //两个以内的固定布局
            goodsContainer.setVisibility(View.VISIBLE);
            // Clears views from an earlier bind so that a reused cell does not stack old items
            // under new ones.
            goodsContainer.removeAllViews();
            hotChannelView.setVisibility(View.GONE);
            for(int i = 0; i < data.size(); i ++) {
                GoodsDetailView goodsDetailView = new GoodsDetailView(context);
                goodsDetailView.setValue(data.get(i), vid);
                goodsContainer.addView(goodsDetailView);
            }
        } else {
            goodsContainer.setVisibility(View.GONE);
            hotChannelView.setVisibility(View.VISIBLE);
            if(data.size() >= 3) {
                gomore.setVisibility(View.VISIBLE);
                more.setVisibility(View.VISIBLE);
            } else {
                gomore.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
            }
            hotChannelView.setRemarkGoodsListData(data, vid);
        }
    }

    private void initView() {
        // Inflating with this cell as root attaches the layout to it, so the returned view is the
        // cell itself and the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_remark_goods_list, this);
        goodsContainer = (LinearLayout) view.findViewById(R.id.container_goods);
        hotChannelView = (HomeHotChannelView) view.findViewById(R.id.cell_remark_goods);
        more = view.findViewById(R.id.tv_more);
        gomore = view.findViewById(R.id.cell_home_master_go);
        more.setOnClickListener(this);
        gomore.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both views share one action, opening the full list.
        if(id == R.id.cell_home_master_go|| id == R.id.tv_more){
            gotoMoreGoods();
        }
    }

    public void setActicity(Activity acticity) {
        this.acticity = acticity;
    }

    private void gotoMoreGoods() {
        try {
            Intent intent = new Intent(context, MayGoodsListActivity.class);
            // vid must parse as an int: e.g. "12a" throws NumberFormatException, the catch below
            // absorbs it, and no screen opens.
            intent.putExtra("goodsListId", Integer.parseInt(vid));
            intent.putExtra("type", "video");
            intent.putExtra("track_info", trackInfo);
            acticity.startActivity(intent);
        } catch (Exception e){

        }


    }
}
