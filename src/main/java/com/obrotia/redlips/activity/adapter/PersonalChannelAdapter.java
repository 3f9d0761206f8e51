/*
 * Renders a channel list as a header row followed by one row per LoginbookChannelBean, or by a
 * single empty-state row when the list is empty. getCount and getItemViewType map each list
 * position to a header, empty, content or share view type, with data rows offset by one for the
 * header. CreatView either inflates the layout for that type or reuses a recycled one, keeping a
 * per-type view holder in the view's tag, and then binds it. The header shows a filter label and a
 * checkbox image driven by isPersonalFragment and isOnlyMeChannel. Content and share rows open the
 * item's getDirect target through JumpUtil when tapped.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.channelbean.bookchannelbean.LoginbookChannelBean;
import com.obrotia.redlips.utils.JumpUtil;

import java.util.List;

public class PersonalChannelAdapter extends MeAdapter<LoginbookChannelBean> {
	/**
	 * The type constants run from 0 to 3, and ListView requires getItemViewType to return values
	 * below getViewTypeCount, so this must stay at 4.
	 */
	private final int VIEW_TYPE = 4;
	private final int TYPE_HEADER = 0;
	private final int TYPE_CONTENT = 2;
	private final int TYPE_EMPTY_VIEW = 1;

	private final int TYPE_SHARE = 3 ;

	public boolean isOnlyMeChannel;

	/**
	 * isOnly sets the initial state of the header's filter checkbox; with this constructor
	 * isPersonalFragment keeps its default of true.
	 */
	public PersonalChannelAdapter(List<LoginbookChannelBean> list, Context context, boolean isOnly) {
		super(list, context);
		this.isOnlyMeChannel = isOnly;
	}

	/** false on another user's page (PersonalOhtersActivity): the header then offers TA's channels. */
	public boolean isPersonalFragment = true;

	public PersonalChannelAdapter(List<LoginbookChannelBean> list, Context context, boolean isOnly, boolean isPersonalFragment) {
		this(list, context, isOnly);
		this.isPersonalFragment = isPersonalFragment;
	}

	@Override
	public int getCount() {
		// An empty list still yields two rows, the header and the empty-state row, so the empty
		// view appears below the header.
		if (list.size() == 0) {
			return 2;
		}
		// One extra row is added for the header at position 0, so 3 items give a count of 4.
		return list.size()+1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		}
		if (list.size() == 0) {
			return TYPE_EMPTY_VIEW;
		}else {
			// A data row sits one position after its list index; a bean of type 1 becomes a
			// content row and any other type a share row, e.g. types [1,2,1] give content, share,
			// content at positions 1 to 3.
			if (list.get(position-1).getType() == 1) {
				return TYPE_CONTENT;
			}else {
				return TYPE_SHARE;
			}
		}
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ContentViewHolder contentViewHolder = null;
		EmptyViewHolder emptyViewHolder = null;
		HeaderViewHolder headerViewHolder = null;
		ShareHolder shareHolder = null;
		Logger.d("wepp",type+"");

		// Each type inflates its own layout and holder; the holder is stored in the view's tag so
		// a recycled view of the same type skips the findViewById lookups.
		if (convertView == null) {
			switch (type) {
				case TYPE_EMPTY_VIEW:
					emptyViewHolder = new EmptyViewHolder();
					convertView = inflater.inflate(R.layout.adapter_personal_blank_item, parent, false);
					emptyViewHolder.textView_personal_blank= (TextView) convertView
							.findViewById(R.id.textView_personal_blank);
					emptyViewHolder.textView_personal_blank2= (TextView) convertView
							.findViewById(R.id.textView_personal_blank2);
					emptyViewHolder.empty_img = ((ImageView) convertView.findViewById(R.id.empty_img));
					convertView.setTag(emptyViewHolder);
					break;
				case TYPE_CONTENT:
					convertView = inflater.inflate(R.layout.adapter_personal_channel_item, parent, false);
					contentViewHolder = new ContentViewHolder();
					contentViewHolder.textView_book_login_title = (TextView) convertView
							.findViewById(R.id.textView_book_login_title);
					contentViewHolder.count = (TextView) convertView.findViewById(R.id.textView_book_login_num);
					contentViewHolder.icon = (ImageView) convertView.findViewById(R.id.imgView_or);
					// The icon is set only at inflation, and it is the only thing that
					// distinguishes content rows from share rows, which share one layout; a
					// recycled row keeps the icon of its type.
					contentViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.video_channel));
					convertView.setTag(contentViewHolder);
					break;
				case TYPE_SHARE:
					convertView = inflater.inflate(R.layout.adapter_personal_channel_item, parent, false);
					shareHolder = new ShareHolder();
					shareHolder.textView_book_login_title = (TextView) convertView
							.findViewById(R.id.textView_book_login_title);
					shareHolder.count = (TextView) convertView.findViewById(R.id.textView_book_login_num);
					shareHolder.icon = (ImageView) convertView.findViewById(R.id.imgView_or);
					shareHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.share_channel));
					convertView.setTag(shareHolder);
					break;
				case TYPE_HEADER:
					headerViewHolder = new HeaderViewHolder();
					convertView = inflater.inflate(R.layout.adapter_personal_channel_mychannel, parent, false);
					headerViewHolder.checkBox_personal_my = (TextView) convertView
							.findViewById(R.id.checkBox_personal_my);
					headerViewHolder.imageView_personal_box = (ImageView) convertView
							.findViewById(R.id.imageView_personal_box);
					convertView.setTag(headerViewHolder);
					break;
			}
		} else {
			// These casts rely on ListView handing back only views recycled from the same view
			// type, which the getViewTypeCount and getItemViewType pair guarantees.
			switch (type) {
				case TYPE_CONTENT:
					contentViewHolder = (ContentViewHolder) convertView.getTag();
					break;
				case TYPE_HEADER:
					headerViewHolder = (HeaderViewHolder) convertView.getTag();
					break;
				case TYPE_SHARE:
					shareHolder = (ShareHolder) convertView.getTag();
					break;
				case TYPE_EMPTY_VIEW:
					emptyViewHolder = (EmptyViewHolder) convertView.getTag();
					break;
			}
		}
		switch (type) {
		 case TYPE_HEADER:
			// The label switches between one's own and another user's channels according to
			// isPersonalFragment, and both label and image are recomputed on every bind, so
			// changing isOnlyMeChannel shows only once the header is rebound.
			headerViewHolder.checkBox_personal_my.setText(isPersonalFragment ? "只看我创建的" : "只看TA创建的");
			 // 如果isOnlyMeChannel为true，说明只看我的频道被勾选，否则未被勾选
			 headerViewHolder.imageView_personal_box.setBackgroundDrawable(context.getResources().getDrawable(isOnlyMeChannel ? R.drawable.mine_filter_on2x : R.drawable.mine_filter_off2x));
			break;
			// The empty row shows its layout's own text and image; nothing from the list is bound.
			case TYPE_EMPTY_VIEW:
				break;
			case TYPE_CONTENT:
				contentViewHolder.count.setText(list.get(position-1).getC_cnts() + "人");
				contentViewHolder.textView_book_login_title.setText(list.get(position-1).getTags_name());
				// A fresh listener is set on every bind so a recycled row opens the item now at
				// its position; getDirect is read at click time and passed to
				// JumpUtil.JumpPlatfrom.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						String uuuu = list.get(position - 1).getDirect();
						JumpUtil.JumpPlatfrom(context, uuuu);
					}
				});
				break;
			case TYPE_SHARE:
				// The binding is the same as for content rows; only the icon chosen at inflation
				// differs.
				shareHolder.count.setText(list.get(position-1).getC_cnts() + "人");
				shareHolder.textView_book_login_title.setText(list.get(position-1).getTags_name());
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						String uuuu = list.get(position - 1).getDirect();
						JumpUtil.JumpPlatfrom(context, uuuu);
					}
				});
				break;
		}
		return convertView;
	}

	public static class HeaderViewHolder {
		TextView checkBox_personal_my;
		ImageView imageView_personal_box;
	}

	public static class ContentViewHolder {
		TextView count;
		TextView textView_book_login_title;
		ImageView icon;
	}

	public static class ShareHolder {
		TextView count;
		TextView textView_book_login_title;
		ImageView icon;
	}

	public static class EmptyViewHolder {
		TextView textView_personal_blank;
		ImageView empty_img;
		TextView textView_personal_blank2;
	}

}
