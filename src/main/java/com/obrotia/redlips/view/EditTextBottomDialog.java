/*
 * Shows a bottom-sheet comment box and passes the trimmed comment, or a cancel, back through
 * DialogClickedListener. bindView wires both buttons, raises the soft keyboard and caps input at a
 * stored limit. MyTextWatcher then recolors the send button and warns at that cap on each edit.
 * onClick either clears the field and reports a cancel, or rejects blank text and otherwise
 * dismisses before handing the comment on, so the listener should be set before the user taps.
 */
package com.obrotia.redlips.view;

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
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ToastUtils;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class EditTextBottomDialog extends BaseBottomDialog implements View.OnClickListener{
    private TextView tvCommentCancel, tvCommentRemark;
    private EditText etCommentContent;
    private int etLocationY;
    private DialogClickedListener dialogClickedListener;
    private int commentCountLimit;

    public EditTextBottomDialog setDialogClickedListener(DialogClickedListener dialogClickedListener) {
        this.dialogClickedListener = dialogClickedListener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_comment_dialog;
    }



    @Override
    public void bindView(View v) {
        tvCommentCancel = (TextView) v.findViewById(R.id.tvCommentCancel);
        tvCommentCancel.setOnClickListener(this);
        tvCommentRemark = (TextView) v.findViewById(R.id.tvCommentRemark);
        tvCommentRemark.setOnClickListener(this);
        etCommentContent = (EditText) v.findViewById(R.id.etCommentContent);
        // Posting defers showSoftInput until the field has been attached to the window rather than
        // requesting the keyboard during binding.
        etCommentContent.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etCommentContent, 0);
            }
        });
        //获取评论字数限制
        commentCountLimit = SPUtil.getInt(BaseApplication.getInstance(), "comment_limit", 300);
        // The cap comes from the "comment_limit" preference and is 300 when none is stored; the
        // watcher compares against this same value.
        etCommentContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(commentCountLimit)});//最大字数限制
        etCommentContent.addTextChangedListener(new MyTextWatcher());
    }

    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text enables the send button in red, and empty text disables it in gray. Because
            // the filter stops length at the limit, s.length() can reach commentCountLimit but not
            // pass it, so with 300 the toast appears as the 300th character is entered.
            if (!TextUtils.isEmpty(s) && s.length() > 0) {
                tvCommentRemark.setEnabled(true);
                int color = ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_red);
                tvCommentRemark.setTextColor(color);
                if (s.length() >= commentCountLimit) {
                    ToastUtils.showAtCenter(BaseApplication.getInstance(), "请输入" + commentCountLimit + "字以内的内容");
                }
            } else {
                tvCommentRemark.setEnabled(false);
                int color = ContextCompat.getColor(BaseApplication.getInstance(), R.color.common_gray);
                tvCommentRemark.setTextColor(color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCommentCancel:
                if (dialogClickedListener != null) {
                    // The field is cleared and onCancel fired only while a listener is set; this
                    // branch does not dismiss, leaving that to the listener, which receives the
                    // EditText.
                    etCommentContent.setText("");//取消时清空文本
                    dialogClickedListener.onCancel(etCommentContent);
                }
                break;
            case R.id.tvCommentRemark:
                //不能只输入空格
                String trim = etCommentContent.getText().toString().trim();
                // Whitespace-only input shows a toast and keeps the dialog open; otherwise the
                // dialog is dismissed first and onRemark receives the trimmed text, e.g. "  hi "
                // arrives as "hi".
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showAtCenter(BaseApplication.getInstance(), "唇蜜宝宝，不要只输入空格嘛～");
                } else {
                    dismiss();
                    if (dialogClickedListener != null && etCommentContent.getText().length() > 0) {
                        dialogClickedListener.onRemark(etCommentContent.getText().toString().trim());
                    }
                }

                break;
            default:
                break;
        }
    }

    public interface DialogClickedListener {
        void onCancel(EditText et);

        void onRemark(String remark);
    }

    @Override
    public float getDimAmount() {
        // Dims the screen behind the sheet by 0.4.
        return 0.4f;
    }
}
