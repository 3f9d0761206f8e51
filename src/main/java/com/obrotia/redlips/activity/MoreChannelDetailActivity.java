/*
 * Shows one channel's detail screen: a header with a cover image, title, description, post and
 * follower counts and a follow button, above a pull-to-refresh list of the channel's posts.
 * onCreate reads the channel id from the intent, builds the views, asks for the first page of
 * posts, then loads the header and wires the listeners. Posts are paged by cursor: a refresh
 * clears the list, while a load-more sends the last loaded item's s_id. Both fill the list that
 * the adapter shares, and mAction tells the callback which of the two it is. While scrolling, the
 * screen switches between a white and a black title bar and fades the black one by how far the
 * header has moved.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.MoreChannelDetailAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.sharebuy.GoInChannel;
import com.obrotia.redlips.bean.sharebuy.GoInChannelList;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.overwrite.OtherPersonalFoucsDialog;
import com.obrotia.redlips.photopicker.PhotoPickerActivity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreChannelDetailActivity extends CheckLoginActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the channel id; onCreate reads it into dtId.
     */
    public static final String  DTID        = "com.redlips.morechannel";
    private static final int    API_REFRESH = 0;                                // 刷新
    private static final int    API_LOADMORE = 1;
    /**
     * Set by refresh() or loadMore() just before a request and read only when the response
     * arrives, so the most recent call decides how a response is merged.
     */
    private             int     mAction;                                        // 状态

    private PullToRefreshListView         listView;                       // 频道listview
    private LinearLayout                  iconlayout;
    private ImageView               backImg;                        // 频道详情顶部的一张大图
    private ImageView               emptyView;                      // 当数据为空时显示的布局

    private LinearLayout                  whiteContainer;                 // 顶部的白头
    private ImageView               whiteback;                      // 白头的返回按钮
    private ImageView               whiteshare;                     // 白头的分享按钮

    private View                          dispatchView;
    private LinearLayout                  blackContainer;                 // 黑色的标题
    private ImageView               blackback;                      // 黑色标题的返回按钮
    private ImageView               blackshare;                     // 黑色标题的分享按钮
    private TextView                blackTxt;                       // 黑色标题

    private TextView                channelTxt;                     // 频道标题
    private TextView                desc;                           // 频道描述
    private ImageView               care;                           // 关注按钮
    private TextView                sharebuyNum;                    // 晒购数
    private TextView                foucusNum;                      // 关注数
    private ImageView               camera;                         // 右下角的相机按钮

    private View                          headerView;
    /**
     * Each of the next two lists is created here but not read anywhere in this class.
     */
    private List<Object>                  videoAndUsers              = new ArrayList<Object>();
    private List<GoInChannel>             channelInHeader            = new ArrayList<GoInChannel>();
    /**
     * Backing list handed to the adapter by reference; every change to it must be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<GoInChannelList>         list                       = new ArrayList<GoInChannelList>();
    private MoreChannelDetailAdapter      adapter;
    private GoInChannel                   channelHeader;
    private String                        dtId;
    private VideoBean                     hangChannelBean;
    /**
     * Mirrors whether the user follows this channel: set from attach_state when the header loads,
     * then flipped by the follow and unfollow callbacks. It decides which action the follow button
     * runs.
     */
    private boolean                       hasFocsed;
    private boolean                       flag                       = true;
    /**
     * Counts loaded pages for bookkeeping only: the request itself pages by s_id, and the page
     * value only decides whether s_id is sent.
     */
    private int                           cur_page                   = 1;
    private boolean                       scrollFlag                 = false;
    private int                           lastVisibleItemPosition    = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_channel_detail);

        // Read before initView and refresh because every request built later puts dtId in its
        // parameters.
        dtId = getIntent().getStringExtra(DTID);
        initView();
        refresh();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        listView = (PullToRefreshListView) findViewById(R.id.morechanneldetail);
        camera = (ImageView) findViewById(R.id.moredetail_camera);
        emptyView = (ImageView) findViewById(R.id.empty_channel);
        // The empty-state image replaces the list whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        // 频道的头部,带频道头图
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.morechannel_detail_header, null);
        care = (ImageView) headerView.findViewById(R.id.moredetail_care);             // 关注按钮
        backImg = (ImageView) headerView.findViewById(R.id.morechanneldetail_img);    // 频道详情顶部的一张大图
        channelTxt = (TextView) headerView.findViewById(R.id.channelTxt);             // 频道标题
        desc = (TextView) headerView.findViewById(R.id.channeldetail_desc);           // 频道描述
        sharebuyNum = (TextView) headerView.findViewById(R.id.moredetail_seenum);     // 晒购数
        foucusNum = (TextView) headerView.findViewById(R.id.moredetail_carenum);      // 关注数

        // 设置图片高度
        int videoWidth = Util.getScreenWidth(getApplicationContext());
        // The cover is 40% of screen width; on a 1080-pixel-wide screen it is 432 pixels high. The
        // same height is also the scroll distance used below for the title-bar fade.
        final int videoHeight = (int) (videoWidth * 0.4);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        backImg.setLayoutParams(params);

        whiteContainer = (LinearLayout) findViewById(R.id.whitetitle);
        whiteback = (ImageView) findViewById(R.id.whiteback);           // 白头
        whiteshare = (ImageView) findViewById(R.id.whiteshare);

        blackContainer = (LinearLayout) findViewById(R.id.blacktitle);
        blackback = (ImageView) findViewById(R.id.blackback);           // 黑头
        blackshare = (ImageView) findViewById(R.id.blackshare);
        blackTxt = (TextView) findViewById(R.id.blacktext);
        dispatchView = findViewById(R.id.black_view);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                headerView.setBackgroundColor(Color.WHITE);
            }
        });

        // The header is added as the list's first row, so it scrolls with the posts.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The values 0, 1 and 2 are AbsListView's idle, touch-scroll and fling states.
                // scrollFlag is true whenever the list is moving.
                switch (scrollState) {
                    case 0:
                        scrollFlag = false;
                        break;
                    case 1:
                        scrollFlag = true;
                        break;
                    case 2:
                        scrollFlag = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The listener is on the pull-to-refresh wrapper, so the inner ListView is fetched
                // to look at its first visible child.
                ListView listView = (ListView) MoreChannelDetailActivity.this.listView.getRefreshableView();
                View childView = listView.getChildAt(0);

                if (childView != null) {
                    float top = Math.abs(childView.getTop());
                    Logger.d("wepp", "" + top);
                    // While the header is the top child, the black bar's opacity follows the
                    // header's offset. With a 432-pixel cover, 216 pixels scrolled gives alpha
                    // 0.5. Once the offset reaches the cover height, the bar stays fully opaque.
                    if (childView == headerView) {
                        if (top < videoHeight) {
                            whiteContainer.setVisibility(View.GONE);
                            blackContainer.setVisibility(View.VISIBLE);
                            blackTxt.setText(channelTxt.getText().toString());
                            blackContainer.setAlpha(top / videoHeight);
                        } else {
                            blackContainer.setAlpha(1);
                        }
                    } else {
                        // If the header has gone off screen, the black bar is shown fully opaque
                        // with the channel title. Position 0 with a child other than the header
                        // brings the white bar back.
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

    public int getScrollY(){
        int scrollY = 0;
        View c = listView.getChildAt(0);
        if (c != null) {
            ListView refreshableView = listView.getRefreshableView();
            int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
            int top = c.getTop();
            Toast.makeText(getApplicationContext(), "" + top, Toast.LENGTH_SHORT).show();
            // Estimates scroll distance by assuming every row is as tall as the first visible one.
            // For example, top = -30, position 2 and height 100 give 30 + 200 = 230.
            scrollY = -top + firstVisiblePosition * c.getHeight();
        }
        return scrollY;
    }

    /**
     * 初始化数据
     */
    private void initData() {

        loadHeaderData();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (isLogin()) {
                    // The picker opens only after the header has loaded a non-empty channel name,
                    // which it receives as the DTNAME extra. Users who are not logged in get
                    // nothing.
                    if (channelHeader != null && !StringUtil.isEmpty(channelHeader.getDt_name())) {
                        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                        intent.putExtra("DTNAME", channelHeader.getDt_name());
                        startActivity(intent);
                    }
                }
            }
        });
        care.setOnClickListener(this);
        whiteback.setOnClickListener(this);
        whiteshare.setOnClickListener(this);
        blackback.setOnClickListener(this);
        blackshare.setOnClickListener(this);

        // The adapter is created here, after refresh() has already sent the first request.
        adapter = new MoreChannelDetailAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            /*刷新*/
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                refresh();
            }

            /*加载更多*/
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                loadMore();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {

        mAction = API_REFRESH;
        requestContent(1);
    }

    /**
     * 加载更多
     */
    private void loadMore() {

        mAction = API_LOADMORE;
        // The next page number is passed without changing cur_page here. A successful load-more
        // raises cur_page in the callback.
        requestContent(cur_page + 1);
    }

    /**
     * 加载header item的数据
     */
    private void loadHeaderData() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Unlike requestContent, dtId is always added here, and string concatenation turns a null
        // id into the text "null".
        params.add(new BasicNameValuePair("dtId", "" +dtId));
        NetWorkManager.getInstance().nrequest("https://api.app.example/sharebuy/tag/{dtId}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

                channelHeader = JSONObject.parseObject(resp.data, GoInChannel.class);
                // With no cover image, the large picture and white bar are hidden and the black
                // bar is shown at once, since there is no image to scroll past.
                if (channelHeader.getDt_image() == null || channelHeader.getDt_image().trim().equalsIgnoreCase("")) {

                    backImg.setVisibility(View.GONE);
                    whiteContainer.setVisibility(View.GONE);
                    blackContainer.setVisibility(View.VISIBLE);
                } else {

                    backImg.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(channelHeader.getDt_image(), backImg, BaseApplication.getInstance().getDisplayDefaultImageView());
                }
                // A blank or whitespace-only description is replaced by the fixed default text.
                if (channelHeader.getDt_desc() == null || channelHeader.getDt_desc().trim().equalsIgnoreCase("")) {

                    desc.setText("来青柠，学美妆、秀穿搭、编发型、练身材，青柠，你的变美频道！");
                } else {

                    desc.setText(channelHeader.getDt_desc());
                }

                channelTxt.setText(channelHeader.getDt_name());
                sharebuyNum.setText("" + channelHeader.getDt_count());
                foucusNum.setText("" + channelHeader.getDt_attach());

                // An attach_state of 0 means not following, and any other value means following;
                // this sets both the icon and hasFocsed.
                if (channelHeader.getAttach_state() == 0){

                    care.setImageResource(R.drawable.moredetail_mei);
                    hasFocsed = false;
                }else {

                    care.setImageResource(R.drawable.alreadycare);
                    hasFocsed = true;
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * 请求内容数据
     *
     * @param page 页码
     */
    private void requestContent(int page) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null channel id is left out instead of being sent as text.
        if (dtId != null) {

            params.add(new BasicNameValuePair("dtId", dtId));
        }

        // 获得最后一个数据的vid,上拉刷新加载更多用
        String vid = getLastVid();

        // vid不为空且page不是第一页
        if (vid != null && page != 1) {

            params.add(new BasicNameValuePair("s_id", vid));
        }

        NetWorkManager.getInstance().nrequest("https://api.app.example/sharebuy/bytag/{dtId}", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

                // Ends the pull indicator whatever the outcome, so the list can be pulled again.
                listView.onRefreshComplete();

                List<GoInChannelList> datas = JSONArray.parseArray(resp.data, GoInChannelList.class);
                // On refresh the list is emptied and cur_page reset to 1 before the new items are
                // added. On load-more the new items are appended and cur_page goes up by one.
                if (mAction == API_REFRESH) {

                    list.clear();
                    cur_page = 1;
                } else if (mAction == API_LOADMORE) {

                    cur_page++;
                }
                list.addAll(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

                listView.onRefreshComplete();
                // Error code "1003" is picked out, but its branch does nothing. All failures only
                // stop the refresh indicator and leave the list as it was.
                if (resp.getCode().equalsIgnoreCase("1003")) {

                }
            }
        });
    }

    /**
     * 获得最后一个数据的vid
     *
     * @return 最后一个数据的vid
     */
    private String getLastVid() {

        String value = null;

        if (list != null && list.size() > 0) {
            // Scans backward past null entries, so the cursor comes from the last real item. It
            // returns null when the list is empty or holds only nulls.
            for (int i = list.size() - 1; i >= 0; i--) {
                   GoInChannelList item = list.get(i);
                   if (item != null) {
                       value = "" + item.getS_id();
                       break;
                   }
            }
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.whiteback:
                finish();
                break;

            // The white and black share buttons do the same thing: they pass the channel header
            // and the last loaded post to the inherited share sheet. They do nothing while the
            // list is empty.
            case R.id.whiteshare:
                if (list.size() != 0) {
                    openShareSheetWithSharebuy0(channelHeader, list.get(list.size() - 1));
                }
                break;

            case R.id.blackback:
                finish();
                break;

            case R.id.blackshare:
                if (list.size() != 0) {
                    openShareSheetWithSharebuy0(channelHeader, list.get(list.size() - 1));
                }
                break;

            case R.id.moredetail_care:
                // By Java's rules, the else pairs with the inner if. A logged-in user follows when
                // not yet following, or gets the unfollow dialog when already following. Users who
                // are not logged in get nothing.
                if(isLogin())
                    if(!hasFocsed){
                        focusPerson();
                    }
                else{
                        gotoUnfocus();
                    }
                break;
        }

    }

    /**
     * Sends the follow request for dtId. On success, the icon, the local follower count (+1) and
     * hasFocsed are updated without reloading the header. A failure changes nothing.
     */
    private void focusPerson(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dtId", dtId));
        NetWorkManager.getInstance().nrequest1("https://api.app.example/sharebuy/tag/sub/{dtId}",params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                care.setImageResource(R.drawable.alreadycare);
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

    private void gotoUnfocus(){
        // The confirm button is looked up only after show(), and only that button sends the
        // unfollow request. Closing the dialog any other way leaves the follow state unchanged.
        final OtherPersonalFoucsDialog foucsDialog = new OtherPersonalFoucsDialog(this, R.style.Dialog);
        foucsDialog.show();
        Button confirm = (Button) foucsDialog.findViewById(R.id.container_foucs_bg_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                nufocusPerson();
                foucsDialog.dismiss();
            }
        });
    }

    /**
     * Mirror of focusPerson: on success it restores the follow icon, lowers the local follower
     * count by one and clears hasFocsed.
     */
    private void nufocusPerson(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dtId", dtId));
        NetWorkManager.getInstance().nrequest1("https://api.app.example/sharebuy/tag/unsub/{dtId}",params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                care.setImageResource(R.drawable.moredetail_mei);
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
        // The first press of the back key closes the screen. Repeated key events from a held key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
