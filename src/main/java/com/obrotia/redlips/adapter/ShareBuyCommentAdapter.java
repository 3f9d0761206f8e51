/*
 * Turns a list of ShareBuyComment items into comment rows with avatar, badge, content, nickname
 * and date. When the first item has no comment id, every position instead gets a freshly inflated
 * placeholder layout, and the latest one is remembered in emptyView so it is not treated as a
 * tagged row when recycled. Avatar taps open MainActivity for the logged-in user's own comments
 * and PersonalOhtersActivity for anyone else, checked against the user captured once in the
 * constructor.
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
import com.obrotia.redlips.bean.sharebuy.ShareBuyComment;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.overwrite.CircleImageView;
import com.obrotia.redlips.overwrite.TextViewFixTouchConsume;
import com.obrotia.redlips.utils.ExpressionUtil;

import java.util.List;

public class ShareBuyCommentAdapter extends MeAdapter<ShareBuyComment>{
	/**
	 * Read once at construction, so a login or logout after the adapter is built does not change
	 * the avatar click check.
	 */
	private User mUser;
	private View emptyView;
	public ShareBuyCommentAdapter(List<ShareBuyComment> list, Context context) {
		super(list, context);
		mUser= BaseApplication.getInstance().getmUser();
	}




	@Override
	public int getCount() {

		// list must be non-null; a placeholder list still needs at least one item so CreatView can
		// read index 0.
		return list.size();
	}



	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}



	@Override
	public View CreatView(final int position,View view,ViewGroup parent) {

        View views;
        // 没有评论 id 时显示空布局
        if(list.get(0).getC_id()==null){
            // Inflated without a parent and never reused here; each call replaces the remembered
            // emptyView.
            emptyView = inflater.inflate(R.layout.itemlayout,null,false);
            views = emptyView;
        } else {
            ViewHolder viewHolder;
            // The placeholder carries no ViewHolder tag, so a recycled view equal to emptyView is
            // swapped for a new row layout instead of being cast from getTag.
            if (null == view || view==emptyView) {
                view = inflater.inflate(R.layout.adapter_remark_channel_item,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView_remark_channel_icon = (CircleImageView) view
                        .findViewById(R.id.imageView_remark_channel_icon);
                viewHolder.textView_remark_channel_content = (TextView) view
                        .findViewById(R.id.textView_remark_channel_content);
                viewHolder.textView_remark_channel_nick = (TextView) view
                        .findViewById(R.id.textView_remark_channel_nick);
                viewHolder.textView_remark_channel_date = (TextView) view
                        .findViewById(R.id.textView_remark_channel_date);
                viewHolder.vlogo = (ImageView) view
                        .findViewById(R.id.vlogo);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ImageLoader.getInstance().displayImage(
                    list.get(position).getC_user().getU_icon(),
                    viewHolder.imageView_remark_channel_icon, options);
            // Reset because a recycled row may have shown the badge; only the author id "99" shows
            // it.
            viewHolder.vlogo.setVisibility(View.INVISIBLE);
            if(list.get(position).getC_user().getU_id().equalsIgnoreCase("99")){
                viewHolder.vlogo.setVisibility(View.VISIBLE);
            }
            String content = list.get(position).getC_content();
            // The pattern matches "@" lazily up to the next space, for example "@amy " in "hi @amy
            // great", and is passed to ExpressionUtil with the content.
            SpannableString spannableString = ExpressionUtil
                    .getExpressionString2(context,
                            content, "\\@.*?\\ ");
            viewHolder.textView_remark_channel_content.setText(spannableString);
            viewHolder.textView_remark_channel_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

            viewHolder.textView_remark_channel_nick.setText(list.get(position)
                    .getC_user().getU_nick());
            viewHolder.textView_remark_channel_date.setText(list.get(position)
                    .getDate_str());
            viewHolder.imageView_remark_channel_icon
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // u_id is compared as a string against the cached user's uid; with no
                            // cached user every tap opens PersonalOhtersActivity.
                            if (mUser != null
                                    && String.valueOf(
                                    list.get(position).getC_user().getU_id())
                                    .equals(mUser.getUid())) {
                                gotoMyHome();
                            } else {
                                Intent intent = new Intent(context,
                                        PersonalOhtersActivity.class);
                                intent.putExtra(
                                        "user_id",
                                        list.get(position).getC_user().getU_id());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                        }
                    });
            views = view;
        }
		return views;

	}
    private void gotoMyHome() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", 4);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and finishes the
        // activities above it, delivering the extra through onNewIntent rather than creating a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
	/**
	 * Child views cached on the row tag so rebinding skips findViewById.
	 */
	public static class ViewHolder {
		CircleImageView imageView_remark_channel_icon;
		TextView textView_remark_channel_content;
		TextView textView_remark_channel_date;
		TextView textView_remark_channel_nick;
        ImageView vlogo;
	}




}
