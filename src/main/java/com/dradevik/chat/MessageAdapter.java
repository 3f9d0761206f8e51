/*
 * Feeds a list of private messages, splitting rows into two view types by whether the sender uid
 * matches the logged-in user's uid. Other people's messages use the left layout and the partner
 * icon passed to the constructor; the user's own messages use the right layout and the user's own
 * icon. Rows are reused through a ViewHolder kept in each view's tag. Tapping an avatar opens the
 * sender's profile, or for one's own message returns to MainActivity. setData only swaps the list
 * reference.
 */
package com.dradevik.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.PrivateMsgBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<PrivateMsgBean> data = null;
	/**
	 * Read once at construction, so every own-versus-other decision below compares against the uid
	 * of the user logged in at that moment.
	 */
	private User mUser;
	private DisplayImageOptions options;
	/**
	 * Icon URL shown for every message whose sender is not the current user.
	 */
	private String from_icon;

	public MessageAdapter(Context context, List<PrivateMsgBean> list,
			String icon) {
		this.context = context;
		data = list;
		mUser = BaseApplication.getInstance().getmUser();
		options = BaseApplication.getInstance().getDisplayImageOptions();
		this.from_icon = icon;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for others and 1 for own messages, matching the layout chosen in getView. The
		// ListView only passes back a convertView of the same type, so a recycled row already has
		// the right layout. The uid comparison is case-sensitive.
		PrivateMsgBean msg = data.get(position);
		if (!msg.from_uid.equals(mUser.getUid())) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, covering the values 0 and 1 returned above.
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PrivateMsgBean message = data.get(position);
		ViewHolder holder;
		// Only new rows inflate and look up their children; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			if (!message.from_uid.equals(mUser.getUid())) {
				// Inflating with a null root drops the item layout's own root layout params, which
				// is what the suppressed lint warning is about.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.msg_item_left, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.msg_item_right, null);
			}
			holder = new ViewHolder();
			holder.sendDateTextView = (TextView) convertView
					.findViewById(R.id.sendDateTextView);
			holder.sendTimeTextView = (TextView) convertView
					.findViewById(R.id.sendTimeTextView);
			holder.userAvatarImageView = (ImageView) convertView
					.findViewById(R.id.userAvatarImageViews);
			holder.textTextView = (TextView) convertView
					.findViewById(R.id.textTextView);
			holder.vlogoImageView = (ImageView) convertView
					.findViewById(R.id.vlogo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sendDateTextView.setText(StringUtil
				.getDateString(message.date_add));
		if (!message.from_uid.equals(mUser.getUid())) {
			ImageLoader.getInstance().displayImage(from_icon,
					holder.userAvatarImageView, options);
		} else {
			ImageLoader.getInstance().displayImage(mUser.getIcon(),
					holder.userAvatarImageView, options);
		}

		// Reset to INVISIBLE first because a recycled row may still show the badge from an earlier
		// sender. It is shown only for sender uid "99", compared ignoring case.
		holder.vlogoImageView.setVisibility(View.INVISIBLE);
		if (message.from_uid.equalsIgnoreCase("99")) {
			holder.vlogoImageView.setVisibility(View.VISIBLE);
		}
		holder.textTextView.setText(message.content);
		holder.textTextView.setVisibility(View.VISIBLE);
		// The time view is always hidden here; only the date is shown.
		holder.sendTimeTextView.setVisibility(View.GONE);
		// A new listener is set on each bind and captures this position's message, so clicks on a
		// recycled row follow the message now shown.
		holder.userAvatarImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (!message.from_uid.equals(mUser.getUid())) {
					Intent intent = new Intent(context,
							PersonalCenterActivity.class);
					// The context may not be an Activity, and starting an activity from a
					// non-activity context needs NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("user_id", message.from_uid);
					context.startActivity(intent);
				} else {
					gotoMyHome();
				}

			}
		});
		return convertView;
	}

	private void gotoMyHome() {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity on the stack and hands it
		// this intent, instead of stacking a new copy.
		intent.putExtra("index", 4);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public List<PrivateMsgBean> getData() {
		return data;
	}

	public void setData(List<PrivateMsgBean> data) {
		this.data = data;
	}

	public static class ViewHolder {
		public TextView sendDateTextView;
		public TextView sendTimeTextView;
		public ImageView vlogoImageView;
		public ImageView userAvatarImageView;
		public TextView textTextView;
		public ProgressBar sendingProgressBar;
	}

	/**
	 * 该函数用于判断输入的两个日期是否为同一天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean inSameDay(Date date1, Date date2) {
		// Year and day of year are both read in the default time zone. Dec 31 and Jan 1 share no
		// year, so they are not the same day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		int year1 = calendar.get(Calendar.YEAR);
		int dayOfYear1 = calendar.get(Calendar.DAY_OF_YEAR);
		// One Calendar is reused for both dates. This works because year1 and dayOfYear1 are
		// copied out before setTime overwrites it. For example, 00:10 and 23:50 on the same date
		// give equal fields and return true.
		calendar.setTime(date2);
		int year2 = calendar.get(Calendar.YEAR);
		int dayOfYear2 = calendar.get(Calendar.DAY_OF_YEAR);
		if (year1 == year2 && dayOfYear1 == dayOfYear2) {
			return true;
		} else {
			return false;
		}
	}
}
