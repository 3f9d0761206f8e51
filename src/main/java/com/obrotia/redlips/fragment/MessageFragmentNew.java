/*
 * Shows a pull-to-refresh list of message categories loaded from the server, and opens a different
 * screen for each category the user taps. onCreate builds the adapter over the list field, and
 * onCreateView wires the views to it. Each onResume calls freshUIIfNeccessery, which empties the
 * list when no user is logged in and otherwise requests fresh data. The request callback reads
 * mAction, which refresh or loadMore set just before the call, to decide whether to drop the old
 * rows before appending the parsed indexs.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MessageLetterActivity;
import com.obrotia.redlips.activity.MessageRecommendActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.message.MessageRemarkActivity;
import com.obrotia.redlips.activity.message.MessageZanActivity;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.adapter.MessageAdapterNew;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.IndexsBean;
import com.obrotia.redlips.data.MessageBeanNew;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragmentNew extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Values for mAction. The response callback compares against them to decide what happens to
     * rows already shown.
     */
    private static final int API_LOADMORE = 1;
    private static final int API_REFRESH = 0;
    private static final int API_ERROR = 2;
    /**
     * Read later inside the asynchronous callback, so it holds the action of the most recent call,
     * not necessarily of the request that answered.
     */
    private int mAction;
    private MessageAdapterNew adapter;
    /**
     * The adapter holds this same list instance, so it is only ever changed in place.
     */
    private ArrayList<IndexsBean> list = new ArrayList<>();
    /**
     * Sent to the fans screen under "ismessage"; nothing in this class changes it from true.
     */
    private boolean isMessage = true;

    private ImageView message_leftBtn;
    private TextView message_rightBtn, message_title;

    private PullToRefreshListView refreshListView;
    private View emptyView;

    public static MessageFragmentNew newInstance() {
        return new MessageFragmentNew();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created in onCreate, before any view exists, so onCreateView and
        // freshUIIfNeccessery can rely on it.
        adapter = new MessageAdapterNew(list, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root view does not receive layout params from the
        // container.
        View view = inflater.inflate(R.layout.fragment_message_new, null);
        bindView(view);
        initData();
        bindListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        freshUIIfNeccessery();
    }

    private void bindTitle(View contentView) {
        message_leftBtn = (ImageView) contentView.findViewById(R.id.xhc_title_left_btn);
        message_rightBtn = (TextView) contentView.findViewById(R.id.xhc_title_right_btn);
        message_title = (TextView) contentView.findViewById(R.id.xhc_title_title);
        // INVISIBLE rather than GONE, so both title buttons still take up their space and keep the
        // title in place.
        message_leftBtn.setVisibility(View.INVISIBLE);
        message_rightBtn.setVisibility(View.INVISIBLE);
        message_title.setText("消息");
        message_title.setTypeface(LtTextView.LT_BOLD);
    }

    private void bindView(View contentView) {
        bindTitle(contentView);
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.refreshListView_info);
        emptyView = contentView.findViewById(R.id.nocontent_remark);
    }

    private void initData() {
        refreshListView.setAdapter(adapter);
        // The ListView shows emptyView whenever the adapter reports no rows.
        refreshListView.getRefreshableView().setEmptyView(emptyView);
        // 设置pulltorefresh的刷新模式
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, getActivity());

    }

    private void bindListener() {
        refreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    private void loadData() {
        // The request carries no parameters, so refresh and load more fetch the same data.
        NetWorkManager.getInstance().request("https://api.example/api2/message/index_v2", null,
                new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The spinner is stopped first, on both success and failure.
                refreshListView.onRefreshComplete();
                // A refresh drops the existing rows so the response replaces them. The other
                // actions fall through and append.
                if (mAction == API_REFRESH) {
                    list.clear();
                }
                if (mAction == API_LOADMORE) {

                }
                if (mAction == API_ERROR) {

                }
                // The payload is parsed twice: once to check that it is a JSON object, then again
                // into MessageBeanNew. If data is an array or a scalar, nothing is added, but the
                // adapter is still notified.
                if (JSON.parse(resp.data) instanceof JSONObject) {
                    MessageBeanNew bean = JSONObject.parseObject(resp.data, MessageBeanNew.class);
                    List<IndexsBean> list2 = bean.indexs;
                    list.addAll(list2);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // On failure the rows already shown are kept; only the spinner is stopped.
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void gotoFansActivity() {
        Intent fansIntent = new Intent(getActivity(), PersonalFansActivity.class);
        // Passes a label, the logged-in user's uid and the isMessage flag to the fans screen.
        fansIntent.putExtra("fans", "粉丝");
        fansIntent.putExtra("user_id", BaseApplication.getApplation().getmUser().getUid());
        fansIntent.putExtra("ismessage", this.isMessage);
        startActivity(fansIntent);
    }

    private void gotoZanActivity() {
        Intent zanIntent = new Intent(getActivity(), MessageZanActivity.class);
        startActivity(zanIntent);

    }

    private void gotoRemarkActivity() {
        Intent remarkIntent = new Intent(getActivity(), MessageRemarkActivity.class);
        startActivity(remarkIntent);
    }

    private void gotoLetterActivity() {
        Intent letterIntent = new Intent(getActivity(), MessageLetterActivity.class);
        startActivity(letterIntent);
    }

    /**
     * Opens MessageRecommendActivity with the category id as "cid". gotoNotifyActivity and
     * gotoUpdateActivity build the same intent.
     */
    private void gotoRecommendActivity(int type) {
        Intent intent = new Intent(getActivity(), MessageRecommendActivity.class);
        intent.putExtra("cid", type);
        startActivity(intent);
    }

    private void gotoNotifyActivity(int type) {
        Intent intent = new Intent(getActivity(), MessageRecommendActivity.class);
        intent.putExtra("cid", type);
        startActivity(intent);
    }

    private void gotoUpdateActivity(int type) {
        Intent intent = new Intent(getActivity(), MessageRecommendActivity.class);
        intent.putExtra("cid", type);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up by the id argument rather than position, so the adapter's item id
        // must equal the index into list. The row's own id field then picks the screen. 10, 20, 30
        // and 80 open the category screen with that value as cid; 40 to 70 open fixed screens; any
        // other value does nothing.
        switch (list.get((int) id).id) {
            case 10: {
                gotoRecommendActivity(10);
                break;
            }
            case 20: {
                gotoNotifyActivity(20);
                break;
            }
            case 30: {
                gotoUpdateActivity(30);
                break;
            }
            case 40:
                gotoZanActivity();
                break;
            case 50:
                gotoRemarkActivity();

                break;
            case 60:
                gotoFansActivity();
                break;
            case 70:
                gotoLetterActivity();
                break;
            case 80:
                gotoRecommendActivity(80);
                break;
        }
    }

    @Override
    protected void freshUIIfNeccessery() {
        // Set before either branch, so any response that comes back later clears the old rows.
        mAction = API_REFRESH;
        // With no user logged in, the list is emptied locally and no request is sent.
        if (BaseApplication.getInstance().getmUser() == null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }else{
            refresh();
        }
    }

    /**
     * refresh and loadMore differ only in the mAction they set before starting the same request.
     */
    public void refresh(){
        mAction = API_REFRESH;
        loadData();
    }
    public void loadMore(){
        mAction = API_LOADMORE;
        loadData();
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
    public void freshMessage() {
        super.freshMessage();
        refresh();
    }

}
