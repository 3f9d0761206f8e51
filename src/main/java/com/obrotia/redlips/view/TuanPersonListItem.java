/*
 * Shows one group-buy participant as a round avatar with a role badge, in either the compact list
 * form or the larger details form chosen by showType. Each constructor gets the shared ImageLoader
 * and then calls initView, which inflates the layout for the current showType and sizes the
 * avatar. Callers then pass one participant to setEntity or setEntityOrderForm, and the matching
 * reset method loads the icon and sets the badge from user_type. The two setters take different
 * bean types but map roles 1 to 3 the same way; only the order-form path handles the empty slot,
 * type 4.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.data.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.overwrite.CircleImageView;

/**
 * 拼团人信息条目
 */

public class TuanPersonListItem extends RelativeLayout implements View.OnClickListener {

    private CircleImageView personHead;
    private TextView tuanLeader; // 团长或者新人

    /**
     * Only initView reads this, so it must be set before initView runs; the constructors without a
     * showtype argument keep 0 and get the list layout.
     */
    private int showType = 0; // 0,团买list中显示；1，详情中显示
    private DisplayImageOptions opt;
    private Context context;
    private ImageLoader loader;
    private GoodsDetail.JoinUserList entitys;
    private OderformDetail.DataEntity.JoinUserList entityOrder;

    public TuanPersonListItem(Context context) {
        super(context);
        loader = ImageLoader.getInstance();
        initView(context);
    }

    public TuanPersonListItem(Context context, int showtype) {
        super(context);
        loader = ImageLoader.getInstance();
        // This assignment comes before initView because initView picks the layout from showType;
        // swapping the two lines would always inflate the list layout.
        this.showType = showtype;
        initView(context);
    }

    public TuanPersonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = ImageLoader.getInstance();
        initView(context);
    }

    public TuanPersonListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loader = ImageLoader.getInstance();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // One placeholder drawable is shown while loading, for an empty URI and on failure, and
        // loaded avatars are cached in memory and on disc so repeated rows need no new download.
        opt = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img)
                .cacheInMemory().cacheOnDisc().build();
        if (showType == 1) {
            // Inflating with this as root attaches the layout to this item and returns the item
            // itself, so findViewById searches only its own children.
            View view = RelativeLayout.inflate(context, R.layout.item_tuan_personlist_details, this);
            personHead = (CircleImageView) view.findViewById(R.id.iv_person_head);
            // The avatar is given a square size, 46 dp in details and 34 dp in the list, which
            // replaces whatever size the layout file set.
            int width = Util.dipToPX(context, 46);
            LayoutParams params = new LayoutParams(width, width);
            personHead.setLayoutParams(params);
            tuanLeader = (TextView) view.findViewById(R.id.iv_person_leader);
        } else {
            View view = RelativeLayout.inflate(context, R.layout.item_tuan_personlist, this);
            personHead = (CircleImageView) view.findViewById(R.id.iv_person_head);
            int width = Util.dipToPX(context, 34);
            LayoutParams params = new LayoutParams(width, width);
            personHead.setLayoutParams(params);
            tuanLeader = (TextView) view.findViewById(R.id.iv_person_leader);
        }
        setListeners();
    }

    private void setListeners() {
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    public void setEntity(GoodsDetail.JoinUserList entity) {
        this.entitys = entity;
        resetView(entitys);
    }

    public void setEntityOrderForm(OderformDetail.DataEntity.JoinUserList entity) {
        this.entityOrder = entity;
        resetViewOrderForm(entityOrder);
    }

    private void resetViewOrderForm(OderformDetail.DataEntity.JoinUserList entity) {
        int userType = entity.user_type;
        // 1 团长 2 新人 3普通 4空置（还未参团）
        if (1 == userType) {
            loader.displayImage(entity.icon, personHead, opt);
            tuanLeader.setVisibility(View.VISIBLE);
            tuanLeader.setBackgroundResource(R.drawable.bg_user_rule_leader);
            tuanLeader.setText("团长");
            tuanLeader.setTextColor(getResources().getColor(R.color.white));
        } else if (2 == userType) {
            loader.displayImage(entity.icon, personHead, opt);
            tuanLeader.setVisibility(View.VISIBLE);
            tuanLeader.setBackgroundResource(R.drawable.bg_user_rule_newone);
            tuanLeader.setText("新人");
            tuanLeader.setTextColor(getResources().getColor(R.color.xhc_red));
        } else if (3 == userType) {
            loader.displayImage(entity.icon, personHead, opt);
            // Ordinary members have no badge, and GONE frees the space it would take.
            tuanLeader.setVisibility(View.GONE);
        } else if (4 == userType) {
            // An empty slot loads no URL: it shows a local placeholder head and a grey waiting
            // badge instead.
            tuanLeader.setVisibility(View.VISIBLE);
            tuanLeader.setBackgroundResource(R.drawable.bg_user_rule_no);
            tuanLeader.setText("等待");
            tuanLeader.setTextColor(getResources().getColor(R.color.gray));
            personHead.setImageDrawable(getResources().getDrawable(R.drawable.iv_other_one));
        }
    }

    private void resetView(GoodsDetail.JoinUserList entity) {
        // Here the icon is loaded for every role before the badge is chosen; a user_type outside 1
        // to 3 leaves the badge exactly as the previous call set it.
        loader.displayImage(entity.icon, personHead, opt);
        int userType = entity.user_type;
        if (1 == userType) {
            tuanLeader.setVisibility(View.VISIBLE);
            tuanLeader.setBackgroundResource(R.drawable.bg_user_rule_leader);
            tuanLeader.setText("团长");
            tuanLeader.setTextColor(getResources().getColor(R.color.white));
        } else if (2 == userType) {
            tuanLeader.setVisibility(View.VISIBLE);
            tuanLeader.setBackgroundResource(R.drawable.bg_user_rule_newone);
            tuanLeader.setText("新人");
            tuanLeader.setTextColor(getResources().getColor(R.color.xhc_red));
        } else if (3 == userType) {
            tuanLeader.setVisibility(View.GONE);
        }
    }
}
