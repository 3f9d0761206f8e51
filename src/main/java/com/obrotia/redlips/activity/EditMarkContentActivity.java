/*
 * Edits one watermark chosen on the watermark screen, shared through the static
 * EditWaterMarkActivity.selectedMarkBean, and writes the result back into that same object.
 * initData shows the bean's background drawable, tinted by its color, behind an EditText.
 * Decorations offer only the color grid, and text marks open the keyboard after a 300 ms delay.
 * The bottom buttons switch one GridView between the color and size adapters or hide it for
 * typing, and onItemClick reads a tap by which adapter is installed. Confirming renders the
 * EditText into a bitmap, stores text, color and drawable in the bean and returns RESULT_OK.
 */
package com.obrotia.redlips.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.GridColorPickerAdapter;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.utils.ImageUtil;
import com.obrotia.redlips.view.LtTextView;

/**
 * 编辑水印内容的Activity
 */
public class EditMarkContentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView cancel; // 取消按钮
    private ImageView confirm; // 确定按钮
    private TextView keyboard; // 输入按钮
    private TextView color;// 颜色按钮
    private TextView textSize; // 字体大小按钮
    private LinearLayout btnContainer;
    private EditText mEditText; // 中间输入编辑框
    private GridView mGridView;

    /**
     * The same instance the watermark screen holds, so edits made here reach it without Intent
     * extras.
     */
    private WatermarkBean markBean;
    /**
     * Color saved on confirm; it changes only when the bean allows color changes.
     */
    private int selectedColor;
    /**
     * Both grids use one adapter class; the boolean selects size items over color items.
     */
    private GridColorPickerAdapter colorAdapter;
    private GridColorPickerAdapter sizeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mark_content);
        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        cancel = (ImageView) findViewById(R.id.activity_edit_mark_content_cancel_btn);
        confirm = (ImageView) findViewById(R.id.activity_edit_mark_content_confirm_btn);
        keyboard = (TextView) findViewById(R.id.activity_edit_mark_content_keyboard);
        color = (TextView) findViewById(R.id.activity_edit_mark_content_color);
        textSize = (TextView) findViewById(R.id.activity_edit_mark_content_textsize);
        btnContainer = (LinearLayout) findViewById(R.id.activity_edit_mark_content_btn_container);
        mEditText = (EditText) findViewById(R.id.activity_edit_mark_content_edittext);
        mGridView = (GridView) findViewById(R.id.activity_edit_mark_content_gridview);

        keyboard.setTypeface(LtTextView.LT_NORMAL);
        color.setTypeface(LtTextView.LT_NORMAL);

    }

    private void setListeners() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        keyboard.setOnClickListener(this);
        color.setOnClickListener(this);
        textSize.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    private void initData() {
        colorAdapter = new GridColorPickerAdapter(this, false);
        sizeAdapter = new GridColorPickerAdapter(this, true);
        markBean = EditWaterMarkActivity.selectedMarkBean;
        // Requires selectedMarkBean to be set before this screen starts.
        selectedColor = markBean.color;
        Logger.d("pngpng", markBean + "--- ");
        Drawable d = null;
        // If loading or tinting the background fails, d stays null, so the EditText has no
        // background and changeColor skips tinting.
        try {
            d = getResources().getDrawable(markBean.drawableId);
            d.setColorFilter(markBean.color - 0x01000000, PorterDuff.Mode.MULTIPLY);
        } catch (Exception ex) {

        }

        mEditText.setBackgroundDrawable(d);
        mEditText.setText(markBean.content);
        // Marks that forbid color changes keep opaque black text, and changeColor then only tints
        // the background.
        if (!markBean.allowChangeColor) {
            mEditText.setTextColor(0xff000000);
            mEditText.setHintTextColor(0xff000000);
        } else {
            mEditText.setTextColor(markBean.color);
            mEditText.setHintTextColor(markBean.color);
        }

        // Decorations have no editable text, so the color grid is shown at once with the color
        // button selected.
        if (markBean.type == WatermarkBean.WatermarkType.TYPE_DECORATE) {
            // 水印为装饰品
            keyboard.setVisibility(View.GONE);
            textSize.setVisibility(View.GONE);
            mEditText.setEnabled(false);
            mEditText.setHint("");
            mGridView.setAdapter(colorAdapter);
            color.setSelected(true);
        } else {
            // 水印为文字
            keyboard.setVisibility(View.VISIBLE);
            mEditText.setEnabled(true);
            mEditText.setText(markBean.content);
            // Shows the keyboard once, 300 ms after setup, rather than during onCreate.
            new CountDownTimer(300, 300) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    showKeyboard();
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.activity_edit_mark_content_cancel_btn:
            // 取消
            finish();
            break;
        case R.id.activity_edit_mark_content_confirm_btn:
            // 确定
            gotoGenarateMark();
            break;
        case R.id.activity_edit_mark_content_keyboard:
            // 显示键盘
            showKeyboard();
            break;
        case R.id.activity_edit_mark_content_color:
            // 显示颜色
            showColorPicker();
            break;
        case R.id.activity_edit_mark_content_textsize:
            // 显示字体大小
            showTextSize();
            break;
        default:
            break;
        }
    }

    /**
     * 生成水印，回传到上一个页面
     */
    private void gotoGenarateMark() {
        // The snapshot holds the tinted background and the text together and becomes the bean's
        // drawable.
        mEditText.setEnabled(false);
        Bitmap bm = ImageUtil.getBitmapFromView(mEditText);
        BitmapDrawable bd = new BitmapDrawable(bm);
        markBean.content = mEditText.getText().toString();
        markBean.color = selectedColor;
        markBean.drawable = bd;
        // No data Intent is attached; the caller reads the changes from the shared bean.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 显示颜色
     */
    private void showColorPicker() {
        hideKeyboard();
        // The text is locked while a grid is shown, so only the grid responds to choices.
        mEditText.setEnabled(false);
        color.setSelected(true);
        keyboard.setSelected(false);
        textSize.setSelected(false);
        mGridView.setAdapter(colorAdapter);
        mGridView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        View v = getCurrentFocus();
        // There is nothing to hide when no view has focus or it is not attached to a window.
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        color.setSelected(false);
        keyboard.setSelected(true);
        textSize.setSelected(false);
        mGridView.setVisibility(View.GONE);
        mEditText.setEnabled(true);
        mEditText.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput only shows, so calling this while the keyboard is already showing keeps it
        // shown.
        inputMethodManager.showSoftInput(mEditText, 0);

    }

    /**
     * 显示字体大小
     */
    private void showTextSize() {
        hideKeyboard();
        color.setSelected(false);
        keyboard.setSelected(false);
        textSize.setSelected(true);
        mEditText.setEnabled(false);
        mGridView.setAdapter(sizeAdapter);
        mGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items from both adapters are Integers: a color value or a text size in dp.
        int itemContent = (Integer) mGridView.getItemAtPosition(position);
        if (mGridView.getAdapter() == colorAdapter) {
            // 颜色选择
            changeColor(itemContent);
        } else {
            // 大小选择
            changeFontSize(itemContent);
        }
    }

    /**
     * 切换颜色
     * 
     * @param color
     */
    private void changeColor(int color) {
        // Text color follows the pick only when allowed, but the background is tinted either way.
        if (markBean.allowChangeColor) {
            selectedColor = color;
            mEditText.setTextColor(color);
            mEditText.setHintTextColor(color);
        }
        // 背景图片与所选颜色正片叠底
        if (mEditText.getBackground() != null) {
            // The picked value is offset by 0xff000000 before being used as the multiply color,
            // while selectedColor keeps the raw value.
            mEditText.getBackground().setColorFilter(0xff000000 + color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * 切换字体大小
     * 
     * @param size
     */
    private void changeFontSize(int size) {
        // Values from the size grid are applied as dp.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
