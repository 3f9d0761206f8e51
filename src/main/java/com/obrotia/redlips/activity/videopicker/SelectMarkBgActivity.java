/*
 * Picker screen where the user chooses a mark style from one of three grids (font, decoration or
 * template) and a colour, then goes on to EditMarkContentActivity. The three adapters are created
 * once and swapped into a single GridView, and each colour choice is pushed to all three so every
 * grid previews in that colour. The tapped bean is handed over through
 * EditWaterMarkActivity.selectedMarkBean. When the editor returns RESULT_OK, this screen passes
 * RESULT_OK on to its own caller and finishes.
 */
package com.obrotia.redlips.activity.videopicker;

import android.app.Activity;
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
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.adapter.WatermarkDecorateAdapter;
import com.obrotia.redlips.activity.adapter.WatermarkFontAdapter;
import com.obrotia.redlips.activity.adapter.WatermarkTmeplateAdapter;
import com.obrotia.redlips.activity.mall.EditMarkContentActivity;
import com.obrotia.redlips.data.FontBean;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.Util;

public class SelectMarkBgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mGridView;
    private LinearLayout bgPicker,colorPicker;
    private ImageView cancelBtn;
    private ImageView fontBtn,decorateBtn,templateBtn;
    private View.OnClickListener colorPickerListener;
    private WatermarkFontAdapter fontAdapter;
    private WatermarkDecorateAdapter decorateAdapter;
    private WatermarkTmeplateAdapter templateAdapter;
    private FontBean currentFont;
    /**
     * The colour applied to a tapped bean. It stays white until a swatch is tapped.
     */
    private int currentColor=Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_mark_bg);

        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        mGridView=(GridView) findViewById(R.id.activity_select_mark_gridview);
        colorPicker=(LinearLayout) findViewById(R.id.activity_select_mark_color_picker);
        bgPicker=(LinearLayout) findViewById(R.id.activity_select_mark_bg_picker);
        cancelBtn=(ImageView) findViewById(R.id.activity_select_mark_cancel_btn);
        fontBtn=(ImageView) findViewById(R.id.activity_select_mark_font);
        // The font tab starts selected, which matches initData installing the font adapter with
        // one column.
        fontBtn.setSelected(true);
        decorateBtn=(ImageView) findViewById(R.id.activity_select_mark_decorate);
        templateBtn=(ImageView) findViewById(R.id.activity_select_mark_template);
        
        initColorPicker();
    }
    
    /**
     * Adds one 35 dp square swatch for each entry of R.array.water_mark_colors, with the first one
     * selected. Each swatch's tag holds the parsed colour int that changeColor reads back.
     * Color.parseColor throws IllegalArgumentException on an unrecognised string. Must run after
     * colorPicker is bound.
     */
    private void initColorPicker() {
        colorPickerListener=new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                changeColor(v);
            }
        };
        String[] colorRes=getResources().getStringArray(R.array.water_mark_colors);
        int[] colors=new int[colorRes.length];
        int size=Util.dipToPX(this, 35f);
        for(int i=0;i<colorRes.length;i++) {
            colors[i]=Color.parseColor(colorRes[i]);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(size, size);
            ImageView tx=new ImageView(this);
            tx.setLayoutParams(lp);
            tx.setBackgroundColor(colors[i]);
            tx.setTag(colors[i]);
            tx.setOnClickListener(colorPickerListener);
            tx.setSelected(i==0);
            tx.setImageDrawable(getResources().getDrawable(R.drawable.xhc_color_select_src));
            colorPicker.addView(tx);
        }
        colorPicker.requestLayout();
    }

    private void initData() {
        fontAdapter=new WatermarkFontAdapter(this);
        mGridView.setAdapter(fontAdapter);
        mGridView.setNumColumns(1);
        decorateAdapter=new WatermarkDecorateAdapter(this);
        templateAdapter=new WatermarkTmeplateAdapter(this);
        currentFont=new FontBean(this, "新蒂黑板报体底字", "xindiheibanbaotidizi.ttf");
    }
    
    /**
     * Keeps exactly one swatch selected. The swatch colour is then pushed to all three adapters,
     * so a grid switched to later already shows it.
     */
    private void changeColor(View v) {
        for(int i=0;i<colorPicker.getChildCount();i++) {
            View child=colorPicker.getChildAt(i);
            if(v==child) {
                child.setSelected(true);
            }else {
                child.setSelected(false);
            }
        }
        currentColor=(int) v.getTag();
        fontAdapter.color=(int) v.getTag();
        fontAdapter.notifyDataSetChanged();
        decorateAdapter.color=(int) v.getTag();
        decorateAdapter.notifyDataSetChanged();
        templateAdapter.color=(int) v.getTag();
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
            case R.id.activity_select_mark_cancel_btn:
                finish();
                break;
            case R.id.activity_select_mark_font:
            case R.id.activity_select_mark_decorate:
            case R.id.activity_select_mark_template:
                changeBgType(v);
                break;
        }
    }
    
    /**
     * Only the tapped tab stays selected. Fonts are listed in one column, and decorations and
     * templates in three.
     */
    private void changeBgType(View v) {
        fontBtn.setSelected(false);
        decorateBtn.setSelected(false);
        templateBtn.setSelected(false);
        v.setSelected(true);
        if(v==fontBtn) {
            mGridView.setAdapter(fontAdapter);
            mGridView.setNumColumns(1);
        }
        if(v==decorateBtn) {
            mGridView.setAdapter(decorateAdapter);
            mGridView.setNumColumns(3);
        }
        if(v==templateBtn) {
            mGridView.setAdapter(templateAdapter);
            mGridView.setNumColumns(3);
        }
    }

    /**
     * The bean comes from whichever adapter is installed, and the current colour is written onto
     * that adapter's own object.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WatermarkBean mark=(WatermarkBean) mGridView.getItemAtPosition(position);
        mark.color=currentColor;
        gotoEditContent(mark);
    }
    
    /**
     * The static hand-off must be set before the launch, because the editor reads it from there.
     * Request code 0 is matched in onActivityResult.
     */
    private void gotoEditContent(WatermarkBean mark) {
        Intent intent=new Intent(this,EditMarkContentActivity.class);
        EditWaterMarkActivity.selectedMarkBean=mark;
        startActivityForResult(intent,0);
    }
    
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==0&&resultCode==Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
