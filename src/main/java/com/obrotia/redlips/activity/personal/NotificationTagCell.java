/*
 * Shows one tab of the message center as a pull-to-refresh list, and the tab type decides which
 * request runs: type 0 goes to loadMovementData, while 8, 9 and 10 go to loadMomentUpdateData with
 * the type sent as a parameter. Both loaders fill the shared notifyList in place, so the adapter
 * built over it only needs notifyDataSetChanged. mAction is set by the pull listeners before each
 * request and tells the callback whether to clear the list or append to it. Paging is cursor
 * based: currentID holds the id of the last received item, and a reply shorter than 20 items
 * switches off pull-up.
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
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.NotificationBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 消息中心二级页面
 */
public class NotificationTagCell extends RelativeLayout implements View.OnClickListener {
    /**
     * Values for mAction; the callbacks compare against them to choose between replacing the list
     * and appending to it.
     */
    protected static final int API_REFRESH = 0;
    protected static final int API_LOADMORE = 1;
    /**
     * Tab codes accepted in currentType besides 0; each is sent unchanged as the type parameter of
     * the message list request.
     */
    private static final int SYSTEM = 8; //系统消息
    private static final int MEMBER = 9;//好友消息
    private static final int STORE = 10;//商品消息
    private PullToRefreshListView notificationListView;
    // 返回顶部
    private ImageView backToTop;
    private ImageView messageEmptyLayout;
    private NotificationAdapter notifyAdapter;
    /**
     * Number of pages loaded so far; it is reset to 1 on refresh and raised once per load-more
     * reply. Requests use it only to tell the first page from later ones, because the cursor
     * actually sent is currentID.
     */
    private int page = 1;

    /**
     * Left at its default 0 for the first load in initViews, so that load is handled as a refresh.
     */
    private int mAction;// 是上啦还是下拉
    /**
     * Id of the last item of the last full page, sent as the id parameter when loading more; "0"
     * asks for the newest page.
     */
    private String currentID; //设置  当前使用的分页。

    /**
     * Backing list shared by reference with notifyAdapter; the code changes it in place and never
     * reassigns it.
     */
    private List<NotificationBean.MessageListBean> notifyList = new ArrayList<>();
    private int currentType;//此Item 代表的类型。

    /**
     * Only this constructor inflates the layout and starts the first load. currentType must be set
     * before initViews runs, because initViews branches on it.
     */
    public NotificationTagCell(Context context, int currentType) {
        super(context);
        this.currentType = currentType;
        initViews();
    }

    public NotificationTagCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationTagCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NotificationTagCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_movement_sub, this);
        notificationListView = (PullToRefreshListView) view.findViewById(R.id.movementListView);
        messageEmptyLayout = (ImageView) view.findViewById(R.id.messageEmptyLayout);
        backToTop = (ImageView) view.findViewById(R.id.iv_backtotop);
        notifyAdapter = new NotificationAdapter(notifyList, getContext());
        notificationListView.setAdapter(notifyAdapter);
        notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of notifyList indices, so tapping position 1 opens item
                // 0; items with no jump url do nothing.
                if (!ListUtils.isEmpty(notifyList) && position - 1 < notifyList.size()) {
                    String url = notifyList.get(position - 1).getJump_url();
                    if (!StringUtil.isEmpty(url)) {
                        JumpUtil.JumpPlatfrom(getContext(), url);
                    }
                }
            }
        });
        notificationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before the request so the callback knows to reset page, cursor and list.
                mAction = API_REFRESH;
                // Any type other than 0, 8, 9 or 10 starts no request here.
                if (currentType == 0) {
                    loadMovementData(1);
                } else if (currentType == MEMBER) {
                    loadMomentUpdateData(1);
                } else if (currentType == STORE) {
                    loadMomentUpdateData(1);
                } else if (currentType == SYSTEM) {
                    loadMomentUpdateData(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load more passes page + 1, which is never 1 here, so the request carries
                // currentID as its cursor.
                mAction = API_LOADMORE;
                if (currentType == 0) {
                    loadMovementData(page + 1);
                } else if (currentType == MEMBER) {
                    loadMomentUpdateData(page + 1);
                } else if (currentType == STORE) {
                    loadMomentUpdateData(page + 1);
                } else if (currentType == SYSTEM) {
                    loadMomentUpdateData(page + 1);

                }
            }
        });
        // Same dispatch as a pull-down, run once when the cell is built.
        if (currentType == 0) {
            loadMovementData(1);
        } else if (currentType == MEMBER) {
            loadMomentUpdateData(1);
        } else if (currentType == STORE) {
            loadMomentUpdateData(1);
        } else if (currentType == SYSTEM) {
            loadMomentUpdateData(1);
        }
        // 返回顶部
        backToTop.setOnClickListener(this);
        notificationListView.setOnScrollListener(new MyScrollerLinster(getContext(), backToTop, notificationListView.getRefreshableView()));
    }

    /**
     * Loads the type-0 tab, whose reply data is an object with the items in message_list. Page 1
     * sends id "0"; later pages send currentID.
     */
    private void loadMovementData(int page) {
        String uid = BaseApplication.getApplication().getMainUser().getUid();
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", uid));
        if (page == 1) {
            params.add(new BasicNameValuePair("id", "0"));
        } else {
            params.add(new BasicNameValuePair("id", currentID));
        }
        //读取 数据
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app.example/message/v2/tab?uid={uid}&tab=2&id={id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {

                if (notificationListView != null) {
                    // The spinner is stopped first, whatever the reply holds.
                    notificationListView.onRefreshComplete();
                    // On refresh the old items are cleared before the new ones are appended, so
                    // the list shows only the newest page.
                    if (mAction == API_REFRESH) {
                        NotificationTagCell.this.page = 1;
                        currentID = "" + 0;//当前
                        notifyList.clear();
                    } else if (mAction == API_LOADMORE) {
                        NotificationTagCell.this.page++;
                    }
                    List<NotificationBean.MessageListBean> messageList = JSON.parseObject(respBean.data, NotificationBean.class).getMessage_list();
                    // The empty image replaces the list only when a refresh brings nothing; an
                    // empty load-more keeps what is already shown.
                    if (ListUtils.isEmpty(messageList) && mAction == API_REFRESH) {//刷新时获取数据为空
                        messageEmptyLayout.setVisibility(VISIBLE);
                        notificationListView.setVisibility(GONE);
                    } else {
                        messageEmptyLayout.setVisibility(GONE);
                        notificationListView.setVisibility(VISIBLE);
                    }
                    notifyList.addAll(messageList);
                    // A reply of fewer than 20 items is taken as the last page, and pull-up is
                    // disabled. Example: 20 items ending with id 345 keep both modes and set
                    // currentID to "345", which the next pull-up sends as id.
                    if (messageList.size() < 20) {
                        notificationListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        notificationListView.setMode(PullToRefreshBase.Mode.BOTH);
                        currentID = "" + messageList.get(messageList.size() - 1).getId();
                    }
                    notifyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean respBean) {
                notificationListView.onRefreshComplete();
            }
        });
    }


    /**
     * Loads the typed tabs (8, 9, 10). Here the reply data is a bare JSON array of items, and uid,
     * type and the id cursor are sent as GET parameters.
     */
    private void loadMomentUpdateData(int page) {
        String uid = BaseApplication.getApplication().getMainUser().getUid();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (page == 1) {
            params.add(new BasicNameValuePair("id", "0"));
        } else {
            params.add(new BasicNameValuePair("id", "" + currentID));
        }
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("type", "" + currentType));
        NetWorkManager.getInstance().request("https://napi.app.example/message/list", params, HttpRequest.HttpMethod.GET
                , new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean respBean) {
                        notificationListView.onRefreshComplete();
                        if (mAction == API_REFRESH) {
                            NotificationTagCell.this.page = 1;
                            currentID = "" + 0;//当前
                            notifyList.clear();
                            // Unlike loadMovementData, the cleared list is shown at once, before
                            // the reply is parsed.
                            notifyAdapter.notifyDataSetChanged();
                        } else if (mAction == API_LOADMORE) {
                            NotificationTagCell.this.page++;
                        }
                        // When data is empty nothing is parsed, so after a refresh the list stays
                        // cleared and the empty image is not shown.
                        if (!TextUtils.isEmpty(respBean.data)) {
                            List<NotificationBean.MessageListBean> messageList = JSON.parseArray(respBean.data, NotificationBean.MessageListBean.class);
                            if (ListUtils.isEmpty(messageList) && mAction == API_REFRESH) {// 刷新时获取数据为空
                                messageEmptyLayout.setVisibility(VISIBLE);
                                notificationListView.setVisibility(GONE);
                            } else {
                                messageEmptyLayout.setVisibility(GONE);
                                notificationListView.setVisibility(VISIBLE);
                            }
                            notifyList.addAll(messageList);
                            if (messageList.size() < 20) {
                                notificationListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                notificationListView.setMode(PullToRefreshBase.Mode.BOTH);
                                // getLastVid reads the end of notifyList after addAll, which is
                                // the last item of this reply.
                                currentID = "" + getLastVid();
                            }
                            // An empty reply skips the adapter refresh because nothing was added.
                            if (!ListUtils.isEmpty(messageList)) {
                                notifyAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean respBean) {
                        notificationListView.onRefreshComplete();
                    }
                });
    }


    /**
     * 获取最后一条记录  的 id
     *
     * @return long
     */
    private long getLastVid() {
        // Returns 0 when the list is empty, the same cursor value a page-1 request sends.
        long id = 0;
        if (notifyList != null && notifyList.size() > 0) {
            id = notifyList.get(notifyList.size() - 1).getId();
        }
        return id;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_backtotop) {
            // setSelection jumps straight to the first row of the inner ListView, and the button
            // is hidden right away.
            notificationListView.getRefreshableView().setSelection(0);//回到顶部
            backToTop.setVisibility(GONE);
        }
    }


}
