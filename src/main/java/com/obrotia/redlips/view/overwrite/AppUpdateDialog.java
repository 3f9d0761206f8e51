/*
 * Shows an app update prompt as a dialog with a transparent window background and four buttons.
 * Only the update-now button reaches the caller, through the updateNow callback, which must be set
 * beforehand.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.obrotia.redlips.R;

/**
 * @类说明  App更新提醒对话框
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {


    IcheckUpateListenter icheckUpateListenter;

    /**
     * Returns this so the listener can be set in the same expression that builds the dialog.
     */
    public AppUpdateDialog setIcheckUpateListenter(IcheckUpateListenter icheckUpateListenter) {
        this.icheckUpateListenter = icheckUpateListenter;
        return this;
    }

    public AppUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AppUpdateDialog(Context context) {
        super(context);
    }

    protected AppUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        // Clears the window's default background so only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.update_dialog_closed).setOnClickListener(this);
        findViewById(R.id.update_now).setOnClickListener(this);
        findViewById(R.id.update_later).setOnClickListener(this);
        findViewById(R.id.not_update).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_dialog_closed:
                dismiss();
                break;
            // Without a listener this button does nothing and the dialog stays open. With one, the
            // dialog closes before updateNow runs.
            case R.id.update_now:
                if (icheckUpateListenter != null){
                    dismiss();
                    icheckUpateListenter.updateNow();
                }
                break;
            // Later and not-update behave the same here: both just close the dialog, and neither
            // choice is reported to the caller.
            case R.id.update_later:
            case R.id.not_update:
                dismiss();
                break;
        }
    }

    public interface IcheckUpateListenter {
       void updateNow();
    }
}
