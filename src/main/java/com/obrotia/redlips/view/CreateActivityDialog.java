package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 创建活动的对话框: 输入活动名称 (可选同步到新浪), 名称非空时回调 onNameValid; "重拍" 回调 onReCaptureClicked;
 * 出错时由 setErrorMessage 显示提示
 */
public class CreateActivityDialog extends Dialog {

    private final EditText nameEdit;
    private final CheckBox shareSina;
    private final TextView errorText;
    private OnCreateActivityDialogListener listener;

    public CreateActivityDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(30, 30, 30, 30);
        nameEdit = new EditText(context);
        nameEdit.setHint("活动名称");
        shareSina = new CheckBox(context);
        shareSina.setText("同步到新浪微博");
        errorText = new TextView(context);
        errorText.setTextColor(Color.RED);
        Button recapture = new Button(context);
        recapture.setText("重拍");
        Button ok = new Button(context);
        ok.setText("确定");
        root.addView(nameEdit);
        root.addView(shareSina);
        root.addView(errorText);
        root.addView(recapture);
        root.addView(ok);
        setContentView(root);
        recapture.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onReCaptureClicked();
            }
        });
        ok.setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                setErrorMessage("请输入活动名称");
            } else if (listener != null) {
                errorText.setText("");
                listener.onNameValid(name, shareSina.isChecked());
            }
        });
    }

    public void setOnCreateActivityDialogListener(OnCreateActivityDialogListener listener) {
        this.listener = listener;
    }

    public void setErrorMessage(String message) {
        errorText.setText(message);
    }

    public interface OnCreateActivityDialogListener {
        void onReCaptureClicked();

        void onNameValid(String content, boolean shareSina);
    }
}
