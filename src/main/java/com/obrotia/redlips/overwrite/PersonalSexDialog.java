/*
 * Two-choice gender dialog that keeps the selection in the buttons' clickable flags. The chosen
 * button gets the chosen background and is made unclickable, while the other gets the default
 * background and stays clickable. Tapping either choice swaps that state; confirm reports the
 * current choice as a text label to the listener and closes, and cancel just closes. setCurGender
 * presets the state from a code.
 */
package com.obrotia.redlips.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.view.LtTextView;

public class PersonalSexDialog extends Dialog implements View.OnClickListener {
    private Button otherButton;
    private Button womanButton;
    private Button buttonYes;
    private Button buttonNo;
    private OnGenderSelectListener listener;


    public interface OnGenderSelectListener{
        public void onSelect(String gender);
    }

    public PersonalSexDialog(Context context, int theme) {
        super(context, theme);
    }

    public PersonalSexDialog(Context context) {
        super(context);
    }

    protected PersonalSexDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public void setOnGenderSelectListener(OnGenderSelectListener listener){
        this.listener=listener;
    }

    /**
     * Needs onCreate to have run, that is after show(), because the buttons are only looked up
     * there. The code "2" selects the woman button, compared ignoring case; any other string
     * selects the other button. This mirrors the two choice cases in onClick.
     */
    public void setCurGender(String gender) {
        if(gender.equalsIgnoreCase("2")){//女的
            otherButton.setBackgroundResource(R.drawable.circle_layout_default);
            womanButton.setBackgroundResource(R.drawable.circle_layout_chose);
            womanButton.setClickable(false);
            otherButton.setClickable(true);
        } else {//其他
            otherButton.setBackgroundResource(R.drawable.circle_layout_chose);
            womanButton.setBackgroundResource(R.drawable.circle_layout_default);
            otherButton.setClickable(false);
            womanButton.setClickable(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_sex);

        otherButton=(Button)findViewById(R.id.button_circle_other);
        womanButton=(Button)findViewById(R.id.button_circle_women);
        buttonYes=(Button)findViewById(R.id.positiveSexButton);
        buttonNo=(Button)findViewById(R.id.negativeSexButton);
        buttonNo.setTypeface(LtTextView.LT_NORMAL);
        buttonYes.setTypeface(LtTextView.LT_NORMAL);
        otherButton.setTypeface(LtTextView.LT_NORMAL);
        womanButton.setTypeface(LtTextView.LT_NORMAL);

        otherButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Each choice case sets both buttons' background and clickable flag together, so exactly
        // one is marked chosen after any tap.
        switch (v.getId()){
            case R.id.button_circle_women:
                otherButton.setBackgroundResource(R.drawable.circle_layout_default);
                womanButton.setBackgroundResource(R.drawable.circle_layout_chose);
                womanButton.setClickable(false);
                otherButton.setClickable(true);
                break;
            case R.id.button_circle_other:
                otherButton.setBackgroundResource(R.drawable.circle_layout_chose);
                womanButton.setBackgroundResource(R.drawable.circle_layout_default);
                otherButton.setClickable(false);
                womanButton.setClickable(true);
                break;
            case R.id.positiveSexButton:
                if (listener!=null){
                    // The choice is read from womanButton's clickable flag: clickable means the
                    // other button is selected. If neither setCurGender nor a choice tap has
                    // happened, both buttons are still clickable, so the other label is reported.
                    // The output is a text label, not the code that setCurGender takes.
                    listener.onSelect(womanButton.isClickable()?"其他":"女");
                }
                dismiss();
                break;
            case R.id.negativeSexButton:
                dismiss();
                break;
        }
    }
}
