/*
 * A cell that inflates cell_user_img_text into itself; bindData then fills its title, subtitle and
 * optional "more" link from one LnBannerImgTextBean.DataBean. The bean's detail list goes to a
 * horizontal RecyclerView. Views are looked up once at construction, so bindData can be called
 * again on the same cell to rebind it.
 */
package com.obrotia.redlips.view.usercell;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.LnBannerImgTextBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.adbannerview.UserImgTextRecycleViewAdapter;

public class UserImgTextCell extends RelativeLayout {
    private TextView title;
    private TextView subTitle;
    private TextView goMore;
    private SimpleDraweeView moreIcon;
    private RecyclerView recyclerView;
    /**
     * Kept for the click handler and the adapter built in bindData.
     */
    private Context context;

    public UserImgTextCell(Context context) {
        super(context);
        init(context);

    }

    public UserImgTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserImgTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        bindViews(context);
    }

    /**
     * Inflating with this as root attaches the layout directly, so the lookups search the cell's
     * own children. The list is set to scroll horizontally.
     */
    private void bindViews(final Context context) {
        View v = inflate(context, R.layout.cell_user_img_text, this);
        title = (TextView) v.findViewById(R.id.recommend_title);
        goMore = (TextView) v.findViewById(R.id.go_more);
        moreIcon = (SimpleDraweeView) v.findViewById(R.id.more_icon);
        recyclerView = (RecyclerView) v.findViewById(R.id.goods_item_rlv);
        subTitle = (TextView) v.findViewById(R.id.sub_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * A null bean returns early and leaves whatever the previous bind showed.
     */
    public void bindData(final LnBannerImgTextBean.DataBean goodsItem) {
        if (goodsItem == null) {
            return;
        }
        // The subtitle is only shown under a non-empty title; an empty title hides both even if a
        // subtitle exists.
        if (!TextUtils.isEmpty(goodsItem.getTitle())) {
            title.setVisibility(VISIBLE);
            subTitle.setVisibility(VISIBLE);
            title.setText(goodsItem.getTitle());
            if (!TextUtils.isEmpty(goodsItem.getSubtitle())) {
                subTitle.setText(goodsItem.getSubtitle());
                subTitle.setVisibility(VISIBLE);
            } else {
                subTitle.setVisibility(GONE);
            }
            title.setText(goodsItem.getTitle());

        } else {
            title.setVisibility(GONE);
            subTitle.setVisibility(GONE);
        }
        // The more link needs both more_display true and non-empty text; otherwise the link and
        // the icon are both GONE.
        if (goodsItem.isMore_display() && !TextUtils.isEmpty(goodsItem.getMore_text())) {
            goMore.setText(goodsItem.getMore_text());
            goMore.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(goodsItem.getMore_icon())) {
                moreIcon.setImageURI(goodsItem.getMore_icon());
                moreIcon.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout when the bean
                // has no icon URL.
                moreIcon.setVisibility(INVISIBLE);
            }
            // A new listener is set on each bind and captures the current bean, so a rebound cell
            // navigates to the latest more_universal_navigator.
            goMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.JumpPlatfrom(UserImgTextCell.this.context, goodsItem.getMore_universal_navigator());
                }
            });
        } else {
            goMore.setVisibility(GONE);
            moreIcon.setVisibility(GONE);
        }
        // A fresh adapter is created on each bind from the bean's detail list and the bean itself,
        // replacing the previous adapter.
        UserImgTextRecycleViewAdapter adapter = new UserImgTextRecycleViewAdapter(context, goodsItem.getDetail(), goodsItem);
        recyclerView.setAdapter(adapter);
    }
}
