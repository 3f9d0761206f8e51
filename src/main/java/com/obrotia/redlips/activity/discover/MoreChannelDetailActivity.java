/*
 * Shows one channel's detail screen: a header with the channel's banner, name, description and
 * counts, followed by a pull-to-refresh list of the channel's posts. onCreate reads the channel id
 * from the intent, builds the views, starts the first content request and then the header request.
 * The header response fills channelHeader and hasFocsed, which the camera button, share buttons
 * and follow toggle read. Content pages are fetched by cursor (the last loaded item's s_id), and
 * the onceRequest flag keeps content requests from overlapping. A scroll listener fades between a
 * white and a black title bar as the header scrolls away, and a broadcast with action
 * "finish_self" closes the screen.
 */
package com.obrotia.redlips.activity.discover;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MoreChannelDetailAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.sharebuy.GoInChannel;
import com.obrotia.redlips.data.bean.sharebuy.GoInChannelList;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreChannelDetailActivity extends CheckLoginActivity implements View.OnClickListener {
    /**
     * Intent extra key for the channel id; its value becomes dtId and is sent with every request
     * this screen makes.
     */
    public static final String DTID = "com.redlips.morechannel";
    private PullToRefreshListView listView;
    private MoreChannelDetailAdapter adapter;
    /**
     * Backing list shared with the adapter; a refresh response clears it, a load-more response
     * appends to it, and getLastVid reads its tail to build the next cursor.
     */
    private List<GoInChannelList> list = new ArrayList<>();
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private LinearLayout whiteContainer;
    private LinearLayout blackContainer;
    private ImageView whiteback;
    private ImageView whiteshare;
    private ImageView backImg;
    private ImageView blackback;
    private ImageView blackshare;
    private TextView blackTxt;
    private TextView channelTxt;
    private TextView desc;
    private TextView sharebuyNum;
    private TextView foucusNum;
    private ImageView camera;
    private ImageView care;
    private ImageView imageView_backto_top;
    private View headerView;
    private View emptyView;//空view
    private boolean hasFocsed;
    /**
     * requestContent only tells page 1 apart from any other value; the s_id cursor, not this
     * number, picks which items come next.
     */
    private int cur_page = 1;//控制PAGE
    private GoInChannel channelHeader;
    private String dtId;
    /**
     * Read when a content response arrives to choose between clearing the list and appending to
     * it, so it reflects whichever of refresh or loadMore ran last.
     */
    private int mAction;
    /**
     * Measured once on first layout; the back-to-top button appears only after the estimated
     * scroll passes this height.
     */
    private int mListViewHeight;
    /**
     * Cache of list position to row height, filled by getScrollY as each row becomes the first
     * visible one; positions never seen add nothing to the estimate.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    private RelativeLayout rel_network_error, rel_loading;

    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_NO_CHANGE = 0;
    private static final int SCROLL_UP = 1;
    private int lastFirstPosition = 0;
    private int lastScrollDirection = SCROLL_NO_CHANGE;
    private float lastTop = 0;

    /**
     * True while a content request is in flight, or while a repeated load-more cursor is being
     * held back; both response callbacks clear it.
     */
    private boolean onceRequest = false;
    /**
     * Cursor sent by the most recent load-more; reset to "0" by a page-1 request and by a failed
     * request.
     */
    private String lastRequestId = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_channel_detail);
        // May be null when the extra is absent; requestContent then omits the dtId parameter.
        dtId=getIntent().getStringExtra(DTID);
        initView();
        refresh();
        initData();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_self");
        // Registering with a permission means only broadcasters holding it can deliver
        // "finish_self"; onDestroy unregisters it.
        registerReceiver(br, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);

    }


    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.morechanneldetail);
        listView.getRefreshableView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If the list has not been sized yet (height 0), the screen height stands in; the
                // listener removes itself so the value is taken only once.
                mListViewHeight = listView.getRefreshableView().getHeight() == 0 ? Util.getScreenHeight(BaseApplication.getInstance()) : listView.getRefreshableView().getHeight();
                listView.getRefreshableView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);
        imageView_backto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending ACTION_CANCEL first ends any drag or pull gesture in progress before
                // jumping to the top with setSelection(0).
                listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                listView.getRefreshableView().setSelection(0);
            }
        });

        camera = (ImageView) findViewById(R.id.moredetail_camera);
        // Inflated without a parent and later added as a list header, so the banner, texts, follow
        // icon and empty placeholder scroll together with the items.
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.morechannel_detail_header, null);
        care = (ImageView) headerView.findViewById(R.id.moredetail_care);
        emptyView = headerView.findViewById(R.id.empty_channel);
        backImg = (ImageView) headerView.findViewById(R.id.morechanneldetail_img);
        channelTxt = (TextView) headerView.findViewById(R.id.channelTxt);
        desc = (TextView) headerView.findViewById(R.id.channeldetail_desc);
        sharebuyNum = (TextView) headerView.findViewById(R.id.moredetail_seenum);
        foucusNum = (TextView) headerView.findViewById(R.id.moredetail_carenum);

        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);

        // A network type of 0 is treated as offline: the tappable error panel is shown instead of
        // the loading panel, and tapping it retries both requests.
        if (0 == Util.getNetworkType(BaseApplication.getInstance())) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }

        int videoWidth = Util.getScreenWidth(getApplicationContext());
        // The banner is 40% as tall as it is wide, e.g. 1080 px wide gives 432 px; the same height
        // is the distance over which the title bar fades.
        final int videoHeight = (int) (videoWidth * 0.4);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        backImg.setLayoutParams(params);

        whiteContainer = (LinearLayout) findViewById(R.id.whitetitle);
        whiteback = (ImageView) findViewById(R.id.whiteback);
        whiteshare = (ImageView) findViewById(R.id.whiteshare);
        blackContainer = (LinearLayout) findViewById(R.id.blacktitle);
        blackback = (ImageView) findViewById(R.id.blackback);
        blackshare = (ImageView) findViewById(R.id.blackshare);
        blackTxt = (TextView) findViewById(R.id.blacktext);
        findViewById(R.id.black_view);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerView.setBackgroundColor(Color.WHITE);
            }
        });
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setNeedPreLoading(true);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListView lv = listView.getRefreshableView();
                View container = lv.getChildAt(0);
                if (container != null) {
                    // How far the first visible child has moved above the list's top edge, in
                    // pixels.
                    float top = Math.abs(container.getTop());

                    // Uses the estimated scroll offset from getScrollY, so the back-to-top button
                    // only appears after more than one list height has been scrolled.
                    if (getScrollY() <= mListViewHeight)
                        imageView_backto_top.setVisibility(View.GONE);
                    else
                        imageView_backto_top.setVisibility(View.VISIBLE);

                    Logger.d("wepp", "" + top);
                    // While the header is still the first child, the black bar's alpha is top /
                    // videoHeight, e.g. 216 px scrolled over a 432 px banner gives 0.5; from one
                    // banner height onward it is fully opaque.
                    if (container == headerView) {
                        //滚动过程中将title颜色变化
                        if (top < videoHeight) {
                            whiteContainer.setVisibility(View.GONE);
                            blackContainer.setVisibility(View.VISIBLE);
                            blackTxt.setText(channelTxt.getText().toString());
                            blackContainer.setAlpha(top / videoHeight);
                        } else {
                            blackContainer.setAlpha(1);
                        }
                    } else {
                        // At position 0 with a child other than the header, the white bar comes
                        // back; otherwise the header is off screen and the black bar shows fully
                        // opaque with the channel name.
                        if (firstVisibleItem == 0) {
                            whiteContainer.setVisibility(View.VISIBLE);
                            blackContainer.setVisibility(View.GONE);
                        } else {
                            blackContainer.setAlpha(1);
                            blackContainer.setVisibility(View.VISIBLE);
                            blackTxt.setText(channelTxt.getText().toString());

                        }
                    }

                }
            }
        });
    }

    /**
     * Closes the screen when the "finish_self" broadcast arrives.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("finish_self")) {
                finish();
            }
        }
    };

    /**
     * Estimates the scroll offset as the pixels the first visible row is hidden plus the cached
     * heights of rows above it, e.g. first position 2, top -50, cached heights 600 and 200 gives
     * 850; rows never cached add 0, so the estimate can run low.
     */
    private int getScrollY() {
        View c = listView.getRefreshableView().getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int scrollY = -c.getTop();
        listViewItemHeights.put(listView.getRefreshableView().getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < listView.getRefreshableView().getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
        }
        return scrollY;
    }

    /**
     * Returns true only when the direction from getScrollDirection differs from the stored one,
     * and stores the new direction in that case.
     */
    private boolean isScollDirectionChanged() {
        int newScrollDirection = getScrollDirection();
        if (newScrollDirection == lastScrollDirection) {
            return false;
        } else {
            lastScrollDirection = newScrollDirection;
            return true;
        }
    }

    /**
     * Compares the first visible position and its top offset with the previous call: a lower
     * position, or the same position with a larger top, gives SCROLL_DOWN; an identical position
     * and top repeat the last direction; anything else gives SCROLL_UP. Each call overwrites the
     * stored position and top.
     */
    private int getScrollDirection() {
        int newScrollDirection = SCROLL_NO_CHANGE;
        ListView lv = listView.getRefreshableView();
        int newFirstPosition = lv.getFirstVisiblePosition();
        View topChild = lv.getChildAt(0);
        float newTop = topChild == null ? 0 : topChild.getTop();
        if (newFirstPosition < lastFirstPosition) {
            // We have scrolled up
            newScrollDirection = SCROLL_DOWN;
        } else if (newFirstPosition == lastFirstPosition && newTop > lastTop) {
            // We have scrolled up
            newScrollDirection = SCROLL_DOWN;
        } else if (newFirstPosition == lastFirstPosition && newTop == lastTop) {
            newScrollDirection = lastScrollDirection;
        } else
            newScrollDirection = SCROLL_UP;
        lastFirstPosition = newFirstPosition;
        lastTop = newTop;
        return newScrollDirection;
    }

    private void initData() {
        loadHeaderData();
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only for a logged-in user once the header has loaded with a
                // non-empty channel name; otherwise the tap does nothing.
                if (isLogin() && channelHeader != null && !StringUtil.isEmpty(channelHeader.getDt_name())) {
                    Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                    intent.putExtra("DTNAME", channelHeader.getDt_name());
                    startActivity(intent);
                }
            }
        });
        care.setOnClickListener(this);
        whiteback.setOnClickListener(this);
        whiteshare.setOnClickListener(this);
        blackback.setOnClickListener(this);
        blackshare.setOnClickListener(this);
        adapter = new MoreChannelDetailAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);

        // BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
        // next page by cursor.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    /**
     * A page-1 request always sends s_id "0" and clears onceRequest first.
     */
    private void refresh() {
        mAction = API_REFRESH;
        requestContent(1);
    }

    private void loadMore() {
        mAction = API_LOADMORE;
        requestContent(++cur_page);
    }

    /**
     * Fetches the channel metadata; on failure nothing changes, so channelHeader stays null and
     * the camera, share and follow-count code that checks it skips its work.
     */
    private void loadHeaderData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dtId", dtId + ""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.example/sharebuy/tag/{dtId}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                channelHeader = JSONObject.parseObject(resp.data, GoInChannel.class);
                // Without an image there is no banner to fade over, so the black title bar is
                // shown at once.
                if (channelHeader.getDt_image() != null && !channelHeader.getDt_image().trim().equalsIgnoreCase("")) {
                    backImg.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(channelHeader.getDt_image(), backImg, BaseApplication.getInstance().getDisplayDefaultImageView());
                } else {
                    backImg.setVisibility(View.GONE);
                    whiteContainer.setVisibility(View.GONE);
                    blackContainer.setVisibility(View.VISIBLE);
                }
                if (channelHeader.getDt_desc() != null && !channelHeader.getDt_desc().trim().equalsIgnoreCase("")) {
                    desc.setText(channelHeader.getDt_desc());
                } else {
                    // Fallback description used when the server sends none or only whitespace.
                    desc.setText("来美丽汇，学美妆、秀穿搭、编发型、练身材，美丽汇，你的变美频道！");
                }
                channelTxt.setText(channelHeader.getDt_name());
                sharebuyNum.setText("" + channelHeader.getDt_count());
                foucusNum.setText("" + channelHeader.getDt_attach());


                // attach_state 0 means not followed; any other value means followed. The result
                // decides which request the follow icon sends.
                if (channelHeader.getAttach_state() == 0) {
                    care.setImageResource(R.drawable.home_focus);
                    hasFocsed = false;
                } else {
                    care.setImageResource(R.drawable.home_foucused);
                    hasFocsed = true;
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    /**
     * Builds and sends one content request unless one is already pending or a load-more would
     * repeat the cursor already asked for.
     */
    private void requestContent(int requestPage) {
        if (requestPage != 1) {
            String lastVid = getLastVid();
            // A load-more whose cursor equals the last one sent is held back. For example,
            // lastRequestId "57" with the last item still 57 sends nothing. onceRequest then stays
            // set, so later pull-ups are ignored until a pull-down refresh.
            if (!TextUtils.isEmpty(lastVid)&&!onceRequest&&lastRequestId.equals(lastVid)) {
                onceRequest = true;

            }
        } else {
            onceRequest = false;//避免下拉刷新因为上一次结束在加载中。。而不能刷新
        }
        if (!onceRequest) {
            onceRequest = true;
            List<NameValuePair> params = new ArrayList<>();
            if (null != dtId)
                params.add(new BasicNameValuePair("dtId", dtId));
            String s_id = "0";
            if (requestPage != 1) {
                // The cursor is the s_id of the last loaded item, or "0" when the list is empty.
                s_id = getLastVid() == null ? "0" : getLastVid();
                lastRequestId = s_id;
            } else lastRequestId ="0";
            params.add(new BasicNameValuePair("s_id", s_id));


            NetWorkManager.getInstance().nOldRequestGetU8("https://api.example/sharebuy/bytag/{dtId}?s_id={s_id}", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    rel_network_error.setVisibility(View.GONE);
                    rel_loading.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    List<GoInChannelList> datas = JSONArray.parseArray(resp.data, GoInChannelList.class);
                    // A refresh clears old items only when the new page arrives, so they stay
                    // visible while it loads.
                    if (mAction == API_REFRESH) {
                        list.clear();
                        cur_page = 1;
                    } else if (mAction == API_LOADMORE) {
                        cur_page++;
                    }
                    // An empty or missing page leaves the list and adapter untouched.
                    if (!ListUtils.isEmpty(datas)) {
                        list.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }

                    // The empty placeholder sits inside the header, so it shows beneath the
                    // channel info whenever no items are loaded.
                    if (list.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    onceRequest = false;
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    rel_loading.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    // The error panel covers the screen only when there is nothing to show;
                    // already loaded items stay visible after a failure.
                    if (list.size() == 0) {
                        rel_network_error.setVisibility(View.VISIBLE);
                    }
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                    }
                    // A cursor that got no answer may be asked for again on the next pull-up.
                    lastRequestId = "0";
                    onceRequest = false;
                }
            });
        } else {
            // A held-back request must still end the pull indicator, or it would keep spinning.
            this.listView.onRefreshComplete();
        }
    }

    /**
     * Walks the list from the end and returns the s_id of the first non-null item as text, which
     * is the last loaded item; returns null for an empty list.
     */
    private String getLastVid() {
        String lastId = null;
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                GoInChannelList item = list.get(i);
                if (item instanceof GoInChannelList) {
                    lastId = item.getS_id() + "";
                    return lastId;
                }
            }
        }
        return lastId;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whiteback:
                finish();
                break;
            case R.id.whiteshare:
                // Sharing uses the channel header together with the last loaded item, so nothing
                // happens while the list is empty.
                if (list.size() != 0)
                    openShareSheetWithSharebuy0(channelHeader, list.get(list.size() - 1));
                break;
            case R.id.blackback:
                finish();
                break;
            case R.id.blackshare:
                if (list.size() != 0)
                    openShareSheetWithSharebuy0(channelHeader, list.get(list.size() - 1));
                break;
            case R.id.moredetail_care:
                // Only logged-in users can toggle; hasFocsed picks between the follow and unfollow
                // requests.
                if (isLogin())
                    if (!hasFocsed)
                        focusPerson();
                    else
                        gotoUnfocus();
                break;
            case R.id.rel_network_error:
                // Retrying from the error panel reloads the header and requests page 1 again.
                loadHeaderData();
                requestContent(1);
                break;
        }
    }

    private void gotoUnfocus() {
        nufocusPerson();
    }

    /**
     * On success the icon and follower count are updated locally (count + 1) instead of reloading
     * the header; a failure changes nothing.
     */
    private void focusPerson() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dtId", dtId));
        NetWorkManager.getInstance().oldPost("https://api.example/sharebuy/tag/sub/{dtId}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                ToastUtils.showAtCenter(MoreChannelDetailActivity.this, "关注成功", Toast.LENGTH_SHORT);
                care.setImageResource(R.drawable.home_foucused);
                if (channelHeader != null) {
                    channelHeader.setDt_attach(channelHeader.getDt_attach() + 1);
                    foucusNum.setText("" + channelHeader.getDt_attach());
                }
                hasFocsed = true;
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    /**
     * Mirror of focusPerson: on success the icon is reset and the local follower count drops by
     * one; a failure changes nothing.
     */
    private void nufocusPerson() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dtId", dtId));
        NetWorkManager.getInstance().oldPost("https://api.example/sharebuy/tag/unsub/{dtId}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                ToastUtils.showAtCenter(MoreChannelDetailActivity.this, "取消关注", Toast.LENGTH_SHORT);
                care.setImageResource(R.drawable.home_focus);
                if (channelHeader != null) {
                    channelHeader.setDt_attach(channelHeader.getDt_attach() - 1);
                    foucusNum.setText("" + channelHeader.getDt_attach());
                }
                hasFocsed = false;
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the screen; repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(br);
    }

}
