/*
 * Shows the comments of one share-buy post, whose id comes in the intent: hot comments sit in a
 * header list, and latest comments fill a pull-to-refresh list that pages by the id of the last
 * loaded item. Each tap on a comment, reply link or input box first runs the login check, then the
 * bound-mobile check, and if no mobile is bound, openBindMobilePop later resumes the same action
 * by a numeric type. Click handlers record the selected comment in shared fields (cid, isThird,
 * the two positions, repleyUser, isReply), and popInputMethod, postRemark, delRemark and
 * gotoOthers read those fields afterwards, so a selection must be stored before any of them runs.
 * A posted comment is put at the top of the latest list, and a deleted one is removed by id from
 * the local lists without a reload.
 */
package com.obrotia.redlips.activity.discover;

import android.app.Dialog;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.HotCommentAdapter;
import com.obrotia.redlips.activity.adapter.ShareBuyCommentAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.ShareBuyCommentBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.BindMobilePopWindow;
import com.obrotia.redlips.view.EditTextBottomDialog;
import com.obrotia.redlips.view.ListItemClickListener;
import com.obrotia.redlips.view.ListItemClickListener1;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.CommentPopupwindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论列表页
 */
public class CommentActivity extends CheckLoginActivity implements View.OnClickListener, ListItemClickListener, ListItemClickListener1 {
    /**
     * mAction starts at 0, which is this value, so the first load from initView is handled like a
     * pull-down refresh.
     */
    private static final int API_REFRESH = 0;//下拉刷新
    private static final int API_LOADMORE = 1;//上拉加载更多
    /**
     * Intent extra key for the post id; without it the list gets no adapter and nothing is loaded.
     */
    public static final String KEY_SHAREBUY_SID = "s_id";
    private PullToRefreshListView pullToRefreshListView;

    private ImageView commentUserHead;
    private RelativeLayout empty_layout, relNetworkLoading;
    /**
     * Post id read from the intent; it is sent with every load and every posted comment.
     */
    private String s_id;
    /**
     * Set by popInputMethod and cleared by the plain-comment dialogs; postRemark adds touid and
     * pid only while it is non-null and isReply is true.
     */
    private User repleyUser = null;//记录回复的用户信息（在点击“回复”文字时保存用户信息）
    /**
     * Passed to both adapters, to getTrackUrl for every request and to the profile jump.
     */
    private String trackInfo;
    private EditTextBottomDialog editTextBottomDialog;//评论对话框
    private LinearLayout edit_container;
    private LinearLayout hotComment;

    public View rootView;
    /**
     * Id of the comment last selected: it is the path segment of the DELETE request and the pid of
     * a reply; popInputParentMethod replaces it with the parent comment's id.
     */
    private String cid;
    /**
     * Set to true before a reply input opens; nothing shown here resets it, so repleyUser is what
     * actually separates a reply from a plain comment in postRemark.
     */
    private boolean isReply;
    /**
     * Read by the send button and by bind type 3 and checked against the 140-character limit; this
     * class never assigns it.
     */
    private String text;
    /**
     * Author uid of the post, taken from the last successful load and 0 before that;
     * showCommentStyle compares it with the current user to offer the owner's reply/delete popup.
     */
    private int shareBuyUid;
    /**
     * Read in the load success callback: refresh resets page and clears the latest list, and
     * load-more increments page.
     */
    private int mAction;//请求index
    /**
     * Changed only on success, so a failed load-more leaves it where it was. The server is paged
     * by c_id, and the page number only decides whether c_id is "0".
     */
    private int page = 1;//页面page
    /**
     * Only tested for null in onCreate; its value is never used.
     */
    private String pop;
    /**
     * True when the selection came from the hot list. It picks which list the reply, delete and
     * profile actions read from.
     */
    boolean isThird = false;
    private HotCommentAdapter hotAdapter;//热门评论
    private ShareBuyCommentAdapter lastestCommentAdapter;  //最新评论
    private TextView messageEditText;
    private TextView newComment;
    private View lineView;
    /**
     * Holds the nick and content of the comment being replied to; it is rebuilt on every reply
     * selection.
     */
    ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean parentCommentBean;//父类评论
    List<ShareBuyCommentBean.DataBean.HotCommentsBean> hotList = new ArrayList<>();//热门评论数据
    List<ShareBuyCommentBean.DataBean.LatestCommentsBean> latestCommentsBeanList = new ArrayList<>();//最新评论数据
    private String[] randomCommentEmptyArray;//无评论文案数组
    private String[] randomCommentNotEmptyArray;//有评论文案数组
    /**
     * Index into hotList, not into the outer ListView; the type 1 and type 4 resumes and delRemark
     * use it again later.
     */
    int hotCommentPosition;//热门评论列表index用来重新从缓存中取得实体组装回复数据
    /**
     * Index into latestCommentsBeanList, taken from the row id so that header rows do not shift
     * it.
     */
    int lastestCommentPosition;//最新评论列表index用来重新从缓存中取得实体组装回复数据
    /**
     * Guards against a second post while one is still in flight; both result callbacks clear it.
     */
    private boolean isSending = false;
    /**
     * Parsed server total; postRemark raises it when a comment is posted.
     */
    private int commentsCount;//服务器返回的评论总数

    /**
     * Accepts any JSON value: "12" or 12 gives 12, and null turns into the text "null", which
     * fails to parse and gives 0, as does "abc".
     */
    private static int parseCount(Object count) {
        try {
            return Integer.parseInt(String.valueOf(count));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static final String YNPOP = "pop_or_unpop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in a field because the bind-mobile popup uses it as its
        // anchor.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_comment, null);
        setContentView(rootView);
        s_id = getIntent().getStringExtra(KEY_SHAREBUY_SID);
        trackInfo = getIntent().getStringExtra("track_info");
        pop = getIntent().getStringExtra(YNPOP);
        initView();
        // With no pop extra, the listener initView put on the input container is removed, so only
        // the text field and avatar open the input.
        if (pop == null) {
            edit_container.setOnClickListener(null);
        }
    }

    private void initView() {
        // bindTitles comes from the base class and must run first, because xhc_leftBtn, xhc_title
        // and xhc_rightBtn are used at the end of this method.
        bindTitles();
        final ImageView backToTop = (ImageView) findViewById(R.id.imageViewBackToTop);
        empty_layout = (RelativeLayout) findViewById(R.id.commentEmptyLayout);
        commentUserHead = (ImageView) findViewById(R.id.user_head);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.commentlist);
        edit_container = (LinearLayout) findViewById(R.id.container_input);
        edit_container.setOnClickListener(this);
        CircleImageView user_head = (CircleImageView) findViewById(R.id.user_head);
        user_head.setOnClickListener(this);
        messageEditText = (TextView) findViewById(R.id.messageEditText);
        messageEditText.setOnClickListener(this);
        // Placeholder texts: one set is shown when the post has no comments, the other when it has
        // some. StringUtil picks one at random each time.
        randomCommentEmptyArray = StringUtil.getResStringArray(this, R.array.randomCommentEmpty);
        randomCommentNotEmptyArray = StringUtil.getResStringArray(this, R.array.randomCommentNotEmpty);
        // The header holds the hot list and the "latest" label. It is added to the inner ListView,
        // so it scrolls with the latest rows, and header rows take no index in
        // latestCommentsBeanList.
        View view = LayoutInflater.from(this).inflate(R.layout.comment_header, null);
        newComment = (TextView) view.findViewById(R.id.newComment);
        hotComment = (LinearLayout) view.findViewById(R.id.hot_comment);
        lineView = view.findViewById(R.id.lineView);
        final ListView hotCommentList = (ListViewForScrollView) view.findViewById(R.id.hot_comment_list);
        // The activity is given twice, as its two row-click listener interfaces; calls to onClick1
        // are treated as coming from the hot list.
        hotAdapter = new HotCommentAdapter(hotList, this, this, trackInfo);
        // Liking a hot comment only swaps the input placeholder for a new "has comments" text.
        hotAdapter.setOnHotCommentPraiseClicked(new HotCommentAdapter.OnHotCommentPraiseClicked() {
            @Override
            public void onPraiseClicked() {
                String random = StringUtil.getRandomString(randomCommentNotEmptyArray);
                messageEditText.setText(random);
            }
        });
        hotCommentList.setAdapter(hotAdapter);
        pullToRefreshListView.getRefreshableView().addHeaderView(view);
        // Position, cid and isThird are stored before the login check, because the login callback,
        // the bind popup and the delete confirm all read these fields later rather than their own
        // copies.
        hotCommentList.setOnItemClickListener((parent, itemView, position, id) -> {
            hotCommentPosition = position;
            cid = hotList.get(hotCommentPosition).getId();
            isThird = true;//是热门评论
            LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                @Override
                public void onLogin() {
                    // getMainUser is not null-checked here, since the callback runs only after the
                    // login check passes; an empty mobile sends the user to bind one first.
                    if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                        ViewUtil.createBindMobileDialog2Btn(CommentActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 1 repeats this delete-or-reply choice for the hot row once
                                // binding succeeds.
                                openBindMobilePop(false, 1, hotCommentPosition, null);
                            }
                        });
                        return;
                    } else {
                        User mainUser = BaseApplication.getInstance().getMainUser();
                        // The author of the tapped comment is offered deletion. Anyone else gets
                        // the reply input and a parent record. The uids are compared ignoring
                        // case.
                        if (mainUser != null && hotList.get(position).getU_id().equalsIgnoreCase(mainUser.getUid())) {
                            ViewUtil.createDialog2Btn(CommentActivity.this, "提示", "确认删除?", "删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isLogin()) delRemark(isThird);
                                }
                            });
                        } else if (mainUser != null) {
                            // popInputMethod reads the hotCommentPosition field, not the lambda's
                            // position; the two are equal because it was set at the top of this
                            // handler.
                            popInputMethod(true);
                            parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
                            parentCommentBean.setNick(hotList.get(hotCommentPosition).getNick());
                            parentCommentBean.setContent(hotList.get(hotCommentPosition).getContent());
                        }
                    }
                }
            });
        });
        // The avatar is loaded only when the user exists and has a non-empty icon URL; otherwise
        // the layout's default image stays.
        User mainUser = BaseApplication.getInstance().getMainUser();
        if (null != mainUser && null != mainUser.getIcon() && !TextUtils.isEmpty(mainUser.getIcon())) {
            ImageLoader.getInstance().displayImage(mainUser.getIcon(), commentUserHead, BaseApplication.getInstance().getDisplayImageOptions());
        }
        // Pulling down reloads from the first page; pulling up asks for the next batch after the
        // last loaded id.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic ACTION_CANCEL ends any touch or scroll the ListView is tracking, so
                // setSelection(0) is not undone by a gesture still in progress.
                pullToRefreshListView.getRefreshableView().dispatchTouchEvent(
                        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));

                sendStopVideoBroadcast();
                pullToRefreshListView.getRefreshableView().setSelection(0);
            }
        });
        // MyScrollerLinster gets the back-to-top button and the inner ListView, so it can show or
        // hide the button as the list scrolls.
        pullToRefreshListView.setOnScrollListener(new MyScrollerLinster(this, backToTop, pullToRefreshListView.getRefreshableView()));
        pullToRefreshListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Through the header wrapper, header rows report id -1. Data rows report the wrapped
            // adapter's id, which this code uses as the index into the latest list.
            if (id < 0) {
                return;
            }
            lastestCommentPosition = (int) id;
            cid = latestCommentsBeanList.get(lastestCommentPosition).getId();
            // The bean is captured for the type 2 resume; the list lookups below use the index
            // again.
            ShareBuyCommentBean.DataBean.LatestCommentsBean bean = latestCommentsBeanList.get(lastestCommentPosition);
            isThird = false;//不是热门评论
            LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                @Override
                public void onLogin() {
                    if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                        ViewUtil.createBindMobileDialog2Btn(CommentActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBindMobilePop(false, 2, 0, bean);
                            }
                        });
                    } else {
                        User mainUser = BaseApplication.getInstance().getMainUser();
                        // Here the uid match is case-sensitive, unlike the hot-list branch.
                        if (mainUser != null && bean != null && latestCommentsBeanList.get(lastestCommentPosition).getU_id().equals(mainUser.getUid())) {
                            ViewUtil.createDialog2Btn(CommentActivity.this, "提示", "确认删除?", "删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isLogin()) delRemark(isThird);
                                }
                            });
                        } else if (mainUser != null) {
                            popInputMethod(false);
                            parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
                            parentCommentBean.setNick(latestCommentsBeanList.get(lastestCommentPosition).getNick());
                            parentCommentBean.setContent(latestCommentsBeanList.get(lastestCommentPosition).getContent());
                        }
                    }
                }
            });
        });

        // The latest adapter shares latestCommentsBeanList with this class, so each change to the
        // list is followed by notifyDataSetChanged.
        lastestCommentAdapter = new ShareBuyCommentAdapter(latestCommentsBeanList, this, this, trackInfo);
        lastestCommentAdapter.setOnCommentPraiseClicked(new ShareBuyCommentAdapter.OnCommentPraiseClicked() {
            @Override
            public void onPraiseClicked() {
                messageEditText.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));
            }
        });
        // Without an s_id the list shows only its header and no request is made.
        if (s_id != null) {
            pullToRefreshListView.setAdapter(lastestCommentAdapter);
            loadComments(1);
        } else {
            pullToRefreshListView.setAdapter(null);
        }
        // The title's left button goes through onClick and closes the page.
        xhc_leftBtn.setOnClickListener(this);
        relNetworkLoading = (RelativeLayout) findViewById(R.id.loading_network_layout);
        xhc_title.setText("评论");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Kept in a field so the confirm callback can stop the popup's animation on the same instance.
     */
    BindMobilePopWindow bindMobilePopWindow;

    /**
     * 绑定手机号后按 type 继续之前的操作：1 热门评论，2 最新评论，3 发送评论，4 回复评论，5 评论对话框，6 回复父评论
     */
    final void openBindMobilePop(final boolean ishot, final int type, final int hotCommentPosition, final ShareBuyCommentBean.DataBean.LatestCommentsBean latestCommentsBean) {
        // With a navigation bar, the popup is raised by its height so the bottom edge stays
        // visible.
        int moveHeight = 0;
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            moveHeight = ViewUtil.getBottomStatusHeight(this);
        }
        bindMobilePopWindow = new BindMobilePopWindow(CommentActivity.this, new BindMobilePopWindow.needBindUserMobileListener() {
            @Override
            public void bindUserMobileSureListener() {
                // Each type code resumes the action that was interrupted by the missing mobile
                // number, using the values captured in the parameters and fields.
                bindMobilePopWindow.invokeStopAnim();
                if (type == 1) {
                    User mainUser = BaseApplication.getInstance().getMainUser();
                    // The hotCommentPosition parameter shadows the field here; popInputMethod
                    // still reads the field, which the hot-row click set to the same value.
                    if (mainUser != null && hotList.get(hotCommentPosition).getU_id().equalsIgnoreCase(mainUser.getUid())) {
                        ViewUtil.createDialog2Btn(CommentActivity.this, "提示", "确认删除?", "删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isLogin()) delRemark(isThird);
                            }
                        });
                    } else if (mainUser != null) {
                        popInputMethod(true);
                        parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
                        parentCommentBean.setNick(hotList.get(hotCommentPosition).getNick());
                        parentCommentBean.setContent(hotList.get(hotCommentPosition).getContent());
                    }
                } else if (type == 2) {
                    //点击最新评论
                    User mainUser = BaseApplication.getInstance().getMainUser();
                    // latestCommentsBean is only null-checked; the uid comparison reads the list
                    // again through lastestCommentPosition.
                    if (mainUser != null && latestCommentsBean != null && latestCommentsBeanList.get(lastestCommentPosition).getU_id().equals(mainUser.getUid())) {
                        ViewUtil.createDialog2Btn(CommentActivity.this, "提示", "确认删除?", "删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isLogin()) delRemark(isThird);
                            }
                        });
                    } else if (mainUser != null) {
                        popInputMethod(false);
                        parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
                        parentCommentBean.setNick(latestCommentsBeanList.get(lastestCommentPosition).getNick());
                        parentCommentBean.setContent(latestCommentsBeanList.get(lastestCommentPosition).getContent());
                    }
                } else if (type == 3) {
                    // Same 140-character rule as the send button, for example 141 characters shows
                    // the toast and nothing is posted.
                    if (text.length() > 140) {
                        ToastUtils.showAtCenter(getApplicationContext(), "评论内容不能超过140个字!", Toast.LENGTH_SHORT);
                    } else {
                        postRemark(text);
                    }
                } else if (type == 4) {
                    //三级评论
                    if (isThird) {
                        popInputMethod(true);
                        parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
                        parentCommentBean.setNick(hotList.get(hotCommentPosition).getNick());
                        parentCommentBean.setContent(hotList.get(hotCommentPosition).getContent());
                    } else {
                        popInputMethod(false);
                        parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
                        parentCommentBean.setNick(latestCommentsBeanList.get(lastestCommentPosition).getNick());
                        parentCommentBean.setContent(latestCommentsBeanList.get(lastestCommentPosition).getContent());
                    }
                } else if (type == 5) {
                    showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                        @Override
                        public void onCancel(EditText edit) {
                            Util.hideKeyBoard(CommentActivity.this, edit);
                            editTextBottomDialog.dismiss();
                        }

                        @Override
                        public void onRemark(String content) {
                            // A plain comment clears repleyUser, so postRemark sends it without
                            // touid or pid.
                            repleyUser = null;
                            postRemark(content);
                        }
                    }, null);
                } else if (type == 6) {
                    // For type 6, the position parameter carries the row index in the hot or
                    // latest list, as chosen by ishot.
                    popInputParentMethod(ishot, hotCommentPosition);
                }
            }

            @Override
            public void bindUserMobileFaileListener() {

            }
        });
        bindMobilePopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//设置INPUT_METHOD_NEEDED使popWindow占用软键盘，
        // The resize mode lets the window shrink above the keyboard instead of covering the popup.
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //软件盘弹出的时候可以滑动屏幕也跟着向上滑动
        bindMobilePopWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, moveHeight);

    }

    private void loadMore() {
        // mAction must be set before the request, because the success callback reads it to choose
        // append or replace.
        mAction = API_LOADMORE;
        // Any page number other than 1 makes loadComments send the last loaded id as c_id.
        loadComments(page + 1);
    }

    /**
     * Page 1 sends c_id "0", so the server returns from the newest comment.
     */
    private void refresh() {
        mAction = API_REFRESH;
        loadComments(1);
    }

    /**
     * Template with s_id and c_id placeholders; the parameters below carry both values, and the
     * URL first goes through getTrackUrl.
     */
    private static final String URL = "https://napi.shop.example/sharebuy/{s_id}/combined_comment/v2?c_id={c_id}";

    /**
     * Example: the first load sends c_id "0". If the last loaded latest comment has id 57, a
     * pull-up sends c_id "57", and the new rows are appended after that comment.
     */
    private void loadComments(final int pageNum) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("s_id", s_id));
        String lastVid = getLastVid();
        // A first page, or an empty local list, always asks from "0".
        if (lastVid != null && pageNum != 1) {
            params.add(new BasicNameValuePair("c_id", lastVid));
        } else {
            params.add(new BasicNameValuePair("c_id", "0"));
        }
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(URL, trackInfo), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                relNetworkLoading.setVisibility(View.GONE);
                if (null != pullToRefreshListView) {
                    pullToRefreshListView.onRefreshComplete();
                    // The old list is cleared only when a refresh succeeds, so it stays visible
                    // while loading and after a failure.
                    if (mAction == API_REFRESH) {
                        page = 1;
                        latestCommentsBeanList.clear();
                    } else if (mAction == API_LOADMORE) {
                        page++;
                    }
                    ShareBuyCommentBean.DataBean dataBean = JSON.parseObject(bean.data, ShareBuyCommentBean.DataBean.class);
                    // Stores the post author's uid for showCommentStyle.
                    shareBuyUid = dataBean.getU_id();
                    commentsCount = parseCount(dataBean.getComments_count());
                    List<ShareBuyCommentBean.DataBean.HotCommentsBean> hotCommentsBeanList = dataBean.getHot_comments();
                    // Hot comments are replaced on every success, load-more included, so they
                    // always match the newest response.
                    hotList.clear();
                    hotList.addAll(hotCommentsBeanList);
                    hotAdapter.notifyDataSetChanged();

                    // The hot section and its divider are hidden together whenever the hot list is
                    // empty.
                    if (hotList.size() == 0) {
                        hotComment.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                    } else {
                        hotComment.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                    }
                    List<ShareBuyCommentBean.DataBean.LatestCommentsBean> latestCommentsBeanList1 = dataBean.getLatest_comments();
                    // The empty state needs both the new batch and the list loaded so far to be
                    // empty, so an empty last page after earlier pages does not blank the screen.
                    if (ListUtils.isEmpty(latestCommentsBeanList1) && ListUtils.isEmpty(latestCommentsBeanList)) {//空文案
                        CommentActivity.this.newComment.setVisibility(View.GONE);
                        CommentActivity.this.empty_layout.setVisibility(View.VISIBLE);
                        CommentActivity.this.messageEditText.setText(StringUtil.getRandomString(randomCommentEmptyArray));
                    } else {
                        // The count is compared as text, so only the exact string "0" takes this
                        // branch; any other value is shown as is in the title.
                        if ("0".equals(dataBean.getComments_count())) {//评论数为0
                            xhc_title.setText("评论");
                            CommentActivity.this.empty_layout.setVisibility(View.VISIBLE);
                            messageEditText.setText(StringUtil.getRandomString(randomCommentEmptyArray));//显示无评论文案
                        } else {
                            // The title shows the server count as sent, for example "8" gives
                            // "8条评论".
                            xhc_title.setText(dataBean.getComments_count() + "条评论");
                            messageEditText.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));//显示有评论文案
                            CommentActivity.this.empty_layout.setVisibility(View.GONE);
                        }
                        newComment.setVisibility(View.VISIBLE);
                    }
                    // On refresh the list was cleared above, so this replaces it; on load-more it
                    // appends.
                    latestCommentsBeanList.addAll(latestCommentsBeanList1);
                    // An empty batch turns off pull-up until a later load returns rows again.
                    if (latestCommentsBeanList1.size() == 0) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // A load-more that returned nothing leaves the list as it was, so the adapter
                    // is not notified.
                    if (mAction == API_REFRESH || !ListUtils.isEmpty(latestCommentsBeanList1))
                        lastestCommentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.d("pengyou", "1345");
                if (null != pullToRefreshListView) {
                    pullToRefreshListView.onRefreshComplete();
                    // Error code "1003" on a later page ends paging by turning off pull-up; a
                    // failure on the first page leaves the mode as it was.
                    if (bean.getCode().equalsIgnoreCase("1003") && pageNum != 1) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    /**
     * Scans from the end for the last element that is a LatestCommentsBean and returns its id as
     * text. Because the list holds only that type, this is the last non-null item; ids [12, 9, 5]
     * give "5". An empty list gives null, and loadComments then sends "0".
     */
    private String getLastVid() {
        if (latestCommentsBeanList != null && latestCommentsBeanList.size() > 0) {
            for (int i = latestCommentsBeanList.size() - 1; i >= 0; i--) {
                Object recommendation = latestCommentsBeanList.get(i);
                if (recommendation instanceof ShareBuyCommentBean.DataBean.LatestCommentsBean) {
                    return latestCommentsBeanList.get(i).getId() + "";
                }
            }
        }
        return null;
    }

    //点击评论弹出输入框（热门评论或最新评论）
    final void popInputMethod(boolean isHot) {
        // The target comes from the stored position fields, not from a parameter, so a click
        // handler must set hotCommentPosition or lastestCommentPosition first.
        User mainUser = BaseApplication.getInstance().getMainUser();
        String replyUid;
        String hintWord;
        if (isHot) {
            ShareBuyCommentBean.DataBean.HotCommentsBean hotCommentsBean = hotList.get(hotCommentPosition);
            // Both uids go through + "" so that any id type compares as a string against getUid.
            replyUid = (hotCommentsBean.getU_id()) + "";
            hintWord = "回复 " + hotCommentsBean.getNick() + ":";
        } else {
            ShareBuyCommentBean.DataBean.LatestCommentsBean latestCommentsBean = latestCommentsBeanList.get(lastestCommentPosition);
            replyUid = (latestCommentsBean.getU_id()) + "";
            hintWord = "回复 " + latestCommentsBean.getNick() + ":";
        }
        // Replying to your own comment does nothing; the caller still goes on to fill
        // parentCommentBean.
        if (mainUser != null && (mainUser.getUid()).equals(replyUid)) {
            return;
        }
        // isReply and repleyUser are what make postRemark send touid and pid=cid for this reply.
        isReply = true;
        repleyUser = new User();
        if (isHot) {
            repleyUser.setNick(hotList.get(hotCommentPosition).getNick());
            repleyUser.setUid(hotList.get(hotCommentPosition).getU_id());
            repleyUser.setIcon(hotList.get(hotCommentPosition).getAvatar());
        } else {
            repleyUser.setNick(latestCommentsBeanList.get(lastestCommentPosition).getNick());
            repleyUser.setUid(latestCommentsBeanList.get(lastestCommentPosition).getU_id());
            repleyUser.setIcon(latestCommentsBeanList.get(lastestCommentPosition).getAvatar());
        }
        // The hint reads "回复 <nick>:" and shareBuyUid decides whether the owner's popup is shown.
        showCommentStyle(shareBuyUid, replyUid, hintWord);
    }

    /**
     * Chooses the input by who is acting. The post owner replying to another user gets a popup
     * with reply and delete; a non-owner replying to another user gets the input dialog with the
     * hint; in both cases, if the target uid is one's own, a delete confirm is shown instead.
     */
    private void showCommentStyle(int ownerUid, String userUid, final String hintWord) {
        // When no one is logged in, nothing is shown.
        if (isLogin()) {
            final String myUid = BaseApplication.getInstance().getMainUser().getUid();
            // ownerUid is an int, so it is turned into text before comparing with the string uid.
            if (String.valueOf(ownerUid).equals(myUid)) {
                if (!myUid.equals(userUid)) {
                    CommentPopupwindow mPopupWindow = new CommentPopupwindow(CommentActivity.this, 2);
                    mPopupWindow.setOnActionCallBack(new CommentPopupwindow.OnActionCallBack() {
                        @Override
                        public void onReply() {
                            showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                                @Override
                                public void onCancel(EditText edit) {
                                    Util.hideKeyBoard(CommentActivity.this, edit);
                                    editTextBottomDialog.dismiss();
                                }

                                @Override
                                public void onRemark(String content) {
                                    postRemark(content);
                                }
                            }, hintWord);
                        }

                        @Override
                        public void onDelete() {
                            // Deleting from the popup uses the stored cid and isThird of the last
                            // selection.
                            if (isLogin()) delRemark(isThird);
                        }
                    });
                    mPopupWindow.showAtLocation(edit_container, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                } else {
                    ViewUtil.createDialog2Btn(CommentActivity.this, "提示", "确认删除?", "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isLogin()) delRemark(isThird);
                        }
                    });
                }
            } else if (!myUid.equals(String.valueOf(userUid))) {
                showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                    @Override
                    public void onCancel(EditText edit) {
                        Util.hideKeyBoard(CommentActivity.this, edit);
                        editTextBottomDialog.dismiss();
                    }

                    @Override
                    public void onRemark(String content) {
                        postRemark(content);
                    }
                }, hintWord);
            } else {
                ViewUtil.createDialog2Btn(CommentActivity.this, "提示", "确认删除?", "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLogin()) delRemark(isThird);
                    }
                });
            }
        }

    }

    private void showCommentDialog(EditTextBottomDialog.DialogClickedListener listeners, String hintWord) {
        // One dialog instance is reused between openings; postRemark nulls it after a successful
        // post, so the next opening builds a fresh one.
        if (editTextBottomDialog == null)
            editTextBottomDialog = new EditTextBottomDialog();
        try {
            editTextBottomDialog.setDialogClickedListener(listeners);
            // executePendingTransactions forces the dialog fragment to attach at once, so
            // getDialog below returns the shown dialog and the hint can be set.
            editTextBottomDialog.show(CommentActivity.this.getSupportFragmentManager());
            CommentActivity.this.getSupportFragmentManager().executePendingTransactions();
            // A null or empty hint keeps the layout's default hint, which is the case for plain
            // comments.
            if (!TextUtils.isEmpty(hintWord)) {
                final Dialog dialog = editTextBottomDialog.getDialog();
                if (dialog != null) {
                    EditText etCommentContent = (EditText) dialog.findViewById(R.id.etCommentContent);
                    etCommentContent.setHint(hintWord);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text field and the avatar both open a plain, non-reply comment input after the
            // login and mobile checks.
            case R.id.messageEditText:
            case R.id.user_head:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                            ViewUtil.createBindMobileDialog2Btn(CommentActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Type 5 reopens this same plain-comment dialog once binding
                                    // succeeds.
                                    openBindMobilePop(false, 5, 0, null);
                                }
                            });
                            return;
                        }
                        showCommentDialog(new EditTextBottomDialog.DialogClickedListener() {
                            @Override
                            public void onCancel(EditText edit) {
                                Util.hideKeyBoard(CommentActivity.this, edit);
                                editTextBottomDialog.dismiss();
                            }

                            @Override
                            public void onRemark(String content) {
                                repleyUser = null;
                                postRemark(content);
                            }
                        }, null);
                    }
                });

                break;
            // The keyboard is hidden right after the login check is started, whether or not the
            // callback has run yet.
            case R.id.txt_letter_send:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                            ViewUtil.createBindMobileDialog2Btn(CommentActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBindMobilePop(false, 3, 0, null);
                                }
                            });
                            return;
                        }
                        if (text.length() > 140) {
                            ToastUtils.showAtCenter(getApplicationContext(), "评论内容不能超过140个字!", Toast.LENGTH_SHORT);
                        } else {
                            postRemark(text);
                        }
                    }
                });
                //收起软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Uses the window token of the focused view, so a view must hold focus when this
                // button is pressed.
                IBinder token = getCurrentFocus().getWindowToken();
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.xhc_title_left_btn:
                finish();
                break;
            // Replies to whichever comment was selected last, hot or latest as isThird says; type
            // 4 resumes the same choice after binding.
            case R.id.textView_reply_letter:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                            ViewUtil.createBindMobileDialog2Btn(CommentActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBindMobilePop(false, 4, 0, null);
                                }
                            });
                            return;
                        }
                        if (isThird) {
                            popInputMethod(true);
                            parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
                            parentCommentBean.setNick(hotList.get(hotCommentPosition).getNick());
                            parentCommentBean.setContent(hotList.get(hotCommentPosition).getContent());
                            return;
                        }
                        popInputMethod(false);
                        parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
                        parentCommentBean.setNick(latestCommentsBeanList.get(lastestCommentPosition).getNick());
                        parentCommentBean.setContent(latestCommentsBeanList.get(lastestCommentPosition).getContent());
                    }
                });

                break;

            case R.id.textView_reply_look:
                // Opens the profile of the selected comment's author.
                gotoOthers();
                break;
            case R.id.textView_replyme_del:
                // Deletes the stored cid without a confirm dialog, and only while logged in.
                if (isLogin()) delRemark(isThird);
                break;
        }
    }

    private void postRemark(String atContent) {
        if (isSending) {
            return;
        }
        isSending = true;
        // Every post carries s_id and content; replies add the target's uid and cid as the parent
        // id.
        UploadParams.Builder builder = new UploadParams.Builder().addParams("s_id", s_id)
                .addParams("content", atContent);
        if (repleyUser != null && isReply) {
            // For a parent-comment reply, cid already holds the parent's id, set by
            // popInputParentMethod.
            builder.addParams("touid", repleyUser.getUid()).addParams("pid", cid);
        }
        UploadParams params = builder.build();
        NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.shop.example/sharebuy/comment/v3/{s_id}", trackInfo), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                isSending = false;
                // The response data is parsed as a single latest comment; if it comes back null,
                // the lists and title stay as they were, but the success toast still shows.
                ShareBuyCommentBean.DataBean.LatestCommentsBean latestCommentsBean = JSON.parseObject(bean.data, ShareBuyCommentBean.DataBean.LatestCommentsBean.class);
                if (latestCommentsBean != null) {
                    // If this is the first comment in the list, the "latest" label is turned on
                    // before the row is added.
                    if (ListUtils.isEmpty(latestCommentsBeanList)) {
                        newComment.setVisibility(View.VISIBLE);
                    }
                    // The new comment goes to the top of the latest list. The title count is the
                    // server's comments_count plus this comment, never below the local list size.
                    latestCommentsBeanList.add(0, latestCommentsBean);
                    lastestCommentAdapter.notifyDataSetChanged();
                    empty_layout.setVisibility(View.GONE);
                    messageEditText.setText(StringUtil.getRandomString(randomCommentNotEmptyArray));//发表评论后显示有评论文案
                    // Example: server count 5 with 3 local rows after the insert gives max(6, 3) =
                    // 6; a count that failed to parse (0) with 4 rows gives max(1, 4) = 4.
                    commentsCount = Math.max(commentsCount + 1, latestCommentsBeanList.size());
                    xhc_title.setText(commentsCount + "条评论");
                }
                // Dropping the reference means the next showCommentDialog creates a new dialog
                // instead of reusing this one.
                editTextBottomDialog = null;
                ToastUtils.showAtCenter(getApplicationContext(), "评论成功!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                isSending = false;
                // The server's message is shown and the list is left unchanged; isSending is
                // cleared so the user can retry.
                ToastUtils.showAtCenter(CommentActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
            }
        });

    }

    private void gotoOthers() {
        // isThird chooses between the hot and the latest list, and the matching stored position
        // gives the author uid.
        JumpUtil.gotoTaHome(this, isThird ? hotList.get(hotCommentPosition).getU_id() : latestCommentsBeanList.get(lastestCommentPosition).getU_id(), trackInfo);
    }

    /**
     * 删除评论
     */
    final void delRemark(final boolean isThird) {
        // Sends a DELETE with an empty parameter list to a URL that ends in cid. The isThird
        // parameter is the value at call time and shadows the field inside the callbacks.
        List<NameValuePair> params = new ArrayList<>();
        String url = String.format("https://napi.shop.example/sharebuy/comment/%s", cid);
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(url, trackInfo), params, HttpRequest.HttpMethod.DELETE, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                // A hot deletion removes the row by the stored position and refreshes the hot
                // list; the latest list is not touched in this branch.
                if (isThird) {//在热门评论列表删除
                    hotList.remove(hotCommentPosition);
                    hotAdapter.notifyDataSetChanged();
                } else {
                    //在热门列表删除
                    if (!ListUtils.isEmpty(hotList)) {
                        // Any copy of the deleted comment is also dropped from the hot list, found
                        // by matching id; the loop does not stop early, so the last match is
                        // removed.
                        ShareBuyCommentBean.DataBean.HotCommentsBean deleteBean = null;
                        for (ShareBuyCommentBean.DataBean.HotCommentsBean bean1 : hotList) {
                            if (bean1.getId().equals(cid)) {
                                deleteBean = bean1;
                            }
                        }
                        if (deleteBean != null) {
                            hotList.remove(deleteBean);
                            hotAdapter.notifyDataSetChanged();
                            // The hot section and its divider follow the new size, so removing the
                            // only hot comment hides both.
                            if (hotList.size() == 0) {
                                hotComment.setVisibility(View.GONE);
                                lineView.setVisibility(View.GONE);
                            } else {
                                hotComment.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    //最新评论列表删除
                    for (int i = 0; i < latestCommentsBeanList.size(); i++) {
                        if (String.valueOf(latestCommentsBeanList.get(i).getId()).equals(cid)) {
                            latestCommentsBeanList.remove(i);
                            break;
                        }
                    }
                    // The latest list has already lost the row whose id is cid; the
                    // empty layout and title follow the remaining local count.
                    if (ListUtils.isEmpty(latestCommentsBeanList)) {
                        empty_layout.setVisibility(View.VISIBLE);
                        xhc_title.setText("评论");
                    } else {
                        empty_layout.setVisibility(View.GONE);
                        // Example: two rows left after the delete gives "2条评论"; commentsCount is
                        // not changed here.
                        xhc_title.setText(latestCommentsBeanList.size() + "条评论");

                    }
                    lastestCommentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                ToastUtils.showAtCenter(CommentActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
            }
        });

    }

    @Override
    public void onClick(View parent, View view, int position, int id) {
        switch (id) {
            case R.id.hint_words:
                clickOtherWords(false, position);
                break;
        }
    }

    @Override
    public void onClick1(View parent, View view, int position, int id) {
        switch (id) {
            case R.id.hint_words:
                clickOtherWords(true, position);
                break;
        }
    }

    /**
     * The position is the row index in the list that isHot names. After the login and mobile
     * checks it opens a reply to that row's parent comment; type 6 resumes the same step after
     * binding.
     */
    public void clickOtherWords(final boolean isHot, final int position) {
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                if (StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                    ViewUtil.createBindMobileDialog2Btn(CommentActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBindMobilePop(isHot, 6, position, null);
                        }
                    });
                    return;
                }
                popInputParentMethod(isHot, position);
            }
        });

    }

    /**
     * Targets the parent of the row's comment, so the row must have a parent_comment. If the
     * parent's author is the current user, it returns before changing any state.
     */
    private void popInputParentMethod(boolean isHot, int position) {
        User mainUser = BaseApplication.getInstance().getMainUser();
        String replyUid;
        if (isHot) {
            ShareBuyCommentBean.DataBean.HotCommentsBean hotCommentsBean = hotList.get(position);
            replyUid = (hotCommentsBean.getParent_comment().getU_id()) + "";
        } else {
            ShareBuyCommentBean.DataBean.LatestCommentsBean latestCommentsBean = latestCommentsBeanList.get(position);
            replyUid = (latestCommentsBean.getParent_comment().getU_id()) + "";
        }
        if (mainUser != null && (mainUser.getUid()).equals(replyUid)) {
            return;
        }
        String hintWord;
        isReply = true;
        if (isHot) {
            parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
            parentCommentBean.setNick(hotList.get(position).getParent_comment().getNick());
            parentCommentBean.setContent(hotList.get(position).getParent_comment().getContent());
            // cid becomes the parent's id, so postRemark sends it as pid and a later delete would
            // target the parent.
            cid = hotList.get(position).getParent_comment().getId() + "";
            hintWord = "回复 " + hotList.get(position).getParent_comment().getNick() + ":";

        } else {
            parentCommentBean = new ShareBuyCommentBean.DataBean.LatestCommentsBean.ParentCommentBean();
            parentCommentBean.setNick(latestCommentsBeanList.get(position).getParent_comment().getNick());
            parentCommentBean.setContent(latestCommentsBeanList.get(position).getParent_comment().getContent());
            cid = latestCommentsBeanList.get(position).getParent_comment().getId() + "";
            hintWord = "回复 " + latestCommentsBeanList.get(position).getParent_comment().getNick() + ":";
        }
        // Uses the same owner and target logic as a direct reply, with the parent's uid and nick
        // in the hint.
        showCommentStyle(shareBuyUid, replyUid, hintWord);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
