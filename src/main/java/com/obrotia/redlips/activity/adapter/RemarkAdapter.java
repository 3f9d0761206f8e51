/*
 * Binds CommentBean rows into a comment list item. Each row has an avatar, nickname, date, a
 * reply-or-delete label and a like counter. When the comment answers another comment, the row also
 * shows a quoted block for that parent, with its own like counter. Each bind rebuilds every click
 * listener around the row's position, so a like tap posts that comment's id and, on success,
 * updates both the row's views and the bean in list. Likes need a login: the hosting
 * CheckLoginActivity reports it, and otherwise LoginDialog runs first and the same request is sent
 * 500 ms after onLogin.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.obrotia.redlips.view.ListItemClickListener;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RemarkAdapter extends MeAdapter<CommentBean> {
    /**
     * A Handler built with no looper argument is bound to the looper of the thread that creates
     * the adapter; it is used only to delay the like request after a login.
     */
    public Handler hander = new Handler();
    Context context;
    /**
     * Null until setTrackInfo is called; it goes into every like request URL and into the avatar
     * jump.
     */
    String trackInfo;
    /**
     * Called only after a successful like on the row's own comment, never after a like on the
     * quoted parent comment.
     */
    RemarkAdapter.refrshHeaderListener refrshHeaderListener;
    /**
     * Receives taps on the quoted parent block, with R.id.hint_words as the id argument; only the
     * second constructor sets it.
     */
    private ListItemClickListener callback;
    /**
     * Read once at construction and compared with each row's user id to choose the delete or reply
     * label; it stays unchanged until updateUser is called.
     */
    private User mUser = BaseApplication.getInstance().getMainUser();

    /**
     * The view argument is not stored, and this constructor leaves callback unset.
     */
    public RemarkAdapter(List<CommentBean> list, Context context, View view) {
        super(list, context);
        this.context = context;
    }

    public RemarkAdapter(List<CommentBean> stringList, Context context, ListItemClickListener callback) {
        super(stringList, context);
        this.callback = callback;
        this.context = context;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setRefrshHeaderListener(RemarkAdapter.refrshHeaderListener refrshHeaderListener) {
        this.refrshHeaderListener = refrshHeaderListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the comment.
        return position;
    }

    /**
     * Call this after the login state changes so that the delete label follows the current user
     * instead of the one captured at construction.
     */
    public void updateUser() {
        mUser = BaseApplication.getInstance().getMainUser();
    }

    @Override
    public View CreatView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row is inflated and its children are looked up once; the ViewHolder is kept in the
        // view's tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_remark_channel_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.imageView_remark_channel_icon = (CircleImageView) convertView
                    .findViewById(R.id.imageView_remark_channel_icon);
            mViewHolder.textView_remark_channel_content = (TextView) convertView
                    .findViewById(R.id.textView_remark_channel_content);
            mViewHolder.textView_remark_channel_nick = (TextView) convertView
                    .findViewById(R.id.textView_remark_channel_nick);
            mViewHolder.textView_remark_channel_date = (TextView) convertView
                    .findViewById(R.id.textView_remark_channel_date);
            mViewHolder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
            mViewHolder.reply = (TextView) convertView.findViewById(R.id.remark_reply);
            mViewHolder.zan = (TextView) convertView.findViewById(R.id.remark_zan);
            mViewHolder.zan_img = (ImageView) convertView.findViewById(R.id.remark_zan_img);
            mViewHolder.zanContainer = (RelativeLayout) convertView.findViewById(R.id.remark_zan_container);
            mViewHolder.last_zan = (TextView) convertView.findViewById(R.id.hint_zan);
            mViewHolder.last_zan_img = (ImageView) convertView.findViewById(R.id.hint_zan_img);
            mViewHolder.last_zanContainer = (LinearLayout) convertView.findViewById(R.id.hint_zan_container);
            mViewHolder.last_nick = (TextView) convertView.findViewById(R.id.hint_name);
            mViewHolder.last_content = (TextView) convertView.findViewById(R.id.hint_content);
            mViewHolder.hintComment = (RelativeLayout) convertView.findViewById(R.id.hint_words);
            // Captures the layout's default like-text colors, so an unliked row can restore them
            // after a recycled row was painted red.
            mViewHolder.zanColors = mViewHolder.zan.getTextColors();
            mViewHolder.lastZanColors = mViewHolder.last_zan.getTextColors();
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Gives the anonymous listeners and network callbacks a final reference to this row's
        // holder.
        final ViewHolder finalViewHolder = mViewHolder;
        ImageLoader.getInstance()
                .displayImage(
                        PictureUtils.getSmallIcontUrl(list.get(position).getAvatar(), context)
                        , finalViewHolder.imageView_remark_channel_icon, options
                );
        // Resets the badge before the check, because a recycled row may still show it from an
        // earlier item; only user id "99" (case-insensitive) shows it.
        mViewHolder.vlogo.setVisibility(View.INVISIBLE);
        if (list.get(position).getUser_id().equalsIgnoreCase("99"))
            mViewHolder.vlogo.setVisibility(View.VISIBLE);
        mViewHolder.textView_remark_channel_nick.setText(list.get(position).getNick());
        mViewHolder.textView_remark_channel_date.setVisibility(View.VISIBLE);
        // When StringUtil reports the date string empty, the fixed just-now text is shown instead.
        if (!StringUtil.isStringEmpty(list.get(position).getDate_str()))
            mViewHolder.textView_remark_channel_date.setText(list.get(position).getDate_str());
        else
            mViewHolder.textView_remark_channel_date.setText("刚刚");
        // The user's own comments get the delete text and all others get the reply text; with no
        // user loaded, every row shows reply.
        if (mUser != null && list.get(position).getUser_id().equals(mUser.getUid()))
            mViewHolder.reply.setText("删除");
        else
            mViewHolder.reply.setText("回复");
        if (list.get(position).is_like()) {
            mViewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
            mViewHolder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
        } else {
            mViewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_like_small));
            mViewHolder.zan.setTextColor(mViewHolder.zanColors);
        }
        // A zero count hides the number and leaves only the icon; for example, 0 hides it, while 3
        // shows "3".
        if (list.get(position).getLike_count() == 0)
            mViewHolder.zan.setVisibility(View.GONE);
        else
            mViewHolder.zan.setVisibility(View.VISIBLE);
        mViewHolder.zan.setText(list.get(position).getLike_count() + "");
        // Records which bean this row currently shows, so the success callback can tell whether
        // the row was recycled while the request ran.
        mViewHolder.zanContainer.setTag(list.get(position));
        mViewHolder.zanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context must be a CheckLoginActivity, otherwise this cast throws
                // on tap.
                if (((CheckLoginActivity) context).isLoginBoolean()) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("cid", list.get(position).getId() + ""));
                    // The comment id is sent as the "cid" form parameter, and the URL is passed
                    // through StringUtil.getTrackUrl together with trackInfo.
                    NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://api.app.example/video/comments" +
                            "/{cid}" +
                            "/like", trackInfo), params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean bean) {
                            // Repaints the views only if the row still shows the same bean; the
                            // model below is updated either way, so a later bind shows the like.
                            if (finalViewHolder.zanContainer.getTag() == list.get(position)) {
                                finalViewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                                        .new_liked_small));
                                // Shows the count plus one before the model is incremented below;
                                // for example, a stored 4 displays "5" and then becomes 5.
                                finalViewHolder.zan.setText((list.get(position).getLike_count() + 1) + "");
                                finalViewHolder.zan.setVisibility(View.VISIBLE);
                                finalViewHolder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
                            }
                            list.get(position).setIs_like(true);
                            list.get(position).setLike_count(list.get(position).getLike_count() + 1);
                            // Lets the owner refresh its hot-comment header after a like on this
                            // comment.
                            if (refrshHeaderListener != null)
                                refrshHeaderListener.refreshHot();
                        }

                        @Override
                        public void onFailure(ErrorRespBean bean) {
                            ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    // Not logged in: the dialog runs first, and the same like request is sent only
                    // after onLogin reports success.
                    LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                        @Override
                        public void onLogin() {
                            // Waits 500 ms after onLogin before posting the request.
                            hander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    List<NameValuePair> params = new ArrayList<>();
                                    params.add(new BasicNameValuePair("cid", list.get(position).getId() + ""));
                                    NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://api.app.example" +
                                            "/video" +
                                            "/comments" +
                                            "/{cid}" +
                                            "/like", trackInfo), params, new NetWorkManager.OnRequestListener() {
                                        @Override
                                        public void onSuccess(SuccessRespBean bean) {
                                            finalViewHolder.zan_img.setImageDrawable(context.getResources()
                                                    .getDrawable(R.drawable
                                                            .new_liked_small));
                                            finalViewHolder.zan.setText((list.get(position).getLike_count() + 1) +
                                                    "");
                                            finalViewHolder.zan.setVisibility(View.VISIBLE);
                                            finalViewHolder.zan.setTextColor(context.getResources().getColor(R
                                                    .color.xhc_red));
                                            list.get(position).setIs_like(true);
                                            list.get(position).setLike_count(list.get(position).getLike_count() +
                                                    1);
                                            if (refrshHeaderListener != null)
                                                refrshHeaderListener.refreshHot();
                                        }

                                        @Override
                                        public void onFailure(ErrorRespBean bean) {
                                            ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            }, 500);
                        }
                    });
                }
            }
        });
        // A reply gets the quoted parent block and an "@nick" prefix in its content; a comment
        // without a parent uses the expression formatting in the else branch.
        if (list.get(position).getParent_comment() != null) {
            mViewHolder.hintComment.setVisibility(View.VISIBLE);
            mViewHolder.hintComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onClick(view, parent, position, R.id.hint_words);
                }
            });
            String param = "回复@" + list.get(position).getParent_comment().getNick() + ": ";
            SpannableString ss = new SpannableString(param + list.get(position).getContent());
            // Colors only the "@nick" part: for nick "Ann", the prefix has length 8, so the span
            // runs from 2 to 6 and skips the leading two characters and the trailing ": ".
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 2, param.length
                    () - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mViewHolder.textView_remark_channel_content.setText(ss);
            // Hides the parent's like count when it is zero, using the same rule as the main
            // counter.
            if (list.get(position).getParent_comment().getLike_count() == 0)
                mViewHolder.last_zan.setVisibility(View.GONE);
            else
                mViewHolder.last_zan.setVisibility(View.VISIBLE);
            mViewHolder.last_zan.setText(list.get(position).getParent_comment().getLike_count() + "");
            if (list.get(position).getParent_comment().isIs_like()) {
                mViewHolder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .new_liked_small));
                mViewHolder.last_zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
            } else {
                mViewHolder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .new_like_small));
                mViewHolder.last_zan.setTextColor(mViewHolder.lastZanColors);
            }
            // Likes the parent comment by its own id; unlike the main counter, this path does not
            // check the row tag and does not call refreshHot.
            mViewHolder.last_zanContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckLoginActivity) context).isLoginBoolean()) {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("cid", list.get(position).getParent_comment().getId() + ""));
                        NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://api.app.example/video/comments" +
                                "/{cid}" +
                                "/like", trackInfo), params, new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean bean) {
                                finalViewHolder.last_zan_img.setImageDrawable(context.getResources().getDrawable
                                        (R.drawable
                                                .new_liked_small));
                                finalViewHolder.last_zan.setText((list.get(position).getParent_comment()
                                        .getLike_count() + 1) + "");
                                finalViewHolder.last_zan.setVisibility(View.VISIBLE);
                                finalViewHolder.last_zan.setTextColor(context.getResources().getColor(R.color
                                        .xhc_red));
                                // Updates the parent bean held by this row's comment, so later
                                // binds show it as liked with the new count.
                                list.get(position).getParent_comment().setIs_like(true);
                                list.get(position).getParent_comment().setLike_count(list.get(position).getParent_comment()
                                        .getLike_count() + 1);
                            }

                            @Override
                            public void onFailure(ErrorRespBean bean) {
                                ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                            }
                        });
                    } else {
                        // Same login-then-delay flow as the main like, here aimed at the parent
                        // comment.
                        LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                            @Override
                            public void onLogin() {
                                hander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<NameValuePair> params = new ArrayList<>();
                                        params.add(new BasicNameValuePair("cid", list.get(position).getParent_comment()
                                                .getId() +
                                                ""));
                                        NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://api.app" +
                                                ".example/video" +
                                                "/comments" +
                                                "/{cid}" +
                                                "/like", trackInfo), params, new NetWorkManager.OnRequestListener() {
                                            @Override
                                            public void onSuccess(SuccessRespBean bean) {
                                                finalViewHolder.last_zan_img.setImageDrawable(context.getResources()
                                                        .getDrawable(R
                                                                .drawable
                                                                .new_liked_small));
                                                finalViewHolder.last_zan.setText((list.get(position)
                                                        .getParent_comment()
                                                        .getLike_count() + 1) + "");
                                                finalViewHolder.last_zan.setVisibility(View.VISIBLE);
                                                finalViewHolder.last_zan.setTextColor(context.getResources()
                                                        .getColor(R.color
                                                                .xhc_red));
                                                list.get(position).getParent_comment().setIs_like(true);
                                                list.get(position).getParent_comment().setLike_count(list.get
                                                        (position).getParent_comment()
                                                        .getLike_count() + 1);
                                            }

                                            @Override
                                            public void onFailure(ErrorRespBean bean) {
                                                ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                                            }
                                        });
                                    }
                                }, 500);
                            }
                        });
                    }
                }
            });
            mViewHolder.last_nick.setText(list.get(position).getParent_comment().getNick());
            mViewHolder.last_content.setText(list.get(position).getParent_comment().getContent());
        } else {
            // With no parent, the quoted block is hidden and the content goes through
            // ExpressionUtil with a pattern that lazily matches from "@" to the next space.
            mViewHolder.hintComment.setVisibility(View.GONE);
            SpannableString spanString = ExpressionUtil.getExpressionString2(context, list.get(position).getContent
                            (),
                    "\\@.*?\\ ");
            mViewHolder.textView_remark_channel_content.setText(spanString);
            // A movement method is needed for clickable spans in the text to react to touches; it
            // is set only in this branch.
            mViewHolder.textView_remark_channel_content
                    .setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        }
        // Tapping the avatar opens that commenter's home page through JumpUtil, passing the user
        // id and trackInfo.
        finalViewHolder.imageView_remark_channel_icon.setOnClickListener(v -> JumpUtil.gotoTaHome(context,
                list.get(position).getUser_id(), trackInfo));
        return convertView;
    }


    /**
     * Holds one row's child views plus the default like-text colors captured at inflation, so
     * recycled rows can restore them.
     */
    public static class ViewHolder {
        CircleImageView imageView_remark_channel_icon;
        TextView textView_remark_channel_nick;
        TextView textView_remark_channel_content;
        TextView last_nick;
        TextView last_content;
        TextView textView_remark_channel_date;
        TextView reply;
        TextView zan;
        TextView last_zan;
        LinearLayout last_zanContainer;
        RelativeLayout zanContainer;
        ImageView zan_img;
        ImageView last_zan_img;
        RelativeLayout hintComment;
        ColorStateList zanColors;
        ColorStateList lastZanColors;
        ImageView vlogo;
    }

    /**
     * Implemented by the list's owner to refresh its hot-comment header after the main comment is
     * liked.
     */
    public interface refrshHeaderListener {
        void refreshHot();
    }
}
