/*
 * Adds shared dialog helpers to a login-checking activity. Each show method builds a new
 * CustomDialog through a fresh builder, with the fixed prompt title except in the layout variant,
 * then stores it in customDialog, makes it non-cancelable and shows it. cancelDialog dismisses
 * whatever customDialog holds and clears the field. Only the most recently shown dialog is
 * tracked, so showing a second dialog before cancelling the first overwrites the reference to the
 * first.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.DialogInterface;
import android.view.View;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.widgets.CustomDialog;

public class BaseActivity extends CheckLoginActivity{

	/**
	 * Most recently shown dialog, or null when none has been shown or cancelDialog has cleared it;
	 * subclasses may read it directly.
	 */
	protected CustomDialog customDialog = null;
	/**
	 * Replaced on every show call, so no settings carry over from one dialog to the next.
	 */
	private CustomDialog.Builder iBuilder;

	/**
	 * common back button
	 *
	 * @param view view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * cancel dialog
	 */
	public void cancelDialog() {
		if (customDialog != null) {
			customDialog.dismiss();
			// Clearing the field makes a second cancelDialog call do nothing instead of dismissing
			// an already dismissed dialog.
			customDialog = null;
		}
	}


	public void showSingleBtnDialog(int prompt,
									DialogInterface.OnClickListener confirmListener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(prompt);
		iBuilder.setPositiveButton(R.string.confirm, confirmListener);
		customDialog = iBuilder.create();
		// With cancelable off, the back key and outside touches do not close the dialog, so it
		// goes away only through its button listener or cancelDialog.
		customDialog.setCancelable(false);
		customDialog.show();
	}

	public void showSingleBtnDialog(String prompt, DialogInterface.OnClickListener confirmListener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(prompt);
		iBuilder.setPositiveButton(R.string.confirm, confirmListener);
		customDialog = iBuilder.create();
		customDialog.setCancelable(false);
		customDialog.show();
	}

	public void showSingleBtnDialog(String prompt, String confirm,
									DialogInterface.OnClickListener confirmListener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(prompt);
		iBuilder.setPositiveButton(confirm, confirmListener);
		customDialog = iBuilder.create();
		customDialog.setCancelable(false);
		customDialog.show();
	}


	/**
	 * The one listener is attached to both the confirm and cancel buttons, so it must tell them
	 * apart from what the dialog passes when it is called.
	 */
	public void showDoubleBtnDialog(int prompt,
									DialogInterface.OnClickListener cancelListener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(prompt);
		iBuilder.setPositiveButton(R.string.confirm, cancelListener);
		iBuilder.setNegativeButton(R.string.cancel, cancelListener);
		customDialog = iBuilder.create();
		customDialog.setCancelable(false);
		customDialog.show();
	}

	public void showDoubleBtnDialog(String prompt,
									DialogInterface.OnClickListener cancelListener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(prompt);
		iBuilder.setPositiveButton(R.string.confirm, cancelListener);
		iBuilder.setNegativeButton(R.string.cancel, cancelListener);
		customDialog = iBuilder.create();
		customDialog.setCancelable(false);
		customDialog.show();
	}

	/**
	 * Same as the other two-button variants, but the caller supplies both button labels instead of
	 * the confirm and cancel string resources.
	 */
	public void showDoubleBtnDialog(String prompt, String confirm, String cancel,
									DialogInterface.OnClickListener cancelListener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setTitle(R.string.prompt);
		iBuilder.setMessage(prompt);
		iBuilder.setPositiveButton(confirm, cancelListener);
		iBuilder.setNegativeButton(cancel, cancelListener);
		customDialog = iBuilder.create();
		customDialog.setCancelable(false);
		customDialog.show();
	}


	/**
	 * The only variant with a caller-chosen layout and title; every other show method uses the
	 * fixed prompt title and the builder's default layout.
	 */
	public void showMsgDoubleBtnDialog(int layoutId, String prompt, String msg, String confirm, String cancel,
									   DialogInterface.OnClickListener cancelListener) {
		iBuilder = new CustomDialog.Builder(this);
		iBuilder.setLayoutId(layoutId);
		iBuilder.setTitle(prompt);
		iBuilder.setMessage(msg);
		iBuilder.setPositiveButton(confirm, cancelListener);
		iBuilder.setNegativeButton(cancel, cancelListener);
		customDialog = iBuilder.create();
		customDialog.setCancelable(false);
		customDialog.show();
	}

}
