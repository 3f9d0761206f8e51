/*
 * Shows a paged list of comments in a pull-to-refresh list, backed by one ArrayList that the
 * adapter renders. Loads start in onCreate when a user is logged in, on pull down or up, and from
 * freshUIIfNeccessery. Each load goes through download, whose callback reads mAction and page to
 * decide whether to replace or append rows and which page comes next. Because mAction is read when
 * the response arrives rather than when the request is sent, overlapping refresh and load-more
 * calls act on whichever action was set last. The list mode switches between BOTH and
 * PULL_FROM_START to turn load-more on or off.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.MessageRemarkAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCommentList;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息模块，点评页面
 */
public class MessageRemarkFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Shared with the adapter, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<CommentBean> list = new ArrayList<>();
    private MessageRemarkAdapter messageRemarkAdapter;
    private PullToRefreshListView remarkPullToRefreshListView;
    /**
     * Holds API_REFRESH or API_LOADMORE and is read by the download callback.
     */
    private int mAction;
    private static int API_REFRESH = 0;
    private static int API_LOADMORE = 1;
    private static int API_ERROR = 2;
    /**
     * Last page loaded successfully; loadMore asks for page + 1, and only a successful reply
     * advances it.
     */
    private int page = 1;

    public static MessageRemarkFragment getFragment(){
        return new MessageRemarkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so the first download, started before any view
        // exists, has an adapter to notify.
        messageRemarkAdapter = new MessageRemarkAdapter(list,getActivity());
        if(BaseApplication.getInstance().getmUser()!=null){
            download(page);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_remark,container,false);
        remarkPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.message_remark_listview);
        // Both directions start enabled; download narrows this once it sees how many items a page
        // returned.
        remarkPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        remarkPullToRefreshListView.setOnRefreshListener(this);
        ListViewModeUtils.setPullToRefreshMode(remarkPullToRefreshListView, getActivity());
        remarkPullToRefreshListView.setAdapter(messageRemarkAdapter);
        View emptyView = view.findViewById(R.id.nocontent_remark);
        // The empty view appears whenever the adapter has no rows, including after onResume clears
        // the list.
        remarkPullToRefreshListView.getRefreshableView().setEmptyView(emptyView);
        return view;
    }

    private void download(final int pageNo){
        List<NameValuePair> params = new ArrayList<NameValuePair>() ;
        params.add(new BasicNameValuePair("page", ""+pageNo));
        NetWorkManager.getInstance().request("https://www.app-host.example/api/comment/get_comments", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                // onCreate can start a request before onCreateView has run, so the view may still
                // be null here.
                if(remarkPullToRefreshListView!=null){
                    remarkPullToRefreshListView.onRefreshComplete();
                }
                // mAction holds the last action set by refresh(), loadMore() or
                // freshUIIfNeccessery(). onCreate never sets it, so a first load runs with the
                // default 0, which is API_REFRESH.
                if(mAction == API_REFRESH){
                    page = 1;
                } else if (mAction == API_LOADMORE) {
                    page++;
                }
                // A body with an "err" field leaves the list untouched here.
                if(JSONObject.parseObject(data.data).getString("err")==null){
                    MessageCommentList messageBean = JSONObject.parseObject(data.data,MessageCommentList.class);
                    List<CommentBean> itemList = new ArrayList<>();
                    itemList.addAll(messageBean.getResult());
                    if(mAction == API_REFRESH){
                        list.clear();
                    }
                    list.addAll(itemList);
                    messageRemarkAdapter.notifyDataSetChanged();
                    if(remarkPullToRefreshListView!=null){
                        // A page with fewer than 20 items is treated as the last one. With page at
                        // 2 and 12 items returned, pull-up is turned off until a full page of 20
                        // restores BOTH.
                        if(itemList.size()<20){
                            remarkPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            remarkPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errMsg) {
                if(remarkPullToRefreshListView!=null){
                    remarkPullToRefreshListView.onRefreshComplete();
                    // Only for a page past the first does this code show the server's message and
                    // turn off pull-up. Other failures just end the refresh animation.
                    if(errMsg.getCode().equals("1003") && pageNo != 1){    //没有更多数据
                        if(getActivity()!=null){
                            Toast.makeText(getActivity(),errMsg.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                        remarkPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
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

    public void refresh() {
        mAction = API_REFRESH;
        // Always asks for page 1; on success the callback resets page to 1 and clears the list
        // before adding rows.
        download(1);
    }

    public void loadMore(){
        mAction = API_LOADMORE;
        // With page at 3 this asks for page 4, and page becomes 4 only on success.
        download(page+1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no logged-in user, stale rows are dropped on each resume; nothing is reloaded here.
        if(BaseApplication.getInstance().getmUser()==null){
            list.clear();
            messageRemarkAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
        mAction = API_REFRESH;
        download(1);
    }
}
