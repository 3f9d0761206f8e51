/*
 * Shows a video's top comments under the player and lets the signed-in user write, reply to or
 * delete comments. The host calls setmContext, setRootView and showHideCommendCell; the last
 * stores the video, its id and tracking text, then loads the top comments from the server into
 * hotlist, the list the adapter draws. Row clicks, the write prompt and adapter callbacks each
 * pass a login check and, when the user's mobile is empty, a bind-mobile popup that replays the
 * same action once bound. The row index pos, target id cid, repleyUser and parentCommentBean are
 * shared fields set by those handlers and read later by postRemark, initRemark and delRemark.
 * Posting and deleting edit hotlist in place and refresh the "view all" label and the
 * description's visibility.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.adapter.HotRemarkAdapter;
import com.obrotia.redlips.activity.discover.VideoCommentActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.SelectReplyPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * @包名： com.obrotia.redlips.view
 * @描述： 评论模块的cell
 */

/**
 * 中间部分评论区域
 */
public class VideoCommedCell extends RelativeLayout implements View.OnClickListener, ListItemClickListener1 {

    /**
     * Anchor view for the reply popup, set only by setRootView, so that must run before a row
     * click can show the popup.
     */
    public View RootView;
    private Context mContext;
    public ListViewForScrollView listViewForScrollView;//list列表
    public HotRemarkAdapter hotadapter;
    /**
     * The same list instance is handed to the adapter in bindViews, so it is edited in place
     * (clear, addAll, add, remove) and never replaced, and each edit needs notifyDataSetChanged to
     * show.
     */
    public List<CommentBean> hotlist = new ArrayList<>();//头部的list数据
    private TextView tvHinit;//点击写入评论
    private TextView goMoreComment;//点击查看更多
    /**
     * Video on screen; its getUser_id is compared with the viewer's uid to decide whether the
     * viewer is the video's author. Null until showHideCommendCell, and while null a row click
     * only opens the reply box.
     */
    public VideoBean hangChannelBean;
    private TextView aboutDesc;//相关描述列表
    /**
     * Sent as "vid" when loading and posting comments, and passed to the full comment screen.
     */
    public String vid = "";//videoId
    private EditTextBottomDialog editTextBottomDialog;
    /**
     * Snapshot of the main user, re-read in initListener and onRestart; writeMessage does nothing
     * while it is null.
     */
    public User mUser;
    /**
     * Comment id sent as "pid" on a reply and as "cid" on delete. A row click sets it to that
     * row's id, popInputParentMethod to the parent comment's id, and the write prompt to the
     * user's uid.
     */
    private String cid;
    public CircleImageView userIcon;
    public LinearLayout layoutLookMore;//查看更多的布局
    /**
     * Appended to each request URL through getTrackUrl and handed to the adapter and the comment
     * screen.
     */
    public String trackInfo;

    /**
     * Each constructor ends in init, so the layout is inflated and listeners attached however the
     * view is created.
     */
    public VideoCommedCell(Context context) {
        super(context);
        init(context);
    }

    public VideoCommedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoCommedCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Needed for dialogs, popups, the VideoDetailActivity casts in writeMessage and starting the
     * comment screen; null until setmContext, so the host must call it before the user can
     * interact.
     */
    Activity activity;

    public void setmContext(Activity activity) {
        this.activity = activity;
    }

    /**
     * Options used by setVideo for the small avatar, with the loading image shown while loading,
     * on failure and for an empty URI.
     */
    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;

    /**
     * bindViews must run before initListener, because the listeners attach to the views it finds.
     */
    private void init(Context context) {
        this.mContext = context;
        bindViews();
        initListener();
        Util.dipToPX(context, 5);
        headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
        opt = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img)
                .build();
    }

    private void bindViews() {
        // Inflating with this as root adds the layout's children straight into this
        // RelativeLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cell_video_commend, this);
        listViewForScrollView = (ListViewForScrollView) view.findViewById(R.id.hot_comment_list);
        userIcon = (CircleImageView) view.findViewById(R.id.user_head);
        tvHinit = (TextView) view.findViewById(R.id.tv_hinit);
        // The adapter gets this as its ListItemClickListener1, so clicks inside a row come back
        // through onClick1.
        hotadapter = new HotRemarkAdapter(hotlist, mContext, this);
        listViewForScrollView.setAdapter(hotadapter);
        goMoreComment = (TextView) view.findViewById(R.id.tv_morecomment);
        layoutLookMore = (LinearLayout) view.findViewById(R.id.layout_look_more);
        aboutDesc = (TextView) view.findViewById(R.id.about_desc);
    }

    /**
     * 从后台切到前台的时候，刷新数据；
     *
     */
    public void onRestart() {
        // Login state can change while the screen is in the background, so the user is re-read and
        // the adapter told through updateUser.
        mUser = BaseApplication.getApplication().getMainUser();
        hotadapter.updateUser();
        if (mUser != null && !StringUtil.isStringEmpty(mUser.getIcon_url())) {
            ImageLoader.getInstance().displayImage(mUser.getIcon_url(), userIcon, BaseApplication.getApplication().getDisplayImageOptions());
        }
    }

    public void initListener() {

        mUser = BaseApplication.getApplication().getMainUser();
        if (mUser != null && !StringUtil.isStringEmpty(mUser.getIcon_url())) {
            ImageLoader.getInstance().displayImage(mUser.getIcon_url(), userIcon, BaseApplication.getApplication().getDisplayImageOptions());
        }
        userIcon.setOnClickListener(this);
        tvHinit.setOnClickListener(this);
        goMoreComment.setOnClickListener(this);

        // Built once with this as its click listener, so its delete, letter and cancel labels
        // arrive in onClick.
        replyPopupWindow = new SelectReplyPopupWindow(mContext, this);
        listViewForScrollView.setOnItemClickListener((parent, view, position, id) -> {
            // pos and cid are saved before the login check because the login callback, the
            // bind-mobile replay and delRemark all run later and read them.
            pos = position;
            cid = hotlist.get(pos).getId();
            LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {
                @Override
                public void onLogin() {
                    // With no mobile on file the bind dialog appears; its confirm calls
                    // openBindMobilePop(1, 0), which reruns the branch below against the saved
                    // pos.
                    if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                        ViewUtil.createBindMobileDialog2Btn(activity, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openBindMobilePop(1, 0);
                            }
                        });
                    } else {
                        // If the viewer authored the video, their own comment gets a delete
                        // confirm and anyone else's gets the popup offering delete. If not, a
                        // comment they wrote gets the delete confirm, and any other comment opens
                        // a reply. Example: video by uid A, comment by uid B, viewer A, so the
                        // popup.
                        if (mUser != null
                                && hangChannelBean != null
                                && hangChannelBean.getUser_id().equalsIgnoreCase(mUser.getUid())) {
                            if (hotlist.get(pos).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                                deleteMyComment();
                            } else {
                                // 视频作者点别人的评论：弹出删除选项
                                replyPopupWindow.getLookTextView().setText("删除");
                                // The popup's look label is relabelled as delete and its cancel
                                // label recoloured before showing.
                                replyPopupWindow.getCancleTextView().setTextColor(Color.parseColor("#ff3657"));
                                // height from setRootView is used as the popup's vertical offset
                                // from the bottom of RootView.
                                replyPopupWindow.showAtLocation(RootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                            }
                        } else if (mUser != null
                                && hangChannelBean != null
                                && !hangChannelBean.getUser_id().equalsIgnoreCase(mUser.getUid())
                                && hotlist.get(pos).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                            deleteMyComment();
                        } else if (mUser != null) {
                            // The dialog opens first and parentCommentBean is filled right after;
                            // that order works because initRemark reads it only once the text is
                            // posted.
                            popInputMethod(true, hotlist.get(pos).getNick());
                            parentCommentBean = new CommentBean.ParentCommentBean();
                            // The row id is a string parsed with Integer.valueOf, which throws
                            // NumberFormatException if it is not numeric.
                            parentCommentBean.setId(Integer.valueOf(hotlist.get(pos).getId()));
                            parentCommentBean.setNick(hotlist.get(pos).getNick());
                            parentCommentBean.setContent(hotlist.get(pos).getContent());
                            parentCommentBean.setIs_like(hotlist.get(pos).is_like());
                            parentCommentBean.setLike_count(hotlist.get(pos).getLike_count());
                        }
                    }
                }
            });


        });
        //点击是私信还是删除评论 初始化弹出层
    }

    /**
     * 弹出编辑框
     */
    final void popInputMethod(boolean needReply, String repleyName) {
        // A fresh User is made on each call, so repleyUser is non-null afterwards even when
        // needReply is false, and postRemark then sends touid and pid; only the top-level write
        // path sets it back to null.
        repleyUser = new User();
        if (needReply) {
            repleyUser.setNick(hotlist.get(pos).getUser_name());
            repleyUser.setUid(hotlist.get(pos).getUser_id());
            repleyUser.setIcon(hotlist.get(pos).getAvatar());
        }
        writeMessage(repleyName);
    }

    /**
     * Returns early with no user or while a dialog is already visible, so repeated taps cannot
     * stack dialogs.
     */
    public void writeMessage(String name) {
        if (mUser == null || (editTextBottomDialog != null && editTextBottomDialog.isVisible())) {
            return;
        }

        editTextBottomDialog = null;
        if (editTextBottomDialog == null) {
            // A new dialog is built each time, and its callbacks capture this field to post and
            // dismiss.
            editTextBottomDialog = new EditTextBottomDialog();

            editTextBottomDialog.setDialogClickedListener(new EditTextBottomDialog.DialogClickedListener() {
                @Override
                public void onRemark(final String remarkContent) {
                    // If the activity still reports a login, the trimmed text posts at once;
                    // otherwise the login prompt runs first and posts after login.
                    if (((VideoDetailActivity) activity).isLoginBoolean()) {
                        String remark = remarkContent.trim();
                        postRemark(remark);
                        // Cleared so the next writeMessage builds a fresh dialog.
                        editTextBottomDialog = null;

                    } else {
                        LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {
                            @Override
                            public void onLogin() {
                                String remark = remarkContent.trim();
                                postRemark(remark);
                                editTextBottomDialog = null;
                            }
                        });
                    }
                }

                @Override
                public void onCancel(EditText editText) {
                    // The keyboard is hidden through the EditText before the dialog is dismissed.
                    com.obrotia.redlips.utils.Util.hideKeyBoard(activity, editText);
                    editTextBottomDialog.dismiss();
                }
            });

        }

        try {
            // The cast requires the host to be VideoDetailActivity; a ClassCastException or any
            // failure in showing lands in the catch below.
            editTextBottomDialog.show(((VideoDetailActivity) activity).getSupportFragmentManager());
            // The reply hint is set only for a non-empty name other than the user's own nick.
            // executePendingTransactions forces the dialog to be created now, so getDialog is not
            // null when the hint is written. Example: name X gives the hint 回复 X：.
            if (mUser != null && !StringUtil.isStringEmpty(name) && !name.equals(mUser.getNick())) {
                ((VideoDetailActivity) activity).getSupportFragmentManager().executePendingTransactions();
                ((EditText) editTextBottomDialog.getDialog().findViewById(R.id.etCommentContent)).setHint("回复" + " " + name + "：");

            }
        } catch (Exception e) {
            // On any failure the half-shown dialog is dismissed and dropped, so the next try
            // starts clean.
            if (editTextBottomDialog != null) {
                editTextBottomDialog.dismiss();
                editTextBottomDialog = null;
            }
        }
    }

    /**
     * Guards against a second post while one request is still pending.
     */
    private boolean isSending = false;

    /**
     * 发表评论
     *
     * @param text 发表的评论内容
     */
    private void postRemark(final String text) {
        // A second send while a request is in flight is dropped; both callbacks reset the flag.
        if (isSending) {
            return;
        }
        isSending = true;

        final List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", vid));
        params.add(new BasicNameValuePair("content", text));

        // touid and pid are added only for a reply; pid carries cid, which the click handlers set
        // before the dialog opened.
        if (repleyUser != null) {
            params.add(new BasicNameValuePair("touid", repleyUser.getUid()));
            params.add(new BasicNameValuePair("pid", cid));
        }

        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/videocomment/add", trackInfo), params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean respBean) {
                isSending = false;
                // The post counts as a success only when data has a non-empty "result"; otherwise
                // nothing changes on screen, though isSending is already reset.
                if (JSON.parseObject(respBean.data).containsKey("result")) {
                    if (!TextUtils.isEmpty(JSON.parseObject(respBean.data).getString("result"))) {
                        // The new comment's id and display time from the response go to
                        // initRemark, which prepends a local copy to hotlist.
                        String cid = JSON.parseObject(respBean.data).getString("id");
                        JSON.parseObject(respBean.data).getString("date_add");
                        String stime = JSON.parseObject(respBean.data).getString("date_str");
                        initRemark(cid, stime, text);
                        ToastUtils.showAtCenter(mContext, "评论成功!");
                        // The label counts hotlist itself, not the server total: three loaded
                        // comments plus this one reads as four.
                        if (hotlist.size() > 0) {
                            //有评论。
                            hotadapter.notifyDataSetChanged();
                            layoutLookMore.setVisibility(View.VISIBLE);
                            goMoreComment.setText("查看全部" + hotlist.size() + "条评论");
                            if (aboutDesc.getVisibility() != View.VISIBLE) {
                                aboutDesc.setVisibility(View.VISIBLE);
                            }
                        } else {
                            layoutLookMore.setVisibility(View.GONE);
                            if (aboutDesc.getVisibility() != View.GONE) {
                                aboutDesc.setVisibility(View.GONE);
                            }
                        }
                        if (editTextBottomDialog != null) {
                            editTextBottomDialog.dismiss();
                        }
                        // The keyboard is hidden using the decor view's window token, since the
                        // dialog holding the field has just been dismissed.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        // The activity's static flag is turned back on once the comment is posted.
                        VideoDetailActivity.canWriteClick = true;
                    }
                }

            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
                // The flag is reset here as well, so a failed post does not block later ones; the
                // server's message is shown.
                isSending = false;
                ToastUtils.showAtCenter(mContext, errorBean.getMsg());
            }
        });

    }

    /**
     * Builds the new comment from the main user and the current parentCommentBean (null for a
     * top-level comment) and inserts it at index 0, so it shows first without a reload.
     */
    private void initRemark(String cid, String stime, String remarkcontent) {
        String userid = BaseApplication.getInstance().getMainUser().getUid();
        String avatar = BaseApplication.getInstance().getMainUser().getIcon();
        String username = BaseApplication.getInstance().getMainUser().getNick();
        CommentBean bean = new CommentBean(cid, vid, userid, remarkcontent, stime, avatar, username, parentCommentBean);
        hotlist.add(0, bean);
    }

    BindMobilePopWindow bindMobilePopWindow;

    /**
     * Asks for confirmation; only the confirm button calls delRemark.
     */
    public void deleteMyComment() {
        ViewUtil.createDialog2Btn(activity, "提示", "是否要删除评论", "确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                delRemark();
            }
        });
    }

    /**
     * Sends cid and, when "result" is the string "true", removes the row at pos, so cid and pos
     * must both refer to the same row, as the row click sets them.
     */
    private void delRemark() {
        final List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cid", cid));
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/comment/delete", trackInfo), params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean respBean) {
                if (JSON.parseObject(respBean.data).getString("result").equals("true")) {
                    // remove(int) drops by index, the row saved in pos.
                    hotlist.remove(pos);
                    hotadapter.notifyDataSetChanged();
                    if (replyPopupWindow != null) {
                        replyPopupWindow.dismiss();
                    }
                    // With no rows left the "view all" layout and the description are hidden;
                    // otherwise the count label is rewritten from the list size.
                    if (hotlist.size() < 1) {
                        layoutLookMore.setVisibility(View.GONE);
                        if (aboutDesc.getVisibility() != View.GONE) {
                            aboutDesc.setVisibility(View.GONE);
                        }
                    } else {
                        goMoreComment.setText("查看全部" + hotlist.size() + "条评论");
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
                ToastUtils.showAtCenter(mContext, errorBean.getMsg());
            }
        });
    }

    /**
     * 回复评论
     */
    public CommentBean.ParentCommentBean parentCommentBean;
    /**
     * Null means a top-level comment; non-null makes postRemark send touid and pid.
     */
    public User repleyUser = null;
    public Handler hander = new Handler();

    /**
     * Callback from the adapter for clicks inside a row; only the hint_words child is handled, and
     * it replies to that row's parent comment after the login and mobile checks.
     */
    @Override
    public void onClick1(View parentView, View childView, final int position,
                         int id) {
        switch (id) {
            case R.id.hint_words:
                LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {

                    @Override
                    public void onLogin() {
                        if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                            ViewUtil.createBindMobileDialog2Btn(activity, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Type 3 carries the clicked position into the replay, because
                                    // this path does not store it in pos.
                                    openBindMobilePop(3, position);
                                }
                            });
                        } else {
                            popInputParentMethod(position);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Index in hotlist of the last clicked row, read by popInputMethod, delRemark and the popup
     * actions.
     */
    int pos;

    /**
     * 回复标题
     */
    private void popInputParentMethod(int position) {
        repleyUser = new User();
        repleyUser.setNick(hotlist.get(position).getNick());
        repleyUser.setUid(hotlist.get(position).getUser_id());
        repleyUser.setIcon(hotlist.get(position).getAvatar());
        parentCommentBean = new CommentBean.ParentCommentBean();
        parentCommentBean.setId(hotlist.get(position).getParent_comment().getId());
        parentCommentBean.setNick(hotlist.get(position).getParent_comment().getNick());
        parentCommentBean.setContent(hotlist.get(position).getParent_comment().getContent());
        parentCommentBean.setIs_like(hotlist.get(position).getParent_comment().is_like());
        parentCommentBean.setLike_count(hotlist.get(position).getParent_comment().getLike_count());
        cid = hotlist.get(position).getParent_comment().getId() + "";
        writeMessage(parentCommentBean.getNick());
    }

    SelectReplyPopupWindow replyPopupWindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hinit:
                LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {

                    @Override
                    public void onLogin() {
                        if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                            ViewUtil.createBindMobileDialog2Btn(activity, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    openBindMobilePop(2, 0);
                                }
                            });
                        } else {
                            // A top-level comment clears the reply fields, so postRemark sends no
                            // touid or pid and initRemark stores no parent.
                            repleyUser = null;
                            parentCommentBean = null;
                            // cid is set to the uid here, but postRemark does not send it, since
                            // repleyUser is null.
                            cid = mUser.getUid();
                            writeMessage(mUser.getNick());

                        }
                    }
                });
                break;
            case R.id.textView_reply_cancle:
                replyPopupWindow.dismiss();
                break;
            // The letter label opens a reply to the row at pos, the same as the reply branch of a
            // row click.
            case R.id.textView_reply_letter: //私信
                replyPopupWindow.dismiss();
                popInputMethod(true, hotlist.get(pos).getNick());
                parentCommentBean = new CommentBean.ParentCommentBean();
                parentCommentBean.setId(Integer.valueOf(hotlist.get(pos).getId()));
                parentCommentBean.setNick(hotlist.get(pos).getNick());
                parentCommentBean.setContent(hotlist.get(pos).getContent());
                parentCommentBean.setIs_like(hotlist.get(pos).is_like());
                parentCommentBean.setLike_count(hotlist.get(pos).getLike_count());
                break;
            // The relabelled delete option deletes the row at pos straight away, without the
            // confirm dialog.
            case R.id.textView_reply_look://删除
                replyPopupWindow.dismiss();
                delRemark();
                break;
            case R.id.tv_morecomment:
                // The full comment screen opens only once the video and its owner's id are known.
                if (null != hangChannelBean) {
                    if (!StringUtil.isStringEmpty(hangChannelBean.getUser_id())) {
                        Intent intent = new Intent(activity, VideoCommentActivity.class);
                        intent.putExtra("vid", vid);
                        intent.putExtra("track_info", trackInfo);
                        intent.putExtra("video_user", hangChannelBean.getUser_id());
                        activity.startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * type 1 replays a row click at pos, type 2 replays the top-level write box, and type 3 the
     * reply to the parent comment of the row at position. They run after the mobile is bound.
     */
    final void openBindMobilePop(int type, final int position) {
        // The listener runs the replay after the mobile is bound; the popup is anchored to the
        // activity's static rootView rather than RootView.
        bindMobilePopWindow = new BindMobilePopWindow(activity, new BindMobilePopWindow.needBindUserMobileListener() {

            @Override
            public void bindUserMobileSureListener() {
                // The popup's animation is stopped before the saved action is replayed.
                bindMobilePopWindow.invokeStopAnim();
                switch (type) {
                    case 1:
                        // Same decision as the row click: the author's own or another's comment,
                        // the viewer's own comment, or else a reply.
                        if (mUser != null
                                && hangChannelBean != null
                                && hangChannelBean.getUser_id().equalsIgnoreCase(mUser.getUid())) {
                            if (hotlist.get(pos).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                                deleteMyComment();
                            } else {
                                // 视频作者点别人的评论：弹出删除选项
                                replyPopupWindow.getLookTextView().setText("删除");
                                replyPopupWindow.getCancleTextView().setTextColor(Color.parseColor("#ff3657"));
                                replyPopupWindow.showAtLocation(RootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                            }
                        } else if (mUser != null
                                && hangChannelBean != null
                                && !hangChannelBean.getUser_id().equalsIgnoreCase(mUser.getUid())
                                && hotlist.get(pos).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                            deleteMyComment();
                        } else if (mUser != null) {
                            popInputMethod(true, hotlist.get(pos).getNick());
                            parentCommentBean = new CommentBean.ParentCommentBean();
                            parentCommentBean.setId(Integer.valueOf(hotlist.get(pos).getId()));
                            parentCommentBean.setNick(hotlist.get(pos).getNick());
                            parentCommentBean.setContent(hotlist.get(pos).getContent());

                            parentCommentBean.setIs_like(hotlist.get(pos).is_like());
                            parentCommentBean.setLike_count(hotlist.get(pos).getLike_count());
                        }
                        break;
                    case 2:
                        repleyUser = null;
                        parentCommentBean = null;
                        // mUser is dereferenced directly here, without the null check the other
                        // branches make.
                        cid = mUser.getUid();
                        writeMessage(mUser.getNick());
                        break;
                    case 3:
                        popInputParentMethod(position);
                        break;
                }
            }

            @Override
            public void bindUserMobileFaileListener() {

            }
        });
        // These modes let the keyboard open over the popup and resize the window, so the phone
        // field stays visible.
        bindMobilePopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindMobilePopWindow.showAtLocation(VideoDetailActivity.rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    }

    /**
     * Vertical offset for both popups, set by setRootView from the measured height the host
     * passes.
     */
    public int height = 0;

    /**
     * 设置视频详情的数据
     */

    public void setVideo() {
        // Shows the small variant of the user's icon with opt; does nothing when no user is signed
        // in.
        if (mUser != null)
            ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(mUser.getIcon_url(), mContext), userIcon, opt);
    }

    /**
     * Entry point for a video: state is stored and the track info passed to the adapter before the
     * load, because the request URL and the rows both use them.
     */
    public void showHideCommendCell(VideoBean hangItem, String videoid, String trackInfo) {
        hangChannelBean = hangItem;
        vid = videoid;
        this.trackInfo = trackInfo;
        hotadapter.setTrackInfo(trackInfo);
        loadHotComment();
    }

    /**
     * Gives the popup anchor and the offset used by showAtLocation calls.
     */
    public void setRootView(View layoutVideo, int measuredHeight) {
        this.RootView = layoutVideo;
        height = measuredHeight;
    }

    /**
     * Fetches the top comments for vid with GET and replaces hotlist's contents on success.
     */
    public void loadHotComment() {
        final List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", vid));
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.app.example/video/{vid}/comment/topn", trackInfo), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // The data array is parsed into beans; clear plus addAll keeps the list instance
                // the adapter holds.
                List<CommentBean> list = JSON.parseArray(respBean.data, CommentBean.class);
                hotlist.clear();
                hotlist.addAll(list);
                // The description shows only when there are comments; an empty result hides it.
                if (hotlist.size() > 0) {
                    Logger.e("devtag", "有多少条描述啊" + list.size());
                    hotadapter.notifyDataSetChanged();
                    aboutDesc.setVisibility(View.VISIBLE);
                } else {
                    aboutDesc.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
                // On failure the description is hidden and hotlist keeps whatever it held before.
                aboutDesc.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses the server's comment count for the label; a null or empty string changes nothing.
     * Example: "12" gives 查看全部12条评论 and shows both views, "0" hides both, and a non-numeric string
     * makes Integer.valueOf throw.
     */
    public void setCommendNum(String commond_num) {
        if (!StringUtil.isStringEmpty(commond_num)) {
            if (Integer.valueOf(commond_num) > 0) {
                goMoreComment.setText("查看全部" + commond_num + "条评论");
                layoutLookMore.setVisibility(View.VISIBLE);
                if (aboutDesc.getVisibility() != View.VISIBLE) {
                    aboutDesc.setVisibility(View.VISIBLE);
                }
            } else {
                if (aboutDesc.getVisibility() != View.GONE) {
                    aboutDesc.setVisibility(View.GONE);
                }
                layoutLookMore.setVisibility(View.GONE);
            }
        }
    }
}
