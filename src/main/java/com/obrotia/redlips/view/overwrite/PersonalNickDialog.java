/*
 * Edits a nickname in a dialog on a transparent background, prefilled with the current nick cut to
 * 20 characters. Confirming passes the trimmed text to an optional OnNickChangeListener and closes
 * the dialog; cancelling only closes it.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.LtTextView;

public class PersonalNickDialog extends Dialog implements
        android.view.View.OnClickListener {

	private EditText editText;
	private String nick;

	public OnNickChangeListener onNickChangeListener;

	public void setOnNickChangeListener(OnNickChangeListener l) {
		this.onNickChangeListener = l;
	}

	public interface OnNickChangeListener {
		public void changeNick(String nick);
	}

	/**
	 * Only this constructor stores nick, which onCreate reads for the prefill and for the cursor
	 * position.
	 */
	public PersonalNickDialog(Context context, int theme, String nick) {
		super(context, theme);
		this.nick = nick;

	}

	protected PersonalNickDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PersonalNickDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_personal_nick);
		editText = (EditText) findViewById(R.id.message);
		// 昵称最多显示 20 个字符
		if (StringUtil.getCorrectString(this.nick).length() > 20) {
			// The length is tested on StringUtil.getCorrectString(nick), but the cut is applied to
			// nick itself. A 25-character nick keeps its first 20 characters, and the cursor is
			// then placed at position 20.
			this.nick = this.nick.substring(0, 20);
		}
		editText.setText(this.nick);
		editText.setSelection(this.nick.length());
		Button Yes = (Button) findViewById(R.id.positiveButton);
		Button No = (Button) findViewById(R.id.negativeButton);
		Yes.setTypeface(LtTextView.LT_NORMAL);
		No.setTypeface(LtTextView.LT_NORMAL);
		Yes.setOnClickListener(this);
		No.setOnClickListener(this);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveButton:
			// Leading and trailing spaces are trimmed before the callback. With no listener set,
			// the edit is dropped and the dialog still closes.
			if (onNickChangeListener != null) {
				onNickChangeListener.changeNick(editText.getText().toString()
						.trim());
			}
			dismiss();
			break;
		case R.id.negativeButton:
			dismiss();
			break;

		}
	}

}
