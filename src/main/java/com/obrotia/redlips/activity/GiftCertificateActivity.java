/*
 * Shows the user's coupons in two swipeable pages, valid and history, under a tab header whose
 * text and underline follow the selected page. onCreate binds the views, then builds the pager,
 * then wires the tabs, because the tab setup reads containers found in initView and tab clicks
 * drive the pager. Each onResume fetches a promotion banner; when one is present, its link is
 * stored and opened by the use-now row. The right title button opens an exchange screen, and a
 * non-blank code returned from it is sent to the server, refreshing the valid page on success.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.shoppingcartbean.RedbagBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.fragment.BaseFragment;
import com.obrotia.redlips.fragment.HistoryTicketFragment;
import com.obrotia.redlips.fragment.ValidTicketFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 优惠券界面
 */
public class GiftCertificateActivity extends CheckLoginActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    // 标题栏
    private LinearLayout titleContainer;
    /**
     * Tab labels, index-aligned with the fragments in list and with title_lines; each label's
     * index is also stored as its view tag.
     */
    private TextView[] titles;

    // 标题下方线条
    private LinearLayout lineContainer;
    /**
     * Underlines below the tabs, recolored together with titles whenever the page changes.
     */
    private TextView[] title_lines;

    // ViewPager
    private ViewPager cViewPager;

    // Fragment
    private ArrayList<BaseFragment> list = new ArrayList<>();

    // 即刻使用
    private RelativeLayout usefast;

    /**
     * Banner row, shown only when the promotion request returns at least one entry.
     */
    private LinearLayout bottomRedBag;

    private TextView redbagTxt;

    /**
     * Kept so that a successful exchange can ask this page to reload.
     */
    ValidTicketFragment validTicketFragment;

    /**
     * Link of the first promotion entry; it stays null until a promotion loads, and while it is
     * null the use-now row does nothing.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_certificate);
        initView();
        initViewPager();
        initTitle();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Binds the shared title-bar views, so the xhc_ fields below are used only after this
        // call.
        bindTitles();

        xhc_title.setText("我的优惠券");
        xhc_rightBtn.setText("兑换");
        xhc_rightBtn.setTextColor(getResources().getColor(R.color.xhc_red));

        // 标题
        titleContainer = (LinearLayout) findViewById(R.id.container_title);
        lineContainer = (LinearLayout) findViewById(R.id.container_line);

        // ViewPager
        cViewPager = (ViewPager) findViewById(R.id.viewPager_certificate_activity);
        bottomRedBag = (LinearLayout)findViewById(R.id.redbag_bottom);
        redbagTxt = (TextView)findViewById(R.id.redbag_count);

        usefast = (RelativeLayout) findViewById(R.id.use_fast);
        usefast.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        xhc_leftBtn.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager，为视图添加适配器和监听器
     */
    private void initViewPager() {
        // Replaces the list built at field declaration; page 0 holds valid coupons and page 1
        // history, matching tab positions 0 and 1.
        list = new ArrayList<BaseFragment>();
        validTicketFragment = ValidTicketFragment.getValidTicketFragment();
        HistoryTicketFragment historyTicketFragment = HistoryTicketFragment.getFragment();
        list.add(validTicketFragment);
        list.add(historyTicketFragment);
        cViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
        cViewPager.setOnPageChangeListener(this);
        cViewPager.setCurrentItem(0);
        cViewPager.setOffscreenPageLimit(0);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // Fixed at two tabs, so both containers must hold at least two TextView children in this
        // order, or the cast or setTag fails.
        title_lines = new TextView[2];
        titles = new TextView[2];

        for (int i = 0; i < 2; i++) {
            title_lines[i] = (TextView) lineContainer.getChildAt(i);
            title_lines[i].setTag(i);
            titles[i] = (TextView) titleContainer.getChildAt(i);
            titles[i].setTag(i);
            // Every tab starts in the unselected color, then tab 0 is highlighted after the loop
            // to match the pager's starting page.
            title_lines[i].setBackgroundColor(getResources().getColor(R.color.background));

            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // The tag set above is the tab's index, so tapping tab 1 shows page 1.
                    cViewPager.setCurrentItem((Integer) view.getTag());

                }
            });
        }
        title_lines[0].setBackgroundColor(getResources().getColor(R.color.xhc_red));
        titles[0].setTextColor(getResources().getColor(R.color.xhc_red));
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        // Resets every tab, then highlights only the selected one, so titles and title_lines need
        // at least list.size() entries. For example, selecting page 1 greys tab 0 and colors tab 1
        // and its underline.
        for (int j = 0; j < list.size(); j++) {
            titles[j].setTextColor(Color.parseColor("#666666"));
            title_lines[j].setBackgroundColor(getResources().getColor(R.color.background));
        }
        titles[i].setTextColor(getResources().getColor(R.color.xhc_red));
        title_lines[i].setBackgroundColor(Color.RED);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Handles the back button, the exchange button and the use-now row, all registered in
        // initView; the tab labels have their own listeners.
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                gotoExchangePopActivtiy();
                break;
            case R.id.use_fast:
                Intent inte = new Intent(GiftCertificateActivity.this,BannerActivity.class);
                // Without a loaded promotion link, the tap is ignored.
                if (url!=null){
                    inte.putExtra("urlViewPager", url);
                    startActivity(inte);
                }

                break;
        }
    }

    private void gotoExchangePopActivtiy() {
        Intent i = new Intent(this, ExchangePopActivity.class);
        // Uses request code 0; the result returns in onActivityResult, which reads the code from
        // the extra "str".
        startActivityForResult(i, 0);
    }

    /**
     * Sends the exchange code as the couponId parameter. On success, the valid list is refreshed
     * and the server's message is shown as a toast; on failure, the error message is shown.
     */
    private void loadCoupon(String code) {
        List<NameValuePair> couples = new ArrayList<>();
        couples.add(new BasicNameValuePair("couponId", code));

        NetWorkManager.getInstance()
                .nrequest("https://napi.shop.example/coupons/verify/{couponId}", couples, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        validTicketFragment.refresh();
                        Toast.makeText(GiftCertificateActivity.this, resp.data, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(GiftCertificateActivity.this, resp.getMsg(), Toast.LENGTH_LONG).show();

                    }
                });

    }

    /**
     * Sends a GET with no parameters and parses the response data as a JSON array of promotion
     * entries; only the first entry fills the banner text and url.
     */
    private void getBottomRedBag() {
        NetWorkManager.getInstance().request("https://napi.shop.example/coupons/message", null,
                HttpRequest.HttpMethod.GET,new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        List<RedbagBean.DataEntity> dass = JSONObject.parseArray(resp.data, RedbagBean.DataEntity.class);
                        // An empty array hides the banner, but url keeps any value from an earlier
                        // load.
                        if (dass.size()>0){
                            redbagTxt.setText("您有"+dass.get(0).getCs_title()+"可以使用");
                            url = dass.get(0).getCs_url();
                            bottomRedBag.setVisibility(View.VISIBLE);
                        }else{
                            bottomRedBag.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the exchange screen, so the banner
        // reflects the latest server state.
        getBottomRedBag();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is ignored, so nothing is sent when no result data comes back.
        if (data != null) {
            String exchangeCode = data.getExtras().getString("str");
            // A missing code, or one made only of spaces, is rejected here and never reaches the
            // request.
            if (exchangeCode == null || "".equals(exchangeCode.trim())) {
                Toast.makeText(this, "兑换码不能为空!", Toast.LENGTH_SHORT).show();
                return;

            }
            loadCoupon(exchangeCode);
        }
    }
}
