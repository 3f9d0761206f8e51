/*
 * Shows the signed-in user's profile as an activity: a header with avatar, nick, gender, follow
 * and fan counts and an introduction, above a pull-to-refresh list whose rows depend on the
 * checked tab (published items, collected videos or channels). Each tab has its own list, adapter
 * and page counter. refresh() and loadMore() set mAction and call the loader for whichever tab is
 * checked; the response callback either replaces or appends rows and then swaps that tab's adapter
 * in for the LoadingAdapter placeholder. Header counts come from loadFirstPage(), which onResume()
 * calls, while profile edits arrive through a broadcast, the introduction dialog and the avatar
 * flow (camera or gallery, crop, token request, Qiniu upload). The avatar and report popups send
 * their clicks back to onClick(), so one handler serves the header, the tabs and the popups.
 */
package com.obrotia.redlips.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.CheckLoginActivity;
import com.obrotia.redlips.activity.MoneyExchangeActivity2;
import com.obrotia.redlips.activity.PersonalBackgroundActivity;
import com.obrotia.redlips.activity.PersonalFansActivity;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.adapter.ChannelHangAdapter;
import com.obrotia.redlips.adapter.ChannelHangAdapter1;
import com.obrotia.redlips.adapter.LoadingAdapter;
import com.obrotia.redlips.adapter.PersonalActivityAdapter;
import com.obrotia.redlips.adapter.PersonalChannelAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.channelbean.bookchannelbean.LoginbookChannelBean;
import com.obrotia.redlips.bean.personalbean.personalgodeyes.PersonalActivityBean;
import com.obrotia.redlips.bean.sharebuy.ShareBuyListBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.overwrite.AelectReportPopupWindow;
import com.obrotia.redlips.overwrite.CircleImageView;
import com.obrotia.redlips.overwrite.PersonIntroDialog;
import com.obrotia.redlips.overwrite.PhotoPopupWindow;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.video.FileUtils;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.ShareBuyCell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//个人中心的页面
public class PersonalFragment extends CheckLoginActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, FocusRemarkCell.onStateRefresh {
    /**
     * Each adapter is built in newAdapter() from the matching list field below. The loaders change
     * a tab's content by editing that list and then calling notifyDataSetChanged() on the adapter.
     */
    private PersonalChannelAdapter personalChannelAdapter;
    private ChannelHangAdapter personalLikeAdapter;
    private ChannelHangAdapter1 personalVideoAdapter;
    private PersonalActivityAdapter personalActivityAdapter;
    /**
     * Placeholder adapter put on the list when the screen opens or a tab is clicked; it stays
     * until that tab's loader installs its own adapter.
     */
    private LoadingAdapter mLoadingAdapter;
    /**
     * Application-wide context. It must be declared before tempfile and outfile because Java runs
     * field initializers in declaration order and those two use it. It is also the context that
     * both registers and unregisters the broadcast receiver, and the two calls must use the same
     * one.
     */
    private Context context = BaseApplication.getInstance();
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Inflated in init() and added as a list header, so it scrolls with the rows; onScroll()
     * compares the list's first child against it to decide what the floating bar shows.
     */
    private View headerView;
    private ImageView backToTop;
    private CircleImageView iconImageView;
    private ImageView backImageView;
    /**
     * section_nick sits outside the list and fades in as the header scrolls away, repeating the
     * nick shown in nameTextView.
     */
    private TextView nameTextView, section_nick;
    private ImageView container_header, personal_share;
    private LinearLayout section_personal_footer, backContainer;
    private TextView foucsTextView;
    private TextView fansTextView;
    private TextView introduceTextView;

    /**
     * Tab buttons inside the scrolling header.
     */
    private RadioButton channelButton;
    private RadioButton videoButton;
    private RadioButton likeButton;
    private RadioButton activityButton;

    /**
     * Second copies of the tab buttons, looked up inside section_personal_footer under the same
     * ids as the header buttons. Every tab change checks both copies, and each loader treats a tab
     * as active when either copy is checked.
     */
    private RadioButton section_channelButton;
    private RadioButton section_videoButton;
    private RadioButton section_likeButton;
    private RadioButton section_activityButton;
    private ImageView imageView_gender;

    /**
     * Per-tab rows. A refresh (mAction 0) clears a list in its response callback, and a load more
     * (mAction 1) appends to it.
     */
    private List<LoginbookChannelBean> personalChannelAdapters = new ArrayList<LoginbookChannelBean>();

    private List<ShareBuyListBean> personalVideoAdapters = new ArrayList<ShareBuyListBean>();
    private List<VideoBean> personalLikeAdapters = new ArrayList<VideoBean>();

    private List<PersonalActivityBean> personalActivityAdapters = new ArrayList<PersonalActivityBean>();
    /**
     * Header counts (follows, fans, videos, collections, tags), set only by loadFirstPage(). It
     * stays null until that response arrives, so refresh() and onItemClick() check it before
     * relabelling the channel tab.
     */
    private PersonalFirst firstItem;
    /**
     * 0 means the response replaces the tab's list and resets its page counter; 1 means it appends
     * and advances the counter. refresh() sets 0 and loadMore() sets 1.
     */
    private int mAction;
    /**
     * Page counters start at 1, go back to 1 on a refreshed response and grow by one after each
     * successful load more. loadMore() requests counter + 1, so a failed load more asks for the
     * same page again.
     */
    private int channlePage = 1;
    private int videoPage = 1;
    private int likePage = 1;
    private int activityPage = 1;

    /**
     * Filters for the activity and channel lists. A toggling load flips them only after its
     * response (success, or failure with code 1003), so the toggling request itself sends the
     * opposite of the current value.
     */
    private boolean isOnlyMineActivity = false;
    private boolean isOnlyMineChannel = false;


    /**
     * Avatar image options: cached in memory and on disk, decoded as RGB_565 at two bytes per
     * pixel.
     */
    private DisplayImageOptions options;
    /**
     * Intent extra read in onCreate(). 0 opens the published tab, 2 the collection tab and 3 the
     * channel tab; any other value checks no tab and starts no load.
     */
    public static final String INDEX = "checkindex";
    /**
     * Current tab, using the same numbers as the INDEX extra; onClick() updates it whenever a tab
     * button is pressed.
     */
    private int checkIndex = 0;
    /**
     * Created by uploadIcon() as a dialog that cannot be cancelled; it is dismissed when the token
     * request fails or when the upload completes.
     */
    private ProgressDialog mUploadDialog;
    /**
     * Used only to draw the profile background fetched by getUserInfo().
     */
    BitmapUtils bitmapUtils;
    private TextView exchnage;
    /**
     * Filled from the cached user.redbagCount in onResume() and then from the response of
     * requestRedbag().
     */
    private TextView redbagCount;

    /**
     * Only one report popup exists at a time: each initPop() dismisses the previous one before
     * creating the next.
     */
    private AelectReportPopupWindow reportPopupWindow;
    /**
     * Created anew on every avatar tap. Its take-photo, choose-photo and cancel rows call back
     * into onClick().
     */
    private PhotoPopupWindow photoPopupWindow;//头像选择弹窗
    /**
     * 拍照
     */
    public static final int PHOTO_REQUEST_CAREMA = 111;

    /**
     * 本地图库选择
     */
    public static final int PHOTO_REQUEST_GALLERY = 112;

    /**
     * 剪切照片
     */
    public static final int PHOTO_REQUEST_CUT = 113;
    /**
     * The crop produces a 160 by 160 pixel square; crop() also fixes a 1:1 aspect ratio, so the
     * selection matches this output.
     */
    public static final int CROP_IMAGE_WIDTH = 160;
    public static final int CROP_IMAGE_HEIGHT = 160;
    /**
     * Shown whenever the description is null, empty or only whitespace. ModPerInfo() stores "" in
     * that case, never this text.
     */
    private static final String defaultDesc = "小主，说些什么吧";
    /**
     * The camera writes its full-size photo to tempfile. The crop activity writes to outfile,
     * which onActivityResult() deletes before each crop and reads back after it.
     */
    private File tempfile = new File(FileUtils.getExternalCacheDir(context), "temp.jpg");
    private File outfile = new File(FileUtils.getExternalCacheDir(context), "out.jpg");


    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only ACTION_MUSER. The extra carries the whole updated User, whose
            // nick goes to both nick views, whose description goes to the introduction (falling
            // back to defaultDesc) and whose sex and uid pick the gender icon.
            if (intent.getAction().equals(ACTION_MUSER)) {
                User mUser = (User) intent.getSerializableExtra(KEY_MUSER);
                nameTextView.setText(mUser.getNick());
                section_nick.setText(mUser.getNick());
                introduceTextView.setText(mUser.getDesc() == null || mUser.getDesc().trim().equals("") ? defaultDesc : mUser.getDesc());

                imageView_gender.setVisibility(View.VISIBLE);



                // Sex "2" picks the female icon; every other value, null included, picks the
                // unknown icon, because "2".equalsIgnoreCase(null) is false. Uid "99" then
                // replaces either icon with big_vlogo.
                imageView_gender.setImageResource("2".equalsIgnoreCase(mUser.getSex()) ? R.drawable.gender_female2x : R.drawable.gender_unknow2x);
                if (mUser.getUid().equalsIgnoreCase("99")) {
                    imageView_gender.setImageResource(R.drawable.big_vlogo);
                }

            }
        }
    };

    /**
     * Builds an instance with no arguments. onCreate() takes its tab choice from the launching
     * intent, not from this factory.
     */
    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();
        return fragment;
    }
    /**
     * 广播接收器：接收用户信息（User）变更的广播
     */
    private static String ACTION_MUSER = "com.obrotia.redlips.muser.broadcast";

    /**
     * 用户信息的KEY名
     */
    public static String KEY_MUSER = "muser";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up views.
        setContentView(R.layout.fragment_personal);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        bitmapUtils = new BitmapUtils(this);
        // Registered before any load, so a User broadcast that arrives during startup still
        // updates the header; onDestroy() unregisters it.
        registerBoradcastReceiver();
        checkIndex = getIntent().getIntExtra(INDEX, 0);
        // Order matters here. init() must find the views before newAdapter() hands listView and
        // backToTop to the video adapters, and the adapters must exist before their listeners are
        // set and before refresh() runs.
        init();

        if (firstItem != null) {
            setHeaderView(headerView);
        }
        newAdapter();
        // This activity listens to both video adapters for scrolling and, through onStateChange(),
        // for cell state changes that need the header and the tab reloaded.
        personalVideoAdapter.setOnScrollListener(this);
        personalLikeAdapter.setOnScrollListener(this);
        personalLikeAdapter.setonStateFreshListener(this);
        personalVideoAdapter.setonStateFreshListener(this);


        pullToRefreshListView.setAdapter(mLoadingAdapter);
        // With no signed-in user nothing loads here, and onResume() then hides the list.
        if (BaseApplication.getInstance().getmUser() != null) {

            // Both copies of the chosen tab are checked, so refresh() finds the tab active
            // whichever copy it tests.
            if (checkIndex == 0) {
                videoButton.setChecked(true);
                section_videoButton.setChecked(true);
                personalVideoAdapter.initScroll();
                refresh();
            }
            if (checkIndex == 2) {
                likeButton.setChecked(true);
                section_likeButton.setChecked(true);
                personalLikeAdapter.isLikeButton = true;
                personalLikeAdapter.initScroll();
                refresh();
            }
            if (checkIndex == 3) {
                channelButton.setChecked(true);
                section_channelButton.setChecked(true);
                refresh();
            }
        }

        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        pullToRefreshListView.setOnScrollListener(this);
        // Both pull directions start enabled. Each loader later narrows this to PULL_FROM_START
        // when a batch holds fewer than 20 rows.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        ListViewModeUtils.setPullToRefreshMode(pullToRefreshListView, this);
    }


    /**
     * 注册广播接收器
     */
    private void registerBoradcastReceiver() {
        // Because the receiver is registered with a permission, only senders holding
        // DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION can deliver to it. Registration happens on the
        // application context, which onDestroy() uses again to unregister.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MUSER);
        // 注册广播接收器
        context.registerReceiver(mBroadcastReceiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    /**
     * Must run after init(), because the two video adapters take listView and backToTop, which
     * init() fills in. The channel and activity adapters get the current filter flags; the loaders
     * later update those flags through isOnlyMeChannel and isOnlymeActivity.
     */
    private void newAdapter() {
        personalChannelAdapter = new PersonalChannelAdapter(personalChannelAdapters, this, isOnlyMineChannel, true);
        personalVideoAdapter = new ChannelHangAdapter1(personalVideoAdapters, this, false, false, true, false, false, listView, backToTop);
        personalLikeAdapter = new ChannelHangAdapter(personalLikeAdapters, PersonalFragment.this, false, true, true, false, false, listView, backToTop);

        personalActivityAdapter = new PersonalActivityAdapter(personalActivityAdapters, PersonalFragment.this, isOnlyMineActivity, true);
        mLoadingAdapter = new LoadingAdapter(this);
    }

    /**
     * Looks up the views, inflates the header and adds it to the list before any adapter is set.
     * The header's tab buttons and the floating bar's tab buttons share ids, which is why
     * onClick() handles either copy in one case. For a signed-in user it ends by requesting the
     * background image.
     */
    public void init() {
        backToTop = (ImageView) findViewById(R.id.imageView_backto_top);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_personal);
        listView = pullToRefreshListView.getRefreshableView();
        headerView = LayoutInflater.from(this).inflate(R.layout.view_personal_aheadview, null);
        exchnage = (TextView) headerView.findViewById(R.id.personal_exchange);
        exchnage.setOnClickListener(this);
        // Hidden at start; its click still opens MoneyExchangeActivity2 through onClick().
        exchnage.setVisibility(View.INVISIBLE);
        exchnage.setTypeface(LtTextView.LT_NORMAL);
        redbagCount = (TextView) headerView.findViewById(R.id.view_personal_head_redbag_count);
        redbagCount.setTypeface(LtTextView.LT_NORMAL);
        listView.addHeaderView(headerView);

        settingTextView = (TextView) findViewById(R.id.personal_setting);
        dragfTextView = (TextView) findViewById(R.id.personal_draft);
        dragfTextView.setVisibility(View.GONE);

        // The settings link gets its own listener here rather than going through onClick().
        settingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(PersonalFragment.this,
                        SettingActivity.class);
                PersonalFragment.this.startActivity(intent);
            }
        });
        iconImageView = (CircleImageView) headerView.findViewById(R.id.personal_icon);
        backImageView = (ImageView) headerView.findViewById(R.id.imageView_back);
        nameTextView = (TextView) headerView.findViewById(R.id.personal_name);
        container_header = (ImageView) headerView.findViewById(R.id.personal_above);
        section_personal_footer = (LinearLayout) findViewById(R.id.section_personal_footer);
        // The avatar and share icon are clickable from the start; the other header controls get
        // their listeners only in bindListener().
        iconImageView.setOnClickListener(this);

        foucsTextView = (TextView) headerView.findViewById(R.id.personal_focus);
        fansTextView = (TextView) headerView.findViewById(R.id.personal_fan);
        personal_share = (ImageView) headerView.findViewById(R.id.personal_share);
        personal_share.setOnClickListener(this);
        introduceTextView = (TextView) headerView.findViewById(R.id.textView_personal_introduce);

        channelButton = (RadioButton) headerView.findViewById(R.id.radioButton_channel);
        videoButton = (RadioButton) headerView.findViewById(R.id.radioButton_video);
        likeButton = (RadioButton) headerView.findViewById(R.id.radioButton_like);

        section_channelButton = (RadioButton) section_personal_footer.findViewById(R.id.radioButton_channel);
        section_videoButton = (RadioButton) section_personal_footer.findViewById(R.id.radioButton_video);
        section_likeButton = (RadioButton) section_personal_footer.findViewById(R.id.radioButton_like);

        imageView_gender = (ImageView) headerView.findViewById(R.id.imageView_gender);
        imageView_gender.setVisibility(View.INVISIBLE);

        section_nick = (TextView) findViewById(R.id.section_nick);
        section_nick.setTypeface(LtTextView.LT_BOLD);

        backContainer = (LinearLayout) findViewById(R.id.container_back);
        if (BaseApplication.getInstance().getmUser() != null) {
            getUserInfo(BaseApplication.getInstance().getmUser().getUid());
        }

    }

    /**
     * Sends the signed-in user's uid. On success it draws the returned background with
     * bitmapUtils, but only if a user is still signed in when the response arrives. Failures are
     * ignored and leave the previous background in place.
     */
    private void getUserInfo(String uid) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));

        NetWorkManager.getInstance().request("https://www.app-host.example/api/user/get_uid", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // fastjson maps the data string onto User.
                User user = JSONObject.parseObject(resp.data, User.class);
                if (BaseApplication.getInstance().getmUser() != null) {
                    bitmapUtils.display(container_header, user.getBackground());
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }


    /**
     * Fills the header from two sources: identity fields from the application's user and counts
     * from firstItem, so both must be non-null. The channel count shows my_tags when
     * isOnlyMineChannel is set and all_tags otherwise, in both tab copies.
     */
    private void setHeaderView(View headerView) {
        User user = BaseApplication.getInstance().getmUser();
        ImageLoader.getInstance().displayImage(user.getIcon(), iconImageView, options);
        imageView_gender.setVisibility(View.VISIBLE);
        // Same gender rule as the broadcast receiver: sex "2" gives the female icon, anything else
        // the unknown icon, and uid "99" overrides both.
        if ("2".equalsIgnoreCase(user.getSex())) {
            imageView_gender.setImageResource(R.drawable.gender_female2x);

        } else {
            imageView_gender.setImageResource(R.drawable.gender_unknow2x);
        }
        if (user.getUid().equalsIgnoreCase("99")) {
            imageView_gender.setImageResource(R.drawable.big_vlogo);
        }
        foucsTextView.setText("关注 " + firstItem.getAttention());
        fansTextView.setText("粉丝 " + firstItem.getFans());
        nameTextView.setText(user.getNick());
        section_nick.setText(user.getNick());
        Logger.d("user", "--" + user.getDesc(), new Object[0]);
        introduceTextView.setText(user.getDesc() == null || user.getDesc().trim().equals("") ? defaultDesc : user.getDesc());
        videoButton.setText("发布\n" + firstItem.getVideos());
        likeButton.setText("收藏\n" + firstItem.getVideo_collections());
        if (isOnlyMineChannel) {
            channelButton.setText("频道\n" + firstItem.getMy_tags());
        } else {
            channelButton.setText("频道\n" + firstItem.getAll_tags());
        }
        section_videoButton.setText("发布\n" + firstItem.getVideos());
        section_likeButton.setText("收藏\n" + firstItem.getVideo_collections());
        if (isOnlyMineChannel) {
            section_channelButton.setText("频道\n" + firstItem.getMy_tags());
        } else {
            section_channelButton.setText("频道\n" + firstItem.getAll_tags());
        }

        // Listeners are bound and the list is shown only here. Until the first successful
        // loadFirstPage(), the tabs, counts, introduction and back controls do not react to
        // clicks.
        bindListener();
        pullToRefreshListView.setVisibility(View.VISIBLE);
    }

    /**
     * Routes every remaining header control, both tab copies and the back controls to onClick().
     * Calling it again replaces the listeners instead of adding more.
     */
    private void bindListener() {
        foucsTextView.setOnClickListener(this);
        fansTextView.setOnClickListener(this);
        introduceTextView.setOnClickListener(this);

        channelButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        section_channelButton.setOnClickListener(this);
        section_videoButton.setOnClickListener(this);
        section_likeButton.setOnClickListener(this);

        container_header.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backContainer.setOnClickListener(this);
    }

    /**
     * settingTextView and dragfTextView are filled in init(); the draft view is hidden there.
     */
    private TextView settingTextView;
    private TextView dragfTextView;
    /**
     * Deletion progress views. They are set only when initPop() opens a tag-3 popup and are shown
     * by the video delete case in onClick().
     */
    private TextView deletingTextView;
    private ProgressBar deletingBar;

    /**
     * Single handler for the header, both tab copies and both popups; PhotoPopupWindow and
     * AelectReportPopupWindow receive this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.personal_above:
                Intent intent3 = new Intent(this, PersonalBackgroundActivity.class);
                startActivity(intent3);
                break;
            case R.id.container_back:
                // finish() does not end this method, so both players are still paused right after
                // it.
                finish();
                if (personalVideoAdapter != null)
                    personalVideoAdapter.pauseVideo();
                if (personalLikeAdapter != null)
                    personalLikeAdapter.pauseVideo();
                break;
            case R.id.personal_icon:
                photoPopupWindow = new PhotoPopupWindow(this, this);
                View rootView = getWindow().getDecorView();
                photoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.personal_exchange:
                gotoExchange();
                break;
            case R.id.textView_personal_introduce:
                getDesc();
                break;
            case R.id.personal_focus:
                // Playback is paused before leaving. The same PersonalFansActivity opens from both
                // count views; this case sends the "foucs" extra and the fans case sends "fans",
                // each with the signed-in uid.
                if (personalVideoAdapter != null)
                    personalVideoAdapter.pauseVideo();
                if (personalLikeAdapter != null)
                    personalLikeAdapter.pauseVideo();

                Intent intent = new Intent(this,
                        PersonalFansActivity.class);
                intent.putExtra("foucs", "正在关注");
                intent.putExtra("user_id", BaseApplication.getApplation().getmUser().getUid());
                intent.putExtra("ismessage", false);
                startActivity(intent);
                break;
            case R.id.personal_fan:
                if (personalVideoAdapter != null)
                    personalVideoAdapter.pauseVideo();
                if (personalLikeAdapter != null)
                    personalLikeAdapter.pauseVideo();

                Intent intent2 = new Intent(this,
                        PersonalFansActivity.class);
                intent2.putExtra("fans", "粉丝");
                intent2.putExtra("user_id", BaseApplication.getApplation().getmUser().getUid());
                intent2.putExtra("ismessage", false);
                startActivity(intent2);
                break;
            case R.id.personal_share:
                gotoShareUser();
                break;
            // Every tab switch follows the same steps: pause playback, put the placeholder adapter
            // back with pull mode BOTH, end any running refresh, check both button copies, then
            // reload page 1 with isLoadMore false so the callback installs this tab's adapter.
            case R.id.radioButton_video:
                if (personalVideoAdapter != null)
                    personalVideoAdapter.pauseVideo();
                if (personalLikeAdapter != null)
                    personalLikeAdapter.pauseVideo();
                personalVideoAdapter.initScroll();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshListView.setAdapter(mLoadingAdapter);
                pullToRefreshListView.onRefreshComplete();
                personalVideoAdapter.setOnScrollListener(this);
                checkIndex = 0;
                backToTop.setVisibility(View.VISIBLE);
                videoButton.setChecked(true);
                section_videoButton.setChecked(true);
                videoButton.requestLayout();
                section_videoButton.requestLayout();
                // Cleared so the loader treats this as a fresh load and calls setAdapter() instead
                // of only notifying.
                isLoadMore = false;
                refresh();
                break;
            case R.id.radioButton_like:
                if (personalVideoAdapter != null)
                    personalVideoAdapter.pauseVideo();
                if (personalLikeAdapter != null)
                    personalLikeAdapter.pauseVideo();
                personalLikeAdapter.initScroll();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshListView.setAdapter(mLoadingAdapter);
                pullToRefreshListView.onRefreshComplete();
                personalLikeAdapter.setOnScrollListener(this);
                checkIndex = 2;
                backToTop.setVisibility(View.VISIBLE);
                likeButton.setChecked(true);
                section_likeButton.setChecked(true);
                likeButton.requestLayout();
                section_likeButton.requestLayout();
                isLoadMore = false;
                refresh();
                break;
            case R.id.radioButton_channel:
                if (personalVideoAdapter != null)
                    personalVideoAdapter.pauseVideo();
                if (personalLikeAdapter != null)
                    personalLikeAdapter.pauseVideo();

                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshListView.setAdapter(mLoadingAdapter);
                pullToRefreshListView.onRefreshComplete();
                checkIndex = 3;
                // The channel tab hides the back-to-top button; the video and collection tabs show
                // it.
                backToTop.setVisibility(View.INVISIBLE);
                channelButton.setChecked(true);
                section_channelButton.setChecked(true);
                channelButton.requestLayout();
                section_channelButton.requestLayout();
                isLoadMore = false;
                refresh();
                break;

            //上传头像
            //拍照
            case R.id.textView_take_photo:
                // The popup is dismissed after the camera or gallery intent starts; the result
                // returns through onActivityResult().
                camera();
                photoPopupWindow.dismiss();
                break;
            //从相册选取
            case R.id.textView_choice_photo:
                gallery();
                photoPopupWindow.dismiss();
                break;
            //取消
            case R.id.textView_cancel_photo:
                photoPopupWindow.dismiss();
                break;
            //视频删除
            case R.id.textView_twice_del:
                // Removes only the first published row whose video equals the cell's
                // hangChannelBean, notifies the adapter and then passes the bean to
                // fcell.delVideos(). fcell is cleared only when a match is found. The progress
                // views were set by a tag-3 initPop().
                deletingBar.setVisibility(View.VISIBLE);
                deletingTextView.setVisibility(View.VISIBLE);
                dismissWin();
                for (int i = 0; i < personalVideoAdapters.size(); i++) {
                    if (personalVideoAdapters.get(i).getVideo() != null && personalVideoAdapters.get(i).getVideo().equals(fcell.hangChannelBean)) {
                        personalVideoAdapters.remove(i);
                        personalVideoAdapter.notifyDataSetChanged();
                        fcell.delVideos(fcell.hangChannelBean);
                        fcell = null;

                        break;
                    }
                }
                break;
            case R.id.textView_twice_del_cancle:
                dismissWin();
                break;
            //灵感删除
            case R.id.textView_twice_del1:
                // Same search for inspiration rows: it compares getShare() with
                // scell.shareBuyListBean1, removes the first match, notifies the adapter and
                // passes the bean to scell.delShareBuy().
                dismissWin();
                for (int i = 0; i < personalVideoAdapters.size(); i++) {
                    if (personalVideoAdapters.get(i).getShare() != null && personalVideoAdapters.get(i).getShare().equals(scell.shareBuyListBean1)) {
                        personalVideoAdapters.remove(i);
                        personalVideoAdapter.notifyDataSetChanged();
                        scell.delShareBuy(scell.shareBuyListBean1);
                        scell = null;
                        break;
                    }
                }
                break;
            case R.id.textView_twice_del_cancle1:
                dismissWin();
                break;
            default:
                break;

        }
    }

    private void gotoExchange() {
        Intent intent = new Intent(this, MoneyExchangeActivity2.class);
        startActivity(intent);
    }

    /**
     * Opens the editor seeded with the text on screen, which may already be defaultDesc. The new
     * text goes to ModPerInfo(), and the view changes only once the server confirms.
     */
    private void getDesc() {
        PersonIntroDialog dialog = new PersonIntroDialog(this, R.style.Dialog, introduceTextView.getText().toString());
        dialog.setOnIntroChangeListener(new PersonIntroDialog.IntroChangeListener() {
            @Override
            public void IntroChange(String intro) {
                ModPerInfo(intro);
            }
        });
        dialog.show();
    }

    /**
     * Sends nick and sex as null together with the new desc. On success, and only when result is
     * the string "true", text that is only whitespace shows defaultDesc and stores "", while any
     * other text is shown and stored as it is. Example: desc "  " puts defaultDesc on screen and
     * "" in the user. The updated User is saved back through setmUser() with its JSON. Failures
     * show the server's message.
     */
    private void ModPerInfo(final String desc) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("nick", null));
        params.add(new BasicNameValuePair("sex", null));
        params.add(new BasicNameValuePair("desc", desc));
        // Captured before the request, so the callback updates the User object that was current
        // when the edit started.
        final User mUser = BaseApplication.getInstance().getmUser();
        NetWorkManager.getInstance().request("https://www.app-host.example/api/user/update_userdesc", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject jsonObject = JSONObject.parseObject(resp.data);
                if (jsonObject.getString("result").equals("true") && desc != null)
                    if (!"".equalsIgnoreCase(desc.trim())) {
                        introduceTextView.setText(desc);
                        mUser.setDesc(desc);
                        BaseApplication.getInstance().setmUser(mUser, JSONObject.toJSONString(mUser));
                    } else {
                        introduceTextView.setText(defaultDesc);
                        mUser.setDesc("");
                        BaseApplication.getInstance().setmUser(mUser, JSONObject.toJSONString(mUser));
                    }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(BaseApplication.getInstance(), resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a reduced User holding only uid, icon, nick and the description on screen, which is
     * already defaultDesc when the user has none. If nick, icon or uid is missing, a toast is
     * shown instead. isLogin() and openShareSheetWithUser() come from the base class.
     */
    private void gotoShareUser() {

        if (isLogin()) {
            User mUser = BaseApplication.getInstance().getmUser();
            if (mUser.getNick() != null && mUser.getIcon() != null && mUser.getUid() != null) {
                User user = new User();
                user.setUid(mUser.getUid());
                user.setIcon(mUser.getIcon());
                user.setNick(mUser.getNick());
                String desc = introduceTextView.getText().toString();
                if (desc.isEmpty()) desc = defaultDesc;
                user.setDesc(desc);
                openShareSheetWithUser(user);
            } else {
                Toast.makeText(this, "尚未获取用户信息，请稍后尝试", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Channel rows are paged by the tick of the last row held. Page 1, or an empty list, sends
     * tick 0; later pages send getLastTick(). The page number only chooses between those two.
     */
    private void loadChannel(int page, final boolean needChangeCheckBox, boolean isItemChannelClick, final boolean isLoadMore) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
        String last = getLastTick();
        if (last != null && page != 1) {
            params.add(new BasicNameValuePair("tick", last));
        } else {
            params.add(new BasicNameValuePair("tick", "0"));
        }
        // A header tap (isItemChannelClick) asks for the opposite of the current filter, because
        // isOnlyMineChannel flips only after the response. Example: flag false, tap sends is_my 1,
        // success flips the flag to true; a later refresh then sends is_my 1 for that same filter.
        if (isItemChannelClick) {
            if (isOnlyMineChannel) {
                params.add(new BasicNameValuePair("is_my", "0"));
            } else {
                params.add(new BasicNameValuePair("is_my", "1"));
            }
        } else {
            if (!isOnlyMineChannel) {
                params.add(new BasicNameValuePair("is_my", "0"));
            } else {
                params.add(new BasicNameValuePair("is_my", "1"));
            }
        }

        NetWorkManager.getInstance().request("https://napi.app-host.example/admin/tag/video_and_sharebuy", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // mAction and the checked tab are read when the response arrives, not when the
                // request was sent.
                if (PersonalFragment.this.pullToRefreshListView != null && personalChannelAdapter != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();
                    // needChangeCheckBox is true only for the header tap, so the filter flips once
                    // per confirmed toggle.
                    if (needChangeCheckBox) {
                        isOnlyMineChannel = !isOnlyMineChannel;
                        personalChannelAdapter.isOnlyMeChannel = isOnlyMineChannel;
                    }
                    if (mAction == 0) {
                        channlePage = 1;
                        personalChannelAdapters.clear();
                    }
                    if (mAction == 1) {
                        channlePage++;
                    }
                    // A response that is not a JSON array leaves the list as it was, or as just
                    // cleared, without a notify.
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<LoginbookChannelBean> itemList = JSONObject.parseArray(resp.data, LoginbookChannelBean.class);
                        // Fewer than 20 rows is treated as the last page, so only pull-down stays
                        // enabled; 20 or more rows allow pulling up for the next page.
                        if (itemList.size() < 20) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        personalChannelAdapters.addAll(itemList);
                        // For a fresh load the adapter is installed; for a load more it is already
                        // on the list and is only notified. A response for a tab that is no longer
                        // checked updates its list without touching the screen.
                        if (channelButton.isChecked() || section_channelButton.isChecked()) {
                            if (!isLoadMore) {
                                pullToRefreshListView.setAdapter(personalChannelAdapter);
                            }
                            personalChannelAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (PersonalFragment.this.pullToRefreshListView != null && personalChannelAdapter != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();

                    // Code 1003 is handled like an empty result: a toggle still flips the filter,
                    // a refresh clears the list and pull-up is turned off. For any failure, the
                    // channel adapter is still installed and notified if that tab is checked.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        if (needChangeCheckBox) {
                            isOnlyMineChannel = !isOnlyMineChannel;
                            personalChannelAdapter.isOnlyMeChannel = isOnlyMineChannel;
                        }
                        if (mAction == 0) {
                            channlePage = 1;
                            personalChannelAdapters.clear();
                        }
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    if (channelButton.isChecked() || section_channelButton.isChecked()) {
                        if (!isLoadMore) {
                            pullToRefreshListView.setAdapter(personalChannelAdapter);
                        }
                        personalChannelAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


    }

    /**
     * Page-numbered load of the activity list. type 1 is sent when the requested filter is
     * only-mine, meaning the inverted flag for a tap or the current flag otherwise; in every other
     * case no type is sent. Example: flag false plus a tap sends type 1.
     */
    private void loadActivity(int page, final boolean needCheckBox, boolean isItemActivityClick, final boolean isLoadMore) {

        String uid = BaseApplication.getInstance().getmUser().getUid();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("page", "" + page));


        if (isItemActivityClick) {
            if (!isOnlyMineActivity)
                params.add(new BasicNameValuePair("type", "1"));
        } else {
            if (isOnlyMineActivity)
                params.add(new BasicNameValuePair("type", "1"));
        }

        NetWorkManager.getInstance().request("https://www.app-host.example/api/user/get_godeye", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (PersonalFragment.this.pullToRefreshListView != null && personalActivityAdapter != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();
                    // The same flip-after-response rule as loadChannel(), applied to
                    // isOnlyMineActivity and the adapter's copy.
                    if (needCheckBox) {

                        isOnlyMineActivity = !isOnlyMineActivity;
                        personalActivityAdapter.isOnlymeActivity = isOnlyMineActivity;
                    }
                    if (mAction == 0) {
                        activityPage = 1;
                        personalActivityAdapters.clear();
                    }
                    if (mAction == 1) {
                        activityPage++;
                    }

                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<PersonalActivityBean> itemList = JSONObject.parseArray(resp.data, PersonalActivityBean.class);

                        // The 20-row rule from the other loaders applies, and rows are appended to
                        // personalActivityAdapters.
                        if (itemList.size() < 20) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        personalActivityAdapters.addAll(itemList);
                        pullToRefreshListView.onRefreshComplete();

                    }
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (PersonalFragment.this.pullToRefreshListView != null && personalActivityAdapter != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();

                    // Code 1003 flips the filter for a toggle, clears the list on a refresh and
                    // leaves only pull-down enabled.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        if (needCheckBox) {

                            isOnlyMineActivity = !isOnlyMineActivity;
                            personalActivityAdapter.isOnlymeActivity = isOnlyMineActivity;
                        }
                        if (mAction == 0) {
                            activityPage = 1;
                            personalActivityAdapters.clear();
                        }
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    /**
     * Shared flags copied into each load call. The loaders take them as final parameters, so each
     * callback uses the value from the moment of the call.
     */
    boolean isItemChannelClick = false;
    boolean isItemActivityClick = false;
    boolean isLoadMore = false;

    /**
     * Acts only while the channel tab is checked and only for a click whose id is 0. It requests
     * the toggled filter and, if firstItem is loaded, relabels the tab with the count of the
     * filter it is switching to before the response arrives. Example: showing all tags, a tap
     * makes the label show my_tags.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (channelButton.isChecked() || section_channelButton.isChecked()) {
            if ((int) id == 0) {
                mAction = 0;
                isItemChannelClick = true;
                isLoadMore = false;
                loadChannel(1, true, isItemChannelClick, isLoadMore);
                if (isOnlyMineChannel) {
                    if (firstItem != null) {
                        channelButton.setText("频道\n" + firstItem.getAll_tags());
                        section_channelButton.setText("频道\n" + firstItem.getAll_tags());
                    }
                } else {
                    if (firstItem != null) {
                        channelButton.setText("频道\n" + firstItem.getMy_tags());
                        section_channelButton.setText("频道\n" + firstItem.getMy_tags());
                    }
                }
            }
        }
    }

    /**
     * Returns the tick of the last published row as text, or null when the list is empty;
     * loadVideo() sends it to fetch the next page. The list is typed, so the instanceof test holds
     * for the last non-null entry and the loop stops there.
     */
    private String getLastVid() {
        String lastId = null;
        if (personalVideoAdapters == null || personalVideoAdapters.size() <= 0) {
            return lastId;
        }
        for (int i = personalVideoAdapters.size() - 1; i >= 0; i--) {
            Object o = personalVideoAdapters.get(i);
            if (o instanceof ShareBuyListBean) {
                lastId = "" + ((ShareBuyListBean) o).getTick();
                break;
            }
        }
        return lastId;
    }

    /**
     * Same as getLastVid() for channel rows; loadChannel() sends the result as tick.
     */
    private String getLastTick() {
        String lastId = null;
        if (personalChannelAdapters == null || personalChannelAdapters.size() <= 0) {
            return lastId;
        }
        for (int i = personalChannelAdapters.size() - 1; i >= 0; i--) {
            Object o = personalChannelAdapters.get(i);
            if (o instanceof LoginbookChannelBean) {
                lastId = "" + ((LoginbookChannelBean) o).getTick();
                break;
            }
        }
        return lastId;
    }

    /**
     * Published rows are paged by tick alone, and no uid goes into the parameters. Page 1 or an
     * empty list sends tick 0 to start over. Example: last row tick 1500 on page 2 sends tick
     * 1500.
     */
    private void loadVideo(int page, final boolean isLoadMore) {
        BaseApplication.getInstance().getmUser().getUid();
        String lasttick = getLastVid();
        List<NameValuePair> params = new ArrayList<>();

        if (lasttick != null && page != 1) {
            params.add(new BasicNameValuePair("tick", lasttick));
        } else {
            params.add(new BasicNameValuePair("tick", "0"));
        }

        NetWorkManager.getInstance().request("https://napi.app-host.example/admin/video_and_sharebuy", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (PersonalFragment.this.pullToRefreshListView != null && personalVideoAdapter != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();
                    // A refresh clears the list only once its response is in, so the old rows stay
                    // on screen while the request is pending.
                    if (mAction == 0) {
                        videoPage = 1;
                        personalVideoAdapters.clear();
                    }
                    if (mAction == 1) {
                        videoPage++;
                    }
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<ShareBuyListBean> itemList = JSONObject.parseArray(resp.data, ShareBuyListBean.class);

                        if (itemList.size() < 20) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        personalVideoAdapters.addAll(itemList);
                        // Install or notify only while the published tab is checked, as in
                        // loadChannel().
                        if (videoButton.isChecked() || section_videoButton.isChecked()) {
                            if (!isLoadMore) {
                                pullToRefreshListView.setAdapter(personalVideoAdapter);
                            }
                            personalVideoAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // On failure only code 1003 changes anything: the adapter is installed for a fresh
                // load and pull-up is turned off, and the rows already held are kept.
                if (PersonalFragment.this.pullToRefreshListView != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();

                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        if (!isLoadMore) {
                            pullToRefreshListView.setAdapter(personalVideoAdapter);
                        }
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });

    }

    /**
     * Collections are paged by number: a refresh sends page 1 and a load more sends likePage + 1.
     * login_id is the signed-in uid, or "0" when there is no user.
     */
    private void loadLike(int page, final boolean isLoadMore) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("login_id", BaseApplication.getInstance().getmUser().getUid()));
        } else {
            params.add(new BasicNameValuePair("login_id", "0"));
        }
        params.add(new BasicNameValuePair("page", "" + page));
        // mAction is copied when the request is sent, so this response is applied under the action
        // in force at that moment; the other loaders read the field in their callbacks.
        final int action = mAction;
        NetWorkManager.getInstance().request("https://www.app-host.example/api2/video/get_video_collection", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (PersonalFragment.this.pullToRefreshListView != null && personalLikeAdapter != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();
                    if (action == 0) {
                        likePage = 1;
                        personalLikeAdapters.clear();
                    }
                    if (action == 1) {
                        likePage++;
                    }
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<VideoBean> itemList = JSONObject.parseArray(resp.data, VideoBean.class);

                        if (itemList.size() < 20) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        personalLikeAdapters.addAll(itemList);
                        if (likeButton.isChecked() || section_likeButton.isChecked()) {
                            // The adapter is notified before it is installed; for a load more it
                            // is only notified.
                            personalLikeAdapter.notifyDataSetChanged();
                            if (!isLoadMore) {
                                pullToRefreshListView.setAdapter(personalLikeAdapter);
                            }
                        }
                        // Keeps the adapter's current cell in the field cell after each array
                        // response.
                        cell = personalLikeAdapter.getCell();

                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (PersonalFragment.this.pullToRefreshListView != null && personalLikeAdapter != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();

                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // On code 1003 pull-up is turned off, isLikeButton is set on the adapter,
                        // and the adapter is installed or notified if the collection tab is
                        // checked.
                        personalLikeAdapter.isLikeButton = true;
                        if (likeButton.isChecked() || section_likeButton.isChecked()) {
                            if (!isLoadMore) {
                                pullToRefreshListView.setAdapter(personalLikeAdapter);
                            }
                            personalLikeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the header counts, sending the signed-in uid as both the profile owner and the viewer.
     */
    private void loadFirstPage() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
        params.add(new BasicNameValuePair("login_uid", BaseApplication.getInstance().getmUser().getUid()));

        NetWorkManager.getInstance().request("https://napi.app-host.example/videos/live/user_index", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Returns early if any header view needed by setHeaderView() has not been looked
                // up yet.
                if (null == imageView_gender || null == foucsTextView || null == fansTextView
                        || null == introduceTextView || null == channelButton || null == videoButton || null == likeButton
                        || null == iconImageView
                        ) {
                    return;
                }

                firstItem = JSONObject.parseObject(resp.data, PersonalFirst.class);
                // Empty or missing data parses to null and leaves the header as it is.
                if (firstItem == null) return;
                // The collection label and adapter are updated first; setHeaderView() then redraws
                // the whole header, this label included.
                String num = firstItem.getVideo_collections();
                likeButton.setText("收藏" + "\n" + num);
                section_likeButton.setText("收藏" + "\n" + num);
                personalLikeAdapter.notifyDataSetChanged();
                setHeaderView(headerView);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (PersonalFragment.this.pullToRefreshListView != null) {
                    PersonalFragment.this.pullToRefreshListView.onRefreshComplete();
                    // Code 1003 turns off both pull directions until a loader sets a mode again.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }
        });
    }

    /**
     * Pull-down reloads the checked tab from its first page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    /**
     * Pull-up fetches the next page of the checked tab.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }


    /**
     * Sets mAction 0 and reloads from page 1 each tab whose button is checked in either copy. The
     * channel label is updated right away from firstItem for the current filter, before the
     * response.
     */
    public void refresh() {
        mAction = 0;

        if (channelButton.isChecked() || section_channelButton.isChecked()) {
            isItemChannelClick = false;
            isLoadMore = false;
            loadChannel(1, false, isItemChannelClick, isLoadMore);

            if (isOnlyMineChannel) {
                if (firstItem != null) {
                    channelButton.setText("频道\n" + firstItem.getMy_tags());
                    section_channelButton.setText("频道\n" + firstItem.getMy_tags());
                }
            } else {
                if (firstItem != null) {
                    channelButton.setText("频道\n" + firstItem.getAll_tags());
                    section_channelButton.setText("频道\n" + firstItem.getAll_tags());

                }
            }
        }


        if (videoButton.isChecked() || section_videoButton.isChecked()) {
            loadVideo(1, isLoadMore);
        }
        if (likeButton.isChecked() || section_likeButton.isChecked()) {
            loadLike(1, isLoadMore);
        }
    }


    /**
     * Sets mAction 1 and asks each checked tab for its counter plus one. The counter advances only
     * in the success callback. For channels the page number only switches on tick-based paging.
     */
    public void loadMore() {
        mAction = 1;
        isLoadMore = true;
        if (channelButton.isChecked() || section_channelButton.isChecked()) {
            isItemChannelClick = false;
            loadChannel(channlePage + 1, false, isItemChannelClick, isLoadMore);
        }
        if (videoButton.isChecked() || section_videoButton.isChecked()) {
            loadVideo(videoPage + 1, isLoadMore);
        }
        if (likeButton.isChecked() || section_likeButton.isChecked()) {
            loadLike(likePage + 1, isLoadMore);
        }
    }

    /**
     * 启动系统相机界面
     */
    private void camera() {
        // Passing EXTRA_OUTPUT makes the camera write the full photo to tempfile, and
        // onActivityResult() crops from that file because no bitmap comes back in the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(tempfile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * 启动手机系统图库
     */
    private void gallery() {
        // Any image type can be picked; the picked Uri arrives in the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 裁剪图片
     *
     * @param uri       原始图片的Uri（来源于相册或相机）
     * @param outputUri 裁剪后输出的Uri
     */
    private void crop(Uri uri, Uri outputUri) {
        // The crop is requested with the CROP intent action, its output sent to outputUri and
        // return-data false. The cropped 160 by 160 JPEG is therefore read back from outfile, not
        // from the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_IMAGE_WIDTH);
        intent.putExtra("outputY", CROP_IMAGE_HEIGHT);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        // 输出到文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK continues. A gallery result (with data) or a camera result starts a crop
        // into a freshly deleted outfile, and the crop result decodes outfile and uploads it.
        // Deleting first means a crop that writes no file leaves nothing old to decode.
        if (resultCode == RESULT_OK) {
            if ( requestCode == PHOTO_REQUEST_GALLERY && null != data) {
                outfile.delete();
                Uri originalUri = data.getData();
                Uri outputUri = Uri.fromFile(outfile);
                crop(originalUri, outputUri);
            } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                outfile.delete();
                Uri originaluri = Uri.fromFile(tempfile);
                Uri outputUri = Uri.fromFile(outfile);
                crop(originaluri, outputUri);
            } else if (requestCode == PHOTO_REQUEST_CUT) {
                try {
                    // Any exception while decoding or starting the upload is caught here and
                    // leaves the avatar unchanged.
                    if (outfile.exists() && outfile.canRead()) {
                        Bitmap bm = NBSBitmapFactoryInstrumentation.decodeFile(outfile.getAbsolutePath());
                        uploadIcon(bm);
                    }
                } catch (Exception e) {

                }

            }
        }

    }

    /**
     * Shows a dialog that cannot be cancelled and then starts the token request; the token failure
     * callback or the upload completion dismisses it.
     */
    private void uploadIcon(final Bitmap bitmap) {
        mUploadDialog = new ProgressDialog(this);
        mUploadDialog.setCancelable(false);
        mUploadDialog.setMessage("正在上传，请稍后");
        mUploadDialog.show();
        getUploadToken(bitmap);
    }

    /**
     * Expects icon_token to be an array of exactly two entries: entry 0 becomes the storage key
     * and entry 1 the upload token. Any other length starts no upload.
     */
    private void getUploadToken(final Bitmap bitmap) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
        NetWorkManager.getInstance().request("https://www.app-host.example/api/upload/get_edit_icon_token", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject jsonObject = JSONObject.parseObject(resp.data);
                JSONArray icon = jsonObject.getJSONArray("icon_token");
                ArrayList<String> tokens = new ArrayList<String>();
                for (Object item : icon) {
                    tokens.add(item.toString());
                }

                if (tokens.size() == 2) {
                    qiniuUpload(bitmap, tokens);
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {

                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                Toast.makeText(PersonalFragment.this, "上传失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and uploads the bytes with the Qiniu
     * UploadManager, adding the uid as the custom x:uid variable. The completion handler reads the
     * JSON body. An err field is shown as a toast. An icon field becomes the new avatar URL on the
     * shared user, is displayed and is saved with setmUser(). A null body counts as a failure.
     */
    private void qiniuUpload(final Bitmap bitmap, final ArrayList<String> tokenAndKey) {
        UploadManager mUploadManager = new UploadManager();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bitmapdata = stream.toByteArray();
        String key = tokenAndKey.get(0);
        String token = tokenAndKey.get(1);

        HashMap<String, String> params = new HashMap<>();
        params.put("x:uid", BaseApplication.getInstance().getmUser().getUid());

        mUploadManager.put(bitmapdata, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                if (response == null) {
                    Toast.makeText(PersonalFragment.this, "上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.has("err")) {
                    try {
                        Toast.makeText(PersonalFragment.this, response.getString("err"), Toast.LENGTH_SHORT).show();
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.has("icon")) {
                    String iconUrl = null;
                    try {
                        iconUrl = response.getString("icon");
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                    // A failed read of the icon field leaves iconUrl null, and the avatar and
                    // stored user stay unchanged.
                    if (iconUrl != null) {
                        BaseApplication.getInstance().getmUser().setIcon(iconUrl);
                        ImageLoader.getInstance().displayImage(iconUrl, iconImageView, options);
                        BaseApplication.getInstance().setmUser(BaseApplication.getInstance().getmUser(),
                                JSONObject.toJSONString(BaseApplication.getInstance().getmUser()));
                    }
                }
            }
        }, new UploadOptions(params, null, false, null, null));
    }

    /**
     * Pauses only the published-items player here; the collection player is stopped in
     * onDestroy().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (personalVideoAdapter != null)
            personalVideoAdapter.pauseVideo();
    }

    /**
     * Stops both players and unregisters the receiver from the application context it was
     * registered on. A receiver registered there otherwise stays registered after this activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (personalVideoAdapter != null)
            personalVideoAdapter.stopVideo();
        if (personalLikeAdapter != null)
            personalLikeAdapter.stopVideo();
        context.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Each time the screen comes back, a signed-in user gets a fresh background, header counts and
     * redbag count. Without a user, the list is hidden and all four lists are emptied and
     * notified, so no earlier rows remain on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.getInstance().getmUser() != null) {

            getUserInfo(BaseApplication.getInstance().getmUser().getUid());
            loadFirstPage();
            // The count cached by the last requestRedbag() fills the text before the new request
            // returns.
            int count = BaseApplication.getInstance().getmUser().redbagCount;
            redbagCount.setText(count + "");
            if (count == 0) {
                redbagCount.setVisibility(View.INVISIBLE);
            } else {
                redbagCount.setVisibility(View.INVISIBLE);
            }
            requestRedbag();
        } else {
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            personalActivityAdapters.clear();
            personalActivityAdapter.notifyDataSetChanged();

            personalChannelAdapters.clear();
            personalChannelAdapter.notifyDataSetChanged();
            personalLikeAdapters.clear();
            personalLikeAdapter.notifyDataSetChanged();

            personalVideoAdapters.clear();
            personalVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both players pause whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (personalVideoAdapter != null)
            personalVideoAdapter.pauseVideo();
        if (personalLikeAdapter != null)
            personalLikeAdapter.pauseVideo();
    }

    /**
     * Base-class hook. It resets the screen to the published tab and reloads that tab, the header
     * counts and the redbag count.
     */
    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();

        isItemChannelClick = false;
        isLoadMore = false;
        videoButton.setChecked(true);
        section_videoButton.setChecked(true);
        refresh();
        loadFirstPage();

        requestRedbag();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Drives the floating nick and tab bar from the header's offset. While the header is the first
     * child and has scrolled less than 160 dp, the nick's alpha is offset divided by 160 dp and
     * the bar is hidden; beyond that the nick is opaque and the bar shows. Example: header top at
     * -80 dp gives alpha 0.5. When another child is first, position 0 hides both, and any later
     * position shows both.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("wzh", "000001");
        View childView = listView.getChildAt(0);
        if (childView != null) {
            float top = Math.abs(childView.getTop());
            if (childView == headerView) {
                if (top < Util.dipToPX(context, 160.0f)) {
                    section_nick.setVisibility(View.VISIBLE);
                    section_nick.setAlpha(top / Util.dipToPX(context, 160.0f));
                    section_personal_footer.setVisibility(View.INVISIBLE);
                } else {
                    section_nick.setAlpha(1.0f);
                    section_personal_footer.setVisibility(View.VISIBLE);
                }

            } else {
                if (firstVisibleItem == 0) {
                    section_nick.setVisibility(View.INVISIBLE);
                    section_personal_footer.setVisibility(View.INVISIBLE);
                } else {
                    section_personal_footer.setVisibility(View.VISIBLE);
                    section_nick.setAlpha(1.0f);
                    section_nick.setVisibility(View.VISIBLE);

                }
            }

        }
    }

    /**
     * Callback of FocusRemarkCell.onStateRefresh, registered on both video adapters in onCreate().
     * For a signed-in user it reloads the header counts and the checked tab.
     */
    @Override
    public void onStateChange() {
        if (BaseApplication.getInstance().getmUser() != null) {
            loadFirstPage();
           Logger.d("---onStateChange--", "--------", new Object[0]);
            refresh();
        }
    }

    /**
     * Reads cnts from the response, shows it and caches it on the shared user as redbagCount for
     * the next onResume(). A missing or non-numeric cnts makes Integer.valueOf throw
     * NumberFormatException before the cache is updated. Failures are ignored.
     */
    private void requestRedbag() {
        NetWorkManager.getInstance().request("https://www.app-host.example/api2/red/get_cnts", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject jsonObject = JSONObject.parseObject(resp.data);
                String cnt = jsonObject.getString("cnts");
                redbagCount.setText(cnt);
                int count = Integer.valueOf(cnt);
                if (count > 0) {
                    redbagCount.setVisibility(View.GONE);
                } else {
                    redbagCount.setVisibility(View.GONE);
                }
                BaseApplication.getInstance().getmUser().redbagCount = count;
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * Cells the delete cases act on: fcell is set by the FocusRemarkCell overload of initPop(),
     * scell by the ShareBuyCell overload, and cell by loadLike().
     */
    FocusRemarkCell fcell;//视频cell
    FocusRemarkCell cell;//收藏页面cell
    ShareBuyCell scell;//灵感cell

    /**
     * Remembers the cell whose item the popup acts on, closes any open popup and shows the new one
     * at the bottom of the window. Tag 3 also takes the popup's deleting views for the delete case
     * in onClick(); other tags leave the earlier references in place.
     */
    public void initPop(int tag, FocusRemarkCell f_cell) {

        fcell = f_cell;
        if (reportPopupWindow != null)
            reportPopupWindow.dismiss();
        reportPopupWindow = new AelectReportPopupWindow(this, this, tag);

        if (tag == 3) {
            deletingTextView = reportPopupWindow.getDeletingTextView();
            deletingBar = reportPopupWindow.getDeletingBar();
        }
        View rootView = getWindow().getDecorView();
        reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Same steps as the FocusRemarkCell overload, but stores the cell in scell for the inspiration
     * delete case.
     */
    public void initPop(int tag, ShareBuyCell s_cell) {
        scell = s_cell;
        if (reportPopupWindow != null)
            reportPopupWindow.dismiss();
        reportPopupWindow = new AelectReportPopupWindow(this, this, tag);

        if (tag == 3) {
            deletingTextView = reportPopupWindow.getDeletingTextView();
            deletingBar = reportPopupWindow.getDeletingBar();
        }
        View rootView = getWindow().getDecorView();
        reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Same steps without remembering a cell, so fcell and scell keep their earlier values.
     */
    public void initPop(int tag) {
        if (reportPopupWindow != null)
            reportPopupWindow.dismiss();
        reportPopupWindow = new AelectReportPopupWindow(this, this, tag);

        if (tag == 3) {
            deletingTextView = reportPopupWindow.getDeletingTextView();
            deletingBar = reportPopupWindow.getDeletingBar();
        }
        View rootView = getWindow().getDecorView();
        reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dismisses the popup but keeps the reference; the next initPop() dismisses it again before
     * replacing it.
     */
    private void dismissWin() {
        if (reportPopupWindow != null) {
            reportPopupWindow.dismiss();
        }
    }

}
