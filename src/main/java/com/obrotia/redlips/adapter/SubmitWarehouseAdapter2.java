/*
 * List adapter that shows one row per shop group of an order, with the group's title, activity
 * text, icon, a nested list of its goods, the item count and a highlighted total. getView adds up
 * price times quantity over the group's goods. It adds postage unless postage is -1, then passes
 * the total text to setSpannableText. That method leaves its result in the shared msp field, which
 * getView reads straight after, so the two steps must stay in that order within one call.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.bean.goods.ShopingBean;
import com.obrotia.redlips.bean.shoppingcartbean.ShoppingCartBean;
import com.obrotia.redlips.view.MyUseListview;

import java.text.DecimalFormat;
import java.util.List;

public class SubmitWarehouseAdapter2 extends BaseAdapter {
    private List<ShopingBean> list;
    private Context context;
    private ViewHolder holder;
    OderformAdapter2 adapter;


    //富文本
    private SpannableString msp;


    public SubmitWarehouseAdapter2(Context context, List<ShopingBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view stays empty instead of failing.
        int count = 0;
        if (list != null) {
            count = list.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this does not check for a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Kept as a float, so each step of the loop below rounds the running sum to float
        // precision.
        float allMoney = 0;
        int allGoods = 0;

        // Drops trailing zeros and keeps at most two decimals: 12.50 shows as 12.5 and 12.0 as 12.
        DecimalFormat df = new DecimalFormat("0.##");

        ShopingBean shopingBean = list.get(position);
        final List<ShoppingCartBean> goods = shopingBean.goods;
        // A recycled row already carries its holder as its tag from the inflate branch, so no
        // lookups are repeated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_orderform_listitem_warehouse2, parent, false);

            holder = new ViewHolder();
            holder.warehouseName = (TextView) convertView
                    .findViewById(R.id.tv_warehouse_name);
            holder.warhouseImg = (ImageView) convertView.findViewById(R.id.iv_warehouse_icon);
            holder.status = (TextView) convertView
                    .findViewById(R.id.tv_warehouse_status);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
            holder.logisticsTextView = (TextView) convertView.findViewById(R.id.logisticsTextView);
            holder.logisticsText = (TextView) convertView.findViewById(R.id.logistics_text);

            holder.lvOderformls = (MyUseListview) convertView
                    .findViewById(R.id.lv_oderform_list);
            holder.totalNum = (TextView)convertView.findViewById(R.id.total_goods);
            holder.totalFee = (TextView)convertView.findViewById(R.id.total_fee);
            convertView.setTag(holder);
        }
        holder.warehouseName.setText(shopingBean.title);


        if (shopingBean.activity != null) {
            holder.status.setText(shopingBean.activity);
        } else {
            holder.status.setText("");
        }

        // Each price string is parsed with Double.valueOf, so a non-numeric price throws
        // NumberFormatException. For example, price 9.9 with quantity 2 adds 19.8 to allMoney and
        // 2 to allGoods.
        for (int j = 0; j < goods.size(); j++) {
            double price = Double.valueOf(goods.get(j).getG_price_shop());
            allMoney = (float) (allMoney + price * goods.get(j).getOg_number());
            allGoods += goods.get(j).getOg_number();
        }

        // -1 marks a group with no postage: the postage views are hidden and the total is the
        // goods sum alone.
        if(shopingBean.postage!=-1){
            holder.logisticsText.setVisibility(View.VISIBLE);
            holder.logisticsTextView.setVisibility(View.VISIBLE);
            holder.logisticsTextView.setText("+ ￥ "+shopingBean.postage + "0");
            // In the text, index 3 is the currency sign, 4 is the space and the number starts at
            // 5. So the span 3..length+5 colours the sign and the whole number, and ends exactly
            // at the string's end: total 25.5 gives span 3 to 9 in a 9-character string.
            setSpannableText("合计:￥ "+df.format(allMoney+shopingBean.postage),3,df.format(allMoney+shopingBean.postage).length()+5);
        }else{
            holder.logisticsText.setVisibility(View.GONE);
            holder.logisticsTextView.setVisibility(View.GONE);
            setSpannableText("合计:￥ "+df.format(allMoney),3,df.format(allMoney).length()+5);
        }
        ImageLoader.getInstance().displayImage(shopingBean.icon,holder.warhouseImg,BaseApplication.getInstance().getDisplayDefaultImageViewN());
        // Shows the goods sum without postage, while the total below includes it.
        holder.priceTextView.setText("￥ "+df.format(allMoney));

        // A fresh nested adapter is built on every bind, because a recycled row may have shown
        // another group's goods.
        adapter = new OderformAdapter2(shopingBean.goods, context);
        holder.lvOderformls.setAdapter(adapter);
        holder.totalNum.setText("共"+allGoods+"件");
        // msp was just rebuilt by the setSpannableText call in the branch above.
        holder.totalFee.setText(msp);
        return convertView;
    }

    /**
     * Replaces msp on each call. endInt is exclusive and both indexes must lie within the string,
     * or setSpan throws.
     */
    public void setSpannableText(String orignal,int startInt,int endInt){
        msp = new SpannableString(orignal); // 実例化SpannableString
        msp.setSpan(new ForegroundColorSpan(0xffff0000), startInt, endInt, Spannable.SPAN_INCLUSIVE_INCLUSIVE); //将startInt到endInt之间的内容设置为红色。
    }

    /**
     * Caches the row layout's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView warehouseName;
        ImageView warhouseImg;
        TextView status;
        MyUseListview lvOderformls;
        TextView priceTextView;
        TextView logisticsTextView;
        TextView logisticsText;
        TextView totalNum,totalFee;


    }
}
