/*
 * Shows the signed-in user's comment messages in a pull-to-refresh list and lets the user reply to
 * or dismiss each one. loadMessageRemark sends the id of the last loaded message as a cursor (0
 * for the first page) and appends the parsed details to list, which the adapter displays. A
 * MessageEvent opens the bottom input bar, and postRemark sends the reply. Both a successful reply
 * and a confirmed long-press dismissal call markHasRead and drop the message from list. mAction,
 * set by refresh or loadMore before each request, decides in the success callback whether list is
 * cleared first, and pausing zeroes the remark count in the shared MessageCount.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.RemarkMessageAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.MessageRecommendBeanNew;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.KeyboardLinearLayout;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.MessageIngoreDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的消息--评论
 * <p/>
 */
public class MessageRemarkActivity extends CheckLoginActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemLongClickListener {
    /**
     * Backing list shared with RemarkMessageAdapter; replies and dismissals remove entries from it
     * by index and then notify the adapter.
     */
    private ArrayList<MessageDetailBean> list;
    private RemarkMessageAdapter adapter;
    private PullToRefreshListView refreshListView;
    private KeyboardLinearLayout informationLayout;
    private ListView listView;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    /**
     * Set by refresh or loadMore just before a request and read in that request's success
     * callback. It keeps its default API_REFRESH (0) for the first load from onCreate, so that
     * load also clears list.
     */
    private int mAction;
    /**
     * Page counter; the request itself only uses it to tell the first page (id 0) from later ones.
     */
    private int page = 1;

    private EditText editText;
    private ImageView transparent;
    private RelativeLayout layout;
    private TextView sendBtn;
    private String id;

    /**
     * The input bar and the transparent overlay above the list are shown together and hidden
     * together.
     */
    public KeyboardLinearLayout.OnKeyBoardChangeListener onKeyBoardChangeListener = new KeyboardLinearLayout.OnKeyBoardChangeListener() {

        @Override
        public void onKeyBoardStateChange(int state) {
            // State -3 shows the overlay and input bar; -2 hides both and empties the edit text so
            // no unsent reply survives; any other state is ignored.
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
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand so the KeyboardLinearLayout instance can be kept and given the keyboard
        // listener at the end of onCreate.
        informationLayout = (KeyboardLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_message_remark, null);
        setContentView(informationLayout);
        // Order matters: bindView finds the views, reload needs refreshListView to attach the
        // adapter, and the first load must come after reload because its callback notifies the
        // adapter.
        bindView();
        reload();
        initView();
        bindListener();
        loadMessageRemark(page);
        informationLayout.setOnKeyBoardChangeListener(onKeyBoardChangeListener);
    }

    private void bindView() {
        bindTitles();
        xhc_title.setTypeface(LtTextView.LT_BOLD);
        list = new ArrayList<MessageDetailBean>();
        refreshListView = (PullToRefreshListView) findViewById(R.id.message_add_remark);
        layout = (RelativeLayout) findViewById(R.id.container_message_input);
        editText = (EditText) findViewById(R.id.messageEditText);
        sendBtn = (TextView) findViewById(R.id.txt_letter_send);
        transparent = (ImageView) findViewById(R.id.transparent_view);
        startScroll();
    }

    private void startScroll() {

        // Tapping the overlay toggles the soft keyboard with HIDE_NOT_ALWAYS.
        transparent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    private void initView() {
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("评论");
        editText.setTypeface(LtTextView.LT_NORMAL);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadMessageRemark(final int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Cursor paging: the first page sends id 0, later pages send the id of the last message
        // already in list, e.g. if list ends with id 91 the request carries id=91.
        if (page == 1) {
            params.add(new BasicNameValuePair("id", "0"));
        } else {
            params.add(new BasicNameValuePair("id", getLastVid() + ""));
        }
        NetWorkManager.getInstance().request("https://www.redapp.example/api2/message/gcomments", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Stops the pull animation on both outcomes so the list can be pulled again.
                refreshListView.onRefreshComplete();

                // A refresh replaces the contents, so old rows are dropped before the new page is
                // added.
                if (mAction == API_REFRESH) {
                    list.clear();

                }
                if (mAction == API_LOADMORE) {
                    MessageRemarkActivity.this.page++;
                }
                if (mAction == API_ERROR) {

                }
                // Only a JSON object body is parsed; any other shape adds nothing, and the adapter
                // is still notified.
                if (JSON.parse(resp.data) instanceof JSONObject) {
                    MessageRecommendBeanNew mr = JSONObject.parseObject(resp.data, MessageRecommendBeanNew.class);
                    List<MessageDetailBean> messageDetailBeans = mr.details;
                    list.addAll(messageDetailBeans);
                    // A page with fewer than 20 entries is taken as the end of the data, so
                    // pull-up is turned off; e.g. 12 results leave only pull-down, while 20
                    // re-enable both directions.
                    if (messageDetailBeans.size() < 20) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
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

    /**
     * Walks list backwards and returns the id of the last MessageDetailBean, or 0 when list is
     * empty; with ids [105, 98, 91] it returns 91. The instanceof check also skips null entries.
     */
    private long getLastVid() {

        long vid = 0;
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Object item = list.get(i);
                if (item instanceof MessageDetailBean) {
                    vid = ((MessageDetailBean) item).id;
                    break;
                }
            }
        }
        return vid;
    }


    private void refresh() {
        mAction = API_REFRESH;
        loadMessageRemark(1);
    }

    private void loadMore() {
        mAction = API_LOADMORE;
        loadMessageRemark(++page);
    }

    private void reload() {
        adapter = new RemarkMessageAdapter(list, this);
        refreshListView.setAdapter(adapter);
    }

    private void bindListener() {
        xhc_leftBtn.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        // Both pull directions start enabled; the success callback narrows this to pull-down once
        // a short page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
        listView = refreshListView.getRefreshableView();
        // A long press on a row opens the dismiss dialog.
        refreshListView.getRefreshableView().setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            default:
                break;
        }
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
    protected void onDestory() {
        super.onDestory();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id supplied by the adapter is used as the index into list. Confirming marks the
        // message read on the server and removes it locally at once, without waiting for that
        // request.
        final int pos = (int) l;
        final MessageIngoreDialog dialog = new MessageIngoreDialog(this);
        dialog.setOnConfirmClickListener(new MessageIngoreDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                MessageDetailBean bean = list.get(pos);
                markHasRead(String.valueOf(bean.id));
                list.remove(pos);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
        // Returning true consumes the long press.
        return true;
    }


    /**
     * Opens the input bar to reply to event.remarkBean. The hint names the commenter's nick, the
     * keyboard is requested, and the send button is rebound to this event, so a later event
     * replaces the reply target. Blank or whitespace-only text is ignored on send.
     */
    public void onEventMainThread(final MessageEvent event) {
        layout.setVisibility(View.VISIBLE);
        editText.requestFocus();
        editText.addTextChangedListener(mTextWatcher);
        editText.setHint("回复 " + event.remarkBean.nick + ":");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                String content = editText.getText().toString().trim();
                if (content.equals("")) {
                    return;
                }
                postRemark(content, event);
            }
        });
    }

    /**
     * Enables the send button and colors it red only while the trimmed text is non-empty;
     * otherwise the button is disabled and greyed.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * Stops a second reply request while one is in flight; both callbacks clear it.
     */
    private boolean isSending = false;

    private void postRemark(String content, final MessageEvent bean) {
        if (isSending) {
            return;
        }
        isSending = true;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("vid", bean.remarkBean.vid + ""));
        // The same "回复 nick:" prefix shown in the hint is added to the sent content. pid is the id
        // of the comment being answered, and vid and touid come from the same bean.
        params.add(new BasicNameValuePair("content", "回复 " + bean.remarkBean.nick + ":" + content));
        params.add(new BasicNameValuePair("touid", bean.remarkBean.uid));
        params.add(new BasicNameValuePair("pid", bean.remarkBean.id + ""));
        NetWorkManager.getInstance().request("https://www.redapp.example/api/videocomment/add", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // On success the bar and keyboard close, the answered comment is marked read and
                // removed at the position recorded in the event, and the text is cleared before
                // the adapter refreshes.
                layout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                markHasRead(String.valueOf(bean.remarkBean.id));
                list.remove(bean.position);
                Toast.makeText(MessageRemarkActivity.this, "回复成功！", Toast.LENGTH_SHORT).show();
                editText.setText("");
                transparent.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                isSending = false;
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                isSending = false;
                Toast.makeText(MessageRemarkActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Carries the comment being answered and its position in list, which postRemark uses to remove
     * it after a successful reply.
     */
    public static class MessageEvent {
        public MessageDetailBean remarkBean;
        public int position;

        public MessageEvent(MessageDetailBean remarkBean, int position) {
            this.remarkBean = remarkBean;
            this.position = position;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause treats all remark messages as seen: e.g. a total of 9 with 4 remarks becomes
        // a total of 5 and a remark count of 0.
        MessageCount messageCount = BaseApplication.getMessageCount();
        messageCount.setCount(messageCount.getCount() - messageCount.getRemarkCount());
        messageCount.setRemarkCount(0);
    }

    /**
     * Reports one message id as read; both outcomes are ignored, so the local removal by callers
     * stands whatever the server returns.
     */
    private void markHasRead(String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        NetWorkManager.getInstance().request("https://www.redapp.example/api2/message/sread", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }
}
