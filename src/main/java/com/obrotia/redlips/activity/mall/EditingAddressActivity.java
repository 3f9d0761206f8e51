package com.obrotia.redlips.activity.mall;

import android.os.Bundle;
import android.view.View;

/**
 * 收货地址管理中的编辑页：修改或删除 "address" 传入的地址
 */
public class EditingAddressActivity extends AddAddressActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xhc_title.setText("编辑收货地址");
        if (address != null) {
            deleteBtn.setVisibility(View.VISIBLE);
        }
    }
}
