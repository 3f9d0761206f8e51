/*
 * Shows a pull-to-refresh list of share posts under a header of three channel images, and opens
 * channel screens when the header is tapped. onCreate builds the views, starts the first page load
 * and the header load, then attaches the listeners. Pulling down calls refresh() and pulling up
 * calls loadMore(); both set mAction and go through loadData, whose callback reads mAction to
 * decide whether to replace or extend the shared list before notifying the adapter. The header
 * entries kept in headImg feed both the header images and the three channel click handlers. Every
 * onResume sends a fire-and-forget analytics request.
 */
package com.obrotia.redlips.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.FindAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.data.bean.sharebuy.MainShareTitle;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.view.ListItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for the back button and header images, and as the adapter's
 * ListItemClickListener for per-row widgets.
 */
public class FindActivity extends CheckLoginActivity implements
        ListItemClickListener {

    private PullToRefreshListView listView;
    private FindAdapter adapter;
    private ImageView firstImg, secondImg, firstImg1, thirdImg;
    private View headerView;
    private TextView shareNum;
    private TextView useNum;
    /**
     * Header channel entries, filled only by loadHeaderData; indices 0, 1 and 2 match the first,
     * second and third header images.
     */
    private List<MainShareTitle> headImg = new ArrayList<MainShareTitle>();
    /**
     * Backing list handed to FindAdapter; it is changed in place and the adapter is then notified,
     * so it must not be replaced with a new list object.
     */
    private List<MainShareList> list = new ArrayList<MainShareList>();
    /**
     * Count of loaded pages: set to 1 on a successful refresh and incremented after each
     * successful load-more.
     */
    private int page = 1;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    /**
     * Last requested action (API_REFRESH or API_LOADMORE); read when a response arrives, not when
     * the request is made.
     */
    private int mAction;
    private LinearLayout gotomore;
    private LinearLayout itemlayout;
    private ImageView cameraicon, itemicon, scrollImg;
    private ImageView searchicon;
    private LinearLayout scrollicon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find);
        initView();
        refresh();
        initData();
        initListener();


    }

    private ImageView back;

    /**
     * Marks list positions as true and is passed to the adapter through setFlag; entries are only
     * ever added, so a refresh that clears the list leaves earlier marks in place.
     */
    HashMap<Integer, Boolean> f = new HashMap<>();

    /**
     * The header is inflated without a parent and added to the inner ListView before setAdapter,
     * the order older ListView versions require for header views.
     */
    private void initView() {


        listView = (PullToRefreshListView) findViewById(R.id.find_listView);
        // BOTH enables pull-down (refresh) and pull-up (load more) on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FindAdapter(this, list, this);
        headerView = LinearLayout.inflate(this, R.layout.find_header, null);
        gotomore = (LinearLayout) headerView.findViewById(R.id.gotomore);
        firstImg = (ImageView) headerView.findViewById(R.id.find_firstimg);
        secondImg = (ImageView) headerView.findViewById(R.id.find_secondimg);
        thirdImg = (ImageView) headerView.findViewById(R.id.find_thirdimg);

        shareNum = (TextView) headerView.findViewById(R.id.find_shareNum);
        useNum = (TextView) headerView.findViewById(R.id.find_use);

        back = (ImageView) findViewById(R.id.find_back);
        back.setOnClickListener(this);


        listView.getRefreshableView().addHeaderView(headerView);
        listView.setAdapter(adapter);

    }


    /**
     * 加载更多,刷新,返回具体的数据
     */
    private void loadData(int pageIndex) {
        // pageIndex only decides whether s_id is sent. A refresh (1) omits it, while a later page
        // sends the s_id of the last loaded item, e.g. s_id=57 when the last post has id 57.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String s_id = getLastVid();
        if (s_id != null && pageIndex != 1) {
            params.add(new BasicNameValuePair("s_id", s_id));
        }
        NetWorkManager.getInstance().request("https://api.shop.example/sharebuy/select",
                params, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Runs before any list handling so the pull indicator stops whether or not
                        // the parsing below succeeds.
                        listView.onRefreshComplete();
                        if (mAction == API_REFRESH) {
                            list.clear();
                            page = 1;
                        } else if (mAction == API_LOADMORE) {
                            page++;
                        }


                        List<MainShareList> shareBuyBean = JSONArray.parseArray(
                                resp.data, MainShareList.class);
                        // Starts marking one before the old end. With 10 items and 5 new ones,
                        // position is 9 and indices 9 to 14 are flagged. With an empty list,
                        // position stays 0 and every new item is flagged.
                        int position=list.size();
                        if(position>0){
                            position--;
                        }
                       /*
                       * 标记新加入的条目(以及之前的最后一条)
                       * */
                        list.addAll(shareBuyBean);
                        for(int i=position;i<list.size();i++){
                            f.put(i,true);
                        }
                        adapter.setFlag(f);
                        Logger.d("wepp","" + list.size());
                        // The adapter is notified after a refresh, or when the response held at least one item.
                        if (!ListUtils.isEmpty(shareBuyBean) || mAction == API_REFRESH) {


                            adapter.notifyDataSetChanged();

                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        listView.onRefreshComplete();
                    }
                });
    }

    private void initListener() {
        firstImg.setOnClickListener(this);
        secondImg.setOnClickListener(this);
        thirdImg.setOnClickListener(this);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Set before the request so the callback appends and advances page instead of clearing.
        mAction = API_LOADMORE;
        loadData(page + 1);
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Set before the request so the callback clears the list and resets page to 1.
        mAction = API_REFRESH;
        loadData(1);
    }

    private void initData() {
        loadHeaderData();
        gotomore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(FindActivity.this,
                        MoreChannelActivity.class);
                startActivity(intent);

            }
        });
        // OnRefreshListener2 gives separate callbacks for the two pull directions enabled by
        // Mode.BOTH.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

    }

    private void loadHeaderData() {
        // Requested without parameters. Results are appended to headImg without clearing, which is
        // consistent only because this runs once, from onCreate.
        NetWorkManager.getInstance().request("https://api.shop.example/sharebuy/tag/homepage/list", null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        List<MainShareTitle> headerData = JSONArray.parseArray(
                                resp.data, MainShareTitle.class);
                        headImg.addAll(headerData);
                        // the header shows three channels
                        if (headImg.size() < 3) {
                            // With fewer than three entries the header images and counts stay at
                            // their defaults, though the click handlers still open whichever
                            // channels exist.
                            return;
                        }
                        ImageLoader
                                .getInstance()
                                .displayImage(
                                        headImg.get(0).getDt_image(),
                                        firstImg,
                                        BaseApplication.getInstance()
                                                .getDisplayDefaultImageView());
                        ImageLoader
                                .getInstance()
                                .displayImage(
                                        headImg.get(1).getDt_image(),
                                        secondImg,
                                        BaseApplication.getInstance()
                                                .getDisplayDefaultImageView());
                        ImageLoader
                                .getInstance()
                                .displayImage(
                                        headImg.get(2).getDt_image(),
                                        thirdImg,
                                        BaseApplication.getInstance()
                                                .getDisplayDefaultImageView());
                        // Both counters come from the first channel entry only.
                        shareNum.setText(headImg.get(0).getDt_count() + "晒单");
                        useNum.setText(headImg.get(0).getDt_attach() + "订阅");

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
    }


    /**
     * Row widget callback; only the share widget is handled, and it opens the share sheet for that
     * row's post only when isLogin() returns true.
     */
    @Override
    public void onClick(View item, View widget, int position, int which) {
        switch (which) {
            case R.id.find_share:
                if(isLogin()){
                    openShareSheetWithSharebuy1(list.get(position));
                }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tap is reported to the tracking agent before it is dispatched by view id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.find_firstimg:
                gotoShareBuy1();
                break;
            case R.id.find_secondimg:
                gotoShareBuy2();
                break;
            case R.id.find_thirdimg:
                gotoShareBuy3();
                break;
            case R.id.find_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The size guard makes a tap before the header has loaded, or with too few channels, do
     * nothing. Otherwise the channel's dt_id is passed as a string extra to the detail screen.
     */
    private void gotoShareBuy1() {
        if (headImg != null && headImg.size() > 0) {

            Intent intent = new Intent(this, MoreChannelDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.redlips.morechannel", headImg.get(0).getDt_id()
                    + "");
            startActivity(intent);

        }
    }

    /**
     * Same as gotoShareBuy1 but for the second header channel, requiring at least two entries.
     */
    private void gotoShareBuy2() {
        if (headImg != null && headImg.size() > 1) {
            Intent intent = new Intent(this, MoreChannelDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.redlips.morechannel", headImg.get(1).getDt_id()
                    + "");
            startActivity(intent);
        }
    }

    /**
     * Same as gotoShareBuy1 but for the third header channel, requiring at least three entries.
     */
    private void gotoShareBuy3() {
        if (headImg != null && headImg.size() > 2) {
            Intent intent = new Intent(this, MoreChannelDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.redlips.morechannel", headImg.get(2).getDt_id()
                    + "");
            startActivity(intent);
        }
    }

    /**
     * Scans from the end for the last element that is a MainShareList, which skips null entries,
     * and returns its s_id as a string. Returns null for an empty list.
     */
    private String getLastVid() {
        String s_id = null;
        if (null != list && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Object bean = list.get(i);
                if (bean instanceof MainShareList) {
                    s_id = ((MainShareList) bean).getS_id() + "";
                    break;
                }
            }
        }
        return s_id;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so each visit to the
        // screen is reported.
        analyzeVideoCount();
    }


    private void analyzeVideoCount() {

        // The parameter names match the {source}, {id}, {UUID} and {index} placeholders in the URL
        // template below. Both success and failure responses are ignored.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Logger.d("dddddd", "communtiy");
        params.add(new BasicNameValuePair("source", "tab_comm"));
        params.add(new BasicNameValuePair("id", "100"));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(this)));
        params.add(new BasicNameValuePair("index", "0"));

        NetWorkManager.getInstance().nOldRequestGetU8(
                "https://api.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
    }

}
