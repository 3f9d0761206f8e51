/*
 * Lists the activities the current user follows, with the same pull-to-refresh flow as the
 * all-activities list but against the user's own list endpoint. Creating the host activity or
 * pulling down replaces the rows, and pulling up appends the page after the last row's rank. init
 * finds and wires every view during onCreateView, before the view is returned, so refresh, called
 * from onActivityCreated, finds all fields set. Follow and unfollow taps need a main user; without
 * one they open the login screen instead of sending a request.
 */
package com.obrotia.redlips.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.ActionFocusAdapter;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.discover.ActionFocusBean;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.List;

public class DiscoverActionFocusFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ActionFocusAdapter actionFocusAdapter;

    private PullToRefreshListView refreshListView;

    private View netWorkLoading;
    private View emptyView;

    /**
     * Factory with no arguments. Each call returns a new instance.
     */
    public static DiscoverActionFocusFragment getFragment() {
        return new DiscoverActionFocusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover_action_focus, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load. netWorkLoading stays visible until this request answers.
        refresh();
    }

    private void init(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView_action_focus);
        netWorkLoading = view.findViewById(R.id.net_work_loading);
        emptyView = view.findViewById(R.id.noAvailable);
        View blankView = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.getInstance(getActivity()).dp2px(8));
        blankView.setLayoutParams(params);
        blankView.setBackgroundColor(getActivity().getResources().getColor(R.color.background));
        // The 8dp header strip is added before setAdapter further down, which older ListView
        // versions require. As a header it takes list position 0, where the back-to-top jump
        // lands.
        refreshListView.getRefreshableView().addHeaderView(blankView);
        refreshListView.setEmptyView(emptyView);
        // BOTH routes pull-down to onPullDownToRefresh and pull-up to onPullUpToRefresh on this
        // fragment.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);

        actionFocusAdapter = new ActionFocusAdapter(getActivity());
        refreshListView.setAdapter(actionFocusAdapter);
        // The adapter reports whether the row is currently followed and passes that row's icon
        // view, which the request callbacks update.
        actionFocusAdapter.setFocusChangedListener(new ActionFocusAdapter.FocusChangedListener() {
            @Override
            public void onFocusChanged(boolean isFocused, String channelName, ImageView v) {
                if (isFocused) {
                    //取消关注
                    unfollowChannel(channelName, v);
                } else {
                    //关注活动
                    followChannel(channelName, v);
                }
            }
        });

        ImageView imageView_top = (ImageView) view.findViewById(R.id.imageView_backto_top);
        imageView_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The synthetic ACTION_CANCEL ends any touch gesture the list is tracking before
                // setSelection(0) jumps to the top.
                refreshListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                refreshListView.getRefreshableView().setSelection(0);
            }
        });

        refreshListView.setOnScrollListener(new MyScrollerLinster(getActivity(), imageView_top, refreshListView.getRefreshableView()));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    /**
     * Public, so callers outside the pull-to-refresh flow can reload the first page. With no rank
     * sent, the server returns the first page, which replaces all rows.
     */
    public void refresh() {
        NetWorkManager.getInstance().request("https://napi.app.example/search_es/activity/my",
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            // Both outcomes hide netWorkLoading and close the refresh indicator,
                            // so neither is left showing after a failed load.
                            netWorkLoading.setVisibility(View.GONE);
                            refreshListView.onRefreshComplete();
                            // A parse error is caught and printed. setDataList is skipped, so the
                            // earlier rows remain.
                            try {
                                List<ActionFocusBean> actionFocusBeans = JSON.parseArray(respBean.data, ActionFocusBean.class);
                                actionFocusAdapter.setDataList(actionFocusBeans);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean errorRespBean) {
                            netWorkLoading.setVisibility(View.GONE);
                            refreshListView.onRefreshComplete();
                            ToastUtils.showAtCenter(getActivity(), errorRespBean.getMsg());
                        }
                });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the last row's rank as the paging key; with 10 rows, the rank of row 9 is sent.
        // With no rows or a null last item, no request is made and the indicator closes at once.
        if (actionFocusAdapter != null && actionFocusAdapter.getCount() > 0) {
            ActionFocusBean actionFocusBean = actionFocusAdapter.getItem(actionFocusAdapter.getCount() - 1);
            if (actionFocusBean != null) {
                loadMore(actionFocusBean.getRank());
                return;
            }
        }
        refreshListView.onRefreshComplete();
    }

    private void followChannel(String channelName, final ImageView focusTextView) {
        // Without a main user no request is sent. The login dialog is started only while the
        // fragment is attached.
        if (BaseApplication.getInstance().getMainUser() == null) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), LoginDialog.class));
            }

            return;
        }
        // The channel name is posted as the name parameter.
        UploadParams params = new UploadParams.Builder()
                .addParams("name", channelName)
                .build();
        NetWorkManager.getInstance().request("https://napi.app.example/channel/follow",
                params,
                HttpRequest.HttpMethod.POST,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean successRespBean) {
                        // The followed icon is set on every success callback, whatever the
                        // response code.
                        focusTextView.setImageResource(R.drawable.home_focused);
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        ToastUtils.showAtCenter(getActivity(), errorRespBean.getMsg());
                    }
                });
    }

    private void unfollowChannel(String channelName, final ImageView focusTextView) {
        // The same login check as followChannel, with the login screen started from the fragment.
        if (BaseApplication.getInstance().getMainUser() == null) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), LoginDialog.class));
            }

            return;
        }


        UploadParams params = new UploadParams.Builder()
                .addParams("name", channelName)
                .build();
        NetWorkManager.getInstance().request("https://napi.app.example/channel/unfollow",
                params,
                HttpRequest.HttpMethod.POST,
                new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            // Only code "0" switches the row back to the unfollowed icon. Other
                            // codes leave it as is.
                            if ("0".equals(respBean.getCode())) {
                                focusTextView.setImageResource(R.drawable.home_focus);
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean errorRespBean) {
                            ToastUtils.showAtCenter(getActivity(), errorRespBean.getMsg());
                        }
                });
    }

    /**
     * Appends the rank to the user's list address; rank 42 gives "?rank=42". The rank is an int,
     * so a null rank from getRank() would fail at the call in onPullUpToRefresh rather than here.
     */
    private void loadMore(int rank) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://napi.app.example/search_es/activity/my");
        stringBuffer.append(String.format("?rank=%s", rank));
        NetWorkManager.getInstance().request(stringBuffer.toString().trim(),
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            refreshListView.onRefreshComplete();
                            try {
                                List<ActionFocusBean> actionFocusBeans = JSON.parseArray(respBean.data, ActionFocusBean.class);
                                // addItems appends to the existing rows. An empty page leaves the
                                // last rank unchanged, so the next pull-up repeats it.
                                actionFocusAdapter.addItems(actionFocusBeans);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean errorRespBean) {
                            // Only the indicator needs closing here. netWorkLoading was already
                            // hidden by the refresh that produced the rows being paged.
                            refreshListView.onRefreshComplete();
                            ToastUtils.showAtCenter(getActivity(), errorRespBean.getMsg());
                        }
                });

    }
}
