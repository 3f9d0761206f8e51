package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.adapter.MessageRecommendAdapter;
import com.obrotia.redlips.adapter.MessageRecommendAdapter1;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.NetWorkManager.OnRequestListener;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.MessageRecommendBeanNew;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageRecommendActivity extends CheckLoginActivity implements
        OnRefreshListener2<ListView>, OnClickListener {

    enum MessageNotify {
        recommend, update, notify,loadshop
    }

    public static final String CID = "cid";
    public static final int MESSAGE_RECOMMEND = 10;
    public static final int MESSAGE_NOTIFY = 20;
    public static final int MEEAGE_UPDATE = 30;
    public static final int MESSAGE_SHOPPING = 80;
    private MessageRecommendAdapter adapter;
    private MessageRecommendAdapter1 adapter1;
    private PullToRefreshListView refreshListView;
    private ImageView imageView_edit;
    private int type;
    private MessageNotify status = MessageNotify.notify;

    private List<MessageDetailBean> list = new ArrayList<MessageDetailBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_recommend);
        // Order matters: status must be set before reloadData picks the adapter and title, and the
        // list view must be bound before reloadData attaches an adapter to it. Loading starts only
        // after the listener is in place.
        initData();
        bindView();
        reloadData();
        bindListener();
        refresh();
    }

    private void initData() {
        // Default 100 matches no constant below, so an unknown or absent cid leaves status at its
        // initial value, notify.
        int cid = getIntent().getIntExtra(CID, 100);
        if (cid == MESSAGE_RECOMMEND) {
            status = MessageNotify.recommend;
        } else if (cid == MEEAGE_UPDATE) {
            status = MessageNotify.update;
        } else if (cid == MESSAGE_NOTIFY) {
            status = MessageNotify.notify;
        }else if(cid==MESSAGE_SHOPPING){
            status= MessageNotify.loadshop;
        }

    }

    private void bindView() {
        bindTitles();
        xhc_title.setTypeface(LtTextView.LT_BOLD);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView_recommend);
        refreshListView.setMode(Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
    }

    private void bindListener() {
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData(int p) {
        if (status == MessageNotify.recommend) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (p == 1) {
                params.add(new BasicNameValuePair("id", "0"));
            }else{
                params.add(new BasicNameValuePair("id", ""+getLastVid()));
            }

            NetWorkManager.getInstance().request(
                    "https://app.example/api2/message/grecommend", params,
                    new OnRequestListener() {

                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            // The list is cleared only when a refresh response arrives, so old
                            // items stay on screen while the request runs and after a failure.
                            refreshListView.onRefreshComplete();
                            if (mAction == API_REFRESH) {
                                list.clear();
                            }

                            if (mAction == API_LOADMORE) {
                                page++;
                            }
                            if (mAction == API_ERROR) {
                            }
                            String jsontemp = resp.data;
                            // Anything other than a JSON object adds nothing. On a refresh, the
                            // list has already been cleared, so the view ends up empty.
                            if (JSON.parse(jsontemp) instanceof JSONObject) {// only parse when the data is a JSON object
                                Logger.d("pngpng", jsontemp);
                                MessageRecommendBeanNew recommendBean = JSONObject.parseObject(jsontemp, MessageRecommendBeanNew.class);
                                // The response type is passed to the adapter on every page, so the
                                // last response decides how all rows are shown.
                                type = recommendBean.t;
                                adapter.passType(type);
                                List<MessageDetailBean> detailBeans=recommendBean.details;
                                if (detailBeans.size() > 0) {
                                    Logger.d("pngpng",recommendBean.details.get(0).content+recommendBean.details.get(0).id);
                                }
                                list.addAll(detailBeans);
                                // A page of fewer than 20 items is taken as the end, and pull-up
                                // loading is turned off. A full page of 20 turns it back on. With
                                // exactly 20 items left, one more empty load-more runs before the
                                // end is detected.
                                if (detailBeans.size() < 20) {// more disable
                                    refreshListView
                                            .setMode(Mode.PULL_FROM_START);
                                } else {
                                    refreshListView.setMode(Mode.BOTH);
                                }



                            }
                            // Notified even when nothing was parsed, so the view stays in step
                            // with a cleared list.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            refreshListView.onRefreshComplete();
                        }
                    });

        }
        if (status == MessageNotify.update) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (p == 1) {
                params.add(new BasicNameValuePair("id", "0"));
            }else{
                params.add(new BasicNameValuePair("id", ""+getLastVid()));
            }

            NetWorkManager.getInstance().request(
                    "https://app.example/api2/message/gupdate", params,
                    new OnRequestListener() {

                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            refreshListView.onRefreshComplete();
                            if (mAction == API_REFRESH) {
                                list.clear();
                            }

                            if (mAction == API_LOADMORE) {
                                page++;
                            }
                            if (mAction == API_ERROR) {
                            }
                            String jsontemp = resp.data;
                            if(JSON.parse(jsontemp) instanceof JSONObject) {
                                MessageRecommendBeanNew recommendBean = JSONObject.parseObject(jsontemp, MessageRecommendBeanNew.class);
                                type = recommendBean.t;
                                adapter.passType(type);
                                List<MessageDetailBean> detailBeans = recommendBean.details;
                                list.addAll(detailBeans);
                                if (detailBeans.size() < 20) {// more disable
                                    refreshListView.setMode(Mode.PULL_FROM_START);
                                } else {
                                    refreshListView.setMode(Mode.BOTH);
                                }



                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            refreshListView.onRefreshComplete();
                        }
                    });
        }
        if (status == MessageNotify.notify) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (p == 1) {
                params.add(new BasicNameValuePair("id", "0"));
            }else{
                params.add(new BasicNameValuePair("id", ""+getLastVid()));
            }

            NetWorkManager.getInstance().request(
                    "https://app.example/api2/message/gsystem", params,
                    new OnRequestListener() {

                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            refreshListView.onRefreshComplete();
                            if (mAction == API_REFRESH) {
                                list.clear();
                            }

                            if (mAction == API_LOADMORE) {
                                page++;
                            }
                            if (mAction == API_ERROR) {
                            }
                            String jsontemp = resp.data;
                            if(JSON.parse(jsontemp) instanceof JSONObject) {
                                MessageRecommendBeanNew recommendBean = JSONObject.parseObject(jsontemp, MessageRecommendBeanNew.class);
                                type = recommendBean.t;
                                adapter.passType(type);
                                List<MessageDetailBean> detailBeans = recommendBean.details;
                                list.addAll(detailBeans);
                                if (detailBeans.size() < 20) {// more disable
                                    refreshListView.setMode(Mode.PULL_FROM_START);
                                } else {
                                    refreshListView.setMode(Mode.BOTH);
                                }



                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            refreshListView.onRefreshComplete();
                        }
                    });
        }
        if (status == MessageNotify.loadshop){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (p == 1) {
                params.add(new BasicNameValuePair("id", "0"));
            }else{
                params.add(new BasicNameValuePair("id", ""+getLastVid()));
            }

            NetWorkManager.getInstance().request(
                    "https://app.example/api2/message/ggoods", params,
                    new OnRequestListener() {

                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            refreshListView.onRefreshComplete();
                            if (mAction == API_REFRESH) {
                                list.clear();
                            }

                            if (mAction == API_LOADMORE) {
                                page++;
                            }
                            if (mAction == API_ERROR) {
                            }
                            String jsontemp = resp.data;
                            if(JSON.parse(jsontemp) instanceof JSONObject) {
                                // Unlike the other branches, the type is not read or passed on
                                // here, because this status uses adapter1. The field adapter is
                                // never created for loadshop, so only adapter1 may be used in this
                                // branch.
                                MessageRecommendBeanNew recommendBean = JSONObject.parseObject(jsontemp, MessageRecommendBeanNew.class);

                                List<MessageDetailBean> detailBeans = recommendBean.details;
                                list.addAll(detailBeans);
                                if (detailBeans.size() < 20) {// more disable
                                    refreshListView.setMode(Mode.PULL_FROM_START);
                                } else {
                                    refreshListView.setMode(Mode.BOTH);
                                }



                            }
                            adapter1.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            refreshListView.onRefreshComplete();
                        }
                    });
        }
    }

    /**
     * Returns 0 when the list is empty. That is the same id the first page sends, so a load-more
     * on an empty list asks for the first page again. Scans from the end and skips null entries.
     */
    private long getLastVid() {
        long lastId = 0;
        if (list != null&&list.size()>0) {
            for (int i=(list.size()-1);i>=0;i--) {
                Object objter=list.get(i);
                if (objter instanceof MessageDetailBean) {
                    lastId = ((MessageDetailBean) objter).id;
                    break;
                }
            }
        }
        return lastId;
    }

    private void reloadData() {
        xhc_leftBtn.setOnClickListener(this);
        // Only the back button is used on this screen.
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        if (status.equals(MessageNotify.recommend)) {
            xhc_title.setText("每日推荐");
        }
        if (status.equals(MessageNotify.update)) {
            xhc_title.setText("动态");
        }
        if (status.equals(MessageNotify.notify)) {
            xhc_title.setText("系统通知");
        }
        if (status.equals(MessageNotify.loadshop)) {
            xhc_title.setText("购物指南");
            // Both adapters are given this same list instance, and loadData only mutates it.
            // Reassigning list would detach it from the adapter.
            adapter1 = new MessageRecommendAdapter1(list, this);
            refreshListView.getRefreshableView().setAdapter(adapter1);

        }else{
            adapter = new MessageRecommendAdapter(list, this);
            refreshListView.getRefreshableView().setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only the title bar's back button is handled. Other clicks still go through the trace
        // call above.
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen counts this category as read. Its unread count is subtracted from the
        // total before it is zeroed, so the steps must stay in this order. A second pause
        // subtracts 0.
        if(status==MessageNotify.notify){
            MessageCount count =BaseApplication.getMessageCount();
            count.setCount(count.getCount()-count.getSystemCount());
            count.setSystemCount(0);
        }
        if(status==MessageNotify.recommend){
            MessageCount count =BaseApplication.getMessageCount();
            count.setCount(count.getCount()-count.getRecommendCount());
            count.setRecommendCount(0);
        }
        if(status==MessageNotify.update){
            MessageCount count =BaseApplication.getMessageCount();
            count.setCount(count.getCount()-count.getUpdateCount());
            count.setUpdateCount(0);
        }
        if(status==MessageNotify.loadshop){
            MessageCount count =BaseApplication.getMessageCount();
            count.setCount(count.getCount()-count.getShopCount());
            count.setShopCount(0);
        }
    }

    /**
     * mAction records which call started the last request. A response is handled by whatever value
     * mAction holds when it arrives, so a refresh started during a load-more changes how the
     * earlier response is applied.
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    private int mAction;
    /**
     * Starts at 1. loadMore pre-increments, so load-more calls pass at least 2 and take the cursor
     * branch.
     */
    public int page = 1;

    public void refresh() {
        // Set before the request so the response handler clears the list instead of appending.
        mAction = API_REFRESH;
        loadData(1);
    }

    public void loadMore() {
        mAction = API_LOADMORE;
        // Pre-increment: the first load-more passes 2, not 1. A value of 1 would resend id "0".
        loadData(++page);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

}
