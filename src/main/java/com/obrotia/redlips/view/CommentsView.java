/*
 * Renders at most three comments as compact name-plus-text entries, followed by a blank spacer
 * whenever any entry was added. Three public entry points accept different comment sources:
 * ShareBuyComment lists, MainShareList.SCommentsEntity lists, or the comments_detail list of a
 * VideoBean. Each one first removes every existing child and then hands the data to its matching
 * private builder. The builders share one layout recipe and differ mainly in which getters supply
 * the nickname and the text, so a visual change has to be repeated in all six loops. The context
 * and options fields are filled once by init, which every constructor calls.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.data.bean.sharebuy.ShareBuyComment;
import com.obrotia.redlips.record.Util;

import java.util.List;

/**
 * 限制显示评论数量的view（最多显示3条）
 */

public class CommentsView extends LinearLayout {

    /**
     * Context captured at construction; the builders use it to create every child view and as the
     * argument to Util.dipToPX.
     */
    private Context context;

    /**
     * Display options fetched from the BaseApplication singleton in init.
     */
    private DisplayImageOptions options;

    public CommentsView(Context context) {
        super(context);
        init(context);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors, so context and options are set however the view is
     * created, whether from code or from an XML layout with or without a style.
     */
    private void init(Context context) {
        this.context = context;
        options = BaseApplication.getInstance().getDisplayImageOptions();
    }

    /**
     * Rebuilds the entries from ShareBuyComment items. removeAllViews runs first, so repeated
     * calls replace the entries rather than append to them, and a null list leaves the view empty.
     */
    public void setView1(List<ShareBuyComment> comments) {
        removeAllViews();
        loadXML1(comments);
    }

    private void loadXML1(List<ShareBuyComment> comments) {

        // A null list returns before anything is added; since the caller has already cleared the
        // children, the view ends up blank.
        if (comments == null) {
            return;
        }

        // Fewer than four comments are all shown, while four or more are cut to the first three.
        // Example: 2 comments give 2 entries plus a spacer (3 children), 5 comments give entries
        // for indices 0 to 2 plus a spacer (4 children), and 0 comments give no children.
        if (comments.size() < 4) {
            for (int i = 0; i < comments.size(); i++) {
                // Each comment gets its own RelativeLayout, so ids 201 and 202, reused in every
                // entry, only need to be unique inside that entry for the RIGHT_OF and ALIGN_TOP
                // rules to resolve.
                RelativeLayout content = new RelativeLayout(context);
                // Entry height is fixed at the value of Util.dipToPX(context, 20) and the width
                // wraps its content, so every comment occupies the same height.
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 20));
                // setPadding takes raw pixels, not dip, so this 5-pixel top gap does not scale
                // with screen density the way the entry height does.
                content.setPadding(0, 5, 0, 0);
                content.setLayoutParams(contentParams);

                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Centers the nickname vertically inside the fixed-height entry.
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView nameText = new TextView(context);
                // Id 201 is the anchor the comment text positions itself against; changing it
                // means changing both the RIGHT_OF and the ALIGN_TOP rule that reference it.
                nameText.setId(201);
                nameText.setTypeface(LtTextView.LT_NORMAL);
                // This branch colors names #191919, while every other loop in the file uses
                // #808080.
                nameText.setTextColor(Color.parseColor("#191919"));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Nickname is followed by a full-width colon and a space; the four-or-more branch
                // uses an ASCII colon instead.
                nameText.setText(comments.get(i).getC_user().getU_nick() + "： ");
                RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                // Places the comment immediately to the right of the name and top-aligned with it,
                // so both texts start at the same height.
                commentParams.addRule(RelativeLayout.RIGHT_OF, 201);
                commentParams.addRule(RelativeLayout.ALIGN_TOP, 201);
                // Right margin is in pixels and leaves a 10-pixel gap after the comment text.
                commentParams.rightMargin = 10;
                commentParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView commentText = new TextView(context);
                commentText.setId(202);
                commentText.setTypeface(LtTextView.LT_NORMAL);
                commentText.setText(comments.get(i).getC_content());
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                commentText.setTextColor(getResources().getColor(R.color.xhc_999999));
                // Single-line mode with end ellipsis cuts a long comment with an ellipsis instead
                // of wrapping it; this matters because the entry height is fixed and a second line
                // would be clipped.
                commentText.setEllipsize(TextUtils.TruncateAt.END);
                commentText.setSingleLine(true);

                // The name is added before the comment, and both rules that refer to id 201
                // resolve within this entry.
                content.addView(nameText, nameParams);
                content.addView(commentText, commentParams);

                // Entries are appended to this view in list order.
                this.addView(content);
            }

            //如果有评论就显示多余空白View 否则不显示
            if (comments.size() != 0) {
                // The spacer carries no content; its height comes from Util.dipToPX(context, 15),
                // and it only adds empty space after the last entry.
                View dividerView = new View(context);
                ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 15));
                dividerView.setLayoutParams(dividerParams);

                this.addView(dividerView);
            }

        } else {
            // The fixed bound of 3 cannot run past the end, because this branch runs only when the
            // list holds at least four entries; entries from index 3 onward are not displayed.
            for (int i = 0; i < 3; i++) {
                RelativeLayout content = new RelativeLayout(context);
                content.setPadding(0, 5, 0, 0);
                ViewGroup.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 20));
                content.setLayoutParams(contentParams);

                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView nameText = new TextView(context);
                nameText.setId(201);
                nameText.setTypeface(LtTextView.LT_NORMAL);
                // Names in this branch use #808080.
                nameText.setTextColor(Color.parseColor("#808080"));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Uses an ASCII colon, unlike the full-width one in the short-list branch.
                nameText.setText(comments.get(i).getC_user().getU_nick() + ": ");

                RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                commentParams.addRule(RelativeLayout.RIGHT_OF, 201);
                commentParams.addRule(RelativeLayout.ALIGN_TOP, 201);
                commentParams.rightMargin = 10;
                commentParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView commentText = new TextView(context);
                commentText.setId(202);
                commentText.setTypeface(LtTextView.LT_NORMAL);
                commentText.setText(comments.get(i).getC_content());
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                commentText.setTextColor(getResources().getColor(R.color.xhc_999999));
                commentText.setEllipsize(TextUtils.TruncateAt.END);
                commentText.setSingleLine(true);

                content.addView(nameText, nameParams);
                content.addView(commentText, commentParams);

                this.addView(content);
            }

            // The spacer is added unconditionally here because this branch always has three
            // entries above it.
            View dividerView = new View(context);
            ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 15));
            dividerView.setLayoutParams(dividerParams);

            this.addView(dividerView);
        }
    }

    /**
     * Same rebuild as setView1 but for MainShareList.SCommentsEntity items, whose nickname comes
     * from getU_nick and whose text comes from getU_comment.
     */
    public void setView(List<MainShareList.SCommentsEntity> comments) {
        removeAllViews();
        loadXML(comments);
    }

    private void loadXML(List<MainShareList.SCommentsEntity> comments) {

        if (comments == null) {
            return;
        }

        // Same cut as the other builders: a list of under four is shown in full, otherwise only
        // the first three are shown.
        if (comments.size() < 4) {
            for (int i = 0; i < comments.size(); i++) {
                RelativeLayout content = new RelativeLayout(context);
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 20));
                content.setPadding(0, 5, 0, 0);
                content.setLayoutParams(contentParams);

                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView nameText = new TextView(context);
                nameText.setId(201);
                nameText.setTypeface(LtTextView.LT_NORMAL);
                nameText.setTextColor(Color.parseColor("#808080"));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Full-width colon separator in the short-list branch.
                nameText.setText(comments.get(i).getU_nick() + "： ");
                RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                commentParams.addRule(RelativeLayout.RIGHT_OF, 201);
                commentParams.addRule(RelativeLayout.ALIGN_TOP, 201);
                commentParams.rightMargin = 10;
                commentParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView commentText = new TextView(context);
                commentText.setId(202);
                commentText.setTypeface(LtTextView.LT_NORMAL);
                commentText.setText(comments.get(i).getU_comment());
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                commentText.setTextColor(getResources().getColor(R.color.xhc_999999));
                commentText.setEllipsize(TextUtils.TruncateAt.END);
                commentText.setSingleLine(true);

                content.addView(nameText, nameParams);
                content.addView(commentText, commentParams);

                this.addView(content);
            }

            //如果有评论就显示多余空白View 否则不显示
            if (comments.size() != 0) {
                View dividerView = new View(context);
                ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 15));
                dividerView.setLayoutParams(dividerParams);

                this.addView(dividerView);
            }

        } else {
            // Only indices 0 to 2 are read; the enclosing condition guarantees at least four
            // entries.
            for (int i = 0; i < 3; i++) {
                RelativeLayout content = new RelativeLayout(context);
                content.setPadding(0, 5, 0, 0);
                ViewGroup.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 20));
                content.setLayoutParams(contentParams);

                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView nameText = new TextView(context);
                nameText.setId(201);
                nameText.setTypeface(LtTextView.LT_NORMAL);
                nameText.setTextColor(Color.parseColor("#808080"));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // ASCII colon separator in the long-list branch.
                nameText.setText(comments.get(i).getU_nick() + ": ");

                RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                commentParams.addRule(RelativeLayout.RIGHT_OF, 201);
                commentParams.addRule(RelativeLayout.ALIGN_TOP, 201);
                commentParams.rightMargin = 10;
                commentParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView commentText = new TextView(context);
                commentText.setId(202);
                commentText.setTypeface(LtTextView.LT_NORMAL);
                commentText.setText(comments.get(i).getU_comment());
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                commentText.setTextColor(getResources().getColor(R.color.xhc_999999));
                commentText.setEllipsize(TextUtils.TruncateAt.END);
                commentText.setSingleLine(true);

                content.addView(nameText, nameParams);
                content.addView(commentText, commentParams);

                this.addView(content);

            }

            View dividerView = new View(context);
            ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 15));
            dividerView.setLayoutParams(dividerParams);

            this.addView(dividerView);

        }

    }

    /**
     * Clears the view and renders the comments stored on a VideoBean.
     */
    public void setView(VideoBean video) {
        removeAllViews();
        loadXML(video);
    }

    private void loadXML(VideoBean videos) {

        // Comments come from getComments_detail; a null list ends the build and leaves the view
        // empty.
        List<CommentBean> comments = videos.getComments_detail();

        if (comments == null) {
            return;
        }

        // Same four-or-more cut as the two list-based builders.
        if (comments.size() < 4) {
            for (int i = 0; i < comments.size(); i++) {
                RelativeLayout content = new RelativeLayout(context);
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 20));
                content.setPadding(0, 5, 0, 0);
                content.setLayoutParams(contentParams);

                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView nameText = new TextView(context);
                nameText.setId(201);
                nameText.setTypeface(LtTextView.LT_NORMAL);
                nameText.setTextColor(Color.parseColor("#808080"));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Nickname from getUser_name, followed by a full-width colon.
                nameText.setText(comments.get(i).getUser_name() + "： ");
                RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                commentParams.addRule(RelativeLayout.RIGHT_OF, 201);
                commentParams.addRule(RelativeLayout.ALIGN_TOP, 201);
                commentParams.rightMargin = 10;
                commentParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView commentText = new TextView(context);
                commentText.setId(202);
                commentText.setTypeface(LtTextView.LT_NORMAL);
                commentText.setText(comments.get(i).getContent());
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                commentText.setTextColor(getResources().getColor(R.color.xhc_999999));
                commentText.setEllipsize(TextUtils.TruncateAt.END);
                commentText.setSingleLine(true);

                content.addView(nameText, nameParams);
                content.addView(commentText, commentParams);

                this.addView(content);
            }

            //如果有评论就显示多余空白View 否则不显示
            if (comments.size() != 0) {
                View dividerView = new View(context);
                ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 15));
                dividerView.setLayoutParams(dividerParams);

                this.addView(dividerView);
            }

        } else {
            // Reads only the first three of four or more comments.
            for (int i = 0; i < 3; i++) {
                RelativeLayout content = new RelativeLayout(context);
                content.setPadding(0, 5, 0, 0);
                ViewGroup.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 20));
                content.setLayoutParams(contentParams);

                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView nameText = new TextView(context);
                nameText.setId(201);
                nameText.setTypeface(LtTextView.LT_NORMAL);
                nameText.setTextColor(Color.parseColor("#808080"));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // ASCII colon separator here, as in the other long-list branches.
                nameText.setText(comments.get(i).getUser_name() + ": ");

                RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                commentParams.addRule(RelativeLayout.RIGHT_OF, 201);
                commentParams.addRule(RelativeLayout.ALIGN_TOP, 201);
                commentParams.rightMargin = 10;
                commentParams.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView commentText = new TextView(context);
                commentText.setId(202);
                commentText.setTypeface(LtTextView.LT_NORMAL);
                commentText.setText(comments.get(i).getContent());
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                commentText.setTextColor(getResources().getColor(R.color.xhc_999999));
                commentText.setEllipsize(TextUtils.TruncateAt.END);
                commentText.setSingleLine(true);

                content.addView(nameText, nameParams);
                content.addView(commentText, commentParams);

                this.addView(content);

            }

            // Trailing spacer, added unconditionally because three entries always precede it.
            View dividerView = new View(context);
            ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dipToPX(context, 15));
            dividerView.setLayoutParams(dividerParams);

            this.addView(dividerView);

        }

    }
}
