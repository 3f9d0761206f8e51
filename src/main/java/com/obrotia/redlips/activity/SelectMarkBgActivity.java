/*
 * A picker screen for watermarks. Three tab buttons swap one GridView between font, decoration and
 * template adapters, and a row of colour swatches built from a resource array pushes the chosen
 * colour into all three adapters. Tapping a grid item copies the current colour into that
 * WatermarkBean, puts the bean in the static EditWaterMarkActivity.selectedMarkBean and opens
 * EditMarkContentActivity with request code 0. When that screen returns RESULT_OK, this one passes
 * RESULT_OK back and finishes. onCreate runs bindViews, setListeners and initData in that order.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.WatermarkDecorateAdapter;
import com.obrotia.redlips.adapter.WatermarkFontAdapter;
import com.obrotia.redlips.adapter.WatermarkTmeplateAdapter;
import com.obrotia.redlips.data.FontBean;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.Util;

public class SelectMarkBgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout colorPicker, bgPicker;
    private ImageView fontBtn, decorateBtn, templateBtn, cancelBtn;
    private GridView mGridView;
    private WatermarkFontAdapter fontAdapter;
    private WatermarkDecorateAdapter decorateAdapter;
    private WatermarkTmeplateAdapter templateAdapter;
    /**
     * Starts as white and changes only when a swatch is tapped. onItemClick copies this value into
     * the chosen bean.
     */
    private int currentColor = Color.WHITE;
    private FontBean currentFont;
    private View.OnClickListener colorPickerListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById needs the inflated views.
        setContentView(R.layout.activity_select_mark_bg);
        bindViews();
        setListeners();
        initData();
    }


    private void bindViews() {
        mGridView = (GridView) findViewById(R.id.activity_select_mark_gridview);
        colorPicker = (LinearLayout) findViewById(R.id.activity_select_mark_color_picker);
        bgPicker = (LinearLayout) findViewById(R.id.activity_select_mark_bg_picker);
        cancelBtn = (ImageView) findViewById(R.id.activity_select_mark_cancel_btn);
        fontBtn = (ImageView) findViewById(R.id.activity_select_mark_font);
        // The font tab starts selected to match initData, which shows the font adapter first.
        fontBtn.setSelected(true);
        decorateBtn = (ImageView) findViewById(R.id.activity_select_mark_decorate);
        templateBtn = (ImageView) findViewById(R.id.activity_select_mark_template);
        // The swatch click listener reaches the three adapters, which initData creates. A tap can
        // only arrive after onCreate returns, so they exist by then.
        initColorPicker();
    }

    /**
     * 初始化颜色选择器
     */
    private void initColorPicker() {
        colorPickerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                changeColor(v);
            }
        };
        String[] colorRes = getResources().getStringArray(R.array.water_mark_colors);
        int[] colors = new int[colorRes.length];
        // Each swatch is a square 35 dp on a side, converted to pixels for the current screen
        // density.
        int size = Util.dipToPX(SelectMarkBgActivity.this, 35f);
        for (int i = 0; i < colorRes.length; i++) {
            // Color.parseColor throws IllegalArgumentException for any array entry it cannot
            // parse, so every entry in the resource must be a valid colour string.
            colors[i] = Color.parseColor(colorRes[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            ImageView tx = new ImageView(this);
            tx.setLayoutParams(lp);
            tx.setBackgroundColor(colors[i]);
            // The tag keeps the swatch's colour as a boxed int. changeColor reads it back with an
            // (int) cast.
            tx.setTag(colors[i]);
            tx.setOnClickListener(colorPickerListener);
            // Only the first swatch starts marked as selected. currentColor still holds its white
            // default.
            tx.setSelected(i == 0);
            tx.setImageDrawable(getResources().getDrawable(R.drawable.xhc_color_select_src));
            colorPicker.addView(tx);
        }
        colorPicker.requestLayout();
    }

    private void initData() {
        fontAdapter = new WatermarkFontAdapter(SelectMarkBgActivity.this);
        mGridView.setAdapter(fontAdapter);
        // The font list uses one column, the same layout changeBgType restores for the font tab.
        mGridView.setNumColumns(1);
        decorateAdapter = new WatermarkDecorateAdapter(SelectMarkBgActivity.this);
        templateAdapter = new WatermarkTmeplateAdapter(SelectMarkBgActivity.this);
        currentFont = new FontBean(this, "新蒂黑板报体底字", "xindiheibanbaotidizi.ttf");
    }

    /**
     * 更改图片背景颜色或水印字体颜色
     * @param view
     */
    private void changeColor(View view) {
        // Clears the selection on every swatch except the tapped one, so at most one swatch shows
        // as selected.
        for (int i = 0; i < colorPicker.getChildCount(); i++) {
            View child = colorPicker.getChildAt(i);
            if (view == child)child.setSelected(true);
            else child.setSelected(false);
        }
        currentColor = (int) view.getTag();
        // All three adapters get the colour, not just the one on screen. Switching tabs later
        // shows the new colour with no further update.
        fontAdapter.color = (int) view.getTag();
        fontAdapter.notifyDataSetChanged();
        decorateAdapter.color = (int) view.getTag();
        decorateAdapter.notifyDataSetChanged();
        templateAdapter.color = (int) view.getTag();
        templateAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        mGridView.setOnItemClickListener(this);
        cancelBtn.setOnClickListener(this);
        fontBtn.setOnClickListener(this);
        decorateBtn.setOnClickListener(this);
        templateBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.activity_select_mark_font:
            case R.id.activity_select_mark_decorate:
            case R.id.activity_select_mark_template:
                // The three tab ids share one path, and changeBgType compares the view itself to
                // pick the adapter.
                changeBgType(v);
                break;
            case R.id.activity_select_mark_cancel_btn:
                // finish() without setResult leaves the caller with the default RESULT_CANCELED.
                finish();
        }
    }

    /**
     * 更换水印类型
     * @param v
     */
    private void changeBgType(View v) {
        // Clears all three tabs before marking the tapped one, so exactly one tab stays selected.
        fontBtn.setSelected(false);
        decorateBtn.setSelected(false);
        templateBtn.setSelected(false);
        v.setSelected(true);
        if (v == fontBtn) {
            mGridView.setAdapter(fontAdapter);
            mGridView.setNumColumns(1);
        }
        if (v == decorateBtn) {
            mGridView.setAdapter(decorateAdapter);
            // Decorations and templates use a three-column grid. Fonts use one.
            mGridView.setNumColumns(3);
        }
        if (v == templateBtn) {
            mGridView.setAdapter(templateAdapter);
            mGridView.setNumColumns(3);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast needs each of the three adapters to return a WatermarkBean from getItem. The
        // bean is changed in place, not copied.
        WatermarkBean mark = (WatermarkBean) mGridView.getItemAtPosition(position);
        mark.color = currentColor;
        gotoEditContent(mark);
    }

    private void gotoEditContent(WatermarkBean bean) {
        Intent i = new Intent(this, EditMarkContentActivity.class);
        // The bean travels through this static field rather than the Intent, so the next screen
        // must read it from there.
        EditWaterMarkActivity.selectedMarkBean = bean;
        startActivityForResult(i,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one used in gotoEditContent. Any other result leaves this
        // screen open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
