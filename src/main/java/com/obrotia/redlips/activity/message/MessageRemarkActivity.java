/*
 * Shows a paged list of comment messages fetched from the server and lets the user reply to one of
 * them through an input bar. loadMessageRemark fills the list field that RemarkMessageAdapter
 * renders. mAction decides whether a response replaces the list or is appended to it, and two
 * cursors carry the position of the next page. A sticky MessageEvent posted on EventBus opens the
 * input bar for a chosen message; the send button then routes the reply through postRemark to one
 * of two endpoints and marks the message read. Keyboard state changes reported by the custom root
 * layout show and hide the input bar and a transparent overlay.
 */
package com.obrotia.redlips.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.RemarkMessageAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.MessageRecommendBeanNew;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.KeyboardLinearLayout;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论
 */
public class MessageRemarkActivity extends CheckLoginActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * These are the values of mAction. API_REFRESH is 0, the int default, so the first load in
     * onCreate runs as a refresh without mAction being set.
     */
    private final static int API_REFRESH = 0;
    private final static int API_LOADMORE = 1;
    private int mAction;
    private RemarkMessageAdapter adapter;
    private PullToRefreshListView refreshListView;
    /**
     * This is the backing data given to the adapter in reload. It is mutated in place and the
     * adapter is then notified, so it must remain the same instance.
     */
    private ArrayList<MessageDetailBean> list = new ArrayList<>();
    /**
     * These are paging cursors taken from each successful object response and sent back only on
     * load-more. They stay null until the first page arrives.
     */
    private String s_last_id;
    private String v_last_id;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private EditText editText;//输入框
    private TextView sendBtn;
    /**
     * Shown when the keyboard reports open; a tap on it hides the keyboard through startScroll.
     */
    private ImageView transparent;//透明的view
    /**
     * This is the input bar holding editText and sendBtn. It stays hidden until a MessageEvent
     * arrives or the keyboard opens.
     */
    private RelativeLayout layout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand as a KeyboardLinearLayout so that the keyboard listener can
        // be attached to it.
        KeyboardLinearLayout kll = (KeyboardLinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_message_remark, null);
        setContentView(kll);
        kll.setOnKeyBoardChangeListener(onKeyBoardChangeListener);
        // Order matters here. bindView finds the views that reload, initView and bindListener use.
        // EventBus registration comes after them because a sticky MessageEvent can be delivered
        // during register, and that event touches layout, editText and sendBtn.
        bindView();
        reload();
        initView();
        bindListener();
        //注册。
        EventBus.getDefault().register(this);
        // mAction is still API_REFRESH at this point, so the first page is requested without
        // cursors and fills the empty list.
        loadMessageRemark();
    }

    private void bindView() {
        bindTitles();
        refreshListView = (PullToRefreshListView) findViewById(R.id.message_add_remark);
        layout = (RelativeLayout) findViewById(R.id.container_message_input);
        editText = (EditText) findViewById(R.id.messageEditText);
        sendBtn = (TextView) findViewById(R.id.txt_letter_send);
        transparent = (ImageView) findViewById(R.id.transparent_view);
        emptyTxt = (TextView) findViewById(R.id.message_remark_emptytxt);
        emptyImg = (ImageView) findViewById(R.id.message_remark_emptyimg);
        startScroll();
    }

    /**
     * toggleSoftInput with HIDE_NOT_ALWAYS flips the keyboard state. The overlay is made visible
     * only when the keyboard reports open, so a tap here closes it.
     */
    private void startScroll() {//点击透明的view收起键盘
        transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void initView() {
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("评论");
        editText.setTypeface(LtTextView.LT_NORMAL);
    }

    /**
     * The request is built from mAction: a refresh sends no parameters, and a load-more sends both
     * cursors from the previous response. The local list hides the field of the same name, which
     * is why the callback writes to MessageRemarkActivity.this.list.
     */
    private void loadMessageRemark() {
        List<NameValuePair> list = new ArrayList<>();
        if (mAction == API_LOADMORE) {
            list.add(new BasicNameValuePair("s_last_id", s_last_id));
            list.add(new BasicNameValuePair("v_last_id", v_last_id));
        }
        NetWorkManager.getInstance().request("https://napi.app.example/comment/mix/list", list, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                // The pull indicator is stopped first, on both success and failure, so the list
                // does not stay in its loading state.
                refreshListView.onRefreshComplete();
                if (mAction == API_REFRESH) {
                    MessageRemarkActivity.this.list.clear();
                }
                // Only an object payload is parsed. Any other JSON value leaves the cursors and
                // mode unchanged, and only a refresh then redraws the cleared list and updates the
                // empty state.
                if (JSON.parse(bean.data) instanceof JSONObject) {
                    MessageRecommendBeanNew mrbn = JSON.parseObject(bean.data, MessageRecommendBeanNew.class);
                    s_last_id = mrbn.s_last_id;
                    v_last_id = mrbn.v_last_id;
                    List<MessageDetailBean> details = mrbn.details;
                    MessageRemarkActivity.this.list.addAll(details);
                    // Fewer than 20 rows is read as the last page, and pull-up is turned off so no
                    // further load-more is attempted. For example, a page of 12 sets
                    // PULL_FROM_START, while a full page of 20 keeps BOTH.
                    if (details.size() < 20) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    checkEmpty();
                    // An empty load-more page adds no rows, so the adapter is not notified.
                    if (mAction == API_REFRESH || !ListUtils.isEmpty(details)) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (mAction == API_REFRESH) {
                    checkEmpty();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                // A failed request leaves the rows as they were and only updates the empty state.
                refreshListView.onRefreshComplete();
                checkEmpty();
            }
        });
    }

    /**
     * 检查是否为emptyview
     */
    private void checkEmpty() {
        // The empty image and text are shown when the list has no rows, for example after a
        // refresh that returned nothing, and hidden otherwise.
        if (list == null || list.size() == 0) {
            emptyImg.setVisibility(View.VISIBLE);
            emptyTxt.setVisibility(View.VISIBLE);
        } else {
            emptyImg.setVisibility(View.GONE);
            emptyTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Both refresh and loadMore set mAction before loading because the response callback reads it
     * to choose between replacing and appending.
     */
    private void refresh() {
        mAction = API_REFRESH;
        loadMessageRemark();
    }

    private void loadMore() {
        mAction = API_LOADMORE;
        loadMessageRemark();
    }

    private void reload() {
        adapter = new RemarkMessageAdapter(list, this);
        refreshListView.setAdapter(adapter);
    }

    private void bindListener() {
        xhc_leftBtn.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        // Pull-up is enabled before any data arrives. Each successful object response then keeps
        // or narrows the mode according to the page size.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
    }

    @Override
    public void onClick(View view) {
        // Only the title's left button is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        loadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the subscription made in onCreate so that no further events reach the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //预接收数据
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1000)
    public void onEventMainThread(final MessageEvent event) {
        // This runs on the main thread and, being sticky, also receives an event posted before
        // this activity registered. Each event rebinds the send button, so a tap replies to the
        // most recently delivered message. Empty or whitespace-only text is ignored.
        layout.setVisibility(View.VISIBLE);
        editText.requestFocus();
        editText.addTextChangedListener(mTextWatcher);
        // The hint names the author of the message being replied to. The same "回复 nick:" prefix is
        // added to the content sent by both reply methods.
        editText.setHint("回复 " + event.remarkBean.nick + ":");
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = editText.getText().toString().trim();
                if (comment.equals("")) {
                    return;
                }
                postRemark(comment, event);
            }
        });
    }

    /**
     * This guards against a second reply request while one is in flight. It is set in postRemark
     * and cleared in both the success and failure callbacks of both reply methods.
     */
    private boolean isSending = false;

    private void postRemark(String comment, MessageEvent event) {
        if (isSending) return;
        isSending = true;
        // A type of "sharebuy", in any letter case, goes to the sharebuy comment endpoint with
        // target_id in the path. Every other type is sent as a video comment, with target_id
        // passed as vid.
        if (event.remarkBean.type.equalsIgnoreCase("sharebuy")) {
            replySharebuy(comment, event);
        } else {
            replyVideo(comment, event);
        }
    }

    private void replySharebuy(String content, final MessageEvent event) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("content", "回复 " + event.remarkBean.nick + ":" + content));
        // pid carries the id of the message being answered.
        nameValuePairs.add(new BasicNameValuePair("pid", event.remarkBean.id + ""));
        NetWorkManager.getInstance().request("https://napi.app.example/sharebuy/comment/" + event.remarkBean.target_id, nameValuePairs, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                // On success the input bar and keyboard are closed and the message is marked read
                // on the server and locally. The adapter is then notified so rows are redrawn with
                // the updated is_read.
                layout.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                markHasRead(String.valueOf(event.remarkBean.message_id));
                event.remarkBean.is_read = true;
                Toast.makeText(MessageRemarkActivity.this, "回复成功！", Toast.LENGTH_SHORT).show();
                editText.setText("");
                transparent.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                isSending = false;
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                isSending = false;
                ToastUtils.showAtCenter(MessageRemarkActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void replyVideo(String content, final MessageEvent event) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("vid", "" + event.remarkBean.target_id));
        nameValuePairs.add(new BasicNameValuePair("content", "回复 " + event.remarkBean.nick + ":" + content));
        // touid is the author of the replied message. This endpoint, unlike the sharebuy one,
        // takes the target and the recipient as parameters.
        nameValuePairs.add(new BasicNameValuePair("touid", event.remarkBean.uid));
        nameValuePairs.add(new BasicNameValuePair("pid", event.remarkBean.id + ""));//回复评论时的pid

        NetWorkManager.getInstance().request("https://www.app.example/api/videocomment/add", nameValuePairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                layout.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                markHasRead(String.valueOf(event.remarkBean.message_id));
                event.remarkBean.is_read = true;
                ToastUtils.showAtCenter(MessageRemarkActivity.this, "回复成功！", Toast.LENGTH_SHORT);
                editText.setText("");
                transparent.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                isSending = false;
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                isSending = false;
                ToastUtils.showAtCenter(MessageRemarkActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each pause removes the comment count from the app-wide total and zeroes it. For example,
        // a total of 7 with 3 comments becomes 4 with 0 comments.
        MessageCount messageCount = BaseApplication.getMessageCount();
        messageCount.setCount(messageCount.getCount() - messageCount.getRemarkCount());
        messageCount.setRemarkCount(0);
    }

    /**
     * This reports a message as read. Both callbacks are empty, so a failure is not retried, and
     * the local is_read flag set by the caller stays true.
     */
    private void markHasRead(String id) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", id));
        NetWorkManager.getInstance().request("https://www.app.example/api2/message/sread", list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
            }
        });
    }


    /**
     * 回复与键盘的监听
     */
    public KeyboardLinearLayout.OnKeyBoardChangeListener onKeyBoardChangeListener = new KeyboardLinearLayout.OnKeyBoardChangeListener() {
        @Override
        public void onKeyBoardStateChange(int state) { // state ： -3 键盘打开 ； -2 键盘关闭
            // An open keyboard shows the overlay and the input bar. A closed keyboard hides both
            // and discards any unsent text.
            switch (state) {
                case -3:
                    transparent.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                    break;
                case -2:
                    transparent.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    editText.setText("");
                    break;
            }
        }
    };
    /**
     * 监听是否刚输入文字,使相对应的view显示
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send button is enabled and colored red only when the trimmed text is non-empty.
            // For example, three spaces keep it disabled and grey.
            if (!editText.getText().toString().trim().equals("")) {
                sendBtn.setClickable(true);
                sendBtn.setTextColor(getResources().getColor(R.color.xhc_red));
            } else {
                sendBtn.setClickable(false);
                sendBtn.setTextColor(getResources().getColor(R.color.xhc_line_title));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * This carries the comment message chosen for a reply, together with its position. It is
     * delivered as a sticky event to onEventMainThread.
     */
    public static class MessageEvent {
        public MessageDetailBean remarkBean;
        public int position;

        public MessageEvent(MessageDetailBean bean, int position) {
            remarkBean = bean;
            this.position = position;
        }
    }

}
