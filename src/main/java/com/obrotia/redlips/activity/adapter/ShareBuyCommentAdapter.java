/*
 * Binds a list of share-buy comments into reusable rows showing the avatar, nick, date, a like
 * counter and either plain content or a reply to a parent comment. CreatView reuses each row's
 * ViewHolder through the view tag, rebinds every field from the bean at that position, and
 * attaches click listeners. Tapping a like area posts a like request; on success the listener
 * marks the bean as liked, updates the row and calls the optional praise callback. Hint-area
 * clicks go to the ListItemClickListener, and avatar clicks open that user's home page, carrying
 * trackInfo along.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.ShareBuyCommentBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.view.ListItemClickListener;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Both like handlers change the beans in the shared list (setIs_like), so a later rebind of the
 * same position reads the liked state from the model and not from the views.
 */
public class ShareBuyCommentAdapter extends MeAdapter<ShareBuyCommentBean.DataBean.LatestCommentsBean> {
    /**
     * Optional hook, null unless set; each like handler checks it for null and calls it after a
     * like request succeeds.
     */
    OnCommentPraiseClicked onCommentPraiseClicked;
    /**
     * Returns this so the setter can be chained right after construction.
     */
    public ShareBuyCommentAdapter setOnCommentPraiseClicked(OnCommentPraiseClicked onCommentPraiseClicked) {
        this.onCommentPraiseClicked = onCommentPraiseClicked;
        return this;
    }

    public interface OnCommentPraiseClicked{
        void onPraiseClicked();
    }
    /**
     * Receives clicks on the quoted parent-comment area; stays null when the three-argument
     * constructor is used, and then those clicks do nothing.
     */
    private ListItemClickListener callback;
    /**
     * Passed to StringUtil.getTrackUrl for every like request and to JumpUtil.gotoTaHome for
     * avatar clicks.
     */
    private String trackInfo;

    /**
     * Leaves callback and trackInfo null, so hint clicks are dropped and a null trackInfo is what
     * reaches the tracking helpers.
     */
    public ShareBuyCommentAdapter(List<ShareBuyCommentBean.DataBean.LatestCommentsBean> list, Context context, View view) {
        super(list, context);
    }

    public ShareBuyCommentAdapter(List<ShareBuyCommentBean.DataBean.LatestCommentsBean> list, Context context, ListItemClickListener callback, String trackInfo) {
        super(list, context);
        this.callback = callback;
        this.trackInfo = trackInfo;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only stable while the list order does not
        // change.
        return i;
    }


    @Override
    public View CreatView(final int position, View view1, final ViewGroup parent) {
        // The holder caches the findViewById lookups once per inflated row; recycled rows get it
        // back from the view tag.
        final ViewHolder holder;

        if (view1 == null) {
            view1 = inflater.inflate(R.layout.adapter_remark_channel_item, parent, false);
            holder = new ViewHolder();
            holder.imageView_remark_channel_icon = (CircleImageView) view1
                    .findViewById(R.id.imageView_remark_channel_icon);

            holder.textView_remark_channel_content = (TextView) view1.findViewById(R.id.textView_remark_channel_content);
            holder.textView_remark_channel_nick = (TextView) view1
                    .findViewById(R.id.textView_remark_channel_nick);
            holder.textView_remark_channel_date = (TextView) view1
                    .findViewById(R.id.textView_remark_channel_date);

            holder.vlogo = (ImageView) view1.findViewById(R.id.vlogo);
            holder.reply = (TextView) view1.findViewById(R.id.remark_reply);

            holder.zan = (TextView) view1.findViewById(R.id.remark_zan);
            holder.zan_img = (ImageView) view1.findViewById(R.id.remark_zan_img);
            holder.zanContainer = (RelativeLayout) view1.findViewById(R.id.remark_zan_container);

            holder.last_zan = (TextView) view1.findViewById(R.id.hint_zan);
            holder.last_zan_img = (ImageView) view1.findViewById(R.id.hint_zan_img);
            holder.last_zanContainer = (LinearLayout) view1.findViewById(R.id.hint_zan_container);

            holder.last_nick = (TextView) view1.findViewById(R.id.hint_name);
            holder.last_content = (TextView) view1.findViewById(R.id.hint_content);
            holder.hintComment = (RelativeLayout) view1.findViewById(R.id.hint_words);
            view1.setTag(holder);
        } else {
            holder = (ViewHolder) view1.getTag();
        }

        ImageLoader.getInstance().displayImage(PictureUtils.getBigIcontUrl(list.get(position).getAvatar(), context),
                holder.imageView_remark_channel_icon, defaultOptions);
        // Reset on every bind because a recycled row may still show the badge from the item it
        // displayed before.
        holder.vlogo.setVisibility(View.INVISIBLE);

        if (list.get(position).getU_id().equalsIgnoreCase("99")) {
            holder.vlogo.setVisibility(View.VISIBLE);
        }

        holder.textView_remark_channel_nick.setText(list.get(position).getNick());
        holder.textView_remark_channel_date.setVisibility(View.VISIBLE);

        holder.textView_remark_channel_date.setText(list.get(position).getDate_str());
        User mainUser = BaseApplication.getInstance().getMainUser();
        // With no main user, every row shows the reply label; only comments whose u_id equals the
        // signed-in user's uid get the delete label.
        if (mainUser != null && list.get(position).getU_id().equals(mainUser.getUid())) {
            holder.reply.setText("删除");
        } else {
            holder.reply.setText("回复");
        }


        if (list.get(position).isIs_like()) {
            holder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                    .new_liked_small));
            holder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
        } else {
            holder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                    .new_like_small));
            holder.zan.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // A zero count hides the number and leaves only the like icon; the text is still set
        // below, so it is ready if the row later becomes visible.
        if(list.get(position).getLike_count() == 0){
            holder.zan.setVisibility(View.GONE);
        }else {
            holder.zan.setVisibility(View.VISIBLE);
        }
        holder.zan.setText(list.get(position).getLike_count()+"");
        // Final copy so the asynchronous network callbacks can reach the row's views.
        final ViewHolder finalViewHolder = holder;
        // Tags the container with the bean it is bound to now, so a late response can tell whether
        // the row has since been recycled for another item.
        holder.zanContainer.setTag(R.id.remark_zan_container, list.get(position));
        holder.zanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request is sent only when Util.isLogin returns true for the clicked
                // view's context.
                if (Util.isLogin(v.getContext())) {
                    List<BasicNameValuePair> params = new ArrayList<>();
                    // The comment id goes out under "c_id", the same name as the placeholder in
                    // the URL template.
                    params.add(new BasicNameValuePair("c_id", list.get(position).getId()+""));
                    NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.shop.example/sharebuy/likecomment/{c_id}",trackInfo),
                            params, new NetWorkManager.OnRequestListener() {
                                @Override
                                public void onSuccess(SuccessRespBean respBean) {
                                    // The server returns the new total as "count_now" inside the
                                    // data JSON, and it is shown in place of the old count.
                                    String count = JSON.parseObject(respBean.data).getString("count_now");
                                    // Reference comparison: the views are updated only if this row
                                    // still holds the same bean it had when clicked, so a recycled
                                    // row does not show another comment's count.
                                    if (finalViewHolder.zanContainer.getTag(R.id.remark_zan_container) == list.get(position)) {
                                        finalViewHolder.zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                                                .new_liked_small));
                                        finalViewHolder.zan.setVisibility(View.VISIBLE);
                                        finalViewHolder.zan.setText(StringUtil.getCorrectString(count));
                                        finalViewHolder.zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
                                    }
                                    // The model is marked liked even when the row no longer shows
                                    // this item.
                                    list.get(position).setIs_like(true);
                                    if(onCommentPraiseClicked != null)
                                        onCommentPraiseClicked.onPraiseClicked();
                                }

                                @Override
                                public void onFailure(ErrorRespBean error) {
                                    ToastUtils.showAtCenter(context,error.getMsg(),Toast.LENGTH_SHORT);
                                }
                            });

                }
            }
        });
        // 当前回复
        if (list.get(position).getParent_comment() != null) {
            // A non-null parent comment makes this row a reply, which shows the quoted parent
            // block and prefixes the content with the parent's nick.
            holder.hintComment.setVisibility(View.VISIBLE);

            holder.hintComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes R.id.hint_words as the id so the listener can tell a hint-area click
                    // apart from other row clicks.
                    if (callback != null)
                        callback.onClick(v, parent, position, R.id.hint_words);
                }
            });
            // Example: nick "Ann" gives the prefix "回复@Ann: ", eight characters, so the span below
            // runs from 2 to 6 and colours exactly "@Ann".
            String prefix = "回复@" + list.get(position).getParent_comment().getNick() + ": ";
            SpannableString span = new SpannableString(prefix + list.get(position).getContent());
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 2, prefix.length() - 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.textView_remark_channel_content.setText(span);
            // Same zero-hides rule as the comment's own counter, applied to the parent's like
            // count.
            if(list.get(position).getParent_comment().getLike_count() == 0){
                holder.last_zan.setVisibility(View.GONE);
            }else {
                holder.last_zan.setVisibility(View.VISIBLE);
            }
            holder.last_zan.setText(list.get(position).getParent_comment().getLike_count()+"");

            //点赞状态
            if (list.get(position).getParent_comment().isIs_like()) {
                holder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .new_liked_small));
                holder.last_zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
            } else {
                holder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .new_like_small));
                holder.last_zan.setTextColor(context.getResources().getColor(R.color.gray));
            }
            //点击赞
            holder.last_zanContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isLogin(v.getContext())) {
                        List<BasicNameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("c_id", list.get(position).getParent_comment().getId()+""));
                        NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.shop.example/sharebuy/likecomment/{c_id}",trackInfo), params, new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean respBean) {
                                String count = JSON.parseObject(respBean.data).getString("count_now");
                                // Shown even when the count was zero before, since a successful
                                // like means the count is at least one.
                                finalViewHolder.last_zan.setVisibility(View.VISIBLE);
                                finalViewHolder.last_zan_img.setImageDrawable(context.getResources().getDrawable(R.drawable
                                        .new_liked_small));
                                finalViewHolder.last_zan.setText(StringUtil.getCorrectString(count));
                                finalViewHolder.last_zan.setTextColor(context.getResources().getColor(R.color.xhc_red));
                                // The like is recorded on the parent bean held by this list item,
                                // so rebinding this position shows it as liked.
                                list.get(position).getParent_comment().setIs_like(true);
                                if(onCommentPraiseClicked != null)
                                    onCommentPraiseClicked.onPraiseClicked();
                            }

                            @Override
                            public void onFailure(ErrorRespBean error) {
                                ToastUtils.showAtCenter(context,error.getMsg(),Toast.LENGTH_SHORT);
                            }
                        });

                    }

                }
            });
            // Full-width colon to match the quoted block's style.
            holder.last_nick.setText(list.get(position).getParent_comment().getNick() + "：");
            holder.last_content.setText(list.get(position).getParent_comment().getContent());

        } else {// 评论
            // Plain comment: the quoted block is hidden so a recycled reply row does not keep its
            // parent text.
            holder.hintComment.setVisibility(View.GONE);
            // The pattern matches from an "@" lazily up to the first space after it; in "@Bob hi"
            // it matches "@Bob ".
            SpannableString span = ExpressionUtil.getExpressionString2(context, list.get(position).getContent(),
                    "\\@.*?\\ ");
            holder.textView_remark_channel_content.setText(span);

            // Lets spans in the content react to touches; only this branch sets it, because reply
            // content uses a plain colour span.
            holder.textView_remark_channel_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        }
        // Rebound on every bind so a recycled row opens the profile of the user now shown.
        holder.imageView_remark_channel_icon.setOnClickListener(view -> JumpUtil.gotoTaHome(context, list.get(position).getU_id(), trackInfo));
        return view1;
    }

    /**
     * Plain field bag filled once in CreatView and kept in the row's view tag.
     */
    public static class ViewHolder {
        CircleImageView imageView_remark_channel_icon;

        TextView textView_remark_channel_nick;
        TextView textView_remark_channel_date;

        TextView textView_remark_channel_content;
        ImageView vlogo, zan_img, last_zan_img;
        TextView zan, last_zan, reply;
        RelativeLayout zanContainer;

        LinearLayout last_zanContainer;
        RelativeLayout hintComment;
        TextView last_nick, last_content;

    }

}
