/*
 * Shows one tab of a pull-to-refresh message list, picked by the tag passed to the constructor.
 * Tag 0 loads the tab list through loadMovementData into messageList, and any other tag loads the
 * typed message list through loadMomentUpdateData into updateList. Each pull sets mAction before
 * its request, and the success callback reads it to decide whether to reset the rows and paging or
 * to count one more page. Paging uses a cursor: the first page sends id 0, and later pages send
 * currentID, which is the id of the last item of the last full page of 20. Tapping a row hands its
 * jump_url to JumpUtil, and a back-to-top button scrolls the list to its first row.
 */
package com.obrotia.redlips.activity.personal;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MovementAdapter;
import com.obrotia.redlips.activity.adapter.MovementUpdateAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.MovementBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MovementTagCell extends RelativeLayout implements View.OnClickListener {

    //数据源
    private List<MovementBean.MessageListBean> messageList = new ArrayList<>();
    /**
     * Backs the adapter for any nonzero tag, while tag 0 uses messageList, so each cell fills only
     * one of the two lists.
     */
    private List<MovementBean.MessageListBean> updateList = new ArrayList<>();
    /**
     * Count of pages loaded so far. A refresh resets it to 1 and each successful load-more raises
     * it by one; a load-more asks for page + 1, but the loaders only check whether that number is
     * 1.
     */
    private int page = 1;
    //适配器
    private MovementAdapter movementAdapter;
    private MovementUpdateAdapter movementUpdateAdapter;
    //控件
    private PullToRefreshListView movementListView;
    private ImageView messageEmptyLayout;
    private ImageView backToTop;
    /**
     * Paging cursor sent as the id param on load-more. It holds the id of the last item once a
     * batch of 20 or more arrives, and a refresh resets it to "0".
     */
    private String currentID;
    protected static final int API_REFRESH = 0;
    protected static final int API_LOADMORE = 1;
    /**
     * Kind of request in flight. It defaults to API_REFRESH, so the first load started by
     * initViews is handled as a refresh.
     */
    private int mAction;
    private int currentTag;//当前类别

    /**
     * Only this constructor inflates the layout, wires the listeners and starts the first load;
     * the three attribute constructors leave the cell without child views.
     */
    public MovementTagCell(Context context, int currentTag) {
        super(context);
        this.currentTag = currentTag;
        initViews();
    }

    public MovementTagCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovementTagCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MovementTagCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_movement_sub, this);
        movementListView = (PullToRefreshListView) view.findViewById(R.id.movementListView);
        backToTop = (ImageView) view.findViewById(R.id.iv_backtotop);
        messageEmptyLayout = (ImageView) view.findViewById(R.id.messageEmptyLayout);

        movementListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mAction must be set before the load starts, because the success callback reads
                // it to choose between clearing and appending.
                mAction = API_REFRESH;
                if (currentTag == 0) {
                    loadMovementData(1);
                } else {
                    loadMomentUpdateData(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mAction = API_LOADMORE;
                if (currentTag == 0) {
                    // page is at least 1, so page + 1 is never 1, and the loader therefore sends
                    // currentID instead of 0.
                    loadMovementData(page + 1);
                } else {
                    loadMomentUpdateData(page + 1);
                }
            }
        });

        // Exactly one adapter is created, bound to the list that the chosen loader fills.
        if (currentTag == 0) {
            movementAdapter = new MovementAdapter(messageList, getContext());
            movementListView.setAdapter(movementAdapter);
            loadMovementData(1);
        } else {
            movementUpdateAdapter = new MovementUpdateAdapter(updateList, getContext());
            movementListView.setAdapter(movementUpdateAdapter);
            loadMomentUpdateData(1);
        }
        //直接绑定点击监听器
        backToTop.setOnClickListener(this);
        //listview的滚动监听
        MyScrollerLinster scrollerLinster = new MyScrollerLinster(getContext(), backToTop, movementListView.getRefreshableView());
        // The scroll listener is handed the back-to-top button and the inner ListView.
        movementListView.setOnScrollListener(scrollerLinster);
        movementListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one before indexing, so position 1 opens the first
                // item; a position at or past the list size does nothing.
                int realPosition = position - 1;
                if (currentTag == 0) {
                    if (!ListUtils.isEmpty(messageList)) {
                        if (realPosition < messageList.size()) {
                            MovementBean.MessageListBean messageBean = messageList.get(realPosition);
                            JumpUtil.JumpPlatfrom(getContext(), messageBean.getJump_url());
                        }
                    }
                } else {
                    if (!ListUtils.isEmpty(updateList)) {
                        if (realPosition < updateList.size()) {
                            MovementBean.MessageListBean messageBean = updateList.get(realPosition);
                            JumpUtil.JumpPlatfrom(getContext(), messageBean.getJump_url());
                        }
                    }
                }
            }
        });
    }

    private void loadMomentUpdateData(int currentPage) {
        String uid = BaseApplication.getInstance().getMainUser().getUid();
        List<BasicNameValuePair> params = new ArrayList<>();
        // Page 1 sends id 0 rather than the cursor, so a refresh never reuses an old currentID.
        // The type param carries this cell's tag.
        if (currentPage == 1) {
            params.add(new BasicNameValuePair("id", "0"));
        } else {
            params.add(new BasicNameValuePair("id", "" + currentID));
        }
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("type", currentTag + ""));
        NetWorkManager.getInstance().request("https://api.example/message/list", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                // The refresh indicator is stopped first, on both success and failure.
                movementListView.onRefreshComplete();
                if (mAction == API_REFRESH) {
                    page = 1;
                    currentID = "0";
                    // On refresh the old rows are dropped and the adapter is told at once, so a
                    // response with empty data still leaves the list cleared.
                    updateList.clear();
                    movementUpdateAdapter.notifyDataSetChanged();
                } else {
                    if (mAction == API_LOADMORE) {
                        page++;
                    }
                }
                // When data is empty nothing more runs, and the mode, cursor and empty-state views
                // stay as they were.
                if (!TextUtils.isEmpty(response.data)) {
                    List<MovementBean.MessageListBean> messageListBeen = JSON.parseArray(response.data, MovementBean.MessageListBean.class);
                    updateList.addAll(messageListBeen);

                    // 不足一页时关闭上拉加载
                    if (messageListBeen.size() < 20) {
                        movementListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        movementListView.setMode(PullToRefreshBase.Mode.BOTH);
                        currentID = "" + getLastVid();
                    }
                    // The empty image depends on the whole accumulated list, not only on this
                    // batch.
                    if (!ListUtils.isEmpty(updateList)) {
                        messageEmptyLayout.setVisibility(View.GONE);
                        movementListView.setVisibility(View.VISIBLE);
                        movementUpdateAdapter.notifyDataSetChanged();
                    } else {
                        messageEmptyLayout.setVisibility(View.VISIBLE);
                        movementListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean response) {
                // A failed request leaves page, cursor and rows unchanged, so pulling again
                // repeats the same request.
                movementListView.onRefreshComplete();
            }
        });
    }

    /**
     * Returns the id of the last row in updateList, or 0 when the list is empty. New rows are
     * appended at the end, so this is the last row of the newest batch.
     */
    private long getLastVid() {
        long vid = 0;
        List<MovementBean.MessageListBean> messageListBeen = updateList;
        if (messageListBeen != null && messageListBeen.size() > 0) {
            vid = messageListBeen.get(messageListBeen.size() - 1).getId();
        }
        return vid;
    }

    private void loadMovementData(int currentPage) {
        String uid = BaseApplication.getApplication().getMainUser().getUid();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        if (currentPage == 1) {
            params.add(new BasicNameValuePair("id", "0"));
        } else {
            params.add(new BasicNameValuePair("id", currentID));
        }

        // The URL holds {uid} and {id} placeholders named like the two params, and tab is fixed at
        // 1 in the query.
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.example/message/v2/tab?uid={uid}&tab=1&id={id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                // All work is skipped if the list view is missing.
                if (movementListView != null) {
                    movementListView.onRefreshComplete();
                    // Unlike the other loader, a refresh clears messageList without notifying the
                    // adapter. The notify comes only when the new batch is non-empty.
                    if (mAction == API_REFRESH) {
                        page = 1;
                        currentID = "0";
                        messageList.clear();
                    } else {
                        if (mAction == API_LOADMORE) {
                            page++;
                        }
                    }
                    MovementBean bean = JSON.parseObject(response.data, MovementBean.class);
                    List<MovementBean.MessageListBean> messageListBeen = bean.getMessage_list();
                    if (!ListUtils.isEmpty(messageListBeen)) {
                        messageEmptyLayout.setVisibility(View.GONE);
                        movementListView.setVisibility(View.VISIBLE);
                        if (messageListBeen.size() < 20) {
                            movementListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            movementListView.setMode(PullToRefreshBase.Mode.BOTH);
                            int position = messageListBeen.size() - 1;
                            // The cursor is taken from the batch before it is appended, which
                            // gives the same id as the last row of messageList afterwards.
                            currentID = "" + messageListBeen.get(position).getId();
                        }
                        messageList.addAll(messageListBeen);
                        movementAdapter.notifyDataSetChanged();
                    } else if (ListUtils.isEmpty(messageList)) {
                        messageEmptyLayout.setVisibility(View.VISIBLE);
                        movementListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean response) {
                movementListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_backtotop:
                // Jumps straight to row 0 without smooth scrolling, then hides the button.
                movementListView.getRefreshableView().setSelection(0);
                backToTop.setVisibility(View.GONE);
                break;
        }
    }
}
