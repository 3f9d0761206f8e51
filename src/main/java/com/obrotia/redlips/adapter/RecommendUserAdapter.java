/*
 * Builds rows for recommended users, each showing a video count, a fan count, a nickname, an
 * avatar loaded through ImageLoader, a badge image and a follow button. Tapping follow sends a
 * follow request through NetWorkManager, but only when the hosting context is a CheckLoginActivity
 * that reports a login. If the server returns true, the item is marked as recommended and the list
 * is redrawn, which keeps the button hidden. Tapping the avatar opens that user's page, or the
 * own-profile tab of MainActivity when it is the logged-in user. Tinted text goes through the
 * static msp field, which is built just before each setText.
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
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.search.UserSearch;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.overwrite.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 红人用户适配器.
 */
public class RecommendUserAdapter extends MeAdapter<UserSearch> {

    private Context context;
    private List<UserSearch> recommendList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this adapter, and each setSpannableString call
     * replaces it; building and setting must stay paired with nothing in between.
     */
    private static SpannableString msp;

    public RecommendUserAdapter(List<UserSearch> list, Context context) {
        super(list, context);
        this.context = context;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_user, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_search_fans = (TextView) convertView.findViewById(R.id.textView_search_book);
            viewHolder.textView_search_nick = (TextView) convertView.findViewById(R.id.textView_search_nick);
            viewHolder.textView_search_video = (TextView) convertView.findViewById(R.id.textView_search_video);
            viewHolder.circleImageView_search_picutre = (CircleImageView) convertView.findViewById(R.id.circleImageView_search_picutre);
            viewHolder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
            viewHolder.followme = (ImageView) convertView.findViewById(R.id.followme);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A final copy is kept so that the anonymous click listeners below can capture the holder.
        final ViewHolder finalViewHolder = viewHolder;
        // The holder field named textView_search_fans receives this video-count text, and
        // textView_search_video receives the fan text built below. The red range covers the
        // digits, e.g. 12 videos gives red on indices 0 to 2.
        setSpannableString(list.get(position).getVideos() + "条视频", 0, String.valueOf(list.get(position).getVideos()).length());
        finalViewHolder.textView_search_fans.setText(msp);
        // getFans is a String that is parsed here, so a non-numeric value throws
        // NumberFormatException. For example, 25300 becomes 2.53, which DecimalFormat("0.0") shows
        // as "2.5", giving "已有2.5w粉丝". The span ends at 2 + 3 + 1 = 6, so the red covers "2.5w".
        double fans = Integer.valueOf(list.get(position).getFans());
        if (fans >= 10000) {
            DecimalFormat df = new DecimalFormat("0.0");
            fans = fans / 10000;
            setSpannableString("已有" + df.format(fans) + "w粉丝", 2, 2 + df.format(fans).length() + 1);
        } else {
            // Below 10000 the raw string is shown, e.g. "850" gives "已有850粉丝" with red on indices
            // 2 to 5.
            setSpannableString("已有" + list.get(position).getFans() + "粉丝", 2, 2 + list.get(position).getFans().length());
        }
        finalViewHolder.textView_search_video.setText(msp);
        finalViewHolder.textView_search_nick.setText(list.get(position).getNick());
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
                finalViewHolder.circleImageView_search_picutre, options);

        // The badge is reset on every bind so that a recycled row does not keep it from an earlier
        // item; it becomes visible only when the uid equals "99", ignoring case.
        finalViewHolder.vlogo.setVisibility(View.INVISIBLE);
        if(list.get(position).getUid().equalsIgnoreCase("99")){
            finalViewHolder.vlogo.setVisibility(View.VISIBLE);
        }
        if(BaseApplication.getInstance().getmUser()!=null) {
            if (list.get(position).getUid().equalsIgnoreCase(BaseApplication.
                    getInstance().getmUser().getUid())) {
                finalViewHolder.followme.setVisibility(View.INVISIBLE);
            }
        }
        // Visibility is set from isRecommend on every bind, so an already-followed user shows no
        // button, and a recycled row gets the state of its current item.
        if (list.get(position).isRecommend()) {
            finalViewHolder.followme.setVisibility(View.INVISIBLE);
        } else {
            finalViewHolder.followme.setVisibility(View.VISIBLE);
        }
        finalViewHolder.followme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                // A click does nothing unless both checks pass. The button is set to GONE right
                // away, before the server answers, and confirmFocus also requires a non-null
                // current user before it sends anything.
                if (context instanceof CheckLoginActivity && ((CheckLoginActivity) context).isLogin()) {
                    confirmFocus(position);
                    finalViewHolder.followme.setVisibility(View.GONE);
                }
            }
        });
        // When nobody is logged in, the avatar always opens the other user's page; when someone is
        // logged in, their own uid leads to gotoMyHome instead.
        finalViewHolder.circleImageView_search_picutre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(BaseApplication.getInstance().getmUser()!=null) {
                    if (!list.get(position).getUid().equalsIgnoreCase(BaseApplication.
                            getInstance().getmUser().getUid())) {
                        gotoTaHome(position);
                    } else {
                        gotoMyHome();
                    }
                }else{
                    gotoTaHome(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Returns without any request or message when there is no logged-in user.
     */
    private void confirmFocus(int position) {
        if (BaseApplication.getInstance().getmUser() != null) {
            User login_user = BaseApplication.getInstance().getmUser();
            String ruid = list.get(position).getUid();
            focusPerson(login_user, ruid, position);
        }

    }


    /**
     * Posts the form fields uid, ruid, name and opt=1 for the chosen user through NetWorkManager's
     * callback interface.
     */
    private void focusPerson(User login_user, String ruid, final int position) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", login_user.getUid()));
        params.add(new BasicNameValuePair("ruid", ruid));
        params.add(new BasicNameValuePair("name", login_user.getNick()));
        params.add(new BasicNameValuePair("opt", "1"));
        NetWorkManager.getInstance().request("https://www.app.example/api/user/user_index_recommend", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The response data is parsed as JSON, and the item is marked only when its
                // "result" string equals "true". The success toast below is shown in either case.
                if (JSONObject.parseObject(resp.data).getString("result").equals("true")) {
                    // Setting the flag and calling notifyDataSetChanged reruns binding, so the
                    // isRecommend check keeps the button hidden even after the row is recycled.
                    list.get(position).setRecommend(true);
                    notifyDataSetChanged();
                }
                Toast.makeText(context, "关注成功!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // A message is shown only when the error code equals the text compared here; any
                // other failure shows nothing.
                if (resp.getCode().equalsIgnoreCase("没有更多数据")) {
                    Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    * 跳转到自己的主页
    * */
    private void gotoMyHome(){
        // Extra index 4 selects the tab. CLEAR_TOP with SINGLE_TOP reuses a running MainActivity
        // and removes the activities above it, and NEW_TASK allows starting from a context that is
        // not an Activity.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /*
     * 跳转到他人,博主主页
     * */
    private void gotoTaHome(int position) {
        // The uid is sent as the user_id extra, and NEW_TASK allows the start from a context that
        // is not an Activity.
        Intent intent = new Intent(context, PersonalOhtersActivity.class);
        intent.putExtra("user_id", list.get(position).getUid());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class ViewHolder {
        TextView textView_search_fans, textView_search_nick, textView_search_video, textView_search_channel;
        CircleImageView circleImageView_search_picutre;
        ImageView followme,vlogo;
    }

    /**
     * Replaces the static msp with a new span over the given range, where start is inclusive and
     * end is exclusive.
     */
    private void setSpannableString(String fa, int start, int end) {
        msp = new SpannableString(fa);
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), start,
                end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
