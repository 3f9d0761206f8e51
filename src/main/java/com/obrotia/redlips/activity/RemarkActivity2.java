/*
 * Shows one video's detail screen: it plays the video, fills a list header with the author, tags,
 * goods and recommended videos, and pages the video's comments below that header. onCreate reads
 * the video id and the optional track and keyboard extras from the Intent. It then starts separate
 * requests for comments, video info, goods and recommendations. Only the video-info response sets
 * up playback, through resetVideo and initVideoView. The activity is its own listener for clicks,
 * pull-to-refresh, editor actions and every player callback, so most behaviour runs through
 * onClick and the IMediaPlayer methods. Fields such as hangChannelBean, list, pos, page, mAction
 * and isFlag carry state between those callbacks, and hangChannelBean stays null until the
 * video-info request succeeds.
 */
package com.obrotia.redlips.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.common.Util;
import com.pili.pldroid.player.widget.VideoView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.widget.AspectLayout;
import com.obrotia.redlips.activity.widget.MediaController;
import com.obrotia.redlips.activity.adapter.RecommendVideoGridAdapter;
import com.obrotia.redlips.activity.adapter.RecommendVideoListAdapter;
import com.obrotia.redlips.activity.adapter.RemarkAdapter;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.db.dao.RecommendDao;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.RemarkCommentList;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.activity.fragment.ResizeLayout;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.view.overwrite.AelectReportPopupWindow;
import com.obrotia.redlips.view.overwrite.OtherPersonalFoucsDialog;
import com.obrotia.redlips.view.overwrite.SelectReplyMePopupwindow;
import com.obrotia.redlips.view.overwrite.SelectReplyPopupWindow;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.GoodsDetailView;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Members such as isLogin, videoInt, needAnalyze, openShareSheetWithVideoRight and the onClick
 * called through super are used here without being declared in this class, so they come from the
 * CheckLoginActivity hierarchy. Because the activity registers itself for list, editor and player
 * events, a new listener branch usually belongs in the matching method below rather than in a new
 * anonymous class.
 */
public class RemarkActivity2 extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnPreparedListener {

    private static final String TAG = "VideoPlayerActivity";
    /**
     * loadMore and refresh set mAction to one of these values before each comment request. The
     * success handler reads it to decide whether to reset the list to page 1 or to advance page.
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_NO_CHANGE = 0;
    private ImageView S_collectView;
    private TextView S_collectTextView;
    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    private ImageView bottom;
    private EditText remarkEditText;
    private LinearLayout edit_container;
    private LinearLayout section_edit_container;
    private LinearLayout section_message_like;
    private LinearLayout section_message_collect;
    private LinearLayout section_message_remark;
    private LinearLayout section_message_share;
    /**
     * Backs RemarkAdapter. A freshly posted comment is inserted at index 0, and pos, set by
     * onItemClick, indexes into this list for reply, delete and profile actions.
     */
    private List<CommentBean> list = new ArrayList<CommentBean>();
    private RemarkAdapter adapter;
    private View title;
    private ImageView xhcLeft;
    private ImageView xhcShare;
    private TextView remarkSendBtn;
    Button replay;
    private View recommend;
    private ImageView xhcRight;
    private View headerView;
    private TextView headerTime;
    private TextView zanNumTextView, bottomLikeNum;
    private String vid;
    private boolean hasFocsed;
    private android.widget.ImageView userIcon, foucusIcon;
    private TextView videoDesc, playNum, userNick;
    private TextView remark;
    private TagListView taglist;
    private LinearLayout goodsContainer;
    private GoodsDetailView goodsDetailView;//商品详情
    private RelativeLayout recommendGoods;//相关商品
    private RelativeLayout maybeLike;//可能喜欢
    private User mUser;
    private TextView tmpTx;
    ImageView cover;
    private DisplayImageOptions options;
    private VideoBean hangChannelBean;
    /**
     * Holds the most recently parsed comment page. Its count string also serves as the running
     * total in the "全部评论" header, and postRemark and delRemark adjust it by one locally without
     * reloading.
     */
    private RemarkCommentList remarkChannel = new RemarkCommentList();
    private BitmapUtils bitmapUtils;
    /**
     * Number of the last comment page merged into list. loadMore requests page + 1, but only a
     * successful load-more response increments this field, so a failed request leaves it unchanged
     * and the next pull retries the same page.
     */
    private int page = 1;
    /**
     * Blocks a second postRemark call while one is in flight. Both the success and the failure
     * callbacks reset it.
     */
    private boolean isSending = false;
    private MediaController mMediaController;
    private VideoView mVideoView;
    private View mBufferingIndicator;
    private String mVideoPath;
    /**
     * Playback position saved in onPause. onResume seeks back to it only when it is non-zero, so a
     * video paused at its very start is not re-seeked.
     */
    private long mLastPosition = 0;
    /**
     * Delay before the next reconnect attempt in onError. It grows by 200 ms per attempt (3000,
     * 3200, 3400, ...) and goes back to REQ_DELAY_MILLS in onPrepared and onResume.
     */
    private int mReqDelayMills = REQ_DELAY_MILLS;
    /**
     * Set by onCompletion. onError only schedules reconnects while this is still false.
     */
    private boolean mIsCompleted = false;
    private int mAction;
    /**
     * Kept so onError can cancel the previous pending reconnect before posting a new one, which
     * leaves at most one queued.
     */
    private Runnable mVideoReconnect;
    private AspectLayout mAspectLayout;
    private ViewGroup.LayoutParams mLayoutParams;
    private Pair<Integer, Integer> mScreenSize;
    private static final int SMALLER = 2;
    private static final int BIGGER = 1;
    private ImageView videobg;
    private String reason;
    private TextView changevideo;
    /**
     * Up to three picks shown on the end-of-play cover grid, filled by requestContent.
     * reduceVideoSize and onCompletion trim it to one entry, and watchInputMethod restores it from
     * recommend_videosCopy.
     */
    List<VideoRecommendBean.VideosInfoEntity> recommend_videos = new ArrayList<VideoRecommendBean.VideosInfoEntity>();
    /**
     * Snapshot of the full pick set taken right after requestContent fills recommend_videos, used
     * to undo trimming when the video is enlarged again.
     */
    List<VideoRecommendBean.VideosInfoEntity> recommend_videosCopy = new ArrayList<VideoRecommendBean.VideosInfoEntity>();
    RecommendVideoGridAdapter recommendVideoGridAdapter;
    private RecommendVideoListAdapter recommendVideoListAdapter;
    private ListViewForScrollView recommendvideoListView;
    private List<VideoRecommendBean.VideosInfoEntity> datas;
    /**
     * Recommendations not chosen as picks. The "maybe like" list takes them six at a time with
     * poll, so the queue only shrinks.
     */
    private Queue<VideoRecommendBean.VideosInfoEntity> queue;
    /**
     * Three seconds in milliseconds. It is a compile-time constant, which is why the field
     * initializer of mReqDelayMills above can use it.
     */
    private static final int REQ_DELAY_MILLS = 3 * 1000;
    /**
     * Intent extra keys. VID and KEY_VIDEO_DETAIL_VID hold the same string, so callers may use
     * either one.
     */
    public static final String VID = "vid";
    public static final String KEY_VIDEO_DETAIL_VID = "vid";
    public static final String TRACK_INFO = "track_info";
    public static final String POP_KEYBOARD = "pop_keyboard";
    private AelectReportPopupWindow reportPopupWindow;
    private SelectReplyMePopupwindow replyMePopupwindow;
    private SelectReplyPopupWindow replyPopupWindow;//选中评论弹出菜单
    /**
     * Author of the comment being replied to, set 500 ms after popInputMethod. postRemark uses it
     * only while the text still contains that author's reply prefix.
     */
    private User repleyUser = null;
    /**
     * Index into list of the last tapped comment. Reply, delete and view-profile actions all read
     * it, so it has to be set by onItemClick before those popups act.
     */
    private int pos;
    /**
     * The page of at most six recommendations shown in the header's "maybe like" list. It is
     * refilled in place so recommendVideoListAdapter can keep the same reference.
     */
    private List<VideoRecommendBean.VideosInfoEntity> recommendlist = new ArrayList<VideoRecommendBean.VideosInfoEntity>();
    /**
     * Records an anonymous like for this screen only. Logged-in likes are tracked through
     * VideoBean instead.
     */
    boolean isLike = false;
    private FocusRemarkCell frCell;
    /**
     * Lazily created "no more comments" footer. hasFooter tracks whether it is currently attached.
     */
    LinearLayout linearLayout;//无更多评论的底部
    View container;
    private ImageView kissImageView;
    public static final int STATE_START = 1;
    private static final int MSG_RESIZE = 1;
    /**
     * True while the like animation runs, so repeated likes do not start overlapping animations.
     */
    private boolean isAnimation;
    /**
     * Track info from the launching Intent. When present, it is attached to collection, share and
     * play reports.
     */
    private String tranceinfo;//推荐所需
    /**
     * When non-null, onPrepared opens the comment editor once and then clears this field.
     */
    String pop_keyboard;//跳到评论页面
    ListView recommendVideo;


    /**
     * Views must be bound before listeners, and the header must exist before the adapter is set.
     * The order is bindView, which also runs initView and initCover, then initHeaderView, then
     * bindListener; after that the network requests start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark2);
        tranceinfo = getIntent().getStringExtra(TRACK_INFO);//推荐信息
        pop_keyboard = getIntent().getStringExtra(POP_KEYBOARD);//跳到评论页面
        bindView();
        initHeaderView(headerView);
        bindListener();


        // ListViewModeUtils adjusts the mode again right after. loadComments later switches
        // between PULL_FROM_START and BOTH depending on how many comments are loaded.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshListView, this);
        vid = getIntent().getStringExtra(VID);
        // Without a vid the list gets no adapter and no comment request, but loadHeader,
        // getGoodsList and requestContent still run with the null id.
        if (vid != null) {
            pullToRefreshListView.setAdapter(adapter);
            loadComments(page);
        } else pullToRefreshListView.setAdapter(null);
        loadHeader();


        getGoodsList();
        requestContent();
        mUser = BaseApplication.getInstance().getmUser();
        options = BaseApplication.getInstance().getDisplayImageOptions();
        watchInputMethod();
        needAnalyze = true;
        rd = new RecommendDao();
        // Wraps recommendlist. requestContent and the change_it click refill that same list, so
        // notifyDataSetChanged is enough to refresh the header list.
        recommendVideoListAdapter = new RecommendVideoListAdapter(getApplicationContext(), recommendlist,vid);
        recommendvideoListView.setAdapter(recommendVideoListAdapter);

    }

    RecommendDao rd;

    /**
     * Finds the activity views and creates headerView. initView builds listView and adapter from
     * it, so this must run before initHeaderView and bindListener, which both use those objects.
     */
    private void bindView() {
        bottom = (ImageView) findViewById(R.id.bottom);
        zanNumTextView = (TextView) findViewById(R.id.zannum);
        mBufferingIndicator = findViewById(R.id.video_progress);
        cover = (ImageView) findViewById(R.id.video_player_coverimg);
        mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);
        bitmapUtils = new BitmapUtils(this);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.remark_channel_listView);
        edit_container = (LinearLayout) findViewById(R.id.container_input);
        section_edit_container = (LinearLayout) findViewById(R.id.section_container_input);
        title = findViewById(R.id.video_detail);
        xhcLeft = (ImageView) findViewById(R.id.xhc_title_left_btn);
        xhcShare = (ImageView) findViewById(R.id.xhc_title_right_share);
        remarkEditText = (EditText) findViewById(R.id.messageEditText);
        bottomLikeNum = (TextView) findViewById(R.id.section_message_likenum);
        section_message_like = (LinearLayout) findViewById(R.id.section_message_like);
        section_message_collect = (LinearLayout) findViewById(R.id.section_message_collect);
        section_message_remark = (LinearLayout) findViewById(R.id.section_message_remark);
        section_message_share = (LinearLayout) findViewById(R.id.section_message_share);
        S_collectView = (ImageView) findViewById(R.id.section_collect);
        S_collectTextView = (TextView) findViewById(R.id.section_collectTextView);
        remarkSendBtn = (TextView) findViewById(R.id.txt_letter_send);
        tmpTx = (TextView) findViewById(R.id.messageTmp);
        kissImageView = (ImageView) findViewById(R.id.imageView_kiss_animation);
        // Inflated without a parent. initView adds it as the list header, and initHeaderView reads
        // its child views.
        headerView = LayoutInflater.from(this).inflate(R.layout.remark_header2, null);
        /*progress bar*/
        mBufferingIndicator.setVisibility(View.VISIBLE);
        // initView sets recommend, which initCover reads, so the two calls must stay in this
        // order.
        initView();
        initCover();

    }

    ImageView likevideo;

    /**
     * Sizes the video area, creates the comment adapter, attaches the header view and enables the
     * send button only while the editor holds non-blank text.
     */
    private void initView() {
        mMediaController = (MediaController) findViewById(R.id.mediacontrol);
        likevideo = (ImageView) findViewById(R.id.likevideo);
        container = findViewById(R.id.video_player_container);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        videobg = (ImageView) findViewById(R.id.videobg);
        recommend = findViewById(R.id.recommendvideocover);

        // Makes the video container a square as wide as the screen; for a 1080 px screen it
        // becomes 1080 x 1080. reduceVideoSize and watchInputMethod later halve and double this
        // height.
        android.view.ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = com.obrotia.redlips.record.Util.getScreenWidth(this);
        layoutParams.height = layoutParams.width;//初始化时显示
        container.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams vlayoutParams = new RelativeLayout.LayoutParams(com.obrotia.redlips.record.Util.getScreenWidth(this), com.obrotia.redlips.record.Util.getScreenWidth(this));

        vlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(vlayoutParams);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Puts the like animation image near the centre by offsetting its top-left corner 5 px up
        // and left from the container's middle; for 1080 x 1080 both margins are 535.
        layout.setMargins(layoutParams.width / 2 - 5, layoutParams.height / 2 - 5, 0, 0);
        kissImageView.setLayoutParams(layout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.remark_channel_listView);
        listView = pullToRefreshListView.getRefreshableView();
        // The adapter receives headerView as well as the comment list.
        adapter = new RemarkAdapter(list, this, headerView);
        // The list places the header row, not RemarkAdapter (row ids stay 0-based).
        listView.addHeaderView(headerView);
        // Sending stays disabled until the TextWatcher sees text.
        remarkSendBtn.setClickable(false);
        remarkEditText.setTypeface(LtTextView.LT_NORMAL);
        // Trims before testing, so input of only spaces keeps the send button disabled and grey;
        // any other character enables it and turns it red.
        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!remarkEditText.getText().toString().trim().equals("")) {
                    remarkSendBtn.setClickable(true);
                    remarkSendBtn.setTextColor(getResources().getColor(R.color.xhc_red));
                } else {
                    remarkSendBtn.setClickable(false);
                    remarkSendBtn.setTextColor(getResources().getColor(R.color.xhc_line_title));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * The replay button and the recommendation grid live inside the cover overlay that
     * onCompletion shows.
     */
    private void initCover() {
        replay = (Button) recommend.findViewById(R.id.video_cover_replay);
        recommendVideo = (ListView) recommend.findViewById(R.id.video_cover_grid);
        replay.setOnClickListener(this);
    }

    /**
     * Builds a play report from the media controller's counter, the video id and its duration. It
     * is sent only when the video info has loaded, and track_info is added only when the Intent
     * carried it. onDestory then stops the player and the timers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 上报播放统计
        Logger.d("countcount", "--count-->" + mMediaController.count);
        HashMap<String, Object> info = new HashMap<String, Object>();
        if (hangChannelBean != null && mMediaController != null) {
            info.put("vid", hangChannelBean.getId());
            info.put("playtime", mMediaController.count);
            info.put("duration", hangChannelBean.getDuration());
            AnalyizeUtils.toJson(info).toString();
            if (tranceinfo != null) info.put("track_info", tranceinfo);
            rd.checkSize("user_play_video", info);
        }
        onDestory();
    }

    /**
     * Connects the player with the controller and the buffering indicator, sets decoder options
     * and the path, and registers this activity for every player callback. resetVideo calls it
     * after choosing mVideoPath. The screen is kept on while this activity shows.
     */
    private void initVideoView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setMediaBufferingIndicator(mBufferingIndicator);

        // When auto-play is not allowed, the cover, title and controller stay visible; otherwise
        // only the title is hidden.
        if (checkCanAutoPlay() == false) { //playing
            cover.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            mMediaController.setVisibility(View.VISIBLE);
        } else
            title.setVisibility(View.INVISIBLE);
        AVOptions options = new AVOptions();
        // 硬件解码加速
        options.setInteger("mediacodec", 1);
        mVideoView.setAVOptions(options);//set before setVideoPath
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        //display progress bar
        mBufferingIndicator.setVisibility(View.VISIBLE);
        cover.setVisibility(View.VISIBLE);

    }

    /**
     * Switches to the end-of-play state: the player is hidden and the cover, background and
     * recommendation overlay are shown. The controller timer is stopped at the end.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        mIsCompleted = true;
        cover.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.INVISIBLE);
        videobg.setVisibility(View.VISIBLE);
        recommend.setVisibility(View.VISIBLE);
        // When the video is in its reduced size (isFlag false) and more than two picks exist, the
        // list is cut down to its first entry; three picks become one. The full set stays in
        // recommend_videosCopy.
        if (!isFlag && recommend_videos.size() > 2)
            for (int i = recommend_videos.size() - 1; i >= 1; i--) {
                recommend_videos.remove(i);
            }


        // The grid is shown only when at least one pick remains; otherwise it is gone and only the
        // replay button is visible.
        if (recommend_videos != null && recommend_videos.size() != 0) {

            recommendVideo.setVisibility(View.VISIBLE);
            recommendVideoGridAdapter = new RecommendVideoGridAdapter(recommend_videos, this);
            recommendVideo.setAdapter(recommendVideoGridAdapter);


            // Tapping a pick sends a recommend_feedback record linking the current and the chosen
            // video ids. It then opens a new RemarkActivity2 for the chosen id, carrying
            // saveTrance, and finishes this screen.
            recommendVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, Object> info = new HashMap<String, Object>();
                    info.put("entity_type", "user_video");
                    info.put("e_id", Integer.valueOf(hangChannelBean.getId()));
                    info.put("re_entity_type", "user_video");
                    info.put("re_id", Integer.parseInt("" + recommend_videos.get(position).getVideo_id()));
                    AnalyizeUtils.toJson(info).toString();
                    // saveTrance is added only when this screen itself was opened with tranceinfo.
                    if (tranceinfo != null) info.put("track_info", saveTrance);
                    rd.checkSize("recommend_feedback", info);
                    Intent intent = new Intent(RemarkActivity2.this, RemarkActivity2.class);
                    intent.putExtra("vid", "" + recommend_videos.get(position).getVideo_id());
                    intent.putExtra("track_info", saveTrance);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            recommendVideo.setVisibility(View.GONE);


        }

        mMediaController.stopTimer();
    }

    /**
     * Only errors with what equal to -10000 get special handling. The method returns true in every
     * case, so the player treats each error as handled.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // What error happened
        if (what == -10000) {
            // For the two extra codes listed, the buffering indicator is simply hidden. Any other
            // extra triggers a reconnect while playback has not completed.
            if (extra != -2 && extra != -541478725) {
                if (!mIsCompleted) {
                    // Drops any reconnect still pending, so only one is queued at a time. The
                    // runnable just reloads the same path.
                    mVideoView.removeCallbacks(mVideoReconnect);
                    mVideoReconnect = new Runnable() {
                        @Override
                        public void run() {
                            mVideoView.setVideoPath(mVideoPath);
                        }
                    };
                    mVideoView.postDelayed(mVideoReconnect, mReqDelayMills);
                    // The next attempt waits 200 ms longer: 3000, then 3200, then 3400 ms, until
                    // onPrepared or onResume resets the delay.
                    mReqDelayMills = mReqDelayMills + 200;
                } else if (extra != -875574520 && extra == -5 && mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.INVISIBLE);
                }
            } else if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }


    // monitor the media info events
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.VISIBLE);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (what == 10002) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (what == 3) {

            //开始播放完毕
            cover.setVisibility(View.INVISIBLE);
            // Without auto-play the controller is set to paused through a post on
            // updatePlayTimeHandler, so it runs on a later turn of the main thread rather than
            // inside this callback.
            if (checkCanAutoPlay() == false) { //playing
                updatePlayTimeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMediaController.setPause(true);
                    }
                });
            } else
                mMediaController.setPause(false);


            /**
             * 统计播放时长
             */
            addPlayCount(0, 1);
        }
        return true;
    }

    /**
     * Builds the plays parameter as a one-element JSON array by string concatenation. Needs
     * hangChannelBean to be loaded. With vid 12, uid 34, end 1 and start 1 the value is
     * [{"vid":12,"uid":34,"end":1,"start":1}]; both ids are inserted unquoted.
     */
    public void addPlayCount(int end, int start) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String vid = hangChannelBean.getId();
        String uid = hangChannelBean.getUser_id();
        String playCount = "[{" + "\"" + "vid" + "\"" + ":" + vid + "," + "\"" + "uid" + "\"" + ":" + uid + "," + "\"" + "end" + "\"" + ":" + end + "," + "\"" + "start" + "\"" + ":" + start + "}]";
        params.add(new BasicNameValuePair("plays", playCount));
        Logger.d("pngpng", "成功" + end + "--" + start);
        NetWorkManager.getInstance().request("https://www.app-host.example/api/video/add_play_count", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                Logger.d("pngpng", "成功");
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });

    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. PlayTimeRunnable's
     * worker thread sends it message 1 at 90% playback, and onInfo also posts a runnable through
     * it. onDestory clears all its messages.
     */
    private Handler updatePlayTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

             /* 统计播放时长 */
                Logger.d("pngpng", "completion 90%");
                addPlayCount(1, 1);
            }
        }
    };

    /**
     * Back while the comment input bar is visible only collapses the bar back to the action row
     * and consumes the event. Any other key, or back while the bar is hidden, goes to the default
     * handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (edit_container.getVisibility() == View.VISIBLE)) {
            isShow = false;
            edit_container.setVisibility(View.INVISIBLE);
            section_edit_container.setVisibility(View.VISIBLE);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Resets the reconnect delay, shows the cover when auto-play is off, and starts a new
     * PlayTimeRunnable thread after setting its run flag. pop_keyboard is cleared after the first
     * use, so the editor opens on the first prepare only.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        mReqDelayMills = REQ_DELAY_MILLS;
        if (checkCanAutoPlay() == false) { //playing
            cover.setVisibility(View.VISIBLE);
        } else
            title.setVisibility(View.INVISIBLE);
        /**
         * 统计播放时长
         */
        canTimeRunnableRunning = true;
        new Thread(new PlayTimeRunnable()).start();
        if (pop_keyboard != null) {
            click4Remark();
            pop_keyboard = null;
        }

    }

    /**
     * Fits the video inside the screen resolution while keeping its aspect ratio, by dividing both
     * sides by the larger of the two ratios. For a 1280 x 720 video on a 1080 x 1920 screen the
     * ratios are about 1.185 and 0.375, which gives 1080 x 607.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        int videoWidth = width;
        int videoHeight = height;

        mScreenSize = Util.getResolution(this);

        float xRatio = (float) videoWidth / mScreenSize.first;
        float yRatio = (float) videoHeight / mScreenSize.second;
        float maxRatio = 0;
        if (xRatio > yRatio) {
            maxRatio = xRatio;
        } else {
            maxRatio = yRatio;
        }

        int showWidth = (int) (videoWidth / maxRatio);
        int showHeight = (int) (videoHeight / maxRatio);

        mLayoutParams = mAspectLayout.getLayoutParams();
        mLayoutParams.width = showWidth;
        mLayoutParams.height = showHeight;
        mAspectLayout.setLayoutParams(mLayoutParams);
    }

    /**
     * super.onBackPressed runs first, so pausing happens while the activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mVideoView.pause();
    }

    /**
     * Finds the header's child views. The goods and "maybe like" sections start hidden, and
     * getGoodsList and requestContent show them only once data arrives. The change_it link reuses
     * this activity's onClick.
     */
    private void initHeaderView(View headerView) {
        playNum = (TextView) headerView.findViewById(R.id.playNum);
        taglist = (TagListView) headerView.findViewById(R.id.hang_channel_tag);
        remark = (TextView) headerView.findViewById(R.id.s_contaienr_remark);
        userIcon = (ImageView) headerView.findViewById(R.id.imageView_hang_icon);
        foucusIcon = (ImageView) headerView.findViewById(R.id.imageView_addFocus);
        videoDesc = (TextView) headerView.findViewById(R.id.hang_channel_content);
        userNick = (TextView) headerView.findViewById(R.id.hang_channel_nick);
        goodsContainer = (LinearLayout) headerView.findViewById(R.id.container_goods);
        headerTime = (TextView) headerView.findViewById(R.id.videoTime);
        recommendGoods = (RelativeLayout) headerView.findViewById(R.id.recommendGoods);
        recommendGoods.setVisibility(View.GONE);
        maybeLike = (RelativeLayout) headerView.findViewById(R.id.recommendVideos);
        maybeLike.setVisibility(View.GONE);
        recommendvideoListView = (ListViewForScrollView) headerView.findViewById(R.id.recommendList);
        changevideo = (TextView) headerView.findViewById(R.id.change_it);
        changevideo.setOnClickListener(this);
        frCell = (FocusRemarkCell) headerView.findViewById(R.id.remark_remark_cell);
    }

    /**
     * Needs listView and the header views, so it runs after bindView and initHeaderView. The send
     * button starts unclickable until the TextWatcher enables it.
     */
    private void bindListener() {
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        xhcLeft.setOnClickListener(this);
        xhcShare.setOnClickListener(this);
        remarkSendBtn.setClickable(false);
        remarkSendBtn.setOnClickListener(this);
        remarkEditText.setOnEditorActionListener(this);
        section_message_collect.setOnClickListener(this);
        section_message_like.setOnClickListener(this);
        section_message_remark.setOnClickListener(this);
        section_message_share.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        foucusIcon.setOnClickListener(this);
        recommendGoods.setOnClickListener(this);
    }

    /**
     * Detaches the "no more" footer first, so a fresh page can extend the list, then requests page
     * p for vid. The merge in onSuccess depends on mAction; mAction defaults to API_REFRESH, so
     * the first load from onCreate clears the list and sets page to 1.
     */
    private void loadComments(int p) {
        if (hasFooter) {
            hasFooter = false;
            pullToRefreshListView.getRefreshableView().removeFooterView(linearLayout);
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VID, vid));
        params.add(new BasicNameValuePair("page", p + ""));
        NetWorkManager.getInstance().request("https://www.app-host.example/api/videocomment/get_comments", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    if (mAction == API_REFRESH) {
                        page = 1;
                        list.clear();
                    } else if (mAction == API_LOADMORE) {
                        page++;
                    }
                    // The response replaces remarkChannel, so its count becomes the server's
                    // figure until the next local post or delete changes it.
                    remarkChannel = JSONObject.parseObject(resp.data, RemarkCommentList.class);
                    if (remarkChannel.getComments() != null) {
                        List<CommentBean> itemList = remarkChannel.getComments();
                        list.addAll(itemList);
                    }
                    // Compares the total merged list, not the size of this page. 15 comments allow
                    // only pulling from the start and add the footer; 20 or more allow pulling
                    // both ways.
                    if (list.size() < 20) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        addFooter();
                    } else {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();


                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // Error code 1003 is treated like an exhausted list: only pulling from the
                    // start stays enabled and the footer is added.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        addFooter();
                    }
                }
            }
        });

    }

    boolean hasFooter = false;

    /**
     * Builds the 45 dp "无更多评论" footer once. hasFooter stops a second copy from being added until
     * loadComments removes it.
     */
    private void addFooter() {

        if (!hasFooter) {
            linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, com.obrotia.redlips.record.Util.dipToPX(this, 45)));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
            TextView textView = new TextView(this);
            String feed_load_string = "无更多评论>.<";
            textView.setText(feed_load_string);
            textView.setPadding(10, 15, 10, 10);
            textView.setTextSize(11);
            textView.setTextColor(Color.parseColor("#7d7d7d"));
            textView.setGravity(Gravity.CENTER);
            linearLayout.addView(textView);
            pullToRefreshListView.getRefreshableView().addFooterView(linearLayout);
            hasFooter = true;
        }
    }

    /**
     * refresh view
     */
    private void loadHeader() {
        // Sends uid 0 when logged out. On success it stores hangChannelBean, hides the follow icon
        // when the viewer owns the video, and calls resetVideo, which starts the whole playback
        // setup.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VID, vid));
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
        } else {
            params.add(new BasicNameValuePair("uid", "0"));
        }
        NetWorkManager.getInstance().request("https://www.app-host.example/api2/video/get_video_info", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                hangChannelBean = JSONObject.parseObject(resp.data, VideoBean.class);
                if (BaseApplication.getInstance().getmUser() != null) {
                    if (hangChannelBean.getUser_id().equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid()))
                        foucusIcon.setVisibility(View.GONE);
                }
                resetVideo();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(RemarkActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fills the header from hangChannelBean and chooses the stream path before initVideoView.
     * Clearing canTimeRunnableRunning first stops any running play-time loop until onPrepared
     * starts a new one.
     */
    private void resetVideo() {
        canTimeRunnableRunning = false;
        // A first tag whose name is the text "null" hides the tag row. Otherwise every tag is
        // added and tapping one opens ChannelDetailActivity with that tag.
        if ("null".equalsIgnoreCase(hangChannelBean.getTags().get(0).getName()))
            taglist.setVisibility(View.INVISIBLE);
        else {
            for (int i = 0; i < hangChannelBean.getTags().size(); i++) {
                Tag tag = new Tag();
                VideoTagBean videoTagBean = hangChannelBean.getTags().get(i);
                tag.setTitle(videoTagBean.getName());
                tag.setTags(videoTagBean);
                taglist.addTag(tag, R.layout.videotag);
            }
            taglist.setVisibility(View.VISIBLE);
        }
        taglist.setOnTagViewClickListener(new TagListView.OnTagViewClickListener() {
            @Override
            public void onTagViewClick(View view, Tag tag) {
                VideoTagBean tags = tag.getTags();
                Intent intent = new Intent(RemarkActivity2.this, ChannelDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tags", tags);
                startActivity(intent);
            }
        });

        if (bottomLikeNum != null)
            bottomLikeNum.setText(hangChannelBean.getLikes() + "");

        userNick.setText(hangChannelBean.getNick());
        ImageLoader.getInstance().displayImage(hangChannelBean.getIcon_url(), userIcon, options);
        checkIfFocus();
        videoDesc.setText(hangChannelBean.getVdesc());
        // The plain description is set first, so it still shows if dealExpression throws.
        try { //过滤表情标签
            videoDesc.setText(ExpressionUtil.dealExpression(this, hangChannelBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoDesc.setMovementMethod(LinkMovementMethod.getInstance());
        bitmapUtils.display(cover, hangChannelBean.getCover_url());
        // segment_finshed equal to 1 selects the m3u8 path; any other number selects full_path. A
        // non-numeric value throws here, before initVideoView runs.
        if (Integer.parseInt(hangChannelBean.getSegment_finshed()) == 1) {

            mVideoPath = hangChannelBean.getFull_path_m3u8();
        } else {
            mVideoPath = hangChannelBean.getFull_path();
        }


        initVideoView();

        zanNumTextView.setText(hangChannelBean.getLikes() + "");
        playNum.setText(hangChannelBean.getPlay_count() + "次");
        // date_add is in seconds, so it is multiplied by 1000 into the milliseconds formatDate
        // expects.
        headerTime.setText(StringUtil.formatDate(Long.valueOf(hangChannelBean.getDate_add()) * 1000, "yyyy-MM-dd HH:mm"));
        if (remark != null) {

            if (Integer.parseInt(hangChannelBean.getComments()) != 0)
                remark.setText("全部评论 （" + hangChannelBean.getComments() + "）");
            else remark.setText("全部评论 （0）");
        }
        // is_collection 0 shows the "收藏" state and any other value shows "已收藏". gotoCollect uses
        // the same field to choose collect or uncollect.
        if (hangChannelBean.getIs_collection() == 0) {
            S_collectView.setImageResource(R.drawable.collect);
            S_collectTextView.setText("收藏");
        } else {
            S_collectView.setImageResource(R.drawable.collected);
            S_collectTextView.setText("已收藏");
        }
        // The like icon depends on the like record kept by VideoBean for this vid, not on a server
        // field.
        if (VideoBean.isLikedVideo(vid, RemarkActivity2.this)) {
            likevideo.setImageResource(R.drawable.likeselectedvideo);
        } else {
            likevideo.setImageResource(R.drawable.likevideo);
        }


    }

    // 仅在 WiFi 下且开启了自动播放时自动播放
    private boolean checkCanAutoPlay() {
        // Both conditions must hold; with either one false, the cover and controls stay visible
        // and the controller is set to paused.
        return com.obrotia.redlips.record.Util.getNetworkType(this) == 1
                && BaseApplication.getInstance().isAutoPlay();
    }


    @Override
    protected void freshUIIfNeccessery() {
        mUser = BaseApplication.getInstance().getmUser();
    }

    /**
     * Uses the row id as the comment index, as the header note in initView explains. A negative
     * id, which the header row reports, fails the check and opens no popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pos = (int) id;
        if (list != null && list.size() != 0 && pos >= 0 && pos <= list.size()) {
            extractPopupWindow(pos);
        }
    }

    /**
     * Sets mAction before requesting page 1, so the success handler clears list and resets page.
     */
    public void refresh() {
        mAction = API_REFRESH;
        loadComments(1);
    }

    /**
     * Requests the page after page; page itself rises only when that request succeeds. With page
     * 2, this asks for page 3 and sets page to 3 on success.
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        loadComments(page + 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    /**
     * Every view in this screen and in its popups routes here. The parent's onClick runs first,
     * then the branch for the view id.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        User login_user = null;
        switch (v.getId()) {
            // onResume registers this listener on the input container only while logged out, so
            // this branch is reached by logged-out users.
            case R.id.container_input:
                isLogin();
                break;
            case R.id.xhc_title_left_btn:
                // Playback stops before the back handling, and finish is called again after it.
                mVideoView.stopPlayback();
                onBackPressed();
                finish();
                break;
            case R.id.xhc_title_right_btn:

                if (isLogin()) {
                    gotoMore();

                }

                break;
            case R.id.xhc_title_right_share:
            case R.id.section_message_share:
                gotoForward(true);
                break;
            // A logged-out viewer is compared as uid "0". A matching author opens the home tab;
            // any other opens that user's profile.
            case R.id.imageView_hang_icon:
                login_user = BaseApplication.getInstance().getmUser();
                String login_uid = null;
                if (login_user == null)
                    login_uid = "0";
                else login_uid = login_user.getUid();
                if (hangChannelBean.getUser_id() != null) {
                    if (!hangChannelBean.getUser_id().equals(login_uid)) {
                        gotoPersonalOtherActivity();
                    } else {
                        gotoMyHome();
                    }
                }
                break;
            case R.id.imageView_addFocus:
                if (isLogin()) {

                    if (hasFocsed == false) {

                        focusPerson();
                    } else {
                        gotoUnfocus();
                    }
                }
                break;
            // Posts the trimmed text only for a logged-in user, but hides the keyboard and
            // collapses the input bar in every case.
            case R.id.txt_letter_send:
                if (isLogin()) {
                    text = remarkEditText.getText().toString().trim();
                    postRemark(text);
                }
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                edit_container.setVisibility(View.INVISIBLE);
                section_edit_container.setVisibility(View.VISIBLE);
                isShow = false;
                break;
            // Replaces the "maybe like" list with the next six queued items. With 8 queued, one
            // tap shows 6 and leaves 2; the next shows those 2; once one or none is left, the
            // "last page" toast appears and the list stays as it is.
            case R.id.change_it:
                int queueS = queue.size();
                if (queueS <= 1) {
                    Toast.makeText(getApplicationContext(), "亲,已经是最后一页了", Toast.LENGTH_SHORT).show();
                } else {
                    recommendlist.clear();
                    int i = 0;
                    while (i < 6 && queue.size() > 0) {
                        recommendlist.add(i, queue.poll());
                        i++;
                    }
                }
                recommendVideoListAdapter.notifyDataSetChanged();

                break;
            // Nothing happens before the video info loads. Logged-out likes are blocked after the
            // first one on this screen by isLike; logged-in likes pass the user's nick and uid,
            // and getZansNum checks the stored like record.
            case R.id.section_message_like:
                if (hangChannelBean != null)
                    if (BaseApplication.getInstance().getmUser() == null) {
                        if (!isLike)
                            getZansNum(hangChannelBean.getId(), null, "0",
                                    hangChannelBean.getUser_id(), kissImageView, bottom);
                        else Toast.makeText(this, getString(R.string.xhc_video_liked), Toast.LENGTH_SHORT).show();
                    } else
                        getZansNum(hangChannelBean.getId(), BaseApplication.getInstance().getmUser().getNick(),
                                BaseApplication.getInstance().getmUser().getUid(), hangChannelBean.getUser_id(), kissImageView, bottom);

                break;
            case R.id.section_message_remark:
                click4Remark();
                break;
            case R.id.section_message_collect:
                if (isLogin()) {
                    gotoCollect();
                }
                break;

            // Restarts the player from the end-of-play cover by hiding the overlay and background
            // and showing the buffering indicator.
            case R.id.video_cover_replay:
                mVideoView.setVisibility(View.VISIBLE);
                recommend.setVisibility(View.GONE);
                videobg.setVisibility(View.GONE);
                mBufferingIndicator.setVisibility(View.VISIBLE);
                mVideoView.start();
                break;
            // The report popup flow: tag 5 offers reasons, each reason reopens the popup with tag
            // 2 and stores its text in reason, and the report button sends gotoReport with that
            // text.
            case R.id.textView_msg_report:
                initPop(5);
                break;
            case R.id.textView_twice_report:
                gotoReport();
                dismissPop();
                break;
            case R.id.textView_twice_cancle:
                dismissPop();
                break;
            // The activity finishes right after delVideos starts its request, without waiting for
            // the response.
            case R.id.textView_twice_del:
                dismissPop();
                delVideos();
                finish();
                break;
            case R.id.textView_twice_del_cancle:
                dismissPop();
                break;
            case R.id.textView_reason_yellow:
                initPop(2, "带有色情、反动或暴力内容");
                break;
            case R.id.textview_reason_copyright:
                initPop(2, "侵犯版权");
                break;
            case R.id.textView_reason_other:
                initPop(2, "其他");
                break;
            case R.id.textView_reason_cancle:
                dismissPop();
                break;
            case R.id.textView_msg_letter:
                gotoLetter();
                dismissPop();
                break;
            case R.id.textView_msg_cancle:
                dismissPop();
                break;
            // Tag 3 opens the delete confirmation whose buttons are handled above.
            case R.id.textView_report2_delete:
                dismissPop();
                initPop(3);
                break;
            case R.id.textView_report2_cancel:
                dismissPop();
                break;
            case R.id.textView_reply_look:
                gotoOthers();
                break;
            case R.id.textView_reply_letter:
                if (isLogin()) {
                    popInputMethod();
                }
                break;
            // For the video owner, extractPopupWindow relabels this button as "删除", so it deletes
            // the comment at pos; for anyone else it only closes the popup.
            case R.id.textView_reply_cancle:
                if (mUser != null && hangChannelBean != null && hangChannelBean.getUser_id().equalsIgnoreCase(mUser.getUid())) {
                    String cid;
                    cid = list.get(pos).getId();
                    delRemark(cid);
                    replyPopupWindow.dismiss();
                } else {
                    replyPopupWindow.dismiss();
                }
                break;
            // The delete option shown for one's own comments removes the comment at pos once the
            // server confirms.
            case R.id.textView_replyme_del:
                if (isLogin()) {
                    String cid;
                    cid = list.get(pos).getId();
                    delRemark(cid);
                }

                break;
            case R.id.textView_replyme_cancle:
                replyMePopupwindow.dismiss();
                break;
        }
    }

    private void dismissPop() {
        if (reportPopupWindow != null) {
            reportPopupWindow.dismiss();
        }
    }

    /**
     * Sends the reporter and the reported author, their names, the video id and the reason stored
     * by initPop. Logged out, the reporter id and name are sent as null values. The success toast
     * appears only when the result field is the string "true".
     */
    private void gotoReport() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("report_uid", BaseApplication.getInstance().getmUser().getUid()));
        } else {
            params.add(new BasicNameValuePair("report_uid", null));
        }
        params.add(new BasicNameValuePair("by_report_id", hangChannelBean.getUser_id()));
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("report_name", BaseApplication.getInstance().getmUser().getNick()));
        } else {
            params.add(new BasicNameValuePair("report_name", null));
        }
        params.add(new BasicNameValuePair("by_report_name", hangChannelBean.getNick()));
        params.add(new BasicNameValuePair("vid", hangChannelBean.getId()));
        params.add(new BasicNameValuePair("content", reason));
        NetWorkManager.getInstance().request("https://www.app-host.example/api/report/add", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {


            @Override
            public void onSuccess(SuccessRespBean resp) {
                if ("true".equals(JSONObject.parseObject(resp.data).getString("result"))) {
                    Toast.makeText(RemarkActivity2.this, "举报成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(RemarkActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Does nothing until the video info loads or while logged out. Otherwise it chooses collect or
     * uncollect from is_collection, which the callbacks update so that the next tap toggles back.
     */
    public void gotoCollect() {
        if (hangChannelBean != null) {
            if (isLogin()) {
                if (hangChannelBean.getIs_collection() == 0) {
                    collectVideo(hangChannelBean.getId());
                } else {
                    unCollectVideo(hangChannelBean.getId());
                }
            }
        }
    }

    /**
     * Adds track_info only when this screen received it. On success the icon switches to collected
     * and is_collection becomes 1; failures are ignored.
     */
    private void collectVideo(String vid) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VID, vid));
        if (tranceinfo != null) params.add(new BasicNameValuePair(TRACK_INFO, tranceinfo));
        NetWorkManager.getInstance().request("https://www.app-host.example/api2/video/add_video_collection", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                Toast.makeText(RemarkActivity2.this, "收藏成功", Toast.LENGTH_SHORT).show();
                if (S_collectView != null && S_collectTextView != null) {
                    S_collectView.setImageResource(R.drawable.collected);
                    S_collectTextView.setText("已收藏");
                }
                hangChannelBean.setIs_collection(1);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }

        });
    }

    /**
     * Resets is_collection to 0 on success, so the next tap collects again.
     */
    private void unCollectVideo(String vid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VID, vid));
        NetWorkManager.getInstance().request("https://www.app-host.example/api2/video/un_video_collection", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                hangChannelBean.setIs_collection(0);
                if (S_collectView != null && S_collectTextView != null) {
                    S_collectView.setImageResource(R.drawable.collect);
                    S_collectTextView.setText("收藏");
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }

        });
    }

    /**
     * Passes the video author as a User built from hangChannelBean fields, so the letter screen
     * needs no extra lookup.
     */
    private void gotoLetter() {
        Intent intent = new Intent(RemarkActivity2.this, LetterActivity.class);
        User userBean = new User();
        userBean.setNick(hangChannelBean.getNick());
        userBean.setIcon_url(hangChannelBean.getIcon_url());
        userBean.setUid(hangChannelBean.getUser_id());
        intent.putExtra("userbean", userBean);
        startActivity(intent);
    }

    //判断是自己吗？
    private boolean checkIfMy() {
        boolean isMy = false;
        if (BaseApplication.getInstance().getmUser() != null && BaseApplication.getInstance().getmUser().getUid().equals(hangChannelBean.getUser_id())) {
            foucusIcon.setImageResource(R.drawable.sharebuyfocus);
            isMy = true;
        }
        return isMy;
    }

    //检测是否关注
    private void checkIfFocus() {
        if (BaseApplication.getInstance().getmUser() != null && !checkIfMy()) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", hangChannelBean.getUser_id()));
            NetWorkManager.getInstance().request("https://www.app-host.example/api/user/is_attention", params, new NetWorkManager.OnRequestListener() {

                @Override
                public void onSuccess(SuccessRespBean resp) {
                    if (JSONObject.parseObject(resp.data).getBoolean("result")) {
                        foucusIcon.setImageResource(R.drawable.sharebuyfocus);
                        hasFocsed = true;
                    } else {
                        foucusIcon.setImageResource(R.drawable.followme);
                        hasFocsed = false;
                        foucusIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                }

            });
        }
    }

    /**
     * Shows a confirmation dialog. Confirming calls focusPerson, which sends opt 0 because
     * hasFocsed is true here.
     */
    private void gotoUnfocus() {
        final OtherPersonalFoucsDialog foucsDialog = new OtherPersonalFoucsDialog(this, R.style.Dialog);
        foucsDialog.show();
        Button button = (Button) foucsDialog.findViewById(R.id.container_foucs_bg_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                focusPerson();
                foucsDialog.dismiss();
            }
        });
    }

    //进行分享
    public void gotoForward(boolean hasReport) {
        if (isLogin()) {
            if (tranceinfo != null) {
                openShareSheetWithVideoRight(videoInt, hangChannelBean.share_info, hangChannelBean.getId(), hasReport, false, tranceinfo);
            } else {
                openShareSheetWithVideoRight(videoInt, hangChannelBean.share_info, hangChannelBean.getId(), hasReport, false, null);
            }
        }
    }

    /**
     * Needs a logged-in user, since it reads the user's uid and nick directly; the callers check
     * isLogin first. opt is 1 to follow and 0 to unfollow. Only a "true" result swaps the icon and
     * flips hasFocsed.
     */
    private void focusPerson() {
        if (hangChannelBean != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
            params.add(new BasicNameValuePair("ruid", hangChannelBean.getUser_id()));
            params.add(new BasicNameValuePair("name", BaseApplication.getInstance().getmUser().getNick()));
            if (hasFocsed == false) {
                params.add(new BasicNameValuePair("opt", "1"));
            } else {
                params.add(new BasicNameValuePair("opt", "0"));
            }
            NetWorkManager.getInstance().request("https://www.app-host.example/api/user/user_index_recommend", params, new NetWorkManager.OnRequestListener() {

                @Override
                public void onSuccess(SuccessRespBean resp) {
                    if (JSONObject.parseObject(resp.data).getString("result").equals("true"))

                        if (hasFocsed) {
                            foucusIcon.setImageResource(R.drawable.followme);
                            hasFocsed = hasFocsed ? false : true;
                        } else {
                            foucusIcon.setImageResource(R.drawable.sharebuyfocus);
                            hasFocsed = hasFocsed ? false : true;
                        }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {

                }
            });
        }
    }

    private void gotoPersonalOtherActivity() {

        Intent intent = new Intent(this, PersonalOhtersActivity.class);
        intent.putExtra("user_id", hangChannelBean.getUser_id());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens MainActivity on index 4, clearing activities above an existing instance instead of
     * stacking another one.
     */
    private void gotoMyHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("index", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Scrolls to the top, toggles the soft keyboard, shrinks the video if it is at full size, and
     * swaps the action row for the input bar. isShow records that the input bar is open.
     */
    private void click4Remark() {
        if (isLogin()) {
            listView.setSelection(0);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isShow = true;
            if (isFlag) reduceVideoSize();
            remarkEditText.requestFocus();
            section_edit_container.setVisibility(View.INVISIBLE);
            edit_container.setVisibility(View.VISIBLE);
        }
    }

    private void gotoOthers() {

        Intent intent = new Intent(this, PersonalOhtersActivity.class);
        intent.putExtra("user_id", list.get(pos).getUser_id());
        
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Only other users' comments can be replied to. The editor is prefilled with "回复 name:" and
     * the cursor is placed after it at the name length plus 4, since "回复 " has three characters
     * and ":" one; for the name "Ann" the text has 7 characters and the cursor goes to 7.
     */
    private void popInputMethod() {
        if (!list.get(pos).getUser_id().equals(mUser.getUid())) {
            listView.setSelection(0);
            section_edit_container.setVisibility(View.INVISIBLE);
            edit_container.setVisibility(View.VISIBLE);
            remarkEditText.setFocusable(true);
            replyPopupWindow.dismiss();
            remarkEditText.setEnabled(true);
            remarkEditText.requestFocus();
            remarkEditText.setText("回复 " + list.get(pos).getUser_name() + ":");
            remarkEditText.setSelection(list.get(pos).getUser_name().length() + 4);
            // Half a second later, this handler on the main thread toggles the keyboard, shrinks
            // the video if needed and records repleyUser from the comment at pos. The one-shot
            // Timer sends the message from its own thread and then cancels itself.
            final Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        isShow = true;
                        if (isFlag) reduceVideoSize();
                        repleyUser = new User();
                        repleyUser.setNick(list.get(pos).getUser_name());
                        repleyUser.setUid(list.get(pos).getUser_id());
                        repleyUser.setIcon(list.get(pos).getUser_icon());
                    }
                }
            };
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, 500);
        }
    }

    private String text;

    /**
     * init Remark
     */
    private void initRemark(String cid, String date_add) {
        String content = remarkEditText.getText().toString();
        String uid = mUser.getUid();
        String user_icon = mUser.getIcon();
        String user_name = mUser.getNick();
        list.add(0, new CommentBean(cid, vid, uid, content, date_add, user_icon, user_name));

    }

    /**
     * init pop window
     */
    public void extractPopupWindow(int position) {
        if (hangChannelBean != null) {
            // && binds tighter than ||, so this reads: logged out, or (the comment is not mine and
            // the video is not mine).
            if (mUser == null || !list.get(position).getUser_id().equals(mUser.getUid()) && !mUser.getUid().equalsIgnoreCase(hangChannelBean.getUser_id())) { //视频不是自己的，评论自己不是的
                replyPopupWindow = new SelectReplyPopupWindow(this, this);
                View rootView = getWindow().getDecorView();
                replyPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            if (mUser != null && list.get(position).getUser_id().equalsIgnoreCase(mUser.getUid()) && !mUser.getUid().equalsIgnoreCase(hangChannelBean.getUser_id())) { //视频不是自己的，评论自己是的
                replyMePopupwindow = new SelectReplyMePopupwindow(this, this);
                View rootView = getWindow().getDecorView();
                replyMePopupwindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            if (hangChannelBean != null && mUser != null && mUser.getUid().equalsIgnoreCase(hangChannelBean.getUser_id())) { //视频是自己的，评论自己是或不是的
                if (!list.get(position).getUser_id().equalsIgnoreCase(mUser.getUid())) {
                    replyPopupWindow = new SelectReplyPopupWindow(this, this);
                    replyPopupWindow.getCancleTextView().setText("删除");
                    replyPopupWindow.getCancleTextView().setTextColor(Color.parseColor("#FE4545"));
                    View rootView = getWindow().getDecorView();
                    replyPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    replyMePopupwindow = new SelectReplyMePopupwindow(this, this);
                    View rootView = getWindow().getDecorView();
                    replyMePopupwindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            }
        }
    }

    /**
     * Sends the comment for vid. The touid and pid of a reply are added only when repleyUser is
     * set and the text still contains that user's "回复 nick:" prefix, so a reply that had its
     * prefix erased is posted as a plain comment.
     */
    private void postRemark(String text) {
        if (!isSending) {
            isSending = true;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(VID, vid));
            params.add(new BasicNameValuePair("content", text));
            if (repleyUser != null) {
                if (text.contains("回复 " + repleyUser.getNick() + ":")) {
                    params.add(new BasicNameValuePair("touid", repleyUser.getUid()));
                    params.add(new BasicNameValuePair("pid", list.get(pos).getId()));
                }
            }
            NetWorkManager.getInstance().request("https://www.app-host.example/api/videocomment/add", params, new NetWorkManager.OnRequestListener() {

                @Override
                public void onSuccess(SuccessRespBean resp) {
                    isSending = false;
                    if (remarkEditText != null)
                        if (JSONObject.parseObject(resp.data).containsKey("result") && JSONObject.parseObject(resp.data).getString("result") != null) {

                            String cid = JSONObject.parseObject(resp.data).getString("id");
                            String date_add = JSONObject.parseObject(resp.data).getString("date_add");
                            initRemark(cid, date_add);
                            // Posted so the scroll runs after the list has been refreshed by the
                            // notifyDataSetChanged call below.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.smoothScrollToPosition(2);
                                }
                            });
                            adapter.notifyDataSetChanged();
                            remarkEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                            // Raises the header total by one, from "5" to "6" for example. When no
                            // comment page has loaded, the total is set to 1.
                            if (remarkChannel.getComments() != null) {
                                remarkChannel.setCount(Integer.valueOf(remarkChannel.getCount()) + 1 + "");
                                remark.setText("全部评论 （" + remarkChannel.getCount() + "）");
                            } else {
                                remarkChannel.setCount(1 + "");
                                remark.setText("全部评论 （" + remarkChannel.getCount() + "）");
                            }
                            remarkEditText.getText().clear();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            edit_container.setVisibility(View.INVISIBLE);
                            section_edit_container.setVisibility(View.VISIBLE);
                            isShow = false;
                        }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    isSending = false;
                    Toast.makeText(RemarkActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks the server to delete comment cid. After a "true" result it removes the matching row,
     * lowers the total by one ("6" becomes "5", and 0 shows as "（0）") and closes whichever comment
     * popup is open.
     */
    private void delRemark(String cid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        list.get(pos).getId();
        params.add(new BasicNameValuePair("cid", cid));
        NetWorkManager.getInstance().request("https://www.app-host.example/api/comment/delete", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (JSONObject.parseObject(resp.data).getString("result").equals("true")) {
                    // Removes the comment whose id is cid, wherever it sits when the response
                    // arrives.
                    for (int i = 0; i < list.size(); i++) {
                        if (cid.equals(list.get(i).getId())) {
                            list.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    remarkChannel.setCount(Integer.valueOf(remarkChannel.getCount()) - 1 + "");
                    if ((Integer.valueOf(remarkChannel.getCount())) == 0) {
                        remark.setText("全部评论 （0）");
                    } else {
                        remark.setText("全部评论 （" + remarkChannel.getCount() + "）");
                    }
                    if (replyMePopupwindow != null) replyMePopupwindow.dismiss();
                    if (replyPopupWindow != null) replyPopupWindow.dismiss();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(RemarkActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared cleanup called from onDestroy. It removes pending messages so no late 90% report is
     * sent, stops playback, ends the play-time loop and stops the controller timer.
     */
    protected void onDestory() {
        if (updatePlayTimeHandler != null)
            updatePlayTimeHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        canTimeRunnableRunning = false;
        Logger.d("pngpng", "destrory");
        mMediaController.stopTimer();
    }

    /**
     * isShow is true while the comment input bar is open. isFlag is true while the video is at
     * full size; reduceVideoSize clears it and the swipe-down branch in watchInputMethod sets it
     * again.
     */
    boolean isShow = false;
    boolean isFlag = true;
    boolean flag = true;
    private float lastTop = 0;
    private int lastScrollDirection = SCROLL_NO_CHANGE;

    /**
     * For a logged-in user, the send action or Enter posts the trimmed text if it is not blank;
     * the input bar collapses either way. The method returns true in every case, so the editor
     * never runs its default action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isLogin()) {
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (!remarkEditText.getText().toString().trim().equals(""))
                    postRemark(remarkEditText.getText().toString().trim());
                edit_container.setVisibility(View.INVISIBLE);
                section_edit_container.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * Turns the run flag back on and resets the reconnect delay. It resumes from mLastPosition
     * when there is one, and sets up the editor for the login state: logged out, a placeholder
     * text replaces the editor and taps on the input container go to onClick.
     */
    @Override
    public void onResume() {
        canTimeRunnableRunning = true;
        super.onResume();
        mReqDelayMills = REQ_DELAY_MILLS;
        if (null != mVideoView && mLastPosition != 0) {
            mVideoView.seekTo(mLastPosition);
            mVideoView.start();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (BaseApplication.getInstance().getmUser() != null) {
            remarkEditText.setEnabled(true);
            remarkEditText.setClickable(true);
            remarkSendBtn.setClickable(false);
            edit_container.setOnClickListener(null);
            tmpTx.setVisibility(View.GONE);
            remarkEditText.setVisibility(View.VISIBLE);
        } else {
            remarkEditText.setEnabled(false);
            remarkEditText.setClickable(false);
            remarkSendBtn.setClickable(false);
            edit_container.setOnClickListener(this);
            tmpTx.setVisibility(View.VISIBLE);
            remarkEditText.setVisibility(View.GONE);
        }
        //resume timer
        if (mMediaController.mTimer == null && mMediaController.mTimerTask == null)
            mMediaController.startTimer();
    }

    /**
     * Saves the position for onResume, pauses the player, ends the play-time loop, lets the screen
     * turn off and stops the controller timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mLastPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        canTimeRunnableRunning = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMediaController.stopTimer();
    }


    /**
     * Intercepts touches on the root layout to resize the video while scrolling. A move of more
     * than 10 px upward while at full size shrinks it. A move of more than 10 px downward while
     * shrunk, with the header top at or below 0 so the list is at its start, enlarges it again.
     * Both branches consume the event.
     */
    public void watchInputMethod() {
        ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.root_layout);
        resizeLayout.setTouchListener(new ResizeLayout.onInterceptTouchListener() {
            float y = 0;

            @Override
            public boolean onTouch(MotionEvent ev) {
                int action = ev.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    y = ev.getY();
                } else {
                    float ny = ev.getY();
                    if (action == MotionEvent.ACTION_MOVE) {
                        // Moves of 10 px or less return false before y is updated, so small steps
                        // add up from the last anchor until one exceeds the threshold.
                        if (Math.abs(ny - y) > 10) {
                            Logger.d("pngpng", "sub" + Math.abs(ny - y));
                            float top = headerView.getTop();
                            if (ny < y && isFlag) { //上滑缩小视频
                                reduceVideoSize();
                                y = ny;
                                return true;
                            } else if (ny > y && top >= 0 && !isFlag) { //下滑放大视频
                                Logger.d("pngpng", "add" + Math.abs(ny - y));
                                // Puts the full pick set back after reduceVideoSize or
                                // onCompletion cut it to one.
                                if (recommend_videos != null && recommend_videosCopy != null && recommendVideoGridAdapter != null) {
                                    recommend_videos.clear();
                                    recommend_videos.addAll(recommend_videosCopy);
                                    recommendVideoGridAdapter.notifyDataSetChanged();
                                }
                                ViewGroup.LayoutParams layoutParams1 = container.getLayoutParams();
                                // Doubles the halved height back, from 540 to 1080 for a 1080 px
                                // screen. The player goes back to a screen-wide square and the
                                // like image to its centre offset of 5 px.
                                layoutParams1.height = layoutParams1.height * 2;
                                container.setLayoutParams(layoutParams1);
                                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layout.setMargins(layoutParams1.width / 2 - 5, layoutParams1.height / 2 - 5, 0, 0);
                                kissImageView.setLayoutParams(layout);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(com.obrotia.redlips.record.Util.getScreenWidth(RemarkActivity2.this), com.obrotia.redlips.record.Util.getScreenWidth(RemarkActivity2.this));
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mVideoView.setLayoutParams(layoutParams);
                                pullToRefreshListView.scrollTo(0, 0);
                                // A visible cover becomes a square as tall as the container and
                                // reloads its image so it fits the new size.
                                if (hangChannelBean != null && cover.getVisibility() == View.VISIBLE) {
                                    ViewGroup.LayoutParams layoutParams2 = cover.getLayoutParams();
                                    layoutParams2.width = layoutParams1.height;
                                    layoutParams2.height = layoutParams1.height;
                                    cover.setLayoutParams(layoutParams2);
                                    bitmapUtils.display(cover, hangChannelBean.getCover_url());
                                }
                                isFlag = true;
                                y = ny;
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }
                    y = ny;
                }
                return false;
            }
        });
    }

    /**
     * 缩小视频
     */
    private void reduceVideoSize() {
        if (recommend_videos != null && recommend_videos.size() >= 3 && recommendVideoGridAdapter != null) {
            for (int i = recommend_videos.size() - 1; i >= 1; i--) {
                recommend_videos.remove(i);
            }
            recommendVideoGridAdapter.notifyDataSetChanged();
        }
        ViewGroup.LayoutParams layoutParams1 = container.getLayoutParams();
        layoutParams1.height = layoutParams1.height / 2;
        container.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(com.obrotia.redlips.record.Util.dipToPX(this, 200), com.obrotia.redlips.record.Util.dipToPX(this, 200));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setMargins(layoutParams1.width / 2 - 3, layoutParams1.height / 2 - 3, 0, 0);
        kissImageView.setLayoutParams(layout);
        if (hangChannelBean != null && cover.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams2 = cover.getLayoutParams();
            layoutParams2.width = layoutParams1.height;
            layoutParams2.height = layoutParams1.height;
            cover.setLayoutParams(layoutParams2);
            bitmapUtils.display(cover, hangChannelBean.getCover_url());
        }
        isFlag = false;
    }

    /**
     * volatile because the main thread writes it and the PlayTimeRunnable worker thread reads it
     * in its loop.
     */
    private volatile boolean canTimeRunnableRunning = false;

    /**
     * Checks the player every 500 ms on its own thread. The first time position divided by
     * duration reaches 0.9 while playing (54000 of 60000 ms, for example), it sends message 1 to
     * updatePlayTimeHandler and ends its loop. Any exception also ends the loop.
     */
    private class PlayTimeRunnable implements Runnable {
        @Override
        public void run() {
            while (canTimeRunnableRunning && mVideoView != null) {
                try {
                    if (mVideoView.isPlaying()) {
                        long duration = mVideoView.getDuration();
                        long currentTime = mVideoView.getCurrentPosition();
                        if ((double) currentTime / duration >= 0.9) {
                            updatePlayTimeHandler.sendEmptyMessage(1);
                            canTimeRunnableRunning = false;
                        }
                    }

                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                    canTimeRunnableRunning = false;
                }
            }
        }
    }

    /**
     * Three paths: an already-liked vid only shows a toast; a logged-in like stores the like
     * through VideoBean; a like with login_id "0" sets only isLike. Both request paths raise the
     * like count in both views, switch the like icon and animate originalImageView toward
     * destImageView after a "true" result.
     */
    public void getZansNum(final String vid, final String login_name, final String login_id, final String userId, final ImageView originalImageView, final View destImageView) {
        if (VideoBean.isLikedVideo(vid, RemarkActivity2.this)) {
            Toast.makeText(this, getString(R.string.xhc_video_liked), Toast.LENGTH_SHORT).show();
        } else if (!login_id.equals("0")) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("vid", vid));
            params.add(new BasicNameValuePair("uid", userId));
            params.add(new BasicNameValuePair("login_name", login_name));
            params.add(new BasicNameValuePair("login_id", login_id));
            NetWorkManager.getInstance().request("https://www.app-host.example/api/video/add_like_count", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {


                @Override
                public void onSuccess(SuccessRespBean resp) {
                    if ("true".equals(JSONObject.parseObject(resp.data).getString("result"))) {
                        VideoBean.updateLikeVideo(vid, RemarkActivity2.this);
                        hangChannelBean.setLikes(hangChannelBean.getLikes() + 1);
                        zanNumTextView.setText(hangChannelBean.getLikes() + "");
                        if (bottomLikeNum != null)
                            bottomLikeNum.setText(hangChannelBean.getLikes() + "");
                        likevideo.setImageResource(R.drawable.likeselectedvideo);
                        startAnimation(originalImageView, destImageView);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (resp.getMsg() != null) {
                        Toast.makeText(RemarkActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("vid", vid));
            params.add(new BasicNameValuePair("uid", userId));
            params.add(new BasicNameValuePair("login_id", "0"));
            NetWorkManager.getInstance().request("https://www.app-host.example/api/video/add_like_count", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {


                @Override
                public void onSuccess(SuccessRespBean resp) {
                    if ("true".equals(JSONObject.parseObject(resp.data).getString("result"))) {
                        isLike = true;
                        hangChannelBean.setLikes(hangChannelBean.getLikes() + 1);
                        zanNumTextView.setText(hangChannelBean.getLikes() + "");
                        if (bottomLikeNum != null)
                            bottomLikeNum.setText(hangChannelBean.getLikes() + "");
                        likevideo.setImageResource(R.drawable.likeselectedvideo);
                        startAnimation(originalImageView, destImageView);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (resp.getMsg() != null) {
                        Toast.makeText(RemarkActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

            });
        }
    }

    /**
     * 动画
     *
     * @param orignalView
     * @param destView
     */
    private void startAnimation(final View orignalView, final View destView) {
        if (!isAnimation) {
            isAnimation = true;
            orignalView.setVisibility(View.VISIBLE);
            final float orignalX = orignalView.getX();
            final float orignalY = orignalView.getY();
            PropertyValuesHolder pvScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 2f, 3f, 2f);
            PropertyValuesHolder pvScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 2f, 3f, 2f);
            PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            ObjectAnimator bouncesAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvAlpha, pvScaleX, pvScaleY);
            bouncesAnimation.setDuration(1000);
            bouncesAnimation.start();
            Keyframe frameX1 = Keyframe.ofFloat(0.1f, orignalView.getX());
            Keyframe frameX2 = Keyframe.ofFloat(0.2f, destView.getX());
            PropertyValuesHolder pvFrameX = PropertyValuesHolder.ofKeyframe("x", frameX1, frameX2);
            Keyframe frameY1 = Keyframe.ofFloat(0.8f, orignalView.getY());
            Keyframe frameY2 = Keyframe.ofFloat(0.9f, destView.getY());
            PropertyValuesHolder pvFrameY = PropertyValuesHolder.ofKeyframe("Y", frameY1, frameY2);
            PropertyValuesHolder pvAlphaOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            PropertyValuesHolder pvScaleXOut = PropertyValuesHolder.ofFloat("scaleX", 2f, 1f);
            PropertyValuesHolder pvScaleYOut = PropertyValuesHolder.ofFloat("scaleY", 2f, 1f);
            final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvScaleXOut, pvScaleYOut, pvAlphaOut, pvFrameX, pvFrameY);
            translateAnimation.setDuration(800);
            translateAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimation = false;
                    orignalView.setX(orignalX);
                    orignalView.setY(orignalY);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            bouncesAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    translateAnimation.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * 改变视频播放是的UI
     *
     * @param isShow
     */
    public void changeUI(boolean isShow) {
        if (isShow) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取相关商品
     */
    private void getGoodsList() {


        // Fills {videoId} in the path from the videoId parameter. An empty result hides the
        // related-goods section; otherwise one GoodsDetailView per item is added to goodsContainer
        // and the section is shown. Failures leave the section hidden.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("videoId", vid));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app-host.example/goods/video/{videoId}", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {

                List<GoodsListData> goodsListDatas = JSONObject.parseArray(resp.data, GoodsListData.class);
                if (goodsListDatas.size() == 0) {
                    recommendGoods.setVisibility(View.GONE);
                } else {
                    recommendGoods.setVisibility(View.VISIBLE);
                    for (int i = 0; i < goodsListDatas.size(); i++) {
                        goodsDetailView = new GoodsDetailView(RemarkActivity2.this);
                        goodsDetailView.setValue(goodsListDatas.get(i), vid);
                        goodsContainer.addView(goodsDetailView);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    private void gotoMore() {
        extractPopupWindow();
    }

    /**
     * Chooses the report popup by ownership: tag 1 for a logged-in viewer of someone else's video,
     * tag 4 for the owner. A logged-out viewer or an unknown author opens nothing.
     */
    private void extractPopupWindow() {

        if (hangChannelBean != null) {
            if (BaseApplication.getInstance().getmUser() != null && hangChannelBean.getUser_id() != null && !hangChannelBean.getUser_id().equals(BaseApplication.getInstance().getmUser().getUid()))
                initPop(1);
            if (BaseApplication.getInstance().getmUser() != null && hangChannelBean.getUser_id() != null && hangChannelBean.getUser_id().equals(BaseApplication.getInstance().getmUser().getUid()))
                initPop(4);
        }
    }

    /**
     * Closes any popup from an earlier initPop, so one report popup is open at a time. The tag
     * chooses which variant AelectReportPopupWindow builds.
     */
    public void initPop(int tag) {
        if (reportPopupWindow != null) reportPopupWindow.dismiss();
        reportPopupWindow = new AelectReportPopupWindow(this, this, tag);
        View rootView = getWindow().getDecorView();
        reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Stores reason after showing the popup, so the report button in that popup sends this text
     * through gotoReport.
     */
    private void initPop(int tag, String reason) {
        initPop(tag);
        this.reason = reason;
    }

    /**
     * 删除视频
     */
    public void delVideos() {
        // Asks the server to delete the current video. A "true" result only pauses for 400 ms in
        // the callback, and a failure shows the server message.
        String vid = hangChannelBean.getId();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", vid));
        NetWorkManager.getInstance().request("https://www.app-host.example/api/video/delete", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (JSONObject.parseObject(resp.data).getString("result").equals("true")) {
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(RemarkActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取推荐视频
     */
    private void requestContent() {
        // Requests recommendations for vid. pos in the response marks where the three end-of-play
        // picks start, and the rest go to queue. With 10 videos and pos 2, videos 2, 3 and 4
        // become picks and the other 7 are queued; the first 6 of those fill recommendlist,
        // leaving 1 in the queue.
        List<NameValuePair> params = new ArrayList<>();
        if (vid != null) params.add(new BasicNameValuePair("video_id", vid));
        NetWorkManager.getInstance().request("https://napi.app-host.example/video/detail/recommended", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                VideoRecommendBean videobean = JSONObject.parseObject(resp.data, VideoRecommendBean.class);
                datas = videobean.getVideos_info();
                saveTrance = videobean.getTrack_info();
                int pos = videobean.getPos();
                queue = new LinkedList<>();
                for (int i = 0; i < datas.size(); i++) {
                    // When fewer than three videos exist from pos onward, every video is queued
                    // and no picks are made. Because i rises, slot 0 is filled before slots 1 and
                    // 2, so each indexed add stays within the list size.
                    if (pos + 3 <= datas.size()) {
                        if (i == pos)
                            recommend_videos.add(0, datas.get(i));
                        else if (i == pos + 1)
                            recommend_videos.add(1, datas.get(i));
                        else if (i == pos + 2)
                            recommend_videos.add(2, datas.get(i));
                        else queue.offer(datas.get(i));
                    } else {
                        queue.offer(datas.get(i));
                    }
                }
                // Saves the picks before any trimming, so watchInputMethod can restore them.
                recommend_videosCopy.clear();
                recommend_videosCopy.addAll(recommend_videos);
                int i = 0;
                while (i < 6 && queue.size() != 0) {
                    recommendlist.add(i, queue.poll());
                    i++;
                }
                Logger.d("weep", recommendlist.size() + "");
                // The "maybe like" section is shown only when the first page holds at least two
                // videos.
                if (recommendlist.size() != 0 && recommendlist.size() != 1)
                    maybeLike.setVisibility(View.VISIBLE);
                recommendVideoListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (resp.getCode().equalsIgnoreCase("1003")) {
                }
            }
        });


    }

    /**
     * Track info from the recommendation response. It is passed to the next RemarkActivity2 when a
     * pick on the end-of-play cover is opened.
     */
    private String saveTrance;
}
