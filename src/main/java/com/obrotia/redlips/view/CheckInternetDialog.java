/*
 * A one-button dialog for reporting a network check. Its loading animation starts as soon as it is
 * built, with the title "检测中". Callers update the title, content and button text, and toggle the
 * loading image, the result icon and the button while the check runs. The button only dismisses
 * the dialog, and showDialog toggles between shown and dismissed.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class CheckInternetDialog extends Dialog implements View.OnClickListener {
    private TextView mTitle;
    /**
     * Public, so callers can replace its listener; by default, clicking it closes the dialog
     * through onClick.
     */
    public Button sureBtn;
    private TextView mContent;
    private AnimationDrawable drawable;
    private ImageView loadingImg;
    private ImageView stateImg;
    private Context context;

    public CheckInternetDialog(Context context) {
        super(context, R.style.shopDialog);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_onebutton_checknet_dialog, null);
        mTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
        sureBtn = (Button) v.findViewById(R.id.btn_dialog_findpsw_email_sure);
        mContent = (TextView) v.findViewById(R.id.tv_findpsw_success);
        stateImg = (ImageView) v.findViewById(R.id.iv_check_state);
        loadingImg = (ImageView) v.findViewById(R.id.iv_loading);
        // The loading image's drawable must be an AnimationDrawable, or this cast throws; it
        // starts before the dialog is shown.
        drawable = (AnimationDrawable) loadingImg.getDrawable();
        drawable.start();
        mTitle.setText("检测中");
        sureBtn.setText("确认");
        sureBtn.setOnClickListener(this);
        setContentView(v);
    }

    /**
     * The only registered click source is sureBtn, so any click here dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setContent(String text) {
        mContent.setText(text);
    }

    public void setBtnString(String text) {
        sureBtn.setText(text);
    }

    //显示隐藏检测图片
    public void showHideImg(boolean isOrNo) {
        if (isOrNo) {
            loadingImg.setVisibility(View.VISIBLE);
        } else {
            loadingImg.setVisibility(View.GONE);
        }
    }

    //显示检测结果状态
    public void showStateImg(boolean isOrNo, boolean rightOrError) {
        // When the icon is hidden, rightOrError is ignored; when it is shown, it chooses between
        // the success and error backgrounds.
        if (isOrNo) {
            stateImg.setVisibility(View.VISIBLE);
            if (rightOrError) {
                stateImg.setBackgroundResource(R.drawable.iv_check_right);
            } else {
                stateImg.setBackgroundResource(R.drawable.iv_check_error);
            }
        } else {
            stateImg.setVisibility(View.GONE);
        }
    }

    //显示隐藏按钮
    public void showHideSureBtn(boolean isOrNo) {
        if (isOrNo) {
            sureBtn.setVisibility(View.VISIBLE);
        } else {
            sureBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Acts as a toggle: calling it while the dialog is showing dismisses it instead of showing it
     * again.
     */
    public void showDialog() {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            this.show();
        }
    }
}
