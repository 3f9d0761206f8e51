/*
 * Handles the comment input dialog for the detail screen reached through PostCommentRunnable's
 * callback. Cancelling hides the keyboard and closes the dialog, and submitting posts the entered
 * text as a remark.
 */
package com.obrotia.redlips.activity.discover;

import android.widget.EditText;

import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.view.EditTextBottomDialog;

class CommentDialogListener implements EditTextBottomDialog.DialogClickedListener
{
    final PostCommentRunnable runnable;

    CommentDialogListener(PostCommentRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public void onCancel(EditText txt)
    {
        // The keyboard is hidden before the dialog is dismissed, while the edit text still holds
        // focus.
        Util.hideKeyBoard( runnable.callback.activity, txt);
        runnable.callback.activity.editTextBottomDialog.dismiss();
    }

    @Override
    public void onRemark(String s)
    {
        // The remark goes out with the screen's share id, the all-comments view and its track
        // info; the third argument is passed as null.
        runnable.callback.activity.shareBuyBusinessImpl.postRemark(runnable.callback.activity.shareId,s, runnable.callback.activity.graphic_details_all_comment, null, runnable.callback.activity.trackInfo);

    }
}
