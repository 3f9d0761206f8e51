package com.obrotia.redlips.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的 TextWatcher, 使用时只重写需要的方法
 */
public class BaseTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
