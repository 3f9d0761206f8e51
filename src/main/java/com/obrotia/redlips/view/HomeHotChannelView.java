/*
 * A horizontal strip that fills an inner LinearLayout with one cell per item from the list it is
 * given. The list can hold hot channels, mall topics, recommended goods, or group-buy participants
 * from a goods detail or an order form. Each setter that builds cells first clears the container,
 * so the strip shows only the latest list. Most setters also resize the inner scrollView with
 * FrameLayout parameters. The constructors run bindViews, which assigns container and scrollView
 * before any setter can use them.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.bean.goods.GoodsDetail;
import com.obrotia.redlips.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.data.MallTopic;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.record.Util;

import java.util.List;

public class HomeHotChannelView extends HorizontalScrollView {

    private Context context;

    /**
     * Kept so reloadData can rebuild the channel cells from the last list passed to
     * setChannelDatas.
     */
    private List<VideoTagBean> channels;
    private LinearLayout container;
    private HorizontalScrollView scrollView;

    /**
     * Sizes in dp; initConfig converts them to pixels in cellSize and cellPadding.
     */
    private static final int CELL_SIZE = 90;
    private static final int CELL_PADDING = 5;

    private int cellSize;
    private int cellPadding;

    public HomeHotChannelView(Context context) {
        super(context);
        init(context);
    }

    public HomeHotChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHotChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initConfig();
        bindViews();
    }

    private void initConfig() {

        cellSize = Util.dipToPX(context, CELL_SIZE);
        cellPadding = Util.dipToPX(context, CELL_PADDING);

    }

    private void bindViews() {
        View view = inflate(context,
                R.layout.home_hot_channel_view, this);

        container = (LinearLayout) view.findViewById(R.id.home_hot_channel_container);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView_container);
        // Hides the horizontal scrollbar of this outer scroll view.
        setHorizontalScrollBarEnabled(false);
    }

    public void setChannelDatas(List<VideoTagBean> channels) {
        this.channels = channels;
        // A null or empty list returns before reloadData, so removeAllViews never runs and any
        // earlier cells stay visible.
        if (channels == null || channels.size() == 0) {
            return;
        }
        reloadData();
    }

    public void setMallGoodsTopicDatas(List<MallTopic> goodses) {
        container.removeAllViews();
        int screenWidth = Util.getScreenWidth(context);
        int screenGap = Util.dipToPX(context, 10);
        // Four equal cells with five gaps across the screen. For example, a 1080-pixel screen with
        // a 30-pixel gap gives (1080 - 150) / 4 = 232 after integer division. The same value is
        // used for the height, so the scrollView becomes a square of that size.
        int cellWidth = (screenWidth - 5 * screenGap) / 4;
        int cellHeight = (screenWidth - 5 * screenGap) / 4;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellHeight);
        scrollView.setLayoutParams(params);

        for (int i = 0; i < goodses.size(); i++) {
            GoodsTopicCell goodsItem = new GoodsTopicCell(context);
            goodsItem.passGoods(goodses.get(i));
            container.addView(goodsItem);
        }
    }


    public void setMallGoodsRecommendDatas(List<MallGoodsData> goodses) {
        container.removeAllViews();
        // Width wraps the content and height is fixed at 166 dp converted to pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 166));
        scrollView.setLayoutParams(params);
        for (int i = 0; i < goodses.size(); i++) {
            GoodsRecommendCell goodsRecommendCell = new GoodsRecommendCell(context);
            goodsRecommendCell.passGoods(goodses.get(i));
            container.addView(goodsRecommendCell);
        }
    }

    private void reloadData() {
        container.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            HomeHotChannelCell cell = new HomeHotChannelCell(context);
            cell.setChannel(channels.get(i));
            container.addView(cell);
        }
    }

    public void setTuanJoinPersonData(List<GoodsDetail.JoinUserList> personJoinBeanList) {
        container.removeAllViews();
        // An empty list leaves the container empty and the scrollView's layout parameters as they
        // were.
        if (personJoinBeanList.size() >= 1) {
            // Both sides of the scrollView are set to 40 dp converted to pixels.
            int frameWith = Util.dipToPX(context, 40);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameWith, frameWith);
            scrollView.setLayoutParams(params);
            for (int i = 0; i < personJoinBeanList.size(); i++) {
                TuanPersonListItem cell = new TuanPersonListItem(context);
                cell.setEntity(personJoinBeanList.get(i));
                container.addView(cell);
            }
        }
    }

    public void setTuanJoinPersonDataOrderForm(List<OderformDetail.DataEntity.JoinUserList> personJoinBeanList) {
        container.removeAllViews();
        if (personJoinBeanList.size() >= 1) {

            // Full width and 166 dp tall.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Util.dipToPX(context, 166));
            scrollView.setLayoutParams(params);
            for (int i = 0; i < personJoinBeanList.size(); i++) {
                // The order-form variant uses the two-argument TuanPersonListItem constructor and
                // setEntityOrderForm, unlike the goods-detail variant above.
                TuanPersonListItem cell = new TuanPersonListItem(context,1);
                cell.setEntityOrderForm(personJoinBeanList.get(i));
                container.addView(cell);
            }
        }
    }


}
