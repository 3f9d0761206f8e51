/*
 * Shows how many lip stamps the user earned today, along with eight channel tiles for check-in,
 * poster, like, post, comment, share, shopping and more. onCreate reads the count from the
 * todayNum extra, gives each tile its icon and background colour, sizes the tiles from the screen
 * width and then fetches the channel list from the server. The network callback parses the
 * response with fastjson into lipsNumInfo and sends message 1; the handler then runs initDatas,
 * which fills the matching tiles. A sticky UpdateDaliySign event on EventBus triggers the same
 * fetch again.
 */
package com.obrotia.redlips.activity.sign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.sign.data.LipsNumInfo;
import com.obrotia.redlips.activity.sign.data.UpdateDaliySign;
import com.obrotia.redlips.activity.sign.view.LipsChannelItem;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayLipsActivity extends CheckLoginActivity implements View.OnClickListener {

    private final String TAG = "TodayLipsActivity";
    private int todayNum;
    private TextView todayLipsNum;
    private LipsChannelItem signItem;
    private LipsChannelItem postItem;
    private LipsChannelItem zanItem;
    private LipsChannelItem publishItem;
    private LipsChannelItem buyItem;
    private LipsChannelItem shareItem;
    private LipsChannelItem commentItem;
    private LipsChannelItem moreItem;
    /**
     * Written by the network callback and read by initDatas through the handler; it stays null
     * until the first successful response.
     */
    private LipsNumInfo lipsNumInfo;

    /**
     * Created without a Looper, the handler uses the thread that builds the activity, the main
     * thread, so initDatas updates the tiles there whatever thread the network callback runs on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 leads to work; any other message is ignored.
            switch (msg.what){
                case 1:
                    initDatas();
                    break;
            }
        }
    };

    /**
     * Being sticky, registration in onCreate delivers the last posted UpdateDaliySign at once, so
     * the list can be fetched both here and at the end of onCreate. Priority 1000 puts this
     * subscriber ahead of lower-priority ones in the same thread mode.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void updatePhotoListEvent(UpdateDaliySign test) {
        getSignLipsNum();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lips_today);
        EventBus.getDefault().register(this);
        // The count is 0 when the extra is missing.
        todayNum = getIntent().getIntExtra("todayNum", 0);
        todayLipsNum = (TextView) findViewById(R.id.todayLipsNum);
        todayLipsNum.setText("今日共获得唇印 " + todayNum + " 枚");

        signItem = (LipsChannelItem) findViewById(R.id.signItem);
        postItem = (LipsChannelItem) findViewById(R.id.postItem);
        zanItem = (LipsChannelItem) findViewById(R.id.zanItem);
        publishItem = (LipsChannelItem) findViewById(R.id.publishItem);
        commentItem = (LipsChannelItem) findViewById(R.id.commentItem);
        buyItem = (LipsChannelItem) findViewById(R.id.buyItem);
        shareItem = (LipsChannelItem) findViewById(R.id.shareItem);
        moreItem = (LipsChannelItem) findViewById(R.id.moreItem);

        signItem.setPic(R.drawable.beauty_sign);
        postItem.setPic(R.drawable.beauty_post);
        zanItem.setPic(R.drawable.beauty_praise);
        publishItem.setPic(R.drawable.beauty_publish);
        commentItem.setPic(R.drawable.beauty_comment);
        buyItem.setPic(R.drawable.beauty_buy);
        shareItem.setPic(R.drawable.beauty_share);
        moreItem.setPic(R.drawable.beauty_more);

        signItem.setImgBg("#fff0f0");
        postItem.setImgBg("#fff0f0");
        zanItem.setImgBg("#fbf5ff");
        publishItem.setImgBg("#fbf5ff");
        commentItem.setImgBg("#fbf5ff");
        buyItem.setImgBg("#fffede");
        shareItem.setImgBg("#fffede");
        moreItem.setImgBg("#fffede");

        /*
        计算宽高
         */
        int screenWidth = Util.getScreenWidth(TodayLipsActivity.this);
        // margin_max is eight times margin_mini; if dipToPX gives 9 px for 3 dp, margin_max is 72
        // px.
        int margin_mini = Util.dipToPX(TodayLipsActivity.this,3);
        int margin_max = margin_mini * 8;

        //左列
        LinearLayout.LayoutParams oneRowLayoutParams = (LinearLayout.LayoutParams) zanItem.getLayoutParams();
        // Three tiles plus two outer margin_max and two inner margin_mini fill the width: with
        // 1080 px and the margins above, (1080 - 18 - 144) / 3 = 306, so 72 + 306 + 9 + 306 + 9 +
        // 306 + 72 = 1080, and the height is 382 after truncating 382.5.
        int itemWidth = (screenWidth-margin_mini*2-margin_max-margin_max)/3;
        oneRowLayoutParams.width = itemWidth;
        oneRowLayoutParams.height = (int) (oneRowLayoutParams.width * 1.25);
        oneRowLayoutParams.leftMargin = margin_max;
        // One LayoutParams object is set on both zanItem and buyItem, so the two tiles always
        // share size and margins; the middle and right columns below do the same with their pairs.
        zanItem.setLayoutParams(oneRowLayoutParams);
        buyItem.setLayoutParams(oneRowLayoutParams);

        //中列
        LinearLayout.LayoutParams twoRowLayoutParams = (LinearLayout.LayoutParams) publishItem.getLayoutParams();
        twoRowLayoutParams.width = itemWidth;
        twoRowLayoutParams.height = (int) (twoRowLayoutParams.width * 1.25);
        twoRowLayoutParams.rightMargin = margin_mini;
        twoRowLayoutParams.leftMargin = margin_mini;
        publishItem.setLayoutParams(twoRowLayoutParams);
        shareItem.setLayoutParams(twoRowLayoutParams);

        //右列
        LinearLayout.LayoutParams threeRowLayoutParams = (LinearLayout.LayoutParams) moreItem.getLayoutParams();
        threeRowLayoutParams.width = itemWidth;
        threeRowLayoutParams.height = (int) (threeRowLayoutParams.width * 1.25);
        threeRowLayoutParams.rightMargin = margin_max;
        moreItem.setLayoutParams(threeRowLayoutParams);
        commentItem.setLayoutParams(threeRowLayoutParams);

        //签到项
        LinearLayout.LayoutParams fourRowLayoutParams = (LinearLayout.LayoutParams) signItem.getLayoutParams();
        // Two wide tiles split the width left after one margin_mini and two margin_max: (1080 - 9
        // - 144) / 2 = 463 by integer division, height 375, leaving 1 px unused (72 + 463 + 9 +
        // 463 + 72 = 1079).
        fourRowLayoutParams.width = (screenWidth-margin_mini-margin_max-margin_max)/2;
        fourRowLayoutParams.height = (int) (fourRowLayoutParams.width * 0.81);
        fourRowLayoutParams.rightMargin = margin_mini;
        fourRowLayoutParams.leftMargin = margin_max;
        signItem.setLayoutParams(fourRowLayoutParams);

        //海报项
        LinearLayout.LayoutParams fiveRowLayoutParams = (LinearLayout.LayoutParams) postItem.getLayoutParams();
        fiveRowLayoutParams.width = (screenWidth-margin_mini-margin_max-margin_max)/2;
        // The height comes from the sign tile's width, which matches this tile's width because
        // both use the same formula, so the two wide tiles are equally tall.
        fiveRowLayoutParams.height = (int) (fourRowLayoutParams.width * 0.81);
        fiveRowLayoutParams.rightMargin = margin_max;
        postItem.setLayoutParams(fiveRowLayoutParams);

        findViewById(R.id.cancle).setOnClickListener(this);

        getSignLipsNum();
    }

    @Override
    public void onClick(View v) {
        // Closing by the cancel view uses the same popup_out exit animation as the back key.
        if (v.getId() == R.id.cancle) {
            finish();
            overridePendingTransition(0, R.anim.popup_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.popup_out);
    }

    private void initDatas() {
        // A null lipsNumInfo or an empty list leaves every tile as it is.
        if (lipsNumInfo != null && lipsNumInfo.list.size() > 0) {
            for (int i = 0; i < lipsNumInfo.list.size(); i++) {
                LipsNumInfo.TodayLipsItem tli = lipsNumInfo.list.get(i);
                // Each entry updates the tile whose type it names; unknown types are skipped, and
                // if a type repeats, the later entry wins because update runs for each one in
                // turn.
                switch (tli.type) {
                    case "check_in":
                        signItem.setItemData(tli);
                        signItem.update();
                        break;
                    case "poster":
                        postItem.setItemData(tli);
                        postItem.update();
                        break;
                    case "like":
                        zanItem.setItemData(tli);
                        zanItem.update();
                        break;
                    case "post":
                        publishItem.setItemData(tli);
                        publishItem.update();
                        break;
                    case "comment":
                        commentItem.setItemData(tli);
                        commentItem.update();
                        break;
                    case "share":
                        shareItem.setItemData(tli);
                        shareItem.update();
                        break;
                    case "shopping":
                        buyItem.setItemData(tli);
                        buyItem.update();
                        break;
                    case "more":
                        moreItem.setItemData(tli);
                        moreItem.update();
                        break;
                }
            }
        }
    }

    // 获取获得唇印数量接口
    private void getSignLipsNum() {
        // A failed request is only logged, so the tiles keep whatever data they showed before.
        NetWorkManager.getInstance().request("https://napi.api-host.example/v2/lipstick/desc", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);
                // The parsed object replaces lipsNumInfo before message 1 is sent, so initDatas
                // always reads the newest response.
                lipsNumInfo = JSON.parseObject(bean.data, LipsNumInfo.class);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG + ": checkSign").d(bean.getMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering stops further events, and removing messages drops a message 1 that is
        // already queued, so initDatas does not run for it after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
