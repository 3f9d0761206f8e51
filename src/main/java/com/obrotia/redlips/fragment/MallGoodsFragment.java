/*
 * Shows one tag's goods as a pull-to-refresh list under a header of banners and topic channels,
 * with the tag taken from the TabData that MallFragment stores under MALL_ARG. Pulling down calls
 * refresh, which reloads the first page and the header; pulling up calls loadMore, which asks for
 * goods after the last loaded item's g_id. Each goods request copies action when sent, so its
 * callback knows whether to replace or append to list, the data shared with the adapter. Banner
 * taps open the banner's target and send a statistics hit.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.MallGoodsAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.TabData;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.MallGoods;
import com.obrotia.redlips.data.MallGoodsBanner;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.HomeBannerView;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MallGoodsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, HomeBannerView.OnBannerListener {
    private MallGoodsAdapter adapter;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View headerView;
    /**
     * Page counter: a refresh result sets it to 1, and both loadMore and each load-more result
     * increase it.
     */
    private int cur_page = 1;
    /**
     * 0 means refresh and 1 means load more; set just before a request and copied into it.
     */
    protected int action = 0;
    private HomeBannerView bannerView;
    private HomeHotChannelView channelView;
    private LinearLayout channelViewLayout;
    private View channerDivider;
    private int tagsId;
    private TabData tabData;
    private MallGoodsBanner bannerData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here, before any view exists, which is why the goods callbacks check
        // refreshListView and adapter for null.
        tabData = (TabData) getArguments().getSerializable(MallFragment.MALL_ARG);
        tagsId = tabData.tg_id;
        refresh();
        adapter = new MallGoodsAdapter(list, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_mall, container, false);
        bindViews(view);
        loadHeaderData();
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshListView != null)
            refreshListView.onRefreshComplete();
    }

    private void bindViews(View view) {
        // Header sections start hidden; resetHeader shows each only when the server returns items
        // for it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mall_header, null);
        bannerView = (HomeBannerView) headerView.findViewById(R.id.mall_header_bannerview);
        channelView = (HomeHotChannelView) headerView.findViewById(R.id.mall_header_channel);
        channelViewLayout = (LinearLayout) headerView.findViewById(R.id.mall_header_channel_layout);
        channerDivider = headerView.findViewById(R.id.layout_divider);
        bannerView.setVisibility(View.GONE);
        channelView.setVisibility(View.GONE);
        channelViewLayout.setVisibility(View.GONE);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView_goods_mall);
        listView = refreshListView.getRefreshableView();
        // The header is added before the adapter is set, which older ListView versions require.
        listView.addHeaderView(headerView);
        refreshListView.setAdapter(adapter);
        bannerView.setOnBannerClickListener(this);
    }

    /**
     * Fetches banners and topics for tagsId into bannerData, then redraws the header; a failure
     * leaves it as it was.
     */
    private void loadHeaderData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tagsId", "" + tagsId));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/goods/tags/{tagsId}/banner", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                bannerData = JSONObject.parseObject(resp.data, MallGoodsBanner.class);
                resetHeader();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }

        });
    }

    /**
     * Banners show only when at least one exists. With topics, the channel row shows and the
     * divider hides; with none, the divider shows in its place.
     */
    private void resetHeader() {
        if (bannerData.banner.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setMallBannerDatas(bannerData);
        }
        if (bannerData.topic.size() > 0) {// 专题相关
            channelView.setVisibility(View.VISIBLE);
            channelViewLayout.setVisibility(View.VISIBLE);
            channelView.setMallGoodsTopicDatas(bannerData.topic);
            channerDivider.setVisibility(View.GONE);
        } else {
            channerDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first page sends g_id 0; later pages send the g_id of the last goods item loaded, so
     * paging follows that id, not the page number. If the last item's g_id is 57, the request
     * carries g_id=57.
     */
    private void loadGoodsData(final int page) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if (page == 1) {
            params.add(new BasicNameValuePair("g_id", "0"));
        } else {
            params.add(new BasicNameValuePair("g_id", "" + getLastGoodsId()));
        }
        params.add(new BasicNameValuePair("tagsId", "" + tagsId));
        // Copied now so a later refresh or loadMore that changes action cannot alter how this
        // response is handled.
        final int requestAction = action;
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/goods/tags/{tagsId}?g_id={g_id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (refreshListView != null)
                    refreshListView.onRefreshComplete();
                // requestAction holds the action set by refresh (0) or loadMore (1) for this
                // request. 0 replaces the list and 1 appends to it.
                if (requestAction == 0) {// 刷新
                    list.clear();
                    cur_page = 1;
                } else if (requestAction == 1) {// 加载更多
                    cur_page++;
                }
                List<MallGoods> goodsType = JSONObject.parseArray(resp.data, MallGoods.class);// 转换JSON
                list.addAll(goodsType);
                if (refreshListView != null)
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                    // Code 1003 turns off pull-up and, for a refresh, also empties the list; other
                    // failures only stop the spinner.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        if (requestAction == 0) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        });
    }

    /**
     * Each MallGoods holds its own data list, so the last id is the g_id of the final item in the
     * final group. An empty list gives -1.
     */
    private int getLastGoodsId() {
        int lastId = -1;
        if (list != null && list.size() > 0) {
            List<GoodsListData> data = list.get(list.size() - 1).data;
            GoodsListData goodsBean = data.get(data.size() - 1);
            lastId = goodsBean.g_id;
        }
        return lastId;
    }

    /**
     * The adapter was built over this same instance, so it is changed in place and never
     * reassigned.
     */
    private List<MallGoods> list = new ArrayList<MallGoods>();

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    private void setListeners() {
        if (refreshListView != null) {
            refreshListView.setOnRefreshListener(this);
        }
    }

    /**
     * Sets action to 0 before sending so the callback clears the list and resets the page; the
     * header is reloaded too.
     */
    private void refresh() {
        action = 0;
        loadGoodsData(1);
        loadHeaderData();
    }

    /**
     * Sets action to 1 and passes a page number above 1, so loadGoodsData sends the last goods id
     * rather than 0.
     */
    private void loadMore() {
        action = 1;
        loadGoodsData(++cur_page);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }


    @Override
    public void onBannerClicked(int index) {
        // Ignores out-of-range indexes and taps made before banner data arrives; otherwise opens
        // the banner's target and records the tap with its position.
        if (index >= 0 && bannerData != null && index < bannerData.banner.size()) {
            JumpUtil.JumpPlatfrom(getActivity(), bannerData.banner.get(index).tgb_url);
            recordBannerClick(bannerData.banner.get(index).tgb_id + "", index);
        }
    }

    /**
     * Statistics hit with source "goods", the banner id, device id and position; both outcomes are
     * ignored.
     */
    private void recordBannerClick(String bannerId, int pos) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "goods"));
        params.add(new BasicNameValuePair("id", bannerId));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("index", "" + pos));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * Called through MallFragment.doubleClick; position 0 is the header, so the list scrolls back
     * to the banners.
     */
    public void doubleClick() {
        refreshListView.getRefreshableView().smoothScrollToPosition(0);
    }

}
