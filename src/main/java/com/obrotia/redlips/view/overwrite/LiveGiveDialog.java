/*
 * An activity used as a dialog for picking a reward to give during a live broadcast and returning
 * the reward's id to the caller. onCreate binds the views and starts two independent requests. One
 * loads the user's current balance (userCount) and sets getLip; the other loads the reward list
 * into a three-column grid and preselects its first entry. The adapter reports taps through
 * selectedItem and reads the current choice through getSelect. Confirming works only after the
 * balance has loaded and a reward is selected, and it finishes with RESULT_OK and lr_id on the
 * launching intent.
 */
package com.obrotia.redlips.view.overwrite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.LiveGiveAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.exchange.ExchangeGiveLip;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.List;

public class LiveGiveDialog extends CheckLoginActivity implements LiveGiveAdapter.MyListener, View.OnClickListener {


    public static final  int              CODE                = 100;
    private              DisplayImageOptions defaultImageOptions;
    private              GridView         payGridVeiw;
    private              LiveGiveAdapter adapter;
    private              TextView                 paying, title, userLip;
    private              ImageView                payingImg, closeImg;
    private              List<ExchangeGiveLip> exchangeGiveLips;
    private              ExchangeGiveLip          selectedItem;
    /**
     * True only after the balance request succeeds; it gates both confirming and gotoAddLip.
     */
    private boolean getLip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live_pay_dialog);
        bindViews();
        // The two requests have no fixed order; confirming while the balance is still loading
        // shows a wait toast instead.
        requestMoneyNum();
        initData();
        closeImg.setOnClickListener(this);
    }

    private void bindViews() {
        payGridVeiw = (GridView) findViewById(R.id.pay_gridview);
        payGridVeiw.setNumColumns(3);
        // setColumnWidth takes pixels, so each column is 90 px whatever the screen density.
        payGridVeiw.setColumnWidth(90);
        paying = (TextView) findViewById(R.id.paying_textView);
        payingImg = (ImageView) findViewById(R.id.paying_imgView);
        closeImg = (ImageView) findViewById(R.id.close);
        title = (TextView) findViewById(R.id.textView_choose_money);
        userLip = (TextView) findViewById(R.id.userlip);
        View confirmGive = findViewById(R.id.confirmgive);
        confirmGive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Nothing happens when no reward is selected, for example after an empty list.
                // Otherwise the chosen lr_id is put on the intent that started this activity and
                // returned with RESULT_OK.
                if (getLip) {
                    if (selectedItem != null) {
                        Intent intent = getIntent();
                        if (intent != null) {
                            intent.putExtra("lr_id", selectedItem.getLr_id());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    ToastUtils.showAtCenter(getApplicationContext(), "正在获取唇印信息,请稍后", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void requestMoneyNum() {
        String loginUrl = "https://napi.app-host.example/lipstick/userInfo";
        NetWorkManager.getInstance().request(loginUrl, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject jsonObject = JSONObject.parseObject(resp.data);
                String red = jsonObject.getString("userCount");
                // The balance is stored on the shared current user, so this callback needs a
                // logged-in user because getmUser() is dereferenced.
                BaseApplication.getInstance().getmUser().red = red;
                userLip.setText("现有唇印: " + red);
                getLip = true;
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                getLip = false;
            }
        });
    }

    private void initData() {
        NetWorkManager.getInstance().request("https://napi.app-host.example/live/get_a_reward_list", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // A null data body leaves the grid empty and no reward selected.
                if (resp.data != null) {
                    exchangeGiveLips = JSONArray.parseArray(resp.data, ExchangeGiveLip.class);
                    adapter = new LiveGiveAdapter(exchangeGiveLips, LiveGiveDialog.this);
                    payGridVeiw.setAdapter(adapter);
                    // The first reward is preselected so confirming works without a tap; an empty
                    // list leaves selectedItem null.
                    ExchangeGiveLip selected = exchangeGiveLips.isEmpty() ? null : exchangeGiveLips.get(0);
                    if (selected != null) {
                        selectedItem(selected);
                    }
                    adapter.setMyListener(LiveGiveDialog.this);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                ToastUtils.showAtCenter(getApplicationContext(), "获取打赏列表失败,请稍后重试", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void selectedItem(ExchangeGiveLip selectedItem) {
        this.selectedItem = selectedItem;
        title.setText(selectedItem.getLr_name());
        paying.setText(selectedItem.getLr_count() + "");
        if (selectedItem.getLr_s_icon() != null) {
            ImageLoader.getInstance().displayImage(selectedItem.getLr_s_icon(), payingImg, getDisplayDefaultNoCacheImageView());
        }
    }

    @Override
    public ExchangeGiveLip getSelect() {
        return selectedItem;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
        }
    }

    private void gotoAddLip() {
        // Opens LivePayDialog and closes this activity only once the balance has loaded; otherwise
        // it shows the same wait toast as confirming.
        if (getLip) {
            Intent intent = new Intent(this, LivePayDialog.class);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.showAtCenter(getApplicationContext(), "正在获取唇印信息,请稍后", Toast.LENGTH_SHORT);
        }
    }

    /**
     * The options are created on first use and then reused. They cache in memory but not on disk,
     * decode as RGB_565 with IN_SAMPLE_INT scaling, and show the lipcirle_63 drawable while
     * loading, on failure and for an empty URI.
     */
    public DisplayImageOptions getDisplayDefaultNoCacheImageView() {
        if (defaultImageOptions == null) {
            //加载默认图片用
            this.defaultImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.lipcirle_63)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(R.drawable.lipcirle_63)
                    .showImageOnFail(R.drawable.lipcirle_63)
                    .showImageForEmptyUri(R.drawable.lipcirle_63).build();
        }
        return defaultImageOptions;
    }

}
