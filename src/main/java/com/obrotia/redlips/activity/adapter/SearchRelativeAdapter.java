/*
 * Binds a list of related search words to rows, each showing an optional category label, an arrow
 * and the word itself with the first case-insensitive match of the current keyword tinted red. The
 * adapter keeps the list and keyword given at construction. setTagsName swaps the keyword and
 * returns the same adapter so calls can be chained. getView inflates a row only when no recycled
 * view is passed, caches its three child views in a ViewHolder stored as the view's tag, and on
 * every call resets the arrow and sets the text.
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
import com.obrotia.redlips.data.bean.search.RelativeWordsBeans1;

import java.util.List;

/*
 * 类型Adapter
 */
public class SearchRelativeAdapter extends BaseAdapter
{
    private Context context;  
    private List<RelativeWordsBeans1> dataList;
    /**
     * Keyword matched against each row's content; getView calls toLowerCase on it, so it must be
     * non-null by the time rows are bound.
     */
    private String tagsName;  //当前关键字
	
    public SearchRelativeAdapter(Context context,List<RelativeWordsBeans1> dataList,String tagsName)
    {  
    	this.context = context;  
    	this.dataList = dataList;  
    	this.tagsName = tagsName;
    }
    /**
     * Only stores the keyword; rows already on screen keep their old highlight until they are
     * bound again.
     */
    public SearchRelativeAdapter setTagsName(String tagsName)
    {
      	this.tagsName = tagsName;
    	return this;
    }
	@Override
	public int getCount() 
	{
		// A null list counts as zero rows, so the list shows nothing rather than throwing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    { 
		ViewHolder viewHolder;		
		// A null convertView means there is no row to reuse; the holder is built once per inflated
		// view and read back from the tag afterwards, so findViewById runs once per view rather
		// than once per bind.
		if (convertView == null) 
		{  
			viewHolder = new ViewHolder();  
			convertView = LayoutInflater.from(context).inflate(R.layout.item_searchrelative_adapter, null);  
			viewHolder.classify = (TextView)convertView.findViewById(R.id.classify);  
			viewHolder.content = (TextView)convertView.findViewById(R.id.searchcontent);    
			viewHolder.right = (ImageView)convertView.findViewById(R.id.rightpointer); 
			
			convertView.setTag(viewHolder);  
		} 
		
		else 
		{  
			viewHolder = (ViewHolder) convertView.getTag();  
		}  
	
       
        // The arrow is shown first; type 0 hides both the label and the arrow. Types 1 to 4
        // set the label and make it visible.
        viewHolder.right.setVisibility(View.VISIBLE);
        if(dataList.get(position).type == 0)
        {
        	viewHolder.classify.setVisibility(View.GONE);
        	viewHolder.right.setVisibility(View.GONE);
        }
        if(dataList.get(position).type == 1)
        {
        	viewHolder.classify.setText("视频");
        	viewHolder.classify.setVisibility(View.VISIBLE);
        }
        if(dataList.get(position).type == 2)
        {
        	viewHolder.classify.setText("用户");
        	viewHolder.classify.setVisibility(View.VISIBLE);
        }
        if(dataList.get(position).type == 3)
        {
        	viewHolder.classify.setText("频道");
        	viewHolder.classify.setVisibility(View.VISIBLE);
        }
        if(dataList.get(position).type == 4)
        {
        	viewHolder.classify.setText("商品");
        	viewHolder.classify.setVisibility(View.VISIBLE);
        }
        
        // The span is built on the original content, so its case is kept even though matching is
        // done on lowercase copies.
        SpannableString sp = new SpannableString(dataList.get(position).content);
        // 高亮显示关键字
        if(dataList.get(position).content.toLowerCase().contains(tagsName.toLowerCase()))
        {
        	// Only the first match is tinted: content "Red Lipstick" with keyword "lip" gives
        	// indexOf 4 and end 4 + 3 = 7, colouring "Lip". An empty keyword matches at 0 and
        	// yields a zero-length span.
        	sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)),
        			dataList.get(position).content.toLowerCase().indexOf(tagsName.toLowerCase()), tagsName.length() + dataList.get(position).content.toLowerCase().indexOf(tagsName.toLowerCase()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        viewHolder.content.setText(sp);
		return convertView;
    }
	static final class ViewHolder 
	{  
		public TextView classify;  
        public TextView content;   
        public ImageView right;
	} 
}
