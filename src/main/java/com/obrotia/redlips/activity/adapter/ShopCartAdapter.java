/*
 * Renders a shopping cart as a three-level expandable list. Groups are the repositories returned
 * by shopCartBean.getC_repository(), second-level rows are each repository's activities, and
 * third-level rows are the goods in an activity's a_goods list. Every row is inflated once and
 * then rebound through a view holder stored in the view's tag, so each bind resets visibility,
 * text and click listeners that a recycled row may still carry. User actions such as checking,
 * changing quantity, deleting, clearing sold-out goods and picking exchange goods go to
 * OnChangeShopCartListener rather than editing the cart here. The one exception is the tariff fold
 * toggle, which flips a flag on the goods bean and redraws the list. The bean's limit price and
 * total, the change_gd_ids map and the hasgoods_a_ids list are shared state that the bind methods
 * read on every call.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.shopCart.ShopCartBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.HorizontalEditIos.EditFlowHorizontalView;
import com.obrotia.redlips.view.ShoppingCartDelDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter that binds one ShopCartBean to the rows of the three-level cart list. The inflater
 * context, the image options and the price formatter df come from the base class.
 */
public class ShopCartAdapter extends ShopCartThreeExpandleAdapter {
    
    private OnChangeShopCartListener onChangeShopCartListener;
    /**
     * Kept so that exchange goods rows can compare getLimit_price() with getC_total() on each
     * bind.
     */
    private ShopCartBean shopCartBean;
    /**
     * Activity ids mapped to a chosen exchange item; only whether get() returns non-null is read
     * here, and it switches the header button label.
     */
    private HashMap<Long, Long> change_gd_ids;  //换购商品
    /**
     * Activity ids whose exchange-purchase header is shown; rows for any other id collapse to
     * nothing.
     */
    private List<Long> hasgoods_a_ids;
    
    public ShopCartAdapter(Context context,ShopCartBean shopCartBean, OnChangeShopCartListener onChangeShopCartListener,
            HashMap<Long, Long> change_gd_ids,
                           List<Long> hasgoods_a_ids) {
        // The repository list goes to the base class as the group data. Both collections are
        // stored by reference, so later changes the caller makes to them show up on the next bind.
        super(context,shopCartBean.getC_repository());
        this.shopCartBean = shopCartBean;
        this.onChangeShopCartListener = onChangeShopCartListener;
        this.change_gd_ids = change_gd_ids;
        this.hasgoods_a_ids = hasgoods_a_ids;
    }
    
    
    @Override
    public View getSecondChangePurchaseView(View convertView, ViewGroup parent, int groupPosition, int childPosition) {
        ChangePurchaseActivityGroupView groupview = null;
        if (convertView == null) {
            groupview = new ChangePurchaseActivityGroupView();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_change_purchase_activity_item, parent, false);
            groupview.view = convertView.findViewById(R.id.change_purchase_title);
            groupview.con = (TextView) groupview.view.findViewById(R.id.shopcart_activity_con);
            groupview.select = (TextView) convertView.findViewById(R.id.change_purchase_select);
            groupview.icon = (ImageView) groupview.view.findViewById(R.id.shopcart_activity_icon);
            convertView.setTag(groupview);
        } else {
            groupview = (ChangePurchaseActivityGroupView) convertView.getTag();
        }
        final ShopCartBean.CRepositoryBean.RActivityBean activityBean = getChild(groupPosition, childPosition);
        // An activity that is not listed in hasgoods_a_ids hides both the title and the select
        // button, so the row takes no visible space.
        if (!hasgoods_a_ids.contains(activityBean.getA_id())) {
            groupview.view.setVisibility(View.GONE);
            groupview.select.setVisibility(View.GONE);
        } else {
            groupview.view.setVisibility(View.VISIBLE);
            groupview.select.setVisibility(View.VISIBLE);
            // The label defaults to "exchange goods" and changes to "reselect" once change_gd_ids
            // already holds an entry for this activity id.
            groupview.select.setText("换购商品");
            if (change_gd_ids.get(activityBean.getA_id()) != null) {
                groupview.select.setText("重新选择");
            }
            groupview.con.setText(activityBean.getA_desc());
            ImageLoader.getInstance().displayImage(activityBean.getA_icon(),groupview.icon,options);
            // Listeners are reattached on every bind so that a recycled row acts on the activity
            // it currently shows, which the final local captures.
            groupview.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    onChangeShopCartListener.selectChangePurchaseGoods(activityBean);
                }
            });
            
            groupview.con.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    JumpUtil.JumpPlatfrom(context,activityBean.getA_link());
                }
            });
        }
        return convertView;
    }
    
    
    @Override
    public View getSecondChildView(View convertView, ViewGroup parent, int groupPosition, int childPosition) {
        ActivityGroupView groupview = null;
        if (convertView == null) {
            groupview = new ActivityGroupView();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_activity_item, parent, false);
            groupview.con = (TextView) convertView.findViewById(R.id.shopcart_activity_con);
            groupview.activity = convertView.findViewById(R.id.shopcart_activity_linear);
            groupview.line = convertView.findViewById(R.id.shopcart_activity_line);
            groupview.icon = (ImageView) convertView.findViewById(R.id.shopcart_activity_icon);
            convertView.setTag(groupview);
        } else {
            groupview = (ActivityGroupView) convertView.getTag();
        }
        final ShopCartBean.CRepositoryBean.RActivityBean activityBean = getChild(groupPosition, childPosition);
        // The header is hidden for activities of type 0 and for every activity in a group whose
        // r_type is 0, which getGroupView treats as the invalid-goods group.
        if(activityBean.getA_type() == 0 || getGroup(groupPosition).getR_type() == 0){
            groupview.activity.setVisibility(View.GONE);
            groupview.line.setVisibility(View.GONE);
        }else {
            groupview.activity.setVisibility(View.VISIBLE);
            groupview.line.setVisibility(View.VISIBLE);
            groupview.con.setText(activityBean.getA_desc());
            if(!TextUtils.isEmpty(activityBean.getA_icon())) {
                ImageLoader.getInstance().displayImage(activityBean.getA_icon(), groupview.icon, options);
            } else {
                // With no icon URL, any pending load is cancelled and the drawable cleared, so a
                // recycled row does not keep the previous activity's icon or have a late image
                // land on it.
                ImageLoader.getInstance().cancelDisplayTask(groupview.icon);
                groupview.icon.setImageDrawable(null);
            }
            groupview.con.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    JumpUtil.JumpPlatfrom(context,activityBean.getA_link());
                }
            });
        }
        return convertView;
    }
    
    
    @Override
    public View getThirdChildView(View convertView, ViewGroup parent, int groupPosition, int childPosition, int suPostion) {
        NormalGoodChildView vholder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_shoppingcart, parent, false);
            vholder = new NormalGoodChildView();
            vholder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
            vholder.shopimg = (ImageView) convertView.findViewById(R.id.item_img_new);
            vholder.shopnameTv = (TextView) convertView.findViewById(R.id.shoppingname);//物品名称
            vholder.decimg = (LinearLayout) convertView.findViewById(R.id.decrease);
            vholder.addimg = (LinearLayout) convertView.findViewById(R.id.add);
            vholder.numEt = (TextView) convertView.findViewById(R.id.buy_num);
            vholder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
            vholder.newprice = (TextView) convertView.findViewById(R.id.newprice);
            vholder.g_earn_price = (TextView) convertView.findViewById(R.id.g_earn_price);
            vholder.g_earn_price_left = convertView.findViewById(R.id.g_earn_price_left);
            vholder.shoppingdesc = (TextView) convertView.findViewById(R.id.shoppingdesc);//物品规格
            vholder.tariff = (TextView) convertView.findViewById(R.id.tariff);
            vholder.tariffContaienr = (RelativeLayout) convertView.findViewById(R.id.tariffcontainer);
            vholder.tariffimg = (ImageView) convertView.findViewById(R.id.tariffimg);
            vholder.traiffIntro = (TextView) convertView.findViewById(R.id.traiffIntro);
            vholder.rootView = (RelativeLayout) convertView.findViewById(R.id.layout_shoppingcart);
            vholder.limitNumber = (TextView) convertView.findViewById(R.id.tv_limitnumber);
            vholder.line = convertView.findViewById(R.id.item_line);
            vholder.editLinear = (EditFlowHorizontalView) convertView.findViewById(R.id.editview_shopcart);
            vholder.del = (TextView) convertView.findViewById(R.id.item_shopcart_del);
            convertView.setTag(vholder);
        }
        else {
            vholder = (NormalGoodChildView) convertView.getTag();
        }
        // get(suPostion) throws if the index is outside the activity's a_goods list.
        final ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean aGoodsBean = getChild(groupPosition, childPosition).getA_goods().get(suPostion);
        
        ImageLoader.getInstance().displayImage(aGoodsBean.getG_image(),vholder.shopimg,options);
        vholder.shopnameTv.setText(aGoodsBean.getG_name());
        // The shop price is formatted with the base-class df and prefixed with the yen sign.
        vholder.newprice.setText("￥"+df.format(aGoodsBean.getG_price_shop()));
        // The quantity text written here is read back into numE below, before the add button's
        // clickability is set.
        vholder.numEt.setText(aGoodsBean.getOg_number()+"");
        // The earnings label and the view to its left are shown or hidden together, based on
        // StringUtil.isStringEmpty of g_earn_price.
        if(StringUtil.isStringEmpty(aGoodsBean.g_earn_price)) {
            vholder.g_earn_price.setVisibility(View.GONE);
            vholder.g_earn_price_left.setVisibility(View.GONE);
        }else {
            vholder.g_earn_price.setVisibility(View.VISIBLE);
            vholder.g_earn_price_left.setVisibility(View.VISIBLE);
            vholder.g_earn_price.setText(aGoodsBean.g_earn_price);
        }
        // A null sku uses INVISIBLE rather than GONE, so the row keeps the space of the spec line.
        if (aGoodsBean.getSku_info() != null) {
            vholder.shoppingdesc.setVisibility(View.VISIBLE);
            vholder.shoppingdesc.setText(aGoodsBean.getSku_info());
        }
        else {
            vholder.shoppingdesc.setVisibility(View.INVISIBLE);
        }
        
        // The divider is hidden for goods tied to an activity (a_id not 0) and shown for goods
        // with a_id 0.
        if(aGoodsBean.getA_id() !=0){
            vholder.line.setVisibility(View.GONE);
            
        }else {
            vholder.line.setVisibility(View.VISIBLE);
        }
        // 限购数量在1到5之间时显示
        if (aGoodsBean.getGd_limit() >0 && aGoodsBean.getGd_limit() <= 5) {
            vholder.limitNumber.setText("限购" + aGoodsBean.getGd_limit() + "件");
            vholder.limitNumber.setVisibility(View.VISIBLE);
        } else {
            vholder.limitNumber.setVisibility(View.GONE);
        }
        // When folded is false the tariff text is hidden and the down arrow is shown; when it is
        // true the text is visible and the arrow points up.
        if(!aGoodsBean.isFolded()){
            vholder.traiffIntro.setVisibility(View.GONE);
            vholder.tariffimg.setImageResource(R.drawable.mall_arrow_down);
        }else {
            vholder.traiffIntro.setVisibility(View.VISIBLE);
            vholder.tariffimg.setImageResource(R.drawable.mall_arrow_up);
        }
        
        // The container appears only when tariff_des is non-null. The setClickable(false) is
        // undone right after, and setOnClickListener also makes the view clickable.
        if(aGoodsBean.getTariff_des()!=null){
            vholder.tariffContaienr.setVisibility(View.VISIBLE);
            vholder.tariffContaienr.setClickable(false);
            vholder.tariff.setText("税费 ￥"+df.format(aGoodsBean.getG_tariff()));
            vholder.traiffIntro.setText(aGoodsBean.getTariff_des());
            vholder.tariffContaienr.setClickable(true);
            vholder.tariffContaienr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // Flipping the bean's flag and then notifying the adapter rebinds the row, and
                    // the fold block above then redraws the arrow and the text from the new state.
                    if(aGoodsBean.isFolded()){
                        aGoodsBean.setFolded(false);
                    }else {
                        aGoodsBean.setFolded(true);
                    }
                    ShopCartAdapter.this.notifyDataSetChanged();
                }
            });
        }else {
            vholder.tariffContaienr.setVisibility(View.GONE);
        }
        
        // Only og_status 1 checks the box; any other value, including -1, leaves it unchecked.
        if (aGoodsBean.getOg_status() == 1 ) {
            vholder.checkBox.setChecked(true);
        }
        else {
            vholder.checkBox.setChecked(false);
        }
        
        String numE = vholder.numEt.getText().toString();
        
        vholder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The checkbox state is not stored locally. The gd_id is sent as a string along
                // with the group, and the box is set again from og_status on the next bind.
                onChangeShopCartListener.changeStatus(aGoodsBean.getGd_id()+"",groupPosition);
            }
        });
        
        vholder.addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // og_number is read from the bean when the click happens. For example, with 2 in
                // the cart, changeNum(gd_id, 3, group) is requested, and the bean itself is not
                // changed here.
                int n = aGoodsBean.getOg_number();
                onChangeShopCartListener.changeNum(aGoodsBean.getGd_id(),n+1,groupPosition);
            }
        });
        // Compares the displayed quantity text, which is og_number just set above, with gd_number
        // as a string. When the two are equal the add button stops taking clicks. This follows
        // setOnClickListener, which makes the button clickable again.
        vholder.addimg.setClickable(!numE.equals(aGoodsBean.getGd_number()+""));
        
        vholder.decimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                int n = aGoodsBean.getOg_number();
                // The decrease button only requests values of 1 or more. At quantity 1 the click
                // does nothing, so removing an item goes through the delete button.
                if(n > 1){
                    onChangeShopCartListener.changeNum(aGoodsBean.getGd_id(),n-1,groupPosition);
                }
            }
        });
        vholder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // A tap anywhere on the row opens the goods through gotoGoodsDetail, where
                // jump_url is preferred over g_id.
                gotoGoodsDetail(aGoodsBean.getG_id() + "", aGoodsBean.getJump_url());
                
            }
        });
        
        vholder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                //删除单个商品
                final ShoppingCartDelDialog delDialog = new ShoppingCartDelDialog(context);
                delDialog.setTitle("提示");
                delDialog.setMessage("确定要删除这个商品吗?");
                delDialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        onChangeShopCartListener.clearOneGoods(aGoodsBean.getGd_id(), groupPosition, true);
                    }
                });
                delDialog.show();
            }
        }); 
        return convertView;
    }
   
    /**
     * Holder for a regular goods row, built once per inflated view and fetched again through
     * getTag.
     */
    private class NormalGoodChildView {
        CheckBox checkBox;
        ImageView shopimg;
        TextView shopnameTv;
        LinearLayout decimg;
        EditFlowHorizontalView editLinear;
        LinearLayout addimg;
        TextView numEt;
        TextView oldprice,g_earn_price;
        TextView newprice;
        TextView shoppingdesc,tariff,traiffIntro;
        ImageView tariffimg;
        RelativeLayout rootView,tariffContaienr;
        TextView limitNumber;
        View line,g_earn_price_left;
        TextView del;
    }
    /**
     * Holder for a sold-out goods row; clearbottom is the strip shown under the last item of an
     * activity.
     */
    private class SoldOutGoodChildView{
        ImageView goodsImg;
        View clear;
        TextView name;
        View clearbottom;
        View clearAll;
        View soldout_con;
        View line;
    }
    
    /**
     * Holder for a normal activity header: the clickable description, its container, a divider and
     * the icon.
     */
    private class ActivityGroupView{
         View activity;
         TextView con;
         View line;
        ImageView icon;
     }
    
    /**
     * Holder for an exchange-purchase header: the title block and the select button next to it.
     */
    private class ChangePurchaseActivityGroupView{
        View view;
        TextView con;
        TextView select;
        ImageView icon;
    }
    
    
    @Override
    public View getSoldOutThirdChildView(View convertView, ViewGroup parent, int groupPosition, int childPosition, int SoldOutChildPosition) {
        SoldOutGoodChildView holder= null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_out_shoppingcart, parent, false);
            holder = new SoldOutGoodChildView();
            holder.goodsImg = (ImageView) convertView.findViewById(R.id.soldout_img);
            holder.clear = convertView.findViewById(R.id.soldout_clear);
            holder.name = (TextView) convertView.findViewById(R.id.soldout_name);
            holder.clearbottom = convertView.findViewById(R.id.soldout_clearbottom);
            holder.clearAll = convertView.findViewById(R.id.soldout_clearall);
            holder.soldout_con = convertView.findViewById(R.id.soldout_con);
            holder.line = convertView.findViewById(R.id.itemout_line);
            convertView.setTag(holder);
        }else {
            holder = (SoldOutGoodChildView) convertView.getTag();
        }
        
        final ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean aGoodsBean = getChild(groupPosition,childPosition).getA_goods().get(SoldOutChildPosition);
        // Binding sets og_status to -1 on the shared bean, so a sold-out item always counts as
        // unselected wherever statuses are compared later, as in the group checkbox.
        aGoodsBean.setOg_status(-1);
        holder.name.setText(aGoodsBean.getG_name());
        ImageLoader.getInstance().displayImage(aGoodsBean.getG_image(),holder.goodsImg,options);
        // The bottom strip appears only for the last goods of the activity. With 3 goods, only
        // SoldOutChildPosition 2 shows it.
        if(SoldOutChildPosition == getGroup(groupPosition).getR_activity().get(childPosition).getA_goods().size() - 1){
            holder.clearbottom.setVisibility(View.VISIBLE);
        }else{
            holder.clearbottom.setVisibility(View.GONE);
        }
        
        if(aGoodsBean.getA_id() !=0){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        
        holder.clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Only the group position is passed, so it is up to the listener to decide which
                // goods in that group get cleared.
                onChangeShopCartListener.clearAllUnEffectiveGood(groupPosition); 
            }
        });
    
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Clears at once with confirm set to false; no dialog is shown for sold-out items.
                onChangeShopCartListener.clearOneGoods(aGoodsBean.getGd_id(), groupPosition, false);
            }
        });
        
        holder.soldout_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                gotoGoodsDetail(aGoodsBean.getG_id()+"",aGoodsBean.getJump_url());
            }
        });
        
        return convertView;
    }
    
    @Override
    public View getChangePurchaseThirdChildView(View convertView, ViewGroup parent, int groupPosition, int childPosition, int changeChildPosition) {
        ChangePurchaseChildView childView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_change_purcharse_item, parent, false);
            childView = new ChangePurchaseChildView();
            childView.freeGiftGoods = convertView.findViewById(R.id.shop_cart_freegift_goods);
            childView.freeGiftGoodsClear = convertView.findViewById(R.id.freegift_clear);
            childView.freeGiftGoodsImg = (ImageView) convertView.findViewById(R.id.shop_cart_freegift_goods_img);
            childView.freeGiftGoodsName = (TextView) convertView.findViewById(R.id.shop_cart_freegift_goods_shoppingname);
            childView.freeGiftGoodsNewPrice = (TextView) convertView.findViewById(R.id.shop_cart_freegift_goods_newprice);
            convertView.setTag(childView);
        } else {
            childView = (ChangePurchaseChildView) convertView.getTag();
        }
        
        final ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean aGoodsBean = getChild(groupPosition, childPosition).getA_goods().get(changeChildPosition);
        ImageLoader.getInstance().displayImage(aGoodsBean.getG_image(),childView.freeGiftGoodsImg,options);
        childView.freeGiftGoodsName.setText(aGoodsBean.getG_name());
        childView.freeGiftGoodsNewPrice.setText("￥" + df.format(aGoodsBean.getG_price_shop()));
        //ac_id为0时按购物车总价是否达到限额设置状态
        if (aGoodsBean.getAc_id() == 0L) {
            // The comparison is strict. With a limit of 199, a total of 150 sets -1 and dims the
            // row, while a total of exactly 199 sets 1.
            if (shopCartBean.getLimit_price() > shopCartBean.getC_total()) {
                aGoodsBean.setOg_status(-1);
            } else {
                aGoodsBean.setOg_status(1);
            }
        }
        //未选中的商品半透明显示
        if(aGoodsBean.getOg_status()==1){
            childView.freeGiftGoods.setAlpha(1f);
        }else {
            childView.freeGiftGoods.setAlpha(0.5f);
        }
        //清除单个商品
        childView.freeGiftGoodsClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // After confirmation the item is removed through deleteChangePurchase_id, keyed by
                // ac_id rather than gd_id.
                final ShoppingCartDelDialog delDialog = new ShoppingCartDelDialog(context);
                delDialog.setTitle("提示");
                delDialog.setMessage("确定要删除这个商品吗?");
                delDialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        onChangeShopCartListener.deleteChangePurchase_id(aGoodsBean.getAc_id(),true);
                    }
                });
                delDialog.show();
            }
        });
        
        
        //跳转到商品详情
        childView.freeGiftGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                gotoGoodsDetail(aGoodsBean.getG_id() + "",aGoodsBean.getJump_url());
            }
        });
        return convertView;
    }
    
    private class ChangePurchaseChildView {
        private View freeGiftGoods;
        private ImageView freeGiftGoodsImg;
        private TextView freeGiftGoodsName;
        private View freeGiftGoodsClear;
        private TextView freeGiftGoodsNewPrice;
    }
    
    
    @Override
    public View setWareHouseFooter(int groupPosition, View groupFooter) {
        TextView discountPrice = groupFooter.findViewById(R.id.warehouse_discount_price);
        TextView price = groupFooter.findViewById(R.id.warehouse_price);
        discountPrice.setText("- ￥" + df.format(getGroup(groupPosition).getR_offers_price()));
        price.setText("￥" + df.format(getGroup(groupPosition).getR_total()));
        return groupFooter;
    }
    
    
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        
        GroupView groupview = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shoppingcartparentitem, parent, false);
            groupview = new GroupView();
            groupview.desc = (TextView) convertView.findViewById(R.id.warehousedesc);
            groupview.icon = (ImageView) convertView.findViewById(R.id.warehouseicon);
            groupview.groupCheckbox = (CheckBox) convertView.findViewById(R.id.group_item_check);
            groupview.name = (TextView) convertView.findViewById(R.id.warehousename);
            groupview.addMore = (TextView) convertView.findViewById(R.id.warehouse_addmore);
            convertView.setTag(groupview);
        } else {
            groupview = (GroupView) convertView.getTag();
        }
        final ShopCartBean.CRepositoryBean repositoryBean = getGroup(groupPosition);
        if(getGroup(groupPosition).getR_type() == 0){//失效商品组
            groupview.icon.setVisibility(View.VISIBLE);
            groupview.name.setText("以下为失效商品");
            groupview.icon.setImageResource(R.drawable.uneffective);
            // INVISIBLE rather than GONE keeps the header laid out the same as a normal group
            // while hiding the controls that do not apply.
            groupview.addMore.setVisibility(View.INVISIBLE);
            groupview.desc.setVisibility(View.INVISIBLE);
            groupview.groupCheckbox.setVisibility(View.INVISIBLE);
        }else {
            // A null r_icon hides the icon completely. Otherwise the image is loaded and the view
            // made visible again, since a recycled header may have hidden it.
            if (repositoryBean.getR_icon() != null) {
                ImageLoader.getInstance().displayImage(repositoryBean.getR_icon(), groupview.icon, options);
                groupview.icon.setVisibility(View.VISIBLE);
            } else {
                groupview.icon.setVisibility(View.GONE);
            }
            groupview.groupCheckbox.setVisibility(View.VISIBLE);
            groupview.addMore.setVisibility(View.VISIBLE);
            groupview.desc.setVisibility(View.VISIBLE);
            groupview.desc.setText(repositoryBean.getR_free_postage_desc());
            groupview.addMore.setText(repositoryBean.getR_postage_diff_link());
            groupview.name.setText(repositoryBean.getR_title());
            // The group box is checked only when the repository's own og_status is 1.
            if (repositoryBean.getOg_status() == 1) {
                groupview.groupCheckbox.setChecked(true);
            }
            else {
                groupview.groupCheckbox.setChecked(false);
            }
            //商品组只有一件g_status为2的商品时隐藏勾选框
            if(repositoryBean.getR_activity() != null && repositoryBean.getR_activity().size() == 1
                    && repositoryBean.getR_activity().get(0).getA_goods().size() == 1
                    && repositoryBean.getR_activity().get(0).getA_goods().get(0).getG_status() == 2){
                groupview.groupCheckbox.setVisibility(View.INVISIBLE);
            }else {
                groupview.groupCheckbox.setVisibility(View.VISIBLE);
            }
        }
        
        groupview.addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // r_link_v2 is used only when it is non-empty and differs from r_link. If
                // r_link_v2 is empty or equal to r_link, the tap falls through to r_link.
                if (!StringUtil.isStringEmpty(repositoryBean.r_link_v2)) {
                    if (!repositoryBean.r_link_v2.equals(repositoryBean.getR_link())) {
                        JumpUtil.JumpPlatfrom(context, repositoryBean.r_link_v2);
                        return;
                    }
                }
                JumpUtil.JumpPlatfrom(context, repositoryBean.getR_link());
            }
        });
        
        
        
        
        // groupview is assigned more than once, so a final copy is needed for the anonymous
        // listener to capture it.
        final GroupView finalGroupView = groupview;
        groupview.groupCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // By the time the click listener runs, the CheckBox has already toggled itself, so
                // isChecked() gives the new state. A checked box targets status 1 and an unchecked
                // one targets -1.
                int og_status = -1;
                if (finalGroupView.groupCheckbox.isChecked()) {
                    og_status = 1;
                    
                }
                // Only goods whose status differs from the target are collected, as comma-joined
                // gd_ids. For example, with target 1 and ids 7, 8, 9 at statuses 1, -1, 0, the
                // result is "8,9".
                StringBuilder sb = new StringBuilder();
                for (ShopCartBean.CRepositoryBean.RActivityBean rep : getGroup(groupPosition).getR_activity()) {
                    for (ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean a_goods : rep.getA_goods()) {
                        if (a_goods.getOg_status() != og_status) {
                            sb.append(a_goods.getGd_id() + ",");
                        }
                    }
                }
                // The trailing comma is dropped. When every item already matches the target, the
                // string stays empty and no call is made.
                if(sb.length()>0)
                sb.deleteCharAt(sb.length() - 1);
                String ids = sb.toString();
                if (ids.length() > 0)
                onChangeShopCartListener.changeStatus(sb.toString(), groupPosition);
            }
        });
        return convertView;
    }
    
    private class GroupView {
        TextView desc, addMore, name;
        CheckBox groupCheckbox;
        ImageView icon;
    }
    
    
    /**
     * Callbacks that apply cart changes for the rows. Callers pass the group position so the
     * listener can tell which repository the change belongs to.
     */
    public interface OnChangeShopCartListener {
    
        /**
         * confirm is true when the call comes from a confirmed dialog on a regular row and false
         * when it comes from the sold-out clear button.
         */
        void clearOneGoods(long gd_id,int groupPosition,boolean confirm);
    
        void clearManyGoods();
        
        void clearAllUnEffectiveGood(int groupPosition);
    
        /**
         * The id string holds one gd_id when sent from a goods checkbox, or several
         * comma-separated ids when sent from a group checkbox.
         */
        void changeStatus(String gd_id, int groupPosition);
        
        /**
         * number is the requested new quantity, computed from og_number plus or minus one.
         */
        void changeNum(long gd_id, int number, int groupPosition);
        
        void selectChangePurchaseGoods(ShopCartBean.CRepositoryBean.RActivityBean a_goods);
        
        /**
         * Called with ac_id once the user confirms the delete dialog on an exchange goods row.
         */
        void deleteChangePurchase_id(long ac_id,boolean confirm);
    }

     /**
      * A non-empty jumpUrl always wins. Otherwise GoodsDetail2Activity is started with g_id as a
      * string, referer "shopcart" and source "0".
      */
     private void gotoGoodsDetail(String g_id, String jumpUrl) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            JumpUtil.JumpPlatfrom(context, jumpUrl);
        } else {
            Intent it = new Intent(context, GoodsDetail2Activity.class);
            it.putExtra("g_id", g_id);
            it.putExtra("referer", "shopcart");
            it.putExtra("source", "0");
            context.startActivity(it);
        }
    }

}
