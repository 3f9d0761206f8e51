/*
 * Shows one video's detail page: a header cell with the video and its actions sits above a
 * pull-to-refresh list of its comments, with a bar for posting a comment. onCreate wires the
 * views, then loadHeader fetches the video info into the header cell and loadComments fetches
 * pages of comments into the shared list that RemarkAdapter draws. refresh and loadMore set
 * mAction first, so the response callback knows whether to reset the list or advance page. Tapping
 * a comment stores its index in pos and opens a reply or delete popup. That popup's buttons come
 * back to onClick, which reads pos again. postRemark and delRemark change the list and the comment
 * count locally once the server confirms, while a keyboard-resize listener and the scroll listener
 * switch between the bottom action bar and the input bar.
 */
package com.obrotia.redlips.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.RemarkAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.RemarkCommentList;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.activity.fragment.ResizeLayout;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.view.overwrite.SelectReplyMePopupwindow;
import com.obrotia.redlips.view.overwrite.SelectReplyPopupWindow;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.ContainerRcommendView;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own listener for pull-to-refresh, clicks (including the buttons of the
 * popups it creates), list item taps, the editor's send action, focus changes and scrolling.
 */
public class RemarkActivity extends CheckLoginActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,
        AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, AbsListView.OnScrollListener {
    private static final int API_ERROR = 2;
    private static final int API_LOADMORE = 1;
    private static final int API_REFRESH = 0;
    private static final int MSG_RESIZE = 1;
    public static String ACTION_ZAN = "android.zan.num.ZAN_CHANGE";
    public static String ACTION_REMARKS = "com.obrotia.redlips.rm.broadcase";
    public static final String KEY_VIDEO_DETAIL_VID = "vid";
    public static String KEY_VIDEO = "videoMoudle";
    public static String KEY_REMARK = "key_remark";
    /**
     * BIGGER and SMALLER travel in arg1 of MSG_RESIZE messages and tell mHandler whether the root
     * layout grew or shrank.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private View headerView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ImageView remark_icon;
    private TextView hang_channel_sofa;
    private LinearLayout container_forward, container_collect;
    private RelativeLayout container_title;
    /**
     * Video info from loadHeader; it stays null until that request succeeds, and several click
     * paths check for null before acting.
     */
    private VideoBean hangChannelBean;

    private SelectReplyMePopupwindow replyMePopupwindow;
    private SelectReplyPopupWindow replyPopupWindow;
    private ImageView bg_inputMethod;
    private TextView actionbar_title;
    private ImageView actionbar_left, actionbar_right, backToRecommendPage, collectView;
    private HorizontalScrollView scrollView_videoDetail;
    private RemarkAdapter adapter;
    private EditText remarkEditText;
    private TextView remarkNum;
    private TextView remarkSendTextView;
    private TextView section_collectTextView;
    private TextView tmpTx;
    private User mUser;
    private LinearLayout edit_container;
    private LinearLayout section_edit_container;
    private LinearLayout section_message_like;
    private LinearLayout section_message_collect;
    private LinearLayout section_message_share;
    private LinearLayout section_message_remark;
    private ImageView section_collect;
    private FocusRemarkCell cell;
    private String vid;
    private String content;
    private String text;
    private String uid;
    private String user_icon;
    private String user_name;
    private int mAction;
    /**
     * Comments backing RemarkAdapter; the newest local post is inserted at index 0, and pages from
     * the server are appended.
     */
    private List<CommentBean> list = new ArrayList<>();
    /**
     * Number of the last page loaded. It only advances when a load-more request succeeds, so a
     * failed request can be retried with the same number.
     */
    private int page = 1;
    /**
     * Index into list of the comment last tapped; the popup actions, reply target and reply pid
     * all read it later.
     */
    private int pos;
    /**
     * Target of the reply being typed. It is set 500 ms after popInputMethod runs and checked by
     * postRemark against the text prefix.
     */
    private User repleyUser = null;
    /**
     * Last parsed comment response; its count string is adjusted locally after each post or
     * delete.
     */
    private RemarkCommentList remarkChannel = new RemarkCommentList();
    private boolean isZhan = true;
    /**
     * Set while an add-comment request is in flight, so a second send from the button or the
     * keyboard is ignored until either callback clears it.
     */
    private boolean isSending = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        // The order here is required: initView inflates headerView, initHeaderView finds the
        // header's views, and bindListener then sets listeners on those header views, which are
        // still null before initHeaderView.
        initView();
        initHeaderView(headerView);
        bindListener();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshListView, this);
        actionbar_title.setText("视频详情");
        remarkEditText.setTypeface(LtTextView.LT_NORMAL);
        // Enables the send button and colors it red only while the input holds non-blank text; for
        // example, "  " leaves it disabled and grey.
        remarkEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!remarkEditText.getText().toString().trim().equals("")) {
                    remarkSendTextView.setClickable(true);
                    remarkSendTextView.setTextColor(getResources().getColor(R.color.xhc_red));
                } else {
                    remarkSendTextView.setClickable(false);
                    remarkSendTextView.setTextColor(getResources().getColor(R.color.xhc_line_title));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        adapter = new RemarkAdapter(list, this, headerView);
        // The list places the header row, not RemarkAdapter (comment ids stay 0-based).
        listView.addHeaderView(headerView);
        vid = getIntent().getStringExtra(KEY_VIDEO_DETAIL_VID);

        // Comments are loaded only when a vid arrived in the intent, but the header request is
        // sent either way. mAction starts at API_REFRESH, so this first response clears the list
        // and sets page to 1.
        if (vid != null) {
            pullToRefreshListView.setAdapter(adapter);
            loadComments(page);
        } else {
            pullToRefreshListView.setAdapter(null);
        }
        loadHeader();
        mUser = BaseApplication.getInstance().getmUser();
        watchInputMethod();
        // The flag is inherited from the base activity.
        needAnalyze = true;
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.remark_channel_listView);
        listView = pullToRefreshListView.getRefreshableView();
        edit_container = (LinearLayout) findViewById(R.id.container_input);
        section_edit_container = (LinearLayout) findViewById(R.id.section_container_input);
        actionbar_title = ((TextView) findViewById(R.id.xhc_title_title));
        actionbar_left = ((ImageView) findViewById(R.id.xhc_title_left_btn));
        actionbar_right = ((ImageView) findViewById(R.id.xhc_title_right_btn));
        backToRecommendPage = ((ImageView) findViewById(R.id.backToRecommend));
        bg_inputMethod = ((ImageView) findViewById(R.id.inputmethod_bg));
        remarkEditText = ((EditText) findViewById(R.id.messageEditText));
        section_message_like = ((LinearLayout) findViewById(R.id.section_message_like));
        section_message_collect = ((LinearLayout) findViewById(R.id.section_message_collect));
        section_message_remark = ((LinearLayout) findViewById(R.id.section_message_remark));
        section_message_share = ((LinearLayout) findViewById(R.id.section_message_share));
        section_collect = ((ImageView) findViewById(R.id.section_collect));
        section_collectTextView = (TextView) findViewById(R.id.section_collectTextView);
        remarkSendTextView = ((TextView) findViewById(R.id.txt_letter_send));
        tmpTx = ((TextView) findViewById(R.id.messageTmp));
        // Inflated without a parent; it is attached later as the list header through
        // addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.remark_header, null);
    }

    private void bindListener() {
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        actionbar_left.setOnClickListener(this);
        actionbar_right.setOnClickListener(this);
        backToRecommendPage.setOnClickListener(this);
        remarkSendTextView.setClickable(false);
        remarkSendTextView.setOnClickListener(this);
        remarkEditText.setOnEditorActionListener(this);
        section_message_collect.setOnClickListener(this);
        section_message_like.setOnClickListener(this);
        section_message_remark.setOnClickListener(this);
        section_message_share.setOnClickListener(this);
        remark_icon.setOnClickListener(this);
        hang_channel_sofa.setOnClickListener(this);
        container_forward.setOnClickListener(this);
        container_collect.setOnClickListener(this);


    }

    /**
     * p is the page being requested, while page changes only in the success callback; for example,
     * with page 2, loadMore asks for 3 and page becomes 3 only after that response arrives.
     */
    private void loadComments(final int p) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", vid));
        params.add(new BasicNameValuePair("page", p + ""));
        NetWorkManager.getInstance().request("https://www.videoapp.example/api/videocomment/get_comments", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Returns early if the views have been cleared, so a late response after teardown
                // does not touch them.
                if (pullToRefreshListView == null || cell == null) return;
                pullToRefreshListView.onRefreshComplete();
                if (mAction == API_REFRESH) {
                    page = 1;
                    list.clear();
                } else if (mAction == API_LOADMORE) {
                    page++;
                }

                remarkChannel = JSONObject.parseObject(resp.data, RemarkCommentList.class);
                List<CommentBean> hangChannels = new ArrayList<>();
                if (remarkChannel.getComments() != null) {
                    hangChannels = remarkChannel.getComments();
                    list.addAll(hangChannels);
                }

                // list.size() is the running total, not the size of this page. Under 20 comments
                // in total allows only pull-down (for example 15 after the first page), and 20 or
                // more re-enables pull-up for the next page.
                if (list.size() < 20) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // Error code "1003" on any page after the first turns off pull-up. For the
                    // first page the mode is left unchanged.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        if (p != 1)
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    private void loadHeader() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", vid));
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
        } else {
            // A logged-out viewer is sent as uid "0".
            params.add(new BasicNameValuePair("uid", "0"));
        }

        NetWorkManager.getInstance().request("https://www.videoapp.example/api2/video/get_video_info", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                hangChannelBean = JSONObject.parseObject(resp.data, VideoBean.class);
                cell.setHeader(hangChannelBean);
                // is_collection 0 shows the not-collected icon and label in both the bottom bar
                // and the header; any other value shows the collected state.
                if (hangChannelBean.getIs_collection() == 0) {
                    section_collect.setImageResource(R.drawable.video_collection_btn);
                    section_collectTextView.setText("收藏");
                    collectView.setImageResource(R.drawable.video_collection_btn);
                } else {
                    section_collect.setImageResource(R.drawable.has_collected2x);
                    section_collectTextView.setText("已收藏");
                    collectView.setImageResource(R.drawable.has_collected2x);
                }
                ContainerRcommendView recommendView = new ContainerRcommendView(RemarkActivity.this);
                recommendView.setValue(hangChannelBean);
                // Each successful response adds another recommendation view to the horizontal
                // scroller.
                scrollView_videoDetail.addView(recommendView);
                playVideo();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(RemarkActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Auto-play requires both a Wi-Fi connection and the app-wide auto-play setting; mobile data
     * returns false even with the setting on.
     */
    private boolean checkCanAutoPlay() {
        if (Util.getNetworkType(this) == ConnectivityManager.TYPE_WIFI &&
                BaseApplication.getInstance().isAutoPlay()) {
            return true;
        }
        return false;
    }

    private void playVideo() {
        if (checkCanAutoPlay() && !RemarkActivity.this.isFinishing() && cell != null) {
            // The cell shows a still cover with no inline player, so there is nothing to start.
        }
    }

    private void initHeaderView(View headerView) {
        cell = (FocusRemarkCell) headerView.findViewById(R.id.remark_remark_cell);
        // After the cell deletes the video, the page closes, because it no longer has a video to
        // show.
        cell.setDelVideoListener(new FocusRemarkCell.onDelVideoListener() {
            @Override
            public void delVideo() {
                cell.delVideos(hangChannelBean);
                RemarkActivity.this.finish();
            }
        });
        cell.setOnRemarkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                click4Remark();
            }
        });
        scrollView_videoDetail = ((HorizontalScrollView) headerView.findViewById(R.id.scrollView_videoDetail));
        container_title = ((RelativeLayout) headerView.findViewById(R.id.container_title));
        // remarkNum and hang_channel_sofa look up the same id, so the count text and the header
        // comment click share one TextView.
        remarkNum = (TextView) headerView.findViewById(R.id.s_hang_channel_sofa);
        remark_icon = (ImageView) headerView.findViewById(R.id.s_remark_icon);
        hang_channel_sofa = (TextView) headerView.findViewById(R.id.s_hang_channel_sofa);
        container_forward = ((LinearLayout) headerView.findViewById(R.id.s_hang_channel_forwards));
        container_collect = ((LinearLayout) headerView.findViewById(R.id.s_hang_channel_collect));
        collectView = ((ImageView) headerView.findViewById(R.id.s_imageView_collect));
        // Hands the header's collect icon and count view, and the bottom bar's collect icon and
        // label, to the cell.
        cell.setImageView(collectView, remarkNum);
        cell.passWeight(section_collect, section_collectTextView);
    }

    public void refresh() {
        mAction = API_REFRESH;
        loadComments(1);
    }

    public void loadMore() {
        mAction = API_LOADMORE;
        loadComments(page + 1);
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }


    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The base activity handles the click first; the cases below are for this screen's views
        // and for the buttons inside the two reply popups.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.container_input:
                // The input container only has this listener while logged out (see onResume); the
                // return value of isLogin is ignored here.
                isLogin();
                break;

            case R.id.xhc_title_left_btn:// 返回键
                finish();
                break;

            case R.id.xhc_title_right_btn:// 更多
                cell.gotoMore(true);
                break;

            case R.id.txt_letter_send:// 发送评论
                if (isLogin()) {
                    text = remarkEditText.getText().toString();
                    postRemark(text);
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.s_remark_icon://顶头评论
            case R.id.s_hang_channel_sofa:
                click4Remark();
                break;

            case R.id.s_hang_channel_forwards:// 转发
                cell.gotoForward();
                break;

            case R.id.s_hang_channel_collect: // 收藏
                cell.gotoCollect();
                break;

            case R.id.section_message_like:
                // The like button does nothing in either branch.
                if (hangChannelBean == null) {
                    return;
                }
                break;

            case R.id.section_message_remark://置底评论
                click4Remark();
                break;

            case R.id.section_message_collect: // 收藏
                if (isLogin())
                    cell.gotoCollect();
                break;

            case R.id.section_message_share: // 转发
                cell.gotoForward();
                break;

            case R.id.backToRecommend:
                Intent intent = new Intent(RemarkActivity.this, MainActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("sub_index", 0);
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity instead of
                // stacking a new one, and the extras select index 0 and sub_index 0.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            case R.id.textView_reply_look:// 查看她的主页
                gotoOthers();
                break;

            case R.id.textView_reply_letter: // 回复
                if (isLogin())
                    popInputMethod();
                break;

            // When the viewer owns the video, extractPopupWindow relabels this cancel button as a
            // red delete, so here it deletes the tapped comment; otherwise it only closes the
            // popup.
            case R.id.textView_reply_cancle:
                if (mUser != null && hangChannelBean != null) {
                    if (hangChannelBean.getUser_id().equalsIgnoreCase(mUser.getUid())) {//my video, delete this remark
                        delRemark(list.get(pos).getId());
                        replyPopupWindow.dismiss();
                    } else {
                        replyPopupWindow.dismiss();
                    }
                } else {
                    replyPopupWindow.dismiss();
                }
                break;

            case R.id.textView_replyme_del:
                if (isLogin()) {
                    // Reached from the own-comment popup; the comment id is taken from the stored
                    // pos.
                    String cid = list.get(pos).getId();
                    delRemark(cid);
                }
                break;

            case R.id.textView_replyme_cancle:
                replyMePopupwindow.dismiss();
                break;

        }
    }

    /**
     * Scrolls back to the header, toggles the keyboard and focuses the input, then swaps the
     * action bar for the input bar.
     */
    private void click4Remark() {
        if (isLogin()) {
            listView.setSelection(0);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            remarkEditText.requestFocus();
            section_edit_container.setVisibility(View.INVISIBLE);
            edit_container.setVisibility(View.VISIBLE);
        }
    }


    private void gotoOthers() {
        Intent i = new Intent(RemarkActivity.this, PersonalOhtersActivity.class);
        i.putExtra("user_id", list.get(pos).getUser_id());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void popInputMethod() {
        // Replying to one's own comment is ignored; this relies on mUser being set, which the
        // isLogin check in onClick precedes.
        if (list.get(pos).getUser_id().equals(mUser.getUid())) {
            return;
        }
        // Snapshots the text before the reply prefix is written; postRemark takes a fresh snapshot
        // on success.
        initRemark();
        listView.setSelection(0);
        section_edit_container.setVisibility(View.INVISIBLE);
        edit_container.setVisibility(View.VISIBLE);
        remarkEditText.setFocusable(true);
        replyPopupWindow.dismiss();
        remarkEditText.setEnabled(true);
        remarkEditText.requestFocus();
        remarkEditText.setText("回复 " + list.get(pos).getUser_name() + ":");
        // Places the cursor after the prefix: "回复 " is 3 characters and ":" is one more, so a name
        // "Ann" gives "回复 Ann:" of length 7 = 3 + 4.
        remarkEditText.setSelection(list.get(pos).getUser_name().length() + 4);
        // This local Handler is created on the main thread and shadows the field of the same name.
        // The Timer below fires on its own thread after 500 ms and posts message 1 here, so the
        // keyboard toggle and the repleyUser assignment run on the main thread. Sending within
        // those 500 ms posts without reply ids.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        repleyUser = new User();
                        repleyUser.setNick(list.get(pos).getUser_name());
                        repleyUser.setUid(list.get(pos).getUser_id());
                        repleyUser.setIcon(list.get(pos).getUser_icon());
                        break;
                }
            }

        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

        };
        Timer timer = new Timer();
        timer.schedule(timerTask, 500);
    }

    /**
     * Copies the current input and the logged-in user's id, icon and nick into fields, which
     * postRemark uses to build the locally inserted comment; mUser must be non-null.
     */
    private void initRemark() {
        content = remarkEditText.getText().toString();
        uid = mUser.getUid();
        user_icon = mUser.getIcon();
        user_name = mUser.getNick();
    }


    @Override
    protected void freshUIIfNeccessery() {
        // Re-reads the cached user from the application so later ownership checks and initRemark
        // use the current login.
        mUser = BaseApplication.getInstance().getmUser();
    }

    @Override
    public void checkIfHasVideo(VideoBean videoBean, String action) {

    }

    public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
        // Takes the row id rather than the position; the value is stored in pos before the bounds
        // check, so pos keeps it even when no popup opens.
        pos = (int) l;
        if (list != null && list.size() != 0) {
            if (pos >= 0 && pos <= list.size()) {
                extractPopupWindow(pos);
            }
        }
    }

    /**
     * Opens exactly one popup, since the three conditions do not overlap: a logged-out viewer, or
     * one who owns neither the comment nor the video, gets the reply popup; the owner of the
     * comment but not the video gets the own-comment popup; the video owner gets the reply popup
     * relabeled as delete for others' comments, or the own-comment popup for their own.
     */
    public void extractPopupWindow(int position) {
        // Without video info the owner cannot be compared, so no popup opens.
        if (hangChannelBean == null) {
            return;
        }

        if (mUser == null ||
                (!list.get(position).getUser_id().equals(mUser.getUid()) &&
                        !mUser.getUid().equalsIgnoreCase(hangChannelBean.getUser_id()))) {
            replyPopupWindow = new SelectReplyPopupWindow(RemarkActivity.this, this);
            View rootview = RemarkActivity.this.getWindow().getDecorView();
            replyPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        if (mUser != null && list.get(position).getUser_id().equalsIgnoreCase(mUser.getUid())&&
                        !mUser.getUid().equalsIgnoreCase(hangChannelBean.getUser_id())) {
            replyMePopupwindow = new SelectReplyMePopupwindow(RemarkActivity.this, this);
            View rootview = RemarkActivity.this.getWindow().getDecorView();
            replyMePopupwindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        if (hangChannelBean != null && mUser != null && mUser.getUid().equalsIgnoreCase(hangChannelBean.getUser_id())) {
            if (!list.get(position).getUser_id().equalsIgnoreCase(mUser.getUid())) {//not my remark , but on my video so may del it
                replyPopupWindow = new SelectReplyPopupWindow(RemarkActivity.this, this);
                replyPopupWindow.getCancleTextView().setText("删除");
                replyPopupWindow.getCancleTextView().setTextColor(Color.parseColor("#FE4545"));
                View rootview = RemarkActivity.this.getWindow().getDecorView();
                replyPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                replyMePopupwindow = new SelectReplyMePopupwindow(RemarkActivity.this, this);
                View rootview = RemarkActivity.this.getWindow().getDecorView();
                replyMePopupwindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }

    }

    private void postRemark(String text) {
        if (isSending) return;
        isSending = true;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", vid));
        params.add(new BasicNameValuePair("content", text));
        // The reply target ids are sent only if the text still contains "回复 <nick>:" for the
        // chosen user; if the user erased the prefix, the post goes out as a plain comment. pid is
        // the id of the comment at pos.
        if (repleyUser != null) {
            if (text.contains("回复 " + repleyUser.getNick() + ":")) {
                params.add(new BasicNameValuePair("touid", repleyUser.getUid()));
                params.add(new BasicNameValuePair("pid", list.get(pos).getId()));
            }
        }
        NetWorkManager.getInstance().request("https://www.videoapp.example/api/videocomment/add", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                isSending = false;
                if (remarkEditText == null || cell == null) return;
                String cid = null;
                String date_add = null;
                // A comment is inserted locally only when the response has a non-null "result";
                // its id and date_add come from the same response object.
                if (JSONObject.parseObject(resp.data).containsKey("result")
                        && JSONObject.parseObject(resp.data).getString("result") != null) {
                    cid = JSONObject.parseObject(resp.data).getString("id");
                    date_add = JSONObject.parseObject(resp.data).getString("date_add");
                    // Reads the input again before it is cleared below, so the local row shows the
                    // text as it stands at this moment.
                    initRemark();
                    list.add(0, new CommentBean(cid, vid, uid, content, date_add, user_icon, user_name));
                    // Posted so the scroll runs after the list has laid out the new row.
                    listView.post(new Runnable() {
                        public void run() {
                            listView.smoothScrollToPosition(2);
                        }
                    });
                    adapter.notifyDataSetChanged();
                    remarkEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                    // If the last load returned a comment list, its count string goes up by one,
                    // for example "5" to "6", shown as "已有6条评论"; otherwise the count starts at
                    // "1".
                    if (remarkChannel.getComments() != null) {
                        remarkChannel.setCount(String.valueOf(Integer.valueOf(remarkChannel.getCount()) + 1));
                        cell.remarkTextView.setText("已有" + remarkChannel.getCount() + "条评论");
                        remarkNum.setText("" + remarkChannel.getCount());
                    } else {
                        remarkChannel.setCount("1");
                        cell.remarkTextView.setText("已有" + remarkChannel.getCount() + "条评论");
                        remarkNum.setText("" + remarkChannel.getCount());
                    }


                    remarkEditText.getText().clear();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                isSending = false;
                Toast.makeText(RemarkActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void delRemark(String cid) {
        List<NameValuePair> params = new ArrayList<>();
        list.get(pos).getId();
        params.add(new BasicNameValuePair("cid", cid));
        NetWorkManager.getInstance().request("https://www.videoapp.example/api/comment/delete", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Returns early once the cell's count view is gone, so a late response after
                // teardown does nothing.
                if (cell.remarkTextView == null) return;
                // Only a result of exactly "true" changes the list; any other value leaves it and
                // the popups as they are.
                if (JSONObject.parseObject(resp.data).getString("result").equals("true")) {
                    // Removes the row whose id is cid, then decrements the count. At 0 both count
                    // views show the "快来抢沙发吧" prompt.
                    for (int i = 0; i < list.size(); i++) {
                        if (cid.equals(list.get(i).getId())) {
                            list.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    remarkChannel.setCount(String.valueOf(Integer.valueOf(remarkChannel.getCount()) - 1));
                    if (Integer.valueOf(remarkChannel.getCount()) == 0) {
                        cell.remarkTextView.setText("快来抢沙发吧");
                        remarkNum.setText("快来抢沙发吧");
                    } else {
                        cell.remarkTextView.setText("已有" + remarkChannel.getCount() + "条评论");
                        remarkNum.setText("" + remarkChannel.getCount());
                    }
                    // Either popup may have started the delete, so whichever exists is dismissed.
                    if (replyMePopupwindow != null)
                        replyMePopupwindow.dismiss();
                    if (replyPopupWindow != null)
                        replyPopupWindow.dismiss();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(RemarkActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isLogin()) {
            // Sends on the keyboard's send action or an Enter key event, skipping blank text. The
            // method returns true in every case, so the editor treats the action as handled.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (!remarkEditText.getText().toString().trim().equals(""))
                    postRemark(remarkEditText.getText().toString());
            }

        }
        return true;
    }


    public void onResume() {
        super.onResume();
        // Volume keys on this screen adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Logged in, the real input is shown and the container loses its click listener. Logged
        // out, the input is hidden and disabled, the placeholder tmpTx shows instead, and tapping
        // the container routes to the container_input case in onClick.
        if (BaseApplication.getInstance().getmUser() != null) {
            remarkEditText.setEnabled(true);
            remarkEditText.setClickable(true);
            remarkSendTextView.setClickable(!remarkEditText.getText().toString().trim().equals(""));
            edit_container.setOnClickListener(null);
            tmpTx.setVisibility(View.GONE);
            remarkEditText.setVisibility(View.VISIBLE);
        } else {
            remarkEditText.setEnabled(false);
            remarkEditText.setClickable(false);
            remarkSendTextView.setClickable(false);
            edit_container.setOnClickListener(this);
            tmpTx.setVisibility(View.VISIBLE);
            remarkEditText.setVisibility(View.GONE);
        }
    }

    public void onPause() {
        super.onPause();
        // Pauses the cell's video when the screen leaves the foreground.
        if (cell != null) {
            cell.pauseVideo();
        }
    }

    /**
     * Runs the resize messages from watchInputMethod on the main thread. A grown layout hides the
     * dimming overlay; a shrunk one, when the keyboard opens, sizes the overlay to the new height
     * minus 62 dp. For example, h = 1200 px with 62 dp at 186 px gives a 1014 px overlay, faded
     * from alpha 0 to 0.5 over 400 ms.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) {
                        bg_inputMethod.setVisibility(View.INVISIBLE);
                    } else {
                        // LayoutParams(width, height)
                        android.widget.RelativeLayout.LayoutParams inputParams = new android.widget.RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                msg.arg2 - Util.dipToPX(getApplicationContext(), 62));
                        bg_inputMethod.setLayoutParams(inputParams);
                        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0.0f, .5f);
                        Animator animator = ObjectAnimator.ofPropertyValuesHolder(
                                bg_inputMethod, alpahPV).setDuration(400);
                        animator.start();
                        bg_inputMethod.setVisibility(View.VISIBLE);
                        // Tapping the overlay toggles the keyboard, which here closes it.
                        bg_inputMethod.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }

    };

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Registers the resize listener again each time a view this listener is attached to
            // gains focus.
            watchInputMethod();

        }
    }

    public void watchInputMethod() {
        ResizeLayout layout = (ResizeLayout) findViewById(R.id.root_layout);
        layout.setOnSizeListener(new ResizeLayout.onSizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                // Equal heights count as BIGGER; only a strictly smaller height, such as a
                // keyboard opening, sends SMALLER with the new height in arg2.
                if (h < oldh) {
                    change = SMALLER;
                }
                Message message = new Message();
                message.what = MSG_RESIZE;
                message.arg1 = change;
                message.arg2 = h;
                mHandler.sendMessage(message);

            }
        });
    }


    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Child 0 is the topmost visible row. While the header is on top and has scrolled less
        // than 370 dp off screen, the action bar shows. Past that point, or once a comment row is
        // on top, the input bar shows. For example, top = -200 dp gives 200 < 370, so the action
        // bar shows.
        View lastView = listView.getChildAt(0);
        if (lastView != null) {
            float top = Math.abs(lastView.getTop());
            if (lastView == headerView) {
                if (top < Util.dipToPX(RemarkActivity.this,370)) {
                    edit_container.setVisibility(View.INVISIBLE);
                    section_edit_container.setVisibility(View.VISIBLE);

                } else {
                    edit_container.setVisibility(View.VISIBLE);
                    section_edit_container.setVisibility(View.INVISIBLE);

                }
            } else {
                section_edit_container.setVisibility(View.INVISIBLE);
                edit_container.setVisibility(View.VISIBLE);
            }
        }
    }
}
