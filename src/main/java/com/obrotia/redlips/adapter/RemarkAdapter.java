/*
 * Binds a comment list under a fixed header view. Row 0 is always the supplied header, and each
 * later row shows comment position-1, so getCount, getItemId and CreatView all apply the same
 * one-row offset. A comment row shows the poster's avatar, nick, date and parsed content. Tapping
 * the avatar opens either the current user's home in MainActivity or the poster's profile,
 * depending on whether the poster matches the user read when the adapter was built.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.overwrite.CircleImageView;
import com.obrotia.redlips.overwrite.TextViewFixTouchConsume;
import com.obrotia.redlips.utils.ExpressionUtil;

import java.util.List;

public class RemarkAdapter extends MeAdapter<CommentBean> {

	/**
	 * Returned as-is for row 0; convertView is never applied to it.
	 */
	private View headerView;

	/**
	 * Read once in the field initializer, so a login change after construction is not seen by this
	 * adapter.
	 */
	private User mUser = BaseApplication.getInstance().getmUser();

	public RemarkAdapter(List<CommentBean> list, Context context, View view) {
		super(list, context);
		this.headerView = view;

	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty comment list still yields a count of 1.
		return list.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		// Mirrors the header offset: row 0 gets id -1, and row 1 gets id 0, which is the first
		// comment.
		return position - 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The header gets type 0 and comments type 1. With getViewTypeCount returning 2, the list
		// recycles comment rows only into comment positions, so the getTag cast in CreatView
		// always receives a ViewHolder.
		if (position == 0){
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return headerView;
		}

		// 第0项是头部，评论从第1项开始
		position--;

		// Final copy for the click listener; it holds the already shifted index, so row 3 maps to
		// comment 2.
		final int mPosition = position;

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_remark_channel_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView_remark_channel_icon = (CircleImageView) convertView.findViewById(R.id.imageView_remark_channel_icon);
			viewHolder.textView_remark_channel_content = (TextView) convertView.findViewById(R.id.textView_remark_channel_content);
			viewHolder.textView_remark_channel_nick = (TextView) convertView.findViewById(R.id.textView_remark_channel_nick);
			viewHolder.textView_remark_channel_date = (TextView) convertView.findViewById(R.id.textView_remark_channel_date);
			viewHolder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(mPosition).getUser_icon(), viewHolder.imageView_remark_channel_icon, options);
		// Reset to hidden first because the view may be recycled from a row that showed the badge;
		// it is shown again only when the poster id equals "99", compared ignoring case.
		viewHolder.vlogo.setVisibility(View.INVISIBLE);
		if (list.get(mPosition).getUser_id().equalsIgnoreCase("99")) {
			viewHolder.vlogo.setVisibility(View.VISIBLE);
		}

		// The pattern matches an @ followed by the shortest run up to the next space, e.g. "@amy "
		// in "hi @amy ok"; ExpressionUtil builds the spannable content from it.
		SpannableString expressionString2 = ExpressionUtil.getExpressionString2(context, list.get(mPosition).getContent(), "\\@.*?\\ ");

		viewHolder.textView_remark_channel_content.setText(expressionString2);
		viewHolder.textView_remark_channel_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());// 可以响应ClickableSpan的点击事件。
		viewHolder.textView_remark_channel_nick.setText(list.get(mPosition).getUser_name());

		viewHolder.textView_remark_channel_date.setVisibility(View.VISIBLE);
		viewHolder.textView_remark_channel_date.setText(list.get(mPosition).getDate_str());
		// The listener is replaced on every bind so a recycled avatar points at the current
		// comment; the list is read again at click time.
		viewHolder.imageView_remark_channel_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The user's own comments route to gotoMyHome; a null mUser always goes to the
				// profile screen.
				if (mUser != null && list.get(mPosition).getUser_id().equals(mUser.getUid())) {
					gotoMyHome();
				} else {
					Intent intent = new Intent(context, PersonalOhtersActivity.class);
					intent.putExtra("user_id", list.get(mPosition).getUser_id());
					// NEW_TASK lets startActivity work when context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	/**
	 * Opens MainActivity with extra index 4; CLEAR_TOP with SINGLE_TOP clears activities above an
	 * existing MainActivity and hands it this intent instead of creating a new one.
	 */
	private void gotoMyHome() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("index", 4);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
		CircleImageView imageView_remark_channel_icon;
		TextView textView_remark_channel_content;
		TextView textView_remark_channel_nick;
		TextView textView_remark_channel_date;
		ImageView vlogo;
	}

}
