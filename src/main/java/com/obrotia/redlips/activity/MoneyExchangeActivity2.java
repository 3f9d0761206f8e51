/*
 * Runs the lip-print exchange screen: a pull-to-refresh product list, a balance button, a streak
 * summary with a red-packet badge, and buttons that lead to ranking, exchange history, balance
 * detail and the lucky draw. Pull-down reloads the list from its first page. Pull-up appends the
 * next page, keyed by the id of the last product already loaded. Each network callback writes its
 * result into the views, into the goods list the adapter shows, and into the application's user
 * object. The lucky draw can only be opened after a red-packet reply has arrived, because that
 * reply sets the flag it checks and the title it passes on.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.exchange.ExchangeMoreActivity;
import com.obrotia.redlips.activity.exchange.LuckyDrawActivity;
import com.obrotia.redlips.activity.exchange.RedlipsDetailActivity;
import com.obrotia.redlips.activity.exchange.RedlipsRankActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.adapter.GoodsExchangeAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.GoodsType;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 唇印兑换页面
 */
public class MoneyExchangeActivity2 extends CheckLoginActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mListView;
    private TextView historyTextView, redbagBadage;
    private Button moneyBtn, redBagBtn, section_redBagBtn;
    private LinearLayout moneyLinearLayout, timesLinearyLayout;

    private GoodsExchangeAdapter adapter;
    /**
     * Counts the pages merged so far. Only the list success callback changes it: a refresh resets
     * it to 1 and a load-more adds one, so a failed load-more leaves it unchanged and the next
     * pull-up asks again.
     */
    private int page = 1;
    /**
     * Backing list of the adapter. Each GoodsType holds a data list of GoodsBean, and the last
     * bean of the last group gives the id used for paging.
     */
    private List<GoodsType> goods = new ArrayList<GoodsType>();
    SpannableString spannableString;
    /**
     * Stays false until a red-packet reply succeeds. gotoRedbag refuses to open the lucky draw
     * while it is false.
     */
    private boolean redbagGet = false;

    public static final String TITLE = "title";
    /**
     * Taken from the red-packet reply and handed to LuckyDrawActivity under the TITLE key.
     */
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_exchange);
        bindViews();
        setListeners();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and again whenever the user returns from a screen opened here, so
        // the list, counts and balance pick up changes made there.
        refresh();
        requestRedbag();
        requestMoney();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 绑定页面元素
     */
    private void bindViews() {
        //设置标题栏
        bindTitles();
        xhc_title.setTextColor(getResources().getColor(R.color.xhc_red));
        xhc_title.setText("唇印兑换");
        xhc_rightBtn.setText("兑换记录");
        xhc_rightBtn.setTextColor(getResources().getColor(R.color.xhc_4c4c4c));

        moneyBtn = (Button) findViewById(R.id.activity_money_exchange_money_tab);//红唇
        // Placeholder text that stays until a balance reply succeeds. A failed request leaves it
        // in place.
        moneyBtn.setText("正在获取...");

        historyTextView = (TextView) findViewById(R.id.activity_money_exchange_times);//连续领取天数
        redBagBtn = (Button) findViewById(R.id.activity_money_exchange_redbag_tab);//抽奖
        mListView = (PullToRefreshListView) findViewById(R.id.activity_money_exchange_listview);//ListView
        mListView.getRefreshableView().setDivider(null);//去除ListView分隔线
        //设置刷新模式为下拉刷新加上拉加载更多
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(mListView, this);

        moneyLinearLayout = (LinearLayout) findViewById(R.id.moneyLinearLayout);//额外的红唇点击区域
        timesLinearyLayout = (LinearLayout) findViewById(R.id.activity_money_exchange_history_tab);//额外的抽奖点击区域
        section_redBagBtn = (Button) findViewById(R.id.section_activity_money_exchange_redbag_tab);//排行

        redbagBadage = (TextView) findViewById(R.id.activity_money_exchange_redbag_count);
        // Hidden until a red-packet reply reports a count above zero.
        redbagBadage.setVisibility(View.GONE);

        moneyBtn.setTypeface(LtTextView.LT_NORMAL);
        historyTextView.setTypeface(LtTextView.LT_NORMAL);
        redBagBtn.setTypeface(LtTextView.LT_NORMAL);
        section_redBagBtn.setTypeface(LtTextView.LT_NORMAL);
    }

    private void setListeners() {
        xhc_leftBtn.setOnClickListener(this);
        moneyBtn.setOnClickListener(this);
        redBagBtn.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        moneyLinearLayout.setOnClickListener(this);
        timesLinearyLayout.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        section_redBagBtn.setOnClickListener(this);
    }

    private void initData() {
        adapter = new GoodsExchangeAdapter(this, goods);
        mListView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The money tab and its layout share one destination, and so do the redbag tab and the
        // history layout. That gives each action a larger tap area.
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:  //兑换记录
                gotoHistory();
                break;
            case R.id.moneyLinearLayout:
            case R.id.activity_money_exchange_money_tab://去红唇
                gotoMoney();
                break;
            case R.id.section_activity_money_exchange_redbag_tab://去排行
                gotoRank();
                break;
            case R.id.activity_money_exchange_history_tab:
            case R.id.activity_money_exchange_redbag_tab://去抽奖
                gotoRedbag();
                break;

            default:
                break;
        }
    }

    private void gotoRank() {
        Intent intent = new Intent(this, RedlipsRankActivity.class);
        startActivity(intent);
    }

    /**
     * 去兑换记录
     */
    private void gotoHistory() {
        Intent intent = new Intent(this, ExchangeMoreActivity.class);
        startActivity(intent);
    }

    /**
     * 去查看红唇余额
     */
    private void gotoMoney() {
        Intent intent = new Intent(this, RedlipsDetailActivity.class);
        startActivity(intent);
    }

    private void gotoRedbag() {
        // Shows a toast instead of opening the draw until redbagGet is set. Without this check,
        // the title extra would be null.
        if (!redbagGet) {
            Toast.makeText(this, "尚未获取到红包信息，请稍后尝试", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, LuckyDrawActivity.class);
            intent.putExtra(TITLE, title);
            startActivity(intent);
        }
    }

    //刷新
    private void refresh() {
        // action tells the list callback how to merge the reply: 0 replaces the list, 1 appends to
        // it. The callback uses the value it had when the request was sent.
        action = 0;
        // Page 1 sends id "0" rather than a product id, so the server returns the list from its
        // start.
        requestExchangeActivity(1);
        requestRedbag();
        requestMoney();
    }

    //加载更多的逻辑处理
    private void loadMore() {
        action = 1;
        // The page number only decides between "0" and the last product id. Any value other than 1
        // sends the id returned by getLastVid.
        requestExchangeActivity(page + 1);
    }

    /**
     * 唇印商城,该接口根据page的产品数据进行拼接
     * 参数为page，区别只是当每页最后一个数据的索引值
     *
     * @param pageNum 页码，第一页传id为0，之后传最后一个产品id
     */
    private void requestExchangeActivity(int pageNum) {
        // Copied into a final local because action is a field that refresh and loadMore both
        // overwrite. A pull made before this reply arrives must not change how this reply is
        // merged.
        final int requestAction = action;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if (pageNum == 1) {
            params.add(new BasicNameValuePair("id", "0"));
        } else {
            String lastId = getLastVid();
            params.add(new BasicNameValuePair("id", lastId));
        }
        NetWorkManager.getInstance().request("https://www.app.example/api2/product/index_android", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Stops the pull indicator first, whatever the outcome of the reply.
                mListView.onRefreshComplete();
                if (requestAction == 0) {
                    goods.clear();
                    page = 1;
                } else if (requestAction == 1) {
                    page++;
                }
                List<GoodsType> goodsType = JSONObject.parseArray(resp.data, GoodsType.class);
                goods.addAll(goodsType);
                // A successful reply allows both pull directions again after a "1003" failure has
                // limited them.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                mListView.onRefreshComplete();
                // On code "1003", only pull-down stays possible. If the request was a refresh, the
                // list is also emptied. Any other failure changes nothing beyond stopping the
                // indicator.
                if (resp.getCode().equalsIgnoreCase("1003")) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (requestAction == 0) {
                        goods.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    /**
     * 获取最后一个产品id
     */
    private String getLastVid() {
        String lastId = null;
        // Returns null when no goods are loaded yet. Otherwise it returns the id of the last bean
        // in the last group, which is the last product shown.
        if (goods != null && goods.size() > 0) {
            // 如list有数据,获得最后一个id
            List<GoodsBean> data = goods.get(goods.size() - 1).data;
            GoodsBean goodsBean = data.get(data.size() - 1);
            lastId = goodsBean.id;
        }
        return lastId;
    }

    /**
     * 获取红包数
     */
    private void requestRedbag() {
        NetWorkManager.getInstance().request("https://www.app.example/api2/red/get_cnts", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject json = JSONObject.parseObject(resp.data);
                String cnt = json.getString("cnts");
                String times = json.getString("times");
                boolean opened = json.getBoolean("isopen");
                title = json.getString("title");
                String detail;
                SpannableString spannabledDetail;
                // When isopen is false, only the streak line is shown, with the day count in red.
                // When it is true, a second line gives tomorrow's amount and ends with an icon.
                if (!opened) {
                    detail = "已连续领" + times + "天";
                    spannabledDetail = new SpannableString(detail);
                    // "已连续领" is four characters, so the day count starts at index 4. For example,
                    // times "12" colours indices 4 to 6.
                    spannabledDetail.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4545")), 4, 4 + times.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    String tomorrow = json.getString("tomorrow");
                    detail = "已连续领" + times + "天\n明天可领" + tomorrow + "个";
                    spannabledDetail = new SpannableString(detail);
                    spannabledDetail.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4545")), 4, 4 + times.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // For times "5" and tomorrow "3", the text is "已连续领5天\n明天可领3个". The second
                    // span starts at 4+1+6 = 11, which is just after "明天可领". It ends at length-1,
                    // so the final "个" is left out.
                    spannabledDetail.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4545")), 4 + times.length() + 6, detail.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    Drawable drawable = getResources().getDrawable(R.drawable.get_redlipas);
                    drawable.setBounds(0, 0, Util.dipToPX(MoneyExchangeActivity2.this, 10), Util.dipToPX(MoneyExchangeActivity2.this, 10));
                    // The last character, "个", is covered by the 10dp icon drawn on the baseline.
                    spannabledDetail.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), detail.length() - 1, detail.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                historyTextView.setText(spannabledDetail);
                redbagBadage.setText(cnt);
                // A positive count shows the badge and the draw button and hides the ranking
                // button. Zero does the opposite.
                int count = Integer.valueOf(cnt);
                if (count > 0) {
                    redbagBadage.setVisibility(View.VISIBLE);
                    redBagBtn.setVisibility(View.VISIBLE);
                    section_redBagBtn.setVisibility(View.GONE);
                } else {
                    redbagBadage.setVisibility(View.GONE);
                    redBagBtn.setVisibility(View.GONE);
                    section_redBagBtn.setVisibility(View.VISIBLE);
                }
                redbagGet = true;
                // Stores the count on the shared user object, so other screens can read it without
                // sending their own request.
                BaseApplication.getInstance().getmUser().redbagCount = count;
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }

        });
    }

    /**
     * 获取唇印余额
     */
    private void requestMoney() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The balance is fetched for the uid of the user held by the application.
        params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
        NetWorkManager.getInstance().request("https://www.app.example/api/user/get_uid", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                String money = JSONObject.parseObject(resp.data).getString("red");
                String content = money;
                SpannableString ss = new SpannableString(content);
                // The whole balance string is shown in the theme red.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xhc_red)), 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                moneyBtn.setText(ss);
                // Caches the balance string on the shared user object.
                BaseApplication.getInstance().getmUser().red = money;
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }

        });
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 2 and RESULT_OK opens the exchange history.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            gotoHistory();
        }
    }
}
