/*
 * Shows a pull-to-refresh feed of share posts below a header of up to three channel images, with
 * both fetched when the view is created. Pulling down calls refresh and pulling up calls loadMore.
 * Each sets mAction and then calls loadData, whose success callback reads mAction to decide
 * whether to clear the list or advance the page counter, then appends the results and marks their
 * positions in the flag map given to the adapter. loadHeaderData fills headImg, and the header
 * image clicks later read it by index to open a channel detail screen.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.discover.MoreChannelActivity;
import com.obrotia.redlips.activity.discover.MoreChannelDetailActivity;
import com.obrotia.redlips.activity.adapter.FindAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.data.bean.sharebuy.MainShareTitle;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.ListItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindFragment extends BaseFragment implements ListItemClickListener, View.OnClickListener {
    private PullToRefreshListView listView;
    private FindAdapter adapter;

    /**
     * Header channel tags from loadHeaderData; indexes 0, 1 and 2 map to firstImg, secondImg and
     * thirdImg, both for display and as click targets.
     */
    private List<MainShareTitle> headImg = new ArrayList<MainShareTitle>();
    /**
     * Feed items shared with the adapter by reference, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<MainShareList> list = new ArrayList<>();
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    /**
     * Set by refresh or loadMore just before loadData and read in the success callback when a
     * response arrives, so it reflects the latest call, not the call that sent that request.
     */
    private int mAction;
    /**
     * Reset to 1 when a refresh succeeds and incremented when a load-more succeeds; it only feeds
     * loadMore's argument.
     */
    private int page = 1;
    private ImageView scrollImg;
    private ImageView secondImg;
    private ImageView thirdImg;
    private ImageView firstImg;
    private View headerView;
    private LinearLayout scrollicon;
    private ImageView searchicon;
    private ImageView cameraicon;
    private ImageView itemicon;
    private LinearLayout itemlayout;
    private TextView shareNum;
    private TextView useNum;
    private ImageView firstImg1;
    private LinearLayout gotomore;


    public static FindFragment newInstance() {
        return new FindFragment();
    }

    /**
     * Per-position flags handed to the adapter through setFlag, keyed by list index; new rows are
     * set true and the map is not cleared on refresh.
     */
    HashMap<Integer, Boolean> f = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // initView must run first, because refresh, initData and initListener use the list view,
        // adapter and header views it assigns.
        initView(view);

        //第一次进入获取第一页数据
        refresh();
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.find_listView);
        // BOTH enables the pull-down (refresh) and pull-up (loadMore) gestures handled by the
        // listener set in initData.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The fragment passes itself as the ListItemClickListener so the adapter can call
        // onClick(item, widget, position, which).
        adapter = new FindAdapter(getActivity(), list, FindFragment.this);
        headerView = LinearLayout.inflate(getActivity(), R.layout.find_header, null);

        gotomore = (LinearLayout) headerView.findViewById(R.id.gotomore);
        firstImg = (ImageView) headerView.findViewById(R.id.find_firstimg);
        secondImg = (ImageView) headerView.findViewById(R.id.find_secondimg);
        thirdImg = (ImageView) headerView.findViewById(R.id.find_thirdimg);
        shareNum = (TextView) headerView.findViewById(R.id.find_shareNum);
        useNum = (TextView) headerView.findViewById(R.id.find_use);
        // The header is added to the inner ListView before the adapter is set, an order that older
        // Android ListView versions require for addHeaderView.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setAdapter(adapter);


    }


    /**
     * The page argument only decides whether to send s_id. On page 1 no cursor is sent; otherwise
     * the s_id of the last loaded item is sent so the server can continue after it.
     */
    private void loadData(int page) {
        List<NameValuePair> params = new ArrayList<>();
        String lastId = getLastVid();
        if (lastId != null && page != 1) {
            params.add(new BasicNameValuePair("s_id", lastId));
        }
        NetWorkManager.getInstance().request("https://napi.shop.example/sharebuy/select", params,
                HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Stops the pull indicator for this outcome; without it the spinner stays
                        // visible.
                        listView.onRefreshComplete();
                        // On refresh the list is emptied before parsing, so the new first batch
                        // replaces the old items.
                        if (mAction == API_REFRESH) {
                            list.clear();
                            FindFragment.this.page = 1;
                        } else if (mAction == API_LOADMORE) {
                            FindFragment.this.page++;
                        }
                        List<MainShareList> shareBuyBean = JSONArray.parseArray(resp.data, MainShareList.class);
                        // Flagging starts one slot before the old end, so the last row loaded
                        // earlier is marked again along with the new ones. Example: with 10 rows
                        // loaded and 5 arriving, size becomes 9 and indexes 9 to 14 are set true;
                        // after a refresh size is 0 and indexes 0 to n-1 are set.
                        int size = FindFragment.this.list.size();
                        if (size > 0) {
                            size = size - 1;
                        }
                        FindFragment.this.list.addAll(shareBuyBean);
                        for (int i = size; i < FindFragment.this.list.size(); i++) {
                            f.put(i, true);
                        }
                        adapter.setFlag(f);
                        Logger.d("wepp", list.size() + "");
                        adapter.notifyDataSetChanged();
                    }


                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // On failure the list, page and flags stay as they were; only the pull
                        // indicator is stopped.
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
     * Requests page + 1, but page itself advances only once the response succeeds.
     */
    private void loadMore() {
        mAction = API_LOADMORE;
        loadData(page + 1);
    }

    private void refresh() {
        mAction = API_REFRESH;
        loadData(1);
    }

    private void initData() {
        loadHeaderData();
        // The header's "more" row opens the full channel list screen.
        gotomore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(getActivity(), MoreChannelActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // OnRefreshListener2 separates the two gestures: pulling down goes to refresh and pulling
        // up goes to loadMore.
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
     * Fetches the header tags once per view creation. Results replace the contents of headImg.
     */
    private void loadHeaderData() {
        NetWorkManager.getInstance().request("https://napi.shop.example/sharebuy/tag/homepage/list",null,
                HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Parses the response into a new list, then replaces headImg's contents in
                        // place, because the click handlers read that same list.
                        List<MainShareTitle> headerData = JSONArray.parseArray(resp.data, MainShareTitle.class);
                        headImg.clear();
                        headImg.addAll(headerData);

                        // Each slot is filled only if the server returned enough tags; with fewer
                        // than three, the remaining images keep their layout defaults. Only the
                        // first tag's counts are shown, as a share count label and a subscription
                        // count label.
                        if (headImg.size() > 0) {
                            ImageLoader.getInstance().displayImage(headImg.get(0).getDt_image(), firstImg,
                                    BaseApplication.getInstance().getDisplayDefaultImageView());
                            shareNum.setText(headImg.get(0).getDt_count() + "晒单");
                            useNum.setText(headImg.get(0).getDt_attach() + "订阅");
                        }

                        if (headImg.size() > 1) {
                            ImageLoader.getInstance().displayImage(headImg.get(1).getDt_image(), secondImg,
                                    BaseApplication.getInstance().getDisplayDefaultImageView());
                        }

                        if (headImg.size() > 2) {
                            ImageLoader.getInstance().displayImage(headImg.get(2).getDt_image(), thirdImg,
                                    BaseApplication.getInstance().getDisplayDefaultImageView());
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
    }

    @Override
    public void onClick(View item, View widget, int position, int which) {

        switch (which) {
            case R.id.find_share:
                // The share sheet opens only when isLogin returns true.
                if(((CheckLoginActivity) getActivity()).isLogin()) {
                    ((CheckLoginActivity) getActivity()).openShareSheetWithSharebuy1(list.get(position));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.find_firstimg:
                gotoShareBuy1();
                break;

            case R.id.find_secondimg:
                gotoShareBuy2();
                break;

            case R.id.find_thirdimg:
                gotoShareBuy3();
                break;
        }
    }


    /**
     * Opens the detail screen for headImg index 0, passing its dt_id as a string extra; it does
     * nothing until header data has loaded.
     */
    private void gotoShareBuy1() {
        if (headImg != null && headImg.size() > 0) {
            Intent intent = new Intent(getActivity(), MoreChannelDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.redlips.morechannel", headImg.get(0).getDt_id() + "");
            getActivity().startActivity(intent);
        }
    }


    /**
     * Same as gotoShareBuy1 for the second tag, so it needs at least two tags loaded.
     */
    private void gotoShareBuy2() {
        if (headImg != null && headImg.size() > 1) {
            Intent intent = new Intent(getActivity(), MoreChannelDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.redlips.morechannel", headImg.get(1).getDt_id() + "");
            getActivity().startActivity(intent);
        }
    }


    /**
     * Same as gotoShareBuy1 for the third tag, so it needs at least three tags loaded.
     */
    private void gotoShareBuy3() {
        if (headImg != null && headImg.size() > 2) {
            Intent intent = new Intent(getActivity(), MoreChannelDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.redlips.morechannel", headImg.get(2).getDt_id() + "");
            getActivity().startActivity(intent);
        }
    }


    /**
     * Walks the list backwards and returns the s_id of the last MainShareList as a string. It
     * returns null for an empty list, and loadData then sends no cursor.
     */
    private String getLastVid() {
        String lastId = null;
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Object v = list.get(i);
                if (v instanceof MainShareList) {
                    lastId = ((MainShareList) v).getS_id() + "";
                    break;
                }
            }
        }
        return lastId;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds parameters named after the braced placeholders in the URL template (source, id, UUID,
     * index), taking the device id from Util, and sends them; both callbacks discard the result.
     */
    private void analyzeVideoCount() {
        List<NameValuePair> params = new ArrayList<>();

        Logger.d("dddddd","communtiy");

        params.add(new BasicNameValuePair("source", "tab_comm"));
        params.add(new BasicNameValuePair("id", "100"));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("index", "0"));

        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

}
