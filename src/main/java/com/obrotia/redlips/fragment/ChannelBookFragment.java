/*
 * Shows a pull-to-refresh list of BookChannelBean items, with one adapter when BaseApplication
 * holds no user and another when it does. RequestBookData always sends one paged GET request whose
 * results go into list, and sends a second paged request into loginList only when a user is
 * present. Each callback stops the refresh spinner, resets or advances its own page counter
 * according to the action captured at send time, and sets the pull mode from the size of the page.
 * refresh and loadMore set mAction before calling RequestBookData, and onResume and
 * freshUIIfNeccessery both go through refresh. The aheadView header is attached only while the
 * no-user adapter is showing.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.ChannelBookNoLoginAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.channelbean.bookchannelbean.BookChannelBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChannelBookFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private View view;
    private ListView listView;
    /**
     * list holds results of the request sent on every load and backs noLoginAdapter; loginList
     * holds results of the user-only request and backs loginAdapter.
     */
    private ArrayList<BookChannelBean> list = new ArrayList<BookChannelBean>();
    private ArrayList<BookChannelBean> loginList = new ArrayList<BookChannelBean>();
    /**
     * Both adapters are the same class, each over its own list, so switching what is shown is just
     * a setAdapter call.
     */
    private ChannelBookNoLoginAdapter noLoginAdapter;
    private ChannelBookNoLoginAdapter loginAdapter;
    private PullToRefreshListView bookRefreshListView;
    /**
     * mAction holds API_REFRESH or API_LOADMORE, and RequestBookData copies it into each request's
     * callbacks.
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    private int mAction;
    /**
     * page is the last page loaded into loginList and noLoginPage the last page loaded into list;
     * each goes back to 1 on a refresh and up by one after a successful load-more.
     */
    private int page = 1;
    private int noLoginPage = 1;
    private View aheadView;
    public static ChannelBookFragment getFragment(){
        return new ChannelBookFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are built here, before any view exists. A response that arrives before
        // onCreateView sets bookRefreshListView is dropped by the null checks in the callbacks,
        // and onResume refreshes anyway.
        noLoginAdapter = new ChannelBookNoLoginAdapter(list,getActivity());
        loginAdapter = new ChannelBookNoLoginAdapter(loginList, getActivity());
        // mAction still has its default 0 here, which equals API_REFRESH, so this first load is
        // handled as a refresh of page 1.
        RequestBookData(page);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_channel_book, container,false);
        bookRefreshListView = (PullToRefreshListView) view.findViewById(R.id.book_channel_listview);
        ListViewModeUtils.setPullToRefreshMode(bookRefreshListView, getActivity());
        // The header is inflated with no parent so it can be attached to the list as a header
        // view.
        aheadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_channel_book_aheadview,null);
        listView = bookRefreshListView.getRefreshableView();
        listView.removeHeaderView(aheadView);
        // With no user the header is shown and pull-up is off, until a response of 20 or more
        // items sets the mode to BOTH.
        if(BaseApplication.getInstance().getmUser()==null){
            listView.addHeaderView(aheadView);
            bookRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            bookRefreshListView.setAdapter(noLoginAdapter);
        }else{
            bookRefreshListView.setAdapter(loginAdapter);
        }
        bookRefreshListView.setOnRefreshListener(ChannelBookFragment.this);
        return view;
    }

    private void RequestBookData(final int pageNum) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", "" + pageNum));
        final int action = mAction;
        NetWorkManager.getInstance().request("https://www.shop.example/api/tags/get_recommends/", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                //如果你有下拉刷新控件, 这时应该停止刷新了, 记住啊
                if (bookRefreshListView != null) {
                    bookRefreshListView.onRefreshComplete();
                    // The action is captured when the request is sent, so it reflects the refresh
                    // or loadMore call that sent this request. Both callbacks share it.
                    if (action == API_REFRESH) {
                        // The old items are cleared only once the new page has arrived, so they
                        // stay on screen while a refresh is in flight.
                        noLoginPage = 1;
                        list.clear();
                    } else if (action == API_LOADMORE) {
                        noLoginPage++;
                    }
                    // Only a JSON array is used. Any other body still ends the spinner, and the
                    // page counter above has already moved, so for a load-more noLoginPage is
                    // advanced even though nothing is added.
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<BookChannelBean> itemList = JSONObject.parseArray(resp.data, BookChannelBean.class);
                        // When logged out, a page of fewer than 20 items is taken as the last one,
                        // and pull-up is turned off. For example, 20 items keeps BOTH, while 19
                        // leaves only pull-down.
                        if(BaseApplication.getInstance().getmUser()==null) {
                            if(itemList.size()<20){
                                bookRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);;
                            }else{
                                bookRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }

                        list.addAll(itemList);
                        // noLoginAdapter is also notified when loginList is empty, which is the
                        // case in which the second request's failure path puts noLoginAdapter on
                        // screen.
                        if(BaseApplication.getInstance().getmUser()==null||loginList.size()==0) {
                            noLoginAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void onFailure(ErrorRespBean resp) {
                //如果你有下拉刷新控件, 这时应该停止刷新了, 记住啊
                if (bookRefreshListView != null) {
                    bookRefreshListView.onRefreshComplete();
                    // On an error code of 1003, compared ignoring case, pull-up is turned off and
                    // only pull-down stays.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        bookRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    noLoginAdapter.notifyDataSetChanged();
                }
            }
        });

        // The second request uses the same pageNum and captured action as the first, but it keeps
        // its own counter and list.
        if(BaseApplication.getInstance().getmUser()!=null){
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            long time = BaseApplication.getApplation().getTime();
            param.add(new BasicNameValuePair("last_time", String.valueOf(time)));
            param.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));

            param.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
            param.add(new BasicNameValuePair("is_my", "0"));
            NetWorkManager.getInstance().request("https://www.shop.example/api/collection/get_collections_tags_new", param, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    if (bookRefreshListView != null) {
                        bookRefreshListView.onRefreshComplete();
                        if (action == API_REFRESH) {
                            page = 1;
                            loginList.clear();
                        } else if (action == API_LOADMORE) {
                            page++;
                        }
                        if (JSONObject.parse(resp.data) instanceof JSONArray) {
                            List<BookChannelBean> itemList = JSONObject.parseArray(resp.data, BookChannelBean.class);
                            // Unlike the first request, this sets the mode from the page size
                            // every time. For example, 20 items allows pull-up and 19 does not.
                            if(itemList.size()<20){
                                bookRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);;
                            }else{
                                bookRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            loginList.addAll(itemList);
                            loginAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (bookRefreshListView != null) {
                        bookRefreshListView.onRefreshComplete();
                        if (resp.getCode().equalsIgnoreCase("1003")) {

                            bookRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            // With code 1003 and nothing loaded into loginList, the view falls
                            // back to the header plus noLoginAdapter, which shows the items from
                            // the first request.
                            if(loginList.size()==0){
                                // The header is removed first so that a repeated failure does not
                                // add it a second time.
                                listView.removeHeaderView(aheadView);
                                listView.addHeaderView(aheadView);
                                noLoginAdapter.notifyDataSetChanged();
                                bookRefreshListView.setAdapter(noLoginAdapter);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }
    public void refresh() {
        mAction = API_REFRESH;
        // A refresh always asks for page 1, whichever counter is in use.
        RequestBookData(1);
    }
    /**
     * The next page comes from the counter that matches the current user state. Counters move only
     * on success, so a failed load-more asks for the same page again, for example noLoginPage 3
     * requests page 4 until a response arrives.
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        if(BaseApplication.getInstance().getmUser()==null){
            RequestBookData(noLoginPage+1);
        }else{
            RequestBookData(page+1);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Login state is read again on every resume, so the header, mode and adapter are set up
        // afresh, with the header removed first to avoid a duplicate.
        listView.removeHeaderView(aheadView);
        if(BaseApplication.getInstance().getmUser()==null){
            listView.addHeaderView(aheadView);
            bookRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            bookRefreshListView.setAdapter(noLoginAdapter);
        }else{
            bookRefreshListView.setAdapter(loginAdapter);
        }
        // Every resume reloads from page 1 through the refresh path.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
        refresh();
        // The header is removed after the refresh is sent. onResume or the 1003 failure path may
        // add it back.
        listView.removeHeaderView(aheadView);
    }
}
