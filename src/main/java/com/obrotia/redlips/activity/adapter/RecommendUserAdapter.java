/*
 * Binds recommended-user rows and toggles following through a network request. CreatView fills
 * each row with the avatar, the nickname, a fan count with the digits in red, a badge and a follow
 * icon, then wires two clicks: the row opens the user's detail page, and the icon goes through
 * confirmFocus. confirmFocus asks for confirmation only before an unfollow, then focusPerson sends
 * opt 1 to follow or 0 to unfollow. On a "true" result the row's is_follow flag in list flips and
 * notifyDataSetChanged asks the list to redraw.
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

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.search.HomeUserBean;
import com.obrotia.redlips.data.bean.search.UserSearch;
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

public class RecommendUserAdapter extends MeAdapter<HomeUserBean.DataBean> {
    private Context context;
    private List<UserSearch> recommendList = new ArrayList<UserSearch>();
    /**
     * Holds the holder of the row most recently bound by CreatView, because every bind reassigns
     * it; focusPerson's success callback sets its icon on whatever holder this field holds at that
     * moment.
     */
    ViewHolder viewHolder = null;
    /**
     * A new dialog is created each time a followed user's icon is tapped, and the confirm click
     * dismisses whichever instance this field holds then.
     */
    OtherPersonalFoucsDialog foucsDialog;


    public RecommendUserAdapter(List<HomeUserBean.DataBean> list, Context context) {
        super(list, context);
        this.context = context;

    }

    @Override
    public View CreatView(final int position, View view, ViewGroup viewGroup) {
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder stored in its tag, so findViewById runs once per view.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_search_user, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_search_fans = (TextView) view.findViewById(R.id.textView_search_book);
            viewHolder.textView_search_nick = (TextView) view.findViewById(R.id.textView_search_nick);
            viewHolder.textView_search_video = (TextView) view.findViewById(R.id.textView_search_video);
            viewHolder.circleImageView_search_picutre = (CircleImageView) view.findViewById(R.id.circleImageView_search_picutre);
            viewHolder.vlogo = (ImageView) view.findViewById(R.id.vlogo);
            viewHolder.followme = (ImageView) view.findViewById(R.id.followme);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        HomeUserBean.DataBean homeUserBean = list.get(position);
        // The digits are located with indexOf so that only they turn red. A count of 128 gives
        // "粉丝:128", index 3, and a span from 3 to 6.
        String string = "粉丝:" + homeUserBean.getFans_count();
        int index = string.indexOf(String.valueOf(homeUserBean.getFans_count()));
        viewHolder.textView_search_video.setText(setSpannableString(string, index,
                index + String.valueOf(homeUserBean.getFans_count()).length()));
        viewHolder.textView_search_nick.setText(StringUtil.getCorrectString(homeUserBean.getNick()));
        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(homeUserBean.getAvatar(), context), viewHolder.circleImageView_search_picutre, options);

        // Reset before the check because a recycled row keeps the visibility of the row it last
        // showed; the badge appears only for id 99.
        viewHolder.vlogo.setVisibility(View.INVISIBLE);
        if ((homeUserBean.getId() + "").equalsIgnoreCase("99")) {
            viewHolder.vlogo.setVisibility(View.VISIBLE);
        }
        // Also reset first, then hidden when the row is the logged-in user, by comparing the id as
        // a string with the user's uid.
        viewHolder.followme.setVisibility(View.VISIBLE);
        if (BaseApplication.getInstance().getmUser() != null && (homeUserBean.getId() + "").equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
            viewHolder.followme.setVisibility(View.INVISIBLE);
        }
        if (list.get(position).isIs_follow()) {
            //已关注时显示已关注图标
            viewHolder.followme.setImageResource(R.drawable.home_foucused);
        } else {
            viewHolder.followme.setImageResource(R.drawable.home_focus);
        }
        viewHolder.followme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The follow step runs only when the hosting context is a CheckLoginActivity whose
                // isLogin returns true; taps in any other host do nothing.
                if (context instanceof CheckLoginActivity && ((CheckLoginActivity) context).isLogin()) {
                    confirmFocus(position);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The numeric id is passed as a string, together with the row's jump URL.
                JumpUtil.gotoPersonalDetail(context, ""+list.get(position).getId(),list.get(position).getJump_url());
            }
        });
        return view;
    }

    /**
     * Does nothing unless a user is logged in. The user is read once, before the dialog opens, so
     * the later confirm click sends that same user.
     */
    private void confirmFocus(final int position) {
        if (BaseApplication.getInstance().getmUser() != null) {
            final User login_user = BaseApplication.getInstance().getmUser();
            if (list.get(position).isIs_follow()) {
                //已关注时弹出确认框,点击确定后再调用接口
                foucsDialog = new OtherPersonalFoucsDialog(context, R.style.Dialog);
                foucsDialog.show();
                foucsDialog.findViewById(R.id.container_foucs_bg_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTrace.onClickEvent(view);
                        focusPerson(login_user, list.get(position), position);
                        foucsDialog.dismiss();
                    }
                });
            } else {
                focusPerson(login_user, list.get(position), position);
            }
        }
    }

    /**
     * Sends uid, ruid (the target id), name and opt. opt is taken from the row's current is_follow
     * flag, so a followed row sends 0 and any other row sends 1.
     */
    private void focusPerson(User login_user, HomeUserBean.DataBean user, final int position) {
        //关注
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", login_user.getUid()));
        params.add(new BasicNameValuePair("ruid", "" + user.getId()));
        params.add(new BasicNameValuePair("name", login_user.getNick()));
        if (list.get(position).isIs_follow()) {
            params.add(new BasicNameValuePair("opt", "0"));
        } else {
            params.add(new BasicNameValuePair("opt", "1"));
        }
        // The endpoint goes through StringUtil.getTrackUrl together with the target's jump URL.
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/user/user_index_recommend", user.getJump_url()
        ), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // State changes only when the data's "result" field equals "true"; any other value
                // leaves the flag and the icon as they were.
                if (JSONObject.parseObject(resp.data).getString("result").equals("true")) {
                    // The flag is flipped only after the server confirms, and only following shows
                    // a toast; notifyDataSetChanged then asks the list to rebind its visible rows.
                    if (list.get(position).isIs_follow()) {
                        viewHolder.followme.setImageResource(R.drawable.person_focus);
                        list.get(position).setIs_follow(false);
                    } else {
                        viewHolder.followme.setImageResource(R.drawable.person_focused);
                        list.get(position).setIs_follow(true);
                        ToastUtils.showAtCenter(context, "关注成功!", Toast.LENGTH_SHORT);
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // A toast appears only when the failure code equals this exact literal; every
                // other failure passes without feedback.
                if (resp.getCode().equalsIgnoreCase("没有更多数据")) {
                    ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Colours the characters from start up to end minus 1 in xhc_red. INCLUSIVE_INCLUSIVE makes
     * the span also cover text later inserted at either edge.
     */
    private SpannableString setSpannableString(String string, int start, int end) {
        SpannableString spannableString = new SpannableString(string);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red));
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Row view cache stored in each view's tag.
     */
    public static class ViewHolder {
        ImageView vlogo;
        ImageView followme;
        TextView textView_search_fans;
        TextView textView_search_channel;
        TextView textView_search_nick;
        TextView textView_search_video;
        CircleImageView circleImageView_search_picutre;
    }
}
