/*
 * Deferred task that opens the detail screen's comment dialog, with a CommentDialogListener wired
 * back to this task.
 */
package com.obrotia.redlips.activity.discover;

class PostCommentRunnable implements Runnable
{
    final ShareBuyDetailLoginCallback callback;

    PostCommentRunnable(ShareBuyDetailLoginCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.activity.showCommentDialog(new CommentDialogListener(this), null);
    }
}
