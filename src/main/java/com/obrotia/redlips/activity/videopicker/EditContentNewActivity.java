/*
 * Lets the user edit one watermark, either a text mark or a decoration, before it is placed.
 * onCreate takes the mark from the static EditWaterMarkActivity.selectedMarkBean, styles an
 * EditText from it and attaches adapters to three horizontal pickers for decoration shape, font
 * size and color. A picker click marks one item as selected and posts a message to mHandler, which
 * applies the color, size or new decoration to the EditText. Text marks pass through two stages:
 * typing, with confirm visible, then styling, with the finish button and pickers visible;
 * decorations start in the second stage. Finishing renders the EditText to a bitmap, writes the
 * text and drawable back into the shared mark object and returns RESULT_OK.
 */
package com.obrotia.redlips.activity.videopicker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.adapter.MarkDecoratePictureAdapter;
import com.obrotia.redlips.activity.adapter.MarkFontColorAdapter;
import com.obrotia.redlips.data.ColorBean;
import com.obrotia.redlips.data.SizeBean;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ImageUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.HorizontalListView;

/**
 * Button clicks come through onClick; picker clicks go through mHandler rather than changing the
 * views directly.
 */
public class EditContentNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private LinearLayout cancel;
    private TextView confirm;
    private LinearLayout finishBtn;
    private TextView titleType;
    private TextView title;
    /**
     * Points to the same object as EditWaterMarkActivity.selectedMarkBean, so the changes to
     * content, drawable and color made here are visible to anything else holding that static
     * reference.
     */
    private WatermarkBean markBean;
    private MarkFontColorAdapter markFontColorAdapter;
    private MarkFontColorAdapter markFontSizeAdapter;
    private MarkDecoratePictureAdapter markPictureAdapter;
    private HorizontalListView markPictureListView;
    private HorizontalListView SizeListView;
    private HorizontalListView ColorListview;
    private LinearLayout addContent;
    /**
     * Message codes for mHandler; the value in msg.obj is a boxed int for color and size, and a
     * WatermarkBean for picture.
     */
    private final int UPDATE_COLOR = 100;
    private final int UPDATE_SIZE = 200;
    private final int UPDATE_PICTURE = 300;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and every
     * update runs on the UI thread after the click callback that posted it has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_COLOR:
                    int itemContentcolor = (int) msg.obj;
                    changeColor(itemContentcolor);
                    break;
                case UPDATE_SIZE:
                    int itemContent = (int) msg.obj;
                    changeFontSize(itemContent);
                    break;
                case UPDATE_PICTURE:
                    // Replaces the shared selection with the picked decoration, so markBean now
                    // refers to a different object than the one loaded in initData.
                    EditWaterMarkActivity.selectedMarkBean = ((WatermarkBean) msg.obj);
                    markBean = EditWaterMarkActivity.selectedMarkBean;
                    mEditText.setBackgroundDrawable(null);
                    Drawable d = null;
                    try {
                        // If the drawable lookup throws, d stays null and the background is left
                        // cleared by the line above.
                        d = getResources().getDrawable(markBean.drawableId);
                        // tint the decoration with the opaque form of the selected color
                        d.setColorFilter(0xff000000 + markBean.color, PorterDuff.Mode.MULTIPLY);
                    }catch (Exception e){

                    }
                    // The decoration is the EditText's background, so the text is drawn over the
                    // shape and the later bitmap snapshot includes both.
                    mEditText.setBackgroundDrawable(d);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mark_content_new);
        // Listeners are attached before initData, so the setText calls there already reach the
        // text watcher.
        initView();
        initListener();

        initData();
    }

    private void initView() {
        markPictureListView = (HorizontalListView) findViewById(R.id.picture_listView);
        SizeListView = (HorizontalListView) findViewById(R.id.font_size_listView);
        ColorListview = (HorizontalListView) findViewById(R.id.color_listView);
        title = (TextView) findViewById(R.id.title);
        titleType = (TextView) findViewById(R.id.tv_title_type);
        cancel = (LinearLayout) findViewById(R.id.cancel_btn);
        confirm = (TextView) findViewById(R.id.confirm_btn);
        finishBtn = (LinearLayout) findViewById(R.id.iv_finish);
        mEditText = (EditText) findViewById(R.id.activity_edit_mark_content_edittext);
        addContent = (LinearLayout) findViewById(R.id.layout_addcontent);
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        // Single selection: every flag in the adapter's list is cleared and only the clicked entry
        // is set, then the list is redrawn to show the highlight.
        markPictureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                WatermarkBean entity = (WatermarkBean) adapterView.getItemAtPosition(i);
                for (WatermarkBean en : markPictureAdapter.marks) {
                    en.isCilck = false;
                }
                entity.isCilck = true;
                markPictureAdapter.notifyDataSetChanged();
                // The picked bean itself is sent, not a copy, so it becomes the shared selected
                // mark.
                Message msg = mHandler.obtainMessage(UPDATE_PICTURE);
                msg.obj = entity;
                mHandler.sendMessage(msg);
            }
        });
        SizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SizeBean en = (SizeBean) adapterView.getItemAtPosition(i);
                for (SizeBean entity : markFontSizeAdapter.sizeList) {
                    entity.isClick = false;
                }
                en.isClick = true;
                markFontSizeAdapter.notifyDataSetChanged();
                Message msg = mHandler.obtainMessage(UPDATE_SIZE);
                int itemContent = en.size;
                msg.obj = itemContent;
                mHandler.sendMessage(msg);
            }
        });
        ColorListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ColorBean en = (ColorBean) adapterView.getItemAtPosition(i);
                for (ColorBean entity : markFontColorAdapter.colorList) {
                    entity.isClick = false;
                }
                en.isClick = true;
                markFontColorAdapter.notifyDataSetChanged();
                Message msg = mHandler.obtainMessage(UPDATE_COLOR);
                int itemContent = en.color;
                msg.obj = itemContent;
                mHandler.sendMessage(msg);
            }
        });
        // Returns to the typing stage whenever the text becomes empty, hiding the finish button
        // and pickers so an empty mark cannot be finished.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() < 1) {
                    confirm.setVisibility(View.VISIBLE);
                    finishBtn.setVisibility(View.GONE);
                    addContent.setVisibility(View.GONE);
                }
            }
        });
        // GO or DONE from the keyboard does the same as the confirm button: it moves to the
        // styling stage only when there is text, and otherwise shows a short toast.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_DONE) {
                    if (mEditText.getText().length() > 0) {
                        hideKeyboard();
                        confirm.setVisibility(View.GONE);
                        finishBtn.setVisibility(View.VISIBLE);
                        addContent.setVisibility(View.VISIBLE);
                    } else {
                        showToast("请输入文字", Toast.LENGTH_SHORT);
                    }
                }
                // Returning false lets the framework also run its default handling for the action.
                return false;
            }
        });

    }

    private void initData() {
        // The same adapter class serves both color and size; the listeners read colorList from the
        // first and sizeList from the second.
        markFontColorAdapter = new MarkFontColorAdapter(this, true);
        markFontSizeAdapter = new MarkFontColorAdapter(this, false);
        markPictureAdapter = new MarkDecoratePictureAdapter(this);
        markPictureListView.setAdapter(markPictureAdapter);
        ColorListview.setAdapter(markFontColorAdapter);
        SizeListView.setAdapter(markFontSizeAdapter);
        markBean = EditWaterMarkActivity.selectedMarkBean;
        Logger.d("pngpng", markBean + "--- ");
        Drawable d = null;
        try {
            d = getResources().getDrawable(markBean.drawableId);
            // Subtracting 0x1000000 wraps for a color with zero alpha: 0x00FF0000 - 0x01000000
            // gives 0xFFFF0000, the same opaque value that 0xff000000 + color yields in
            // changeColor.
            d.setColorFilter(markBean.color - 0x1000000, PorterDuff.Mode.MULTIPLY);
        }catch (Exception e){

        }
        mEditText.setBackgroundDrawable(d);

        // Marks that do not allow color changes always show black text and hint; changeColor then
        // leaves the text color untouched.
        if (!markBean.allowChangeColor) {
            mEditText.setTextColor(Color.BLACK);
            mEditText.setHintTextColor(Color.BLACK);
        } else {
            mEditText.setTextColor(markBean.color);
            mEditText.setHintTextColor(markBean.color);
        }
        // Decorations skip the typing stage: the field is disabled and centered, and the picture
        // picker replaces the size picker.
        if (markBean.type == WatermarkBean.WatermarkType.TYPE_DECORATE) {
            title.setText("添加装饰");
            titleType.setText("滑动选择图形 颜色");
            confirm.setVisibility(View.GONE);
            finishBtn.setVisibility(View.VISIBLE);
            addContent.setVisibility(View.VISIBLE);
            mEditText.setGravity(Gravity.CENTER);
            mEditText.setEnabled(false);
            mEditText.setHint("");
            ViewGroup.LayoutParams params = mEditText.getLayoutParams();
            params.width =  Util.getScreenWidth(this);
            // Integer division comes first, so a 1080-pixel-wide screen gives 216 * 4 = 864, and a
            // width of 1082 gives the same 864.
            params.height = Util.getScreenWidth(this)/5*4;
            mEditText.setLayoutParams(params);
            ColorListview.setAdapter(markFontColorAdapter);
            markPictureListView.setVisibility(View.VISIBLE);
            SizeListView.setVisibility(View.GONE);
        } else {
            title.setText("添加文字");
            titleType.setText("滑动选择 颜色 字体大小\n\n\n");
            confirm.setVisibility(View.VISIBLE);
            finishBtn.setVisibility(View.GONE);
            addContent.setVisibility(View.GONE);
            if (!StringUtil.isStringEmpty(markBean.content)) {
                mEditText.setText(markBean.content);
            }
            markPictureListView.setVisibility(View.GONE);
            SizeListView.setVisibility(View.VISIBLE);
            mEditText.setEnabled(true);
            mEditText.setText(markBean.content);

            // Defers showKeyboard by 300 ms, until after onCreate has returned; onTick does
            // nothing because the tick and total intervals are equal.
            new CountDownTimer(300, 300) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    showKeyboard();
                }
            }.start();
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the tracing agent before any handling.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.activity_edit_mark_content_keyboard:
                showKeyboard();
                break;
            case R.id.activity_edit_mark_content_textsize:
                showTextSize();
                break;
            case R.id.activity_edit_mark_content_color:
                showColorPicker();
                break;
            case R.id.confirm_btn:
                // Confirm moves to the styling stage only when the field has text; otherwise a
                // short toast is shown and the stage is unchanged.
                if (mEditText.getText().length() > 0) {
                    hideKeyboard();
                    confirm.setVisibility(View.GONE);
                    finishBtn.setVisibility(View.VISIBLE);
                    addContent.setVisibility(View.VISIBLE);
                } else {
                    showToast("请输入内容", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.iv_finish:
                gotoGenarateMark();
                break;
        }
    }

    /**
     * Called from the finish button; it reads mEditText as currently styled, so the size, color
     * and decoration chosen so far are all part of the result.
     */
    private void gotoGenarateMark() {
        // Disabled first, so the view is in its non-editable state when it is captured.
        mEditText.setEnabled(false);
        Bitmap bm = ImageUtil.getBitmapFromView(mEditText);
        BitmapDrawable bd = new BitmapDrawable(bm);
        // Content and drawable are written into the shared mark object in place; setResult carries
        // no data Intent.
        markBean.content = mEditText.getText().toString();
        markBean.drawable = bd;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Hides the keyboard and locks the field while a color is being picked; reassigning the
     * adapter makes the list rebuild its rows.
     */
    private void showColorPicker() {
        hideKeyboard();
        mEditText.setEnabled(false);
        ColorListview.setAdapter(markFontColorAdapter);
    }

    /**
     * getCurrentFocus can be null when nothing has focus, and the token is null when the view is
     * not attached, so both are checked before asking the input method manager.
     */
    private void hideKeyboard() {
        View focusView = getCurrentFocus();
        if (focusView != null && focusView.getWindowToken() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The field is enabled before requestFocus, because after showTextSize, showColorPicker or in
     * decorate mode it is disabled and would not take focus.
     */
    private void showKeyboard() {
        mEditText.setEnabled(true);
        mEditText.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mEditText, 0);
    }

    /**
     * Same pattern as showColorPicker, applied to the size list.
     */
    private void showTextSize() {
        hideKeyboard();
        mEditText.setEnabled(false);
        SizeListView.setAdapter(markFontSizeAdapter);
    }

    /**
     * The background tint follows every picked color, even when the text color is locked; in that
     * case markBean.color keeps its old value, so a later decoration pick is tinted with the old
     * color.
     */
    private void changeColor(int color) {
        if (markBean.allowChangeColor) {
            markBean.color = color;
            mEditText.setTextColor(color);
            mEditText.setHintTextColor(color);
        }
        // The background is null when the decoration drawable could not be loaded, so the tint is
        // skipped.
        if (mEditText.getBackground() != null)
            mEditText.getBackground().setColorFilter(0xff000000 + color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Sizes are in dip: a size of 20 is drawn at 40 pixels on a screen with density 2.
     */
    private void changeFontSize(int size) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

}
