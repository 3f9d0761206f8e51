package com.obrotia.redlips.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.HistoryTicketFragment;
import com.obrotia.redlips.activity.fragment.ValidTicketFragment;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shoppingcartbean.RedbagBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.XhcPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GiftCertificateActivity extends CheckLoginActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager cViewPager;
    private TextView tabRight;
    private TextView tabLeft;
    private View leftLine;
    private View rightLine;
    private ArrayList<BaseFragment> list = new ArrayList<>();
    private XhcPopupWindow pop;
    private EditText editText;
    private TextView okBtn;
    private LinearLayout bottomRedBag;
    private TextView redbagTxt;
    private RelativeLayout usefast;
    String url;
    ValidTicketFragment validTicketFragment;

    private TabSelected currentTabSelected = TabSelected.TAB_LEFT_SELECTED;

    private enum TabSelected {
        /**
         * 左侧TAB按钮选中
         */
        TAB_LEFT_SELECTED,

        /**
         * 右侧TAB按钮选中
         */
        TAB_RIGHT_SELECTED
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_certificate);
        initView();
        initViewPager();

    }

    private void initView() {
        bindTitles();
        xhc_title.setText("我的优惠券");
        xhc_rightBtn.setText("兑换");
        xhc_rightBtn.getPaint().setFakeBoldText(true);//加粗的代码
        xhc_rightBtn.setTextColor(getResources().getColor(R.color.xhc_red));
        tabLeft = ((TextView) findViewById(R.id.switch_tab_left_text));
        tabRight = ((TextView) findViewById(R.id.switch_tab_right_text));
        leftLine = findViewById(R.id.switch_tab_left_line);
        rightLine = findViewById(R.id.switch_tab_right_line);
        tabLeft.setText("可用");
        tabRight.setText("历史");
        findViewById(R.id.switch_tab_left).setOnClickListener(this);
        findViewById(R.id.switch_tab_right).setOnClickListener(this);

        cViewPager = ((ViewPager) findViewById(R.id.viewPager_certificate_activity));
        bottomRedBag = ((LinearLayout) findViewById(R.id.redbag_bottom));
        redbagTxt = ((TextView) findViewById(R.id.redbag_count));
        usefast = ((RelativeLayout) findViewById(R.id.use_fast));
        usefast.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        xhc_leftBtn.setOnClickListener(this);

    }

    private void initViewPager() {
        list = new ArrayList<BaseFragment>();
        ValidTicketFragment validTicketFragment = ValidTicketFragment.getValidTicketFragment();
        this.validTicketFragment=validTicketFragment;
        HistoryTicketFragment historyTicketFragment = HistoryTicketFragment.getFragment();
        list.add(validTicketFragment);
        list.add(historyTicketFragment);
        cViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
        cViewPager.setOnPageChangeListener(this);
        cViewPager.setCurrentItem(0);
        cViewPager.setOffscreenPageLimit(0);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (i == 0) {
            setCurrentTabSelected(GiftCertificateActivity.TabSelected.TAB_LEFT_SELECTED);
        }
        if (i == 1) {
            setCurrentTabSelected(GiftCertificateActivity.TabSelected.TAB_RIGHT_SELECTED);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.xhc_title_right_btn:
                showPop();
                break;
            case R.id.xhc_title_left_btn:
                GiftCertificateActivity.this.finish();
                break;
            case R.id.switch_tab_left:
                setCurrentTabSelected(GiftCertificateActivity.TabSelected.TAB_LEFT_SELECTED);
                break;
            case R.id.switch_tab_right:
                setCurrentTabSelected(GiftCertificateActivity.TabSelected.TAB_RIGHT_SELECTED);
                break;
            case R.id.gift_ok:
                String couponId = editText.getText().toString();
                if ("".equalsIgnoreCase(couponId.trim())) {
                    ToastUtils.showAtCenter(this, "兑换码不能为空!", Toast.LENGTH_SHORT);
                    return;
                }
                loadCoupon(couponId);

                break;
            case R.id.use_fast:
                Intent intent = new Intent(this, BannerActivity.class);
                if (url != null) {
                    intent.putExtra("urlViewPager", url);
                    startActivity(intent);
                }
                break;
        }
    }


    private void initPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_code_exchange_coupon, null);
        pop = new XhcPopupWindow(this, view, (int) (Util.getScreenWidth(this) * (0.8)), LinearLayout.LayoutParams.WRAP_CONTENT);
        okBtn = (TextView) view.findViewById(R.id.gift_ok);
        editText = (EditText) view.findViewById(R.id.et_gift);
        okBtn.setOnClickListener(this);
        pop.setAnimationStyle(-1);

    }

    private void showPop() {

        if (pop == null) {
            initPop();
        }
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.backgroundAlpha(0.3f);//从Activity中心出现显示PopWindow
        pop.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }


    //输入兑换码加载优惠券
    private void loadCoupon(String couponId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("couponId", couponId));


        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/coupons/verify/{couponId}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                validTicketFragment.refresh();
                ToastUtils.showAtCenter(GiftCertificateActivity.this, bean.data, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                ToastUtils.showAtCenter(GiftCertificateActivity.this, bean.getMsg(), Toast.LENGTH_LONG);
            }
        });
    }

    //底部红包框加载数据
    private void getBottomRedBag() {
        NetWorkManager.getInstance().request("https://napi.shop.example/coupons/message", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                List<RedbagBean.DataEntity> coupons;
                coupons = JSON.parseArray(bean.data, RedbagBean.DataEntity.class);

                if (coupons.size() > 0) {
                    redbagTxt.setText("您有" + coupons.get(0).getCs_title() + "可以使用");
                    url = coupons.get(0).getCs_url();
                    bottomRedBag.setVisibility(View.VISIBLE);
                } else {
                    bottomRedBag.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                ToastUtils.showAtCenter(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        getBottomRedBag();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setCurrentTabSelected(TabSelected selected) {
        switch (selected) {
            case TAB_LEFT_SELECTED:
                if (currentTabSelected == TabSelected.TAB_LEFT_SELECTED) {
                    return;
                }
                tabLeft.setTextSize(17);
                tabRight.setTextSize(14);
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.INVISIBLE);
                currentTabSelected = TabSelected.TAB_LEFT_SELECTED;
                cViewPager.setCurrentItem(0);

                break;
            case TAB_RIGHT_SELECTED:
                if (currentTabSelected == TabSelected.TAB_RIGHT_SELECTED) {
                    return;
                }
                tabLeft.setTextSize(14);
                tabRight.setTextSize(17);
                leftLine.setVisibility(View.INVISIBLE);
                rightLine.setVisibility(View.VISIBLE);
                currentTabSelected = TabSelected.TAB_RIGHT_SELECTED;
                cViewPager.setCurrentItem(1);
                break;
        }
    }
}
