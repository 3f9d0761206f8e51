/*
 * Shows a paged list of like messages fetched from the server, with pull-down to reload and
 * pull-up to load the next page. loadData fills the list given to MessageZanAdapter. mAction, set
 * by refresh or loadMore just before the call, decides whether the list is cleared first and
 * whether the last_id cursor is sent. When the list is empty a hint is shown, and tapping it opens
 * MainActivity. Pausing the screen clears the like count from the app-wide MessageCount.
 */
package com.obrotia.redlips.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.adapter.MessageZanAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.MessageRecommendBeanNew;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 被赞的作品(消息列表)
 */
public class MessageZanActivity extends CheckLoginActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final static int API_REFRESH = 0;
    private final static int API_LOADMORE = 1;
    private int mAction;
    private MessageZanAdapter adapter;
    private PullToRefreshListView refreshListView;
    /**
     * The same instance is handed to the adapter in bindView and mutated in place by loadData.
     */
    private List<MessageDetailBean> list = new ArrayList<>();
    /**
     * This is the cursor from the last successful object response, and it is sent only on
     * load-more.
     */
    private String last_id;
    private ImageView emptyImg;
    private TextView emptyTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_zan);
        bindView();
        bindListener();
        refresh();
    }

    public void bindView() {
        bindTitles();
        xhc_title.setText("赞");
        xhc_title.setTypeface(LtTextView.LT_BOLD);
        xhc_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        // The adapter is built on the list before the list view is looked up, and it is attached
        // at the end of bindView.
        adapter = new MessageZanAdapter(list, this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView_message_zan);
        emptyTxt = (TextView) findViewById(R.id.message_zan_emptytxt);
        emptyImg = (ImageView) findViewById(R.id.message_zan_emptyimg);
        // Tapping the empty hint opens MainActivity and closes this screen.
        emptyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MessageZanActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        refreshListView.setAdapter(adapter);
    }

    private void bindListener() {
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
        refreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageCount messageCount = BaseApplication.getMessageCount();
        // Every pause removes the like count from the total and zeroes it. For example, a total of
        // 5 with 2 likes becomes 3 with 0 likes.
        messageCount.setCount(messageCount.getCount() - messageCount.getZanCount());
        messageCount.setZanCount(0);
    }

    private void loadData() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        if (mAction == API_LOADMORE) {
            nameValuePairs.add(new BasicNameValuePair("last_id", last_id));
        }
        NetWorkManager.getInstance().request("https://napi.app.example/message/list", nameValuePairs, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                refreshListView.onRefreshComplete();
                // A refresh empties the list and redraws it immediately, before the payload is
                // checked, so old rows are gone even if nothing is parsed.
                if (mAction == API_REFRESH) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                // Only an object payload updates the cursor, the mode and the empty state. Other
                // JSON values leave them as they were.
                if (JSON.parse(bean.data) instanceof JSONObject) {
                    MessageRecommendBeanNew mrbn = JSON.parseObject(bean.data, MessageRecommendBeanNew.class);
                    last_id = mrbn.last_id;
                    List<MessageDetailBean> details = mrbn.details;
                    // A page of fewer than 20 rows is taken as the last one, and pull-up is
                    // disabled. A page of 20 or more keeps both directions.
                    if (details.size() < 20) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    list.addAll(details);
                    checkEmpty();
                    // Apart from the clear on refresh, the adapter is notified only when the page added rows.
                    if (!ListUtils.isEmpty(details)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                // On failure the current rows are kept and only the empty state is updated.
                refreshListView.onRefreshComplete();
                checkEmpty();
            }
        });
    }

    private void checkEmpty() {
        if (list == null || list.size() == 0) {
            emptyImg.setVisibility(View.VISIBLE);
            SpannableString span = new SpannableString("据说发作品的唇蜜们,都收获了好多好多的赞\n快去首页发布作品吧");
            // The characters at offsets 23 and 24 are colored red, since the end index 25 is
            // exclusive. The count includes the newline at offset 20, so editing the text shifts
            // the colored range.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xhc_red)), 23, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyTxt.setText(span);
            emptyTxt.setVisibility(View.VISIBLE);
        } else {
            emptyTxt.setVisibility(View.GONE);
            emptyImg.setVisibility(View.GONE);
        }
    }

    /**
     * mAction is set before loading because the callback reads it to choose between replacing and
     * appending.
     */
    private void refresh() {
        mAction = API_REFRESH;
        loadData();
    }

    private void loadMore() {
        mAction = API_LOADMORE;
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        loadMore();
    }
}
