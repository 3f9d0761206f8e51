package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.api.Api;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加收货地址；带 "address" 时为修改该地址。
 * 从提交订单页（带 "some_flag"）进入时，保存后把新地址以 AddressActivity.requestCode 和 "confirm" 返回。
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    protected AddressBean address;
    private String someFlag;
    private EditText receiver;
    private EditText mobile;
    private EditText provice;
    private EditText city;
    private EditText area;
    private EditText detail;
    private CheckBox isMaster;
    protected TextView deleteBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        address = (AddressBean) getIntent().getSerializableExtra("address");
        someFlag = getIntent().getStringExtra("some_flag");
        bindTitles();
        xhc_title.setText(address == null ? "添加收货地址" : "修改收货地址");
        xhc_rightBtn.setText("保存");
        xhc_leftBtn.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        receiver = (EditText) findViewById(R.id.add_address_receiver);
        mobile = (EditText) findViewById(R.id.add_address_mobile);
        provice = (EditText) findViewById(R.id.add_address_provice);
        city = (EditText) findViewById(R.id.add_address_city);
        area = (EditText) findViewById(R.id.add_address_area);
        detail = (EditText) findViewById(R.id.add_address_detail);
        isMaster = (CheckBox) findViewById(R.id.add_address_is_master);
        deleteBtn = (TextView) findViewById(R.id.add_address_delete_btn);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setVisibility(View.GONE);
        if (address != null) {
            receiver.setText(address.receiver);
            mobile.setText(address.mobile);
            provice.setText(address.provice);
            city.setText(address.city);
            area.setText(address.area);
            detail.setText(address.detail);
            isMaster.setChecked("1".equals(String.valueOf(address.is_master)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                saveAddress();
                break;
            case R.id.add_address_delete_btn:
                deleteAddress();
                break;
        }
    }

    private void saveAddress() {
        String name = receiver.getText().toString().trim();
        String phone = mobile.getText().toString().trim();
        String detailText = detail.getText().toString().trim();
        if (StringUtil.isStringEmpty(name) || StringUtil.isStringEmpty(detailText)) {
            ToastUtils.showAtCenter(this, "请填写收货人和详细地址");
            return;
        }
        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtils.showAtCenter(this, "请填写正确的手机号");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        if (address != null) {
            params.add(new BasicNameValuePair("id", address.id));
        }
        params.add(new BasicNameValuePair("receiver", name));
        params.add(new BasicNameValuePair("mobile", phone));
        params.add(new BasicNameValuePair("provice", provice.getText().toString().trim()));
        params.add(new BasicNameValuePair("city", city.getText().toString().trim()));
        params.add(new BasicNameValuePair("area", area.getText().toString().trim()));
        params.add(new BasicNameValuePair("detail", detailText));
        params.add(new BasicNameValuePair("is_master", isMaster.isChecked() ? "1" : "0"));
        String url = address == null ? Api.API_ADD_ADDRESS : Api.API_CHANGE_ADDRESS;
        NetWorkManager.getInstance().request(url, params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Intent intent = new Intent();
                if (someFlag != null) {
                    // 提交订单页：直接使用新地址
                    AddressBean saved = null;
                    try {
                        saved = JSON.parseObject(resp.data, AddressBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (saved != null) {
                        intent.putExtra(AddressActivity.ADDRESS, saved);
                    }
                    setResult(AddressActivity.requestCode, intent);
                } else {
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                ToastUtils.showAtCenter(AddAddressActivity.this, error.getMsg());
            }
        });
    }

    private void deleteAddress() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", address.id));
        NetWorkManager.getInstance().request("https://www.app.example/api2/user/del_address", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                ToastUtils.showAtCenter(AddAddressActivity.this, error.getMsg());
            }
        });
    }
}
