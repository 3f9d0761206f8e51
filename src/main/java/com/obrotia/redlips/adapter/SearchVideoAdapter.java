/*
 * Shows video search results as rows with an avatar, nick, parsed description and an inline
 * VideoPlayer loaded with the item. Three click targets start different screens: the sofa label
 * opens VideoDetailActivity with the item's details in a Bundle, and the avatar opens
 * PersonalCenterActivity for the poster. The rest of the row opens ChannelDetailActivity for the
 * first tag. Each bind replaces all three listeners so a recycled row acts on the current item.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.view.video.VideoPlayer;

import java.util.List;

public class SearchVideoAdapter extends MeAdapter<VideoBean> {

	/**
	 * Created once per adapter with its context and used to load cover images into the player's
	 * video_skip view.
	 */
	private BitmapUtils bitmapUtils;

	private static SpannableString msp;

	public SearchVideoAdapter(List<VideoBean> list, Context context) {
		super(list, context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View CreatView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_channel_hang_item, parent, false);
			viewHolder.hang_channel_content = (TextView) convertView.findViewById(R.id.hang_channel_content);
			viewHolder.hang_channel_nick = (TextView) convertView.findViewById(R.id.hang_channel_nick);
			viewHolder.hang_channel_video = (VideoPlayer) convertView.findViewById(R.id.hang_channel_video);
			viewHolder.hang_channel_sofa = (TextView) convertView.findViewById(R.id.hang_channel_sofa);
			viewHolder.hang_channel_picture = (CircleImageView) convertView.findViewById(R.id.hang_channel_picture);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so all three listeners capture this row's bean at bind time instead of reading the
		// list when tapped.
		final VideoBean hangChannelBean = list.get(position);
		viewHolder.hang_channel_nick.setText(hangChannelBean.getNick());

		viewHolder.hang_channel_sofa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(context, VideoDetailActivity.class);
				// getId is parsed as an int, which throws NumberFormatException if it is not
				// numeric; an id of 0 leaves vid out of the intent.
				if (Integer.parseInt(hangChannelBean.getId()) != 0) {
					intent.putExtra("vid", hangChannelBean.getId());
				}
				Bundle bundle = new Bundle();
				// The title, other and row-click paths all use getTags().get(0), so an item needs
				// at least one tag for those taps.
				bundle.putString("title", hangChannelBean.getTags().get(0).getName());
				bundle.putString("other", hangChannelBean.getTags().get(0).getCount());
				bundle.putString("nick", hangChannelBean.getNick());
				bundle.putString("content", hangChannelBean.getVdesc());
				bundle.putString("icon", hangChannelBean.getIcon_url());
				bundle.putString("video", hangChannelBean.getFull_path());// 视频原地址
				bundle.putString("cover", hangChannelBean.getCover_url());// 首帧图
				intent.putExtras(bundle);
				// NEW_TASK lets startActivity work when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		ImageLoader.getInstance().displayImage(hangChannelBean.getIcon_url(), viewHolder.hang_channel_picture,
				options);
		viewHolder.hang_channel_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(context, PersonalCenterActivity.class);
				intent.putExtra("user_id", hangChannelBean.getUser_id());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}
		});
		// Any exception from dealExpression is printed and skipped. The content TextView then
		// keeps its earlier text, which on a recycled row belongs to a previous item.
		try {
			viewHolder.hang_channel_content.setText(ExpressionUtil.dealExpression(context, list.get(position)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.hang_channel_content.setMovementMethod(LinkMovementMethod.getInstance());// 可以响应ClickableSpan的点击事件。

		// resetLoading follows setVideoBean on every bind, so a recycled player is reset after it
		// receives the new bean.
		viewHolder.hang_channel_video.setVideoBean(hangChannelBean);
		viewHolder.hang_channel_video.resetLoading();
		// The cover image goes into the player's video_skip child, not into a separate row view.
		bitmapUtils.display(viewHolder.hang_channel_video.video_skip, hangChannelBean.getCover_url());

		// Row-wide click for the channel; the sofa and avatar listeners handle their own taps.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Unlike the other two listeners, this one adds no NEW_TASK flag, so context must
				// be able to start activities directly.
				Intent intent = new Intent(context, ChannelDetailActivity.class);
				intent.putExtra("channel_id", hangChannelBean.getTags().get(0).getId());
				intent.putExtra("name", hangChannelBean.getTags().get(0).getName());
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	public static class ViewHolder {
		CircleImageView hang_channel_picture;
		TextView hang_channel_content;
		TextView hang_channel_nick;
		VideoPlayer hang_channel_video;
		TextView hang_channel_sofa;
	}

	public static void setSpannableText(String str, int num1, int num2) {
		msp = new SpannableString(str);
		msp.setSpan(new StyleSpan(Typeface.BOLD), num1, num2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.RED), num1, num2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	}
}
