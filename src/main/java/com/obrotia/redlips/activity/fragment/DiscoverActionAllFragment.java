/*
 * Lists all activities in a pull-to-refresh list that works in both directions. Creating the host
 * activity or pulling down loads the first page and replaces the adapter's rows. Pulling up
 * requests the page after the last row's rank and appends it. A row's focus tap calls
 * followChannel or unfollowChannel. These open the login screen when there is no main user;
 * otherwise they post the channel name and swap the row's icon when the server answers with code
 * "0". Every response path and the no-rows pull-up call onRefreshComplete, so the list's refresh
 * indicator is closed.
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

/**
 * The fragment itself is the pull-down and pull-up listener for its list.
 */
public class DiscoverActionAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ActionFocusAdapter actionFocusAdapter;

    private PullToRefreshListView refreshListView;

    private View netWorkLoading;

    private View emptyView;

    /**
     * Factory with no arguments. Each call returns a new instance.
     */
    public static DiscoverActionAllFragment getFragment() {
        return new DiscoverActionAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover_action_all, container, false);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListViewActionAll);
        netWorkLoading = view.findViewById(R.id.net_work_loading);
        emptyView = view.findViewById(R.id.noAvailable);
        // The empty view shows whenever the adapter has no rows, for example before the first
        // response or after a parse error.
        refreshListView.setEmptyView(emptyView);
        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);

        // An 8dp strip in the background colour above the first row. It is added before setAdapter
        // below, which older ListView versions require for header views. As a header it takes list
        // position 0.
        View blankView = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.getInstance(getActivity()).dp2px(8));
        blankView.setLayoutParams(params);
        blankView.setBackgroundColor(getActivity().getResources().getColor(R.color.background));
        refreshListView.getRefreshableView().addHeaderView(blankView);

        //返回顶部
        ImageView imageView_top = (ImageView) view.findViewById(R.id.imageView_backto_top);
        imageView_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The synthetic ACTION_CANCEL ends any touch gesture the list is tracking before
                // the jump. setSelection(0) then lands on the header strip at the top.
                refreshListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                refreshListView.getRefreshableView().setSelection(0);
            }
        });

        refreshListView.setOnScrollListener(new MyScrollerLinster(getActivity(), imageView_top, refreshListView.getRefreshableView()));
        actionFocusAdapter = new ActionFocusAdapter(getActivity());
        // The adapter passes the row's icon view along, so the request callbacks can change that
        // row's image directly.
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
        refreshListView.setAdapter(actionFocusAdapter);

        return view;
    }


    private void followChannel(String channelName, final ImageView focusTextView) {
        // Without a main user no request is sent. The login dialog activity is started only if the
        // fragment is still attached.
        if (BaseApplication.getInstance().getMainUser() == null) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), LoginDialog.class));
            }

            return;
        }
        // The channel name goes to the server as the single name parameter.
        UploadParams params = new UploadParams.Builder()
                .addParams("name", channelName)
                .build();
        NetWorkManager.getInstance().request("https://napi.app.example/channel/follow",
                params,
                HttpRequest.HttpMethod.POST,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean respBean) {
                        // Only code "0" counts as followed. Any other code leaves the icon
                        // unchanged and shows no message.
                        if ("0".equals(respBean.getCode())) {
                            focusTextView.setImageResource(R.drawable.home_focused);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        ToastUtils.showAtCenter(getActivity(), errorRespBean.getMsg());
                    }
                });
    }

    private void unfollowChannel(String channelName, final ImageView focusTextView) {
        // Mirrors followChannel: the same login check and name parameter, but it uses the unfollow
        // endpoint and sets the unfocused icon on code "0". Here the login screen is started
        // through the activity rather than the fragment.
        if (BaseApplication.getInstance().getMainUser() == null) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), LoginDialog.class);
                getActivity().startActivity(intent);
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page as soon as the host activity exists. The netWorkLoading view stays
        // visible until this first response.
        refresh();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging is keyed by the last row's rank. With 20 rows, the rank of row 19 is sent. With
        // no rows or a null last item, no request is made and the pull-up indicator is closed at
        // once.
        if (actionFocusAdapter != null && actionFocusAdapter.getCount() > 0) {
            ActionFocusBean actionFocusBean = actionFocusAdapter.getItem(actionFocusAdapter.getCount() - 1);
            if (actionFocusBean != null) {
                loadMoreData(actionFocusBean.getRank());
                return;
            }
        }
        refreshListView.onRefreshComplete();
    }

    private void refresh() {
        // Sends no rank, so this returns the first page.
        NetWorkManager.getInstance().request("https://napi.app.example/search_es/activity/all",
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            // Hiding netWorkLoading on both outcomes ends the first-load
                            // indicator. Later refreshes hide a view that is already hidden.
                            netWorkLoading.setVisibility(View.GONE);
                            refreshListView.onRefreshComplete();
                            // A parse error is caught and only printed. setDataList is then
                            // skipped, so the previous rows stay.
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

    private void loadMoreData(Integer rank) {
        // Builds the same list address with a rank query; rank 57 gives "?rank=57". A null rank is
        // formatted as the text "null".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://napi.app.example/search_es/activity/all");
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
                                // addItems appends, unlike setDataList in refresh. An empty page
                                // adds nothing, so the next pull-up sends the same rank again.
                                actionFocusAdapter.addItems(actionFocusBeans);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean errorRespBean) {
                            // netWorkLoading is left alone because rows exist only after a refresh
                            // success, which has already hidden it.
                            refreshListView.onRefreshComplete();
                            ToastUtils.showAtCenter(getActivity(), errorRespBean.getMsg());
                        }
                });

    }
}
