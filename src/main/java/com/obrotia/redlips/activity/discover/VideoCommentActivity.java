/*
 * Shows a video's comments as a hot-comment section inside a header view, above a pull-to-refresh
 * list of newest comments that is paged by the id of the last loaded comment. onCreate reads the
 * video id, author id and tracking info from the intent, wires both adapters and the listeners,
 * then fetches hot and newest comments. A tap on a comment or on a reply hint first passes a login
 * check and a bound-mobile check. It then asks to delete, shows the reply/delete popup, or opens
 * the bottom input dialog. The tapped index and comment id are kept in fields (pos or posi, cid,
 * isThird), and later popups, dialogs and network responses read them back, so they must be set
 * before any of those runs.
 */
package com.obrotia.redlips.activity.discover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.HotRemarkAdapter;
import com.obrotia.redlips.activity.adapter.RemarkAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.record.DeviceUtils;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.BindMobilePopWindow;
import com.obrotia.redlips.view.EditTextBottomDialog;
import com.obrotia.redlips.view.ListItemClickListener;
import com.obrotia.redlips.view.ListItemClickListener1;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.SelectReplyPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 视频评论页面
 */
public class VideoCommentActivity extends CheckLoginActivity implements TextView.OnEditorActionListener, View.OnClickListener, ListItemClickListener, ListItemClickListener1 {
    /**
     * Newest-comment list: pulling down reloads from the start, and pulling up appends the next
     * page.
     */
    private PullToRefreshListView pullToRefreshListView;
    /** 被回复的用户 */
    private User repleyUser = null;
    /**
     * Shows the signed-in user's avatar when one is known at creation.
     */
    private CircleImageView userHeadIcon;
    /** 视频id */
    private String vid;
    /**
     * Paging cursor sent to the server: "0" for the first page, then the id of the last comment
     * loaded.
     */
    private String last_id;
    /**
     * Holds the inflated layout at first; initView replaces it with the window's decor view, which
     * every popup is anchored to.
     */
    private View rootView;
    /**
     * True when the pending action targets a hot comment (index pos) and false for a newest
     * comment (index posi). It chooses which list delRemark removes from and which list the
     * popup's reply reads.
     */
    private boolean isThird = false;
    /**
     * Index into list of the last tapped newest comment.
     */
    private int posi;
    /**
     * Index into hotlist of the last tapped hot comment.
     */
    private int pos;
    /**
     * Bottom offset for popups: 0, plus the navigation bar height on devices that have one.
     */
    private int height = 0;
    private int screenHeight = 0;//当前屏幕所占像素高度
    private int keyHeight = 0;//软键盘弹起判断阈值
    /**
     * Number of pages loaded; reset to 1 on refresh and raised by one after each successful
     * load-more.
     */
    private int page = 1;
    private TextView remarkEditText;//评论框
    private RemarkAdapter adapter;
    private HotRemarkAdapter hotadapter;
    /**
     * Backing data of adapter; loadComments clears it on refresh and appends each page to it.
     */
    private List<CommentBean> list = new ArrayList<>();
    /**
     * Hot-comment list embedded in headerView; a tap on it uses the position directly as an index
     * into hotlist.
     */
    private ListViewForScrollView listViewForScrollView;
    /**
     * Backing data of hotadapter, replaced wholesale on every hot load.
     */
    private List<CommentBean> hotlist = new ArrayList<>();
    /**
     * Popup offering reply, delete and cancel; its clicks come back through onClick.
     */
    private SelectReplyPopupWindow replyPopupWindow;
    /**
     * Hot section container, hidden together with lineView when no hot comments come back.
     */
    private LinearLayout hotComment;
    /**
     * Loading indicator, hidden as soon as any comment request finishes, whether it succeeds or
     * fails.
     */
    private RelativeLayout rel_loading;
    private View lineView;
    private final static int API_REFRESH = 0;
    private final static int API_LOADMORE = 1;
    /**
     * Set by refresh or loadMore just before loadComments, and read by the response handler to
     * decide between clearing and appending. It defaults to 0, which equals API_REFRESH, so the
     * first load in onCreate behaves as a refresh.
     */
    private int mAction;
    private TextView newComment;//最新评论

    /**
     * Intent extra key that carries the video author's id.
     */
    public final static String VIDEOUSER = "video_user";
    /**
     * True when position 0 is the first visible item and its top edge is at or above the list's
     * top. It is false when no child exists, when that row sits lower, or when a later item is
     * first. Being static, one value is shared by all instances.
     */
    public static boolean isHeader;
    /** 视频作者的id */
    public String video_userId;
    private LinearLayout edit_container;
    /**
     * Header added to the newest list; it holds the hot section, the divider and the
     * newest-comments title.
     */
    private View headerView;
    /**
     * Shown when there is nothing to list.
     */
    private RelativeLayout emptyLayout;
    /**
     * Signed-in user, re-read in onResume; its uid decides whether a tap offers delete or reply.
     */
    private User mUser;
    /**
     * Kept in a field so that its own success callback can stop its animation.
     */
    BindMobilePopWindow bindMobilePopWindow;
    private String trackInfo;//跟踪信息
    public Handler hander = new Handler();

    /**
     * Stops postRemark from sending again while a request is in flight; it is cleared on both
     * success and failure.
     */
    private boolean isSending = false;
    /**
     * 判断是否是回复别人的评论
     */
    private boolean isReply = false;
    /**
     * 评论的id
     */
    private String cid;

    /**
     * Nick, content and like state of the comment being replied to; rebuilt for each reply target
     * and set to null for a plain comment.
     */
    private CommentBean.ParentCommentBean parentCommentBean;

    /**
     * Reused bottom input dialog; set to null after a successful post so that the next
     * writeMessage builds a new one.
     */
    private EditTextBottomDialog editTextBottomDialog;

    /**
     * The order of steps matters. The content view must be set before initView looks views up on
     * the activity. Both adapters must exist before initListener hooks the adapter's header
     * listener. vid and trackInfo must be read before the first requests use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(VideoCommentActivity.this).inflate(R.layout.layout_comment_fragment, null);
        //获取屏幕高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3;
        // The inflated layout becomes the content; initView then finds its views through the
        // parameter even after rootView is swapped.
        setContentView(rootView);
        initView(rootView);
        vid = getIntent().getStringExtra("vid");
        video_userId = getIntent().getStringExtra(VIDEOUSER);
        trackInfo=getIntent().getStringExtra("track_info");
        mUser= BaseApplication.getInstance()
                .getMainUser();
        if (mUser != null && !StringUtil.isStringEmpty(mUser.getIcon_url())) {
            ImageLoader.getInstance().displayImage(mUser.getIcon_url(), userHeadIcon,BaseApplication.getApplication().getDisplayImageOptions());
        }

        adapter = new RemarkAdapter(list, this, this);
        hotadapter = new HotRemarkAdapter(hotlist, this, this);
        adapter.setTrackInfo(trackInfo);
        hotadapter.setTrackInfo(trackInfo);
        pullToRefreshListView.setAdapter(adapter);
        listViewForScrollView.setAdapter(hotadapter);
        // Adding headerView puts the hot section above the newest comments, which shifts
        // newest-list positions; the item click handler subtracts 2 to reach list indexes.
        pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
        initListener();
        //加载热门评论
        loadHotComment();
        // Here page is 1, mAction is API_REFRESH and last_id is null, so "0" is sent as the cursor
        // and the response clears list first.
        loadComments(page);
    }

    /**
     * Override of the base activity's hook: reloads hot comments, restarts the newest list from
     * its first page, and has both adapters pick up the current user.
     */
    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
        loadHotComment();
        refresh();
        hotadapter.updateUser();
        adapter.updateUser();
    }

    /**
     * 加载热门评论的数据
     */
    private void loadHotComment() {
        // Fetches the hot comments for vid and, on success, replaces hotlist wholesale; the hot
        // section and divider are shown only when the result is non-empty. A failure leaves the
        // previous hot list as it was.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("vid", vid));
        params.add(new BasicNameValuePair("is_hot", "true"));
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.app.example/video/{vid}/comment/topn?is_hot={is_hot}", trackInfo), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                List<CommentBean> list = JSON.parseArray(successRespBean.data, CommentBean.class);
                hotlist.clear();
                hotlist.addAll(list);
                hotadapter.notifyDataSetChanged();
                if (hotlist.size() == 0) {
                    hotComment.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {
                    hotComment.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {

            }
        });
    }

    /**
     * Hooks up the avatar, back button and comment box clicks, the adapter's request to re-show
     * the hot header, and scroll tracking for isHeader.
     */
    private void initListener() {
        userHeadIcon.setOnClickListener(this);
        adapter.setRefrshHeaderListener(new RemarkAdapter.refrshHeaderListener() {

            @Override
            public void refreshHot() {
                // Re-adds headerView only when the list has no header at all, so repeated calls do
                // not stack copies.
                if(pullToRefreshListView.getRefreshableView().getHeaderViewsCount() < 1){
                    pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
                }
                loadHotComment();
                adapter.notifyDataSetChanged();
            }
        });
        xhc_leftBtn.setOnClickListener(this);
        remarkEditText.setOnClickListener(this);
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with row 0 first and its top at -10 (scrolled a little), isHeader is
                // true; with its top at 5, it is false.
                if (0 == firstVisibleItem) {
                    View itemView = view.getChildAt(0);
                    isHeader = itemView == null || itemView.getTop() > 0 ? false : true;
                } else {
                    isHeader = false;
                }
            }
        });
    }

    //初始化布局视图
    private void initView(View v) {
        // The title bar views set just below come from bindTitles, so it must run first.
        bindTitles();
        xhc_title.setText("评论");
        xhc_rightBtn.setVisibility(View.GONE);
        emptyLayout =  (RelativeLayout) v.findViewById(R.id.empty_layout);
        headerView= LayoutInflater.from(VideoCommentActivity.this).inflate(R.layout.comment_header,null);
        newComment = (TextView) headerView.findViewById(R.id.newComment);
        hotComment=(LinearLayout)headerView.findViewById(R.id.hot_comment);
        lineView=headerView.findViewById(R.id.lineView);
        listViewForScrollView=(ListViewForScrollView)headerView.findViewById(R.id.hot_comment_list);
        // From here on rootView is the decor view, while v still points at the inflated layout
        // used for the lookups below.
        rootView = getWindow().getDecorView();
        //判断是否有导航栏
        if(ViewUtil.checkDeviceHasNavigationBar(VideoCommentActivity.this)){
            // height starts at 0, so it ends up exactly equal to the navigation bar height.
            height = height + ViewUtil.getBottomStatusHeight(VideoCommentActivity.this);
        }
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.commentlist);
        edit_container = (LinearLayout) v.findViewById(R.id.container_input);
        remarkEditText = (TextView) v.findViewById(R.id.messageEditText);
        // BOTH enables pull-down refresh and pull-up load-more; loadComments may later narrow this
        // to PULL_FROM_START.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        userHeadIcon = (CircleImageView) v.findViewById(R.id.user_head);
        remarkEditText.setHint("点赞都是套路，评论才是真爱");
        remarkEditText.setTypeface(LtTextView.LT_NORMAL);
        remarkEditText.setOnClickListener(this);
        // Passing this routes the popup's reply, delete and cancel clicks to onClick.
        replyPopupWindow = new SelectReplyPopupWindow(VideoCommentActivity.this, this);
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hot list has no header rows, so position indexes hotlist directly.
                pos=position;
                cid = hotlist.get(position).getId();
                isThird=true;
                LoginDialog.checkLogin(VideoCommentActivity.this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        // Without a bound mobile number the user is offered binding, and
                        // openBindMobilePop(2) replays this same hot-comment branch once binding
                        // succeeds.
                        if(!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())){
                            // For the video author, their own comment goes straight to the delete
                            // prompt, and anyone else's opens the popup with its second choice
                            // relabelled 删除.
                            if (mUser != null && mUser.getUid().equalsIgnoreCase(video_userId)) {
                                if (hotlist.get(pos).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                                    deleteMyComment();
                                } else {
                                    replyPopupWindow.getLookTextView().setText("删除");
                                    replyPopupWindow.getCancleTextView().setTextColor(Color.parseColor("#ff3657"));
                                    replyPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                                }
                            } else if (mUser != null && !mUser.getUid().equalsIgnoreCase(video_userId) && hotlist.get(pos).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                                deleteMyComment();
                            } else if(mUser != null){
                                popInputMethod(true);
                                parentCommentBean=new CommentBean.ParentCommentBean();
                                parentCommentBean.setNick(hotlist.get(pos).getNick());
                                parentCommentBean.setContent(hotlist.get(pos).getContent());
                                parentCommentBean.setIs_like(hotlist.get(pos).is_like());
                                parentCommentBean.setLike_count(hotlist.get(pos).getLike_count());
                            }
                        }else{
                            ViewUtil.createBindMobileDialog2Btn(VideoCommentActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBindMobilePop(2,false,0);
                                }
                            });
                        }
                    }
                });
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                // Maps the list-view position to an index in list by subtracting 2; position 1
                // gives -1, and the handler returns without doing anything.
                posi = position - 2;
                if(posi==-1)
                    return ;
                cid = list.get(posi).getId();
                isThird = false;
                LoginDialog.checkLogin(VideoCommentActivity.this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        // Same decision tree as the hot list, but using posi and list;
                        // openBindMobilePop(3) replays it after binding.
                        if(!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())){
                            if (mUser != null && mUser.getUid().equalsIgnoreCase(video_userId)) {
                                if (list.get(posi).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                                    deleteMyComment();
                                } else {
                                    replyPopupWindow.getLookTextView().setText("删除");
                                    replyPopupWindow.getLookTextView().setTextColor(Color.parseColor("#FE4545"));
                                    replyPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                                }
                            } else if (mUser != null && !mUser.getUid().equalsIgnoreCase(video_userId) && list.get(posi).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                                deleteMyComment();
                            } else if (mUser != null) {
                                popInputMethod(false);
                                parentCommentBean=new CommentBean.ParentCommentBean();
                                parentCommentBean.setNick(list.get(posi).getNick());
                                parentCommentBean.setContent(list.get(posi).getContent());
                                parentCommentBean.setIs_like(list.get(posi).is_like());
                                parentCommentBean.setLike_count(list.get(posi).getLike_count());
                            }
                        }else{
                            ViewUtil.createBindMobileDialog2Btn(VideoCommentActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBindMobilePop(3,false,0);
                                }
                            });
                        }
                        }
                });
            }
        });
        // Pulling down restarts from the first page; pulling up fetches the comments after the
        // last loaded one.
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
        // Looked up on the activity, which works because setContentView ran before initView.
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
    }

    /**
     * Resets the cursor to "0" and marks the action, so the response clears list before adding the
     * first page.
     */
    public void refresh() {
        mAction = API_REFRESH;
        last_id = "0";
        loadComments(1);
    }

    /**
     * Keeps last_id, so the request continues after the last loaded comment and the response
     * appends.
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        loadComments(page + 1);
    }

    private void loadComments(int pageNum) {
        // Requests comments for vid after the last_id cursor, sending "0" when no cursor is set
        // yet; the pair names match the placeholders in the URL template.
        final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("vid", vid));
        if (!TextUtils.isEmpty(last_id)) {
            nameValuePairs.add(new BasicNameValuePair("last_id", last_id));
        } else {
            nameValuePairs.add(new BasicNameValuePair("last_id", "0"));
        }
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.app.example/video/{vid}/comments/v2?last_id={last_id}&page=20", trackInfo), nameValuePairs, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                rel_loading.setVisibility(View.GONE);
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // A refresh drops the old rows just before adding the new page; a load-more
                    // only counts the extra page.
                    if (mAction == API_REFRESH) {
                        page = 1;
                        list.clear();
                    } else if (mAction == API_LOADMORE) {
                        page++;
                    }
                    List<CommentBean> tempList = JSON.parseArray(successRespBean.data, CommentBean.class);
                    list.addAll(tempList);
                    if (list.size() != 0) {
                        // Moves the cursor to the last comment now held, and the title counts
                        // everything loaded: for example, 20 rows plus a second page of 20 reads
                        // 40条评论.
                        last_id = list.get(list.size() - 1).getId();
                        xhc_title.setText(list.size() + "条评论");
                        newComment.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        newComment.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // The adapter is notified only when this page brought rows.
                    if (!ListUtils.isEmpty(tempList))
                        adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                rel_loading.setVisibility(View.GONE);
                // A failure shows the empty state only when nothing had been loaded before; rows
                // already loaded stay visible.
                if (list.isEmpty()) {
                    xhc_title.setText("评论");
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // For this particular error code, pull-up is switched off, leaving only
                    // pull-down refresh.
                    if(errorRespBean.getCode().equalsIgnoreCase("1003")){
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Re-read each time the screen comes back, so a login or logout done elsewhere changes the
        // ownership checks in the click handlers.
        super.onResume();
        mUser = BaseApplication.getInstance()
                .getMainUser();
    }

    //删除我自己的评论
    public void deleteMyComment() {
        // Asks for confirmation, then deletes the comment in cid from the list chosen by isThird
        // at the moment of confirming.
        ViewUtil.createDialog2Btn(this, "提示", "是否要删除评论", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delRemark(isThird);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //显示评论框
            case R.id.messageEditText:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        // For a plain comment the reply state is cleared, so postRemark sends no
                        // touid or pid.
                        if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                            isReply = false;
                            repleyUser = null;
                            parentCommentBean = null;
                            writeMessage("");
                        } else {
                            ViewUtil.createBindMobileDialog2Btn(VideoCommentActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBindMobilePop(1, false, 0);
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.user_head:
                // Only runs the login check; nothing further happens after login.
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {

                    }
                });
                break;

            case R.id.xhc_title_left_btn:
                // Hides the window before closing; any exception is swallowed so that finish still
                // runs.
                try {
                    DeviceUtils.hideWindow(VideoCommentActivity.this);
                } catch (Exception e) {

                }
                finish();
                break;
            //回复评论
            case R.id.textView_reply_letter:
                // Reply chosen from the popup: isThird picks the hot item at pos or the newest
                // item at posi, as stored when the popup was opened.
                replyPopupWindow.dismiss();
                if (isThird) {
                    popInputMethod(true);
                    parentCommentBean=new CommentBean.ParentCommentBean();
                    parentCommentBean.setNick(hotlist.get(pos).getNick());
                    parentCommentBean.setContent(hotlist.get(pos).getContent());
                } else {
                    popInputMethod(false);
                    parentCommentBean=new CommentBean.ParentCommentBean();
                    parentCommentBean.setNick(list.get(posi).getNick());
                    parentCommentBean.setContent(list.get(posi).getContent());
                }
                break;

            //删除评论
            case R.id.textView_reply_look:
                // Delete chosen from the popup acts on cid and on the list picked by isThird.
                replyPopupWindow.dismiss();
                delRemark(isThird);
                break;

            //取消回复
            case R.id.textView_reply_cancle:
                replyPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Shows the bind-mobile popup. After a successful bind, num replays the interrupted action: 1
     * starts a new comment, 2 a hot-list tap, 3 a newest-list tap, and 4 a reply to the parent
     * comment at index, in hotlist when b is true and in list otherwise.
     */
    private void openBindMobilePop(final int num, final boolean b, final int index){
        bindMobilePopWindow=new BindMobilePopWindow(VideoCommentActivity.this, new BindMobilePopWindow.needBindUserMobileListener() {
            @Override
            public void bindUserMobileSureListener() {
                bindMobilePopWindow.invokeStopAnim();
                if (num == 1) {
                    parentCommentBean=null;
                    writeMessage("");
                } else if (num == 2) {
                    if (mUser != null && mUser.getUid().equalsIgnoreCase(video_userId)) {
                        if (hotlist.get(pos).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                            deleteMyComment();
                        } else {
                            replyPopupWindow.getLookTextView().setText("删除");
                            replyPopupWindow.getCancleTextView().setTextColor(Color.parseColor("#ff3657"));
                            replyPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                        }
                    } else if (mUser != null && !mUser.getUid().equalsIgnoreCase(video_userId) && hotlist.get(pos).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                        deleteMyComment();
                    } else if (mUser != null) {
                        popInputMethod(true);
                        parentCommentBean = new CommentBean.ParentCommentBean();
                        parentCommentBean.setNick(hotlist.get(pos).getNick());
                        parentCommentBean.setContent(hotlist.get(pos).getContent());
                        parentCommentBean.setIs_like(hotlist.get(pos).is_like());
                        parentCommentBean.setLike_count(hotlist.get(pos).getLike_count());
                    }
                } else if (num == 3) {
                    if (mUser != null && mUser.getUid().equalsIgnoreCase(video_userId)) {
                        if (list.get(posi).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                            deleteMyComment();
                        } else {
                            replyPopupWindow.getLookTextView().setText("删除");
                            replyPopupWindow.getLookTextView().setTextColor(Color.parseColor("#FE4545"));
                            replyPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                        }
                    } else if (mUser != null && !mUser.getUid().equalsIgnoreCase(video_userId) && list.get(posi).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                        deleteMyComment();
                    } else if (mUser != null) {
                        popInputMethod(false);
                        parentCommentBean = new CommentBean.ParentCommentBean();
                        parentCommentBean.setNick(list.get(posi).getNick());
                        parentCommentBean.setContent(list.get(posi).getContent());
                        parentCommentBean.setIs_like(list.get(posi).is_like());
                        parentCommentBean.setLike_count(list.get(posi).getLike_count());
                    }
                } else if(num == 4){
                    popInputParentMethod(b,index);
                }
            }

            @Override
            public void bindUserMobileFaileListener() {

            }
        });
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the decor view at the bottom, lifted by the navigation bar height.
        bindMobilePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    }

    /**
     * Opens the bottom input dialog, reusing it while it exists; a non-empty replyNick sets the
     * input hint.
     */
    public void writeMessage(String replyNick) {
        //对话框已显示时不再重复弹出
        Fragment prev = editTextBottomDialog;
        if (prev != null && prev.isVisible()) {
            return;
        } else if (editTextBottomDialog == null) {
            editTextBottomDialog = new EditTextBottomDialog();
            editTextBottomDialog.setDialogClickedListener(new EditTextBottomDialog.DialogClickedListener() {
                @Override
                public void onCancel(EditText et) {
                    Util.hideKeyBoard(VideoCommentActivity.this, et);
                    editTextBottomDialog.dismiss();
                }

                @Override
                public void onRemark(final String remarkContent) {
                    //用户登陆判断
                    LoginDialog.checkLogin(VideoCommentActivity.this, new LoginDialog.LoginCallback() {
                        @Override
                        public void onLogin() {
                            // Surrounding whitespace is trimmed before sending.
                            String content = remarkContent.trim();
                            postRemark(content);

                        }
                    });
                }
            });
        }
        editTextBottomDialog.show(getSupportFragmentManager());
        if (!StringUtil.isStringEmpty(replyNick)) {
            // Runs the pending show at once, so that getDialog() and its input field exist before
            // the hint is set.
            getSupportFragmentManager().executePendingTransactions();
            EditText et = (EditText) editTextBottomDialog.getDialog().findViewById(R.id.etCommentContent);
            // For example, a replyNick of abc gives the hint 回复 abc：.
            et.setHint("回复 " + replyNick + "：");
        }

    }

    /**
     * 发评论
     *
     * @param content
     */
    private void postRemark(String content) {
        // A second send is dropped while one is still in flight.
        if (isSending)
            return;
        isSending = true;
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("vid", vid));
        nameValuePairs.add(new BasicNameValuePair("content", content));
        // Reply fields are added only when a reply target is set and isReply is true; pid is the
        // comment id held in cid.
        if (null != repleyUser && isReply) {
            nameValuePairs.add(new BasicNameValuePair("touid", repleyUser.getUid()));
            nameValuePairs.add(new BasicNameValuePair("pid",cid));
        }
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/videocomment/add", trackInfo),nameValuePairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                isSending = false;
                if(remarkEditText != null){
                    JSONObject bean = JSON.parseObject(successRespBean.data);
                    // Counted as success only when result is present and non-empty; otherwise the
                    // dialog stays open.
                    if (bean.containsKey("result") && !TextUtils.isEmpty(bean.getString("result"))) {
                        String cid = bean.getString("id");
                        String time = bean.getString("date_add");
                        String datestr = bean.getString("date_str");
                        // The scroll is posted so that it runs after the current UI work, taking
                        // the list back to its first row.
                        pullToRefreshListView.getRefreshableView().post(new Runnable() {
                            @Override
                            public void run() {
                                int target = 0;
                                pullToRefreshListView.getRefreshableView().smoothScrollToPosition(target);
                            }
                        });
                        // Reloads from the first page, so the new comment comes from the server
                        // rather than being inserted locally.
                        refresh();
                        remarkEditText.setHint("说点什么吧");
                        adapter.notifyDataSetChanged();
                        ToastUtils.showAtCenter(VideoCommentActivity.this, "评论成功!");
                        if(editTextBottomDialog != null){
                            editTextBottomDialog.dismiss();
                            // Clearing the reference makes the next writeMessage build a new
                            // dialog with a new listener. It is cleared once the server accepts
                            // the comment.
                            editTextBottomDialog = null;
                        }
                        // Closes the soft keyboard through the decor view's window token.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //隐藏键盘
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                    // Hides the empty state after any successful response, whether or not result
                    // was set.
                    if(emptyLayout.getVisibility() != View.GONE){
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                isSending = false;
                ToastUtils.showAtCenter(VideoCommentActivity.this, errorRespBean.getMsg());
            }
        });
    }

    /**
     * Deletes the comment in cid. On a "true" result it removes the row at pos from hotlist when
     * isme is true, and the row at posi from list otherwise; callers pass isThird as isme.
     */
    private void delRemark(final boolean isme) {

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/comment/delete", trackInfo),nameValuePairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                JSONObject data = JSON.parseObject(successRespBean.data);
                if (data.getString("result").equals("true")) {
                    if (isme) {
                        hotlist.remove(pos);
                        hotadapter.notifyDataSetChanged();
                    } else {
                        list.remove(posi);
                        adapter.notifyDataSetChanged();
                    }
                    if(replyPopupWindow != null){
                        replyPopupWindow.dismiss();

                    }
                    // The empty state is shown only when both lists are now empty.
                    if(hotlist.size() == 0 && list.size() == 0 ){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(VideoCommentActivity.this, errorRespBean.getMsg());
            }
        });

    }

    //初始化要回复的人的信息
    private void popInputMethod(boolean ishot) {
        // Makes the tapped comment's author the reply target, using pos in hotlist or posi in
        // list, and opens the dialog with their nick in the hint.
        isReply = true;
        repleyUser = new User();
        if (ishot) {
            repleyUser.setNick(hotlist.get(pos).getNick());
            repleyUser.setUid(hotlist.get(pos).getUser_id());
            repleyUser.setIcon(hotlist.get(pos).getNick());
        } else {
            repleyUser.setNick(list.get(posi).getNick());
            repleyUser.setUid(list.get(posi).getUser_id());
            repleyUser.setIcon(list.get(posi).getNick());
        }

        writeMessage(repleyUser.getNick());
    }

    /**
     * Reply from a comment's hint words. touid becomes the tapped comment's author, while cid
     * becomes its parent comment's id, so the post carries that parent as pid, and the hint shows
     * the parent's nick. position indexes hotlist when ishot is true and list otherwise, with no
     * header offset.
     */
    private void popInputParentMethod(boolean ishot,int position) {
        isReply = true;
        repleyUser = new User();
        if (ishot) {
            repleyUser.setNick(hotlist.get(position).getNick());
            repleyUser.setUid(hotlist.get(position).getUser_id());
            repleyUser.setIcon(hotlist.get(position).getNick());
            parentCommentBean=new CommentBean.ParentCommentBean();
            parentCommentBean.setNick(hotlist.get(position).getParent_comment().getNick());
            parentCommentBean.setContent(hotlist.get(position).getParent_comment().getContent());
            parentCommentBean.setIs_like(hotlist.get(position).getParent_comment().is_like());
            parentCommentBean.setLike_count(hotlist.get(position).getParent_comment().getLike_count());
            // Concatenating with "" yields the String that cid holds.
            cid = hotlist.get(position).getParent_comment().getId()+"";
        } else {
            repleyUser.setNick(list.get(position).getNick());
            repleyUser.setUid(list.get(position).getUser_id());
            repleyUser.setIcon(list.get(position).getNick());
            parentCommentBean=new CommentBean.ParentCommentBean();
            parentCommentBean.setNick(list.get(position).getParent_comment().getNick());
            parentCommentBean.setContent(list.get(position).getParent_comment().getContent());
            parentCommentBean.setIs_like(list.get(position).getParent_comment().is_like());
            parentCommentBean.setLike_count(list.get(position).getParent_comment().getLike_count());
            cid = list.get(position).getParent_comment().getId()+"";
        }
        writeMessage(parentCommentBean.getNick());
    }

    @Override
    public void onClick(View v, View view, int position, int type) {
        switch (type) {
            case R.id.hint_words:
                clickOtherWords(false,position);
                break;
        }
    }

    @Override
    public void onClick1(View v, View view, int position, int type) {
        switch (type) {
            case R.id.hint_words:
                clickOtherWords(true,position);
                break;

        }
    }
/**
 * Runs the parent-reply flow after the login and bound-mobile checks; openBindMobilePop(4) replays
 * it after binding.
 */
public void clickOtherWords(final boolean isHot, final int index){
    LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
        @Override
        public void onLogin() {
            if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
                popInputParentMethod(isHot, index);
            } else {
                ViewUtil.createBindMobileDialog2Btn(VideoCommentActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBindMobilePop(4,isHot,index);
                    }
                });
            }
        }
    });
}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return true;
    }
}
