/*
 * Adapts a shopping cart, grouped by warehouse, to an expandable list, and keeps per-group and
 * whole-cart totals in step with item state. Groups of type 0 render their goods as unavailable
 * rows with a clear action, while other groups render checkable rows with quantity buttons and a
 * subtotal footer. Checking an item or changing its quantity sends a GET request through
 * NetWorkManager and, on success, updates the item model. It then calls dataChange to recompute
 * group totals and posts the cart-wide count, saving, total and select-all state to the supplied
 * Handler. Row clicks that remove goods are handed to the ListItemClickListenerCart callback.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShoppingCartActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.shoppingcartbean.ShoppingCartWareHouse;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.ListItemClickListenerCart;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.ShoppingCartDelDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartWearHouseExpandleAdapter extends BaseExpandableListAdapter {
    /**
     * Group models, one per warehouse; index i here pairs with index i of childList, so both lists
     * must stay the same length and order.
     */
    private ArrayList<ShoppingCartWareHouse> groupList;
    /**
     * Goods of each group: childList.get(i) holds the children of groupList.get(i). When null,
     * every group reports zero children.
     */
    private ArrayList<List<ShoppingCartWareHouse.GoodsEntity>> childList;
    private DisplayImageOptions options;
    /**
     * Formats money to exactly two decimals; the US symbols force a '.' separator so the text can
     * be parsed back with Double.parseDouble, which would fail on a comma in other locales.
     */
    DecimalFormat df=new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
    private Context context;
    /**
     * Receives cart summaries as messages: what 10 carries is the total price, 11 the select-all
     * flag, 12 the saving against market price, and 13 the goods count.
     */
    private Handler mHandler;
    private ListItemClickListenerCart callback;
    /**
     * True while getChildView recomputes totals, so that dataChange skips notifyDataSetChanged;
     * notifying from inside view binding would make the list bind its rows again.
     */
    private boolean binding;

    public ShoppingCartWearHouseExpandleAdapter(Context context, ArrayList<ShoppingCartWareHouse> groups, ArrayList<List<ShoppingCartWareHouse.GoodsEntity>> children, Handler handler, ListItemClickListenerCart callback){
        this.context = context;
        this.groupList = groups;
        this.childList = children;
        mHandler=handler;
        this.callback = callback;
        // Builds the shared image options once; the method reuses the field if it is already set.
        options = getDisplayDefaultImageViewN();
    }

    @Override
    public int getGroupCount() {
        if(groupList!=null){
            return groupList.size();
        }
        return 0;
    }


    @Override
    public int getChildTypeCount() {
        // Two row layouts exist, unavailable and normal, so the list only hands getChildView a
        // recycled view of the same kind.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The row kind follows the group, not the child: every child of a type 0 group uses layout
        // 0, and every child of any other group uses layout 1.
        return (groupList.get(groupPosition).getType()==0)?0:1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childList != null) {
            // Assumes childList has an entry for every group position; there is no bounds check
            // here.
            return childList.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public ShoppingCartWareHouse getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public ShoppingCartWareHouse.GoodsEntity getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not track rows
        // across data changes by id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupView groupViewHolder;
        // Inflates and caches the group header views only once per recycled view; later calls
        // reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shoppingcartparentitem, null);
            groupViewHolder = new GroupView();
            groupViewHolder.activity = (TextView) convertView
                    .findViewById(R.id.warehouseactivity);
            groupViewHolder.title=(TextView) convertView
                    .findViewById(R.id.warehousetitle);
            groupViewHolder.icon=(ImageView) convertView.findViewById(R.id.warehouseicon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupView) convertView.getTag();
        }
        ShoppingCartWareHouse wH=groupList.get(groupPosition);

        // The warehouse icon goes through the adapter's cached options, which show the loading
        // drawable while the image loads, when it fails, and when the URI is empty.
        ImageLoader.getInstance().displayImage(wH.getIcon(), groupViewHolder.icon, options);
        groupViewHolder.activity.setText(wH.getActivity());
        groupViewHolder.title.setText(wH.getTitle());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewVholder vholderN;
        ChildView vholder;
        // The row kind decides which holder class the recycled view's tag contains, so the two
        // branches must never mix layouts.
        int type= getChildType(groupPosition,childPosition);
        if(type==0){
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_list_out_shoppingcart, parent, false);
                vholderN = new ChildViewVholder();
                vholderN.shopimg = (ImageView) convertView.findViewById(R.id.item_img);
                vholderN.clearimg = (RelativeLayout) convertView.findViewById(R.id.clear_item1);
                vholderN.shopnameTv = (LtTextView) convertView.findViewById(R.id.shoppingname);
                vholderN.newprice=(LtTextView)convertView.findViewById(R.id.newprice);
                vholderN.clearofd=convertView.findViewById(R.id.clearofd);
                vholderN.clearinvalid=convertView.findViewById(R.id.clearinvalid);
                convertView.setTag(vholderN);
            }else{
                vholderN=(ChildViewVholder)convertView.getTag();
            }
            String shopimgPath = getChild(groupPosition, childPosition).getG_image();
            // This layout always reloads the image. The path tag is set only for consistency with
            // the normal layout and is not compared here.
            vholderN.shopimg.setTag(shopimgPath);
            // Status 0 shows one unavailable label; any other status shows the second label.
            if(getChild(groupPosition, childPosition).getG_status()==0){
                vholderN.newprice.setText("已下架");
            }else{
                vholderN.newprice.setText("已抢光");
            }

            ImageLoader.getInstance().displayImage(
                    getChild(groupPosition, childPosition).getG_image(),
                    vholderN.shopimg,
                    BaseApplication.getInstance()
                            .getDisplayDefaultImageView());
            vholderN.shopnameTv.setText(getChild(groupPosition, childPosition).getG_name());
            // In unavailable rows, the clear control goes straight to the callback with
            // R.id.clear_item1, with no confirmation dialog.
            vholderN.clearimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    callback.onClick(v, parent, childPosition, R.id.clear_item1,groupPosition);
                }
            });
            // Only the last unavailable row of the group shows the clearofd footer; its
            // clearinvalid button reports R.id.clearinvalid to the callback so the caller can
            // remove the whole group's invalid goods.
            if(childPosition==getChildrenCount(groupPosition)-1){
                vholderN.clearofd.setVisibility(View.VISIBLE);
                vholderN.clearinvalid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        callback.onClick(v, parent, childPosition, R.id.clearinvalid,groupPosition);
                    }
                });
            }else{
                vholderN.clearofd.setVisibility(View.GONE);
            }

        }else{
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_list_shoppingcart, null);
                vholder = new ChildView();
                vholder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
                vholder.shopimg = (ImageView) convertView.findViewById(R.id.item_img);
                vholder.clearimg = (RelativeLayout) convertView.findViewById(R.id.clear_item);
                vholder.shopnameTv = (LtTextView) convertView.findViewById(R.id.shoppingname);
                vholder.decimg = (LinearLayout) convertView.findViewById(R.id.decrease);
                vholder.addimg = (LinearLayout) convertView.findViewById(R.id.add);
                vholder.numEt = (LtTextView) convertView.findViewById(R.id.buy_num);
                vholder.oldprice=(LtTextView)convertView.findViewById(R.id.oldprice);
                vholder.newprice=(LtTextView)convertView.findViewById(R.id.newprice);
                vholder.sum=convertView.findViewById(R.id.sumPrice);
                vholder.sumP=(TextView)vholder.sum.findViewById(R.id.warehousesum);
                convertView.setTag(vholder);
            }else{
                vholder=(ChildView)convertView.getTag();
            }
            // Each control is tagged with the position packed as groupPosition * 10 +
            // childPosition; for example, group 2, child 3 gives 23.
            vholder.clearimg.setTag(groupPosition * 10 + childPosition);
            vholder.checkBox.setTag(groupPosition * 10 + childPosition);
            vholder.numEt.setTag(groupPosition * 10 + childPosition);

            vholder.addimg.setTag(groupPosition * 10 + childPosition);
            vholder.decimg.setTag(groupPosition * 10 + childPosition);
            vholder.sum.setTag(groupPosition * 10 + childPosition);
            vholder.sumP.setTag(groupPosition *10+ childPosition);
            String shopimgPath = getChild(groupPosition, childPosition).getG_image();
            // Reloads the picture only when the recycled view last showed a different path, so
            // rebinding the same row does not restart the image load.
            if (!shopimgPath.equals(vholder.shopimg.getTag())) {
                vholder.shopimg.setTag(shopimgPath);
                ImageLoader.getInstance().displayImage(
                        getChild(groupPosition, childPosition).getG_image(),
                        vholder.shopimg,
                        options);
            }
            vholder.shopnameTv.setText(getChild(groupPosition, childPosition).getG_name());
            // The shop price is shown as a plain label, while the market price below is struck
            // through over its whole text to read as the old price.
            vholder.newprice.setText("￥"+getChild(groupPosition,childPosition).getG_price_shop()+"");
            vholder.numEt.setText(String.valueOf(getChild(groupPosition, childPosition).getOg_number()));
            String ss="￥"+getChild(groupPosition,childPosition).getG_price_market()+"";
            SpannableString sp = new SpannableString(ss);
            sp.setSpan(new StrikethroughSpan(), 0, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vholder.oldprice.setText(sp);
            final ChildView finalVholder = vholder;
            // The checkbox mirrors og_status: 1 means selected, and any other value, including the
            // -1 the uncheck request writes, shows unchecked.
            if(getChild(groupPosition,childPosition).getOg_status()==1){
                vholder.checkBox.setChecked(true);
            }else{
                vholder.checkBox.setChecked(false);
            }
            // Recomputes group totals before the footer reads getSumPrice, with binding set so
            // that dataChange does not notify the list in the middle of a bind.
            binding = true;
            dataChange();
            binding = false;
            // Only the group's last row shows the subtotal footer, filled from the group sum that
            // dataChange just computed; other rows hide it and reset the text to 0.
            if(childPosition==getChildrenCount(groupPosition)-1){
                vholder.sum.setVisibility(View.VISIBLE);
                vholder.sumP.setText("￥"+getGroup(groupPosition).getSumPrice()+"");
            }else{
                vholder.sum.setVisibility(View.GONE);
                vholder.sumP.setText(0+"");
            }
            final ChildView checkHolder = vholder;
            vholder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // By the time this click listener runs, the CheckBox has already toggled
                    // itself, so isChecked is the new state the user asked for.
                    boolean isCheck=(checkHolder.checkBox).isChecked();
                    List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("shopcartId",ShoppingCartActivity.o_id+""));
                    nameValuePairs.add(new BasicNameValuePair("goodsId",getChild(groupPosition,childPosition).getGd_id()+""));
                    if(isCheck==true) {
                        // Marks the goods active on the server. On success, the server's gd_id
                        // replaces the local one and og_status becomes 1; totals are then
                        // recomputed and all four summaries are posted.
                        NetWorkManager.getInstance().nOldRequestGetU8("https://api.cartshop.example/cart/index_new/{shopcartId}/active/{goodsId}", nameValuePairs, new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean resp) {
                                try {
                                    JSONObject json= NBSJSONObjectInstrumentation.init(resp.data);
                                    int gd_id=json.optInt("gd_id");
                                    // optInt yields 0 when the response has no gd_id, and that 0
                                    // is stored.
                                    getChild(groupPosition,childPosition).setGd_id(gd_id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                getChild(groupPosition,childPosition).setOg_status(1);
                                dataChange();
                                mHandler.sendMessage(mHandler.obtainMessage(11, isSelectAll()));
                                mHandler.sendMessage(mHandler.obtainMessage(13, getSum()));
                                mHandler.sendMessage(mHandler.obtainMessage(12, getDiffPrice()));
                                mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                            }

                            @Override
                            public void onFailure(ErrorRespBean resp) {
                                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        // Marks the goods inactive. On success, og_status becomes -1, the totals
                        // are refreshed, and the activity's select-all box is unchecked, since at
                        // least one item is now unselected.
                        NetWorkManager.getInstance().nOldRequestGetU8("https://api.cartshop.example/cart/index_new/{shopcartId}/inactive/{goodsId}", nameValuePairs, new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean resp) {
                                try {
                                    JSONObject json= NBSJSONObjectInstrumentation.init(resp.data);
                                    int gd_id=json.optInt("gd_id");
                                    getChild(groupPosition,childPosition).setGd_id(gd_id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                getChild(groupPosition, childPosition).setOg_status(-1);
                                Logger.d("pngpng", "c" + getChild(groupPosition, childPosition).getOg_status());
                                dataChange();
                                mHandler.sendMessage(mHandler.obtainMessage(13, getSum()));
                                mHandler.sendMessage(mHandler.obtainMessage(12, getDiffPrice()));
                                mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                                ((ShoppingCartActivity)context).allcheck.setChecked(false);
                            }

                            @Override
                            public void onFailure(ErrorRespBean resp) {
                                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
            // Removal asks for confirmation first; only onConfirm passes the click to the callback
            // with R.id.clear_item, and cancelling leaves the cart unchanged.
            vholder.clearimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    NBSEventTrace.onClickEvent(v);
                    TextView clearRightImgBtn;
                    ShoppingCartDelDialog dialog;
                    dialog = new ShoppingCartDelDialog(context);
                    // Looks up the dialog's cancel button inside the clicked row view, not inside
                    // the dialog, then hands it to the dialog's onClick.
                    clearRightImgBtn = (TextView) v.findViewById(R.id.dialog_shoppingcart_tip_cancel_btn);
                    dialog.setTitle("提示");
                    dialog.setMessage("确定要删除这个商品吗?");
                    dialog.onClick(clearRightImgBtn);
                    dialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            callback.onClick(v, parent, childPosition, R.id.clear_item,groupPosition);
                        }
                    });
                    dialog.show();
                }
            });
            vholder.decimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    //当前商品数量
                    int num = getChild(groupPosition,childPosition).getOg_number();
                    // The count never goes below 1: at 1, the same count is sent again instead of
                    // being decreased.
                    if (num > 1) {
                        num--;
                    }
                    reduceGoodsNum( groupPosition, childPosition, finalVholder, num);
                }
            });
            // Captures the displayed count after binding, to compare it against the goods'
            // gd_number.
            String numE=vholder.numEt.getText().toString();
            vholder.addimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    //当前商品数量
                    int num = getChild(groupPosition,childPosition).getOg_number();
                    // No local upper limit applies; the server decides, and addGoodsNum handles a
                    // refusal.
                    num++;
                    addGoodsNum( groupPosition, childPosition, finalVholder, num);
                }
            });
            // When the shown count equals gd_number, the plus button stops taking clicks and a
            // toast is shown; this check runs on every bind of the row.
            if(numE.equals(getChild(groupPosition,childPosition).getGd_number())){
                vholder.addimg.setClickable(false);
                Toast.makeText(context,"親,點的臣妾好疼,沒貨了!",Toast.LENGTH_SHORT).show();
            }
            // Each normal row bind posts fresh summaries, so the activity's totals follow whatever
            // dataChange computed just above.
            mHandler.sendMessage(mHandler.obtainMessage(12, getDiffPrice()));
            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
            mHandler.sendMessage(mHandler.obtainMessage(13, getSum()));
            mHandler.sendMessage(mHandler.obtainMessage(11, isSelectAll()));
        }
        return convertView;
    }

    /**添加货品数量
     * 调用接口
     * @param groupPosition
     * @param childPosition
     * @param finalVholder
     * @param num
     */
    private void addGoodsNum( final int groupPosition, final int childPosition, final ChildView finalVholder, int num ){
        // Unlike reduceGoodsNum, the model is not changed before the request; the count is written
        // only from the server's reply.
        List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("shopcartId", ShoppingCartActivity.o_id + ""));
        nameValuePairs.add(new BasicNameValuePair("goodsId", getChild(groupPosition, childPosition).getGd_id() + ""));
        nameValuePairs.add(new BasicNameValuePair("ognumber", num+""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.cartshop.example/cart/index_new/{shopcartId}/{goodsId}/number/{ognumber}",nameValuePairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                try {
                    JSONObject json= NBSJSONObjectInstrumentation.init(resp.data);
                    int gd_id=json.optInt("gd_id");
                    // The new count comes from the server response, not from num, so the server
                    // may grant a different count than was asked. A missing field gives 0 through
                    // optInt.
                    int og_number=json.optInt("og_number");
                    getChild(groupPosition, childPosition).setGd_id(gd_id);
                    getChild(groupPosition, childPosition).setOg_number(og_number);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finalVholder.numEt.setText(String.valueOf(getChild(groupPosition, childPosition).getOg_number()));
                // Totals only change when the item is selected, because dataChange counts selected
                // items only; an unselected item just shows its new count.
                if(getChild(groupPosition, childPosition).getOg_status()==1){
                    dataChange();
                    mHandler.sendMessage(mHandler.obtainMessage(13,getSum()));
                    mHandler.sendMessage(mHandler.obtainMessage(12,getDiffPrice()));
                    mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // On error code 6010, the count is set to the number carried in the error response
                // through reduceGoodsNum, which also sends that count to the server.
                if("6010".equalsIgnoreCase(resp.getCode())){
                    reduceGoodsNum(groupPosition, childPosition, finalVholder, resp.number);
                }
                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**调用接口
     * @param groupPosition
     * @param childPosition
     * @param finalVholder
     * @param num
     */
    private void reduceGoodsNum( final int groupPosition,   final int childPosition, final ChildView finalVholder ,int num) {
        // The count is written to the item before the request and is restored to the previous
        // count if the server refuses it.
        final int oldNum = getChild(groupPosition, childPosition).getOg_number();
        // num becomes both the local count and the ognumber parameter sent below.
        getChild(groupPosition, childPosition).setOg_number(num);
        List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("shopcartId", ShoppingCartActivity.o_id + ""));
        nameValuePairs.add(new BasicNameValuePair("goodsId", getChild(groupPosition, childPosition).getGd_id() + ""));
        nameValuePairs.add(new BasicNameValuePair("ognumber", getChild(groupPosition, childPosition).getOg_number()+""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.cartshop.example/cart/index_new/{shopcartId}/{goodsId}/number/{ognumber}",nameValuePairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                try {
                    JSONObject json= NBSJSONObjectInstrumentation.init(resp.data);
                    int gd_id=json.optInt("gd_id");
                    getChild(groupPosition, childPosition).setGd_id(gd_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shows the count already written before the request; the response only refreshes
                // gd_id.
                finalVholder.numEt.setText(String.valueOf(getChild(groupPosition, childPosition).getOg_number()));
                if(getChild(groupPosition, childPosition).getOg_status()==1){
                    dataChange();
                    mHandler.sendMessage(mHandler.obtainMessage(13,getSum()));
                    mHandler.sendMessage(mHandler.obtainMessage(12,getDiffPrice()));
                    mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // Restores the count from before this call. For example, going from 3 to 2 and
                // failing puts 3 back in both the model and the label.
                getChild(groupPosition, childPosition).setOg_number(oldNum);
                finalVholder.numEt.setText(String.valueOf(oldNum));
                if("6010".equalsIgnoreCase(resp.getCode())){
                    // On 6010, the call is repeated with the server's number; that nested call
                    // records the just-restored count as its own fallback.
                    reduceGoodsNum(groupPosition, childPosition, finalVholder, resp.number);
                }
                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Recomputes, for each group that is not type 0, the totals of its selected items: sumprice is
     * shop price times count, marketPrice is market price times count, and goodsSum is the count.
     * For example, checked items at 10×2 and 5×1 with market prices 15 and 8 give sum 25, market
     * 38, saving 13 and count 3. Type 0 groups keep whatever totals they already hold.
     */
    private void dataChange(){
        // Set once before the loop and never reset, so after the first group with an unselected
        // item, that group and every later one is stored as not all selected.
        boolean isSelectedAll=true;
        for(int k=0;k<groupList.size();k++){
            if(groupList.get(k).getType()!=0){
                double sumprice=0;
                double marketPrice=0;
                int goodsSum=0;
                for(int j=0;j<getChildrenCount(k);j++){
                    if(getChild(k,j).getOg_status()==1){
                        sumprice+=getChild(k,j).getG_price_shop()*getChild(k,j).getOg_number();
                        marketPrice+=getChild(k,j).getG_price_market()*getChild(k,j).getOg_number();
                        goodsSum+=getChild(k,j).getOg_number();
                    }else{
                        isSelectedAll=false;
                    }
                }
                double diffPrice=marketPrice-sumprice;
                getGroup(k).setDiffPrice(diffPrice);
                getGroup(k).setSumPrice(sumprice);
                getGroup(k).setGoodsSum(goodsSum);
                getGroup(k).setIsSelectedAll(isSelectedAll);
            }
        }
       // While binding is set, the caller is inside getChildView and the list is already being
       // drawn, so no notify is sent.
       if(!binding){
           notifyDataSetChanged();
       }
    }

    /**
     * View holder for a normal row, kept in the row's tag so that recycling skips the findViewById
     * calls.
     */
    class ChildView {
        CheckBox checkBox;
        ImageView shopimg;
        RelativeLayout clearimg;
        LinearLayout decimg;
        LinearLayout addimg;
        LtTextView shopnameTv;
        LtTextView numEt;
        LtTextView oldprice;
        LtTextView newprice;
        View sum;
        TextView sumP;
    }
    /**
     * View holder for a row of an unavailable-goods group; it has no checkbox or quantity
     * controls.
     */
    class ChildViewVholder {
        ImageView shopimg;
        RelativeLayout clearimg;
        LtTextView shopnameTv;
        LtTextView newprice;
        View clearofd;
        View clearinvalid;
    }


    /**
     * View holder for a warehouse header: activity text, title and icon.
     */
    class GroupView {
        TextView activity;
        TextView title;
        ImageView icon;
    }
    /**
     * Builds the options once, caching images in memory and on disk and decoding to RGB_565, which
     * takes two bytes per pixel instead of four with ARGB_8888.
     */
    public DisplayImageOptions getDisplayDefaultImageViewN(){
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(
                            R.drawable.loading_img)
                    .showImageOnFail(
                            R.drawable.loading_img)
                    .showImageForEmptyUri(
                            R.drawable.loading_img).build();
        }
        return options;
    }

    /**获得加起来的总价
     * @return double
     */
    private double getTotalPrice(){
        // Adds up the group sums as last stored by dataChange, so call dataChange first or the
        // total will be stale.
        double totalMoney=0;
        for(int i=0;i<getGroupCount();i++){
            totalMoney+=getGroup(i).getSumPrice();
        }
        // Rounds through df to two decimals; for example, 12.3456 is formatted as "12.35" and
        // parsed back to 12.35.
        totalMoney=Double.parseDouble(df.format(totalMoney));
        return totalMoney;
    }

    private double getDiffPrice(){
        // Total saving: each group's market-minus-shop difference, added up and rounded to two
        // decimals the same way as the total price.
        double saveMoney=0;
        for(int i=0;i<getGroupCount();i++){
            saveMoney+=getGroup(i).getDiffPrice();
        }
        saveMoney=Double.parseDouble(df.format(saveMoney));
        return saveMoney;
    }
    private int getSum(){
        // Counts units across all groups, not distinct goods: one item with count 3 adds 3.
        int count=0;
        for(int i=0;i<getGroupCount();i++){
            count+=getGroup(i).getGoodsSum();
        }
        return count;
    }
    private boolean isSelectAll(){
        // True unless a group that is not type 0 reports not all selected; unavailable groups are
        // ignored, and an empty cart gives true.
        boolean flag=true;
        for(int i=0;i<getGroupCount();i++){
            if(getGroup(i).getType()!=0&&!getGroup(i).isSelectedAll()){
                flag=false;
                break;
            }
        }
        return flag;
    }

}
