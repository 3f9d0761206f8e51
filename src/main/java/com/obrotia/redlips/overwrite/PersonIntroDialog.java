/*
 * Dialog for editing a profile description. It opens with the text passed to the themed
 * constructor; the other two constructors leave that text null, so the field opens empty. Confirm
 * hands the edited text to the registered IntroChangeListener and then closes, while cancel just
 * closes.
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

public class PersonIntroDialog extends Dialog implements View.OnClickListener {
    private EditText editText;
    public IntroChangeListener listener;
    public void setOnIntroChangeListener(IntroChangeListener listener){
        this.listener=listener;
    }
    public interface IntroChangeListener{
        public void IntroChange(String desc);
    }
    private String desc;
    public PersonIntroDialog(Context context, int theme,String desc) {
        super(context, theme);
        this.desc=desc;
    }

    public PersonIntroDialog(Context context) {
        super(context);

    }

    protected PersonIntroDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_intro);
        editText=(EditText)findViewById(R.id.message_intro);
        // The cursor is moved to the end only when there is text: desc "hello" puts it at position
        // 5.
        editText.setText(desc);
        if (desc!=null){
            editText.setSelection(desc.length());
        }
        editText.setTypeface(LtTextView.LT_NORMAL);
        Button buttonYes=(Button)findViewById(R.id.ipositiveButton);
        Button buttonNo=(Button)findViewById(R.id.inegativeButton);
        buttonYes.setTypeface(LtTextView.LT_NORMAL);
        buttonNo.setTypeface(LtTextView.LT_NORMAL);
        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.inegativeButton:
                dismiss();
                break;
            case R.id.ipositiveButton:
                // Precondition: a listener must be registered before confirm is pressed, because
                // it is called directly here. The text goes out untrimmed, as typed.
                listener.IntroChange(editText.getText().toString());
                dismiss();
                break;
        }
    }
}
