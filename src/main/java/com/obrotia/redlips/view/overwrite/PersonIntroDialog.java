/*
 * Edits a personal introduction in a dialog prefilled with the current text. The positive button
 * passes the edited text to IntroChangeListener and closes the dialog; the negative button only
 * closes it.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.LtTextView;

public class PersonIntroDialog extends Dialog implements android.view.View.OnClickListener {
    private EditText editText;
    private String desc;

    public IntroChangeListener listener;

    public void setOnIntroChangeListener(IntroChangeListener l) {
        this.listener = l;
    }

    public interface IntroChangeListener {
        public void IntroChange(String intro);
    }

    /**
     * Only this constructor sets desc. With the other constructors the field stays null and the
     * text box starts empty.
     */
    public PersonIntroDialog(Context context, int themeResId, String desc) {
        super(context, themeResId);
        this.desc = desc;
    }

    public PersonIntroDialog(Context context) {
        super(context);
    }

    protected PersonIntroDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_intro);
        editText = (EditText) findViewById(R.id.message_intro);
        editText.setText(desc);
        // Puts the cursor after the existing text. This is skipped when desc is null, since there
        // is no length to use.
        if (desc != null) {
            editText.setSelection(desc.length());
        }
        editText.setTypeface(LtTextView.LT_NORMAL);
        Button Yes = (Button) findViewById(R.id.ipositiveButton);
        Button No = (Button) findViewById(R.id.inegativeButton);
        Yes.setTypeface(LtTextView.LT_NORMAL);
        No.setTypeface(LtTextView.LT_NORMAL);
        Yes.setOnClickListener(this);
        No.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ipositiveButton:
                // The listener is called without a null check, so setOnIntroChangeListener must
                // run before the positive button can be pressed. The text is passed on untrimmed.
                listener.IntroChange(editText.getText().toString());
                dismiss();
                break;
            case R.id.inegativeButton:
                dismiss();
                break;
        }
    }
}
