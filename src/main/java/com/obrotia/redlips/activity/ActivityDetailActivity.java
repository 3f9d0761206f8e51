/*
 * Runs the detail page for one activity. The page has a camera preview tile for recording a short
 * clip, a header cell for the first entry, a paged grid of entries, interaction and view counts,
 * and a scrolling comment strip. The selection lives in adapter.cur_selected: INDEX_CAPTURE means
 * the camera tile, INDEX_FIRST_GIF means the header entry, and values from 0 index into list. In
 * this class only resetDockWithIndex assigns it, and it brings the dock, header frame and comments
 * in line with it. A recording goes from the dock's start and end clicks through the
 * XhcRecorderManager callbacks to encodeGifDone, which stores the clip, puts it at the front of
 * list and starts the upload once a token is held. Network replies arrive on listeners that change
 * list, page, firstGif and the comment paging fields.
 */
package com.obrotia.redlips.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.adapter.ActivityDetailAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GifBean;
import com.obrotia.redlips.data.GifCommentBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.record.CameraManager;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.record.XhcRecorderManager;
import com.obrotia.redlips.utils.GifUploadManager;
import com.obrotia.redlips.utils.ImageUtil;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.ActivityDetailCell;
import com.obrotia.redlips.view.ActivityDockView;
import com.obrotia.redlips.view.MarqueeCommentsView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.droidsonroids.gif.GifDrawable;

public class ActivityDetailActivity extends CheckLoginActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>,
        XhcRecorderManager.RecorderManagerListener,
        ActivityDockView.OnDockOptListener,
        MarqueeCommentsView.OnEndTouchListener {
    /**
     * Tells loadData's reply how to treat its result. refresh and loadMore set it before calling,
     * and onSuccess reads it when the reply arrives, so a reply is handled by the mode set most
     * recently rather than the mode at request time.
     */
    private int mAction;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    /**
     * Both values are negative, so they can share adapter.cur_selected with list positions, which
     * start at 0.
     */
    public static final int INDEX_CAPTURE = -1;
    public static final int INDEX_FIRST_GIF = -2;

    /**
     * Intent extra keys that init reads for the activity id and the initial title.
     */
    public static final String KEY_ACTIVITY_ID = "id";
    public static final String KEY_ACTIVITY_TITLE = "title";

    private ImageView backimageView;
    private TextView titletextView;
    private TextView cnttTextView;//互动数量
    private TextView lookuptTextView;//浏览数量
    private CircleImageView iconImageView;

    private String title;
    private String id;
    private RelativeLayout headerView;
    private ActivityDetailCell headCell;
    /**
     * Header entry filled by loadOwner. It is kept apart from list and reached through
     * INDEX_FIRST_GIF. It stays null until loadOwner succeeds, and refresh asks for it again only
     * while it is still null.
     */
    private GifBean firstGif;

    private ImageView cameraImageView;

    private PullToRefreshGridView refreshGridView;
    private DisplayImageOptions options;

    private User user;
    private List<GifBean> list = new ArrayList<>();

    /**
     * Scratch result of setSpannable. loadDataNum reads it right after each call, so every
     * setSpannable must be followed by its setText before the next call overwrites it.
     */
    private SpannableString msp;
    private String cnt, lookup;

    private ActivityDetailAdapter adapter;

    private XhcRecorderManager mRecorderManager;
    private SurfaceView mSurfaceView;
    private RelativeLayout previewContainer;
    private ProgressBar mProgressView;
    /**
     * Set true in onCameraOpen. Set false in onPause and onCameraConnectFailed.
     * onRecordStartClicked refuses to record while it is false.
     */
    private boolean canRecord;
    private ProgressDialog encodingDialog;
    private ActivityDockView dock;

    private TextView tip_bubble;


    /**
     * Takes a temp file path in msg.obj. It resets the progress bar and dismisses the encoding
     * dialog unless the activity is finishing. The path goes on to encodeGifDone only if it names
     * an existing, non-empty regular file; otherwise a failure toast is shown.
     */
    private Handler encodingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String tempPath = (String) msg.obj;

            File file = new File(tempPath);

            mProgressView.setProgress(0);
            if (encodingDialog != null) {
                if (!isFinishing()) {
                    encodingDialog.dismiss();
                }
            }

            if (file.exists() && file.isFile() && file.length() > 0) {
                encodeGifDone(tempPath);

            } else {
                Toast.makeText(ActivityDetailActivity.this, "转码失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Decodes the file as a GifDrawable only to check that it reads as a GIF, then frees it at
     * once. The file is moved into the cache dir and named by the MD5 of a URL built from a fresh
     * upload key; gotoForwardGif derives the same kind of key from a bean's full path. A
     * placeholder GifBean is then built with id "0", zero likes and the upload flag set. It is
     * persisted through GifBean, put at the front of list, and the grid is redrawn.
     */
    private void encodeGifDone(String path) {
        GifDrawable mGifDrawable = null;
        try {
            mGifDrawable = new GifDrawable(path);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(ActivityDetailActivity.this, "录制失败", Toast.LENGTH_SHORT).show();
            return;
        }

        mGifDrawable.recycle();

        File file = new File(path);
        String uploadKey = Util.generateUploadKey();

        String gifUrl = "http://i.app.example/" + uploadKey;

        String destPath = Util.getCachedirPath(ActivityDetailActivity.this) + StringUtil.stringToMD5(gifUrl);

        File destFile = new File(destPath);

        file.renameTo(destFile);

        GifBean temp = new GifBean();

        // Reads the logged-in user's icon, nick and uid for the placeholder; a recording can only
        // start after isLogin() passes in onRecordStartClicked.
        User user = BaseApplication.getInstance().getmUser();

        temp.setIcon_url(user.getIcon());
        temp.setGodeye_id(id);
        temp.setId("0");
        temp.setNick(user.getNick());
        temp.setUser_id(user.getUid());
        temp.setZans("0");
        temp.setFull_path(gifUrl);
        temp.setNeedUpload(true);
        temp.setLocal_path(destPath);

        GifBean.insertActivityDetailBean(temp, ActivityDetailActivity.this);

        list.add(0, temp);
        adapter.notifyDataSetChanged();

        // uploadToken stays null until requestUploadToken succeeds. When it is null, the token
        // request's own success handler calls startUpload, so both branches end in an upload start
        // once a token exists.
        if (uploadToken == null) {
            requestUploadToken();
        } else {
            GifUploadManager.getInstance().startUpload(uploadToken, id);
        }
    }

    /**
     * Expects the reply data to be a JSON array of exactly two elements and keeps the second as
     * the token. Any other shape, or a failure, leaves uploadToken as it was and starts no upload.
     * Because onCreate also calls this, GifUploadManager.startUpload runs after every successful
     * token fetch, even when nothing has been recorded.
     */
    private void requestUploadToken() {
        NetWorkManager.getInstance().request("https://www.app.example/api/godeye/get_godeye_token", null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONArray array = JSON.parseArray(resp.data);
                if (array == null || array.size() != 2) {
                    return;
                }

                uploadToken = (String) array.get(1);

                GifUploadManager.getInstance().startUpload(uploadToken, id);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    private MarqueeCommentsView commentView;

    //页码
    private int page = 1;


    private String uploadToken = null;

    /**
     * init must run before the adapter, listeners and requests, because it reads id from the
     * intent and binds the views they use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);

        requestUploadToken();

        init();

        // The switch-camera button is shown only when the device reports two or more cameras.
        if (CameraManager.getCameraNumbers(ActivityDetailActivity.this) >= 2) {
            cameraImageView.setVisibility(View.VISIBLE);
        } else {
            cameraImageView.setVisibility(View.INVISIBLE);
        }

        // Only pull-down is enabled at first; loadData enables pull-up once a reply holds a full
        // page.
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListViewModeUtils.setPullToRefreshMode(refreshGridView, this);
        adapter = new ActivityDetailAdapter(list, getApplicationContext());
        refreshGridView.setAdapter(adapter);
        refreshGridView.setOnRefreshListener(this);
        refreshGridView.setOnItemClickListener(this);

        commentView = (MarqueeCommentsView) findViewById(R.id.activity_detail_marquee_comments);
        commentView.setOnEndTouchListener(this);

        // page is 1 here and mAction still holds its default 0, which equals API_REFRESH, so the
        // first reply is handled as a refresh and merges in the user's local clips.
        loadData(page);
        loadDataNum();
        loadOwner();

        refreshGridView.getRefreshableView().setOnScrollListener(this);

        startTipAnimation();

        // Sends uid and gid with no listener, so the reply is ignored. uid is the logged-in user's
        // id, or the device id when nobody is logged in.
        if (id != null && !id.isEmpty()) {
            List<NameValuePair> params = new ArrayList<>();

            String uid = Util.getDeviceId(this);

            if (BaseApplication.getInstance().getmUser() != null) {
                uid = BaseApplication.getInstance().getmUser().getUid();
            }

            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("gid", id));

            NetWorkManager.getInstance().request("https://www.app.example/api/godeye/add_godeye_poples", params, HttpRequest.HttpMethod.GET, null);
        }
    }

    /**
     * onPause releases the recorder and sets it to null, so each resume builds a fresh SurfaceView
     * and a new XhcRecorderManager and starts the preview again.
     */
    @Override
    public void onResume() {
        super.onResume();
        initSurfaceView();

        mRecorderManager = new XhcRecorderManager(ActivityDetailActivity.this, this, mSurfaceView);
        mRecorderManager.startPreview();
    }

    /**
     * Removes the old preview surface before adding a new one, so the container never holds more
     * than one SurfaceView.
     */
    private void initSurfaceView() {
        previewContainer.removeAllViews();
        mSurfaceView = new SurfaceView(ActivityDetailActivity.this);

        previewContainer.addView(mSurfaceView);
    }

    /**
     * Releases the camera while paused. Clearing canRecord makes start clicks do nothing until the
     * next onCameraOpen.
     */
    @Override
    public void onPause() {
        if (mRecorderManager != null) {
            mRecorderManager.stopPreview();
            mRecorderManager.release();
            mRecorderManager = null;
        }
        canRecord = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    /**
     * Reads the intent extras, binds the title bar, header and dock views, and sizes the header.
     * For a 1080 px wide screen, the preview tile is 360 x 720, the header cell is 360 x 360, and
     * the grid's top margin is 360 px plus 37dp.
     */
    public void init() {
        tip_bubble = (TextView) findViewById(R.id.activity_detail_tip_bubble);

        Intent intent = getIntent();
        id = intent.getStringExtra(KEY_ACTIVITY_ID);
        title = intent.getStringExtra(KEY_ACTIVITY_TITLE);

        refreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView_activity_detail);
        refreshGridView.getRefreshableView().setVerticalSpacing(1);
        refreshGridView.getRefreshableView().setHorizontalSpacing(1);

        backimageView = (ImageView) findViewById(R.id.xhc_title_left_btn);
        ((View) backimageView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.white));
        backimageView.setOnClickListener(this);
        titletextView = (TextView) findViewById(R.id.xhc_title_title);
        titletextView.setTextColor(getResources().getColor(R.color.black));
        titletextView.setText(title);

        TextView shareTextView = (TextView) findViewById(R.id.xhc_title_right_btn);
        shareTextView.setText("分享");
        shareTextView.setTextColor(getResources().getColor(R.color.black));
        shareTextView.setOnClickListener(this);


        headerView = (RelativeLayout) findViewById(R.id.act_detail_head);
        headCell = (ActivityDetailCell) findViewById(R.id.activity_act_detail_creater_cell);

        previewContainer = (RelativeLayout) headerView.findViewById(R.id.activity_act_detail_capturing);
        previewContainer.setOnClickListener(this);

        mProgressView = (ProgressBar) headerView.findViewById(R.id.activity_act_detail_progressview);
        // The maximum is in milliseconds and matches the 2000 ms cutoff in onRecordProgress, so
        // the bar is full just as recording stops.
        mProgressView.setMax(2000);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();

        lp.width = Util.getScreenWidth(this) / 3;
        lp.height = lp.width * 2;

        int leftMragin = Util.dipToPX(this, 10);

        ((RelativeLayout.LayoutParams) refreshGridView.getLayoutParams()).setMargins(leftMragin, lp.width + Util.dipToPX(this, 37), leftMragin, 0);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mProgressView.getLayoutParams();

        lp1.width = Util.getScreenWidth(this) / 3;

        cameraImageView = (ImageView) headerView.findViewById(R.id.activity_act_detail_switch_camera);
        cameraImageView.setOnClickListener(this);

        cnttTextView = (TextView) headerView.findViewById(R.id.textView_act_detail_join);
        lookuptTextView = (TextView) headerView.findViewById(R.id.textView_act_detail_look);

        iconImageView = (CircleImageView) headerView.findViewById(R.id.circleImageView_act_detail_icon);

        headCell.setOnClickListener(this);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) headCell.getLayoutParams();
        lp2.width = Util.getScreenWidth(this) / 3;
        lp2.height = lp2.width;


        previewContainer.requestLayout();

        options = BaseApplication.getInstance().getDisplayImageOptions();


        user = BaseApplication.getInstance().getmUser();

        // The avatar gets its image and click listener only if a user is logged in when init runs.
        if (user != null) {
            String icon = BaseApplication.getInstance().getmUser().getIcon();
            ImageLoader.getInstance().displayImage(icon, iconImageView, options);
            iconImageView.setOnClickListener(this);
        }

        dock = (ActivityDockView) findViewById(R.id.activity_detail_dock_view);
        dock.setOnDockOptlistener(this);

    }

    /**
     * Moves the tip bubble down by 20% of its own height and back over one second each way,
     * repeating. resetDockWithIndex clears it on the first change of selection.
     */
    private void startTipAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        animation.setRepeatCount(Integer.MAX_VALUE);
        tip_bubble.setAnimation(animation);

        animation.start();
    }

    /**
     * 加载作品列表
     *
     */
    private void loadData(final int pageIndex) {

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("page", "" + pageIndex));
        params.add(new BasicNameValuePair("id", this.id));

        // Both callbacks end the pull-to-refresh spinner. The list is changed only on success.
        NetWorkManager.getInstance().request("https://www.app.example/api/godeye/get_godeye_videos", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                refreshGridView.onRefreshComplete();
                // On refresh, page goes back to 1. A selected grid item is cleared before
                // list.clear() so cur_selected cannot point past the new list; a header selection
                // (-2) is kept. The user's locally stored clips for this id are placed first, and
                // the server's items are appended after them.
                if (mAction == API_REFRESH) {
                    page = 1;
                    if (adapter.cur_selected >= 0) {
                        resetDockWithIndex(INDEX_CAPTURE);
                    }
                    list.clear();

                    if (BaseApplication.getInstance().getmUser() != null) {
                        list.addAll(GifBean.collectionLocalGif(BaseApplication.getInstance().getmUser().getUid(), id, ActivityDetailActivity.this));
                    }

                }

                if (mAction == API_LOADMORE) {
                    page += 1;
                }

                List<GifBean> detailBeans = JSONObject.parseArray(resp.data, GifBean.class);

                list.addAll(detailBeans);
                adapter.notifyDataSetChanged();

                // A reply with fewer than 9 items counts as the last page and disables pull-up.
                // For example, 5 items gives PULL_FROM_START, while 9 gives BOTH.
                if (detailBeans.size() < 9) {
                    refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    ListViewModeUtils.setPullToRefreshMode(refreshGridView, ActivityDetailActivity.this);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(ActivityDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                // Error code 1003 on any page after the first turns off pull-up; on page 1 the
                // mode is left as it is.
                if (resp.getCode().equalsIgnoreCase("1003")) {
                    if (pageIndex != 1) {
                        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                refreshGridView.onRefreshComplete();
            }
        });
    }

    /**
     * Expects an object with cnts and lookup strings. For cnt "12", the text is " 12次互动" and the
     * bold span runs from index 1 to 3, covering just the digits after the leading space.
     */
    private void loadDataNum() {
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("id", id));

        NetWorkManager.getInstance().request("https://www.app.example/api/godeye/get_godeye_user_count", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject item = JSONObject.parseObject(resp.data);

                cnt = item.getString("cnts");
                lookup = item.getString("lookup");
                // 数字加粗显示
                setSpannable(" " + cnt + "次互动", 1, cnt.length() + 1);
                cnttTextView.setText(msp);
                setSpannable(" " + lookup + "次浏览", 1, lookup.length() + 1);
                lookuptTextView.setText(msp);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * 作者信息
     */
    private void loadOwner() {
        // On success, fills the header cell and replaces the title taken from the intent with the
        // server's title. An empty reply leaves both unchanged.
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("id", id));

        NetWorkManager.getInstance().request("https://www.app.example/api/godeye/get_first", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

                firstGif = JSONObject.parseObject(resp.data, GifBean.class);

                if (firstGif != null) {
                    headCell.setGifBean(firstGif);

                    title = firstGif.getTitle();

                    titletextView.setText(title);

                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * 刷新会场 信息
     */
    public void refresh() {
        // mAction must be set before loadData, because the reply reads it to decide between
        // clearing and appending.
        mAction = API_REFRESH;
        loadData(1);

        if (firstGif == null) {
            loadOwner();
        }
        loadDataNum();
    }

    /**
     * 加载更多 列表
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        loadData(page + 1);
    }

    /**
     * end is exclusive. SPAN_INCLUSIVE_INCLUSIVE only affects text later inserted at the span's
     * edges.
     */
    public void setSpannable(String text, int start, int end) {
        msp = new SpannableString(text);
        msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's row id, not the position. getSelectedBean then uses it as an index
        // into list.
        resetDockWithIndex((int) id);
    }

    @Override
    public void onClick(View view) {
        // Forwards to the base class first, then handles this screen's own buttons by view id.
        NBSEventTrace.onClickEvent(view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                //分享
                gotoShareActivity();
                break;
            case R.id.activity_act_detail_creater_cell:

                resetDockWithIndex(INDEX_FIRST_GIF);

                break;
            case R.id.activity_act_detail_capturing:

                resetDockWithIndex(INDEX_CAPTURE);

                break;
            case R.id.activity_act_detail_switch_camera:

                mRecorderManager.switchCamera();

                break;
            case R.id.circleImageView_act_detail_icon:
                //个人主页
                gotoMyHome();
                break;

            default:
                break;
        }
    }


    /**
     * Opens MainActivity with extra "index" set to 4. The flags bring an existing instance to the
     * front and clear the activities above it.
     */
    private void gotoMyHome() {
        Intent intent = new Intent(ActivityDetailActivity.this, MainActivity.class);
        intent.putExtra("index", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * Needs login. The share sheet gets a screenshot of the current screen together with the
     * current title and id.
     */
    private void gotoShareActivity() {
        if (isLogin()) {
            Bitmap bitmap = ImageUtil.takeScreenShot(ActivityDetailActivity.this);
            openShareSheet(bitmap, title, id);
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Only "确定" goes on to
     * requestDelete.
     */
    private void gotoDelete() {
        new AlertDialog.Builder(ActivityDetailActivity.this).setTitle("确定删除?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDelete();
            }
        }).setNegativeButton("取消", null).setCancelable(false).show();
    }

    /**
     * Does nothing when the capture tile is selected, because the bean is null. On success it
     * removes whatever is selected when the reply arrives and returns the selection to the capture
     * tile, which also redraws the grid.
     */
    private void requestDelete() {
        final GifBean bean = getSelectedBean();

        if (bean != null) {
            final ProgressDialog mDialog = new ProgressDialog(ActivityDetailActivity.this);
            mDialog.setCancelable(false);
            mDialog.setMessage("正在删除");
            mDialog.show();

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("gvid", bean.getId()));
            NetWorkManager.getInstance().request("https://www.app.example/api/godeye/delete", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    mDialog.dismiss();
                    list.remove(getSelectedBean());
                    resetDockWithIndex(INDEX_CAPTURE);
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    mDialog.dismiss();
                    Toast.makeText(ActivityDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Sends the bean's activity id, entry id and nick. Either reply is applied only if the same
     * bean is still selected. On success, the like count is bumped and the dock refreshed; the
     * header cell is redrawn when the bean matches firstGif by id, and the visible grid cells
     * otherwise.
     */
    private void gotoLikeGif() {
        final GifBean bean = getSelectedBean();
        if (bean != null) {
            List<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("gid", bean.getGodeye_id()));
            params.add(new BasicNameValuePair("gvid", bean.getId()));
            params.add(new BasicNameValuePair("nick", bean.getNick()));

            NetWorkManager.getInstance().request("https://www.app.example/api/godeye/add_zan", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    if (bean == getSelectedBean()) {
                        bean.setZans((bean.getZans() + 1) + "");
                        dock.setGifBean(bean);
                        if (firstGif != null && firstGif.getId().equalsIgnoreCase(bean.getId())) {
                            headCell.refreshContent();
                        } else {
                            updateLikeCountUI();
                        }
                    }

                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (bean == getSelectedBean()) {
                        Toast.makeText(ActivityDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Redraws only the cells currently attached to the GridView, skipping any child that is not an
     * ActivityDetailCell.
     */
    private void updateLikeCountUI() {
        GridView gr = refreshGridView.getRefreshableView();
        for (int i = 0; i < gr.getChildCount(); i++) {
            View view = gr.getChildAt(i);
            if (view != null && view instanceof ActivityDetailCell) {
                ActivityDetailCell cell = (ActivityDetailCell) view;
                cell.refreshContent();
            }
        }
    }

    /**
     * Needs login and a selected bean. It forwards only when the cache file named by the MD5 of
     * the bean's full path already exists; otherwise it asks the user to try later.
     */
    private void gotoForwardGif() {
        GifBean bean = getSelectedBean();
        if (isLogin() && bean != null) {
            String cacheDir = Util.getCachedirPath(ActivityDetailActivity.this).getAbsolutePath();
            File file = new File(cacheDir + StringUtil.stringToMD5(bean.getFull_path()));

            if (!file.exists()) {
                Toast.makeText(ActivityDetailActivity.this, "正在下载，请稍后尝试", Toast.LENGTH_SHORT).show();
            } else {
                openShareSheetWithGif(bean, title);
            }
        }
    }

    /**
     * Opens the profile page for the user id of the selected bean.
     */
    private void gotoTaHome() {
        GifBean bean = getSelectedBean();

        Intent intent = new Intent(ActivityDetailActivity.this, PersonalCenterActivity.class);
        intent.putExtra("user_id", bean.getUser_id());
        startActivity(intent);
    }

    // 拍摄位置无作品，首个作品单独保存，其余取列表项
    private GifBean getSelectedBean() {

        // With cur_selected at -1 this returns null, at -2 it returns firstGif, which is null
        // before loadOwner succeeds, and at 3 it returns list.get(3).
        return adapter.cur_selected == INDEX_CAPTURE ? null : (adapter.cur_selected == INDEX_FIRST_GIF ? firstGif : list.get(adapter.cur_selected));

    }

    /**
     * Does nothing if index is already selected. Otherwise it hides the keyboard, stops the tip
     * bubble and stores index. If no bean resolves, for example -2 before loadOwner succeeds, the
     * stored selection falls back to the capture tile. The header frame and the dock's mode still
     * follow the index that was passed in.
     */
    private void resetDockWithIndex(int index) {
        if (adapter.cur_selected != (index)) {
            hideKeyboard();
            tip_bubble.clearAnimation();
            tip_bubble.setVisibility(View.INVISIBLE);

            adapter.cur_selected = index;

            GifBean bean = getSelectedBean();

            if (bean == null) {
                adapter.cur_selected = INDEX_CAPTURE;
            }

            if (index == INDEX_FIRST_GIF) {
                headCell.setFrameVisiblity(true);
            } else {
                headCell.setFrameVisiblity(false);
            }

            if (index == INDEX_CAPTURE) {
                dock.setDockMode(1);
                commentView.resetComments();
                adapter.notifyDataSetChanged();

            } else {
                if (bean != null) {
                    dock.setGifBean(bean);

                    adapter.notifyDataSetChanged();

                    // Cancels any comment request still running so its reply cannot land on the
                    // new bean. The paging fields are reset before requestComment because it
                    // returns early while isLoadingComment is true or canLoadMoreComment is false.
                    if (commentHandler != null) {
                        commentHandler.cancel(true);
                    }

                    commentView.resetComments();

                    commentPage = 1;
                    commentAction = 0;
                    canLoadMoreComment = true;
                    isLoadingComment = false;

                    requestComment(bean, commentPage);
                }
            }
        }
    }

    /**
     * getCurrentFocus() can be null; any exception from this call is caught and ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * Last comment page loaded for the selected bean. onEndTouch asks for commentPage + 1, and
     * only a successful load-more reply advances it.
     */
    private int commentPage = 1;
    private int commentAction = API_REFRESH;

    /**
     * Kept so resetDockWithIndex can cancel a comment request that is still running.
     */
    private HttpHandler<String> commentHandler;

    /**
     * Refuses a second request while one is running, or after paging has ended. A successful reply
     * is applied only if gifBean is still selected: refresh replaces the strip, and load-more
     * appends and bumps commentPage. isLoadingComment is cleared there only for that bean;
     * resetDockWithIndex and onCommentDone reset it themselves. Error code 1003 stops further
     * paging until the next reset.
     */
    private void requestComment(final GifBean gifBean, int page) {
        if (isLoadingComment || !canLoadMoreComment) {
            return;
        }

        isLoadingComment = true;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("gid", gifBean.getGodeye_id()));
        params.add(new BasicNameValuePair("page", "" + page));
        params.add(new BasicNameValuePair("vid", gifBean.getId()));


        commentHandler = NetWorkManager.getInstance().request("https://www.app.example/api2/godeye/get_godeye_comments", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

                if (gifBean == getSelectedBean()) {
                    isLoadingComment = false;
                    List<GifCommentBean> comments = JSONObject.parseArray(resp.data, GifCommentBean.class);
                    if (commentAction == API_REFRESH) {
                        commentView.setComments(comments);
                    }
                    else if(commentAction == API_LOADMORE){
                        commentView.appendComments(comments);
                        commentPage++;
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                isLoadingComment = false;
                if (resp.getCode().equalsIgnoreCase("1003")) {
                    canLoadMoreComment = false;
                }
            }
        });


    }

    /**
     * gridview 滑动监听
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state change, from start through idle, returns the selection to the capture
        // tile.
        resetDockWithIndex(INDEX_CAPTURE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        // Pull-down reloads the list and the counts, and the header entry if it is still missing.
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        // Pull-up asks for the page after page.
        loadMore();
    }


    /**
     * Guards for requestComment. isLoadingComment allows one request at a time; canLoadMoreComment
     * becomes false after error code 1003.
     */
    private boolean isLoadingComment = false;
    private boolean canLoadMoreComment = true;

    /**
     * Acts only while recording. The dialog is created once and reused; onRecordFinish or
     * encodingHandler dismisses it.
     */
    private void stopRecord() {
        if (mRecorderManager != null && mRecorderManager.mRecording) {

            if (encodingDialog == null) {
                encodingDialog = new ProgressDialog(ActivityDetailActivity.this);
                encodingDialog.setMessage("正在处理");
                encodingDialog.setCancelable(false);
            }

            encodingDialog.show();

            mRecorderManager.stopRecord();
        }
    }

    /**
     * Hook from CheckLoginActivity; here it only returns the selection to the capture tile.
     */
    @Override
    protected void freshUIIfNeccessery() {
        resetDockWithIndex(INDEX_CAPTURE);
    }

    /**
     * Clears the dialog and the progress bar first, so they are reset whether the clip succeeds or
     * fails. A missing path counts as a failure.
     */
    @Override
    public void onRecordFinish(boolean success, String filePath, int cameraId) {

        if (encodingDialog != null && encodingDialog.isShowing()) {
            encodingDialog.dismiss();
        }

        mProgressView.setProgress(0);

        if (success && filePath != null) {
            encodeGifDone(filePath);
        } else {
            Toast.makeText(ActivityDetailActivity.this, "录制失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the tile's width and scales the surface height by the preview's width-to-height ratio,
     * using a float because integer division would truncate. For a 360 px wide tile and a 1280 x
     * 720 preview, the height is 360 * 1280 / 720 = 640.
     */
    @Override
    public void onCameraOpen(int previewW, int previwH) {
        int tempWidth = previewContainer.getLayoutParams().width;

        int tempHeight = (int) (tempWidth * (previewW / (previwH * 1.0f)));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tempWidth, tempHeight);

        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.requestLayout();
        previewContainer.requestLayout();

        canRecord = true;
        mProgressView.setProgress(0);
    }

    @Override
    public void onCameraSwitch(int cameraId) {

    }

    /**
     * Shows the recorder's message and blocks recording until a later onCameraOpen.
     */
    @Override
    public void onCameraConnectFailed(int error, String msg) {
        Toast.makeText(ActivityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
        canRecord = false;
    }

    /**
     * msec is fed straight into the bar, whose maximum is 2000. Reaching 2000 ms calls stopRecord,
     * which acts only while mRecording is true.
     */
    @Override
    public void onRecordProgress(int msec) {
        mProgressView.setProgress(msec);

        if (msec >= 2000) {
            stopRecord();
        }
    }

    /**
     * Runs the same teardown as onPause and the same setup as onResume. canRecord is left
     * unchanged until the new camera calls onCameraOpen.
     */
    @Override
    public void onCameraNeedReset() {

        if (mRecorderManager != null) {
            mRecorderManager.stopPreview();
            mRecorderManager.release();
            mRecorderManager = null;
        }

        initSurfaceView();

        mRecorderManager = new XhcRecorderManager(ActivityDetailActivity.this, this, mSurfaceView);
        mRecorderManager.startPreview();
    }

    @Override
    public void onRecordStartClicked() {

        // Needs a logged-in user and an open camera. Starting hides the tip bubble.
        if (isLogin() && canRecord) {
            tip_bubble.setVisibility(View.INVISIBLE);
            mRecorderManager.startRecord();
        }
    }

    @Override
    public void onRecordEndClicked() {
        stopRecord();
    }

    @Override
    public void onDeleteClicked() {
        // Compares by reference, so the header entry can never be deleted. With the capture tile
        // selected and firstGif loaded, the dialog still shows, but requestDelete finds no bean
        // and does nothing.
        if (getSelectedBean() != firstGif) {
            gotoDelete();
        }
    }

    @Override
    public void onLikeClicked() {

        // The dock's like action; gotoLikeGif does nothing while no bean is selected.
        gotoLikeGif();


    }

    @Override
    public void onShareClicked() {
        gotoForwardGif();
    }

    /**
     * Called after a comment is posted. It puts paging back into refresh mode, reloads page 1 for
     * the selected bean, and redraws the visible grid cells.
     */
    @Override
    public void onCommentDone() {
        commentPage = 1;
        commentAction = API_REFRESH;
        isLoadingComment = false;
        canLoadMoreComment = true;

        requestComment(getSelectedBean(), commentPage);
        updateLikeCountUI();
    }

    @Override
    public void onIconClicked() {
        gotoTaHome();
    }

    /**
     * Called when the marquee reaches its end. It loads the next comment page in load-more mode if
     * a bean is selected and no request is running.
     */
    @Override
    public void onEndTouch() {
        GifBean gif = getSelectedBean();
        if (gif != null && !isLoadingComment) {
            commentAction = API_LOADMORE;
            requestComment(gif, commentPage + 1);
        }
    }
}
