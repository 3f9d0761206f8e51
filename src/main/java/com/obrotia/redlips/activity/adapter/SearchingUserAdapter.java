/*
 * Fills rows of user search results with nickname, follower count, avatar, a badge and a follow
 * button, and runs the follow and unfollow exchange for each row. CreatView binds a row and sets
 * two click handlers: the row opens the user's detail page, and the follow button, if the hosting
 * CheckLoginActivity reports a login, goes to confirmFocus. confirmFocus asks for confirmation
 * only when the user is already followed, then focusPerson posts the request and on success flips
 * the user's isRecommend flag and the button icon. The static msp string and the viewHolder field
 * are overwritten on every bind and read straight after, so binding has to stay on one thread.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.OtherPersonalFoucsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 该类用于填充搜索用户信息的数据
 */
public class SearchingUserAdapter extends MeAdapter<User> {
	public SearchingUserAdapter(List<User> list, Context context) {
		super(list, context);
	}
	/**
	 * Shared by every instance; setSpannableString writes it and CreatView reads it on the next
	 * line, so the two calls must stay together and in this order.
	 */
	private static SpannableString msp;
	/**
	 * Holds only the latest dialog; the confirm handler dismisses through this field.
	 */
	OtherPersonalFoucsDialog foucsDialog;
	@Override
	public View CreatView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without adding the row to it, which the adapter's caller does itself.
			view = inflater.inflate(R.layout.adaper_searching_user_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView_searching_user = (TextView) view
					.findViewById(R.id.textView_searching_user);
			viewHolder.imageView_searching_user = (CircleImageView) view
					.findViewById(R.id.imageView_searching_user);
			viewHolder.textView_fans_num=(TextView)view.findViewById(R.id.search_fans_num);
			viewHolder.vlogo = (ImageView)view.findViewById(R.id.vlogo);
			viewHolder.followMe = (ImageView)view.findViewById(R.id.followme);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// viewHolder is an instance field rebound on every call, so a local copy is used for the
		// binding that follows.
		final ViewHolder viewHolder2 = viewHolder;
		viewHolder2.textView_searching_user.setText(list.get(position).getNick());
		viewHolder2.textView_fans_num.setVisibility(View.VISIBLE);
		// The prefix "粉丝: " is four characters, so the span starts at 4; for fans "128" it runs
		// from 4 to 7 and covers just the digits. getFans must be non-null.
		setSpannableString("粉丝: "+list.get(position).getFans(), 4, 4+list.get(position).getFans().length());
		viewHolder2.textView_fans_num.setText(msp);
		ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(list.get(position).getIcon(), context), viewHolder2.imageView_searching_user, options);
		// The badge is hidden first because a recycled row may still show it; it appears only when
		// the uid equals "99" ignoring case.
		viewHolder2.vlogo.setVisibility(View.INVISIBLE);
		if(list.get(position).getUid().equalsIgnoreCase("99")){
			viewHolder2.vlogo.setVisibility(View.VISIBLE);
		}
		ViewHolder holder = viewHolder;
		//是否显示关注用户按钮
		if(BaseApplication.getInstance().getMainUser()!=null){
			// The follow button is hidden on the logged-in user's own row; with no logged-in user
			// its visibility is left untouched.
			if(list.get(position).getUid().equalsIgnoreCase(BaseApplication.getInstance().getMainUser().getUid())){
				holder.followMe.setVisibility(View.INVISIBLE);
			}else {
				holder.followMe.setVisibility(View.VISIBLE);
			}
		}
		//是否关注用户
		if(list.get(position).isRecommend()){
			holder.followMe.setImageResource(R.drawable.home_focused);
		}else {
			holder.followMe.setImageResource(R.drawable.home_focus);
		}
		// The listener is set again on every bind so it captures this row's position. A tap does
		// nothing unless the context is a CheckLoginActivity whose isLogin returns true.
		holder.followMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context instanceof CheckLoginActivity){
					if(((CheckLoginActivity)context).isLogin()){
						confirmFocus(position,(ImageView)v);
					}
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtil.gotoPersonalDetail(context,list.get(position).getUid(),list.get(position).getJump_url());
			}
		});
		return view;
	}
	private void setSpannableString(String content, int start, int end) {
		msp = new SpannableString(content);
		ForegroundColorSpan graySp = new ForegroundColorSpan(context.getResources().getColor(R.color.goods_item_name));
		msp.setSpan(graySp, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * 确认是否关注用户
	 * @param position
	 * @param imageView
	 */
	private void confirmFocus(final int position, final ImageView imageView){
		// Nothing happens without a logged-in user. An already-followed user gets a dialog and the
		// request is sent only from its confirm button; otherwise the request goes out at once.
		if(BaseApplication.getInstance().getMainUser()!=null){
			final User loginUser = BaseApplication.getInstance().getMainUser();
			if(list.get(position).isRecommend()) {
				foucsDialog = new OtherPersonalFoucsDialog(context, R.style.Dialog);
				foucsDialog.show();
				foucsDialog.findViewById(R.id.container_foucs_bg_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						focusPerson(loginUser,list.get(position),position,imageView);
						foucsDialog.dismiss();
					}
				});
			}else {
				focusPerson(loginUser,list.get(position),position,imageView);
			}
		}
	}

	/**
	 * 关注用户
	 * @param loginUser
	 * @param user
	 * @param position
	 * @param imageView
	 */
	private void focusPerson(User loginUser,final User user, final int position, final ImageView imageView){
		List<NameValuePair> params = new ArrayList<>();
		// uid is the logged-in user, ruid the target and name the logged-in nickname.
		params.add(new BasicNameValuePair("uid", loginUser.getUid()));
		params.add(new BasicNameValuePair("ruid", user.getUid()));
		params.add(new BasicNameValuePair("name",loginUser.getNick()));
		// opt is 0 when the row is currently followed and 1 otherwise, which matches the flip made
		// on success.
		if(list.get(position).isRecommend()) {
			params.add(new BasicNameValuePair("opt", "0"));
		}else {
			params.add(new BasicNameValuePair("opt", "1"));
		}
		NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/user/user_index_recommend",user.getJump_url()), params,
				new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean succMessage) {
						JSONObject jsonObject = JSON.parseObject(succMessage.data);
						// Only a result string equal to "true" counts as success; any other value
						// leaves the flag and icon unchanged.
						boolean isSuccess_order = jsonObject.getString("result").equals("true") ? true
								: false;
						if (isSuccess_order) {
							// The flag is read again when the response arrives and then inverted;
							// the success toast appears only when following, not when unfollowing.
							if(list.get(position).isRecommend()){
								list.get(position).setRecommend(false);
								imageView.setImageResource(R.drawable.home_focus);
							}else {
								list.get(position).setRecommend(true);
								imageView.setImageResource(R.drawable.home_focused);
								ToastUtils.showAtCenter(context, "关注成功!", Toast.LENGTH_SHORT);
							}
						}
					}
					@Override
					public void onFailure(ErrorRespBean errorMessage) {
						// A toast appears only when the error code equals this exact text; every
						// other failure is silent.
						if(errorMessage.getCode().equalsIgnoreCase("没有更多数据")){
							ToastUtils.showAtCenter(context,errorMessage.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Written by each CreatView call; it holds the holder of the row most recently bound.
	 */
	ViewHolder viewHolder = null;

	public static class ViewHolder {
		TextView textView_searching_user;
		TextView textView_fans_num;
		CircleImageView imageView_searching_user;
		ImageView vlogo;
		ImageView followMe;
	}
}
