package com.dradevik.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input bar of the chat screen: a text box and a send button. Sending hands the text to the listener and leaves
 * the box as it is; the screen clears messageEditText once the message went out.
 */
public class MessageInputToolBox extends LinearLayout {

	public EditText messageEditText;

	private OnOperationListener onOperationListener;

	public MessageInputToolBox(Context context) {
		super(context);
		init(context);
	}

	public MessageInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		messageEditText = new EditText(context);
		addView(messageEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		Button sendButton = new Button(context);
		sendButton.setText("发送");
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = messageEditText.getText().toString();
				// blank text is not sent
				if (onOperationListener != null && !TextUtils.isEmpty(content.trim())) {
					onOperationListener.send(content);
				}
			}
		});
		addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}
}
