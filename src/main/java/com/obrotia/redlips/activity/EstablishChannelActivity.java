/*
 * Screen for naming a new channel and choosing personal or public. A text watcher shows the hint
 * and greys out the create button while the name is blank, shows how many of 10 characters remain,
 * and trims input past 10. The personal and public images switch their chosen backgrounds on
 * click, and the left title button closes the screen.
 */
package com.obrotia.redlips.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.view.LtTextView;

/*
 * 创建一个频道
 * 
 * 可在此处创建一个频道
 */
public class EstablishChannelActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backImageView;
	private TextView titleTextView;
	private TextView nextTextView;
	private EditText editText;
	private ImageView personalImageView;
	private ImageView publicImageView;
	/**
	 * Flipped by setImageViewChoose on each call; when true, that call marks personal as chosen.
	 */
	private boolean flag = true;
	private LtTextView countTextView;
	private RelativeLayout containerTipRelativelayout;
	private TextView establishTextView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_establish_channel);
		initActionbar();
		setEditText();
		personalImageView.setOnClickListener(this);
		publicImageView.setOnClickListener(this);

	}
	
	//设置Actionbar
	private void initActionbar() {
		backImageView = (ImageView) findViewById(R.id.xhc_title_left_btn);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.xhc_title_title);
		nextTextView = (TextView) findViewById(R.id.xhc_title_right_btn);
		titleTextView.setText("创建频道");
		nextTextView.setVisibility(View.INVISIBLE);		
	}
	//输入框
	private void setEditText() {
		editText = (EditText) findViewById(R.id.editText_establish_channel);
		containerTipRelativelayout = (RelativeLayout) findViewById(R.id.container_tip);
		countTextView = (LtTextView) findViewById(R.id.countTextView);
		establishTextView = (TextView) findViewById(R.id.textView_establish_step);
		editText.addTextChangedListener(mTextWatcher);
		personalImageView = (ImageView) findViewById(R.id.imageView_personal);
		publicImageView = (ImageView) findViewById(R.id.imageView_public);
	}
	
	//设置个人频道和公共频道选择
	private void setImageViewChoose() {
		// Alternates the two backgrounds on each call using flag, unlike onClick, which sets them
		// directly.
		if (flag) {
			personalImageView.setBackgroundResource(R.drawable.personal_channel_chosen);
			publicImageView.setBackgroundResource(R.drawable.public_channel_normal);
		} else {
			personalImageView.setBackgroundResource(R.drawable.personal_channel_normal);
			publicImageView.setBackgroundResource(R.drawable.public_channel_chosen);
		}
		flag = !flag;
	}

	//监测editText的变化
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;	
		private int editStart;
		private int editEnd;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Whitespace-only text counts as empty, so "   " keeps the hint visible and the create
			// button unclickable.
			if (s.toString().trim().length() != 0) {
				containerTipRelativelayout.setVisibility(View.INVISIBLE);
				establishTextView.setClickable(true);
				establishTextView.setBackgroundColor(getResources().getColor(R.color.xhc_red));
				establishTextView.setTextColor(Color.parseColor("#ffffff"));
			} else {
				containerTipRelativelayout.setVisibility(View.VISIBLE);
				establishTextView.setClickable(false);
				establishTextView.setBackgroundColor(Color.parseColor("#E3E3E3"));
				establishTextView.setTextColor(Color.parseColor("#000000"));
			}
			// Keeps the latest text for afterTextChanged, which measures length from it.
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = editText.getSelectionStart();
			editEnd = editText.getSelectionEnd();
			// Remaining count is 10 minus the length: 3 characters show 7, and an 11th character
			// briefly shows -1.
			countTextView.setText(""+ (10 - temp.length()));
			if (temp.length() > 10) {
				// Deletes from one character before the selection start to its end, which removes
				// the character just typed when the cursor is collapsed. setText then runs the
				// watcher again; at length 10 the counter reads 0 and no further trim happens.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				editText.setText(s);
				editText.setSelection(tempSelection);
			}
		}
	};

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		// These cases set the backgrounds directly and leave flag untouched.
		case R.id.imageView_personal:
			personalImageView.setBackgroundResource(R.drawable.personal_channel_chosen);
			publicImageView.setBackgroundResource(R.drawable.public_channel_normal);
			break;
		case R.id.imageView_public:
			personalImageView.setBackgroundResource(R.drawable.personal_channel_normal);
			publicImageView.setBackgroundResource(R.drawable.public_channel_chosen);
			break;
		case R.id.xhc_title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
}
