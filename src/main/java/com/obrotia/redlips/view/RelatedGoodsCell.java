/*
 * List cell that shows a related item: cover image, author avatar, nick, title and like count.
 * Only the Context-only constructor inflates view_item_uselist and wires the clicks; the attribute
 * constructors just store the context. setData stores the item and fills the views. Tapping the
 * cell opens the share-buy detail when the type is "sharebuy", in any case, and the video detail
 * otherwise. Tapping the avatar opens the author's personal center.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.model.GoodsRelative;
import com.obrotia.redlips.utils.PictureUtils;

public class RelatedGoodsCell extends RelativeLayout {
    private ImageView ivHeaderImg;
    private TextView tvUsername;
    private TextView tvUserLip;
    private TextView tvDetail;
    private Context context;
    /**
     * Read both by bindData and by the click listeners at click time, so taps always use the item
     * from the latest setData.
     */
    private GoodsRelative goodsRelatives;
    private ImageView ivGoodsImg;
    private ImageView imgVideoIcon;

    public RelatedGoodsCell(Context context) {
        super(context);
        this.context = context;

        bindView();
    }

    public void setData(GoodsRelative goodsRelatives) {
        // Stored first, because bindData reads the field rather than a parameter.
        this.goodsRelatives = goodsRelatives;

        bindData();
    }

    private void bindData() {
        //设置图片
        ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(goodsRelatives.getConver_url(), context),
                ivGoodsImg, BaseApplication.getInstance().getDisplayImageOptions());
        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(goodsRelatives.getIcon(), context),
                ivHeaderImg, BaseApplication.getInstance().getDisplayImageOptions());
        // INVISIBLE rather than GONE keeps the video icon's space, so the layout does not shift
        // between the two types.
        if (goodsRelatives.getType().equalsIgnoreCase("sharebuy")) {
            imgVideoIcon.setVisibility(INVISIBLE);
        } else {
            imgVideoIcon.setVisibility(VISIBLE);
        }
        tvUsername.setText(goodsRelatives.getNick());
        tvDetail.setText(goodsRelatives.getTitle());
        // Appending "" turns the like value into text; an int passed straight to setText would be
        // read as a resource id.
        tvUserLip.setText(goodsRelatives.getLike() + "");
    }

    public RelatedGoodsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RelatedGoodsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void bindView() {
        // With this cell as root, the layout is attached to the cell and v is the cell itself, so
        // the listener below covers the whole cell.
        View v = LayoutInflater.from(this.context).inflate(R.layout.view_item_uselist, this);
        ivGoodsImg = ((ImageView) v.findViewById(R.id.img_goods));
        ivHeaderImg = (ImageView) v.findViewById(R.id.iv_header_img);
        tvUsername = (TextView) v.findViewById(R.id.tv_username);
        tvUserLip = (TextView) v.findViewById(R.id.tv_zannum);
        tvDetail = (TextView) v.findViewById(R.id.tv_detail);
        imgVideoIcon = (ImageView) v.findViewById(R.id.img_video_icon);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsRelatives.getType().equalsIgnoreCase("sharebuy")) {
                    gotoSharebuy();
                } else {
                    gotoVideoDetail();
                }
            }
        });
        // The avatar has its own listener, so its taps open the profile instead of the item
        // detail.
        ivHeaderImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonalActivity();
            }
        });
    }

    private void gotoPersonalActivity() {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("user_id", goodsRelatives.getUser_id());
        context.startActivity(intent);
    }


    private void gotoSharebuy() {
        Intent intent = new Intent(context, ShareBuyDetailActivity.class);
        // The id is passed as getId returns it, while gotoVideoDetail turns it into a String under
        // "vid".
        intent.putExtra("sahrebuydetail.shareId", goodsRelatives.getId());
        // The item's jump URL travels as track_info on both detail routes.
        intent.putExtra("track_info",goodsRelatives.getJump_url());
        context.startActivity(intent);
    }

    private void gotoVideoDetail() {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("vid", "" + goodsRelatives.getId());
        intent.putExtra("track_info",goodsRelatives.getJump_url());
        context.startActivity(intent);
    }
}
