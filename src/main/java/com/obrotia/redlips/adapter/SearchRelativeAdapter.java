/*
 * Lists related search suggestions. Each row shows the suggestion text and, depending on its type,
 * a category label and arrow. Type 0 hides both, while types 1, 2 and 3 label the row as video,
 * user and channel.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.bean.search.RelativeWordsBeans1;

import java.util.List;

// 相关搜索的adapter
public class SearchRelativeAdapter extends BaseAdapter {
	private List<RelativeWordsBeans1> list;
	private Context context;

	public SearchRelativeAdapter(Context context, List<RelativeWordsBeans1> list) {
		this.context = context;
		this.list = list;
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
		// A new row is inflated on every call and convertView is ignored, so the child lookups
		// repeat for each row. With a null parent, the layout root's layout params are not
		// applied.
		View view = LayoutInflater.from(context).inflate(R.layout.item_searchrelative_adapter, null);
		TextView tv_classify=(TextView)view.findViewById(R.id.classify);
		TextView tv_content=(TextView)view.findViewById(R.id.searchcontent);
		ImageView iv_rightpointer=(ImageView)view.findViewById(R.id.rightpointer);
		// Types outside 0 to 3 keep the label and arrow as the layout defines them.
		if(list.get(position).type==0){
			tv_classify.setVisibility(View.GONE);
			iv_rightpointer.setVisibility(View.GONE);
		}
		if(list.get(position).type==1){
			tv_classify.setText("视频");
		}
		if(list.get(position).type==2){
			tv_classify.setText("用户");
		}
		if(list.get(position).type==3){
			tv_classify.setText("频道");
		}
		// content must be non-null for toString().
		tv_content.setText(list.get(position).content.toString());
		return view;
	}

}
