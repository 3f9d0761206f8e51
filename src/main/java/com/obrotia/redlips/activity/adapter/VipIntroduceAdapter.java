/*
 * Shows VIP benefit entries, each row a circular icon loaded by Universal Image Loader with the
 * application's shared display options, plus a title.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.data.bean.homebean.HomeNormalMemberBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.List;

public class VipIntroduceAdapter extends BaseAdapter {

	private Context context;
	private List<HomeNormalMemberBean.VipReturn> listVipReturn;
	private int mWidth;
	private DisplayImageOptions options;

	public VipIntroduceAdapter(Context context, List<HomeNormalMemberBean.VipReturn> listVipReturn) {
		this.context = context;
		this.listVipReturn = listVipReturn;
		int screenWidth = Util.getScreenWidth(context);
		options = BaseApplication.getInstance().getDisplayImageOptions();
		// A third of the screen width after subtracting 2dp, using integer division: e.g. a 1080px
		// screen with dip2px(2) = 6 gives (1080 - 6) / 3 = 358.
		mWidth = (screenWidth - DisplayUtil.getInstance(context).dip2px(2)) / 3;

	}

	@Override
	public int getCount() {
		return listVipReturn == null ? 0 : listVipReturn.size();
	}

	@Override
	public Object getItem(int position) {
		return listVipReturn.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params declared on the root of
			// vip_introduce are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_introduce, null, false);
			holder.buy_earn_iv = (CircleImageView) convertView.findViewById(R.id.buy_earn_iv);
			holder.buy_earn_title = (TextView) convertView.findViewById(R.id.buy_earn_title);
			holder.buy_earn_in = (TextView) convertView.findViewById(R.id.buy_earn_in);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder stored in the tag and only rebind the icon and title
			// below.
			holder = (ViewHolder) convertView.getTag();
		}
		HomeNormalMemberBean.VipReturn vr = listVipReturn.get(position);
		// The icon URL is loaded asynchronously into the circular image with the options taken in
		// the constructor.
		ImageLoader.getInstance().displayImage(vr.icon, holder.buy_earn_iv, options);
		holder.buy_earn_title.setText(vr.title);
		return convertView;
	}

	public static class ViewHolder {
		CircleImageView buy_earn_iv;
		TextView buy_earn_title;
		TextView buy_earn_in;
	}
}
