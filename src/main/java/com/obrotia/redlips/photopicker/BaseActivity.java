/*
 * Builds and shows modal prompt dialogs for subclasses through CustomDialog.Builder, in
 * single-button, two-button and custom-layout forms. Each show method builds a fresh builder,
 * keeps the created dialog in customDialog, marks it not cancelable and shows it, so the dialog
 * closes through its buttons' listener or through cancelDialog. The int overloads take string
 * resource ids for the message and the String overloads take text. The variants with confirmText
 * or cancelText replace the default confirm and cancel labels.
 */
package com.obrotia.redlips.photopicker;

import android.content.DialogInterface;
import android.view.View;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.CheckLoginActivity;
import com.obrotia.redlips.photopicker.widgets.CustomDialog;

public class BaseActivity extends CheckLoginActivity {
    /**
     * Replaced by each show call, so it holds only the builder of the most recent dialog.
     */
    private CustomDialog.Builder iBuilder;
    /**
     * The most recently shown dialog, or null after cancelDialog; subclasses may read it.
     */
    protected CustomDialog customDialog = null;

    /**
     * Takes a View so it fits the click-handler signature; it ignores the view and finishes the
     * activity.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Dismisses and clears the stored dialog; the null check makes repeated calls no-ops.
     */
    public void cancelDialog() {
        if (this.customDialog != null) {
            this.customDialog.dismiss();
            this.customDialog = null;
        }
    }

    /**
     * The message is a string resource id; the title is the prompt string and the only button uses
     * the confirm label.
     */
    public void showSingleBtnDialog(int message, DialogInterface.OnClickListener listener) {
        this.iBuilder = new CustomDialog.Builder(this);
        this.iBuilder.setTitle(R.string.prompt);
        this.iBuilder.setMessage(message);
        this.iBuilder.setPositiveButton(R.string.confirm, listener);
        this.customDialog = this.iBuilder.create();
        this.customDialog.setCancelable(false);
        this.customDialog.show();
    }

    public void showSingleBtnDialog(String message, DialogInterface.OnClickListener listener) {
        this.iBuilder = new CustomDialog.Builder(this);
        this.iBuilder.setTitle(R.string.prompt);
        this.iBuilder.setMessage(message);
        this.iBuilder.setPositiveButton(R.string.confirm, listener);
        this.customDialog = this.iBuilder.create();
        this.customDialog.setCancelable(false);
        this.customDialog.show();
    }

    public void showSingleBtnDialog(String message, String confirmText, DialogInterface.OnClickListener listener) {
        this.iBuilder = new CustomDialog.Builder(this);
        this.iBuilder.setTitle(R.string.prompt);
        this.iBuilder.setMessage(message);
        this.iBuilder.setPositiveButton(confirmText, listener);
        this.customDialog = this.iBuilder.create();
        this.customDialog.setCancelable(false);
        this.customDialog.show();
    }

    /**
     * Both buttons get the same listener, so it receives both confirm and cancel clicks.
     */
    public void showDoubleBtnDialog(int message, DialogInterface.OnClickListener listener) {
        this.iBuilder = new CustomDialog.Builder(this);
        this.iBuilder.setTitle(R.string.prompt);
        this.iBuilder.setMessage(message);
        this.iBuilder.setPositiveButton(R.string.confirm, listener);
        this.iBuilder.setNegativeButton(R.string.cancel, listener);
        this.customDialog = this.iBuilder.create();
        this.customDialog.setCancelable(false);
        this.customDialog.show();
    }

    public void showDoubleBtnDialog(String message, DialogInterface.OnClickListener listener) {
        this.iBuilder = new CustomDialog.Builder(this);
        this.iBuilder.setTitle(R.string.prompt);
        this.iBuilder.setMessage(message);
        this.iBuilder.setPositiveButton(R.string.confirm, listener);
        this.iBuilder.setNegativeButton(R.string.cancel, listener);
        this.customDialog = this.iBuilder.create();
        this.customDialog.setCancelable(false);
        this.customDialog.show();
    }

    public void showDoubleBtnDialog(String message, String confirmText, String cancelText, DialogInterface.OnClickListener listener) {
        this.iBuilder = new CustomDialog.Builder(this);
        this.iBuilder.setTitle(R.string.prompt);
        this.iBuilder.setMessage(message);
        this.iBuilder.setPositiveButton(confirmText, listener);
        this.iBuilder.setNegativeButton(cancelText, listener);
        this.customDialog = this.iBuilder.create();
        this.customDialog.setCancelable(false);
        this.customDialog.show();
    }

    /**
     * The only variant that sets a layout id, and the only one that takes a caller-supplied title
     * instead of the prompt string.
     */
    public void showMsgDoubleBtnDialog(int layoutId, String title, String message, String confirmText, String cancelText, DialogInterface.OnClickListener listener) {
        this.iBuilder = new CustomDialog.Builder(this);
        this.iBuilder.setLayoutId(layoutId);
        this.iBuilder.setTitle(title);
        this.iBuilder.setMessage(message);
        this.iBuilder.setPositiveButton(confirmText, listener);
        this.iBuilder.setNegativeButton(cancelText, listener);
        this.customDialog = this.iBuilder.create();
        this.customDialog.setCancelable(false);
        this.customDialog.show();
    }
}
