/*
 * Renders hot comments with avatar, nick, date and a like control, and either the plain text with
 * @-mentions passed through ExpressionUtil or, for a reply, a red "reply to nick:" prefix plus a
 * quoted parent block with its own like control. Tapping either like control posts a like; on
 * success the views and model are updated and OnHotCommentPraiseClicked is notified. A tap on the
 * quoted block goes to the ListItemClickListener1 passed to the constructor, and a tap on the
 * avatar opens that user's page. Rows are recycled through ViewHolder, so the visible state is
 * reset on each bind.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.ShareBuyCommentBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.view.ListItemClickListener1;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 热门评论adapter
 *
 */
public class HotCommentAdapter extends MeAdapter<ShareBuyCommentBean.DataBean.HotCommentsBean> {

    /**
     * Receives taps on the quoted parent block, with the list view, the row position and
     * R.id.hint_words to identify the source.
     */
    private ListItemClickListener1 callback;
    /**
     * Handed to StringUtil.getTrackUrl for both like requests and to the user-page jump.
     */
    private String trackInfo;

    /**
     * Returns the adapter so the setter can be chained onto construction.
     */
    public HotCommentAdapter setOnHotCommentPraiseClicked(OnHotCommentPraiseClicked onHotCommentPraiseClicked) {
        this.onHotCommentPraiseClicked = onHotCommentPraiseClicked;
        return this;
    }

    /**
     * Notified after either like request succeeds; may be null, so each call site checks it.
     */
    OnHotCommentPraiseClicked onHotCommentPraiseClicked;

    /**
     * This constructor leaves callback and trackInfo null, so a tap on a quoted parent does
     * nothing.
     */
    public HotCommentAdapter(List<ShareBuyCommentBean.DataBean.HotCommentsBean> list, Context context, View view) {
        super(list, context);
    }

    public HotCommentAdapter(List<ShareBuyCommentBean.DataBean.HotCommentsBean> list, Context context, ListItemClickListener1 callback, String trackInfo) {
        super(list, context);
        this.callback = callback;
        this.trackInfo = trackInfo;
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
        return position;
    }

    @Override
    public View CreatView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated against the parent without attaching, so the XML root's layout parameters
            // apply and the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.adapter_remark_channel_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView_remark_channel_icon = (CircleImageView) convertView.findViewById(R.id.imageView_remark_channel_icon);
            viewHolder.textView_remark_channel_content = (TextView) convertView.findViewById(R.id.textView_remark_channel_content);
            viewHolder.textView_remark_channel_nick = (TextView) convertView.findViewById(R.id.textView_remark_channel_nick);
            viewHolder.textView_remark_channel_date = (TextView) convertView.findViewById(R.id.textView_remark_channel_date);
            viewHolder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
            viewHolder.reply = (TextView) convertView.findViewById(R.id.remark_reply);

            viewHolder.zan = (TextView) convertView.findViewById(R.id.remark_zan);
            viewHolder.zan_img = (ImageView) convertView.findViewById(R.id.remark_zan_img);
            viewHolder.zanContainer = (RelativeLayout) convertView.findViewById(R.id.remark_zan_container);

            viewHolder.last_zan = (TextView) convertView.findViewById(R.id.hint_zan);
            viewHolder.last_zan_img = (ImageView) convertView.findViewById(R.id.hint_zan_img);
            viewHolder.last_zanContainer = (LinearLayout) convertView.findViewById(R.id.hint_zan_container);

            viewHolder.last_nick = (TextView) convertView.findViewById(R.id.hint_name);
            viewHolder.last_content = (TextView) convertView.findViewById(R.id.hint_content);
            viewHolder.hintComment = (RelativeLayout) convertView.findViewById(R.id.hint_words);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The inflater and the image options come from MeAdapter.
        ImageLoader.getInstance().
                displayImage(list.get(position).getAvatar(), viewHolder.imageView_remark_channel_icon, options);

        // Made invisible first because a recycled row may still show the badge from an earlier
        // comment.
        viewHolder.vlogo.setVisibility(View.INVISIBLE);
        if (list.get(position).getU_id().equalsIgnoreCase("99"))
            viewHolder.vlogo.setVisibility(View.VISIBLE);


        viewHolder.textView_remark_channel_nick.setText(list.get(position).getNick());


        viewHolder.textView_remark_channel_date.setVisibility(View.VISIBLE);
        viewHolder.textView_remark_channel_date.setText(list.get(position).getDate_str());

        // With no signed-in user every row gets the reply label; the delete label is used only on
        // the signed-in user's own comments.
        final User p = BaseApplication.getInstance().getMainUser();
        if (p != null && list.get(position).getU_id().equals(p.getUid())) {
            viewHolder.reply.setText("删除");
        } else {
            viewHolder.reply.setText("回复");
        }

        if (list.get(position).isIs_like()) {
            viewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
            viewHolder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
        } else {
            viewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_like_small));
            viewHolder.zan.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // A count of zero hides the number, leaving only the like icon.
        if (list.get(position).getLike_count() == 0)
            viewHolder.zan.setVisibility(View.GONE);
        else
            viewHolder.zan.setVisibility(View.VISIBLE);

        viewHolder.zan.setText(list.get(position).getLike_count()+"");

        final ViewHolder finalViewHolder = viewHolder;
        // The bound item is kept in the container's tag; the success callback compares it with the
        // item captured at tap time so a row recycled for another comment during the request is
        // not overwritten.
        viewHolder.zanContainer.setTag(list.get(position));
        viewHolder.zanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.isLogin returns false no request is sent.
                if (Util.isLogin(v.getContext())) {
                    final ShareBuyCommentBean.DataBean.HotCommentsBean item = list.get(position);
                    final List<BasicNameValuePair> valuePairs1 = new ArrayList<>();
                    // The comment id goes out as the c_id form field through oldPost.
                    valuePairs1.add(new BasicNameValuePair("c_id", list.get(position).getId() + ""));
                    NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.shopapp.example/sharebuy/likecomment/{c_id}", trackInfo), valuePairs1, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean result) {
                            JSONObject object = JSON.parseObject(result.data);
                            // count_now is read as a string for display through
                            // StringUtil.getCorrectString and again as an int for the model.
                            String count = object.getString("count_now");
                            if (finalViewHolder.zanContainer.getTag() == item) {
                            finalViewHolder.zan.setVisibility(View.VISIBLE);
                            finalViewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
                            finalViewHolder.zan.setText(StringUtil.getCorrectString(count));
                            finalViewHolder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
                            }
                            // Updating the model keeps the liked state and count when the row is
                            // rebound later.
                            item.setIs_like(true);
                            item.setLike_count(object.getIntValue("count_now"));
                            if (onHotCommentPraiseClicked != null) {
                                onHotCommentPraiseClicked.onPraiseClicked();
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean result) {
                            // On failure only a toast with the server's message is shown; the
                            // views and model keep their state.
                            ToastUtils.showAtCenter(context, result.getMsg(), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });

        // A reply shows the coloured prefix and the quoted parent block; a top-level comment hides
        // that block.
        if (list.get(position).getParent_comment() != null) {
            //有父评论

            viewHolder.hintComment.setVisibility(View.VISIBLE);
            // Set again on each bind so the captured position matches the row; with a null
            // callback the tap is ignored.
            viewHolder.hintComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick1(v, parent , position, R.id.hint_words);
                    }
                }
            });
            // For a parent nick "abc" the hint is "回复abc:", 6 characters, so the red span covers
            // indices 0 to 5 and the reply text after it keeps the default colour.
            String hint = "回复" + list.get(position).getParent_comment().getNick() + ":";
            SpannableString ss = new SpannableString(hint + list.get(position).getContent());
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, hint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.textView_remark_channel_content.setText(ss);

            // As with the main count, zero hides the parent's number.
            if (list.get(position).getParent_comment().getLike_count() == 0)
                viewHolder.last_zan.setVisibility(View.GONE);
            else
                viewHolder.last_zan.setVisibility(View.VISIBLE);
            viewHolder.last_zan.setText(list.get(position).getParent_comment().getLike_count() + "");

            if (list.get(position).getParent_comment().isIs_like()) {
                viewHolder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
                viewHolder.last_zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
            } else {
                viewHolder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_like_small));
                viewHolder.last_zan.setTextColor(context.getResources().getColor(R.color.gray));
            }
            // Posts the parent comment's id as cid; on success it shows count_now on this holder,
            // marks the parent liked in the model and notifies the praise listener.
            viewHolder.last_zanContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isLogin(v.getContext())) {
                        List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
                        valuePairs.add(new BasicNameValuePair("cid", list.get(position).getParent_comment().getId() + ""));
                        NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.shopapp.example/video/comments/{cid}/like", trackInfo), valuePairs, new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean result) {
                                JSONObject object = JSON.parseObject(result.data);
                                String count = object.getString("count_now");
                                finalViewHolder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable.new_liked_small));
                                finalViewHolder.last_zan.setVisibility(View.VISIBLE);
                                finalViewHolder.last_zan.setText(count);
                                finalViewHolder.last_zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
                                list.get(position).getParent_comment().setIs_like(true);
                                if (onHotCommentPraiseClicked != null) {
                                    onHotCommentPraiseClicked.onPraiseClicked();
                                }

                            }

                            @Override
                            public void onFailure(ErrorRespBean result) {
                                ToastUtils.showAtCenter(context, result.getMsg(), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
            });
            // last_nick shows "nick: " while last_content repeats the nick in red before the
            // parent's text, for example "abc:hi" with "abc:" red.
            String hint2 = list.get(position).getParent_comment().getNick() + ":";
            SpannableString ss2 = new SpannableString(hint2 + list.get(position).getParent_comment().getContent());
            ss2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, hint2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            viewHolder.last_nick.setText(list.get(position).getParent_comment().getNick() + ": ");
            viewHolder.last_content.setText(ss2);
        } else {
            //无父评论
            viewHolder.hintComment.setVisibility(View.GONE);

            // The pattern matches an @ through the next space, shortest match first, for example
            // "@abc " in "hi @abc there".
            SpannableString span = ExpressionUtil.getExpressionString2(context, list.get(position).getContent(), "\\@.*?\\ ");
            viewHolder.textView_remark_channel_content.setText(span);
            viewHolder.textView_remark_channel_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        }


        // Opens the commenter's page through JumpUtil, passing trackInfo along.
        viewHolder.imageView_remark_channel_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.gotoTaHome(context, list.get(position).getU_id(), trackInfo);
            }
        });


        return convertView;
    }

    private void gotoMyHome() {
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity; CLEAR_TOP with
        // SINGLE_TOP reuses an existing MainActivity and delivers the index extra to it rather
        // than stacking a new one.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Holds the comment's own views, its like count, icon and container, and the quoted parent
     * block, whose views start with last_ plus hintComment.
     */
    public static class ViewHolder {
        CircleImageView imageView_remark_channel_icon;
        TextView textView_remark_channel_content;
        TextView textView_remark_channel_nick;
        TextView textView_remark_channel_date;
        ImageView vlogo;
        TextView reply;

        TextView zan;
        ImageView zan_img;
        RelativeLayout zanContainer;

        TextView last_zan;
        ImageView last_zan_img;
        LinearLayout last_zanContainer;
        TextView last_nick;
        TextView last_content;
        RelativeLayout hintComment;
    }

    /**
     * Called after a successful like on either the comment or its quoted parent.
     */
    public interface OnHotCommentPraiseClicked {
        void onPraiseClicked();
    }

}
