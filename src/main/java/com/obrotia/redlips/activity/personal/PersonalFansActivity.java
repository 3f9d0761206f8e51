/*
 * Shows a paged, pull-to-refresh list of users who either follow or are followed by the user whose
 * id arrives in the intent, picking the mode by whether the "foucs" or "fans" extra is present.
 * onCreate builds the adapter over a shared list and loads page one; pull-down calls refresh and
 * pull-up calls loadMore, which route to loadDataFoucs or loadDataFans, and the fans path switches
 * to loadMessageFans when the page was opened from a message. Each request's callbacks read
 * mAction to decide whether to clear the list or advance page, then map the JSON array into User
 * rows and notify the adapter. Leaving the page posts EventBus events so other screens can reload
 * followed-user data, and pausing a message-opened page removes the fans share from the unread
 * count.
 */
package com.obrotia.redlips.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.PersonalFansAdapter;
import com.obrotia.redlips.activity.picker.VideoChooseActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.FansBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.event.GetFoucusMasterEvent;
import com.obrotia.redlips.data.event.RefreshFocusEvent;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.view.NetworkErrorLayout;
import com.obrotia.redlips.view.overwrite.SelectPicturAndCarmerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnRefreshListener2 so both pull directions call back into this activity, and
 * OnClickListener for the title bar back button; it also overrides the freshUIIfNeccessery hook
 * declared by CheckLoginActivity.
 */
public class PersonalFansActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    private PullToRefreshListView refreshListView;
    /**
     * Handed to the adapter by reference in onCreate and never reassigned, so the request
     * callbacks change it in place and then call notifyDataSetChanged.
     */
    private List<User> list;
    private PersonalFansAdapter fansAdapter;
    /**
     * Number of the last page loaded successfully: it starts at 1, a refresh sets it back to 1,
     * and loadMore asks for page + 1 but increments it only in the success callback, so after
     * pages 1 and 2 have loaded it is 2 and the next pull-up asks for 3.
     */
    private int page;
    private static final int API_REFRESH = 0; // Drop-down refresh
    private static final int API_LOADMORE = 1;
    /**
     * Set by refresh or loadMore just before a request and read in the success callback; its
     * default 0 equals API_REFRESH, so the first load started from onCreate is handled as a
     * refresh that clears the list and sets page to 1.
     */
    private int mAction;
    private TextView actionbar_title, actionbar_right; // 左右两端的控件
    private ImageView actionbar_left;
    private Intent intent;
    /**
     * Id of the logged-in user, or "0" when there is none; sent as login_uid for the followed list
     * and compared with passID to pick the empty-state text.
     */
    private String myUserId;
    private View emptyView;
    private String passID; // ID of the user whose list is shown
    private SelectPicturAndCarmerPopWindow carmerPicuterPop;

    private NetworkErrorLayout networkErrorLayout;
    private User loginUser;

    private ImageView backTotop;
    /**
     * Static, so one value is shared by every instance of this activity; the title bar back button
     * posts a GetFoucusMasterEvent only while it is true and clears it.
     */
    public static boolean isChangeData = false;
    public static final String ISMESSAGE = "ismessage";
    private boolean isMessage = false; // Opened from a message


    public View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_personal_fans, null);
        setContentView(rootView);
        // The list has to exist before either adapter below is built, because the adapter keeps
        // this same instance.
        list = new ArrayList<>();
        page = 1;
        init();
        intent = getIntent();
        // Used as the uid parameter of every request and, in bindEmptyView, compared with
        // myUserId, which init has already set at this point.
        passID = intent.getStringExtra("user_id");
        isMessage = intent.getBooleanExtra(ISMESSAGE, false);
        // This page is an interface to attend
        if (intent.getStringExtra("foucs") != null) {
            actionbar_title.setText("\u6b63\u5728\u5173\u6ce8");
            // The adapter gets false for the followed list and true in the fans branch below;
            // isMessage is passed through in both.
            fansAdapter = new PersonalFansAdapter(list, this, false, isMessage);
            loadDataFoucs(page);
        }

        // This page is a fan interface
        if (intent.getStringExtra("fans") != null) {
            actionbar_title.setText("\u7c89\u4e1d");
            fansAdapter = new PersonalFansAdapter(list, this, true, isMessage);
            loadDataFans(page);
        }

        // fansAdapter is only created inside the two branches above, so one of the two extras must
        // be present for this call to have an adapter.
        fansAdapter.setRefreshListener(new PersonalFansAdapter.refreshListener() {
            @Override
            public void refreshHeadData() {
                //  data synchronization attention / fans page and home headlines page
                EventBus.getDefault().postSticky(new RefreshFocusEvent());
                GetFoucusMasterEvent readFromNativeEvent = new GetFoucusMasterEvent();
                readFromNativeEvent.setGetMaster(true);
            }
        });

        refreshListView.setAdapter(fansAdapter);
        refreshListView.setOnRefreshListener(this);
        // BOTH allows pull-down and pull-up; the load callbacks later narrow this to
        // PULL_FROM_START when they judge that no further page should be requested.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows or hides the back-to-top button while scrolling
        refreshListView.setOnScrollListener(new MyScrollerLinster(this, backTotop, refreshListView.getRefreshableView()));

        // Set the LoadingLayout
        ListViewModeUtils.setPullToRefreshMode(refreshListView, PersonalFansActivity.this);
        // Runs last because it reads the intent extras, passID and myUserId, all set above.
        bindEmptyView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the views, wires their listeners and resolves the logged-in user; it runs before
     * the intent is read, so passID is still unset here.
     */
    private void init() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_personal_fans);
        actionbar_title = (TextView) findViewById(R.id.xhc_title_title);
        actionbar_left = (ImageView) findViewById(R.id.xhc_title_left_btn);
        actionbar_right = (TextView) findViewById(R.id.xhc_title_right_btn);
        actionbar_right.setVisibility(View.INVISIBLE);
        actionbar_left.setOnClickListener(this);
        backTotop = (ImageView) findViewById(R.id.imageView_backto_top);
        networkErrorLayout = (NetworkErrorLayout) findViewById(R.id.network_error_layout);
        // Retrying from the network error layout reloads page one, the same as a pull-down.
        networkErrorLayout.setLister(() -> refresh());
        backTotop.setOnClickListener(view -> {
            // A synthetic ACTION_CANCEL ends any gesture the list is tracking before
            // setSelection(0) moves it to the first row.
            refreshListView.getRefreshableView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0,
                    0));
            sendStopVideoBroadcast();
            refreshListView.getRefreshableView().setSelection(0);
        });
        loginUser = BaseApplication.getInstance().getMainUser();
        // Falls back to "0" rather than leaving the id null, and that value is what gets sent as
        // login_uid and compared with passID.
        if (loginUser == null) {
            myUserId = "0";
        } else {
            myUserId = loginUser.getUid();
        }
    }

    // Binds the view and text shown when the list is empty
    private void bindEmptyView() {
        findViewById(R.id.actionbar_fans).setBackgroundColor(Color.WHITE);
        this.emptyView = this.findViewById(R.id.some_empty);
        TextView emptyText = (TextView) this.findViewById(R.id.empty_text);

        // Each mode has two texts, one when passID differs from myUserId ignoring case (another
        // user's page) and one when they match; the two extras are checked separately, so if both
        // were set the fans text would be the one left.
        if (intent.getStringExtra("foucs") != null) {
            if (!this.passID.equalsIgnoreCase(this.myUserId)) {
                // Another person's concern page
                emptyText.setText("TA\u8fd8\u6ca1\u6709\u5173\u6ce8\u5c0f\u4f19\u4f34\u54df");
            } else {
                emptyText.setText("\u4e00\u4e2a\u4eba\u5f88\u65e0\u804a\n\u5feb\u53bb\u5173\u6ce8\u5c0f\u4f19\u4f34\u5427");
            }
        }
        if (intent.getStringExtra("fans") != null) {
            if (!this.passID.equalsIgnoreCase(this.myUserId)) {
                // Another person's fans page
                emptyText.setText("TA\u8fd8\u6ca1\u6709\u7c89\u4e1d\n\u8981\u4e0d\u8981\u6765\u505aTA\u7684\u7b2c\u4e00\u4e2a\u5c0f\u4f19\u4f34\u5440");
            } else {
                emptyText.setText("\u591a\u53d1\u5e03\u5185\u5bb9\n\u4f1a\u5438\u5f15\u66f4\u591a\u7c89\u4e1d\u5462");
            }
        }
    }

    // Fans taken from the message list
    private void loadMessageFans(final int pagesize){
        // Asks the message list endpoint for passID's entries with type 4, one page per call, and
        // maps each MessageListBean into a User so the same adapter can display it.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", passID));
        params.add(new BasicNameValuePair("type", "4"));
        params.add(new BasicNameValuePair("page", String.valueOf(pagesize)));
        NetWorkManager.getInstance().request("https://napi.app.example/message/list",
                params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean o) {
                        // A success hides the retry layout that an earlier failure may have shown.
                        if (networkErrorLayout.getVisibility() != View.GONE) {
                            networkErrorLayout.setVisibility(View.GONE);
                        }
                        if (refreshListView == null) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        // On refresh the list is cleared and the adapter notified before any new
                        // rows are parsed, so a response whose data is not an array leaves the
                        // list empty; on load-more only page moves forward.
                        if (mAction == API_REFRESH) {
                            page = 1;
                            list.clear();
                            fansAdapter.notifyDataSetChanged();
                        } else if (mAction == API_LOADMORE) {
                            page++;
                        }
                        // Only a JSON array body is mapped; any other shape adds no rows and skips
                        // the empty-view check below.
                        if (JSON.parse(o.data) instanceof JSONArray) {
                            List<MessageListBean> fansBeans = JSON.parseArray(o.data, MessageListBean.class);
                            for (int i = 0; i < fansBeans.size(); i++) {
                                User masterBean = new User();
                                MessageListBean fansBean = fansBeans.get(i);
                                // Concatenating with an empty string turns uid, and date_add
                                // below, into the String values passed to the User setters.
                                masterBean.setUid(fansBean.getUid()+"");
                                masterBean.setNick(fansBean.getNick());
                                masterBean.setIcon(fansBean.getIcon_url());
                                masterBean.setIs_attention(fansBean.isAttention());
                                masterBean.setIs_attention_me(true); // Entries of this message list are always fans
                                masterBean.setDate_add(fansBean.getDate_add()+"");
                                list.add(masterBean);
                            }

                            // Checks the whole list, not this page, so an empty later page keeps
                            // the rows already shown.
                            if (list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            fansAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        // A no-more-data error is not treated as a network problem: it shows the
                        // empty view only when nothing has loaded, while any other error shows the
                        // retry layout.
                        if (errorRespBean.isNoMoreData()) {
                            if (list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            networkErrorLayout.setVisibility(View.VISIBLE);
                        }
                        if (refreshListView == null) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        // An error code of 1003 on any page after the first switches to pull-down
                        // only, which stops further load-more requests; a failure on page one
                        // leaves the mode as it is.
                        if (errorRespBean.getCode().equalsIgnoreCase("1003")) {
                            if (pagesize != 1) {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    }
                });
    }

    // For fans only...
    private void loadDataFans(final int size) {

        // When opened from a message, load the fans from the message list
        if (isMessage){
            // The message path replaces the fans request entirely, with its own callbacks that
            // never change the pull mode on success.
            loadMessageFans(size);
            return;
        }

        String uid = BaseApplication.getInstance().getMainUser().getUid();
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", passID));
        // login_uid here is read from the current main user at call time, while the followed list
        // sends the cached myUserId.
        params.add(new BasicNameValuePair("login_uid", uid));
        params.add(new BasicNameValuePair("page", String.valueOf(size)));

        NetWorkManager.getInstance().request("https://www.app.example/api/user/get_user_fans",
                params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean o) {
                        if (networkErrorLayout.getVisibility() != View.GONE) {
                            networkErrorLayout.setVisibility(View.GONE);
                        }
                        if (refreshListView == null) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        if (mAction == API_REFRESH) {
                            page = 1;
                            list.clear();
                            fansAdapter.notifyDataSetChanged();
                        } else if (mAction == API_LOADMORE) {
                            page++;
                        }
                        if (JSON.parse(o.data) instanceof JSONArray) {
                            List<FansBean> fansBeans = JSON.parseArray(o.data, FansBean.class);
                            for (int i = 0; i < fansBeans.size(); i++) {
                                User masterBean = new User();
                                FansBean fansBean = fansBeans.get(i);
                                masterBean.setUid(fansBean.uid);
                                masterBean.setNick(fansBean.nick);
                                masterBean.setIcon(fansBean.icon);
                                masterBean.setIs_attention(fansBean.is_attention);
                                masterBean.setIs_attention_me(fansBean.is_attention_me);
                                masterBean.setDate_add(fansBean.data_add);
                                list.add(masterBean);
                            }
                            if (list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            fansAdapter.notifyDataSetChanged();
                            // Twenty or more rows turns pull-up back on; a shorter page, say 7
                            // rows, leaves whatever mode was already set.
                            if (fansBeans.size() >= 20) {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        if (errorRespBean.isNoMoreData()) {
                            if (list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            networkErrorLayout.setVisibility(View.VISIBLE);
                        }
                        if (refreshListView == null) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        if (errorRespBean.getCode().equalsIgnoreCase("1003")) {
                            if (size != 1) {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    }
                });
    }

    // For followed users only...
    private void loadDataFoucs(final int size) {
        // Same uid, login_uid and page parameters as the fans request, but sent through the
        // overload that takes no HTTP method.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", passID));
        params.add(new BasicNameValuePair("login_uid", myUserId));
        params.add(new BasicNameValuePair("page", String.valueOf(size)));

        NetWorkManager.getInstance().request("https://www.app.example/api/user/get_user_recommends",
                params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean o) {
                        if (networkErrorLayout.getVisibility() != View.GONE) {
                            networkErrorLayout.setVisibility(View.GONE);
                        }
                        if (refreshListView == null) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        if (mAction == API_REFRESH) {
                            page = 1;
                            list.clear();
                            fansAdapter.notifyDataSetChanged();
                        } else if (mAction == API_LOADMORE) {
                            page++;
                        }
                        if (JSON.parse(o.data) instanceof JSONArray) {
                            List<User> listBeans = JSON.parseArray(o.data, User.class);
                            // A page of fewer than 20 rows is taken as the last one and turns
                            // pull-up off, so 12 rows gives PULL_FROM_START while 20 gives BOTH.
                            if (listBeans.size() < 20) {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // The parsed User objects are appended directly, without the
                            // field-by-field copy the fans paths make.
                            list.addAll(listBeans);
                            if (list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // An empty page skips this notify; after a refresh the adapter was
                            // already notified when the list was cleared.
                            if (!ListUtils.isEmpty(listBeans)) {
                                fansAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        if (errorRespBean.isNoMoreData()) {
                            if (list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            networkErrorLayout.setVisibility(View.VISIBLE);
                        }
                        if (refreshListView == null) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        // Like the fans request, this compares the code with 1003, but does not
                        // check which page failed.
                        if (errorRespBean.getCode().equalsIgnoreCase("1003")) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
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
     * Always requests page 1 and marks the action as a refresh so the callback replaces the list;
     * anything without the foucs extra goes to loadDataFans, which may hand off to the message
     * list.
     */
    public void refresh() {
        mAction = API_REFRESH;
        if (intent.getStringExtra("foucs") != null) {
            loadDataFoucs(1);
        } else {
            loadDataFans(1);
        }
    }

    /**
     * Requests the page after the last loaded one; page itself only changes if the request
     * succeeds.
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        if (intent.getStringExtra("foucs") != null) {
            loadDataFoucs(page + 1);
        } else {
            loadDataFans(page + 1);
        }
    }

    @Override
    public void onClick(View v) {
        // The event is posted only when isChangeData is set, and the flag is cleared first so a
        // later back press does not post it again.
        if (v.getId() == R.id.xhc_title_left_btn) {//Back
            if (isChangeData) {
                isChangeData = false;

                //  data synchronization attention / fans page and home headlines page
                GetFoucusMasterEvent readFromNativeEvent = new GetFoucusMasterEvent();
                readFromNativeEvent.setGetMaster(true);
                EventBus.getDefault().post(readFromNativeEvent);
            }
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Remove the new fans from the unread message count
        if (isMessage){
            // Subtracts the fans share from the total unread count and zeroes it, so a count of 10
            // with 3 fans becomes 7 with 0; later pauses subtract 0 unless the fans count has
            // risen again.
            MessageCount messageCount = BaseApplication.getMessageCount();
            messageCount.setCount(messageCount.getCount() - messageCount.getFansCount());
            messageCount.setFansCount(0);
        }
    }

    // Update UI elements
    @Override
    protected void freshUIIfNeccessery() {
        // Dereferences the main user directly, so a logged-in user is required here, then reloads
        // page one with the new id.
        loginUser = BaseApplication.getInstance().getMainUser();
        myUserId = loginUser.getUid();
        refresh();
    }

    private void gotoVideoShot() {
        Intent intent = new Intent();
        intent.setClass(this, VideoChooseActivity.class);
        startActivity(intent);
        dismissPop();
    }

    /**
     * Starts the close animation and drops the reference only when isPopShowing already reports
     * false, so a popup still showing keeps its reference.
     */
    public void dismissPop() {
        if (carmerPicuterPop != null) {
            carmerPicuterPop.closeAnimation(carmerPicuterPop.layout);
            if (!carmerPicuterPop.isPopShowing) {
                carmerPicuterPop = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key posts GetFoucusMasterEvent whatever isChangeData holds, finishes
        // the activity itself, and returns true so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GetFoucusMasterEvent readFromNativeEvent = new GetFoucusMasterEvent();
            readFromNativeEvent.setGetMaster(true);
            EventBus.getDefault().post(readFromNativeEvent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
