/*
 * Binds each shopping-cart entry to a row with a checkbox, image, name, prices and quantity
 * controls, and keeps the cart totals in step with the server. Every bind and every successful
 * request posts messages to the supplied Handler. Message 10 carries the selected total price, 11
 * whether all items are selected, 12 the amount saved against market price, and 13 the count of
 * selected units. Checking, unchecking and changing quantity first update the entry in the shared
 * list, then send a GET request built from ShoppingCartActivity.o_id and the entry's goods id.
 * Deleting goes through a confirm dialog and hands the position to the ListItemClickListener.
 */
package com.obrotia.redlips.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShoppingCartActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.shoppingcartbean.ShoppingCartBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.ListItemClickListener;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.ShoppingCartDelDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 购物车中心适配器
 */

@SuppressLint("HandlerLeak")
public class ShoppingCartAdapter extends BaseAdapter {
    private List<ShoppingCartBean> list;
    private Context context;
    /**
     * Formats to exactly two decimals with a dot separator whatever the device locale, so totals
     * can be parsed back with Double.parseDouble; for example 59.970000000000006 becomes "59.97".
     */
    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Receives the total messages; it must be non-null, since getView posts to it on every bind.
     */
    private Handler mHandler;
    /**
     * Static, so every adapter instance shares one map, and each constructor replaces it with an
     * empty one. Keys are list positions and values mirror og_status == 1; the map is rebuilt on
     * every getView.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Receives delete confirmations. The three-argument constructor leaves it null, so the delete
     * confirm needs the four-argument one.
     */
    private ListItemClickListener callback;
    /**
     * Holds the most recently opened delete dialog; a new one is built on each delete click.
     */
    private ShoppingCartDelDialog dialog;

    @SuppressLint("UseSparseArrays")
    public ShoppingCartAdapter(Context context, List<ShoppingCartBean> list, Handler mHandler,ListItemClickListener callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
        isSelected = new HashMap<Integer, Boolean>();
        this.mHandler = mHandler;
    }
    /**
     * Leaves callback unset.
     */
    public ShoppingCartAdapter(Context context, List<ShoppingCartBean> list, Handler mHandler) {
        this.context = context;
        this.list = list;
        isSelected = new HashMap<Integer, Boolean>();
        this.mHandler = mHandler;
    }

    /**
     * Returns the shared map itself, so callers see and change the adapter's selection state
     * directly.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ShoppingCartAdapter.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not follow an entry when the list changes.
        return position;
    }

    /**
     * Fills one cart row and attaches its checkbox, delete, minus and plus handlers, each of which
     * updates the list, calls the server and posts new totals on success.
     */
    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        final Vholder vholder;
        // Inflates and looks up child views only for a new row; recycled rows reuse the Vholder
        // stored as the view's tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_shoppingcart, viewGroup, false);
            vholder = new Vholder();
            vholder.checkBox = (CheckBox) view.findViewById(R.id.item_check);
            vholder.shopimg = (ImageView) view.findViewById(R.id.item_img);
            vholder.clearimg = (RelativeLayout) view.findViewById(R.id.clear_item);
            vholder.shopnameTv = (LtTextView)view.findViewById(R.id.shoppingname);
            vholder.decimg = (LinearLayout) view.findViewById(R.id.decrease);
            vholder.addimg = (LinearLayout) view.findViewById(R.id.add);
            vholder.numEt = (LtTextView)view.findViewById(R.id.buy_num);
            vholder.oldprice = (LtTextView)view.findViewById(R.id.oldprice);
            vholder.newprice = (LtTextView)view.findViewById(R.id.newprice);
            view.setTag(vholder);
        } else {
            vholder = (Vholder) view.getTag();
        }
        // The checkbox, delete and quantity handlers read the bound position back from these tags.
        vholder.clearimg.setTag(i);
        vholder.checkBox.setTag(i);
        vholder.numEt.setTag(i);

        // Totals are recomputed and posted on each bind, so scrolling alone sends them again.
        mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
        mHandler.sendMessage(mHandler.obtainMessage(12, getDiffPrice()));
        mHandler.sendMessage(mHandler.obtainMessage(13,getSum()));

        String shopimgPath = list.get(i).getG_image();
        // Skips reloading when the recycled image view already shows this URL; the URL is compared
        // with equals, so getG_image must be non-null.
        if (!shopimgPath.equals(vholder.shopimg.getTag())) {
            vholder.shopimg.setTag(shopimgPath);
            ImageLoader.getInstance().displayImage(
                    list.get(i).getG_image(), vholder.shopimg,
                    BaseApplication.getInstance().getDisplayDefaultImageView());
        }

        /** 设置商品名称*/
        vholder.shopnameTv.setText(list.get(i).getG_name());
        /** 设置商品最新价格*/
        vholder.newprice.setText("￥"+list.get(i).getG_price_shop());
        /** 设置购买数量*/
        vholder.numEt.setText(String.valueOf(list.get(i).getOg_number()));
        /** 设置市场价格*/
        String s = "￥" + list.get(i).getG_price_market();
        // The market price is struck through across the whole string, currency sign included.
        SpannableString sp = new SpannableString(s);
        StrikethroughSpan span1 = new StrikethroughSpan();
        sp.setSpan(span1, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vholder.oldprice.setText(sp);

        // Rebuilds the whole selection map from each entry's og_status on each bind: 1 maps to
        // true and any other value to false.
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getOg_status()==1)
                getIsSelected().put(j, true);
            else
                getIsSelected().put(j, false);
        }

        /** 设置Checkbox点击选中*/
        // The previous bind's listener is dropped so that setting a recycled box sends no request.
        vholder.checkBox.setOnCheckedChangeListener(null);
        // Every position was just filled by the loop above, so unboxing this value never meets a
        // null.
        vholder.checkBox.setChecked(isSelected.get(i));
        // Created per bind and used by that bind's listener; the shopcart id is read from the
        // activity's static o_id at bind time.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shopcartId",""+ShoppingCartActivity.o_id));
        vholder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position comes from the checkbox tag set on this bind.
                int position = (Integer) buttonView.getTag();
                params.add(new BasicNameValuePair("goodsId",""+list.get(position).getGd_id()));
                isSelected.put(position,isChecked);

                // The entry's status changes before the request is sent, and onFailure leaves it
                // as set.
                if (isChecked) {
                    list.get(position).setOg_status(1);
                    NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/cart/index_new/{shopcartId}/active/{goodsId}", params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {

                            // Only the select path posts message 11, since checking one item may
                            // complete a full selection.
                            mHandler.sendMessage(mHandler.obtainMessage(11,isSelectAll()));
                            mHandler.sendMessage(mHandler.obtainMessage(13, getSum()));
                            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                            mHandler.sendMessage(mHandler.obtainMessage(12, getDiffPrice()));
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                        }
                    });

                } else {
                    /** 不选中置-1**/
                    list.get(position).setOg_status(-1);
                    NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/cart/index_new/{shopcartId}/inactive/{goodsId}", params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {

                            // Unchecking any item means not all are selected, so the activity's
                            // select-all box is cleared directly; context must be the
                            // ShoppingCartActivity.
                            mHandler.sendMessage(mHandler.obtainMessage(13, getSum()));
                            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                            mHandler.sendMessage(mHandler.obtainMessage(12, getDiffPrice()));
                            ((ShoppingCartActivity) context).allcheck.setChecked(false);
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                        }
                    });
                }
            }
        });

        /** 单个删除点击事件**/
        vholder.clearimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the event-tracing hook before handling it.
                NBSEventTrace.onClickEvent(v);
                TextView cancel = (TextView) v.findViewById(R.id.dialog_shoppingcart_tip_cancel_btn);
                dialog = new ShoppingCartDelDialog(context);
                dialog.setTitle("提示");
                dialog.setMessage("确定要删除这个商品吗?");
                dialog.onClick(cancel);
                dialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {

                        // The position is read from the tag when confirm is pressed, and is passed
                        // with R.id.clear_item so the listener can tell which control fired.
                        int b = (Integer) vholder.clearimg.getTag();
                        callback.onClick(v, viewGroup, b, R.id.clear_item);
                    }
                });
                dialog.show();
            }
        });
        /** 减号点击事件**/
        vholder.decimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                int position = (Integer) vholder.numEt.getTag();
                int num = list.get(position).getOg_number();
                // Kept so a failed request can restore the count.
                final int oldNum = num;
                // The count never goes below 1. Count 3 becomes 2 and 2 is sent; count 1 stays 1
                // and the request still sends 1.
                if (num > 1) {num--;}
                list.get(position).setOg_number(num);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("shopcartId", ""+ShoppingCartActivity.o_id));
                params.add(new BasicNameValuePair("goodsId",""+list.get(position).getGd_id()));
                params.add(new BasicNameValuePair("ognumber",""+list.get(position).getOg_number()));
                NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/cart/index_new/{shopcartId}/{goodsId}/number/{ognumber}", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // The text is refreshed from entry i, the position captured at bind.
                        // Totals are posted only when that entry is selected, since unselected
                        // entries are not counted.
                        vholder.numEt.setText(String.valueOf(list.get(i).getOg_number()));

                        if (list.get(i).getOg_status()==1){
                            mHandler.sendMessage(mHandler.obtainMessage(13, getSum()));
                            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                            mHandler.sendMessage(mHandler.obtainMessage(12, getDiffPrice()));
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // Puts back the count saved before the decrement.
                        list.get(position).setOg_number(oldNum);
                    }
                });
            }
        });

        if(vholder.numEt.getText().toString().equals(list.get(i).getOg_number())){
            vholder.addimg.setClickable(false);
            Toast.makeText(context, "亲,点的臣妾好疼,沒货了!", Toast.LENGTH_SHORT).show();
        }
        /** 加号点击事件**/
        vholder.addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                int position = (Integer) vholder.numEt.getTag();
                int num = list.get(position).getOg_number();
                // There is no local upper limit. The count is raised before the request, and a
                // failed request shows the server message and lowers it again.
                list.get(position).setOg_number(++num);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("shopcartId", "" + ShoppingCartActivity.o_id));
                params.add(new BasicNameValuePair("goodsId",""+list.get(position).getGd_id()));
                params.add(new BasicNameValuePair("ognumber",""+list.get(position).getOg_number()));
                NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/cart/index_new/{shopcartId}/{goodsId}/number/{ognumber}", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        vholder.numEt.setText(String.valueOf(list.get(i).getOg_number()));

                        if (list.get(i).getOg_status()==1){
                            mHandler.sendMessage(mHandler.obtainMessage(13, getSum()));
                            mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                            mHandler.sendMessage(mHandler.obtainMessage(12, getDiffPrice()));
                        }
                    }
                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // Lowers the current count by one and shows the server's message, so a
                        // count raised from 4 to 5 returns to 4.
                        list.get(position).setOg_number(list.get(position).getOg_number() - 1);
                        Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        // The row container is set disabled on each bind.
        RelativeLayout itemshopping=(RelativeLayout)view.findViewById(R.id.layout_shoppingcart);
        itemshopping.setEnabled(false);

        return view;
    }

    /** 判断选择全选按钮*/

    private boolean isSelectAll() {
        // Returns false on the first entry with status -1. Any other status counts as selected,
        // and an empty list gives true.
        boolean flag = true;
        for (int i=0;i<list.size();i++){
            if (list.get(i).getOg_status()==-1){
                return flag=false;
            }
        }
        return flag;
    }



    /**
     * Sums shop price times quantity over selected entries only; prices "12.50"×2 and "3.00"×1
     * give 28.0. Prices are strings, so an unparseable one throws NumberFormatException.
     */
    private double getTotalPrice() {
        double sum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOg_status()==1){
                sum += Double.parseDouble(list.get(i).getG_price_shop()) * (double) (list.get(i).getOg_number());
            }

        }

        return Double.parseDouble(df.format(sum));
    }


    /**
     * 节省的钱
     * @return
     */
    private double getDiffPrice() {
        // Each selected entry adds (market − shop) × quantity; market "15.00", shop "12.50" and
        // quantity 2 add 5.0. A shop price above market lowers the total.
        double sum = 0;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOg_status()==1){
                sum += (Double.parseDouble(list.get(i).getG_price_market()) - Double.parseDouble(list.get(i).getG_price_shop())) * (double) (list.get(i).getOg_number());
            }
        }

        return Double.parseDouble(df.format(sum));
    }

    /**
     * 购物车总数
     * @return
     */
    private int getSum() {
        // Counts units, not entries: two selected entries with quantities 2 and 3 give 5.
        int sums=0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOg_status()==1){
                sums += list.get(i).getOg_number();
            }
        }

        return sums;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    public static class Vholder {
        public CheckBox checkBox;
        public ImageView shopimg;
        public RelativeLayout clearimg;
        public LtTextView shopnameTv;
        public LinearLayout decimg;
        public LinearLayout addimg;
        public LtTextView numEt;
        public LtTextView oldprice;
        public LtTextView newprice;
    }
}
