/*
 * Renders a shopping cart as a three-level expandable list: a header per vendor, activity rows
 * under each vendor, and goods rows under each activity. Normal, sold-out and exchange-purchase
 * goods each get their own row layout. The base adapter supplies `getGroup`/`getChild`, the
 * `context`, `df` and `options` fields, and calls these overrides. Every view caches its child
 * views in a holder stored as the view tag, so recycled rows skip the `findViewById` lookups. Most
 * user actions are forwarded to `OnShopCartChangeListener`. Two bind methods do write state:
 * sold-out and exchange-purchase binds set `check_type` on the goods bean.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.sign.GlideRoundTransform;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.shopCart.ShopCartNewBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.HorizontalEditIos.EditFlowHorizontalView;
import com.obrotia.redlips.view.ShoppingCartDelDialog;

import java.util.HashMap;
import java.util.List;

public class ShopCartNewAdapter extends ShopCartThreeNewExpandleAdapter {
    /**
     * Receives every cart action raised by the rows. It is called with no null check, so it must
     * be non-null before any row can be tapped.
     */
    private OnShopCartChangeListener onShopCartChangeListener;
    //活动字体icon高度
    private final int activityIconHeight = 13;
    /**
     * Keyed by activity id. Only whether an entry is present is read here: a non-null entry,
     * together with a non-empty gift list, switches the exchange header's link to its re-select
     * text.
     */
    private HashMap<Long, Long> change_gd_ids;
    /**
     * Kept for `getLimit_price` and `getCart_total`, which decide whether exchange-purchase goods
     * show as active.
     */
    private ShopCartNewBean shopCartNewBean;
    /**
     * Activity ids whose exchange-purchase header shows the select link, tip, icon and click
     * handlers. Headers for other activities show none of these.
     */
    private List<Long> hasgoods_a_ids;

    /**
     * The vendors list becomes the group data of the base adapter. The map and list are stored as
     * given rather than copied, so caller changes show up on the next bind.
     */
    public ShopCartNewAdapter(Context context, ShopCartNewBean shopCartNewBean, OnShopCartChangeListener listener, HashMap<Long, Long> change_gd_ids, List<Long> hasgoods_a_ids) {
        super(context, shopCartNewBean.getVendors());
        this.onShopCartChangeListener = listener;
        this.shopCartNewBean = shopCartNewBean;
        this.change_gd_ids = change_gd_ids;
        this.hasgoods_a_ids = hasgoods_a_ids;
    }

    /**
     * Binds an activity row (second level) for the child at `groupPosition`/`childPosition`. The
     * tip, icon and click handler are set only in the visible branch. A hidden row keeps whatever
     * a recycled view already held, but it is not shown.
     */
    @Override
    public View getSecondChildView(View convertView, ViewGroup parent, final int groupPosition, final int childPosition) {
        ActivityGroupView holder;
        if (convertView == null) {
            holder = new ActivityGroupView();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_activity_item, parent, false);
            holder.con = (TextView) convertView.findViewById(R.id.shopcart_activity_con);
            holder.activity = convertView.findViewById(R.id.shopcart_activity_linear);
            holder.line = convertView.findViewById(R.id.shopcart_activity_line);
            holder.icon = (ImageView) convertView.findViewById(R.id.shopcart_activity_icon);
            convertView.setTag(holder);
        } else {
            holder = (ActivityGroupView) convertView.getTag();
        }
        final ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean activityBean = getChild(groupPosition, childPosition);
        //活动类型为0或店铺类型为0时不显示活动
        if (activityBean.getActivity_type() == 0 || getGroup(groupPosition).getShop_type() == 0) {
            holder.activity.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.activity.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.con.setText(activityBean.getTip());
            // The icon is loaded only when a URL is present. Otherwise the icon view is left as it
            // is.
            if (!TextUtils.isEmpty(activityBean.getActivity_icon())) {
                // Copied into a final local because the anonymous Glide target can only capture
                // final variables.
                final ActivityGroupView groupView = holder;
                Glide.with(context).load(activityBean.getActivity_icon()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        ViewGroup.LayoutParams param = groupView.icon.getLayoutParams();
                        param.height = Util.dipToPX(context, activityIconHeight);
                        // Keeps the bitmap's aspect ratio at a fixed height. For example, if the
                        // 13dp height converts to 39px and the bitmap is 60x20, width = 39 * 60 /
                        // 20 = 117px. Integer division truncates any fraction.
                        param.width = param.height * width / height;
                        groupView.icon.setLayoutParams(param);
                        groupView.icon.setImageBitmap(resource);
                    }
                });
            }

            // Tapping the tip text opens the activity's link through `JumpUtil`.
            holder.con.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.JumpPlatfrom(context, activityBean.getActivity_link());
                }
            });
        }
        return convertView;
    }

    /**
     * Binds the header for an exchange-purchase activity. Unlike `getSecondChildView`, this row is
     * never hidden as a whole. Only the select link disappears when the activity id is not in
     * `hasgoods_a_ids`, and in that case the tip, icon and listeners are not rebound either.
     */
    @Override
    public View getSecondChangePurchaseView(View convertView, ViewGroup parent, final int groupPosition, int childPosition) {
        ChangePurchaseActivityGroupView holder;
        if (convertView == null) {
            holder = new ChangePurchaseActivityGroupView();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_change_purchase_activity_item, parent, false);
            holder.select = (TextView) convertView.findViewById(R.id.change_purchase_select);
            // `setFlags` replaces every paint flag, not just adding underline. That is why
            // anti-aliasing is switched back on in the next line. Both are done once at inflation
            // and stay with the recycled view.
            holder.select.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.select.getPaint().setAntiAlias(true);
            holder.con = (TextView) convertView.findViewById(R.id.shopcart_activity_con);
            holder.icon = (ImageView) convertView.findViewById(R.id.shopcart_activity_icon);
            convertView.setTag(holder);
        } else {
            holder = (ChangePurchaseActivityGroupView) convertView.getTag();
        }
        final ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean activityBean = getChild(groupPosition, childPosition);
        if (!hasgoods_a_ids.contains(activityBean.getActivity_id())) {
            holder.select.setVisibility(View.GONE);
        } else {
            holder.select.setVisibility(View.VISIBLE);
            // The default label is set first so a recycled view that showed the re-select text is
            // reset.
            holder.select.setText("选择换购商品");
            // Re-select text needs both a recorded entry for this activity in `change_gd_ids` and
            // at least one gift in the bean. A non-null but empty gift list keeps the default
            // text.
            if (change_gd_ids.get(activityBean.getActivity_id()) != null && activityBean.getGifts() != null && activityBean.getGifts().size() > 0)
                holder.select.setText("重新选择");
            holder.con.setText(activityBean.getTip());
            final ChangePurchaseActivityGroupView groupView = holder;
            // Same fixed-height, aspect-preserving sizing as the activity row, using the 13dp
            // height.
            Glide.with(context).load(activityBean.getActivity_icon()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    ViewGroup.LayoutParams param = groupView.icon.getLayoutParams();
                    param.height = Util.dipToPX(context, activityIconHeight);
                    param.width = param.height * width / height;
                    groupView.icon.setLayoutParams(param);
                    groupView.icon.setImageBitmap(resource);
                }
            });
            // The whole activity bean goes to the listener, which handles choosing the goods to
            // swap in.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择换购商品
                    onShopCartChangeListener.selectChangePurchaseGoods(activityBean);
                }
            });
            holder.con.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.JumpPlatfrom(context, activityBean.getActivity_link());
                }
            });
        }
        return convertView;
    }


    /**
     * Binds a normal goods row (third level). `warehosePosition` is the vendor group,
     * `acitvityPosition` the activity child within it, and `goodsPosition` the index into that
     * activity's items list.
     */
    @Override
    public View getThirdChildView(View convertView, ViewGroup parent, final int warehosePosition, final int acitvityPosition, final int goodsPosition) {
        NormalGoodChildView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_shoppingcart, parent, false);
            holder = new NormalGoodChildView();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
            holder.shopimg = (ImageView) convertView.findViewById(R.id.item_img_new);
            holder.shopnameTv = (TextView) convertView.findViewById(R.id.shoppingname);
            holder.decimg = (LinearLayout) convertView.findViewById(R.id.decrease);
            holder.btn_decrease = (TextView) convertView.findViewById(R.id.btn_decrease);
            holder.addimg = (LinearLayout) convertView.findViewById(R.id.add);
            holder.numEt = (TextView) convertView.findViewById(R.id.buy_num);
            holder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
            holder.newprice = (TextView) convertView.findViewById(R.id.newprice);
            holder.g_earn_price = (TextView) convertView.findViewById(R.id.g_earn_price);
            holder.shoppingdesc = (TextView) convertView.findViewById(R.id.shoppingdesc);
            holder.tariff_new = (TextView) convertView.findViewById(R.id.tariff_new);
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.layout_shoppingcart);
            holder.limitNumber = (TextView) convertView.findViewById(R.id.tv_limitnumber);
            holder.editLinear = (EditFlowHorizontalView) convertView.findViewById(R.id.editview_shopcart);
            holder.del = (TextView) convertView.findViewById(R.id.item_shopcart_del);
            holder.space = convertView.findViewById(R.id.space);
            convertView.setTag(holder);
        } else {
            holder = (NormalGoodChildView) convertView.getTag();
        }
        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean childActivityAndGoodsBean = this.getChild(warehosePosition, acitvityPosition);
        // Each entry of the activity's items wraps one goods bean reached through `getItem()`.
        final ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean goodsBeans =
                childActivityAndGoodsBean.getItems().get(goodsPosition).getItem();
        // Any exception from URL building or Glide setup is swallowed, so a bad image never stops
        // the rest of the row from binding.
        try{
            Glide.with(context).load(PictureUtils.getSmalltUrl(goodsBeans.getG_image(), context))
                    .bitmapTransform(new GlideRoundTransform(context, XhcConstant.SMALL_PIC_RADIUS))
                    .placeholder(R.drawable.loading_img)
                    .into(holder.shopimg);
        }catch (Exception e){ }
        holder.shopnameTv.setText(goodsBeans.getG_name());
        holder.newprice.setText(goodsBeans.getPrice_show());
        holder.numEt.setText(goodsBeans.getNum() + "");
        // At quantity 1 the minus sign is drawn in a lighter grey. The decrement handler also
        // refuses to go below 1.
        if (goodsBeans.getNum() == 1) {
            holder.btn_decrease.setTextColor(Color.parseColor("#e9e9e9"));
        } else {
            holder.btn_decrease.setTextColor(Color.parseColor("#9d9d9d"));
        }
        // The earnings line appears only when its display string is non-empty.
        if (StringUtil.isStringEmpty(goodsBeans.getRebate_self_price_show())) {
            holder.g_earn_price.setVisibility(View.GONE);
        } else {
            holder.g_earn_price.setVisibility(View.VISIBLE);
            holder.g_earn_price.setText(goodsBeans.getRebate_self_price_show());
        }
        // The spec line shows whenever `gd_name` is non-null, even if it is empty.
        if (goodsBeans.getGd_name() != null) {
            holder.shoppingdesc.setVisibility(View.VISIBLE);
            holder.shoppingdesc.setText(goodsBeans.getGd_name());
        } else {
            holder.shoppingdesc.setVisibility(View.GONE);
        }

        // Goods tied to an activity (`a_id` non-zero) get a visible spacer and the change-goods
        // background colour.
        if (goodsBeans.getA_id() != 0)
        {
            holder.space.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.change_goods));

        }
        else {
            holder.space.setVisibility(View.GONE);
        }
        if (goodsBeans.getGd_limit() > 0 && goodsBeans.getGd_limit() <= 5) {
            String tariff_tip = goodsBeans.getTariff_tip();
        }
        // A limit from 1 to 5 shows a label, e.g. a limit of 3 shows "限购3件". A limit of 0, a
        // negative limit, or one above 5 hides it.
        if (goodsBeans.getGd_limit() > 0 && goodsBeans.getGd_limit() <= 5) {
            holder.limitNumber.setText("限购" + goodsBeans.getGd_limit() + "件");
            holder.limitNumber.setVisibility(View.VISIBLE);
        } else {
            holder.limitNumber.setVisibility(View.GONE);
        }
        // Any non-null tariff tip shows the same fixed label; the tip's own text is not displayed.
        if (goodsBeans.getTariff_tip() != null) {
            holder.tariff_new.setVisibility(View.VISIBLE);
            holder.tariff_new.setText("包税");
        } else {
            holder.tariff_new.setVisibility(View.GONE);
        }
        // The box state comes from the model's `check_type` on every bind, so it follows the data
        // rather than the last tap.
        if (goodsBeans.isCheck_type()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Sends this row's `gd_id` as a string, the same id-string form the group checkbox uses
        // for its comma-separated list.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShopCartChangeListener.changeStatus(goodsBeans.getGd_id() + "", warehosePosition);
            }
        });
        // Asks for quantity + 1, e.g. 2 becomes 3. There is no upper bound check in this handler.
        holder.addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变数字
                int number = goodsBeans.getNum();
                number = number + 1;
                onShopCartChangeListener.changeNum(goodsBeans.getGd_id(), number, warehosePosition);
            }
        });
        // Must come after `setOnClickListener`, because setting a click listener makes a view
        // clickable again. If the shown quantity text equals `gd_number`, plus is disabled.
        // Rebinding a recycled row re-enables it.
        if (holder.numEt.getText().toString().equals(goodsBeans.getGd_number() + "")) {
            holder.addimg.setClickable(false);
        }
        // Requests quantity - 1 only while the quantity is above 1, so a tap at 1 does nothing.
        holder.decimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变数字
                int number = goodsBeans.getNum();
                if (number > 1) {
                    number = number - 1;
                    onShopCartChangeListener.changeNum(goodsBeans.getGd_id(), number, warehosePosition);
                }
            }
        });

        // Tapping the row opens goods detail. The empty link makes `gotoGoodsDetail` start the
        // detail activity.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGoodsDetail(goodsBeans.getG_id() + "", "");
            }
        });

        // Deleting asks for confirmation first. The listener is then called with `isNormalClear`
        // set to true.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShoppingCartDelDialog dialog = new ShoppingCartDelDialog(context);
                dialog.setTitle("提示");
                dialog.setMessage("确定要删除这个商品吗?");
                dialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        onShopCartChangeListener.clearOneGoods(goodsBeans.getGd_id(),warehosePosition,true);
                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Binds a sold-out or invalid goods row. Positions have the same meaning as in
     * `getThirdChildView`.
     */
    @Override
    public View getSoldOutThirdChildView(View convertView, ViewGroup parent, final int warehosePosition, final int acitvityPosition, final int goodsPosition) {
        SoldOutGoodChildView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_out_shoppingcart, parent, false);
            holder = new SoldOutGoodChildView();
            holder.goodsImg = (ImageView) convertView.findViewById(R.id.soldout_img);
            holder.clear = convertView.findViewById(R.id.soldout_clear);//删除
            holder.name = (TextView) convertView.findViewById(R.id.soldout_name);
            holder.clearbottom = convertView.findViewById(R.id.soldout_clearbottom);
            holder.clearAll = convertView.findViewById(R.id.soldout_clearall);//清空按钮
            holder.soldout_con = convertView.findViewById(R.id.soldout_con);
            holder.line = convertView.findViewById(R.id.itemout_line);
            holder.soldout_status = (TextView) convertView.findViewById(R.id.soldout_status);
            convertView.setTag(holder);
        } else {
            holder = (SoldOutGoodChildView) convertView.getTag();
        }
        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean childActivityAndGoodsBean = this.getChild(warehosePosition, acitvityPosition);
        final ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean goodsBeans =
                childActivityAndGoodsBean.getItems().get(goodsPosition).getItem();
        // Each bind marks the bean unchecked, so sold-out goods are never left counted as checked
        // in the model.
        goodsBeans.setCheck_type(false);
        holder.name.setText(goodsBeans.getG_name());
        try{
            Glide.with(context).load(PictureUtils.getSmalltUrl(goodsBeans.getG_image(), context))
                    .bitmapTransform(new GlideRoundTransform(context, XhcConstant.SMALL_PIC_RADIUS))
                    .into(holder.goodsImg);
        }catch (Exception e){ }
        // A null or empty shelf status falls back to the default invalid label.
        if (goodsBeans.getShelves_show() == null || "".equals(goodsBeans.getShelves_show())) {
            holder.soldout_status.setText("已失效");
        } else {
            holder.soldout_status.setText(goodsBeans.getShelves_show());
        }
        // Only the last item of the activity shows the bottom clear-all bar and the divider. With
        // 3 items, only `goodsPosition` 2 shows them.
        if (goodsPosition == getChild(warehosePosition, acitvityPosition).getItems().size() - 1) {
            holder.clearbottom.setVisibility(View.VISIBLE);
        } else {
            holder.clearbottom.setVisibility(View.GONE);
        }
        if (goodsPosition != getChild(warehosePosition, acitvityPosition).getItems().size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        //清空失效商品
        holder.clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-all is scoped to the group, so only the group position is passed.
                onShopCartChangeListener.clearAllUnEffectiveGood(warehosePosition);
            }
        });
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single sold-out item is removed at once, with no confirmation dialog.
                // `isNormalClear` is false, unlike the normal-row delete.
                onShopCartChangeListener.clearOneGoods(goodsBeans.getGd_id(), warehosePosition,false);
            }
        });
        holder.soldout_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGoodsDetail(goodsBeans.getG_id() + "", "");
            }
        });
        return convertView;
    }

    /**
     * Binds an exchange-purchase (gift) goods row. Positions have the same meaning as in
     * `getThirdChildView`.
     */
    @Override
    public View getChangePurchaseThirdChildView(View convertView, ViewGroup parent, final int warehosePosition, final int acitvityPosition, final int goodsPosition) {
        ChangePurchaseChildView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_change_purcharse_item, parent, false);
            holder = new ChangePurchaseChildView();
            holder.freeGiftGoods = convertView.findViewById(R.id.shop_cart_freegift_goods);
            holder.freeGiftGoodsClear = convertView.findViewById(R.id.freegift_clear);
            holder.freeGiftGoodsImg = (ImageView) convertView.findViewById(R.id.shop_cart_freegift_goods_img);
            holder.freeGiftGoodsName = (TextView) convertView.findViewById(R.id.shop_cart_freegift_goods_shoppingname);
            holder.freeGiftGoodsNewPrice = (TextView) convertView.findViewById(R.id.shop_cart_freegift_goods_newprice);
            convertView.setTag(holder);
        } else {
            holder = (ChangePurchaseChildView) convertView.getTag();
        }
        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean childActivityAndGoodsBean = this.getChild(warehosePosition, acitvityPosition);
        final ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean goodsBean =
                childActivityAndGoodsBean.getItems().get(goodsPosition).getItem();
        try{
            Glide.with(context).load(PictureUtils.getSmalltUrl(goodsBean.getG_image(), context))
                    .bitmapTransform(new GlideRoundTransform(context, XhcConstant.SMALL_PIC_RADIUS))
                    .into(holder.freeGiftGoodsImg);
        }catch (Exception e){ }
        holder.freeGiftGoodsName.setText(goodsBean.getG_name());
        holder.freeGiftGoodsNewPrice.setText(goodsBean.getPrice_show());
        // Sets `check_type` from the cart-wide threshold. If `limit_price` exceeds `cart_total`
        // (e.g. 99 vs 80), the item is unchecked and drawn at half opacity. A total equal to the
        // limit counts as reached.
        if (shopCartNewBean.getLimit_price() > shopCartNewBean.getCart_total()) {
            goodsBean.setCheck_type(false);
        } else {
            goodsBean.setCheck_type(true);
        }
        if (goodsBean.isCheck_type()) {
            holder.freeGiftGoods.setAlpha(1f);
        } else {
            holder.freeGiftGoods.setAlpha(0.5f);
        }
        holder.freeGiftGoodsClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShoppingCartDelDialog dialog = new ShoppingCartDelDialog(context);
                dialog.setTitle("提示");
                dialog.setMessage("确定要删除这个商品吗?");
                dialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion goes by the goods' activity id (`a_id`), not `gd_id`, and asks
                        // the listener to show its own dialog.
                        onShopCartChangeListener.deleteChangePurchase_id(goodsBean.getA_id(), true);
                    }
                });
                dialog.show();

            }
        });
        holder.freeGiftGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGoodsDetail(goodsBean.getG_id() + "", "");
            }
        });
        return convertView;
    }

    /**
     * Fills a vendor footer with the promotion total, prefixed by "- " and a yen sign, and the
     * vendor total. Both values are formatted with the base class's `df`.
     */
    @Override
    public View setWareHouseFooter(int groupPosition, View footerView) {
        TextView discount_price = (TextView) footerView.findViewById(R.id.warehouse_discount_price);
        TextView price = (TextView) footerView.findViewById(R.id.warehouse_price);
        discount_price.setText("- " + "\u00A5" + df.format(getGroup(groupPosition).getVendor_promote_total()));
        price.setText("\u00A5" + df.format(getGroup(groupPosition).getVendor_total()));
        return footerView;
    }

    /**
     * Binds a vendor header. A `shop_type` of 0 marks the invalid-goods group: the header shows a
     * fixed label and hides the icon, arrow, description, checkbox and link title.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shoppingcartparentitem, parent, false);
            holder = new GroupView();
            holder.desc = (TextView) convertView.findViewById(R.id.warehousedesc);
            holder.icon = (ImageView) convertView.findViewById(R.id.warehouseicon);
            holder.arrowRight = (TextView) convertView.findViewById(R.id.arrow_right);
            holder.groupCheckbox = (CheckBox) convertView.findViewById(R.id.group_item_check);
            holder.name = (TextView) convertView.findViewById(R.id.warehousename);
            holder.shopLinkTitle = (TextView) convertView.findViewById(R.id.shop_link_title);
            holder.space = convertView.findViewById(R.id.space);
            holder.warehouseLayout = (LinearLayout) convertView.findViewById(R.id.warehouse_layout);
            convertView.setTag(holder);
        } else {
            holder = (GroupView) convertView.getTag();
        }
        final ShopCartNewBean.Vendors vendors = getGroup(groupPosition);
        if (getGroup(groupPosition).getShop_type() == 0) {
            holder.name.setText("以下为失效商品");
            holder.arrowRight.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.desc.setVisibility(View.INVISIBLE);
            holder.groupCheckbox.setVisibility(View.INVISIBLE);
            holder.shopLinkTitle.setVisibility(View.GONE);
        } else {
            holder.arrowRight.setVisibility(View.VISIBLE);
            holder.shopLinkTitle.setVisibility(View.VISIBLE);
            // The shop icon is loaded with Universal Image Loader using the base class's display
            // `options`. It is hidden when there is no icon URL.
            if (vendors.getShop_icon() != null) {
                ImageLoader.getInstance().displayImage(vendors.getShop_icon(), holder.icon,options);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.groupCheckbox.setVisibility(View.VISIBLE);
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(vendors.getShop_free_postage_desc());
            // A link title equal to "去凑单" is hidden. Any other title is shown as given.
            if ("去凑单".equals(vendors.getShop_link_title())) {
                holder.shopLinkTitle.setVisibility(View.GONE);
            } else {
                holder.shopLinkTitle.setVisibility(View.VISIBLE);
                holder.shopLinkTitle.setText(vendors.getShop_link_title());
            }
            holder.name.setText(vendors.getShop_name());
            // `og_status` 1 means the whole vendor is checked. Any other value leaves the box
            // unchecked.
            if (vendors.getOg_status() == 1) {
                holder.groupCheckbox.setChecked(true);
            } else {
                holder.groupCheckbox.setChecked(false);
            }

            // The checkbox is hidden when the vendor has exactly one sorted entry holding exactly
            // one goods item whose `g_status` is 2. Any other shape keeps it visible.
            if (vendors.getSorted() != null && vendors.getSorted().size() == 1 && vendors.getSorted().get(0).getItem().getItems().size() == 1 && vendors.getSorted().get(0).getItem().getItems().get(0).getItem().getG_status() == 2) {
                holder.groupCheckbox.setVisibility(View.INVISIBLE);
            } else {
                holder.groupCheckbox.setVisibility(View.VISIBLE);
            }
        }
        // The click handler is set for every group, including invalid ones. When `shop_link` is
        // non-empty and differs from `shop_link_v2`, the v2 link is used. Otherwise, including an
        // empty `shop_link`, `shop_link` itself is passed.
        holder.warehouseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtil.isStringEmpty(vendors.getShop_link())){
                    if(!vendors.getShop_link().equals(vendors.getShop_link_v2())){
                        JumpUtil.JumpPlatfrom(context, vendors.getShop_link_v2());
                    }else {
                        JumpUtil.JumpPlatfrom(context, vendors.getShop_link());
                    }
                }else {
                    JumpUtil.JumpPlatfrom(context, vendors.getShop_link());
                }
            }
        });
        // Final copy so the click handler can read the checkbox of this bound holder.
        final GroupView groupView = holder;
        holder.groupCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A `CheckBox` toggles itself before its click listener runs, so `isCheck` is the
                // new state the user asked for.
                boolean isCheck = groupView.groupCheckbox.isChecked();
                StringBuilder checkBoxString = new StringBuilder();
                List<ShopCartNewBean.Vendors.Sorted> shops = getGroup(groupPosition).getSorted();
                // Collects the `gd_id` of every goods item in the group whose `check_type` differs
                // from the new state. For example, checking a group where A is checked and B and C
                // are not gives "B,C".
                for (ShopCartNewBean.Vendors.Sorted shopBean : shops) {
                    List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean> shopsBeans = shopBean.getItem().getItems();
                    for (ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean shopbean : shopsBeans) {
                        if (shopbean.getItem().isCheck_type() != isCheck) {
                            checkBoxString.append(shopbean.getItem().getGd_id());
                            checkBoxString.append(",");
                        }
                    }
                }
                // Drops the trailing comma left by the loop.
                if (checkBoxString.length() > 0) {
                    checkBoxString.deleteCharAt(checkBoxString.length() - 1);
                }

                // If every item already matches the new state, the listener is not called.
                if (checkBoxString.length() > 0) {
                    onShopCartChangeListener.changeStatus(checkBoxString.toString(), groupPosition);
                }
            }
        });
        return convertView;
    }


    /**
     * Holder for exchange-purchase goods rows. `freeGiftGoods` is the container whose alpha marks
     * whether the item is active.
     */
    private class ChangePurchaseChildView {
        private View freeGiftGoods;
        private View freeGiftGoodsClear;
        private ImageView freeGiftGoodsImg;
        private TextView freeGiftGoodsName;
        private TextView freeGiftGoodsNewPrice;
    }

    /**
     * Holder for sold-out rows, including the per-item clear button and the clear-all footer shown
     * on the last item.
     */
    private class SoldOutGoodChildView {
        ImageView goodsImg;
        View clear;
        View clearbottom;
        TextView name;
        TextView soldout_status;
        View clearAll;
        View line;
        View soldout_con;
    }

    /**
     * Holder for normal goods rows. It is filled once at inflation and reused through the view
     * tag.
     */
    private class NormalGoodChildView {
        CheckBox checkBox;
        ImageView shopimg;
        TextView shopnameTv;
        TextView btn_decrease;
        LinearLayout decimg;
        LinearLayout addimg;
        TextView numEt;
        TextView oldprice;
        TextView newprice;
        TextView g_earn_price;
        TextView shoppingdesc;
        TextView tariff_new;
        TextView limitNumber;
        View line;
        RelativeLayout rootView;
        TextView del;
        EditFlowHorizontalView editLinear;
        View space;
    }

    /**
     * Holder for vendor header views.
     */
    private class GroupView {
        CheckBox groupCheckbox;
        ImageView icon;
        TextView desc;
        TextView arrowRight;
        TextView name;
        TextView shopLinkTitle;
        View space;
        LinearLayout warehouseLayout;
    }

    /**
     * 购物车改变的监听器
     */
    public interface OnShopCartChangeListener {
        /**
         * 改变数目的
         *
         * @param gid              商品的ID
         * @param number           商品的数目
         * @param warehosePosition 组的位置
         */
        void changeNum(long gid, int number, int warehosePosition);

        /**
         * 改变选中的状态
         *
         * @param record_ids       选中的ID
         * @param warehosePosition 组的位置
         */
        void changeStatus(String record_ids, int warehosePosition);

        /**
         * 清空失效的商品
         *
         * @param warehosePosition grouo的位置
         */
        void clearAllUnEffectiveGood(int warehosePosition);

        /**
         * 清空选中的商品
         */
        void clearOneGoods(long gid, int warehosePosition, boolean isNormalClear);

        /**
         * 清空选中的商品
         */
        void clearManyGoods();

        /**
         * 清空活动商品
         *
         * @param a_id
         * @param needShowDialog
         */
        void deleteChangePurchase_id(long a_id, boolean needShowDialog);

        /**
         * 选择换购商品
         *
         * @param activityBean
         */
        void selectChangePurchaseGoods(ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean activityBean);
    }

    /**
     * Holder for activity rows. `activity` and `line` are hidden together when the activity is not
     * shown.
     */
    private class ActivityGroupView {
        TextView con;
        View activity;
        ImageView icon;
        View line;
    }

    /**
     * Holder for exchange-purchase activity headers.
     */
    private class ChangePurchaseActivityGroupView {
        TextView select;
        TextView con;
        ImageView icon;
    }

    /**
     * A non-empty link takes precedence and is opened through `JumpUtil`. Every call in this class
     * passes an empty link, so the detail activity is started with the goods id and fixed
     * `referer` and `source` extras.
     */
    private void gotoGoodsDetail(String goodsID, String link) {
        if (!TextUtils.isEmpty(link)) {
            JumpUtil.JumpPlatfrom(context, link);
            return;
        }
        Intent intent = new Intent(context, GoodsDetail2Activity.class);
        intent.putExtra("g_id", goodsID);
        intent.putExtra("referer", "shopcart");
        intent.putExtra("source", "0");
        context.startActivity(intent);
    }
}
