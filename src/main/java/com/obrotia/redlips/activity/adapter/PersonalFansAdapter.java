/*
 * Binds a list of users for the fans, following or message screens. Each row shows an avatar, a
 * nickname and a follow-toggle image, and the toggle is hidden on the logged-in user's own row.
 * flag chooses whether showFans or showAttention draws the toggle, and isMessage adds bold
 * nickname styling and a date line. Tapping the toggle goes through confirmFocus, which shows a
 * confirmation dialog before an unfollow but follows immediately. focusPerson then posts the
 * change and, on a "true" result, flips the row's is_attention and adjusts a cached follow count
 * in SharedPreferences. After the request succeeds it sets PersonalFansActivity.isChangeData and
 * calls refreshListener whatever the result value. The viewHolder field is reassigned on every
 * bind, and showFans, showAttention and the request callback all draw through it.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.OtherPersonalFoucsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 粉丝列表、关注列表、私信列表适配器
 */
public class PersonalFansAdapter extends MeAdapter<User> {
    /**
     * Shared across all rows: each CreatView call overwrites it, so outside a bind it points at
     * the holder of the most recently bound row.
     */
    ViewHolder viewHolder = null;
    OtherPersonalFoucsDialog foucsDialog;
    refreshListener refreshListener;
    /**
     * True makes both the bind and the success handler go through showFans; false goes through
     * showAttention.
     */
    private boolean flag;
    private String login_uid;
    private boolean isMessage;

    public PersonalFansAdapter(List<User> list, Context context, boolean
            flag, boolean isMessage) {
        super(list, context);
        this.flag = flag;
        this.isMessage = isMessage;
        // The uid is read once at construction, so rows keep being compared against the user who
        // was logged in when the adapter was created.
        this.login_uid = BaseApplication.getInstance().getMainUser().getUid();

    }

    public void setRefreshListener(PersonalFansAdapter.refreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public View CreatView(final int position, View convertView, final ViewGroup
            parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_personal_fans,
                    parent, false);
            viewHolder.iconImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView_personal_fans);
            viewHolder.imageView_personal_fans = (ImageView) convertView.findViewById(R.id.imageView_personal_fans_icon);
            viewHolder.textView_personal_fans = (TextView) convertView.findViewById(R.id
                    .textView_personal_fans);
            viewHolder.message_focus = (TextView)convertView.findViewById (R.id.message_fans_focus);
            viewHolder.message_date = (TextView)convertView.findViewById (R.id.message_fans_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar is loaded asynchronously from the small-icon URL variant, using the display
        // options inherited from MeAdapter.
        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(list.get(position)
                        .getIcon(), context), viewHolder.iconImageView,
                options);

        // A row for the logged-in user hides the follow toggle, so a user cannot follow themselves
        // from this list.
        if (list.get(position).getUid().equals(login_uid)) {
            viewHolder.imageView_personal_fans.setVisibility(View.GONE);
        } else {
            viewHolder.imageView_personal_fans.setVisibility(View.VISIBLE);
        }

        if (flag) {// flag 判断是粉丝还是关注
            showFans(position);

        } else {

            showAttention(position);

        }

        // Both click listeners are rebound on every bind so they capture the position the recycled
        // row currently shows.
        viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.gotoTaHome(context, list.get(position).getUid(), null);
            }
        });
        viewHolder.imageView_personal_fans.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmFocus(position);
            }
        });
        viewHolder.textView_personal_fans.setText(list.get(position).getNick());

        // Message-list styling is applied only when isMessage is true. isMessage is fixed per
        // adapter, so every recycled row in one list gets the same styling.
        if (isMessage) {
            viewHolder.textView_personal_fans.setMaxEms(12);
            // TruncateAt.valueOf("END") resolves to TruncateAt.END, which pairs with the 12-em
            // width limit above.
            viewHolder.textView_personal_fans.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            viewHolder.textView_personal_fans.setTextColor(Color.parseColor("#373737"));
            viewHolder.textView_personal_fans.setTypeface(LtTextView.LT_BOLD);
            viewHolder.message_focus.setVisibility(View.VISIBLE);
            viewHolder.message_date.setVisibility(View.VISIBLE);
            // When date_add is null, the date text is cleared during this bind.
            if(list.get(position).getDate_add() != null) {
                // date_add is parsed with Long.valueOf, so a non-numeric value throws
                // NumberFormatException during the bind.
                viewHolder.message_date.setText(StringUtil.getDate(Long.valueOf(list.get(position)
                        .getDate_add())));
            } else {
                viewHolder.message_date.setText("");
            }
        }
        return convertView;
    }

    private void confirmFocus(final int position) {
        {
            // Without a logged-in main user the tap does nothing.
            if (BaseApplication.getInstance().getMainUser() != null) {
                final User loginUser = BaseApplication.getInstance().getMainUser();
                // An already-followed row opens the confirmation dialog, and only the confirm
                // view's click sends the unfollow and dismisses the dialog.
                if (list.get(position).isIs_attention()) {
                    foucsDialog = new OtherPersonalFoucsDialog(context, R.style.Dialog);
                    foucsDialog.show();
                    foucsDialog.findViewById(R.id.container_foucs_bg_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            focusPerson(loginUser, list.get(position).getUid(), position);
                            foucsDialog.dismiss();
                        }
                    });
                }

                // This re-check runs right after the dialog opens. The dialog does not change
                // is_attention synchronously, so the two branches never both send a request for
                // one tap.
                if (!list.get(position).isIs_attention()) {
                    focusPerson(loginUser, list.get(position).getUid(), position);
                }

            }
        }
    }

    /**
     * is_attention alone decides the image: followed shows home_focused and not followed shows
     * home_focus, whatever is_attention_me holds.
     */
    private void showAttention(int position) {
        if (list.get(position).isIs_attention() && list.get(position).isIs_attention_me()) { //我关注了他,打钩
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.home_focused);
        }
        if (list.get(position).isIs_attention() && !list.get(position).isIs_attention_me()) { //我关注了他,打钩
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.home_focused);
        }
        if (!list.get(position).isIs_attention()) {//如果我没关注他,没打钩
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.home_focus);
        }

    }

    private void showFans(int position) {
        if (list.get(position).isIs_attention() && list.get(position).isIs_attention_me()) { //我关注了他,打钩
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.home_focused);
        }
        if (list.get(position).isIs_attention() && !list.get(position).isIs_attention_me()) { //我关注了他,打钩
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.home_focused);
        }
        if (!list.get(position).isIs_attention()) {//如果我没关注他,没打钩
            viewHolder.imageView_personal_fans.setImageResource(R.drawable.home_focus);
        }
    }

    /**
     * Sends the logged-in user's uid and nick with the target ruid. opt is "0" (unfollow) when the
     * row is followed and "1" (follow) otherwise, and both flag branches build the same value.
     */
    private void focusPerson(final User user, String ruid, final int position) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", user.getUid()));
        params.add(new BasicNameValuePair("ruid", ruid));
        params.add(new BasicNameValuePair("name", user.getNick()));
        if (!flag) {
            if (list.get(position).isIs_attention()) {
                params.add(new BasicNameValuePair("opt", "0"));
            } else {
                params.add(new BasicNameValuePair("opt", "1"));
            }
        } else {
            if (list.get(position).isIs_attention()) {
                params.add(new BasicNameValuePair("opt", "0"));
            } else {
                params.add(new BasicNameValuePair("opt", "1"));
            }
        }

        NetWorkManager.getInstance().request("https://www.app.example/api/user/user_index_recommend", params, new
                NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {

                        // The change counts as applied only when the response data's "result"
                        // field is the string "true".
                        boolean success = JSON.parseObject(bean.data).getString("result").equals("true");
                        if (success) {
                            // The count defaults to -1 when it was never stored, so a first follow
                            // writes 0 and a first unfollow writes -2.
                            long count = SPUtil.getLong(context, context.getString(R.string.personal_attention_count), -1);
                            if (!flag) {
                                // The row's state is flipped only after the server confirms. A
                                // followed row becomes unfollowed with count - 1, otherwise it
                                // becomes followed with count + 1.
                                if (list.get(position).isIs_attention()) {
                                    viewHolder.imageView_personal_fans.setImageResource(R.drawable.home_focus);
                                    list.get(position).setIs_attention(false);
                                    SPUtil.putLong(context, context.getString(R.string.personal_attention_count),
                                            count - 1);
                                } else {
                                    showAttention(position);
                                    list.get(position).setIs_attention(true);
                                    SPUtil.putLong(context, context.getString(R.string.personal_attention_count),
                                            count + 1);
                                }

                            } else {
                                if (list.get(position).isIs_attention()) {
                                    viewHolder.imageView_personal_fans.setImageResource(R.drawable.home_focus);
                                    list.get(position).setIs_attention(false);
                                    SPUtil.putLong(context, context.getString(R.string.personal_attention_count),
                                            count - 1);
                                } else {
                                    // The flag is set before showFans so the redraw reads the new
                                    // followed state.
                                    list.get(position).setIs_attention(true);

                                    showFans(position);
                                    SPUtil.putLong(context, context.getString(R.string.personal_attention_count),
                                            count + 1);
                                }

                            }
                        }
                        // Runs even when result was not "true", so all rows are rebound from the
                        // list's current state.
                        notifyDataSetChanged();
                        // The static flag tells the activity its data changed, and the optional
                        // listener lets the host reload its header counts.
                        PersonalFansActivity.isChangeData = true;
                        if (refreshListener != null) {
                            refreshListener.refreshHeadData();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        // Only a failure whose code equals one fixed string shows the server
                        // message. Every other failure is silent and leaves the row unchanged.
                        if (bean.getCode().equalsIgnoreCase("没有更多数据")) {
                            ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    /**
     * Implemented by the host to reload header data after a successful follow or unfollow request.
     */
    public interface refreshListener {
        void refreshHeadData();
    }

    public static class ViewHolder {
        CircleImageView iconImageView;
        TextView textView_personal_fans;
        ImageView imageView_personal_fans;
        TextView message_focus;
        TextView message_date;
    }


}
