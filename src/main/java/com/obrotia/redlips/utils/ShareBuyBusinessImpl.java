/*
 * Runs the comment, comment-like and collect actions of one share-buy detail screen. Each action
 * goes through NetWorkManager, and when the response arrives the code patches the views already on
 * screen instead of reloading the page. After construction the screen hands in its views and
 * starting counts through chained setters; the success handlers dereference several of them, so
 * they must be set before any request completes. Tapping a comment row goes through
 * showCommentStyle or showParentStyle, which either open the shared EditTextBottomDialog via
 * showCommentDialog (whose remark callback calls postRemark with a ReplyCommentBean) or confirm
 * and call delRemark. The comment and collect totals live in this object, and postRemark,
 * delRemark, collectShareBuy and unCollectShareBuy adjust them so the labels track the server.
 */
package com.obrotia.redlips.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.api.network.event.ClearTextEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.ReplyCommentBean;
import com.obrotia.redlips.data.ShareBuyDetailAutomaticBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.view.EditTextBottomDialog;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.CommentPopupwindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Every setter returns this so the screen can chain them. The constructor takes only the context,
 * the fragment manager for dialogs and the share-buy id that replies are posted against.
 */
public class ShareBuyBusinessImpl {
    /**
     * Shared by every reply dialog. showCommentDialog creates it lazily when null, and postRemark
     * sets it back to null after a successful post so the next reply gets a fresh dialog. Each
     * onCancel handler calls dismiss on it, which relies on showCommentDialog having already
     * assigned it.
     */
    private EditTextBottomDialog editTextBottomDialog;
    private Context mContext;
    private int shareBuyId;
    private FragmentManager fragmentManager;
    private LinearLayout graphic_details_all_comment;
    /**
     * Stored and exposed through a getter, but no method here changes the like total. The collect
     * total below is changed only by collectShareBuy and unCollectShareBuy, and both clamp it at
     * zero.
     */
    private int totalPraiseCount;
    private int totalCollectCount;
    //总评论数
    private int totalCommentCount;
    /**
     * Anchor for the reply/delete CommentPopupwindow in showCommentStyle, which is shown at the
     * bottom centre relative to this view, so it must be set before that popup can open.
     */
    private View linear_bottom_layout;
    /**
     * Header that should be visible whenever at least one comment exists; postRemark shows it and
     * delRemark hides it once the total reaches zero, without null checks in either place.
     */
    private TextView aboutDesc;
    //我评论的按钮
    private TextView tvMyCommentLayout;
    //评论成功之后随机显示的提示语
    private String[] randomCommentNotEmptyArray;
    /**
     * Toggled along with the comment total. delRemark calls it without a null check, so it must be
     * set before a deletion can succeed, while postRemark tolerates it being absent.
     */
    private View myCommentDividerLine;

    public ShareBuyBusinessImpl setMyCommentDividerLine(View view) {
        this.myCommentDividerLine = view;
        return this;
    }

    public ShareBuyBusinessImpl setRandomCommentNotEmptyArray(String[] randomCommentNotEmptyArray) {
        this.randomCommentNotEmptyArray = randomCommentNotEmptyArray;
        return this;
    }

    public ShareBuyBusinessImpl setTvMyCommentLayout(TextView textView) {
        this.tvMyCommentLayout = textView;
        return this;
    }

    public ShareBuyBusinessImpl setGraphic_details_all_comment(LinearLayout graphic_details_all_comment) {
        this.graphic_details_all_comment = graphic_details_all_comment;
        return this;
    }

    public ShareBuyBusinessImpl setLinear_bottom_layout(View linear_bottom_layout) {
        this.linear_bottom_layout = linear_bottom_layout;
        return this;
    }

    public ShareBuyBusinessImpl setAboutDesc(TextView aboutDesc) {
        this.aboutDesc = aboutDesc;
        return this;
    }

    /**
     * The shareBuyId kept here is the one reply dialogs post against; postRemark itself takes the
     * id as a parameter, so top-level comments can come from a caller-supplied id.
     */
    public ShareBuyBusinessImpl(Context mContext, FragmentManager fragmentManager, int shareBuyId) {
        this.mContext = mContext;
        this.fragmentManager = fragmentManager;
        this.shareBuyId = shareBuyId;
    }

    public int getTotalCommentCount() {
        return totalCommentCount;
    }

    public int getTotalCollectCount() {
        return totalCollectCount;
    }

    public int getTotalPraiseCount() {
        return totalPraiseCount;
    }

    /**
     * The screen seeds the totals from the detail data through these setters; otherwise they start
     * at 0 and the first increment shows 1.
     */
    public ShareBuyBusinessImpl setTotalPraiseCount(int totalPraiseCount) {
        this.totalPraiseCount = totalPraiseCount;
        return this;
    }

    public ShareBuyBusinessImpl setTotalCollectCount(int totalCollectCount) {
        this.totalCollectCount = totalCollectCount;
        return this;
    }

    public ShareBuyBusinessImpl setTotalCommentCount(int totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
        return this;
    }

    /**
     * Lets the screen supply its own dialog instance; showCommentDialog builds one only when this
     * field is null.
     */
    public ShareBuyBusinessImpl setEditTextBottomDialog(EditTextBottomDialog editTextBottomDialog) {
        this.editTextBottomDialog = editTextBottomDialog;
        return this;
    }

    public EditTextBottomDialog getEditTextBottomDialog() {
        return editTextBottomDialog;
    }

    /**
     * 评论晒单
     *
     * @param shareBuyId
     * @param comments
     * @param graphic_details_all_comment
     * @param replyCommentBean
     * @param trackInfo
     */
    public void postRemark(final int shareBuyId, final String comments,
                           final LinearLayout graphic_details_all_comment, ReplyCommentBean replyCommentBean, final String trackInfo) {
        // The body always carries s_id and content; a reply also adds touid (the author being
        // answered) and pid (the comment being answered).
        UploadParams.Builder builder = new UploadParams.Builder()
                .addParams("s_id", String.valueOf(shareBuyId))
                .addParams("content", comments);
        // A null replyCommentBean means a top-level comment on the share-buy itself rather than a
        // reply.
        if (replyCommentBean != null) {
            builder.addParams("touid", String.valueOf(replyCommentBean.getTouid()))
                    .addParams("pid", String.valueOf(replyCommentBean.getPid()));
        }
        // The URL keeps a literal {s_id} placeholder next to a parameter of the same name;
        // getTrackUrl then adds the tracking information to it.
        String Url = "https://napi.shop.example/sharebuy/comment/v3/{s_id}";
        Url = StringUtil.getTrackUrl(Url, trackInfo);
        // The new row is built from the comment the server returns, not from the typed text, so
        // the avatar, nickname, time and any parent comment all come from the server's record.
        NetWorkManager.getInstance().oldPost(Url, builder.build(),
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean respBean) {
                        ToastUtils.showAtCenter(BaseApplication.getInstance(), "评论成功!");
                        // respBean.data is parsed as a single TopnCommentsBean, the same shape
                        // used for the comments already listed on the page.
                        ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean = JSON.parseObject(respBean.data, ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.class);
                        View allCommentView = LayoutInflater.from(mContext).inflate(R.layout.graphic_details_all_comment, null);
                        ImageView iv_all_comment_icon = (CircleImageView) allCommentView.findViewById(R.id.iv_all_comment_icon);
                        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(topnCommentsBean.getAvatar(), mContext), iv_all_comment_icon, BaseApplication.getInstance().getDisplayImageOptions());
                        // The author id travels in the view tag, and the click reads it back from
                        // v.getTag(), so the tap opens that commenter's home page.
                        iv_all_comment_icon.setTag(topnCommentsBean.getU_id());
                        iv_all_comment_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JumpUtil.gotoTaHome(mContext, v.getTag() + "", trackInfo);
                            }
                        });
                        TextView tv_comment_nickName = (TextView) allCommentView.findViewById(R.id.tv_comment_nickName);
                        tv_comment_nickName.setText(StringUtil.getCorrectString(topnCommentsBean.getNick()));
                        TextView tv_comment_time = (TextView) allCommentView.findViewById(R.id.tv_comment_time);
                        tv_comment_time.setText(StringUtil.getCorrectString(topnCommentsBean.getDate_str()));
                        final TextView tv_comment_description = (TextView) allCommentView.findViewById(R.id.tv_comment_description);
                        // The pattern marks each mention, from an @ up to the nearest following
                        // space, for ExpressionUtil to style. If the comment is a reply, this text
                        // is replaced further down by the span version.
                        tv_comment_description.setText(ExpressionUtil.getExpressionString2(mContext, StringUtil.getCorrectString(topnCommentsBean.getContent()), "\\@.*?\\ "));
                        final TextView mTvNumber = (TextView) allCommentView.findViewById(R.id.tv_more_comment_num);
                        final ImageView mIvComment = (ImageView) allCommentView.findViewById(R.id.tv_more_comment_img);
                        // With zero likes the count is INVISIBLE rather than GONE, so it keeps its
                        // space and the like icon does not shift when a count appears.
                        if (topnCommentsBean.getLike_count() == 0) {
                            mTvNumber.setVisibility(View.INVISIBLE);
                        } else {
                            mTvNumber.setVisibility(View.VISIBLE);
                            mTvNumber.setText(StringUtil.getFormatCount(topnCommentsBean.getLike_count(), ""));
                        }
                        // A liked comment gets the red count and the filled icon; otherwise the
                        // subtitle colour and the outline icon are used.
                        if (topnCommentsBean.isIs_like()) {
                            mTvNumber.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
                            mIvComment.setImageResource(R.drawable.new_liked_small);
                        } else {
                            mTvNumber.setTextColor(mContext.getResources().getColor(R.color.xhc_sub_title));
                            mIvComment.setImageResource(R.drawable.new_like_small);
                        }
                        final TextView tv_comment_reply = (TextView) allCommentView.findViewById(R.id.tv_comment_reply);
                        User user = BaseApplication.getInstance().getMainUser();
                        // The label reads delete when the logged-in user wrote the comment and
                        // reply otherwise. A null user (logged out) falls to reply. The numeric
                        // author id is turned into a string to compare with the user's string uid.
                        if (user != null && user.getUid().equals(String.valueOf(topnCommentsBean.getU_id()))) {
                            tv_comment_reply.setText("删除");
                        } else {
                            tv_comment_reply.setText("回复");
                        }
                        LinearLayout tv_look_more_comment_layout = (LinearLayout) allCommentView.findViewById(R.id.tv_look_more_comment_layout);
                        // The bean is kept in the tag so the click can read the comment id and
                        // hand this row's own count and icon views to zanCommentClick.
                        tv_look_more_comment_layout.setTag(topnCommentsBean);
                        tv_look_more_comment_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean = (ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean) v.getTag();
                                zanCommentClick(mTvNumber, mIvComment, topnCommentsBean.getId(), trackInfo);

                            }
                        });
                        // A tap on the whole row goes to showCommentStyle, passing the row itself
                        // as the view to remove if the user deletes the comment.
                        allCommentView.setTag(topnCommentsBean);
                        //点击弹出回复或删除
                        allCommentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean = (ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean) v.getTag();
                                showCommentStyle(ShareBuyBusinessImpl.this.shareBuyId, topnCommentsBean, v, trackInfo);
                            }
                        });
                        //---- 评论父评论的样式
                        RelativeLayout relativeLayout = (RelativeLayout) allCommentView.findViewById(R.id.relParentCommentLayout);
                        // A reply carries its parent comment. When it does, the parent block is
                        // filled in and the description is rewritten to prefix the reply text with
                        // the highlighted mention.
                        final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean parentCommentBean = topnCommentsBean.getParent_comment();
                        if (parentCommentBean != null) {
                            TextView parentCommentNick = (TextView) relativeLayout.findViewById(R.id.parentCommentNick);
                            parentCommentNick.setText(StringUtil.getCorrectString(parentCommentBean.getNick()));
                            // The prefix is a three-character reply marker, then @, the nickname,
                            // a colon and a space; its layout fixes the span bounds below.
                            final String info = "回复了@" + parentCommentBean.getNick() + ": ";
                            SpannableString spannableString = new SpannableString(info + topnCommentsBean.getContent());
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.xhc_red));
                            // The span runs from index 3 (the @) to length minus 2, dropping the
                            // trailing colon and space. For nickname Ann the prefix is 9
                            // characters long and the span covers indices 3 to 7, which is @Ann.
                            spannableString.setSpan(foregroundColorSpan, 3, info.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_comment_description.setText(spannableString);
                            TextView tvParentPraise = (TextView) relativeLayout.findViewById(R.id.tvParentPraise);
                            if (parentCommentBean.getLike_count() == 0) {
                                tvParentPraise.setText("");
                            } else {
                                tvParentPraise.setText(String.valueOf(parentCommentBean.getLike_count()));
                            }
                            if (parentCommentBean.isIs_like()) {
                                tvParentPraise.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_liked_small, 0);
                            } else {
                                tvParentPraise.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_like_small, 0);
                            }
                            TextView tvParentCommentContent = (TextView) relativeLayout.findViewById(R.id.tvParentCommentContent);
                            tvParentCommentContent.setText(StringUtil.getCorrectString(parentCommentBean.getContent()));
                            relativeLayout.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayout.setVisibility(View.GONE);
                        }
                        // The row is inserted at index 1, so whatever sits at index 0 stays first
                        // and the newest comment goes right below it. The container must already
                        // hold at least one child, or addView throws IndexOutOfBoundsException.
                        graphic_details_all_comment.addView(allCommentView, 1);

                        // The tag is null when there is no parent comment, but the layout is GONE
                        // in that case, so the click that casts the tag does not fire.
                        relativeLayout.setTag(parentCommentBean);
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean parentCommentBean = (ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean) v.getTag();
                                showParentStyle(parentCommentBean, trackInfo);
                            }
                        });
                        //---- 评论父评论的样式******************

                        if (aboutDesc.getVisibility() != View.VISIBLE) {
                            aboutDesc.setVisibility(View.VISIBLE);
                        }
                        // Assumes the container's parent is a LinearLayout that holds
                        // tvTotalCommentCount; the cast fails otherwise.
                        LinearLayout linear_has_comments = (LinearLayout) graphic_details_all_comment.getParent();
                        TextView tvTotalCommentCount = (TextView) linear_has_comments.findViewById(R.id.tvTotalCommentCount);
                        tvTotalCommentCount.setVisibility(View.VISIBLE);
                        // The local total goes up by one per successful post, for example from 4
                        // to 5, and the label is rebuilt from it through getFormatCount.
                        totalCommentCount++;
                        tvTotalCommentCount.setText("查看全部" + StringUtil.getFormatCount(totalCommentCount, "") + "条评论");

                        // The optional "my comment" text is refreshed with a random prompt from
                        // randomCommentNotEmptyArray; the same refresh follows each like and
                        // collect success.
                        if (tvMyCommentLayout != null) {
                            tvMyCommentLayout.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));
                        }
                        if (null != myCommentDividerLine) {
                            myCommentDividerLine.setVisibility(View.VISIBLE);
                        }

                        // Dropping the reference makes the next reply build a new dialog. The
                        // event is posted sticky, so a subscriber that registers later still
                        // receives the request to clear the input text.
                        editTextBottomDialog = null;
                        EventBus.getDefault().postSticky(new ClearTextEvent());
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        // On failure only the server message is toasted: no row is added, the
                        // total is unchanged and the dialog stays open with its text.
                        ToastUtils.showAtCenter(mContext, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Replies to the parent comment shown inside a reply row. Nothing happens when the user is not
     * logged in.
     */
    private void showParentStyle(final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean.ParentCommentBean parentCommentBean, final String trackInfo) {
        if (Util.isLogin(mContext)) {
            //判断填的评论的人跟被评论人不是不是同一个人
            User user = BaseApplication.getInstance().getMainUser();
            // A user does not get a reply dialog for their own parent comment, so the tap is
            // silently ignored.
            if (!String.valueOf(parentCommentBean.getU_id()).equals(user.getUid() )) {
                showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                    @Override
                    public void onCancel(EditText etText) {
                        Util.hideKeyBoard((ShareBuyDetailActivity) mContext, etText);
                        editTextBottomDialog.dismiss();
                    }

                    @Override
                    public void onRemark(String content) {
                        // The reply targets the parent comment (pid is its id, touid its author)
                        // and is posted against this object's shareBuyId field.
                        ReplyCommentBean replyCommentBean = new ReplyCommentBean().setPid(parentCommentBean.getId()).setTouid(parentCommentBean.getU_id());
                        postRemark(shareBuyId, content, graphic_details_all_comment, replyCommentBean, trackInfo);
                    }
                }, parentCommentBean.getNick());
            }
        }
    }

    /**
     * 评论晒单点击事件
     *
     * @param shareBuyId
     * @param commentBean
     * @param shareBuyId_comment // 判断删除的位置
     */
    private void showCommentStyle(int shareBuyId, final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean commentBean,
                                  final View shareBuyId_comment, final String trackInfo) {
        // Does nothing for a logged-out user. After the login check, getMainUser is dereferenced
        // without a null check.
        if (Util.isLogin(mContext)) {
            User user = BaseApplication.getInstance().getMainUser();
            String mainUserId = user.getUid();
            final int toUid = commentBean.getU_id();
            // This branch compares the share-buy id, as text, with the logged-in uid. When they
            // match, another person's comment opens a popup offering both reply and delete.
            // Otherwise another person's comment goes straight to the reply dialog. In both
            // branches the user's own comment gets a delete confirmation.
            if (String.valueOf(shareBuyId).equals(mainUserId)) {
                //登录的人和评论人不是同一个人的时候，点击弹出删除或者回复弹窗
                if (!mainUserId.equals(String.valueOf(toUid))) {
                    CommentPopupwindow pop = new CommentPopupwindow(mContext, 2);
                    pop.setOnActionCallBack(new CommentPopupwindow.OnActionCallBack() {
                        @Override
                        public void onReply() {
                            //回复弹出pop
                            showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                                @Override
                                public void onCancel(EditText etText) {
                                    Util.hideKeyBoard((ShareBuyDetailActivity) mContext, etText);
                                    editTextBottomDialog.dismiss();
                                }

                                @Override
                                public void onRemark(String content) {
                                    ReplyCommentBean replyCommentBean = new ReplyCommentBean().setPid(commentBean.getId()).setTouid(commentBean.getU_id());
                                    postRemark(ShareBuyBusinessImpl.this.shareBuyId, content, graphic_details_all_comment, replyCommentBean, trackInfo);
                                }
                            }, commentBean.getNick());
                        }

                        @Override
                        public void onDelete() {
                            //点击删除按钮
                            delRemark(commentBean.getId(), graphic_details_all_comment, shareBuyId_comment, trackInfo);

                        }
                    });
                    // Shown relative to linear_bottom_layout, so that setter must have been
                    // called.
                    pop.showAtLocation(linear_bottom_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                } else {
                    //登录的人和评论的人是同一个人的时候，点击弹出删除弹窗
                    ViewUtil.createDialog2Btn(mContext, "提示", "确认删除?", "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing the row view lets delRemark remove exactly this row from the
                            // container after the server confirms.
                            delRemark(commentBean.getId(), graphic_details_all_comment, shareBuyId_comment, trackInfo);
                        }
                    });
                }
            } else {
                //登录的人和评论人不是同一个人的时候，点击直接弹出回复框
                if (!mainUserId.equals(String.valueOf(toUid))) {
                    // A reply from this branch posts against the shareBuyId field, with pid and
                    // touid taken from the tapped comment.
                    showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                        @Override
                        public void onCancel(EditText etText) {
                            Util.hideKeyBoard((ShareBuyDetailActivity) mContext, etText);
                            editTextBottomDialog.dismiss();
                        }

                        @Override
                        public void onRemark(String content) {
                            ReplyCommentBean replyCommentBean = new ReplyCommentBean().setPid(commentBean.getId()).setTouid(commentBean.getU_id());
                            postRemark(ShareBuyBusinessImpl.this.shareBuyId, content, graphic_details_all_comment, replyCommentBean, trackInfo);
                        }
                    }, commentBean.getNick());
                } else {
                    //登录的人和评论的人是同一个人的时候，点击弹出删除弹窗
                    ViewUtil.createDialog2Btn(mContext, "提示", "确认删除?", "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same deletion path as the popup, reached only when the user wrote
                            // the tapped comment.
                            delRemark(commentBean.getId(), graphic_details_all_comment, shareBuyId_comment, trackInfo);
                        }
                    });
                }
            }
        }
    }


    /**
     * 弹出对话框
     *
     * @param dialogClicked
     */
    private void showCommentDialog(EditTextBottomDialog.DialogClickedListener dialogClicked, String replyNickName) {
        // Reuses the existing dialog if there is one, so only the listener is swapped between
        // reply targets.
        if (null == editTextBottomDialog) {
            editTextBottomDialog = new EditTextBottomDialog();
        }
        editTextBottomDialog.setDialogClickedListener(dialogClicked);
        editTextBottomDialog.show(fragmentManager);
        // show() only queues a fragment transaction. Running it now creates the dialog at once, so
        // getDialog() can return it and the hint can be set; if it is still null, the hint is
        // skipped.
        fragmentManager.executePendingTransactions();
        // An empty nickname keeps the dialog's default hint; otherwise the nickname is formatted
        // into the reply_hint_words string.
        if (!TextUtils.isEmpty(replyNickName)) {
            String hintWords = String.format(BaseApplication.getInstance().getResources().getString(R.string.reply_hint_words), replyNickName);
            Dialog dialog = editTextBottomDialog.getDialog();
            if (dialog != null) {
                EditText editText = (EditText) dialog.findViewById(R.id.etCommentContent);
                editText.setHint(hintWords);
            }
        }
    }

    /**
     * 对评论进行赞的点击
     *
     * @param mPraiseNumber
     * @param c_id
     * @param trackInfo
     */
    public void commentPraiseClick(final TextView mPraiseNumber, int c_id, final String trackInfo) {
        // Likes a comment whose count is a single TextView. The liked look is shown with a
        // compound drawable on that TextView. There is no unlike path here; a success always
        // switches to the liked style.
        UploadParams uploadSevenParams = new UploadParams.Builder().addParams("c_id", String.valueOf(c_id)).build();
        String Url = "https://napi.shop.example/sharebuy/likecomment/{c_id}";
        Url = StringUtil.getTrackUrl(Url, trackInfo);
        NetWorkManager.getInstance().oldPost(Url, uploadSevenParams, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // count_now from the response is shown as-is instead of incrementing a local
                // value, so repeated taps show whatever total the server reports.
                JSONObject object = JSON.parseObject(respBean.data);
                final int praise_num = object.getInteger("count_now");
                mPraiseNumber.setVisibility(View.VISIBLE);
                mPraiseNumber.setText(String.valueOf(praise_num));
                mPraiseNumber.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.xhc_red));
                mPraiseNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.graphic_detail_praise_p, 0);
                if (tvMyCommentLayout != null) {
                    tvMyCommentLayout.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(BaseApplication.getApplication().getApplicationContext(), errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 晒单评论赞摁钮
     */
    public void zanCommentClick(final TextView mTvNumber, final ImageView mIvComment, int c_id, final String trackInfo) {
        // Same like endpoint as commentPraiseClick, but the parameters are sent as a NameValuePair
        // list, and the icon lives in a separate ImageView that gets the pressed image.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("c_id", String.valueOf(c_id)));
        String Url = "https://napi.shop.example/sharebuy/likecomment/{c_id}";
        Url = StringUtil.getTrackUrl(Url, trackInfo);
        NetWorkManager.getInstance().oldPost(Url, params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // The displayed count comes straight from the server's count_now, and the view is
                // made visible in case it was hidden as INVISIBLE for a zero count.
                JSONObject object = JSON.parseObject(respBean.data);
                final int praise_num = object.getInteger("count_now");
                mTvNumber.setVisibility(View.VISIBLE);
                mTvNumber.setText(String.valueOf(praise_num));
                mTvNumber.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.xhc_red));
                mIvComment.setImageResource(R.drawable.graphic_detail_praise_p);
                if (tvMyCommentLayout != null) {
                    tvMyCommentLayout.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(BaseApplication.getApplication().getApplicationContext(), errorRespBean.getMsg(), Toast.LENGTH_SHORT);

            }
        });
    }


    /**
     * 根据评论的id:
     * 删除评论
     *
     * @param c_id
     * @param graphic_details_all_comment 评论的父布局
     * @param shareBuyId_comment          需要移除的view
     */
    public void delRemark(int c_id, final LinearLayout graphic_details_all_comment, final View shareBuyId_comment, final String trackInfo) {
        // The comment id goes into the path and the request uses the DELETE method with an empty
        // parameter list.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        String Url = String.format("https://napi.shop.example/sharebuy/comment/%s", c_id);
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(Url, trackInfo), params, HttpRequest.HttpMethod.DELETE, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean succesRespBean) {
                // If the container is null, nothing on screen changes and the local total is not
                // decremented.
                if (null != graphic_details_all_comment) {
                    graphic_details_all_comment.removeView(shareBuyId_comment);
                    LinearLayout linear_no_comment = (LinearLayout) graphic_details_all_comment.getParent();
                    TextView tvTotalCommentCount = (TextView) linear_no_comment.findViewById(R.id.tvTotalCommentCount);
                    // The total drops by one, for example from 1 to 0, which hides the header, the
                    // total label and the divider. From 3 to 2 they stay visible and the label is
                    // rebuilt.
                    totalCommentCount--;
                    if (totalCommentCount <= 0) {
                        aboutDesc.setVisibility(View.GONE);
                        tvTotalCommentCount.setVisibility(View.GONE);
                        myCommentDividerLine.setVisibility(View.GONE);
                    } else {
                        if (aboutDesc.getVisibility() != View.VISIBLE) {
                            aboutDesc.setVisibility(View.VISIBLE);
                        }
                        myCommentDividerLine.setVisibility(View.VISIBLE);
                        tvTotalCommentCount.setVisibility(View.VISIBLE);
                        tvTotalCommentCount.setText("查看全部" + StringUtil.getFormatCount(totalCommentCount, "") + "条评论");
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(BaseApplication.getInstance(), errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 晒单收藏
     *
     * @param shareBuyId
     * @param graphicBottomFavourite
     * @param tvCommentCollect:       评论的收藏次数
     * @param trackInfo
     */
    public void collectShareBuy(final int shareBuyId, final TextView graphicBottomFavourite, final TextView tvCommentCollect, final String trackInfo) {
        // The share-buy id goes into the path, and the POST is sent with no parameters.
        String url = String.format("https://napi.shop.example/sharebuy/%s/collect", shareBuyId);
        ArrayList<NameValuePair> params = new ArrayList<>();
        NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl(url, trackInfo), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // Code "0" with data "true" is a new collect. Code "0" with any other data, and
                // any other code, both show the already-collected toast. Every success branch
                // shows the collected icon and tags the button true.
                if ("0".equals(respBean.code)) {
                    String result = respBean.data;
                    if (result.equals("true")) {
                        graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_p, 0, 0, 0);
                        // The increment is clamped so the total never shows below zero. For
                        // example, a seeded -1 becomes 0, not -1.
                        totalCollectCount++;
                        if (totalCollectCount <= 0) {
                            totalCollectCount = 0;
                        }
                        graphicBottomFavourite.setText(StringUtil.getFormatCount(totalCollectCount, ""));
                        tvCommentCollect.setText(StringUtil.getFormatCount(totalCollectCount, "") + "次收藏");
                        graphicBottomFavourite.setTag(true);
                        if (tvMyCommentLayout != null) {
                            tvMyCommentLayout.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));
                        }
                        ToastUtils.showAtCenter(mContext, "收藏成功!");
                    } else {
                        ToastUtils.showAtCenter(mContext, "已经收藏过了");
                        graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_p, 0, 0, 0);
                    }
                    // The red text colour is applied only when the code is "0"; the non-zero-code
                    // branch changes just the icon and tag.
                    graphicBottomFavourite.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.xhc_red));
                    graphicBottomFavourite.setTag(true);
                } else {
                    ToastUtils.showAtCenter(mContext, "已经收藏过了");
                    graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_p, 0, 0, 0);
                    graphicBottomFavourite.setTag(true);
                }

            }


            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(BaseApplication.getInstance(), errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 晒单收藏---取消收藏
     *
     * @param shareBuyId
     * @param graphicBottomFavourite // 用于修改收藏的tag，背景图片，收藏的多少值
     * @param tvCommentCollect       // 评论的收藏个数
     * @param trackInfo
     */
    public void unCollectShareBuy(int shareBuyId, final TextView graphicBottomFavourite, final TextView tvCommentCollect, final String trackInfo) {
        // POSTs with a null parameter list, with the share-buy id in the path.
        String url = String.format("https://napi.shop.example/sharebuy/%s/uncollect", shareBuyId);
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(url, trackInfo), null, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                if ("0".equals(respBean.code)) {
                    String result = respBean.data;
                    // On a confirmed uncollect the total drops and is clamped at zero. From 1 it
                    // becomes 0, so the button reads the plain collect label and the collect-count
                    // text is cleared. From 3 it becomes 2 and both labels show 2.
                    if (result.equals("true")) {
                        totalCollectCount--;
                        if (totalCollectCount <= 0) {
                            totalCollectCount = 0;
                        }
                        graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_n, 0, 0, 0);
                        graphicBottomFavourite.setText(totalCollectCount == 0 ? "收藏" : StringUtil.getFormatCount(totalCollectCount, ""));
                        if (totalCollectCount <= 0) {
                            tvCommentCollect.setText("");
                        } else {
                            tvCommentCollect.setText(StringUtil.getFormatCount(totalCollectCount, "") + "次收藏");
                        }
                        graphicBottomFavourite.setTag(true);
                        if (tvMyCommentLayout != null) {
                            tvMyCommentLayout.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));
                        }
                        ToastUtils.showAtCenter(mContext, "取消收藏");

                    } else {
                        ToastUtils.showAtCenter(mContext, "取消收藏");
                        graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_n, 0, 0, 0);

                    }
                    // When the code is "0", the grey subtitle colour and a false tag mark the
                    // button as not collected, whatever the data field held.
                    graphicBottomFavourite.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.xhc_sub_title));
                    graphicBottomFavourite.setTag(false);
                } else {
                    // A non-zero code still shows the uncollect toast and resets the icon and tag,
                    // but leaves the text colour and totals unchanged.
                    ToastUtils.showAtCenter(mContext, "取消收藏");
                    graphicBottomFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.graphic_detail_collect_n, 0, 0, 0);
                    graphicBottomFavourite.setTag(false);
                }

            }

            // Failures show nothing and leave every view and total as they were.
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {

            }
        });
    }
}
