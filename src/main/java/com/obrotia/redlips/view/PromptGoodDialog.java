/*
 * Dialog that asks for a phone number, prefilled with the main user's mobile when there is one,
 * and hands the typed text to a PromptConfime callback. Only the three-argument constructor sets
 * that callback. The positive button does not dismiss the dialog, so the callback owner decides
 * when to close it.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.utils.StringUtil;

public  class PromptGoodDialog extends Dialog {
    private PromptConfime promptConfime;

    public PromptGoodDialog(Context context){
        super(context);
    }

    public PromptGoodDialog(Context context, int theme, PromptConfime promptConfime) {
        super(context,theme);
        this.promptConfime =promptConfime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_good);
        setCanceledOnTouchOutside(true);
        final EditText mEditContent = (EditText) findViewById(R.id.prompt_phone);
        if(BaseApplication.getInstance().getMainUser()!=null && !StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
            mEditContent.setText(BaseApplication.getInstance().getMainUser().getMobile());
        }
        findViewById(R.id.prompt_positiveButton).setOnClickListener(v -> {
            String mobile =mEditContent.getText().toString();
            // The raw text goes out untrimmed and unchecked, so it may be empty.
            promptConfime.confirm(mobile);
        });
        findViewById(R.id.prompt_negativeButton).setOnClickListener(v -> {
            dismiss();
        });
        // A color of 0 is fully transparent, so only the layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public interface PromptConfime {
        void confirm(String mobile);
    }
}
