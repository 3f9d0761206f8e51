/*
 * Shows the comments on one share-buy post, named by the s_id intent extra, and lets a logged-in
 * user post comments, reply to them and delete them. Pages of comments are fetched into the shared
 * list that the adapter draws. Pull-down reloads from page 1, and pull-up asks for more using the
 * c_id of the last comment held. Tapping a row opens one of two bottom popups, chosen by whether
 * the current user wrote the comment, and the popups' buttons come back through onClick. onResume
 * switches the input area between the edit box and a placeholder depending on whether a user is
 * logged in.
 */
package com.obrotia.redlips.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.ShareBuyCommentAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.sharebuy.ShareBuyComment;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.overwrite.SelectReplyMePopupwindow;
import com.obrotia.redlips.overwrite.SelectReplyPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentActivity extends CheckLoginActivity implements View.OnClickListener {
    // comment == remark
    private static final int API_REFRESH = 0x00;
    private static final int API_LOADMORE = 0x01;
    private String text;
    private TextView remarkSendBtn;
    private ListView listView;

    public static final String KEY_SHAREBUY_SID = "s_id";
    private PullToRefreshListView pullToRefreshListView;
    private ShareBuyCommentAdapter adapter;
    /**
     * The adapter draws from this same list, so each change is followed by notifyDataSetChanged.
     * Posted comments are inserted at index 0 and fetched pages are appended at the end.
     */
    private List<ShareBuyComment> list = new ArrayList<>();
    private SelectReplyPopupWindow replyPopupWindow;
    private SelectReplyMePopupwindow replyMePopupwindow;
    private LinearLayout edit_container;
    private String cid;
    /**
     * Index into list of the last tapped row. popInputMethod, gotoOthers and the popup cases in
     * onClick all read list.get(pos), so it must be set by onItemClick before a popup button is
     * used.
     */
    private int pos;
    private EditText remarkEditText;
    private String s_id;
    private User repleyUser = null;
    private User mUser;
    /**
     * Number of the last page loaded. It only changes in the success callback, so a failed
     * load-more leaves it as is and the next pull asks for the same page again.
     */
    private int page = 1;
    private int mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Intent intent = getIntent();
        // May be null when the extra is absent; initView then attaches no adapter and sends no
        // request.
        s_id = intent.getStringExtra(KEY_SHAREBUY_SID);
        initView();
        initData();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so returning from a login screen enables the input area
        // without recreating the activity.
        mUser = BaseApplication.getInstance().getmUser();
        if (BaseApplication.getInstance().getmUser() != null) {
            remarkEditText.setEnabled(true);
            remarkEditText.setClickable(true);
            remarkSendBtn.setClickable(true);
            remarkEditText.requestFocus();
            // Drops the container listener set in the logged-out branch, so taps on the input area
            // stop going to onClick.
            edit_container.setOnClickListener(null);
            tmpTx.setVisibility(View.GONE);
            remarkEditText.setVisibility(View.VISIBLE);
            // The keyboard is shown 500 ms later from a Timer, which cancels itself inside its
            // single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) remarkEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(remarkEditText, 0);
                }
            }, 500);
        } else {
            remarkEditText.setEnabled(false);
            remarkEditText.setClickable(false);
            remarkSendBtn.setClickable(false);
            edit_container.setOnClickListener(this);
            // While logged out, a placeholder text takes the place of the edit box.
            tmpTx.setVisibility(View.VISIBLE);
            remarkEditText.setVisibility(View.GONE);
        }
    }
    private TextView tmpTx;

    private void initView() {
        bindTitles();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.commentlist);
        edit_container = (LinearLayout) findViewById(R.id.container_input);
        remarkEditText = (EditText) findViewById(R.id.messageEditText);
        remarkSendBtn = (TextView) findViewById((R.id.txt_letter_send));
        tmpTx = (TextView) findViewById(R.id.messageTmp);
        // The inner ListView is kept for setSelection in popInputMethod, while the adapter and the
        // listeners go on the pull-to-refresh wrapper.
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new ShareBuyCommentAdapter(list, this);
        // With no share-buy id there is nothing to fetch, so the list is left without an adapter.
        if (s_id != null) {
            pullToRefreshListView.setAdapter(adapter);
            loadComments(1);
        } else {
            pullToRefreshListView.setAdapter(null);
        }
        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is clickable and red only while the trimmed text is non-empty.
                // For example, three spaces leave it grey and unclickable.
                String str = remarkEditText.getText().toString().trim();
                if (!str.equals("")) {
                    remarkSendBtn.setClickable(true);
                    remarkSendBtn.setTextColor(getResources().getColor(R.color.xhc_red));
                } else {
                    remarkSendBtn.setClickable(false);
                    remarkSendBtn.setTextColor(getResources().getColor(R.color.xhc_line_title));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        xhc_leftBtn.setOnClickListener(this);
        remarkSendBtn.setOnClickListener(this);
    }

    private void initData() {

        // Starts unclickable; the TextWatcher and onResume may enable it afterwards.
        remarkSendBtn.setClickable(false);
        xhc_title.setText("评论");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        mUser = BaseApplication.getInstance().getmUser();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // pos comes from the row id rather than the position argument i.
                pos = (int) id;
                if (list == null || list.size() == 0) {
                    return;
                }
                if (pos < 0 || pos > list.size()) {
                    return;
                }
                // Picks and shows the popup that matches the author of the row.
                extractPopupWindow(pos);
            }
        });
    }

    private void loadMore() {
        mAction = API_LOADMORE;
        // Asks for page + 1 but leaves page unchanged; the success callback increments it only
        // once data has arrived.
        loadComments(page + 1);
    }

    private void refresh() {
        mAction = API_REFRESH;
        loadComments(1);
    }

    /**
     * Used by both refresh and load-more. The c_id parameter is the id of the last comment held,
     * or "0" for page 1 or an empty list. For example, if page 2 is requested and the last comment
     * has c_id 57, the request carries s_id and c_id=57. These parameter names match the
     * placeholders in the URL template.
     */
    private void loadComments(int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("s_id", s_id));
        String last_vid = getLastVid();

        if (last_vid != null && (page != 1)) {
            params.add(new BasicNameValuePair("c_id", last_vid));
        } else {
            params.add(new BasicNameValuePair("c_id", "0"));
        }
        Logger.d("wepp", "" + last_vid);
        NetWorkManager.getInstance().nrequest("https://napi.shopapp.example/sharebuy/comment/{s_id}?c_id={c_id}", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                // onRefreshComplete stops the pull indicator for both actions, and it runs before
                // the list is changed.
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    if (mAction == API_REFRESH) {
                        CommentActivity.this.page = 1;
                        CommentActivity.this.list.clear();
                    } else if (mAction == API_LOADMORE) {
                        CommentActivity.this.page = CommentActivity.this.page + 1;
                    }

                    List<ShareBuyComment> shareBuys = JSONArray.parseArray(resp.data, ShareBuyComment.class);
                    list.addAll(shareBuys);
                    // Pull-up stays enabled only once the list holds at least 20 comments in
                    // total. With 12 comments only pull-down is allowed; with 20 or more both
                    // directions work.
                    if (list.size() < 20) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // Here page is the method parameter, not the field. Error code 1003 on any
                    // page other than 1 turns pull-up off.
                    if (resp.getCode().equalsIgnoreCase("1003") && (page != 1)) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    /**
     * Walks the list from the end and returns the c_id of the last ShareBuyComment as a string, or
     * null if the list is empty.
     */
    private String getLastVid() {
        String vid = null;
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Object object = list.get(i);
                if (object instanceof ShareBuyComment) {
                    vid = "" + ((ShareBuyComment) object).getC_id();
                    break;
                }
            }
        }
        return vid;
    }

    /**
     * Stops postRemark from starting a second send while one is pending; both callbacks reset it.
     */
    private boolean isSending = false;

    private void popInputMethod() {
        // Replying to your own comment is not allowed, so nothing happens for one's own comment.
        if (("" + list.get(pos).getC_user().getU_id()).equals(mUser.getUid())) {
            return;
        }
        // Scrolls to the top, closes the reply popup and prefills the box with the reply prefix
        // and the author's nick.
        listView.setSelection(0);
        edit_container.setVisibility(View.VISIBLE);
        remarkEditText.setFocusable(true);
        replyPopupWindow.dismiss();
        remarkEditText.setEnabled(true);
        remarkEditText.requestFocus();
        remarkEditText.setText("回复 " + list.get(pos).getC_user().getU_nick() + ":");
        // Puts the cursor at the end of the prefill. "回复 " is 3 characters and ":" is 1, so a nick
        // of 5 characters gives position 9.
        remarkEditText.setSelection(list.get(pos).getC_user().getU_nick().length() + 4);
        // The Handler is created on the UI thread, so the Timer's message is handled there. After
        // 500 ms it toggles the keyboard and stores the author being replied to in repleyUser.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    repleyUser = new User();
                    repleyUser.setNick(list.get(pos).getC_user().getU_nick());
                    repleyUser.setUid(""+list.get(pos).getC_user().getU_id());
                    repleyUser.setIcon(list.get(pos).getC_user().getU_icon());
                }
            }
        };

        final Timer mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mTimer.cancel();
                Message message = new Message();
                message.what = 0x1;
                mHandler.sendMessage(message);
            }
        };
        mTimer.schedule(timerTask, 500);
    }

    /**
     * Writes the draft text and the current user's fields to the debug log and changes no state.
     */
    private void initRemark(String cid, String date) {
        String content = remarkEditText.getText().toString();
        String user_id = mUser.getUid();
        String user_icon = mUser.getIcon();
        String user_name = mUser.getNick();
        Logger.d("dddddd", "--->" + user_name);
        Logger.d("ddddd", cid + "," + user_id + "," + content + "," + date + "," + user_icon + "," + user_name);
    }

    /**
     * Compares the author's u_id, as a string, with mUser's uid. The reply popup is shown for
     * other users' comments and the reply-me popup for the user's own; with no logged-in user
     * neither is shown. Each call creates a new popup with this activity as its click listener.
     */
    public void extractPopupWindow(int position) {

        if (mUser != null && !((""+list.get(position).getC_user().getU_id()).equals(mUser.getUid()))) {
            replyPopupWindow = new SelectReplyPopupWindow(CommentActivity.this, CommentActivity.this);
            View parentView = getWindow().getDecorView();
            replyPopupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        if (mUser != null && (""+list.get(position).getC_user().getU_id()).equalsIgnoreCase(mUser.getUid())) {
            replyMePopupwindow = new SelectReplyMePopupwindow(CommentActivity.this, CommentActivity.this);
            View parent = getWindow().getDecorView();
            replyMePopupwindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    @Override
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before it is handled.
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.txt_letter_send:
                // Posting needs a login, but the keyboard is hidden either way.
                if(isLogin()){
                    text = remarkEditText.getText().toString();
                    postRemark(text);
                }
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.textView_reply_look:
                gotoOthers();
                break;
            case R.id.textView_reply_letter:
                //回复
                if(isLogin()){
                    popInputMethod();
                }
                break;
            case R.id.textView_reply_cancle:
                // In the reply popup this button deletes the comment when the user wrote it;
                // otherwise it only closes the popup.
                if (mUser != null && ((""+list.get(pos).getC_user().getU_id()).equalsIgnoreCase(mUser.getUid()))) {
                    delRemark(""+list.get(pos).getC_id());
                    replyPopupWindow.dismiss();
                } else {
                    replyPopupWindow.dismiss();
                }
                break;
            case R.id.textView_replyme_del:
                // Deletes the user's own comment; delRemark's success callback closes the popup.
                if (isLogin()) {
                    String cid = list.get(pos).getC_id()+"";
                    delRemark(cid);
                }
                break;
            case R.id.textView_replyme_cancle:
                replyMePopupwindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * On success the comment returned by the server goes to index 0 so it shows first, the box is
     * cleared and the keyboard is hidden. On failure the draft is kept and the server message is
     * shown.
     */
    private void postRemark(String content) {
        // return if already sending
        if (isSending) {
            return;
        } else {
            isSending = true;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("s_id", s_id));
        params.add(new BasicNameValuePair("content", content));
        NetWorkManager.getInstance().nrequest1("https://napi.shopapp.example/sharebuy/comment/{s_id}", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                isSending = false;
                if (remarkEditText != null) {
                    ShareBuyComment comment = JSONObject.parseObject(resp.data, ShareBuyComment.class);
                    list.add(0, comment);
                    adapter.notifyDataSetChanged();
                    remarkEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                    remarkEditText.getText().clear();
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(CommentActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                isSending = false;
                Toast.makeText(CommentActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success only the first entry whose c_id matches is removed, then any open popup is
     * closed. On failure the list is left unchanged.
     */
    private void delRemark(final String cid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("c_id", cid + ""));
        NetWorkManager.getInstance().nrequest1("https://napi.shopapp.example/sharebuy/comment/delete/{c_id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                for (int i = 0; i < list.size(); i++) {
                    if ((list.get(i).getC_id() + "").equals(cid)) {
                        list.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                if (replyMePopupwindow != null) {
                    replyMePopupwindow.dismiss();
                }
                if (replyPopupWindow != null) {
                    replyPopupWindow.dismiss();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(CommentActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the profile of the tapped comment's author and passes its id as the string extra
     * user_id.
     */
    private void gotoOthers() {
        Intent intent = new Intent(this, PersonalOhtersActivity.class);
        intent.putExtra("user_id", ""+list.get(pos).getC_user().getU_id());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
