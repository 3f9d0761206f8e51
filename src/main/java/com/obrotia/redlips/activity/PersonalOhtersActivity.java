/*
 * Shows another user's profile: a header with avatar, counts and follow and message buttons, above
 * a pull-to-refresh list that switches between three tabs (channels, published video and share
 * posts, collected videos). onCreate finds the views through init, which also requests the user's
 * basic info. It then starts the first video load and the header statistics load. Each tab keeps
 * its own list, page counter and adapter, and refresh and loadMore pick the tab that is checked in
 * either the header bar or the sticky section bar. The shared mAction field tells each response
 * callback whether to clear the list or to append and advance the page, so it must be set before a
 * load starts.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.ChannelHangAdapter;
import com.obrotia.redlips.adapter.ChannelHangAdapter1;
import com.obrotia.redlips.adapter.PersonalActivityAdapter;
import com.obrotia.redlips.activity.adapter.PersonalChannelAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.LookIconActivity;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.channelbean.bookchannelbean.LoginbookChannelBean;
import com.obrotia.redlips.bean.personalbean.personalgodeyes.PersonalActivityBean;
import com.obrotia.redlips.data.bean.sharebuy.ShareBuyListBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.overwrite.AelectReportPopupWindow;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.OtherPersonalFoucsDialog;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.ShareBuyCell;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the pull-to-refresh callbacks, and click handling for the header, the tabs and the
 * report popups. It also handles list item clicks, which toggle the channel filter, and scrolling,
 * which drives the sticky title and tab bar. isLogin, openShareSheetWithUser, needAnalyze and
 * freshUIIfNeccessery are inherited rather than defined here.
 */
public class PersonalOhtersActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Intent extra key for the uid of the profile to show. onCreate reads it once into userId,
     * which every request, the share data and the "is this my own profile" checks depend on.
     */
    public static final String KEY_PERSONAL_ID = "user_id";

    /**
     * Outer pull-to-refresh wrapper; its mode (BOTH or PULL_FROM_START) is rewritten by every load
     * callback to allow or block pull-up paging.
     */
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The inner ListView that carries the header view and receives whichever tab adapter is
     * current.
     */
    private ListView listView;
    /**
     * Tab bar outside the list that repeats the header's tabs; onScroll shows it once the header
     * has scrolled far enough away.
     */
    private LinearLayout section_personal_footer;
    private TextView deletingTextView;
    /**
     * Title nickname outside the list; onScroll fades it in as the header scrolls up.
     */
    private TextView section_nick;
    /**
     * deletingTextView and this bar are taken from the report popup only when it is opened with
     * position 3.
     */
    private ProgressBar deletingBar;

    /**
     * One adapter per tab. Swapping the adapter does not reload data on its own, so the tab click
     * handlers also call refresh().
     */
    private PersonalChannelAdapter personalChannelAdapter;
    private ChannelHangAdapter1 personalVideoAdapter;
    private PersonalActivityAdapter personalActivityAdapter;
    private ChannelHangAdapter personalLikeAdapter;

    private View headerView;

    private ImageView backImageView;
    private CircleImageView iconImageView;
    private TextView nameTextView;
    private TextView foucsTextView;
    private TextView fansTextView;

    /**
     * Header tab buttons. The section_ buttons below are the same tabs in the sticky bar, and
     * checkTab keeps both sets checked alike.
     */
    private RadioButton channelButton;
    private RadioButton activityButton;
    private RadioButton videoButton;
    private RadioButton likeButton;
    private RadioButton section_channelButton;
    private RadioButton section_videoButton;
    private RadioButton section_likeButton;
    private TextView introduceTextView;
    /**
     * Follow or unfollow button; on the viewer's own profile it is hidden.
     */
    private TextView watchTextView; // 关注和设置
    /**
     * Private message button; on the viewer's own profile its text becomes settings and it opens
     * SettingActivity.
     */
    private TextView letterTextView;    // 私信和设置
    private ImageView shareImageView;

    private ImageView imageView_gender;
    private ImageView container_header;

    /**
     * Page counters start at 1. Refresh callbacks reset them to 1, and successful load-more
     * callbacks add 1, so the counter moves only after the server answers.
     */
    private int channlePage = 1;
    private int activityPage = 1;
    private int videoPage = 1;
    private int likePage = 1;

    private int onlyMeActivityPage = 1;
    /**
     * Page counter for the channel list while the "only mine" filter is on; it is kept apart from
     * channlePage.
     */
    private int channelOnlyMePage = 1;

    /**
     * isOnlyMineChannel flips only inside the channel load callbacks, and only when needCheckBox
     * is true. The filter therefore changes after the server answers, not when the row is tapped.
     */
    private boolean isOnlyMineActivity = false;
    private boolean isOnlyMineChannel = false;

    /**
     * Each tab's rows. They are cleared and appended in place, never reassigned, and each change
     * is followed by notifyDataSetChanged on the matching adapter.
     */
    private List<LoginbookChannelBean> channelArray = new ArrayList<>();
    private List<ShareBuyListBean> videoArray = new ArrayList<>();
    private List<VideoBean> likeArray = new ArrayList<>();
    private List<PersonalActivityBean> activityArray = new ArrayList<>();
    /**
     * Logged-in user taken in onCreate; the follow handler reads it again before use, because the
     * user may log in after the screen opened.
     */
    private User loginUser;
    private String login_uid;
    /**
     * Header statistics from loadFirstPage, null until that request succeeds. setHeaderView, the
     * channel toggle labels and the follow count updates read it.
     */
    private PersonalFirst firstItem;
    private String userId;
    /**
     * userIcon and userNick are filled by getUserInfo's success callback. Sharing refuses to run
     * while they are null.
     */
    private String userIcon;
    private String userNick;
    /**
     * Whether the viewer follows this user. setHeaderView sets it from firstItem, and each
     * successful focusPerson call flips it.
     */
    private boolean isFocus;
    /**
     * Current report popup. The initPop overloads dismiss any earlier one before creating a new
     * one, so at most one is tracked.
     */
    private AelectReportPopupWindow reportPopupWindow;
    /**
     * Report reason chosen in the popup. The reason handlers in onClick write it through
     * initPop(String) just before calling the cell's reports method; it is static, so it is shared
     * across instances.
     */
    public static String reason;
    /**
     * fcell and scell hold the cell that opened the current report popup, so onClick can hand that
     * cell's bean back to its reports method. They are cleared to null once a match is reported.
     */
    FocusRemarkCell fcell;
    ShareBuyCell scell;

    /**
     * Created in getUserInfo and used there to load the profile background image.
     */
    BitmapUtils bitmapUtils;

    /**
     * Handed to the video and like adapters; the channel tab hides it.
     */
    private ImageView backToTop;

    /**
     * Display options passed to ImageLoader when showing the avatar.
     */
    private DisplayImageOptions options;


    //  网络请求动作
    private int mAction;
    /**
     * Values for mAction. The field defaults to 0, which equals API_REFRESH, so the first
     * loadVideo from onCreate clears and fills the list as a refresh would.
     */
    private final static int API_REFRESH = 0;
    private final static int API_LODEMORE = 1;
    private final static int API_ERROR = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_ohters);
        // Must come before init(), which compares userId with the logged-in uid and passes it to
        // getUserInfo.
        userId = getIntent().getStringExtra(KEY_PERSONAL_ID);

        loginUser = BaseApplication.getInstance().getmUser();
        // init() must run after setContentView, because it finds the views, and before the
        // adapters are built, because they receive listView and backToTop.
        init();
        // Starts the first video page before the adapters exist. The callback runs later and
        // checks personalVideoAdapter for null before touching it.
        loadVideo(videoPage);
        // 我的频道
        personalChannelAdapter = new PersonalChannelAdapter(channelArray, this, isOnlyMineChannel, false);
        // 我的视频
        personalVideoAdapter = new ChannelHangAdapter1(videoArray, this, false, false, false, false, false, listView, backToTop);
        // 我的活动
        personalActivityAdapter = new PersonalActivityAdapter(activityArray, this, isOnlyMineActivity, false);
        // 我喜欢的
        personalLikeAdapter = new ChannelHangAdapter(likeArray, this, false, true, false, false, false, listView, backToTop);
        // Routes the video adapter's scroll events to onScroll here, which drives the fading title
        // and the sticky tab bar.
        personalVideoAdapter.setOnScrollListener(this);
        // Loads the follow, fans and tab counts. Only its success attaches the header click
        // listeners, in setHeaderView.
        loadFirstPage();
        // 设置模式
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // List row clicks go to onItemClick, which only reacts on the channel tab.
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setAdapter(personalVideoAdapter);
        // The video tab starts checked in both bars, so refresh and loadMore route to loadVideo
        // until another tab is tapped.
        videoButton.setChecked(true);
        section_videoButton.setChecked(true);
        personalVideoAdapter.initScroll();

        //  初始化模式
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshListView, getApplicationContext());

        // Inherited flag; it is set last, after the screen is fully built.
        needAnalyze = true;
    }

    /**
     * Finds every view, adds the profile header as a list header so it scrolls with the rows, and
     * sets the follow and message labels for a visitor or for the profile's owner.
     */
    public void init() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_personal);
        listView = pullToRefreshListView.getRefreshableView();
        section_personal_footer = (LinearLayout) findViewById(R.id.section_personal_footer);
        section_nick = (TextView) findViewById(R.id.section_nick);
        headerView = LayoutInflater.from(this).inflate(R.layout.view_personal_aheadview, null);
        // Added before onCreate calls setAdapter, since older ListView versions need header views
        // added before an adapter is set.
        listView.addHeaderView(headerView);
        iconImageView = (CircleImageView) headerView.findViewById(R.id.personal_icon);
        nameTextView = (TextView) headerView.findViewById(R.id.personal_name);
        backImageView = (ImageView) headerView.findViewById(R.id.imageView_back);
        backImageView.setVisibility(View.VISIBLE);
        foucsTextView = (TextView) headerView.findViewById(R.id.personal_focus);
        fansTextView = (TextView) headerView.findViewById(R.id.personal_fan);
        channelButton = (RadioButton) headerView.findViewById(R.id.radioButton_channel);
        videoButton = (RadioButton) headerView.findViewById(R.id.radioButton_video);
        likeButton = (RadioButton) headerView.findViewById(R.id.radioButton_like);
        // The sticky bar reuses the header's radio ids, so one case in onClick handles a tab
        // tapped in either bar.
        section_channelButton = (RadioButton) section_personal_footer.findViewById(R.id.radioButton_channel);
        section_videoButton = (RadioButton) section_personal_footer.findViewById(R.id.radioButton_video);
        section_likeButton = (RadioButton) section_personal_footer.findViewById(R.id.radioButton_like);
        introduceTextView = (TextView) headerView.findViewById(R.id.textView_personal_introduce);
        watchTextView = (TextView) headerView.findViewById(R.id.personal_setting);
        letterTextView = (TextView) headerView.findViewById(R.id.personal_draft);
        imageView_gender = (ImageView) headerView.findViewById(R.id.imageView_gender);
        container_header = (ImageView) headerView.findViewById(R.id.personal_above);

//  顶部分享按钮
        shareImageView = (ImageView) findViewById(R.id.personal_share);
        shareImageView.setVisibility(View.VISIBLE);

        watchTextView.setText("关注");
        letterTextView.setText("私信");
        // When the viewer owns this profile, the follow button is hidden and the message button
        // turns into settings; when no one is logged in, the visitor labels stay.
        if (BaseApplication.getInstance().getmUser() != null) {
            if (userId.equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
                watchTextView.setVisibility(View.GONE);
                letterTextView.setText("设置");
            }
        }


        // Fetched asynchronously; its callback fills the name, avatar, gender icon, background and
        // introduction found above.
        getUserInfo(userId);

        backToTop = (ImageView) findViewById(R.id.imageView_backto_top);
    }


    /**
     * Checks the given tab in both bars and unchecks the other tabs. The buttons are not in a
     * RadioGroup, so checking one does not clear the others.
     */
    private void checkTab(RadioButton headerButton, RadioButton sectionButton) {
        for (RadioButton b : new RadioButton[]{channelButton, videoButton, likeButton,
                section_channelButton, section_videoButton, section_likeButton}) {
            // For example, checkTab(videoButton, section_videoButton) leaves just those two
            // checked, so only the video condition in refresh() and loadMore() is true.
            b.setChecked(b == headerButton || b == sectionButton);
        }
    }

    /**
     * 设置头部
     */
    private void setHeaderView() {
        // Every click listener in the header and the tabs is attached only here, after
        // loadFirstPage succeeds. Until then, taps on the tabs, counts, follow, message, back and
        // share do nothing.
        iconImageView.setOnClickListener(this);

        // The counts come from firstItem. Tab labels put the name and the count on two lines, and
        // the header and sticky bars get the same text.
        foucsTextView.setText("关注 " + firstItem.getAttention());
        fansTextView.setText("粉丝 " + firstItem.getFans());
        channelButton.setText("频道\n" + firstItem.getAll_tags());
        videoButton.setText("发布\n" + firstItem.getVideos());
        likeButton.setText("收藏\n" + firstItem.getVideo_collections());

        section_channelButton.setText("频道\n" + firstItem.getAll_tags());
        section_likeButton.setText("收藏\n" + firstItem.getVideo_collections());
        section_videoButton.setText("发布\n" + firstItem.getVideos());

        // Only switches to the "following" state; isFocus starts false, so no else branch is
        // needed on first load.
        if (firstItem.isIs_attention()) {
            watchTextView.setText("取消关注");
            isFocus = true;
        }

        // 设置点击事件
        channelButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        section_channelButton.setOnClickListener(this);
        section_likeButton.setOnClickListener(this);
        section_videoButton.setOnClickListener(this);
        foucsTextView.setOnClickListener(this);
        fansTextView.setOnClickListener(this);
        watchTextView.setOnClickListener(this);
        letterTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Lets the inherited handler see the click before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            // Both the title back button and the header back arrow close the screen.
            case R.id.xhc_title_left_btn:   //  返回
            case R.id.imageView_back:
                finish();
                break;
            case R.id.personal_icon:
                goIconActivity();
                break;

            // Following and fans open the same list screen. The "foucs" or "fans" extra is what
            // differs, and both pass this profile's uid with ismessage false.
            case R.id.personal_focus:
                Intent intent = new Intent(this, PersonalFansActivity.class);
                intent.putExtra("foucs", "正在关注");
                intent.putExtra("user_id", userId);
                intent.putExtra("ismessage", false);
                startActivity(intent);
                break;
            case R.id.personal_fan:
                Intent fansIntent = new Intent(this, PersonalFansActivity.class);
                fansIntent.putExtra("fans", "粉丝 ");
                fansIntent.putExtra("user_id", userId);
                fansIntent.putExtra("ismessage", false);
                startActivity(fansIntent);
                break;
            // The follow button works only when logged in; otherwise isLogin decides what happens
            // and nothing else runs.
            case R.id.personal_setting:

//  判断用户是否已经登陆
                if (this.isLogin()) {
                    // Reads the user again, because login may have happened after onCreate took
                    // loginUser.
                    loginUser = BaseApplication.getInstance().getmUser();
                    // On the viewer's own profile this button opens settings; return ends the
                    // handler without reaching break.
                    if (userId.equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
                        gotoSetting();
                        return;
                    }
                    // Already following: unfollowing waits for the dialog's confirm button, which
                    // calls focusPerson with opt 0.
                    if (isFocus) {
                        OtherPersonalFoucsDialog foucsDialog = new OtherPersonalFoucsDialog(this, R.style.Dialog);
                        foucsDialog.show();
                        Button confirm = (Button) foucsDialog.findViewById(R.id.container_foucs_bg_confirm);
                        confirm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                focusPerson(loginUser);
                                foucsDialog.dismiss();
                            }
                        });
                    }
                    // isFocus only changes in focusPerson's later callback, so within one tap this
                    // and the branch above exclude each other.
                    if (!isFocus) {
                        focusPerson(loginUser);
                    }
                }
                break;
            // Message button. It needs login, opens settings on the viewer's own profile, and
            // otherwise passes the nick, icon and uid. These are null if getUserInfo has not
            // returned yet.
            case R.id.personal_draft:
//  判断用户是否已经登陆
                if (this.isLogin()) {
                    if (userId.equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
                        Intent settingIntent = new Intent(this, SettingActivity.class);
                        startActivity(settingIntent);
                        return;
                    }
                    Intent letterIntent = new Intent(this, LetterActivity.class);
                    User userBean = new User();
                    userBean.setNick(userNick);
                    userBean.setIcon_url(userIcon);
                    userBean.setUid(userId);
                    letterIntent.putExtra("userbean", userBean);
                    startActivity(letterIntent);
                }
                break;
            case R.id.personal_share:   //  顶部分享按钮
                gotoShareUser();
                break;
            // Both bars are set to the tapped tab before refresh(), so only that tab is loaded.
            case R.id.radioButton_video:
                checkTab(videoButton, section_videoButton);
                refresh();
                // Mode goes back to BOTH so pull-up works even if the previous tab's last response
                // blocked it; the new load's callback may narrow it again.
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshListView.setAdapter(personalVideoAdapter);
                personalVideoAdapter.setOnScrollListener(this);
                personalVideoAdapter.initScroll();
                // Clears any refresh spinner left by the previous tab's request.
                pullToRefreshListView.onRefreshComplete();
                // The back-to-top button is shown on the video and like tabs and hidden on the
                // channel tab.
                backToTop.setVisibility(View.VISIBLE);
                break;
            case R.id.radioButton_like:
                checkTab(likeButton, section_likeButton);
                refresh();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshListView.setAdapter(personalLikeAdapter);
                personalLikeAdapter.setOnScrollListener(this);
                pullToRefreshListView.onRefreshComplete();
                backToTop.setVisibility(View.VISIBLE);
                break;
            case R.id.radioButton_channel:
                checkTab(channelButton, section_channelButton);
                refresh();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshListView.setAdapter(personalChannelAdapter);
                pullToRefreshListView.onRefreshComplete();
                backToTop.setVisibility(View.INVISIBLE);
                break;
            // Cancel and report buttons of the first popup layouts only close the popup;
            // textView_twice_report1 only shows a toast.
            case R.id.textView_twice_report:
                dismissWin();
                break;
            case R.id.textView_twice_cancle:
                dismissWin();
                break;
            case R.id.textView_twice_report1:
                Toast.makeText(getApplicationContext(), "晒单举报", Toast.LENGTH_SHORT).show();
                break;
            case R.id.textView_twice_cancle1:
                dismissWin();
                break;
            // A reason picked from a popup opened by a FocusRemarkCell. It stores the reason,
            // finds the video entry whose video equals the cell's bean, refreshes the list, sends
            // the report through the cell and releases it. With no match, nothing is reported, but
            // the popup still closes.
            case R.id.textView_reason_yellow:
                initPop("带有色情、反动或暴力内容");
                // fcell must have been set by initPop(int, FocusRemarkCell) before this reason row
                // can be tapped.
                for (int i = 0; i < videoArray.size(); i++) {
                    if (videoArray.get(i).getVideo() != null) {
                        if (videoArray.get(i).getVideo().equals(fcell.hangChannelBean)) {
                            personalVideoAdapter.notifyDataSetChanged();
                            fcell.reports(fcell.hangChannelBean);
                            fcell = null;
                            break;
                        }
                    }
                }
                dismissWin();
                break;
            case R.id.textview_reason_copyright:
                initPop("侵犯版权");
                for (int i = 0; i < videoArray.size(); i++) {
                    if (videoArray.get(i).getVideo() != null) {
                        if (videoArray.get(i).getVideo().equals(fcell.hangChannelBean)) {
                            personalVideoAdapter.notifyDataSetChanged();
                            fcell.reports(fcell.hangChannelBean);
                            fcell = null;
                            break;
                        }
                    }
                }
                dismissWin();
                break;
            case R.id.textView_reason_cancle:
                dismissWin();
                break;
            // Same flow for popups opened by a ShareBuyCell: entries are matched on their share
            // bean and reported through scell.
            case R.id.textView_reason_yellow1:
                initPop("带有色情、反动或暴力内容");
                for (int i = 0; i < videoArray.size(); i++) {
                    if (videoArray.get(i).getShare() != null) {
                        if (videoArray.get(i).getShare().equals(scell.shareBuyListBean1)) {
                            personalVideoAdapter.notifyDataSetChanged();
                            scell.reports(scell.shareBuyListBean1);
                            scell = null;
                            break;
                        }
                    }
                }
                dismissWin();
                break;
            case R.id.textview_reason_copyright1:
                initPop("侵犯版权");
                for (int i = 0; i < videoArray.size(); i++) {
                    if (videoArray.get(i).getShare() != null) {
                        if (videoArray.get(i).getShare().equals(scell.shareBuyListBean1)) {
                            personalVideoAdapter.notifyDataSetChanged();
                            scell.reports(scell.shareBuyListBean1);
                            scell = null;
                            break;
                        }
                    }
                }
                dismissWin();
                break;
            case R.id.textView_reason_cancle1:
                dismissWin();
                break;
            default:
                break;
        }
    }

    /**
     * 将本用户分享给好友
     */
    private void gotoShareUser() {
//  判断用户是否已经登陆
        if (this.isLogin()) {
            // Needs getUserInfo to have succeeded; before that the user only gets a toast.
            if (userNick != null && userIcon != null && userId != null) {
                User user = new User();
                user.setUid(userId);
                user.setIcon(userIcon);
                user.setNick(userNick);
                // getUserInfo fills this view in the same callback that sets userNick, using the
                // description or its own placeholder.
                String desc = introduceTextView.getText().toString();
                if (desc.isEmpty()) {
                    desc = "TA很懒，什么都还没有说";
                }
                user.setDesc(desc);
//  开启分享弹窗
                this.openShareSheetWithUser(user);
            } else {
                Toast.makeText(this, "尚未获取用户信息，请稍后尝试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getUserInfo(String uid) {
        // A new BitmapUtils is built on each call and kept in the field for the background image.
        bitmapUtils = new BitmapUtils(getApplicationContext());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        // GET by uid. A failure is ignored, which leaves the name, avatar and introduction blank,
        // and keeps share and message without a nick or icon.
        NetWorkManager.getInstance().request("https://www.social.example/api/user/get_uid", params, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        User user = JSONObject.parseObject(resp.data, User.class);
                        userNick = user.getNick();
                        userIcon = user.getIcon_url();
                        nameTextView.setText(userNick);
                        section_nick.setText(userNick);
                        ImageLoader.getInstance().displayImage(userIcon, iconImageView, options);
//                性别
                        imageView_gender.setImageResource(((user.getSex().equalsIgnoreCase("2")) ? R.drawable.gender_female2x : R.drawable.gender_unknow2x));
                        // One specific uid shows R.drawable.big_vlogo in place of the gender icon.
                        if (user.getUid().equalsIgnoreCase("99")) {
                            imageView_gender.setImageResource(R.drawable.big_vlogo);
                        }
                        if (user.getBackground() != null) {
                            bitmapUtils.display(container_header, user.getBackground());
                        }
                        // A null, empty or whitespace-only description shows the placeholder
                        // instead.
                        if (user.getDesc() != null && !"".equals(user.getDesc().trim())) {
                            introduceTextView.setText(user.getDesc());
                        } else {
                            introduceTextView.setText("太懒了,自己看看去");
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
    }

    private void goIconActivity() {
        // userIcon is null if getUserInfo has not succeeded yet.
        Intent i = new Intent(this, LookIconActivity.class);
        i.putExtra("icon", userIcon);
        startActivity(i);
    }


    private void gotoSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadFirstPage() {
        // A visitor who is not logged in is sent as login_uid "0", so the server always receives
        // the parameter.
        if (loginUser != null) {
            login_uid = loginUser.getUid();
        } else {
            login_uid = "0";
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", userId));
        params.add(new BasicNameValuePair("login_uid", login_uid));
        NetWorkManager.getInstance().request("https://napi.social.example/videos/live/user_index", params, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Parses and builds the header only when all these header views were
                        // found.
                        if (foucsTextView != null && fansTextView != null && channelButton != null &&
                                videoButton != null && likeButton != null && iconImageView != null) {
                            firstItem = JSONObject.parseObject(resp.data, PersonalFirst.class);
                            setHeaderView();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        if (pullToRefreshListView != null) {
                            pullToRefreshListView.onRefreshComplete();
                            // A toast appears only when the error code equals the "no more data"
                            // text; every other failure only stops the spinner.
                            if (resp.getCode() != null && resp.getCode().equalsIgnoreCase("没有更多数据")) {
                                Toast.makeText(PersonalOhtersActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    // 加载频道
    private void loadChannel(final int page, final boolean needCheckBox) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", userId));
        // Paging is by tick, not by page number: page 1 or an empty list sends tick "0", and later
        // pages send the last channel item's tick. For example, loadChannel(2) with a last item
        // tick of 1500 sends tick=1500.
        String last = getLastTick();
        if (last != null) {
            if (page != 1) {
                params.add(new BasicNameValuePair("tick", last));
            } else {
                params.add(new BasicNameValuePair("tick", "0"));
            }
        } else {
            params.add(new BasicNameValuePair("tick", "0"));
        }
        NetWorkManager.getInstance().request("https://napi.social.example/admin/tag/video_and_sharebuy", params, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        if (pullToRefreshListView != null && personalChannelAdapter != null) {
                            pullToRefreshListView.onRefreshComplete();
                            // needCheckBox is true only for the filter toggle from onItemClick.
                            // The flag flips after the response and is copied into the adapter, so
                            // the adapter and the flag stay in step.
                            if (needCheckBox) {
                                isOnlyMineChannel = !isOnlyMineChannel;
                                personalChannelAdapter.isOnlyMeChannel = isOnlyMineChannel;
                            }

                            // The refresh and load-more split relies on mAction, which the caller
                            // set before the request. Load-more advances the counter even when the
                            // page comes back empty.
                            if (mAction == API_REFRESH) {
                                channlePage = 1;
                                channelArray.clear();
                            }
                            if (mAction == API_LODEMORE) {
                                channlePage++;
                            }
                            //解析数据
                            if (JSONObject.parse(resp.data) instanceof JSONArray) {
                                List<LoginbookChannelBean> itemList = JSONObject.parseArray(resp.data, LoginbookChannelBean.class);
                                // Fewer than 20 items means the last page, so only pull-down stays
                                // enabled. For example, 12 items blocks pull-up, while 20 keeps
                                // both directions.
                                if (itemList.size() < 20) {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                channelArray.addAll(itemList);
                                // The data is always stored, but the adapter is only told to
                                // redraw if the channel tab is still checked, since the user may
                                // have switched tabs while the request ran.
                                if (channelButton.isChecked() || section_channelButton.isChecked()) {
                                    personalChannelAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        if (pullToRefreshListView != null && personalChannelAdapter != null) {
                            pullToRefreshListView.onRefreshComplete();
                            // Error code "1003" is handled like an empty result: the filter still
                            // flips for a toggle, a refresh still clears, and pull-up is blocked.
                            // Other codes only stop the spinner and redraw.
                            if (resp.getCode().equalsIgnoreCase("1003")) {
                                if (needCheckBox) {
                                    isOnlyMineChannel = !isOnlyMineChannel;
                                    personalChannelAdapter.isOnlyMeChannel = isOnlyMineChannel;
                                }
                                if (mAction == API_REFRESH) {
                                    channlePage = 1;
                                    channelArray.clear();
                                }
                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            if (channelButton.isChecked() || section_channelButton.isChecked()) {
                                personalChannelAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Same request as loadChannel with is_my=1 and its own counter channelOnlyMePage. Both fill
     * channelArray, so the tick cursor always comes from whichever channel list is showing.
     */
    private void loadChannelOnlyme(final int page, final boolean needCheckBox) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", userId));
        params.add(new BasicNameValuePair("is_my", "1"));
        String last = getLastTick();
        if (last != null) {
            if (page != 1) {
                params.add(new BasicNameValuePair("tick", last));
            } else {
                params.add(new BasicNameValuePair("tick", "0"));
            }
        } else {
            params.add(new BasicNameValuePair("tick", "0"));
        }
        NetWorkManager.getInstance().request("https://napi.social.example/admin/tag/video_and_sharebuy", params, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        if (pullToRefreshListView != null && personalChannelAdapter != null) {
                            pullToRefreshListView.onRefreshComplete();
                            if (needCheckBox) {
                                isOnlyMineChannel = !isOnlyMineChannel;
                                personalChannelAdapter.isOnlyMeChannel = isOnlyMineChannel;
                            }
                            if (mAction == API_REFRESH) {
                                channelOnlyMePage = 1;
                                channelArray.clear();
                            }
                            if (mAction == API_LODEMORE) {
                                channelOnlyMePage++;
                            }
                            //解析数据
                            if (JSONObject.parse(resp.data) instanceof JSONArray) {
                                List<LoginbookChannelBean> itemList = JSONObject.parseArray(resp.data, LoginbookChannelBean.class);
                                if (itemList.size() < 20) {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                channelArray.addAll(itemList);
                                if (channelButton.isChecked() || section_channelButton.isChecked()) {
                                    personalChannelAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        if (pullToRefreshListView != null && personalChannelAdapter != null) {
                            pullToRefreshListView.onRefreshComplete();
                            if (resp.getCode().equalsIgnoreCase("1003")) {
                                if (needCheckBox) {
                                    isOnlyMineChannel = !isOnlyMineChannel;
                                    personalChannelAdapter.isOnlyMeChannel = isOnlyMineChannel;
                                }
                                if (mAction == API_REFRESH) {
                                    channelOnlyMePage = 1;
                                    channelArray.clear();
                                }
                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            if (channelButton.isChecked() || section_channelButton.isChecked()) {
                                personalChannelAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    // 加载视频
    private void loadVideo(final int page) {
        // The cursor is the tick of the last video entry, or "0" for page 1 or an empty list.
        String lasttick = getLastVid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", userId));
        if (lasttick != null) {
            if (page != 1) {
                params.add(new BasicNameValuePair("tick", lasttick));
            } else {
                params.add(new BasicNameValuePair("tick", "0"));
            }
        } else {
            params.add(new BasicNameValuePair("tick", "0"));
        }
        NetWorkManager.getInstance().request("https://napi.social.example/admin/video_and_sharebuy", params, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        if (pullToRefreshListView != null && personalVideoAdapter != null) {
                            pullToRefreshListView.onRefreshComplete();
                            // Same refresh and load-more bookkeeping as the channel loads, applied
                            // to videoArray and videoPage.
                            if (mAction == API_REFRESH) {
                                videoPage = 1;
                                videoArray.clear();
                            }
                            if (mAction == API_LODEMORE) {
                                videoPage++;
                            }
                            //解析数据
                            if (JSONObject.parse(resp.data) instanceof JSONArray) {
                                List<ShareBuyListBean> itemList = JSONObject.parseArray(resp.data, ShareBuyListBean.class);
                                // The same 20-item rule decides whether pull-up paging stays
                                // enabled.
                                if (itemList.size() < 20) {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                videoArray.addAll(itemList);
                                if (videoButton.isChecked() || section_videoButton.isChecked()) {
                                    personalVideoAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        if (pullToRefreshListView != null) {
                            pullToRefreshListView.onRefreshComplete();
                            // A "1003" error blocks pull-up only after the first page; the list is
                            // never cleared on failure.
                            if (resp.getCode().equalsIgnoreCase("1003") && page != 1) {
                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    }
                });
    }

    // 加载喜欢
    private void loadLike(final int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", userId));
        // Collections use the page number itself, plus the viewer's uid as login_id, or "0" when
        // no one is logged in.
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("login_id",
                    BaseApplication.getInstance().getmUser().getUid()));
        } else {
            params.add(new BasicNameValuePair("login_id", "0"));
        }
        params.add(new BasicNameValuePair("page", page + ""));
        NetWorkManager.getInstance().request("https://www.social.example/api2/video/get_video_collection", params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        if (pullToRefreshListView != null && personalLikeAdapter != null) {
                            pullToRefreshListView.onRefreshComplete();
                            if (mAction == API_REFRESH) {
                                likePage = 1;
                                likeArray.clear();
                            }
                            if (mAction == API_LODEMORE) {
                                likePage++;
                            }
                            if (JSONObject.parse(resp.data) instanceof JSONArray) {
                                List<VideoBean> itemList = JSONObject.parseArray(resp.data, VideoBean.class);
                                if (itemList.size() < 20) {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                likeArray.addAll(itemList);
                                if (likeButton.isChecked() || section_likeButton.isChecked()) {
                                    personalLikeAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        if (pullToRefreshListView != null && personalLikeAdapter != null) {
                            pullToRefreshListView.onRefreshComplete();
                            if (resp.getCode().equalsIgnoreCase("1003") && page != 1) {
                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // On failure the adapter is told whether the header like tab is
                            // checked before it redraws.
                            personalLikeAdapter.isLikeButton = likeButton.isChecked();

                            if (likeButton.isChecked() || section_likeButton.isChecked()) {
                                personalLikeAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the first page of the checked tab.
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the next page of the checked tab.
        loadMore();
    }

    public void refresh() {
        // Set first, because every load callback reads it when deciding to clear or to append.
        mAction = API_REFRESH;
        if (channelButton.isChecked() || section_channelButton.isChecked()) {
            // The channel tab honors the current filter, e.g. with "only mine" on this calls
            // loadChannelOnlyme(1, false).
            if (isOnlyMineChannel) {
                loadChannelOnlyme(1, false);
            } else {
                loadChannel(1, false);
            }
        }
        if (videoButton.isChecked() || section_videoButton.isChecked()) {
            loadVideo(1);
        }
        if (likeButton.isChecked() || section_likeButton.isChecked()) {
            loadLike(1);
        }
    }

    // 加载更多
    public void loadMore() {
        // The next page is counter + 1; e.g. videoPage 2 calls loadVideo(3). For the tick-based
        // loads that number only marks "not the first page". The counter moves in the callback, so
        // two quick pulls send the same page.
        mAction = API_LODEMORE;
        if (channelButton.isChecked() || section_channelButton.isChecked()) {
            if (isOnlyMineChannel) {
                loadChannelOnlyme(channelOnlyMePage + 1, false);
            } else {
                loadChannel(channlePage + 1, false);
            }
        }
        if (videoButton.isChecked() || section_videoButton.isChecked()) {
            loadVideo(videoPage + 1);
        }
        if (likeButton.isChecked() || section_likeButton.isChecked()) {
            loadLike(likePage + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (channelButton.isChecked() || section_channelButton.isChecked()) {
            // Uses the adapter's item id rather than the list position, so the list header row
            // does not shift the index. Id 0 is the row that toggles the channel filter.
            final int index = (int) id;
            if (index == 0) {
                // 切换是否只显示我的频道
                mAction = API_REFRESH;
                if (isOnlyMineChannel) {
                    loadChannel(1, true);
                    // The label switches at once, while isOnlyMineChannel flips only in the load
                    // callback. The count shown is all tags or the viewer's own tags, from
                    // firstItem.
                    channelButton.setText("频道\n" + firstItem.getAll_tags());
                    section_channelButton.setText("频道\n" + firstItem.getAll_tags());

                } else {
                    loadChannelOnlyme(1, true);
                    channelButton.setText("频道\n" + firstItem.getMy_tags());
                    section_channelButton.setText("频道\n" + firstItem.getMy_tags());
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void focusPerson(User user) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", user.getUid()));
        params.add(new BasicNameValuePair("ruid", userId));
        params.add(new BasicNameValuePair("name", user.getNick()));
        // opt "1" follows and "0" unfollows, chosen from isFocus at call time.
        if (!isFocus) {
            params.add(new BasicNameValuePair("opt", "1"));
        } else {
            params.add(new BasicNameValuePair("opt", "0"));
        }
        NetWorkManager.getInstance().request("https://www.social.example/api/user/user_index_recommend", params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // State changes only when the body's result field is "true"; any other
                        // result leaves the button and the counts as they were.
                        if (JSONObject.parseObject(resp.data).getString("result").equals("true")) {
                            if (isFocus) {
                                watchTextView.setText("关注");
                                // Equivalent to negating isFocus. The fan count moves by one with
                                // it, e.g. unfollowing at 10 fans shows 9.
                                isFocus = !isFocus ? true : false;
                                firstItem.setFans(firstItem.getFans() - 1);
                                fansTextView.setText("粉丝 " + firstItem.getFans());
                            } else {
                                watchTextView.setText("取消关注");
                                isFocus = !isFocus ? true : false;
                                // Following adds one, e.g. 10 fans becomes 11.
                                firstItem.setFans(firstItem.getFans() + 1);
                                fansTextView.setText("粉丝 " + firstItem.getFans());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // Any failure shows the server's message and leaves isFocus unchanged.
                        Toast.makeText(PersonalOhtersActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void freshUIIfNeccessery() {
        // When this inherited hook runs and the logged-in uid matches the profile, the owner's
        // controls are shown and both adapters are flagged as the personal view.
        if (userId.equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
            watchTextView.setVisibility(View.GONE);
            letterTextView.setText("设置");
            personalActivityAdapter.isPersonalFragment = true;
            personalChannelAdapter.isPersonalFragment = true;
            personalActivityAdapter.notifyDataSetChanged();
            personalChannelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only the first attached child is checked; its top offset measures how far the list has
        // scrolled.
        View hanView = listView.getChildAt(0);

        if (hanView != null) {
            // Pixels scrolled past the top, as an absolute value, compared with 160dp converted to
            // pixels.
            float hanging = Math.abs(hanView.getTop());
            if (hanView == headerView) {
                // While the header is within 160dp, the title fades in proportionally. For
                // example, 80dp scrolled gives alpha 0.5, and the sticky tab bar stays hidden.
                if (hanging < Util.dipToPX(this, 160.0F)) {
                    section_nick.setVisibility(View.VISIBLE);
                    section_nick.setAlpha(hanging / Util.dipToPX(this, 160.0F));
                    section_personal_footer.setVisibility(View.INVISIBLE);
                } else {
                    section_nick.setAlpha(1);
                    section_personal_footer.setVisibility(View.VISIBLE);
                }
            } else {
                // With a row other than the header first but position 0 reported, both the title
                // and the bar are hidden.
                if (firstVisibleItem == 0) {
                    section_nick.setVisibility(View.INVISIBLE);
                    section_personal_footer.setVisibility(View.INVISIBLE);
                    return;
                }
                section_personal_footer.setVisibility(View.VISIBLE);
                section_nick.setAlpha(1);
                section_nick.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private String getLastVid() {

        // Returns null when there are no videos, which makes loadVideo send tick "0".
        if (videoArray == null || videoArray.size() <= 0) {
            return null;
        }
        String lastId = null;
        // Scans from the end and stops at the first ShareBuyListBean. For example, a last entry
        // with tick 1234 gives "1234".
        for (int i = videoArray.size() - 1; i >= 0; i--) {
            Object o = videoArray.get(i);
            if (o instanceof ShareBuyListBean) {
                lastId = ((ShareBuyListBean) o).getTick() + "";
                break;
            }
        }
        return lastId;
    }

    private String getLastTick() {

        // Same cursor rule for channelArray: null when empty, otherwise the last item's tick as a
        // string.
        if (channelArray == null || channelArray.size() <= 0) {
            return null;
        }
        String lastId = null;
        for (int i = channelArray.size() - 1; i >= 0; i--) {
            Object o = channelArray.get(i);
            if (o instanceof LoginbookChannelBean) {
                lastId = ((LoginbookChannelBean) o).getTick() + "";
                break;
            }
        }
        return lastId;
    }

    private void dismissWin() {
        if (reportPopupWindow != null) {
            reportPopupWindow.dismiss();
        }
    }

    private void initPop(String text) {

        // Stores the chosen reason in the static field.
        reason = text;
    }

    public void initPop(int position, final FocusRemarkCell cell) {
        // Remembers which cell opened the popup, so a later reason click in onClick can report
        // that cell's bean.
        fcell = cell;
        if (reportPopupWindow != null) {
            reportPopupWindow.dismiss();
        }
        // position picks the popup's layout. onClick handles the popup's reason and cancel ids,
        // and position 3 also exposes the deleting text and progress bar.
        reportPopupWindow = new AelectReportPopupWindow(this, this, position);
        if (position == 3) {
            deletingTextView = reportPopupWindow.getDeletingTextView();
            deletingBar = reportPopupWindow.getDeletingBar();
        }

        //showAtLocation(View parent, int gravity, int x, int y)
        //parent 任意view
        //gravity 相对parent的显示位置 见官方文档
        //x、y 水平和垂直方向的偏移量（Offset）
        View rootView = getWindow().getDecorView();
        // Anchored to the window's decor view at bottom center, with no offset.
        reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void initPop(int position, final ShareBuyCell cell) {
        // Same as the FocusRemarkCell overload, but records a ShareBuyCell in scell, which the
        // "…1" reason handlers in onClick use.
        scell = cell;
        if (reportPopupWindow != null) {
            reportPopupWindow.dismiss();
        }
        reportPopupWindow = new AelectReportPopupWindow(this, this, position);
        if (position == 3) {
            deletingTextView = reportPopupWindow.getDeletingTextView();
            deletingBar = reportPopupWindow.getDeletingBar();
        }

        //showAtLocation(View parent, int gravity, int x, int y)
        //parent 任意view
        //gravity 相对parent的显示位置 见官方文档
        //x、y 水平和垂直方向的偏移量（Offset）
        View rootView = getWindow().getDecorView();
        reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
