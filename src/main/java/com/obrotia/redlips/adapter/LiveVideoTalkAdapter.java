/*
 * Binds live-stream chat remarks to list rows. Each row shows the sender name followed by the
 * remark in one text, with only the name tinted by the remark's type code. A row whose name or
 * remark is null keeps its space in the layout but is hidden. Types "0" and "-1" also show a heart
 * picked at random from seven drawables and loaded through the universal image loader. Rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.LiveRemarkBean;

import java.util.List;
import java.util.Random;

public class LiveVideoTalkAdapter extends MeAdapter<LiveRemarkBean> {

	public int firstVisibleItems;
	private ListView listView;
	/**
	 * Heart drawables for types "0" and "-1"; nextInt(imgs.length) picks an index from 0 to 6.
	 */
	private static int[] imgs=new int[]{R.drawable.heart1,R.drawable.heart2,R.drawable.heart3,R.drawable.heart4,R.drawable.heart5,R.drawable.heart6,R.drawable.heart7};

	public LiveVideoTalkAdapter(List<LiveRemarkBean> list, Context context,
			ListView listView) {
		super(list, context);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		int i = 0;
		if (null != list) {
			i = list.size();
		}
		return i;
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
	public View CreatView(int position, View convertView, ViewGroup parent) {
		LiveRemarkBean bean = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_livevideo_talklistitem, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.txt);
			holder.heartImage=(ImageView) convertView.findViewById(R.id.heartRemark);
			holder.background = (RelativeLayout) convertView
					.findViewById(R.id.background);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset visibility on every bind, because a recycled row may still have a hidden
		// background or a visible heart from the remark it showed before.
		holder.background.setVisibility(View.VISIBLE);
		holder.heartImage.setVisibility(View.GONE);
		// INVISIBLE rather than GONE, so the empty row keeps its height. The text is not updated
		// on this path.
		if (bean.name == null || bean.remark == null) {
			holder.background.setVisibility(View.INVISIBLE);
		} else {
			// The span runs from 0 to name.length(), so only the name part is colored. For
			// example, name "Ann" and remark "hi" give "Annhi", and "Ann" is tinted.
			SpannableString ss=new SpannableString(bean.name+bean.remark);
			// Using the literal's equals means a null type matches no branch, and the name stays
			// in the default color.
			if("1".equals(bean.type))
			{	
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, bean.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			}
			if("3".equals(bean.type))
			{
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, bean.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			}
			if("2".equals(bean.type)||"4".equals(bean.type))
			{
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, bean.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if("0".equals(bean.type))
			{
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, bean.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.heartImage.setVisibility(View.VISIBLE);
				// A new random pick is made on every bind, so the same remark can show a different
				// heart after it scrolls back into view.
				ImageLoader.getInstance().displayImage("drawable://" + imgs[new Random().nextInt(imgs.length)], holder.heartImage);
			}
			if("-1".equals(bean.type))
			{
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, bean.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.heartImage.setVisibility(View.VISIBLE);
				holder.heartImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + imgs[new Random().nextInt(imgs.length)], holder.heartImage);
			}
			holder.textView.setText(ss);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView textView;
		public ImageView heartImage;
		public RelativeLayout background;

	}
}
