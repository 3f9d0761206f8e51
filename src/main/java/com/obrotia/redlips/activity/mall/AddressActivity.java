/*
 * Lets the user pick a delivery address for a purchase, or manage addresses when opened from
 * settings, showing the list fetched from the address endpoint. The list is fetched again on every
 * resume, on pull-down, and after an add or update screen returns RESULT_OK. The confirm button
 * returns the address given to setAddress, or the first one if none was given, under the ADDRESS
 * key. The back key and the title back button return the same requestCode result with an empty
 * intent. In management mode the confirm button is hidden and the adapter is built with isSetting
 * true.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.activity.adapter.AddressAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 */
public class AddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private PullToRefreshListView listView;
    private TextView addBtn;
    private AddressAdapter adapter;
    private List<AddressBean> beans = new ArrayList<>();
    /**
     * Request codes for startActivityForResult; onActivityResult refetches for add and update, and
     * passes RESULT_OK on for REQUEST_CODE_BUY.
     */
    private static final int REQUEST_CODE_ADD_ADDRESS = 0x00;
    public static final int REQUEST_CODE_UPDATE_ADDRESS = 0x01;//修改收货地址
    private AddressBean bean;
    private AddressBean address;
    public static final int REQUEST_CODE_BUY = 0x02;//购买
    public static final String ADDRESS = "confirm";//地址
    private View emptyView;
    /**
     * Used as the result code in every setResult call that returns an address or an empty intent.
     */
    public static final int requestCode = 0x456;
    private boolean isSetting = false;
    public static final String IS_MANAGER = "is_manager";
    /**
     * Id of the address to preselect, from the DEFAULTADD extra; null means no address is marked.
     */
    String defaultadd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        defaultadd = getIntent().getStringExtra("DEFAULTADD");
        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        bindTitles();
        xhc_title.setText("选择收货地址");
        xhc_rightBtn.setText("确定");
        listView = (PullToRefreshListView) findViewById(R.id.activity_address_listview);
        addBtn = (TextView) findViewById(R.id.activity_address_add_btn);
        emptyView = findViewById(R.id.emptyView);
        ListViewModeUtils.setPullToRefreshMode(listView, this);
        // Only pull-down is enabled; onPullUpToRefresh does nothing, since the address request
        // carries no paging parameters.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        addBtn.setTypeface(LtTextView.LT_NORMAL);
        isSetting = false;
        Intent intent = getIntent();
        // Management mode is chosen only when IS_MANAGER matches SettingActivity.KEY_ADDRESS,
        // ignoring case; the null check avoids calling equalsIgnoreCase on an absent extra.
        if (intent.getStringExtra(IS_MANAGER) != null && intent.getStringExtra(IS_MANAGER).equalsIgnoreCase(SettingActivity.KEY_ADDRESS)) {
            resetSettingAddress();
        }
    }

    /**
     * 从设置过来的，重新设置参数
     */
    private void resetSettingAddress() {
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("收货地址管理");
        isSetting = true;
    }

    private void setListeners() {
        xhc_leftBtn.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    private void initData() {
        // Must run after bindViews, because isSetting is settled only once the intent has been
        // checked, and the adapter receives its value at construction.
        adapter = new AddressAdapter(this, beans, isSetting);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_address_add_btn: // 添加收货地址
                gotoAddAddress();
                break;
            case R.id.xhc_title_right_btn: // 确定，购买
                gotoExchange();
                break;
            case R.id.xhc_title_left_btn:
                setResult(requestCode, new Intent());
                finish();
                break;
        }
    }

    /**
     * 点击了添加收货地址,跳到对应页面
     */
    private void gotoAddAddress() {
        Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
    }

    /**
     * 确定使用此地址
     */
    private void gotoExchange() {
        // With no addresses there is nothing to return, so a toast asks the user to add one and
        // the screen stays open.
        if (beans.size() == 0) {
            ToastUtils.showAtCenter(this, "请先添加收货", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        // bean stays null until setAddress is called; in that case the first address is returned.
        if (bean == null) {
            intent.putExtra(ADDRESS, beans.get(0));
        } else {
            intent.putExtra(ADDRESS, bean);
        }
        setResult(requestCode, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestAddress();
    }

    /**
     * 请求收货地址数据
     */
    private void requestAddress() {
        NetWorkManager.getInstance().request("https://www.app.example/api2/user/get_address", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                listView.onRefreshComplete();
                // The list is replaced, not merged, because each request returns the whole address
                // list.
                beans.clear(); // 清除原有的地址，重新添加
                List<AddressBean> addressBeans = JSON.parseArray(data.data, AddressBean.class);
                if (addressBeans != null) { // 加入到集合中
                    beans.addAll(addressBeans);
                    if (beans.size() == 0) { // 无收货地址时，显示此view
                        // The empty view is attached only when the parsed result is empty; a null
                        // parse result leaves the list cleared without it.
                        listView.setEmptyView(emptyView);
                    }
                    if (defaultadd != null) {
                        for (int i = 0; i < beans.size(); i++) {
                            // Sets each address's isSelected to whether its id equals defaultadd,
                            // so with defaultadd "12" only the bean with id "12" ends up selected
                            // and all others are cleared.
                            beans.get(i).isSelected = defaultadd.equals(beans.get(i).id);
                        }
                    }

                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                // On failure the old addresses are dropped, so the list shows nothing rather than
                // outdated entries.
                beans.clear();
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        });
    }

    public void setAddress(AddressBean bean) {
        this.bean = bean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling the add or edit screen does not
        // refetch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_ADDRESS:
                    requestAddress();
                    break;
                case REQUEST_CODE_UPDATE_ADDRESS:
                    requestAddress();
                    break;
                case REQUEST_CODE_BUY:
                    // A completed purchase is passed on to this screen's caller as RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the same result as the title back button before super handles the back key and
            // finishes the activity.
            setResult(requestCode, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }
}
