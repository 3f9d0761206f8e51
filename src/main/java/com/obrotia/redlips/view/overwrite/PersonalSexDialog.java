/*
 * Lets the user pick one of two gender options shown as image toggles, then reports the choice on
 * confirm. The selected option shows its chosen image and is made non-clickable, and that
 * clickable flag is the only state onClick reads when confirm is pressed. Both setCurGender and
 * the toggle clicks set this state, so setCurGender must be called after onCreate has bound the
 * views.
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
import android.widget.ImageView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.LtTextView;

public class PersonalSexDialog extends Dialog implements
        android.view.View.OnClickListener {
    private ImageView womanButton;
    private ImageView otherButton;
    private Button buttonYes;
    private Button buttonNo;
    private OnGenderSelectListener listener;

    public void setOnGenderSelectListener(OnGenderSelectListener listener) {
        this.listener = listener;
    }

    /**
     * "2" selects the woman option and any other value selects the other option. This input is a
     * code, while confirm sends out text labels instead.
     */
    public void setCurGender(String gender) {
        if (gender.equalsIgnoreCase("2")) {
            otherButton.setImageResource(R.drawable.sex_other_normal);
            womanButton.setImageResource(R.drawable.sex_girl_choose);

            womanButton.setClickable(false);
            otherButton.setClickable(true);
        } else {
            otherButton.setImageResource(R.drawable.sex_other_choose);
            womanButton.setImageResource(R.drawable.sex_girl_normal);

            otherButton.setClickable(false);
            womanButton.setClickable(true);
        }
    }

    public PersonalSexDialog(Context context, int theme) {
        super(context, theme);
    }

    protected PersonalSexDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PersonalSexDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_sex);

        otherButton = (ImageView) findViewById(R.id.button_circle_other);
        womanButton = (ImageView) findViewById(R.id.button_circle_women);
        buttonYes = (Button) findViewById(R.id.positiveSexButton);
        buttonNo = (Button) findViewById(R.id.negativeSexButton);

        buttonNo.setTypeface(LtTextView.LT_NORMAL);
        buttonYes.setTypeface(LtTextView.LT_NORMAL);
        // setOnClickListener also makes each image clickable. Until a choice is made or
        // setCurGender runs, both images are clickable, so confirm reports the other option.
        otherButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface OnGenderSelectListener {
        public void onSelect(String gender);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selecting an option shows its chosen image and disables it, so tapping it again
            // changes nothing. The other option is reset to its normal image and enabled again.
            case R.id.button_circle_other:
                otherButton.setImageResource(R.drawable.sex_other_choose);
                womanButton.setImageResource(R.drawable.sex_girl_normal);
                otherButton.setClickable(false);
                womanButton.setClickable(true);
                break;
            case R.id.button_circle_women:
                otherButton.setImageResource(R.drawable.sex_other_normal);
                womanButton.setImageResource(R.drawable.sex_girl_choose);
                womanButton.setClickable(false);
                otherButton.setClickable(true);
                break;
            case R.id.positiveSexButton:
                // 选中的按钮不可点击，据此判断当前选择
                if (listener != null) {
                    // A clickable woman image means the woman option is not selected, which sends
                    // the other label; a disabled one sends the woman label.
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
