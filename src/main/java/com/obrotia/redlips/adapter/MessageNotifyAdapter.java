/*
 * Builds notification rows from a list of NotificationBean: an icon chosen by type and read state,
 * content text with the sender's name and vid parts bolded in black, and a formatted time. Icon
 * and row clicks each dispatch on bean.type to goto helpers that start profile, video, channel,
 * activity, letter or web screens, or switch MainActivity's tab. A row click then marks the bean
 * read, stores it with the logged-in user's uid and refreshes the list. An icon click only sets
 * isRead in memory. Type 9 notifications and type 18 channel opens first report the click to a
 * server endpoint.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.NotificationBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageNotifyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Image options are read from the application once, in the constructor, and shared by every
	 * row.
	 */
	private DisplayImageOptions options;
	private ArrayList<NotificationBean> arrayList;

	public MessageNotifyAdapter(ArrayList<NotificationBean> arrayList, Context context) {
		this.arrayList = arrayList;
		this.context = context;
		options = BaseApplication.getInstance().getDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_notify_item, parent, false);
			holder = new ViewHolder();
			holder.notify_message_icon = (CircleImageView) convertView.findViewById(R.id.notify_message_icon);
			holder.notify_message_remark = (TextView) convertView.findViewById(R.id.notify_message_remark);
			holder.notify_message_time = (TextView) convertView.findViewById(R.id.notify_message_time);
			holder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both listeners are rebuilt on each bind so a recycled view fires for its current
		// position.
		NotificationBean bean = arrayList.get(position);

		// event click
		holder.notify_message_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				handleIconClicked(position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				handleItemClicked(position);
			}
		});

		setHolderContent(bean, holder);
		return convertView;
	}

	/**
	 * Sets the icon, text and time for one row; the time is parsed with Integer.valueOf, so a
	 * non-numeric bean.time throws NumberFormatException.
	 */
	private void setHolderContent(NotificationBean bean, ViewHolder holder) {
		// icon
		Integer resId = null;
		// isRead 0 picks the first drawable of a pair, and any other value picks the _nor one.
		int resIdDefaut = R.drawable.msg_sys_notification;
		int resIdNor = R.drawable.msg_sys_notification_nor;

		// Type 13 uses the god-notification pair, and types 3, 4, 5, 7, 9, 10, 18, 23, 26 and 100
		// use the system pair; for example, type 13 with isRead 1 gives msg_god_notification_nor,
		// while type 2 falls to default and loads the sender's avatar.
		switch (bean.type) {
		case 3:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 4:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 5:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 7:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 9:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 10:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 13:
			resId = bean.isRead == 0 ? R.drawable.msg_god_notification : R.drawable.msg_god_notification_nor;
			break;
		case 18:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 23:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 26:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;
		case 100:
			resId = bean.isRead == 0 ? resIdDefaut : resIdNor;
			break;

		default:
			resId = null;
		}

		// The old drawable is cleared first so a recycled row does not show its previous icon
		// while iconFrom loads; uidFrom must be non-null here.
		if (resId == null) {
			holder.notify_message_icon.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(bean.iconFrom, holder.notify_message_icon, options);
			holder.vlogo.setVisibility(View.INVISIBLE);
			if (bean.uidFrom.equalsIgnoreCase("99")) {
				holder.vlogo.setVisibility(View.VISIBLE);
			}
		} else {
			// Any pending avatar load for this recycled view is cancelled so it cannot overwrite
			// the fixed icon when it finishes.
			ImageLoader.getInstance().cancelDisplayTask(holder.notify_message_icon);
			holder.notify_message_icon.setImageResource(resId);
			holder.vlogo.setVisibility(View.INVISIBLE);
		}

		// text
		SpannableString msp = new SpannableString(bean.content);
		// Only the first occurrence of nameFrom in content is styled; content must be non-null.
		if (bean.nameFrom != null) {
			int index = bean.content.indexOf(bean.nameFrom);
			if (index != -1) {
				msp = setSpannableString(bean.content, index, (index + bean.nameFrom.length()), msp);
			}
		}
		// For a vid such as "123|Summer", the part after '|' is styled where it appears in
		// content, and then the whole vid string is styled too if it appears.
		if (bean.vid != null) {
			String[] vidList = bean.vid.split("\\|");
			if (vidList.length == 2) {
				int index1 = bean.content.indexOf(vidList[1]);
				if (index1 != -1) {
					msp = setSpannableString(bean.content, index1, (index1 + vidList[1].length()), msp);
				}
			}

			int beanVid = bean.content.indexOf(bean.vid);
			if (beanVid != -1) {
				msp = setSpannableString(bean.content, beanVid, (beanVid + bean.vid.length()), msp);
			}
		}
		holder.notify_message_remark.setText(msp);

		// timestamp
		holder.notify_message_time.setText(StringUtil.getDateString(Integer.valueOf(bean.time)));
	}

	/**
	 * The screen is opened first; then the bean is marked read, stored and the list refreshed so
	 * its icon switches to the _nor drawable. Types with no case here, such as 3 or 7, are still
	 * marked read, and getmUser() must be non-null.
	 */
	private void handleItemClicked(int position) {
		NotificationBean bean = arrayList.get(position);
		if (bean != null) {
			switch (bean.type) {
			case 1:
				gotoVideoDetail(position);
				break;
			case 2:
				gotoTaHome(position);
				break;
			case 4:
				gotoVideoDetail(position);
				break;
			case 5:
				gotoFeedBack(position);
				break;
			case 9:
				gotoSysJump(position);
				break;
			case 10:
				gotoChannelDetail(position);
				break;
			case 11:
				gotoChannelDetail(position);
				break;
			case 12:
				gotoChannelDetail(position);
				break;
			case 13:
				gotoActivityDetail(position);
				break;
			case 14:
				gotoActivityDetail(position);
				break;
			case 15:
				gotoActivityDetail(position);
				break;
			case 16:
				gotoVideoDetail(position);
				break;
			case 17:
				gotoVideoDetail(position);
				break;
			case 18:
				gotoChannelDetail(position, "new");
				break;
			case 23:
				gotoVideoDetail(position);
				break;
			case 24:
				gotoVideoDetail(position);
				break;
			case 25:
				gotoActivityDetail(position);
				break;
			case 26:
				gotoTaHome(position);
				break;

			default:
				break;
			}

			bean.isRead = 1;
			NotificationBean.updateNotification(bean, BaseApplication.getInstance().getmUser().getUid(), context);
			notifyDataSetChanged();
		}
	}

	/**
	 * The bean's isRead is set before dispatch but not stored or refreshed, so the icon changes
	 * only on a later rebind. For some types the icon and row differ: for type 1 the icon opens
	 * the sender's profile while the row opens the video.
	 */
	private void handleIconClicked(int position) {
		NotificationBean bean = arrayList.get(position);
		if (bean != null) {
			bean.isRead = 1;
			switch (bean.type) {
			case 1:
				gotoTaHome(position);
				break;
			case 2:
				gotoTaHome(position);
				break;
			case 9:
				gotoSysJump(position);
				break;
			case 10:
				gotoChannelDetail(position);
				break;
			case 11:
				gotoTaHome(position);
				break;
			case 12:
				gotoTaHome(position);
				break;
			case 13:
				gotoActivityDetail(position);
				break;
			case 14:
				gotoTaHome(position);
				break;
			case 15:
				gotoTaHome(position);
				break;
			case 16:
				gotoTaHome(position);
				break;
			case 17:
				gotoVideoDetail(position);
				break;
			case 23:
				gotoVideoDetail(position);
				break;
			case 24:
				gotoTaHome(position);
				break;
			case 25:
				gotoTaHome(position);
				break;
			case 26:
				gotoTaHome(position);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The click is reported with type "1" and no callback; notificationId then selects the target
	 * with vid as its argument. "0" and values without a branch open nothing, and nothing opens if
	 * either field is null. getmUser() must be non-null.
	 */
	private void gotoSysJump(int position) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("type", "1"));
		NetWorkManager.getInstance().request("https://www.maker.example/api/notice/notice_click", params, null);

		NotificationBean bean = arrayList.get(position);
		String notificationId = bean.notificationId;// 1=>频道详情 2=>主题活动
		String vid = bean.vid;
		if (notificationId != null && vid != null) {
			if (notificationId.equalsIgnoreCase("2")) {
				gotoActivityWithInfo(vid);
			} else if (notificationId.equalsIgnoreCase("1")) {
				gotoChannelDetailWithInfo(vid);
			} else if (notificationId.equalsIgnoreCase("7")) {
				gotoHtml(vid);
			} else if (notificationId.equalsIgnoreCase("0")) {
				// 不跳转
			} else if (notificationId.equalsIgnoreCase("5")) {
				gotoTaHomeWithInfo(vid);
			} else if (notificationId.equalsIgnoreCase("4")) {
				gotoVideoDetailWithInfo(vid);
			} else if (notificationId.equalsIgnoreCase("6")) {
				gotoHome();
			}
		}
	}

	/**
	 * vid is appended to a fixed base address and opened in BannerActivity.
	 */
	private void gotoHtml(String vid) {
		String urlString = "http://img.maker.example/" + vid;
		Intent intent = new Intent(context, BannerActivity.class);
		intent.putExtra("urlViewPager", urlString);
		context.startActivity(intent);
	}

	/**
	 * position is not read: this always opens a letter to a fixed User with uid "99", an empty
	 * nick, sex "2" and a fixed icon.
	 */
	private void gotoFeedBack(int position) {
		User sendbean = new User();
		sendbean.setNick("");
		sendbean.setUid("99");
		sendbean.setSex("2");
		sendbean.setIcon("http://img.maker.example/3A01A07107281561");
		sendbean.setIcon_url("http://img.maker.example/3A01A07107281561");
		Intent intent = new Intent(context, LetterActivity.class);
		intent.putExtra("userbean", sendbean);
		context.startActivity(intent);
	}

	private void gotoHome() {
		// Outside MainActivity this does nothing.
		if (context instanceof MainActivity) {
			((MainActivity) context).tabBar.setSelectedTab(0);
		}
	}

	private void gotoTaHome(int position) {
		NotificationBean bean = arrayList.get(position);
		gotoTaHomeWithInfo(bean.uidFrom);
	}

	private void gotoTaHomeWithInfo(String uid) {
		Intent intent = new Intent();
		intent.setClass(context, PersonalCenterActivity.class);
		User user = new User();
		// uid must be non-null. With no logged-in user, the check below always goes to
		// PersonalCenterActivity.
		user.setUid(uid);
		// 判断当前user是否等于本人, 等于的话回到MainActivity的个人页, 不等于的话去PersonalCenterActivity
		if (BaseApplication.getInstance().getmUser() != null && user.getUid().equals(BaseApplication.getInstance().getmUser().getUid())) {
			gotoMyHome();
		} else {
			// Other users' profiles get only the uid, as "user_id".
			intent.putExtra("user_id", user.getUid());
			context.startActivity(intent);
		}
	}

	private void gotoMyHome() {
		Intent itent = new Intent(context, MainActivity.class);
		itent.putExtra("index", 4);
		// NEW_TASK lets this start from a non-Activity context; CLEAR_TOP with SINGLE_TOP brings
		// an existing MainActivity forward and passes it the intent instead of stacking a new one.
		itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(itent);
	}

	private void gotoChannelDetail(int position) {
		// Callers without a flag get "hot"; only a type 18 row click passes "new".
		gotoChannelDetail(position, "hot");
	}

	private void gotoChannelDetail(int position, String flag) {
		NotificationBean bean = arrayList.get(position);
		// Type 18 reports the click with type "2" before opening, and getmUser() must be non-null.
		if (bean.type == 18) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
			params.add(new BasicNameValuePair("platform", "android"));
			params.add(new BasicNameValuePair("type", "2"));
			NetWorkManager.getInstance().request("https://www.maker.example/api/notice/notice_click", params, null);
		}
		gotoChannelDetailWithInfo(bean.vid, flag);
	}

	private void gotoChannelDetailWithInfo(String vid) {
		gotoChannelDetailWithInfo(vid, "hot");
	}

	private void gotoChannelDetailWithInfo(String vid, String flag) {
		Intent intent1 = new Intent();
		intent1.setClass(context, ChannelDetailActivity.class);
		intent1.putExtra("channel_id", vid);
		intent1.putExtra("message_flag", flag);
		context.startActivity(intent1);
	}

	private void gotoVideoDetail(int position) {
		NotificationBean bean = arrayList.get(position);
		gotoVideoDetailWithInfo(bean.vid);
	}

	private void gotoVideoDetailWithInfo(String vid) {
		Intent intent = new Intent();
		intent.setClass(context, VideoDetailActivity.class);
		intent.putExtra("vid", vid);
		context.startActivity(intent);
	}

	private void gotoActivityDetail(int position) {
		NotificationBean bean = arrayList.get(position);
		String vid = bean.vid;
		gotoActivityWithInfo(vid);
	}

	private void gotoActivityWithInfo(String vid) {
		// A null vid opens nothing.
		if (vid != null) {
			Intent intent = new Intent();
			intent.putExtra("id", vid);
			intent.setClass(context, ActivityDetailActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Bold and black spans are added to [start, end) in place, and the same object is returned, so
	 * repeated calls add to the styling already present.
	 */
	private SpannableString setSpannableString(String content, int start, int end, SpannableString spannableString) {
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	public static class ViewHolder {
		CircleImageView notify_message_icon;
		TextView notify_message_remark;
		TextView notify_message_time;
		ImageView vlogo;
	}
}
