/*
 * Bottom dialog for entering a short caption of at most 20 characters, with the soft keyboard
 * raised once the view is posted. A TextWatcher keeps the remaining-count label and the save
 * button state in step with the text. Cancel clears the text and hands the EditText to the
 * listener. Save rejects input that is only spaces with a toast; otherwise it dismisses and passes
 * the trimmed text on. Set the listener with the chainable setter before the dialog is shown,
 * because both buttons do nothing for the caller without it.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.utils.ToastUtils;

import me.shaohui.bottomdialog.BaseBottomDialog;

/**
 * 底部dialog
 */
public class CaptionTextBottomDialog extends BaseBottomDialog implements View.OnClickListener {
    //editText
    private EditText etCommentContent;
    //字数
    private TextView tvRest;
    //取消按钮
    private TextView tvCommentCancel;
    //保存按钮
    private TextView tvCommentRemark;
    //评论字数限制
    private int commentCountLimit;
    /**
     * May stay null; both button handlers then skip the callback, and cancel also skips clearing
     * the text.
     */
    private DialogClickedListener dialogClickedListener;

    /**
     * Returns this so the call can be chained onto construction.
     */
    public CaptionTextBottomDialog setDialogClickedListener(DialogClickedListener dialogClickedListener) {
        this.dialogClickedListener = dialogClickedListener;
        return this;
    }


    @Override
    public float getDimAmount() {
        return 0.4f;
    }

    /**
     * 底部布局
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_videocomment_dialog;
    }

    @Override
    public void bindView(View v) {
        tvRest = (TextView) v.findViewById(R.id.tv_rest);
        tvCommentCancel = (TextView) v.findViewById(R.id.tvCommentCancel);
        tvCommentCancel.setOnClickListener(this);

        tvCommentRemark = (TextView) v.findViewById(R.id.tvCommentRemark);
        tvCommentRemark.setOnClickListener(this);

        etCommentContent = (EditText) v.findViewById(R.id.etCommentContent);
        // Posted so the keyboard request runs after the EditText is attached to the window.
        // getActivity() must still be non-null when the Runnable runs.
        etCommentContent.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etCommentContent, 0);
            }
        });

        //文本限制长度
        commentCountLimit = 20;
        // The LengthFilter truncates typed or pasted input beyond 20 characters, so the watcher
        // never sees a longer string.
        etCommentContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(commentCountLimit)});
        etCommentContent.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //取消
            case R.id.tvCommentCancel:
                // With no listener, Cancel leaves the text in place and does not dismiss the
                // dialog.
                if (dialogClickedListener != null) {
                    etCommentContent.setText("");
                    dialogClickedListener.onCancel(etCommentContent);
                }
                break;
            case R.id.tvCommentRemark://保存
                // The test trims first, so "   " shows the toast and the dialog stays open. "a "
                // passes and is sent as "a".
                if (TextUtils.isEmpty(etCommentContent.getText().toString().trim())) {
                    ToastUtils.showAtCenter(BaseApplication.getInstance(),"唇蜜宝宝，不要只输入空格嘛～");
                } else {
                    // Dismisses before calling back. The length check below is always true here,
                    // since the trimmed text was just found non-empty.
                    dismiss();

                    if (dialogClickedListener != null && etCommentContent.getText().length() > 0) {
                        dialogClickedListener.onRemark(etCommentContent.getText().toString().trim(), etCommentContent);
                    }
                }
                break;

        }
    }

    /**
     * 文字事件
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts down from 20, which is the filter limit. Seven characters show "还可以输入 13 字".
            tvRest.setText("还可以输入 " + (20 - s.length()) + " 字");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any character, spaces included, enables the button; spaces-only text is caught only
            // when Save is pressed.
            if (!TextUtils.isEmpty(s) && s.length() > 0) {
                tvCommentRemark.setEnabled(true);
                int blue = ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_red);
                tvCommentRemark.setTextColor(blue);
                // The filter stops input at 20 characters, so this toast fires when the text
                // length is exactly the limit.
                if (s.length() >= commentCountLimit) {
                    ToastUtils.showAtCenter(BaseApplication.getInstance(),"请输入" + commentCountLimit + "字以内的内容");
                }
            } else {
                tvCommentRemark.setEnabled(false);
                int gay = ContextCompat.getColor(BaseApplication.getInstance(), R.color.common_gray);
                tvCommentRemark.setTextColor(gay);
            }

            tvRest.setText("还可以输入 " + (20 - s.length()) + " 字");
        }
    }

    public interface DialogClickedListener {
        //监听
        void onRemark(String text, EditText etCommentContent);

        void onCancel(EditText etCommentContent);
    }
}
