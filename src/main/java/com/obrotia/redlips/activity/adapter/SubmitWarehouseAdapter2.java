/*
 * Lists the warehouse packages of an order being submitted: each row shows one ShopingBean's
 * title, status, postage, tax, activity discount, coupon, payable amount, totals and a nested list
 * of its goods driven by OderformAdapter2. State set from outside changes what every row shows:
 * setAccountBean switches postage, tax and the total to the recalculated AccountBean values,
 * setCouponsBean shows a coupon on rows whose type matches the coupon's repository type, and
 * setGroupBuy shows the free shipping label and prefers bean.total for the total. The setters take
 * effect only on the next getView, so the owner has to refresh the list after calling them.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.AccountBean;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.data.bean.goods.ShopingBean;
import com.obrotia.redlips.data.bean.shoppingcartbean.ShoppingCartBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.MyUseListview;

import java.text.DecimalFormat;
import java.util.List;

public class SubmitWarehouseAdapter2 extends BaseAdapter {
	private Context context;
	private List<ShopingBean> list;
	/**
	 * Shared holder reference, reassigned at the start of each getView before any use.
	 */
	private ViewHolder holder;
	OderformAdapter2 adapter;
	private CouponsBean couponsBean;
	private boolean isGroupBuy, isFreeTicker;// 拼团

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public SubmitWarehouseAdapter2 setGroupBuy(boolean isGroupBuy) {
		this.isGroupBuy = isGroupBuy;
		return this;
	}

	public void setFreeTicker(boolean isFreeTicker) {
		this.isFreeTicker = isFreeTicker;
	}

	public SubmitWarehouseAdapter2(Context context, List<ShopingBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Two-decimal formatter, e.g. 8 shows as 8.00.
		DecimalFormat df = new DecimalFormat("0.00");
		ShopingBean bean = list.get(position);
		List<ShoppingCartBean> listGoods = bean.goods;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_orderform_listitem_warehouse2, parent, false);
			holder = new ViewHolder();
			holder.warehouseName = (TextView) convertView.findViewById(R.id.tv_warehouse_name);
			holder.warhouseImg = (ImageView) convertView.findViewById(R.id.iv_warehouse_icon);
			holder.status = (TextView) convertView.findViewById(R.id.tv_warehouse_status);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);//单个商店商品总价
			holder.logisticsTextView = (TextView) convertView.findViewById(R.id.logisticsTextView);//运费
			holder.logisticsText = (TextView) convertView.findViewById(R.id.logistics_text);//运费入账:
			holder.tvFreeShipping = (TextView) convertView.findViewById(R.id.tvFreeShipping);
			holder.lvOderformls = (MyUseListview) convertView.findViewById(R.id.lv_oderform_list);
			holder.totalNum = (TextView) convertView.findViewById(R.id.total_goods);//共商品件数
			holder.totalFee = (TextView) convertView.findViewById(R.id.total_fee);//共修改总价（总商品价格）
			holder.containerTax = (LinearLayout) convertView.findViewById(R.id.container_tax);
			holder.tariff = (TextView) convertView.findViewById(R.id.taxprice);//税额
			holder.activity = (TextView) convertView.findViewById(R.id.tv_warehouse_activity);//活动详情
			holder.discountPriceLayout = (RelativeLayout) convertView.findViewById(R.id.layout_price_discount);//活动优惠
			holder.discountPrice = (TextView) convertView.findViewById(R.id.discount_price);//活动优惠cost
			holder.couponLayout =  convertView.findViewById(R.id.layout_coupon);//优惠券
			holder.couponPrice = (TextView) convertView.findViewById(R.id.coupon_price);//优惠券价格
			//添加了税额,活动优惠,优惠券要同时存在;
			holder.realpay = (TextView) convertView.findViewById(R.id.real_pay);
			holder.realPaylayout = convertView.findViewById(R.id.layout_realpay);
			holder.real_pay_tip = (TextView) convertView.findViewById(R.id.real_pay_tip);
			// Keeps the layout's original tip text so a recycled row that earlier showed a
			// description can restore it.
			holder.realPayTipDefault = holder.real_pay_tip.getText();
			convertView.setTag(holder);
		}
		//1.显示仓库title
		holder.warehouseName.setText(bean.title);
		//2.显示仓库状态
		holder.status.setVisibility(View.GONE);
		// The status line shows the activity text, and a non-null des then replaces it in
		// parentheses, e.g. des "abc" gives "(abc)".
		if (bean.activity != null) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText(bean.activity);
		}

		holder.activity.setVisibility(View.GONE);
		if (bean.des != null) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("(" + bean.des + ")");
		}

		holder.containerTax.setVisibility(View.GONE);//默认隐藏订单的税额价格
		int goods_num = 0;
		// Item count is the sum of og_number over the goods, e.g. quantities 2 and 3 give 共5件商品.
		for (int i = 0; i < listGoods.size(); i++) {
			goods_num = goods_num + listGoods.get(i).getOg_number();
		}
		//4.显示税额(如果是购买变更了，就去获取新的税额)
		if (bean.tariff != null && Double.valueOf(bean.tariff) > 0) {
			holder.containerTax.setVisibility(View.VISIBLE);
			holder.tariff.setText("¥ " + df.format(Double.valueOf(bean.tariff)));
		} else {
			holder.containerTax.setVisibility(View.GONE);
		}

		if (isGroupBuy) {
			holder.tvFreeShipping.setVisibility(View.VISIBLE);
		} else {
			holder.tvFreeShipping.setVisibility(View.GONE);
		}

		holder.logisticsTextView.setText("¥ " + df.format(bean.postage));
		// With a recalculated account, its postage and tariff replace the ones from the bean.
		if (accountBean != null) {//购买变更
			holder.logisticsTextView.setText("¥ " + df.format(accountBean.postage));
			if (accountBean.tariff != null && Double.valueOf(accountBean.tariff) > 0) {
				holder.containerTax.setVisibility(View.VISIBLE);
				holder.tariff.setText("¥ " + df.format(Double.valueOf(accountBean.tariff)));
			} else {
				holder.containerTax.setVisibility(View.GONE);
			}
		}

		//5.显示活动优惠
		boolean canShowPackagePrice = false;//是否显则最终价格
		// The payable line appears only when an activity discount above zero or a matching coupon
		// is shown.
		if (!StringUtil.isStringEmpty(bean.activity_discount) && Double.valueOf(bean.activity_discount) > 0) {
			holder.discountPriceLayout.setVisibility(View.VISIBLE);
			holder.discountPrice.setText("-¥ " + df.format(Double.parseDouble(bean.activity_discount)));
			canShowPackagePrice = true;
		} else {
			holder.discountPriceLayout.setVisibility(View.GONE);
		}
		//6.显示优惠券价格
		if (couponsBean != null && bean.couponCode != null && bean.type == couponsBean.repository_type) {
			holder.couponLayout.setVisibility(View.VISIBLE);
			holder.couponPrice.setText("-¥ " + df.format(Double.parseDouble(couponsBean.c_price)));
			canShowPackagePrice = true;
		} else {
			holder.couponLayout.setVisibility(View.GONE);
		}
		//7.显示真实支付价格
		if (canShowPackagePrice) {
			holder.realPaylayout.setVisibility(View.VISIBLE);
			// The payable amount is price_for_postage; the tip shows des in parentheses, or the
			// saved default text when des is null.
			holder.realpay.setText("¥ " + df.format(bean.price_for_postage));
			//对应与的文字也要变
			if (bean.des != null) {
				holder.real_pay_tip.setText("(" + bean.des + ")");
			} else {
				holder.real_pay_tip.setText(holder.realPayTipDefault);
			}
		} else {
			//用peice
			holder.realPaylayout.setVisibility(View.GONE);
		}
		//8.显示总商品价格
		if (accountBean != null) {
			//总价变更
			setSpannableText("合计:¥ " + df.format(bean.package_total), 3, df.format(bean.package_total).length() + 5);
		} else {
			// setSpannableText colors from index 3 to the end: "合计:¥ " is five characters, so for
			// 12.5 the text "合计:¥ 12.50" has length 10 and the span 3..10 covers "¥ 12.50".
			setSpannableText("合计:¥ " + df.format(bean.package_price), 3, df.format(bean.package_price).length() + 5);
		}

		if (isGroupBuy) {
			// In group buy the total comes from bean.total; if parsing fails the exception is
			// swallowed and the total set above stays.
			try {
				if (!TextUtils.isEmpty(bean.total)) {
					String totalMoney = df.format(Double.valueOf(bean.total));
					setSpannableText("合计:¥ " + totalMoney, 3, totalMoney.length() + 5);
				}
			}catch (Exception e ){

			}

		}

		ImageLoader.getInstance().displayImage(bean.superscript, holder.warhouseImg, BaseApplication.getInstance().getDisplayDefaultImageViewN());//显示仓库标签
		holder.priceTextView.setText("¥ " + df.format(Double.valueOf(bean.total)));
		// A new goods adapter is built on each bind so the nested list matches this row's bean.
		adapter = new OderformAdapter2(bean.goods, context);
		holder.lvOderformls.setAdapter(adapter);
		holder.totalNum.setText("共" + goods_num + "件商品");//商品数量
		// msp was set by the setSpannableText call earlier in this same getView, which is why
		// those calls must come first.
		holder.totalFee.setText(msp);//商品总价变更
		return convertView;
	}

	class ViewHolder {
		TextView warehouseName;  //店铺名称
		ImageView warhouseImg; //店铺图标
		TextView status; //店铺状态

		public TextView tvFreeShipping;
		TextView priceTextView; //所有价格文字设置
		TextView logisticsTextView; //运费
		TextView logisticsText; //运费文字

		MyUseListview lvOderformls; //商品listview

		TextView totalNum; //商品件数
		TextView totalFee;  //商品总价

		LinearLayout containerTax;//税额添加
		TextView tariff;//税额价格
		TextView activity;//本单详情

		RelativeLayout discountPriceLayout;//活动优惠
		TextView discountPrice;//活动优惠金额
		View couponLayout;//优惠券
		TextView couponPrice;//优惠券价格
		TextView realpay;//实际支付
		View realPaylayout;
		TextView real_pay_tip; //红利支付提示语
		CharSequence realPayTipDefault;
	}


	/**
	 * Last spannable built by setSpannableText, shared between calls and read by getView for the
	 * total text.
	 */
	private SpannableString msp;

	public void setCouponsBean(CouponsBean couponsBean) {
		this.couponsBean = couponsBean;
	}

	/**
	 * 传递SpannableString 参数设置
	 *
	 * @param content
	 * @param start
	 * @param end
	 */
	public void setSpannableText(String content, int start, int end) {
		// Colors characters from start up to end in xhc_red; SPAN_INCLUSIVE_INCLUSIVE also colors
		// text later inserted at either edge.
		msp = new SpannableString(content);
		msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Non-null means a recalculated account is in use, switching postage, tariff and the total to
	 * its values.
	 */
	private AccountBean accountBean;

	public void setAccountBean(AccountBean accountBean) {
		this.accountBean = accountBean;
	}
}
