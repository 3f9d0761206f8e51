/*
 * Edits one watermark taken from the static EditWaterMarkActivity.selectedMarkBean. The user types
 * its text and picks a text colour or size from a single shared GridView, and confirming writes
 * the result back into that same bean. Three tab views switch modes: showKeyboard, showColorPicker
 * and showTextSize each select exactly one tab and either hide the grid or give it the colour or
 * size adapter. onItemClick tells the two apart by which adapter the grid holds. The caller
 * receives only RESULT_OK and reads the edited bean from the static field.
 */
package com.obrotia.redlips.activity.mall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.adapter.GridColorPickerAdapter;
import com.obrotia.redlips.activity.videopicker.EditWaterMarkActivity;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.utils.ImageUtil;
import com.obrotia.redlips.view.LtTextView;

public class EditMarkContentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView cancel;
	private ImageView confirm;
	private TextView keyboard;
	private TextView color;
	private TextView textSize;
	private LinearLayout btnContainer;
	private EditText mEditText;
	private GridView mGridView;

	/**
	 * Two instances of the same adapter class, where the boolean picks the size variant.
	 * onItemClick compares references against colorAdapter to know which one the grid shows.
	 */
	private GridColorPickerAdapter colorAdapter;
	private GridColorPickerAdapter sizeAdapter;

	private WatermarkBean markBean;
	/**
	 * The colour written back on confirm. It changes only when the bean allows colour changes;
	 * otherwise confirm writes back the bean's original colour.
	 */
	private int selectedColor;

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
		// selectedMarkBean must be set before this activity starts, because its fields are read
		// right away.
		markBean = EditWaterMarkActivity.selectedMarkBean;
		selectedColor = markBean.color;

		Logger.d("pngpng", markBean + "--- ");

		Drawable bd = null;
		try {
			bd = getResources().getDrawable(markBean.drawableId);
			// 0xff000000 as an int equals -16777216, so this filter uses the same value as the one
			// in changeColor: the colour plus 0xff000000.
			bd.setColorFilter((markBean.color - 16777216),
					android.graphics.PorterDuff.Mode.MULTIPLY);
		} catch (Exception e) {
		}

		mEditText.setBackgroundDrawable(bd);
		mEditText.setText(markBean.content);
		// Beans that forbid colour changes always show black text, while changeColor still tints
		// the background.
		if (!markBean.allowChangeColor) {
			mEditText.setTextColor(Color.BLACK);
			mEditText.setHintTextColor(Color.BLACK);
		} else {
			mEditText.setTextColor(markBean.color);
			mEditText.setHintTextColor(markBean.color);
		}
		// Decorate marks have no editable text: the typing and size tabs are hidden, the field is
		// disabled, and the colour grid is shown from the start.
		if (markBean.type == WatermarkBean.WatermarkType.TYPE_DECORATE) {
			keyboard.setVisibility(View.GONE);
			textSize.setVisibility(View.GONE);
			mEditText.setEnabled(false);
			mEditText.setHint("");
			mGridView.setAdapter(colorAdapter);
			color.setSelected(true);
		} else {
			keyboard.setVisibility(View.VISIBLE);
			mEditText.setEnabled(true);
			mEditText.setText(markBean.content);
			// Show the keyboard once the view has had time to settle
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
			finish();
			break;
		case R.id.activity_edit_mark_content_confirm_btn:
			gotoGenarateMark();
			break;
		case R.id.activity_edit_mark_content_keyboard:
			showKeyboard();
			break;
		case R.id.activity_edit_mark_content_color:
			showColorPicker();
			break;
		case R.id.activity_edit_mark_content_textsize:
			showTextSize();
			break;
		}
	}

	private void gotoGenarateMark() {
		// Editing is switched off before the field is drawn into a bitmap. That bitmap becomes the
		// bean's drawable, stored together with the typed text and selectedColor.
		mEditText.setEnabled(false);
		Bitmap bm = ImageUtil.getBitmapFromView(mEditText);
		BitmapDrawable bd = new BitmapDrawable(bm);
		markBean.content = mEditText.getText().toString();
		markBean.color = selectedColor;
		markBean.drawable = bd;
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void showColorPicker() {
		hideKeyboard();
		mEditText.setEnabled(false);
		color.setSelected(true);
		keyboard.setSelected(false);
		textSize.setSelected(false);
		mGridView.setAdapter(colorAdapter);
		mGridView.setVisibility(View.VISIBLE);
	}

	private void hideKeyboard() {
		View v = getCurrentFocus();
		// Nothing is hidden when no view has focus or the focused view has no window token.
		if (v != null && v.getWindowToken() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showKeyboard() {
		color.setSelected(false);
		keyboard.setSelected(true);
		textSize.setSelected(false);
		mGridView.setVisibility(View.GONE);
		// The field is enabled and focused before showSoftInput, which targets it.
		mEditText.setEnabled(true);
		mEditText.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(mEditText, 0);
	}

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both adapters yield Integer items: a colour value from colorAdapter or a size from
		// sizeAdapter.
		Integer itemContent = (Integer) mGridView.getItemAtPosition(position);
		if (mGridView.getAdapter() == colorAdapter) {
			changeColor(itemContent);
		} else {
			changeFontSize(itemContent);
		}
	}

	private void changeColor(int color) {
		if (markBean.allowChangeColor) {
			selectedColor = color;
			mEditText.setTextColor(color);
			mEditText.setHintTextColor(color);
		}
		// The background tint follows every pick, even when the text colour is locked.
		if (mEditText.getBackground() != null) {
			mEditText.getBackground().setColorFilter((0xff000000 + color),
					android.graphics.PorterDuff.Mode.MULTIPLY);
		}
	}

	private void changeFontSize(int size) {
		// Sizes are applied in dip, so an item of 18 gives 18dp text that the user's font-scale
		// setting does not enlarge.
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

}
