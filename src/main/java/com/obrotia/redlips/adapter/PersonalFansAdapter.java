/*
 * Lists users with an avatar, a nickname and a follow-state icon, and in message mode also a date
 * and an extra label. CreatView stores each row's holder in the shared viewHolder field, and
 * showFans or showAttention then paint the icon from the bean's two attention flags. Tapping the
 * avatar opens that user's profile. Tapping the icon goes through confirmFocus, which asks for
 * confirmation before unfollowing and follows straight away otherwise. focusPerson sends the
 * request and, on a "true" result, flips is_attention and redraws the list.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.overwrite.CircleImageView;
import com.obrotia.redlips.overwrite.OtherPersonalFoucsDialog;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalFansAdapter extends MeAdapter<User> {

    /**
     * Holds the holder of the row bound most recently. showFans, showAttention and focusPerson's
     * success callback all draw into this field instead of taking a holder argument.
     */
    ViewHolder viewHolder = null;
    /**
     * Kept as a field so that the confirm button's listener can dismiss the dialog it belongs to.
     */
    OtherPersonalFoucsDialog foucsDialog;
    // 判断是从粉丝界面还是关注界面
    private boolean flag;
    private boolean isMessage;

    public PersonalFansAdapter(List<User> list, Context context,
                               boolean flag, boolean isMessage) {
        super(list, context);

        // flag decides whether CreatView paints the icon with showFans or with showAttention.
        this.flag = flag;
        this.isMessage = isMessage;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_personal_fans,parent, false);
            viewHolder.iconImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView_personal_fans);
            viewHolder.imageView_personal_fans = (ImageView) convertView.findViewById(R.id.imageView_personal_fans_icon);
            viewHolder.textView_personal_fans = (TextView) convertView.findViewById(R.id.textView_personal_fans);
            viewHolder.message_focus = (TextView) convertView.findViewById(R.id.message_fans_focus);
            viewHolder.message_date = (TextView) convertView.findViewById(R.id.message_fans_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Loads the avatar with the options object the superclass provides.
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
                viewHolder.iconImageView, options);
        if (flag) {
            showFans(position);
        } else {
            showAttention(position);
        }

        viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context,
                        PersonalOhtersActivity.class);
                intent.putExtra("user_id", list.get(position).getUid());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        viewHolder.imageView_personal_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                confirmFocus(position);

            }
        });

        viewHolder.textView_personal_fans.setText(list.get(position).getNick());

        // In message mode, the nickname is limited to 12 ems, ellipsized at the end and made bold,
        // and the extra label and date are shown.
        if (isMessage) {
            viewHolder.textView_personal_fans.setMaxEms(12);
            viewHolder.textView_personal_fans.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            viewHolder.textView_personal_fans.setTextColor(Color.parseColor("#373737"));
            viewHolder.textView_personal_fans.setTypeface(LtTextView.LT_BOLD);
            viewHolder.message_focus.setVisibility(View.VISIBLE);
            viewHolder.message_date.setVisibility(View.VISIBLE);
            // date_add is a numeric string parsed with Long.valueOf. A null value clears the date,
            // while non-numeric text throws NumberFormatException.
            if (list.get(position).getDate_add() != null) {
                viewHolder.message_date.setText(StringUtil.getDate(Long.valueOf(list.get(position).getDate_add()).longValue()));
            } else {
                viewHolder.message_date.setText("");
            }
        }

        return convertView;
    }

    /**
     * Does nothing when no user is logged in. If the row is already followed, a dialog is shown
     * and the request is sent only when confirm is tapped. If not, the request is sent at once.
     * Both checks read is_attention before any request has finished, so one tap takes exactly one
     * of the two paths.
     */
    private void confirmFocus(final int position) {
        if (BaseApplication.getInstance().getmUser() != null) {
            final User loginUser = BaseApplication.getInstance().getmUser();

            if (list.get(position).isIs_attention()) {
                foucsDialog = new OtherPersonalFoucsDialog(context, R.style.Dialog);
                foucsDialog.show();
                Button confirm = (Button) foucsDialog
                        .findViewById(R.id.container_foucs_bg_confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        focusPerson(loginUser, list.get(position).getUid(), position);
                        foucsDialog.dismiss();
                    }
                });
            }

            if (!list.get(position).isIs_attention()) {
                focusPerson(loginUser, list.get(position).getUid(), position);
            }
        }

    }

    /**
     * Chooses the icon from the flags: followed both ways gives follow_fans2x, followed only by
     * the viewer gives unfollow2x, and not followed gives follow2x whatever is_attention_me says.
     * The three conditions exclude each other, so exactly one image is set.
     */
    private void showAttention(int position) {
        if (list.get(position).isIs_attention()
                && list.get(position).isIs_attention_me()) {
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.follow_fans2x);
        }
        if (list.get(position).isIs_attention()
                && !list.get(position).isIs_attention_me()) {
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.unfollow2x);
        }
        if (!list.get(position).isIs_attention()) {
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.follow2x);
        }
    }

    /**
     * Applies the same flag-to-icon mapping as showAttention and is used when flag is true.
     */
    private void showFans(int position) {
        if (list.get(position).isIs_attention()
                && list.get(position).isIs_attention_me()) {
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.follow_fans2x);
        }
        if (list.get(position).isIs_attention()
                && !list.get(position).isIs_attention_me()) {
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.unfollow2x);
        }
        if (!list.get(position).isIs_attention()) {
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.follow2x);
        }
    }

    /**
     * Sends the logged-in user's uid, the target's uid as ruid and the nickname as name. opt is
     * "0" when the row is currently followed and "1" when it is not, so opt comes out the same in
     * both flag branches.
     */
    private void focusPerson(User login_user, String focusId,
                             final int position) {
        List<NameValuePair> paramsList = new ArrayList<>();
        paramsList.add(new BasicNameValuePair("uid", login_user.getUid()));
        paramsList.add(new BasicNameValuePair("ruid", focusId));
        paramsList.add(new BasicNameValuePair("name", login_user.getNick()));
        if (!flag) {
            if (list.get(position).isIs_attention()) {
                paramsList.add(new BasicNameValuePair("opt", "0"));
            } else {
                paramsList.add(new BasicNameValuePair("opt", "1"));
            }
        } else {
            if (list.get(position).isIs_attention()) {
                paramsList.add(new BasicNameValuePair("opt", "0"));
            } else {
                paramsList.add(new BasicNameValuePair("opt", "1"));
            }
        }
        // The request completes asynchronously, so the callback reads whichever bean is at
        // position when the response arrives.
        NetWorkManager.getInstance().request("https://www.shop.example/api/user/user_index_recommend", paramsList,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Only a result of "true" changes the bean. Any other result skips
                        // straight to the redraw.
                        String result = JSONObject.parseObject(resp.data).getString("result");
                        if (result.equals("true")) {
                            if (!flag) {
                                if (list.get(position).isIs_attention()) {
                                    viewHolder.imageView_personal_fans.setImageResource(R.drawable.follow2x);
                                    list.get(position).setIs_attention(false);
                                } else {
                                    showAttention(position);
                                    list.get(position).setIs_attention(true);
                                }
                            } else {
                                if (list.get(position).isIs_attention()) {
                                    viewHolder.imageView_personal_fans.setImageResource(R.drawable.follow2x);
                                    list.get(position).setIs_attention(false);
                                } else {
                                    list.get(position).setIs_attention(true);
                                    showFans(position);
                                }
                            }
                        }
                        // Rebinds every visible row from the updated beans, so the icon shown at
                        // the end comes from the new flags and not from the image set just above.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // A toast appears only when the error code equals "没有更多数据", ignoring case.
                        // All other failures are silent.
                        if (resp.getCode().equalsIgnoreCase("没有更多数据")) {
                            Toast.makeText(context, resp.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public static class ViewHolder {
        CircleImageView iconImageView;
        TextView textView_personal_fans;
        ImageView imageView_personal_fans;
        TextView message_focus;
        TextView message_date;
    }

}
