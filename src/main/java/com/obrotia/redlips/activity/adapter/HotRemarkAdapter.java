/*
 * Binds a list of CommentBean items to list rows showing each comment's avatar, nick, date and
 * like state, and, for replies, a quoted parent comment with its own like control. CreatView
 * reuses rows through a ViewHolder kept in the view tag and records in boundPosition which item
 * each holder currently shows. Asynchronous like responses check boundPosition so they only
 * repaint a row still showing the same item, while the list entry is always updated. Like taps
 * post the comment id through NetWorkManager.oldPost to a URL extended with trackInfo. When nobody
 * is logged in, LoginDialog.checkLogin runs first and the request is sent from its onLogin
 * callback.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.ListItemClickListener1;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 热门评论列表适配器
 */
public class HotRemarkAdapter extends MeAdapter<CommentBean> {
	/**
	 * Built with no Looper argument, so it posts to the thread that constructed the adapter; it
	 * delays the row update after a like that needed a login first.
	 */
	public Handler hander=new Handler();
	/**
	 * Set only by the three-argument constructor; it is read when the quoted parent-comment area
	 * is tapped.
	 */
	private ListItemClickListener1 callback;
	Context context;
	/**
	 * Added to every like URL and passed along on avatar taps; it stays null until setTrackInfo is
	 * called.
	 */
	String trackInfo;
	public void setTrackInfo(String trackInfo) {
		this.trackInfo = trackInfo;
	}


	public HotRemarkAdapter(List<CommentBean> list, Context context) {
		super(list, context);
		this.context = context;
	}
	public HotRemarkAdapter(List<CommentBean> list, Context context,
			ListItemClickListener1 callback) {
		super(list, context);
		this.callback = callback;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Snapshot of the logged-in user taken when the adapter is created; it changes only in
	 * updateUser, so call that after a login or logout for the reply/delete label to follow.
	 */
	private User mUser = BaseApplication.getInstance().getMainUser();

	/**
	 * 重新更新用户的信息
	 */
	public void updateUser() {
		mUser = BaseApplication.getInstance().getMainUser();
	}

	@Override
	public View CreatView(final int position, View convertView,final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_remark_channel_item,
					parent, false);
			holder = new ViewHolder();
			holder.imageView_remark_channel_icon = (CircleImageView) convertView
					.findViewById(R.id.imageView_remark_channel_icon);
			holder.textView_remark_channel_content = (TextView) convertView
					.findViewById(R.id.textView_remark_channel_content);
			holder.textView_remark_channel_nick = (TextView) convertView
					.findViewById(R.id.textView_remark_channel_nick);
			holder.textView_remark_channel_date = (TextView) convertView
					.findViewById(R.id.textView_remark_channel_date);
			holder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
			holder.reply = (TextView) convertView.findViewById(R.id.remark_reply);
			holder.zan = (TextView) convertView.findViewById(R.id.remark_zan);
			holder.zan_img = (ImageView) convertView.findViewById(R.id.remark_zan_img);
			holder.zanContainer=(RelativeLayout) convertView.findViewById(R.id.remark_zan_container);
			holder.last_zan = (TextView) convertView.findViewById(R.id.hint_zan);
			holder.last_zan_img = (ImageView) convertView.findViewById(R.id.hint_zan_img);
			holder.last_zanContainer=(LinearLayout) convertView.findViewById(R.id.hint_zan_container);
			holder.last_nick=(TextView) convertView.findViewById(R.id.hint_name);
			holder.last_content=(TextView) convertView.findViewById(R.id.hint_content);
			holder.hintComment=(RelativeLayout) convertView.findViewById(R.id.hint_words);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance()
				.displayImage(PictureUtils.getSmallIcontUrl(list.get(position).getAvatar(), context), holder.imageView_remark_channel_icon,
				        options);
		// Reset to invisible first so a reused row does not keep the badge; it is shown only when
		// the user id equals "99", ignoring case.
		holder.vlogo.setVisibility(View.INVISIBLE);
		if(list.get(position).getUser_id().equalsIgnoreCase("99")){
			holder.vlogo.setVisibility(View.VISIBLE);
		}
		holder.textView_remark_channel_nick.setText(list.get(position)
				.getNick());
		holder.textView_remark_channel_date.setVisibility(View.VISIBLE);
		holder.textView_remark_channel_date.setText(list.get(position)
				.getDate_str());
		// Uses the mUser snapshot, not a fresh lookup; a comment by the current user gets the
		// label "删除" (delete), any other gets "回复" (reply).
		if (mUser!=null&&list.get(position).getUser_id().equals(mUser.getUid())) {
			holder.reply.setText("删除");
		}else{
			holder.reply.setText("回复");
		}
		if(list.get(position).is_like()){
			holder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
			holder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
		}else{
			holder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_like_small));
			holder.zan.setTextColor(context.getResources().getColor(R.color.gray));
		}
		// The count is hidden when it is zero or negative, but its text is still set below.
		if(list.get(position).getLike_count()<=0){
			holder.zan.setVisibility(View.GONE);
		}else{
			holder.zan.setVisibility(View.VISIBLE);
		}
		holder.zan.setText(list.get(position).getLike_count()+"");
		// Listeners created below capture this holder and position; boundPosition is rewritten on
		// every bind, so once the holder is reused for another item the checks in the callbacks
		// fail. Example: a like is tapped on item 3, the row is scrolled and rebound to item 10,
		// then the response arrives: 10 ≠ 3, so the row is left alone, but item 3's data is still
		// marked liked and incremented.
		final ViewHolder finalViewHolder = holder;
		holder.boundPosition = position;
		holder.zanContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks the application's current user, not the mUser snapshot, so a login made
				// after this row was bound is seen here.
				if(BaseApplication.getInstance().getMainUser()==null){
					LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
						@Override
						public void onLogin() {
							final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("cid", list.get(position).getId() + ""));
							
							// The comment id is sent as the "cid" form parameter, and the URL
							// first passes through StringUtil.getTrackUrl with trackInfo.
							NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://api.example/video/comments/{cid}/like", trackInfo),
									params, new NetWorkManager.OnRequestListener() {
										
										@Override
										public void onSuccess(SuccessRespBean response) {
											// The view and data update runs 500 ms after success,
											// on hander's thread.
											hander.postDelayed(new Runnable() {
												
												@Override
												public void run() {
													if (finalViewHolder.boundPosition == position) {
													finalViewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
													// The displayed number is the old count plus one,
													// computed before the list entry is incremented
													// below; with count 4 the row shows 5 and the item
													// then stores 5. Doing the increment first would
													// show 6.
													finalViewHolder.zan.setText(list.get(position).getLike_count()+1+"");
													finalViewHolder.zan.setVisibility(View.VISIBLE);
													finalViewHolder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
													}
													list.get(position).setIs_like(true);
													list.get(position).setLike_count(list.get(position).getLike_count()+1);
												}
											}, 500);
											
										}
										
										@Override
										public void onFailure(ErrorRespBean error) {
											ToastUtils.showAtCenter(context, error.getMsg(),Toast.LENGTH_SHORT);
										}
									});
						}
					});
				}else{
					
					final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cid", list.get(position).getId() + ""));
					NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://api.example/video/comments/{cid}/like", trackInfo),
							params, new NetWorkManager.OnRequestListener() {
								
								@Override
								public void onSuccess(SuccessRespBean response) {
									// Same guarded update as the login path, but applied
									// immediately with no delay.
									if (finalViewHolder.boundPosition == position) {
									finalViewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
									finalViewHolder.zan.setText(list.get(position).getLike_count()+1+"");
									finalViewHolder.zan.setVisibility(View.VISIBLE);
									finalViewHolder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
									}
									list.get(position).setIs_like(true);
									list.get(position).setLike_count(list.get(position).getLike_count()+1);
								}
								
								@Override
								public void onFailure(ErrorRespBean error) {
									ToastUtils.showAtCenter(context, error.getMsg(),Toast.LENGTH_SHORT);
								}
							});
					
				}
				
			}
		});
		
		// A top-level comment hides the quote area and is parsed by ExpressionUtil with a pattern
		// matching "@" up to the next space; the movement method lets those spans take taps.
		if (list.get(position).getParent_comment()==null) {
			holder.hintComment.setVisibility(View.GONE);
			SpannableString ss=ExpressionUtil.getExpressionString2(context, list.get(position).getContent(),"\\@.*?\\ ");
			holder.textView_remark_channel_content.setText(ss);
			holder.textView_remark_channel_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		}else{
			holder.hintComment.setVisibility(View.VISIBLE);
			holder.hintComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick1(v, parent, position, R.id.hint_words);
				}
			});
			// The prefix is "回复@" + nick + ": ". The red span runs from index 2 to s.length()-2,
			// covering "@nick" but not ": ". With nick "ab", s has length 7 and the span covers
			// indices 2–5, which is "@ab".
			String s="回复@"+list.get(position).getParent_comment().getNick()+": ";
			SpannableString x=new SpannableString(s+list.get(position).getContent());
			x.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 2, s.length()-2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.textView_remark_channel_content.setText(x);
			// Unlike the main count, the parent's count is hidden only when it is exactly zero.
			if (list.get(position).getParent_comment().getLike_count()==0) {
				holder.last_zan.setVisibility(View.GONE);
			}else{
				holder.last_zan.setVisibility(View.VISIBLE);
			}
			holder.last_zan.setText(list.get(position).getParent_comment().getLike_count()+"");
			if (list.get(position).getParent_comment().isIs_like()) {
				holder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
				holder.last_zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
			}else{
				holder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_like_small));
				holder.last_zan.setTextColor(context.getResources().getColor(R.color.gray));
			}
			holder.last_zanContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Expects context to be a CheckLoginActivity; when isLogin returns false, this
					// listener sends nothing.
					if(((CheckLoginActivity)context).isLogin()){
						final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("cid", list.get(position).getParent_comment().getId() + ""));
						NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://api.example/video/comments/{cid}/like", trackInfo),
								params, new NetWorkManager.OnRequestListener() {
									
									@Override
									public void onSuccess(SuccessRespBean response) {
										// The same boundPosition guard as the main like; success
										// sets the parent comment's liked flag and adds one to its
										// count.
										if (finalViewHolder.boundPosition == position) {
										finalViewHolder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
										finalViewHolder.last_zan.setText(list.get(position).getParent_comment().getLike_count()+1+"");
										finalViewHolder.last_zan.setVisibility(View.VISIBLE);
										finalViewHolder.last_zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
										}
										list.get(position).getParent_comment().setIs_like(true);
										list.get(position).getParent_comment().setLike_count(list.get(position).getParent_comment().getLike_count()+1);
									}
									
									@Override
									public void onFailure(ErrorRespBean error) {
										ToastUtils.showAtCenter(context, error.getMsg(),Toast.LENGTH_SHORT);
									}
								});
					}
				}
			});
			holder.last_nick.setText(list.get(position).getParent_comment().getNick());
			holder.last_content.setText(list.get(position).getParent_comment().getContent());
		}
		// An avatar tap opens that commenter's page, passing the user id and trackInfo.
		holder.imageView_remark_channel_icon.setOnClickListener(v->JumpUtil.gotoTaHome(context,list.get(position).getUser_id(),trackInfo));
		return convertView;
	}
	
	/**
	 * Holds the row's looked-up child views so reuse skips findViewById. boundPosition is the list
	 * index last bound into this holder.
	 */
	public static class ViewHolder {
		CircleImageView imageView_remark_channel_icon;
		TextView textView_remark_channel_content;
		TextView textView_remark_channel_nick;
		TextView textView_remark_channel_date;
		ImageView vlogo;
		TextView reply;
		RelativeLayout zanContainer;
		TextView zan;
		ImageView zan_img;
		LinearLayout last_zanContainer;
		TextView last_zan;
		ImageView last_zan_img;
		TextView last_nick;
		TextView last_content;
		RelativeLayout hintComment;
		int boundPosition;
	}

}
