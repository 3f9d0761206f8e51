/*
 * Lists goods, showing each name with its first case-insensitive match of tagsName coloured red,
 * and reuses rows through a ViewHolder kept in each view's tag. Items flagged isCommend hide their
 * classify label and right arrow. setTagsName replaces the highlighted text and returns the
 * adapter so calls can be chained.
 */
package com.obrotia.redlips.activity.adapter;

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

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.sharebuy.GoodsBeans;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter{
	private String tagsName;
	private Context context;
	private List<GoodsBeans.GoodsEntity> list;


	public SearchGoodsAdapter(Context context, List<GoodsBeans.GoodsEntity> list, String tagsName) {
		this.context=context;
		this.list=list;
		this.tagsName=tagsName;
	}

	public SearchGoodsAdapter setTagsName(String tagsName)
	{
		this.tagsName=tagsName;
		return  this;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_searchrelative_adapter,null);
			holder = new ViewHolder();
			holder.classify = (TextView) convertView.findViewById(R.id.classify);
			holder.content = (TextView) convertView.findViewById(R.id.searchcontent);
			holder.right=(ImageView) convertView.findViewById(R.id.rightpointer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Both visibilities are set either way, because a recycled row may carry the other state.
		if(list.get(position).isCommend){
			holder.classify.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
		}else{
			holder.classify.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.VISIBLE);
		}

		SpannableString builder =new SpannableString(list.get(position).getG_name());
		// The match is found on lowercased copies, and the span indices come from the lowercased
		// name. For example, name "Red Lipstick" with tagsName "lip" gives start 4 and end 7, so
		// "Lip" turns red. tagsName must not be null.
		if(list.get(position).getG_name().toLowerCase().contains(tagsName.toLowerCase())){
			int start = list.get(position).getG_name().toLowerCase().indexOf(tagsName.toLowerCase());
			int end = start + tagsName.length();
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)),start,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		// TextView连接都支持SpannableString
		holder.content.setText(builder);
		return convertView;
	}

	final  class ViewHolder {
		public TextView classify;
		public TextView content;
		public ImageView right;
	}
}
