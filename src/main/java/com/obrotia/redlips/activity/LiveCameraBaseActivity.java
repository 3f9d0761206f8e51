/*
 * Runs the viewer side of a live room: it binds the room's views, connects a socket.io client to
 * the room's websocket address and sends each server event to a listener that updates counters,
 * the chat list, the gift rows or the room status. Socket callbacks arrive off the UI thread, so
 * listeners either post through runOnUiThread or pass chat entries to mHandler, the only place
 * that appends to talkList after onCreate. initView must run before initData and bindListener,
 * because both use the views it looks up, and initData needs live to be set. startSocket does
 * nothing while a socket exists, so any reconnect is stopSocket followed by startSocket, as the
 * close listener does after it refetches room info. Gift messages wait in lipMsgArrayDeque and
 * fill at most COUNT rows, whose indexes positionArrayDeque tracks, and lipHandler cycles them
 * every 5 seconds.
 */
package com.obrotia.redlips.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.LiveGiveLipAdapter;
import com.obrotia.redlips.activity.adapter.LiveVideoTalkAdapter;
import com.obrotia.redlips.activity.adapter.LiveViedoAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GiveLipMsg;
import com.obrotia.redlips.data.LiveRemarkBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.livebean.Live;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.PorterDuffXfermodeHeartView;
import com.obrotia.redlips.view.WebViewBanner;
import com.obrotia.redlips.view.overwrite.GradientListView;
import com.obrotia.redlips.view.overwrite.HorizontalListView;
import com.obrotia.redlips.view.overwrite.LiveHeatDialog;
import com.obrotia.redlips.view.zananimheart.PeriscopeLayout;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCameraBaseActivity extends CheckLoginActivity implements TextView.OnEditorActionListener {

    protected ImageView mBackBtn;
    protected HorizontalListView listView;
    protected LinearLayout msgLayout;
    protected LiveViedoAdapter adapter;
    protected LiveVideoTalkAdapter talkAdapter;
    protected GradientListView talkListView;
    protected TextView sendBtnTxt;
    //五角星标识
    protected ImageView liveRemark;
    protected ImageView heart;
    protected TextView heartNum;
    protected TextView liveHeat;
    protected TextView liveHeatNum;
    protected RelativeLayout heatIntro;
    //个人信息
    protected ImageView liveUserIcon;
    protected TextView liveUserNick;
    protected Live live;
    protected Socket socket;
    protected TextView liveWatchNum;
    /**
     * Online viewer count from a type -9 data event. It is written on the socket thread and read
     * inside the UI runnable that formats it.
     */
    int count;
    protected EditText editText;
    /**
     * Auto-scroll flag for the chat list. Touching the list clears it, and a what-0 message sent
     * one second after the finger lifts sets it again.
     */
    protected boolean isScroll = true;
    protected PeriscopeLayout periscopeLayout;
    private DisplayImageOptions defaultImageOptions;
    protected LinearLayout payContainer;
    protected LinearLayout givelipmsgLayout;
    protected ImageView liveGiveImg;
    LiveGiveLipAdapter liveGiveLipAdapter;
    /**
     * Gift messages waiting for a row. push adds at the head and pollLast takes from the tail, so
     * the oldest message is always shown first.
     */
    private ArrayDeque<GiveLipMsg> lipMsgArrayDeque = new ArrayDeque<>();
    /**
     * Row indexes (0 to COUNT-1) that are currently showing a gift. Rows are pushed at the head
     * and polled from the tail, so the row that has waited longest is the next to be refreshed or
     * hidden.
     */
    private ArrayDeque<Integer> positionArrayDeque = new ArrayDeque<>();
    /**
     * Static, so it is shared by every instance; set when a room opens (WebViewBanner.liveActionResponse)
     * and replaced when a reconnect brings new share info.
     */
    public static ShareEntity shareEntity;
    protected PorterDuffXfermodeHeartView liveZan;
    public static final int LIVE_STATUS_PLAN = 1;         //直播状态 直播预告
    public static final int LIVE_STATUS_PREPARE = 2;      //直播状态 准备中
    public static final int LIVE_STATUS_LIVING = 3;       //直播状态 直播中
    public static final int LIVE_STATUS_STOP = 4;         //直播状态 直播暂停
    public static final int LIVE_STATUS_CLOSE = 5;        //直播状态 关闭
    /**
     * Number of gift rows that can be on screen at once.
     */
    public static final int COUNT = 3;
    /**
     * The viewer's own id, taken from the #info event. Chat and like events carrying this id are
     * skipped because local entries for them were already added.
     */
    private int uid;
    /**
     * Scratch fields overwritten by each #message/#system event. onHeatListen also writes type, so
     * these fields are shared between the two listeners.
     */
    int type;
    int id;
    int author;
    String mes;
    String name;
    /**
     * Top users for the horizontal list. initData replaces this reference with the record's users
     * and builds the adapter on it, so later updates must clear and refill this same object.
     */
    List<Live.LRecordEntity.UsersEntity> list = new ArrayList<>();
    /**
     * Chat entries backing talkAdapter. onCreate places an entry with all-null fields at index 0
     * before any real message arrives.
     */
    List<LiveRemarkBean> talkList = new ArrayList<>();
    private LiveHeatDialog heatDialog;
    private TextWatcher remarkWatcher;

    /**
     * Created on the UI thread, so handleMessage runs there. what 0 turns auto-scroll back on. Any
     * other what appends msg.obj as a LiveRemarkBean, refreshes the adapter and, while isScroll is
     * true, scrolls to the last index.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                isScroll = true;
            else {
                talkList.add((LiveRemarkBean) msg.obj);
                talkAdapter.notifyDataSetChanged();
                if (isScroll) {
                    talkListView.smoothScrollToPosition(talkList.size() - 1);
                }

            }
        }
    };

    /**
     * UI-thread handler for the gift banner and the like icon. what 2 plays the exit animation on
     * the gift image. what 1 is the 5-second row tick. what 4 stops the like animation that
     * zanAnimate started.
     */
    Handler lipHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animliveout);
                animation.setFillAfter(true);
                liveGiveImg.startAnimation(animation);
            } else if (msg.what == 1) {
                // When messages are pending, the oldest shown row takes the oldest message, goes
                // back to the head of the row queue and schedules another tick. When nothing is
                // pending, the oldest row is hidden and its index is released.
                boolean hasObj = lipMsgArrayDeque != null && lipMsgArrayDeque.size() > 0;
                if (hasObj) {
                    // Example: the first gift took row 2 and the second took row 1, so the deque
                    // is [1,2]. pollLast yields 2, row 2 shows the next message, and pushing it
                    // back gives [2,1], so row 1 is next in line.
                    int position = positionArrayDeque.pollLast();
                    GiveLipMsg giveLipMsg = lipMsgArrayDeque.pollLast();
                    liveGiveLipAdapter.updateView(giveLipMsg, position);
                    positionArrayDeque.push(position);
                    lipHandler.sendEmptyMessageDelayed(1, 5000);
                } else {
                    // pollLast removes the index, which frees that row for the fill loop in
                    // onLipListen.
                    liveGiveLipAdapter.hideView(positionArrayDeque.pollLast());
                }
            } else if (msg.what == 4) {
                zanAnimateStop();
            }
        }
    };


    /**
     * Registered for #notify. The payload is ignored.
     */
    protected Emitter.Listener onNotifyListen = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

        }
    };

    /**
     * 初始化传递过来的数据
     */
    protected Emitter.Listener onDataListen = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logger.d("pngpng", args[0] + "--");

            JSONObject json = null;
            if (args[0] instanceof JSONObject) {
                json = (JSONObject) args[0];
            } else if (args[0] instanceof String) {
                try {
                    json = new JSONObject((String) args[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The new user list is built on the socket thread and swapped into list on the UI
            // thread, so the adapter never sees a partly built list.
            final List<Live.LRecordEntity.UsersEntity> listUser = new ArrayList<>();
            if (json != null) {
                int type = json.optInt("lr_type");
                JSONObject jsonObject = json.optJSONObject("lr_content");
                if (type == -9) {
                    count = jsonObject.optInt("count");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Counts above 10000 are shown in units of ten thousand with one
                            // decimal. For example, 12345 becomes 1.2345 and formats as "1.2". A
                            // count of exactly 10000 is shown as "10000".
                            if (count > 10000) {
                                String counts = new DecimalFormat("#.0").format((double) count / 10000);
                                liveWatchNum.setText(counts);
                            } else {
                                liveWatchNum.setText(count + "");
                            }

                        }
                    });

                } else if (type == -5) {
                    JSONArray tops = jsonObject.optJSONArray("tops");
                    int size = tops.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = tops.optJSONObject(i);
                        int lu_id = obj.optInt("lu_id");
                        String lu_name = obj.optString("lu_name");
                        String icon = obj.optString("lu_icon");
                        Live.LRecordEntity.UsersEntity usersEntity = new Live.LRecordEntity.UsersEntity();
                        usersEntity.setLu_icon(icon);
                        usersEntity.setLu_id(lu_id);
                        usersEntity.setLu_name(lu_name);
                        listUser.add(usersEntity);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // clear and addAll keep the list object that the adapter holds, so
                            // notifyDataSetChanged sees the new rows.
                            list.clear();
                            list.addAll(listUser);
                            adapter.notifyDataSetChanged();
                        }
                    });


                }
            }
        }
    };

    /**
     * On the server's close event, the room info is fetched again by l_id. The result replaces
     * live, the static shareEntity (when one parses) and WebViewBanner.live, and then the socket
     * is rebuilt from the new ws_socket address.
     */
    protected Emitter.Listener onCloseListen = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            //收到'close'事件后重新获取直播信息并重新连接

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("liveCode", "" + live.getL_id()));
            NetWorkManager.getInstance().nOldRequestGetU8("https://api.example/videos/live/info/{liveCode}", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    String live_data = resp.data;
                    live = JSON.parseObject(live_data, Live.class);
                    String ss = "";
                    try {
                        // If share_info cannot be read, ss stays an empty string. Only a non-null
                        // parsed entity replaces shareEntity, so the previous one is kept
                        // otherwise.
                        com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(resp.data);
                        ss = json.getString("share_info");
                    } catch (Exception e) {

                    }
                    ShareEntity entity = JSON.parseObject(ss, ShareEntity.class);
                    if (entity != null) {
                        shareEntity = entity;
                    }
                    WebViewBanner.live = live;
                    // stopSocket must come first: startSocket returns at once while socket is
                    // non-null, so without it no new connection would be made.
                    stopSocket();
                    startSocket(live.getL_params().getWs_socket());

                }

                // Nothing happens on failure, so the old socket reference stays and no reconnect
                // is tried.
                @Override
                public void onFailure(ErrorRespBean resp) {

                }
            });

        }
    };




    /**
     * Records lu_id from the #info event into uid. A missing or non-integer lu_id leaves uid
     * unchanged.
     */
    protected Emitter.Listener onInfoListen = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject json = null;
            if (args[0] instanceof JSONObject) {
                json = (JSONObject) args[0];
            } else if (args[0] instanceof String) {
                try {
                    json = new JSONObject((String) args[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (json != null) {
                try {
                    uid = json.getInt("lu_id");
                    Logger.d("pngpng", "uid" + uid + "--");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Shows a centered toast only for code 14, using the message text the server sent. Every other
     * error code is ignored. The work runs on the UI thread because it shows a toast.
     */
    protected Emitter.Listener onErrorListen = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = null;
                    if (args[0] instanceof JSONObject) {
                        json = (JSONObject) args[0];
                    } else if (args[0] instanceof String) {
                        try {
                            json = new JSONObject((String) args[0]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        if (null != json && 14 == json.getInt("code")) {
                            String msg = json.getString("msg");
                            if (msg != null) {
                                ToastUtils.showAtCenter(LiveCameraBaseActivity.this, msg, Toast.LENGTH_SHORT);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    };

    /**
     * Shared by #message and #system. lr_type 8 from another user becomes a chat entry tagged "3"
     * when author is 0 and "4" otherwise. -8 becomes an entry tagged "2" under a fixed official
     * label. -7 from another user becomes a like entry tagged "-1". Own chat and likes are skipped
     * because editShow and zanShow already added local entries tagged "1" and "0".
     */
    protected Emitter.Listener onNewMessageSysListen = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = null;

                    if (args[0] instanceof JSONObject)
                        data = (JSONObject) args[0];
                    else if (args[0] instanceof String) {
                        try {
                            data = new JSONObject((String) args[0]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Logger.d("pngpng", "-remark-" + data);
                    if (data != null) {
                        try {
                            type = data.getInt("lr_type");
                            id = data.getInt("lu_id");
                            name = data.optString("lu_name");
                            JSONObject lr_content = data.getJSONObject("lr_content");
                            mes = lr_content.optString("text");
                            author = data.optInt("author");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Entries go through mHandler even though this code already runs on the UI
                    // thread, which keeps every append to talkList inside handleMessage.
                    if (type == 8 && id != uid) {
                        if (author == 0) {
                            Message message = Message.obtain();
                            String s = name + ":";
                            String mes1 = mes;
                            message.obj = new LiveRemarkBean("3", s, mes1);
                            message.what = 1;
                            mHandler.sendMessage(message);

                        } else {
                            Message message = Message.obtain();
                            String s = name + ":";
                            String mes2 = mes;
                            message.obj = new LiveRemarkBean("4", s, mes2);
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }
                    }
                    if (type == -8) {
                        Message message = Message.obtain();
                        String mes3 = mes;
                        message.obj = new LiveRemarkBean("2", "示例应用官方:", mes3);
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                    if (type == -7 && id != uid) {
                        Message message = Message.obtain();
                        String s = name + ":";
                        message.obj = new LiveRemarkBean("-1", s, "赞了一下");
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    };
    /**
     * Handles #heat: when lr_type is 10, the heat counter shows h_count. The result depends on the
     * shared type field, which this listener overwrites.
     */
    protected Emitter.Listener onHeatListen = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = null;
                    // This local count hides the viewer-count field, so heat values never change
                    // the online count.
                    int count = 0;
                    Logger.d("heatheat", args[0] + "");
                    if (args[0] instanceof JSONObject)
                        data = (JSONObject) args[0];
                    else if (args[0] instanceof String) {
                        try {
                            data = new JSONObject((String) args[0]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Logger.d("pngpng", "-heat-" + data);
                    if (data != null) {
                        try {
                            type = data.getInt("lr_type");
                            count = data.getInt("h_count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (type == 10)
                        liveHeatNum.setText("" + count);
                }
            });

        }
    };

    /**
     * Handles #a_reward on the UI thread. It parses the payload into a GiveLipMsg, shows the gift
     * container, queues the message and plays the enter animation on the gift image. It then fills
     * any free rows from the queue.
     */
    protected Emitter.Listener onLipListen = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args[0] != null)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payContainer.setVisibility(View.VISIBLE);
                        final GiveLipMsg object = com.alibaba.fastjson.JSONObject.parseObject(args[0].toString(), GiveLipMsg.class);
                        if (object != null) {
                            // The message is queued before the fill loop below runs, so a gift
                            // that arrives while a row is free is shown straight away.
                            lipMsgArrayDeque.push(object);
                            String lr_m_icon = object.getLr_m_icon();
                            if (lr_m_icon != null)
                                ImageLoader.getInstance().displayImage(lr_m_icon, liveGiveImg, defaultImageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animlive);
                                        animation.setFillAfter(true);
                                        view.startAnimation(animation);
                                        // The exit animation is scheduled one second later whether
                                        // the icon loaded or failed, so the image always plays
                                        // both animations.
                                        lipHandler.sendEmptyMessageDelayed(2, 1000);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animlive);
                                        animation.setFillAfter(true);
                                        view.startAnimation(animation);
                                        lipHandler.sendEmptyMessageDelayed(2, 1000);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                        }
                        // Moves queued messages onto rows while fewer than COUNT rows are busy,
                        // always picking the highest free index. Example: with no rows busy, three
                        // gifts take rows 2, 1 and 0. A fourth gift stays queued until a what-1
                        // tick reaches it.
                        while (positionArrayDeque.size() < COUNT && lipMsgArrayDeque != null && lipMsgArrayDeque.size() > 0) {
                            GiveLipMsg object1 = lipMsgArrayDeque.pollLast();
                            for (int i = (COUNT - 1); i >= 0; i--) {
                                if (!positionArrayDeque.contains(i)) {
                                    positionArrayDeque.push(i);
                                    liveGiveLipAdapter.addView(object1, i);
                                    // Each shown row schedules its own tick 5 seconds later, and
                                    // that tick refreshes the row or hides it.
                                    lipHandler.sendEmptyMessageDelayed(1, 5000);
                                    break;
                                }
                            }
                        }
                    }
                });
        }
    };

    /**
     * Handles #event. -3, -2 and -1 set live's status to closed, stopped or living and pass it to
     * checkStatus on the UI thread. 9 is a like from any viewer: it plays a floating heart and
     * adds one to the like count. If lr_type cannot be read it stays 0, which matches no case.
     */
    protected Emitter.Listener onNewEvent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject json = null;
            if (args[0] instanceof JSONObject) {
                json = (JSONObject) args[0];
            } else if (args[0] instanceof String) {
                try {
                    json = new JSONObject((String) args[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            int lr_type = 0;
            if (json != null) {
                try {
                    lr_type = json.getInt("lr_type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (lr_type) {

                case -3:
                    Logger.d("pngpng", "close主播");
                    live.setL_status(LIVE_STATUS_CLOSE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkStatus(live.getL_status());
                        }
                    });

                    break;
                case -2:
                    Logger.d("pngpng", "主播退出");
                    live.setL_status(LIVE_STATUS_STOP);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkStatus(live.getL_status());
                        }
                    });

                    break;
                case -1:
                    Logger.d("pngpng", "主播进入");
                    live.setL_status(LIVE_STATUS_LIVING);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkStatus(live.getL_status());
                        }
                    });

                    break;
                case 9:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addHeart();
                            // The incremented value is written back into the live record, so the
                            // next like event counts up from it rather than from the original
                            // number.
                            int like = live.getL_record().getLike();
                            live.getL_record().setLike(like + 1);
                            heartNum.setText("" + (like + 1));
                        }
                    });

                    break;
            }
        }
    };

    /**
     * i counts local like taps, and isFirst marks the first tap. zanShow uses both to decide when
     * to add a local chat entry.
     */
    long i = 0;
    boolean isFirst = true;

    /**
     * Empty hook here. onNewEvent calls it on the UI thread with one of the LIVE_STATUS_* values.
     */
    protected void checkStatus(int currentStatus) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The placeholder is added before initData creates talkAdapter, so the adapter starts with
        // one entry whose fields are all null.
        talkList.add(new LiveRemarkBean(null, null, null));
    }

    /**
     * For each reward icon, loadImageSync loads it at 30x30 with the disk- and memory-caching
     * options, blocking the calling thread until that load finishes. It then recycles each
     * returned bitmap. The method does nothing when the icon list is null.
     */
    protected void cachePayIcon() {
        DisplayImageOptions options = getDisplayDefaultImageView();
        if (live.getA_reward_m_icon_list() != null)
            for (int i = 0; i < live.getA_reward_m_icon_list().size(); i++) {
                ImageSize targetSize = new ImageSize(30, 30);
                Bitmap bmp = ImageLoader.getInstance().loadImageSync(live.getA_reward_m_icon_list().get(i).getLr_m_icon(), targetSize, options);
                if (bmp != null && !bmp.isRecycled())
                    bmp.recycle();
            }

    }

    @Override
    public void onResume() {
        super.onResume();
        // While the screen is visible, the volume keys control the music stream and the screen
        // stays on. onDestroy clears the keep-on flag.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Empty hook here, as is stopRtmp below.
     */
    protected void startRtmp() {

    }

    protected void stopRtmp() {

    }

    /**
     * Does nothing for an empty address or while a socket exists. If IO.socket throws, socket
     * stays null and no listeners are registered. Otherwise each server event name is bound to its
     * listener.
     */
    protected void startSocket(final String address) {
        if (!TextUtils.isEmpty(address) && socket == null) {
            Logger.d("pngpng","startsocket"+address);
            try {
                socket = IO.socket(address);
                socket.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (socket != null) {
                socket.on("close", onCloseListen);

                // The server's welcome is answered by emitting /connect. A logged-in user adds
                // token, timestamp and check, and every payload carries dev=2 and the device id.
                socket.on("#welcome", new Emitter.Listener() {

                    @Override
                    public void call(Object... arg0) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // check starts as "/connect" and is hashed hashTimes times as
                            // MD5(prefix + "_" + check + "_" + systime). Example: with hashTimes 2
                            // it becomes MD5(prefix_MD5(prefix_/connect_t)_t). With a null or zero
                            // hashTimes it stays "/connect".
                            String check;
                            if (BaseApplication.getInstance().getmUser() != null) {
                                String access_token = BaseApplication.getInstance().getmUser().getToken();
                                long systime = System.currentTimeMillis();
                                int hashTimes = 0;
                                String hashT = BaseApplication.getInstance().getmUser().getHashTimes();
                                if (hashT != null)
                                    hashTimes = Integer.valueOf(hashT);
                                String prefix = BaseApplication.getInstance().getmUser().getPrefix();
                                check = "/connect";
                                jsonObject.put("token", access_token);
                                jsonObject.put("timestamp", systime);
                                // 按 hashTimes 次数迭代计算校验值
                                for (int i = 0; i < hashTimes; i++)
                                    check = StringUtil.stringToMD5(prefix + "_" + check + "_" + systime);
                                jsonObject.put("check", check);
                                Log.e("live", "check computed -----systime---" + systime);

                            }
                            jsonObject.put("dev", 2);
                            String deviceId = com.obrotia.redlips.record.Util.getDeviceId(LiveCameraBaseActivity.this);
                            jsonObject.put("dev_code", deviceId);

                            // This is emitted for anonymous viewers too; their payload holds only
                            // dev and dev_code.
                            socket.emit("/connect", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("live", "JSONException + " + e);
                        }
                    }
                });
                // #message and #system share one listener, so system messages go through the same
                // type mapping as chat.
                socket.on("#event", onNewEvent);
                socket.on("#message", onNewMessageSysListen);
                socket.on("#error", onErrorListen);
                socket.on("#info", onInfoListen);
                socket.on("#system", onNewMessageSysListen);
                socket.on("#data", onDataListen);
                socket.on("#notify", onNotifyListen);
                socket.on("#heat", onHeatListen);
                socket.on("#a_reward", onLipListen);
            }
        }

    }


    /**
     * Removes pending chat and gift handler messages, disconnects, removes all listeners and
     * clears the field, so a later startSocket can create a new socket. It does nothing when no
     * socket exists.
     */
    protected void stopSocket() {
        if (socket != null) {
            mHandler.removeCallbacksAndMessages(null);
            lipHandler.removeCallbacksAndMessages(null);
            socket.disconnect();
            socket.off();
            socket = null;
        }
    }


    /**
     * Needs the views found by initView. The activity itself receives the editor actions and the
     * clicks.
     */
    protected void bindListener() {
        editText.setOnEditorActionListener(this);
        mBackBtn.setOnClickListener(this);
        liveRemark.setOnClickListener(this);
        sendBtnTxt.setOnClickListener(this);
        heatIntro.setOnClickListener(this);
    }

    /**
     * Fills the header, counters and both lists from live's record. It needs live and the views
     * from initView.
     */
    protected void initData() {
        Live.LRecordEntity l_record = live.getL_record();
        heartNum.setText(l_record.getLike() + "");
        liveWatchNum.setText(l_record.getOnline() + "");
        list = l_record.getUsers();
        adapter = new LiveViedoAdapter(list, this);
        talkAdapter = new LiveVideoTalkAdapter(talkList, this, talkListView);
        ImageLoader.getInstance().displayImage(live.getU_icon_url(), liveUserIcon, BaseApplication.getInstance().getDisplayImageOptions());
        liveUserNick.setText(live.getU_nick());
        liveHeat.setText(live.getHeat());
        listView.setAdapter(adapter);
        talkListView.setAdapter(talkAdapter);
        // ACTION_DOWN and ACTION_MOVE pause auto-scroll and cancel any pending resume. ACTION_UP
        // schedules a resume one second later. Returning false lets the list still scroll itself.
        talkListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeMessages(0);
                        isScroll = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mHandler.removeMessages(0);
                        isScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Looks up every view the other methods use. The gift container starts hidden until the first
     * gift, and the gift row adapter is built on the gift message layout.
     */
    protected void initView() {
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        heartNum = (TextView) findViewById(R.id.liveHeartNum);
        liveWatchNum = (TextView) findViewById(R.id.liveWatchNum);
        listView = (HorizontalListView) findViewById(R.id.listView);
        editText = (EditText) findViewById(R.id.liveEdittext);
        msgLayout = (LinearLayout) findViewById(R.id.msgLayout);
        sendBtnTxt = (TextView) findViewById(R.id.sendTxtBtn);
        liveRemark = (ImageView) findViewById(R.id.liveRemark);
        heart = (ImageView) findViewById(R.id.heart);
        liveUserIcon = (ImageView) findViewById(R.id.liveUserIcon);
        liveUserNick = (TextView) findViewById(R.id.liveUserName);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.liveperiscope);
        talkListView = (GradientListView) findViewById(R.id.liveTalkList);
        liveHeat = (TextView) findViewById(R.id.heat);
        liveHeatNum = (TextView) findViewById(R.id.heatCount);
        heatIntro = (RelativeLayout) findViewById(R.id.container_heat);
        payContainer = (LinearLayout) findViewById(R.id.container_paylist);
        payContainer.setVisibility(View.GONE);
        givelipmsgLayout = (LinearLayout) findViewById(R.id.live_givelipmsg);
        liveGiveImg = (ImageView) findViewById(R.id.live_givelipimg);
        liveGiveLipAdapter = new LiveGiveLipAdapter(this, givelipmsgLayout);
    }

    /**
     * Only swaps the visibility of the input bar and the chat button. Callers hide the soft
     * keyboard themselves before calling this.
     */
    protected void hideKeyBoard() {
        liveRemark.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_heat:
                heatDialogShow();
                break;
            case R.id.liveRemark:
                gotoRemark();
                break;
            case R.id.sendTxtBtn:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                hideKeyBoard();
                editShow();
                break;
            case R.id.liveZan:
                zanShow();
                zanAnimate();

                break;
            default:
                break;

        }
    }

    /**
     * Cancels any pending stop before scheduling a new one, so rapid taps keep the animation
     * running until one second after the last tap.
     */
    private void zanAnimate() {
        lipHandler.removeMessages(4);
        if (liveZan != null)
            liveZan.changeAnim(true);
        lipHandler.sendEmptyMessageDelayed(4, 1000);

    }

    private void zanAnimateStop() {
        if (liveZan != null)
            liveZan.changeAnim(false);

    }

    /**
     * Builds a new heat dialog each time, loading live's heat info URL, and shows it centered over
     * the decor view. Its close click dismisses it.
     */
    private void heatDialogShow() {
        Logger.d("heatheat", "---->" + live.getH_info_url());
        heatDialog = new LiveHeatDialog(LiveCameraBaseActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heatDialog.dismiss();
            }
        }, live.getH_info_url());

        View rootView = (((Activity) this).getWindow().getDecorView());
        heatDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    /**
     * 发送评论
     */
    private void editShow() {
        // Text that is empty or only whitespace after trimming does nothing. Otherwise the local
        // "me" entry is added first, then the field is cleared and /comment is emitted. With no
        // socket, the entry still appears but nothing is sent.
        String content = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = new LiveRemarkBean("1", "我:", content);
            mHandler.sendMessage(message);
        }
        if (!TextUtils.isEmpty(content)) {
            editText.setText("");
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("content", content);
                if (socket != null) {
                    socket.emit("/comment", jsonObject);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Emits /a_reward with the given lr_id. Nothing is sent while there is no socket.
     */
    protected void confirmGift(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lr_id", id);
            if (socket != null) {
                socket.emit("/a_reward", jsonObject);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first tap and every 50th tap add a local "liked" chat entry, while every tap emits
     * /like. Example: taps 1, 50 and 100 add entries, because tap 1 is caught by isFirst and
     * leaves i at 1. The server's echo of this like is skipped in onNewMessageSysListen because
     * its id equals uid.
     */
    private void zanShow() {

        if (isFirst) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = new LiveRemarkBean("0", "我:", "赞了一下");
            mHandler.sendMessage(message);
            isFirst = false;
        }
        i++;
        if (i % 50 == 0) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = new LiveRemarkBean("0", "我:", "赞了一下");
            mHandler.sendMessage(message);
        }
        if (socket != null)
            socket.emit("/like", new JSONObject());

    }

    private void addHeart() {
        periscopeLayout.addHeart();
    }

    /**
     * Opens the input bar and toggles the soft keyboard. The previous watcher is removed before a
     * new one is added, so repeated opens never stack watchers. The send label turns red only
     * while the trimmed text is non-empty.
     */
    protected void gotoRemark() {
        msgLayout.setVisibility(View.VISIBLE);
        editText.setFocusable(true);
        editText.requestFocus();
        editText.removeTextChangedListener(remarkWatcher);
        remarkWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editText.getText().toString().trim().equals("")) {
                    sendBtnTxt.setTextColor(getResources().getColor(R.color.xhc_red));
                } else {
                    sendBtnTxt.setTextColor(getResources().getColor(R.color.xhc_line_title));

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(remarkWatcher);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        liveRemark.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the static shareEntity, which may have been replaced by a reconnect.
     */
    protected void shareLive() {
        openSharePop(normal, shareEntity);
    }

    /**
     * Sends on the IME send action or on an Enter key event, which may come with a null event for
     * IME actions. Returning false leaves the event to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND ||( null != event && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            hideKeyBoard();
            editShow();
        }
        return false;

    }

    /**
     * Closing the socket here also clears the pending handler messages, so delayed gift ticks and
     * chat appends do not run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopSocket();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Built once and then reused. onLipListen reads the defaultImageOptions field directly, so the
     * gift image gets these options only after this getter has run at least once, for example
     * through cachePayIcon.
     */
    public DisplayImageOptions getDisplayDefaultImageView() {
        if (defaultImageOptions == null) {
            defaultImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.biglip)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(R.drawable.biglip)
                    .showImageOnFail(R.drawable.biglip)
                    .showImageForEmptyUri(R.drawable.biglip)
                    .build();
        }

        return defaultImageOptions;
    }
}
