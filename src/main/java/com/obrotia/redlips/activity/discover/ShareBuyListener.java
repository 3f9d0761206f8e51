/*
 * Contract between the share-buy screens and the code that serves them. It declares six
 * operations: two data pulls keyed by an action code, gotoZan and commentZan, follow or unfollow
 * of a user, and reporting a share. gotoZan and commentZan receive the views to update, so an
 * implementor can change them in place after its work.
 */
package com.obrotia.redlips.activity.discover;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.data.ShareBuyDetailAutomaticBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;

public interface ShareBuyListener
{
    /**
     * 拉取静态数据的callback
     */
    void requestStaticData(int mAction);

    /**
     * 拉取自动数据的callback
     */
    void  requestAutoData(int mAction);

    /**
     * Receives a text view and a layout so the implementor can update both directly.
     */
    void gotoZan(TextView textView, RelativeLayout relativeLayout);

    /**
     * 评论点赞
     * @param detailsCommentZanTxt
     * @param detailsCommentZanIcon
     * @param topnCommentsBean
     *
     */
    void commentZan(TextView detailsCommentZanTxt, ImageView detailsCommentZanIcon,
                        ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean topnCommentsBean );

    /**
     * 关注人，取消关注
     * @param focusUser
     * @param isFocus
     */
    void focusPerson(User focusUser, String isFocus);

    /**
     * 举报
     * @param mainShareList
     * @param report
     */
    void reports(MainShareList mainShareList, String report);
}
