/*
 * Dialog for editing a nickname. The themed constructor supplies the starting text, and the field
 * opens with the cursor after it. Confirm passes the trimmed text to the OnNickChangeListener, if
 * one is set, before closing; cancel only closes.
 */
package com.obrotia.redlips.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.view.LtTextView;

public class PersonalNickDialog extends Dialog implements View.OnClickListener {
    private EditText editText;
    private String nick;
    public OnNickChangeListener onNickChangeListener;

    public void setOnNickChangeListener(OnNickChangeListener onNickChangeListener) {
        this.onNickChangeListener = onNickChangeListener;
    }

    public PersonalNickDialog(Context context, int theme, String nick) {
        super(context, theme);
        this.nick=nick;
    }

    public PersonalNickDialog(Context context) {
        super(context);

    }

    protected PersonalNickDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_nick);
        editText=(EditText)findViewById(R.id.message);
        // The other constructors leave nick null. setText(null) then shows an empty field, and the
        // selection step is skipped since null has no length.
        editText.setText(nick);
        if (nick!=null){
            editText.setSelection(nick.length());
        }
        Button buttonYes=(Button)findViewById(R.id.positiveButton);
        Button buttonNo=(Button)findViewById(R.id.negativeButton);
        buttonYes.setTypeface(LtTextView.LT_NORMAL);
        buttonNo.setTypeface(LtTextView.LT_NORMAL);
        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.negativeButton:
                dismiss();
                break;
            case R.id.positiveButton:
                if (onNickChangeListener!=null){
                    // The text is trimmed before delivery, so "  Amy " arrives as "Amy" and an
                    // all-space entry as an empty string. The dialog closes whether or not a
                    // listener is set.
                    onNickChangeListener.changeNick(editText.getText().toString().trim());
                }
                dismiss();
                break;
        }
    }

    public interface OnNickChangeListener{
        public void changeNick(String nick);
    }
}
