/*
 * Binds a plain comment list with no header, one row per comment. Each row shows the avatar, nick
 * and parsed content, plus the post time only when the comment is less than a day old. Tapping the
 * avatar opens MainActivity for the user's own comments and PersonalCenterActivity for anyone
 * else's. The current user is read once when the adapter is built.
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
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.TextViewFixTouchConsume;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class RemarkAdapter2 extends MeAdapter<CommentBean> {

	/**
	 * Read once in the field initializer, so a later login or logout is not reflected in the
	 * avatar click routing.
	 */
	private User mUser = BaseApplication.getInstance().getmUser();

	public RemarkAdapter2(List<CommentBean> list, Context context) {
		super(list, context);
	}

	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public long getItemId(int position) {
		// Identity mapping, since there is no header offset here.
		return position;
	}


	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {

		// Final copy captured by the avatar listener, which reads the list again when tapped.
		final int mPosition = position;

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_remark_channel_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.imageView_remark_channel_icon = (CircleImageView) convertView
					.findViewById(R.id.imageView_remark_channel_icon);
			viewHolder.textView_remark_channel_content = (TextView) convertView
					.findViewById(R.id.textView_remark_channel_content);
			viewHolder.textView_remark_channel_nick = (TextView) convertView
					.findViewById(R.id.textView_remark_channel_nick);
			viewHolder.textView_remark_channel_date = (TextView) convertView
					.findViewById(R.id.textView_remark_channel_date);
			viewHolder.vlogo = (ImageView) convertView
					.findViewById(R.id.vlogo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(mPosition).getUser_icon(),
				viewHolder.imageView_remark_channel_icon, options);
		// Hidden first so a recycled row does not keep a badge; it is shown only for poster id
		// "99", compared ignoring case.
		viewHolder.vlogo.setVisibility(View.INVISIBLE);
		if(list.get(mPosition).getUser_id().equalsIgnoreCase("99")){
			viewHolder.vlogo.setVisibility(View.VISIBLE);
		}

		// The pattern matches an @ up to and including the next space, e.g. "@amy " in "hi @amy
		// ok".
		SpannableString expressionString2 = ExpressionUtil.getExpressionString2(context,
				list.get(mPosition).getContent(), "\\@.*?\\ ");

		viewHolder.textView_remark_channel_content.setText(expressionString2);
		viewHolder.textView_remark_channel_content
				.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());// 可以响应ClickableSpan的点击事件。
		viewHolder.textView_remark_channel_nick.setText(list.get(mPosition).getUser_name());

		// Both values are in seconds: millis/1000 is compared with date_add. Long.valueOf throws
		// NumberFormatException if date_add is not a decimal number.
		long curSecond = System.currentTimeMillis() / 1000;
		long time = Long.valueOf(list.get(mPosition).getDate_add());
		// 24*60*60 = 86400 seconds. With curSecond 200000, a date_add of 150000 gives 50000, so
		// the date shows; a date_add of 100000 gives 100000, so it hides. A date_add later than
		// now gives a negative difference and shows.
		if ((curSecond - time) < 24 * 60 * 60) {
			viewHolder.textView_remark_channel_date.setVisibility(View.VISIBLE);
			viewHolder.textView_remark_channel_date.setText(StringUtil.getDateString(time));
		} else {
			// INVISIBLE rather than GONE keeps the date's space in the row layout.
			viewHolder.textView_remark_channel_date.setVisibility(View.INVISIBLE);
		}

		// Replaced on every bind so a recycled avatar acts on this row's comment.
		viewHolder.imageView_remark_channel_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// A null mUser always leads to the profile screen.
				if (mUser != null && list.get(mPosition).getUser_id().equals(mUser.getUid())) {
					gotoMyHome();
				} else {
					Intent intent = new Intent(context, PersonalCenterActivity.class);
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
     * Passes extra index 4; SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and removes
     * anything above it.
     */
    private void gotoMyHome() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
	
	/**
	 * Holds the row's child views so lookups happen only on first inflation.
	 */
	public static class ViewHolder {
		CircleImageView imageView_remark_channel_icon;
		TextView textView_remark_channel_content;
		TextView textView_remark_channel_nick;
		TextView textView_remark_channel_date;
		ImageView  vlogo;
	}

}
