/*
 * Binds a list of User search results to rows that show a nickname, a highlighted fan count, an
 * avatar, a badge and a follow button. The follow button is hidden on the logged-in user's own row
 * and on rows already marked recommended. Tapping it, when the hosting context is a
 * CheckLoginActivity that reports a login, hides the button at once and posts a follow request.
 * The reply marks the row and calls notifyDataSetChanged, so the next bind decides the button's
 * visibility again from the data. Tapping an avatar opens PersonalOhtersActivity for that row's
 * uid, and a static SpannableString is rebuilt by setSpannableString just before each use.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.CheckLoginActivity;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.search.UserSearch;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.overwrite.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchingUserAdapter extends MeAdapter<User> {

	private List<UserSearch> recommendList = new ArrayList<UserSearch>();
	/**
	 * Shared by all instances: setSpannableString overwrites it and CreatView reads it on the very
	 * next line, so that call must stay directly before setText(msp).
	 */
	private static SpannableString msp;

	public SearchingUserAdapter(List<User> list, Context context) {
		super(list, context);
	}

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in a ViewHolder tag, while a
        // recycled row reuses the tag, so every view below must be set on each bind to clear what
        // an earlier position left.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adaper_searching_user_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.textView_searching_user = (TextView) convertView.findViewById(R.id.textView_searching_user);
            viewHolder.imageView_searching_user = (CircleImageView) convertView.findViewById(R.id.imageView_searching_user);
            viewHolder.textView_fans_num = (TextView) convertView.findViewById(R.id.search_fans_num);
            viewHolder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
            viewHolder.followme1 = (ImageView) convertView.findViewById(R.id.followme);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView_searching_user.setText(list.get(position).getNick());
        // getFans() must be non-null here. A count of "0" hides the text, and INVISIBLE keeps its
        // space so rows stay the same height.
        if (list.get(position).getFans().equals("0")) {
            viewHolder.textView_fans_num.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.textView_fans_num.setVisibility(View.VISIBLE);
            // The prefix is four characters long, so the span starts at 4 and covers exactly the
            // digits: for fans "123" the text has 7 characters and the span runs from 4 to 7.
            setSpannableString("粉丝: " + list.get(position).getFans(), 4, list.get(position).getFans().length() + 4);
            viewHolder.textView_fans_num.setText(msp);
        }
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(), viewHolder.imageView_searching_user, options);
        // Reset first because a recycled row may have shown the badge; it is shown again only for
        // the uid "99".
        viewHolder.vlogo.setVisibility(View.INVISIBLE);
        if (list.get(position).getUid().equalsIgnoreCase("99")) {
            viewHolder.vlogo.setVisibility(View.VISIBLE);
        }
        final ViewHolder finalViewHolder = viewHolder;
        // The own-row check comes first and needs a logged-in user; rows already followed through
        // this adapter carry isRecommend and stay hidden too.
        if (BaseApplication.getInstance().getmUser() != null && list.get(position).getUid().equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
            finalViewHolder.followme1.setVisibility(View.INVISIBLE);
        } else if (list.get(position).isRecommend()) {
            finalViewHolder.followme1.setVisibility(View.INVISIBLE);
        } else {
            finalViewHolder.followme1.setVisibility(View.VISIBLE);
        }
        viewHolder.followme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Nothing happens unless the context is a CheckLoginActivity whose isLogin()
                // returns true.
                if (context instanceof CheckLoginActivity) {
                    if (((CheckLoginActivity) context).isLogin()) {
                        confirmFocus(position);
                        // Hidden before the server replies; on failure the refresh rebinds the row
                        // and, with isRecommend still false, shows the button again.
                        finalViewHolder.followme1.setVisibility(View.GONE);

                    }
                }


            }
        });
        viewHolder.imageView_searching_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Logged-out users always go to gotoTaHome, and both helpers start the same
                // activity with the row's uid.
                if (null != BaseApplication.getInstance().getmUser()) {
                    if (!list.get(position).getUid().equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
                        gotoTaHome(position);
                    } else {
                        gotoMyHome(position);
                    }
                } else {
                    gotoTaHome(position);
                }
            }
        });

        return convertView;

    }

    // 转入当前登录个人首页
    private void gotoMyHome(int position) {
        Intent intent = new Intent(context, PersonalOhtersActivity.class);
        intent.putExtra("user_id", list.get(position).getUid());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 转入他人个人首页
    private void gotoTaHome(int position) {
        // Builds the same intent as gotoMyHome: the row's uid under the "user_id" extra.
        Intent intent = new Intent(context, PersonalOhtersActivity.class);
        intent.putExtra("user_id", list.get(position).getUid());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Caches a row's child views on its tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView textView_searching_user;
        CircleImageView imageView_searching_user;
        TextView textView_fans_num;
        ImageView vlogo;
        ImageView followme1;
    }


    // 粉丝数高亮
    private void setSpannableString(String s, int startIndex, int endIndex) {
        // A fresh string is built on each call, replacing the shared one that the caller reads
        // next.
        msp = new SpannableString(s);
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }


    // 确认关注
    private void confirmFocus(int position) {
        // With no logged-in user no request is sent, and the button the click handler hid stays
        // hidden until something rebinds the row.
        if (BaseApplication.getInstance().getmUser() != null) {
            User mUser = BaseApplication.getInstance().getmUser();
            focusPerson(mUser, list.get(position).getUid(), position);
        }
    }

    // 关注用户
    private void focusPerson(final User login_user, String uid, final int position) {
        // The form sends the logged-in user's uid and nick, the target uid as ruid, and opt fixed
        // to "1".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", login_user.getUid()));
        params.add(new BasicNameValuePair("ruid", uid));
        params.add(new BasicNameValuePair("name", login_user.getNick()));
        params.add(new BasicNameValuePair("opt", "1"));
        NetWorkManager.getInstance().request("https://www.shop.example/api/user/user_index_recommend", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                // data is parsed as a JSON object, and its "result" field is read as a string.
                com.alibaba.fastjson.JSONObject object = JSONObject.parseObject(successRespBean.data);
                // The row is marked recommended only when result is "true". The refresh then hides
                // its follow button through the isRecommend branch. The toast shows only when
                // result is "true".
                if (object.getString("result").equals("true")) {
                    list.get(position).setRecommend(true);
                    notifyDataSetChanged();
                    Toast.makeText(context, "关注成功!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // One specific error code shows the server's own message and any other shows a
                // generic failure toast; in both cases the list is refreshed so the button hidden
                // on click reappears.
                if (errorRespBean.getCode().equalsIgnoreCase("没有更多数据")) {
                    Toast.makeText(context, errorRespBean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();
            }
        });
    }


}
