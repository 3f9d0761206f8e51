/*
 * Shows one goods item's material entries as a paged list, fetched from a server, with
 * pull-to-refresh and pull-up load-more. A floating button scrolls back to the top once the list
 * has scrolled more than one screen height. init reads the intent extras once, hands them to the
 * adapter, attaches the listeners and starts the first fetch. Refresh and load-more both call
 * fetchDataList, whose callback replaces or extends dataList, a list the adapter shares. The same
 * callback switches the loading, empty and list views.
 */
package com.obrotia.redlips.activity.mall;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MaterialManagerAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MaterialManagerBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LinearLayoutColorDivider;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_material_manager)
public class MaterialManagerActivity extends CheckLoginActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Intent extra keys that init reads; callers must put their values under these names.
     */
    public static final String POST_URL = "postUrl";
    public static final String DATA_STRING = "dataString";
    public static final String SHARE_ENTITY = "shareEntity";
    public static final String GOODS_ID = "goodsId";

    @ViewById(R.id.xhc_title_left_btn)
    ImageView xhc_title_left_btn;
    @ViewById(R.id.xhc_title_title)
    TextView xhcTitle;
    @ViewById(R.id.xhc_title_right_btn)
    TextView xhcTitleRightBtn;

    @Click(R.id.xhc_title_left_btn)
    void onBack() {
        finish();
    }

    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;


    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;
    private MaterialManagerAdapter materialManagerAdapter;
    /**
     * Shared with the adapter by reference; a refresh clears it, a load-more appends to it, and
     * its last element's id is the paging cursor.
     */
    List<MaterialManagerBean> dataList = new ArrayList<>();
    /**
     * Filled from the GOODS_ID extra in init and substituted into the request URL's %s
     * placeholder.
     */
    private String goodsId;
    @ViewById(R.id.materialManagerEmpty)
    RelativeLayout materialManagerEmpty;
    @ViewById(R.id.materialManagerLoading)
    RelativeLayout materialManagerLoading;
    @ViewById(R.id.imageView_backto_top)
    ImageView backToTop;

    @Click(R.id.imageView_backto_top)
    void backToTop() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    @Override
    protected boolean setDefaultContentView() {
        return false;
    }


    /**
     * Runs once the annotated views are bound, so every view field is usable here. The adapter
     * must be attached before fetchDataList runs, because the fetch callback writes into the
     * adapter's list.
     */
    @AfterViews
    void init() {
        xhcTitle.setText("素材管理");
        xhcTitleRightBtn.setVisibility(View.GONE);
        String postUrl = getIntent().getStringExtra(POST_URL);
        goodsId = getIntent().getStringExtra(GOODS_ID);
        ShareEntity shareEntity = (ShareEntity) getIntent().getSerializableExtra(SHARE_ENTITY);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        materialManagerAdapter = new MaterialManagerAdapter(this, dataList);
        materialManagerAdapter.setPostUrl(postUrl);
        materialManagerAdapter.setGoodsId(goodsId);
        materialManagerAdapter.setShareEntity(shareEntity);
        recyclerView.setAdapter(materialManagerAdapter);
        recyclerView.addItemDecoration(new LinearLayoutColorDivider(getResources(), R.color.background, R.dimen.common_margin_10, 1));
        // Threshold for the back-to-top button: it shows once the estimated scroll offset passes
        // one screen height.
        final int max = Util.getScreenHeight(BaseApplication.getInstance());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = getScrollYDistance(recyclerView);
                if (scrollY > max) {
                    // Animates only when visibility actually changes, so the many onScrolled calls
                    // during a fling don't restart the animation.
                    if (backToTop.getVisibility() != View.VISIBLE) {
                        Animation up = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
                        backToTop.startAnimation(up);
                    }
                    backToTop.setVisibility(View.VISIBLE);
                } else {
                    if (backToTop.getVisibility() == View.VISIBLE) {
                        Animation down = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
                        backToTop.startAnimation(down);
                    }
                    backToTop.setVisibility(View.GONE);
                }
            }
        });
        fetchDataList(false);
    }

    /**
     * Estimates the offset by assuming every row has the height of the first visible row. For
     * example, position 5, row height 200 and top -50 give 5 * 200 + 50 = 1050.
     */
    public int getScrollYDistance(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * Runs off the main thread. Results come back through NetWorkManager's listener.
     */
    @Background
    void fetchDataList(final boolean loadMore) {
        String url;
        // A load-more on an empty list falls back to the first-page URL.
        if (loadMore && !dataList.isEmpty()) {
            MaterialManagerBean materialManagerBean = dataList.get(dataList.size() - 1);
            // Cursor paging: the last loaded item's id is sent as last_id, so the server returns
            // the items after it.
            url = "https://napi.shop.example/v1/goods/%s/material?last_id=" + materialManagerBean.getId();
        } else {
            url = "https://napi.shop.example/v1/goods/%s/material";
        }
        String formatUrl = String.format(url, goodsId);
        NetWorkManager.getInstance().request(formatUrl, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                materialManagerLoading.setVisibility(View.GONE);
                List<MaterialManagerBean> list = JSON.parseArray(respBean.data, MaterialManagerBean.class);
                // The refresh path drops the old items before new ones are added and stops the
                // refresh indicator.
                if (!loadMore) {
                    dataList.clear();
                    swipeToLoadLayout.setRefreshing(false);
                    if (ListUtils.isEmpty(list)) {
                        materialManagerEmpty.setVisibility(View.VISIBLE);
                    }
                }
                if (loadMore) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // An empty page on refresh shows the empty view and notifies the adapter so the
                // cleared rows disappear. An empty page on load-more leaves the list unchanged.
                if (ListUtils.isEmpty(list)) {
                    if (!loadMore) {
                        materialManagerEmpty.setVisibility(View.VISIBLE);
                        materialManagerAdapter.notifyDataSetChanged();
                    }
                    return;
                } else {
                    materialManagerEmpty.setVisibility(View.GONE);
                }
                // The new page is appended, and the same list instance is passed back to the
                // adapter.
                dataList.addAll(list);
                materialManagerAdapter.setDataList(dataList);
            }

            // Both indicators are stopped whichever mode started the request, and the server's
            // message is shown as a toast.
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                materialManagerLoading.setVisibility(View.GONE);
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ToastUtils.showAtCenter(MaterialManagerActivity.this, errorRespBean.getMsg());
            }
        });
    }

    /**
     * A pull-down reloads from the first page and replaces the list.
     */
    @Override
    public void onRefresh() {
        fetchDataList(false);
    }

    /**
     * A pull-up asks for the page after the last loaded item.
     */
    @Override
    public void onLoadMore() {
        fetchDataList(true);
    }
}
