/*
 * Hosts a horizontally scrolling row that is rebuilt from one of several lists: talent users, home
 * goods, remark goods, mall recommendations, mall topics, hot channels, group-buy joiners or
 * picture tags. Construction inflates home_hot_channel_view into this view and keeps its inner
 * LinearLayout container and HorizontalScrollView. Each setter clears container and then adds one
 * child view per item, in list order; setChannelDatas clears only when its list is non-empty. Some
 * setters also resize the inner scroll view. Callbacks go outward through HasDelAllListener, which
 * is passed to every HomeMasterCellItem, and through itemClick for picture tags.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.data.MallTopic;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.GoodsRecommendCell;
import com.obrotia.redlips.view.GoodsTopicCell;
import com.obrotia.redlips.view.TuanPersonListItem;

import java.util.ArrayList;
import java.util.List;

public class HomeHotChannelView extends HorizontalScrollView {

    private Context context;
    private LinearLayout container;
    private HorizontalScrollView scrollView;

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
        bindViews();
    }

    private void bindViews() {
        View rootView = HorizontalScrollView.inflate(this.context, R.layout.home_hot_channel_view, this);
        container = (LinearLayout) rootView.findViewById(R.id.home_hot_channel_container);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollView_container);
        // Only this outer view's scroll bar is turned off here; the inner scrollView is not
        // touched.
        this.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Every item gets the same listener, so a deletion in any card reports through it. Items call
     * hasDeletedAll or removeOneItem after removing themselves from container.
     */
    public  void setHomeMasterListDatas(List<HomeListEntity.user> recommedEntities, HasDelAllListener listener) {
        container.removeAllViews();

        for (int i = 0; i < recommedEntities.size(); i++) {
            HomeMasterCellItem item = new HomeMasterCellItem(context,listener);
            item.bindData(recommedEntities.get(i));
            container.addView(item);
        }
    }

    public void setHomeGoodsListData(HomeListEntity bings) {
        container.removeAllViews();
        for (int i = 0; i < bings.goods_rec.size(); i++) {
            HomeGoodsCellItem item = new HomeGoodsCellItem(context);
            item.bindData(bings.goods_rec.get(i));
            container.addView(item);
        }
    }

    public void setRemarkGoodsListData(List<GoodsListData> bings, String order_type) {
        container.removeAllViews();
        int i1 = Util.dipToPX(context, 8);
        for (int i = 0; i < bings.size(); i++) {
            VideoGoodsCellItem item = new VideoGoodsCellItem(context);
            // Cards are sized from the screen width so that about 2.7 fit across. With i1 = 24 and
            // a width of 1080, (1080 - 24*5) / 2.7 = 355.55, which is cast to 355. Each card gets
            // i1 as its right margin, and its goods_home_item_img is made square at that width
            // before the data is bound.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((Util.getScreenWidth(context) - i1 * 5) / 2.7), LayoutParams.WRAP_CONTENT);
            params.rightMargin = i1;
            item.setLayoutParams(params);
            ImageView view1 = (ImageView) item.findViewById(R.id.goods_home_item_img);
            ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = layoutParams.width;
            view1.setLayoutParams(layoutParams);

            item.bindRemarGoodsData(bings.get(i), order_type);
            container.addView(item);
        }
    }

    /**
     * Called by HomeMasterCellItem after it removes itself: hasDeletedAll when container has no
     * children left, otherwise removeOneItem with that item's user.
     */
    interface HasDelAllListener {
        void hasDeletedAll();

        void removeOneItem(HomeListEntity.user bean);
    }


    /**
     * 商城推荐商品: 高166dp
     */
    public void setMallGoodsRecommendDatas(List<MallGoodsData> goodses) {
        container.removeAllViews();
        // Replaces the inner scroll view's layout params with wrap-content width and a fixed 166dp
        // height. Setters that do not set their own params leave this size in place.
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 166)));
        for (int i = 0; i < goodses.size(); i++) {
            GoodsRecommendCell goodsRecommendCell = new GoodsRecommendCell(context);
            goodsRecommendCell.passGoods(goodses.get(i));
            container.addView(goodsRecommendCell);
        }
    }

    /**
     * 商城专题: 一个专题一个 GoodsTopicCell(方形封面, 点击跳 t_url)
     */
    public void setMallGoodsTopicDatas(List<MallTopic> topics) {
        container.removeAllViews();
        for (int i = 0; i < topics.size(); i++) {
            GoodsTopicCell cell = new GoodsTopicCell(context);
            cell.passGoods(topics.get(i));
            container.addView(cell);
        }
    }

    /**
     * 热门频道: 一个频道一个 HomeHotChannelCell; 空列表保留原有的频道
     */
    public void setChannelDatas(List<VideoTagBean> channels) {
        if (channels == null || channels.size() == 0) {
            return;
        }
        container.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            HomeHotChannelCell cell = new HomeHotChannelCell(context);
            cell.setChannel(channels.get(i));
            container.addView(cell);
        }
    }

    public void setTuanJoinPersonData(List<GoodsDetail.JoinUserList> mHomeResModel) {
        container.removeAllViews();
        // Unlike setChannelDatas, an empty list still clears the old rows before returning.
        if (mHomeResModel.size() < 1) {
            return;
        }
        // The inner scroll view is set to a 40dp by 40dp square, since the same value is used for
        // both sides.
        int dtio = Util.dipToPX(context, 40);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dtio, dtio);
        scrollView.setLayoutParams(layoutParams);
        for (int i = 0; i < mHomeResModel.size(); i++) {
            TuanPersonListItem item = new TuanPersonListItem(context);
            item.setEntity(mHomeResModel.get(i));
            container.addView(item);
        }
    }


    public void setPublishPictureTuiData(List<String> mHomeResModel, final itemClick click) {
        List<String> strings = new ArrayList<String>();
        container.removeAllViews();
        if (mHomeResModel.size() < 1) {
            return;
        }
        // Only the first six tags are shown: a list of nine keeps indexes 0 to 5, and a list of
        // four keeps all four.
        if (mHomeResModel.size() > 6) {
            strings.add(mHomeResModel.get(0));
            strings.add(mHomeResModel.get(1));
            strings.add(mHomeResModel.get(2));
            strings.add(mHomeResModel.get(3));
            strings.add(mHomeResModel.get(4));
            strings.add(mHomeResModel.get(5));
        } else {
            strings.addAll(mHomeResModel);
        }

        // The row is full width and 83*2 = 166dp high. Each tag gets an 18 pixel left margin,
        // since setMargins takes pixels, not dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPX(context, 83 * 2));
        scrollView.setLayoutParams(layoutParams);
        for (int i = 0; i < strings.size(); i++) {
            final TextView item = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.setMargins(18, 0, 0, 0);
            item.setLayoutParams(params);
            item.setText("#" + strings.get(i) + "#" + "  |");
            item.setTextColor(getResources().getColor(R.color.grary_down));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null != click) {
                        // The tag is recovered from the label text by stripping every '#', '|' and
                        // space. So '#lipstick#  |' gives 'lipstick', and a tag with spaces of its
                        // own comes back without them.
                        click.tuijianClick(item.getText().toString().replace("#", "").replace("|", "").replace(" ", ""));
                    }
                }
            });
            container.addView(item);
        }
    }

    /**
     * The String passed is the tag text recovered from the tapped label.
     */
    public interface itemClick {
        void tuijianClick(String position);
    }
}
