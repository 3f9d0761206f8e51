/*
 * Dialog whose onCreate sets the layout, clears the window background, gives the confirm button a
 * bold typeface and wires the cancel button to close the dialog.
 */
package com.obrotia.redlips.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.view.LtTextView;

public class OtherPersonalFoucsDialog extends Dialog {
    private TextView titleTextView;

    public OtherPersonalFoucsDialog(Context context, int theme) {
        super(context, theme);
    }

    public OtherPersonalFoucsDialog(Context context) {
        super(context);

    }

    protected OtherPersonalFoucsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_foucs);
        // A transparent window background keeps the default dialog frame from showing around the
        // layout's own drawn area.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The confirm button only receives the bold typeface here; this class attaches no click
        // listener to it.
        Button buttonYes=(Button)findViewById(R.id.container_foucs_bg_confirm);
        buttonYes.setTypeface(LtTextView.LT_BOLD);
        Button buttonNo=(Button)findViewById(R.id.container_foucs_bg_cancel);
        buttonNo.setSingleLine(true);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Passes the click to the tracing agent first, then closes without reporting
                // anything.
                dismiss();
            }
        });
    }
}
