/*
 * Builds a dialog from the sobot_other_dialog layout, finding its style, layout and view ids by
 * name through ResourceUtils. The Builder collects the message and the button texts. create()
 * inflates the layout and shows each button only when its text was set, hiding it otherwise. The
 * positive button dismisses the dialog and finishes the SobotChatActivity given to the Builder,
 * while the negative button only dismisses.
 */
package com.sobot.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.utils.ResourceUtils;

public class OtherDialog extends Dialog {

	public OtherDialog(Context context, int theme) {
		super(context, theme);
	}

	public OtherDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private Button sureBtn, cancleBtn;
		/**
		 * Finished by the positive button, so it must be non-null whenever positive text is set,
		 * or the click throws NullPointerException.
		 */
		private SobotChatActivity activity;

		public Builder(Context context, SobotChatActivity activity) {
			this.context = context;
			this.activity = activity;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the positive button text; the listener is not used
		 * 
		 * 
		 */
		public Builder setPositiveButton(String positiveButtonText, android.view.View.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			return this;
		}

		/**
		 * Set the negative button text; the listener is not used
		 * 
		 */
		public Builder setNegativeButton(String negativeButtonText, android.view.View.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			return this;
		}

		public OtherDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// The theme is resolved by name at run time, so a missing sobot_Dialog style only
			// shows up when create runs.
			final OtherDialog dialog = new OtherDialog(context,ResourceUtils.getIdByName(context,"style","sobot_Dialog"
					));
			View layout = inflater.inflate(ResourceUtils.getIdByName(context,
					"layout","sobot_other_dialog"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			if (positiveButtonText != null) {
				// The button reference is kept in a field of the Builder, so a second create call
				// overwrites it.
				sureBtn = ((Button) layout.findViewById(ResourceUtils.getIdByName(context,
						"id","sobot_positiveButton")
						));
				sureBtn.setText(positiveButtonText);
				sureBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						dialog.dismiss();
						// The dialog is dismissed before the activity finishes, so its window is
						// closed while the activity still exists.
						activity.finish();
					}
				});
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(ResourceUtils.getIdByName(context,
						"id","sobot_positiveButton")
						).setVisibility(
								View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				cancleBtn = ((Button) layout.findViewById(ResourceUtils.getIdByName(context,
						"id","sobot_negativeButton")
						));
				cancleBtn.setText(negativeButtonText);
				cancleBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						dialog.dismiss();
					}
				});
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(ResourceUtils.getIdByName(context,
						"id","sobot_negativeButton")
						).setVisibility(
								View.GONE);
			}
			// With no message set, the text view keeps whatever text the layout defines.
			if (message != null) {
				((TextView) layout.findViewById(ResourceUtils.getIdByName(context,
						"id","sobot_message")))
						.setText(message);
			}
			// Both buttons and the message are filled before this call, so the returned dialog
			// only needs show().
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
