/*
 * Shows a confirmation dialog on a transparent background, with a bold confirm button and a cancel
 * button that simply closes the dialog.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.LtTextView;

public class OtherPersonalFoucsDialog extends Dialog {
    private TextView titleTextView;

    public OtherPersonalFoucsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OtherPersonalFoucsDialog(Context context) {
        super(context);
    }

    protected OtherPersonalFoucsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_foucs);
        // The transparent window background removes the default dialog backdrop, so only the
        // layout itself is drawn.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button confirm = findViewById(R.id.container_foucs_bg_confirm);
        confirm.setTypeface(LtTextView.LT_BOLD);

        Button cancel = findViewById(R.id.container_foucs_bg_cancel);
        // Cancel is kept to one line and closes the dialog without any callback to the caller.
        cancel.setSingleLine(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
