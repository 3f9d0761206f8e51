/*
 * Renders one share-buy post as a home-feed card: author avatar and nick, follow icon, up to nine
 * pictures in three row containers, a description with clickable hashtag spans, like and comment
 * counts, and a comment preview cell. onBind stores the list entity's sharebuy field in
 * cardEntity, and every click handler, the track-info lookup and the network callbacks read that
 * same field later, so a bind must come before any click. Taps on a recommended post go to its
 * jump_url, while other taps open the detail, comment, preview or profile screens. Like and follow
 * change their icon at once and send a request whose success callback writes back into cardEntity.
 * renderImage measures the picture container and stores its height, which startAnimation needs
 * before it will play.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.discover.CommentActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.mall.PreviewPhotoActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.CommonUtils;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeShareBuyCardCell extends BaseViewHolder<HomeListEntity> implements View.OnClickListener {
    /**
     * Kept for building intents, image views and pixel sizes; gotoZan casts it to
     * CheckLoginActivity and getShareEntity checks it against that type.
     */
    private Context context;
    private ImageView iconImageView;
    private TextView nameTextView;
    /**
     * The three picture rows, cast to LinearLayout wherever children are added or removed. A
     * picture at index i normally lands in row i / 3.
     */
    View linear1, linear2, linear3;
    private LinearLayout layoutUserNick;
    private TextView sharebuyDescription;
    private RelativeLayout shareLinearLayout;
    private RelativeLayout likeLinearLayout;
    private RelativeLayout container;
    private RelativeLayout linear_item_comment;
    private ImageView ivFoucus;
    private TextView tvTime;
    private TextView likeNumTextView;
    private ImageView likeImage;
    private TextView commentNumTextView;
    private LinearLayout mRootView;
    private String userUrl = null;
    private String commentUrl = null;
    private User mUser;
    private TextView tvFoucusNum;
    private LinearLayout layoutRecommendTitle;
    private View layoutHeaderCover;
    /**
     * The post from the latest onBind. It is null when the bound list entity has no sharebuy data.
     */
    public HomeListEntity.sharebuy cardEntity;
    private boolean isLoginUser = false;
    /**
     * The image that scales up and flies toward the like count in startAnimation.
     */
    private ImageView likeAnim;
    /**
     * Set when a hashtag span inside the description is tapped. onClick then skips the
     * description's detail jump once and clears the flag, so one tap does not open two screens.
     */
    public boolean isContentClick = false;
    /**
     * Holds linear1, linear2 and linear3 in display order, so a row index maps straight onto a
     * list index.
     */
    List<View> linears = new ArrayList<>();
    private HomeRecommendCell recommendCell;

    /**
     * The item view is searched once here, and the children it finds are reused on every later
     * bind of this recycled holder.
     */
    public HomeShareBuyCardCell(View itemView, Context context) {
        super(itemView);
        this.context = context;
        initView(itemView);
    }


    private void initView(View itemView) {
        mUser = BaseApplication.getInstance().getMainUser();
        bindViews(itemView);
    }


    /**
     * Looks up each child view and then registers the listeners. The comment-area row gets its
     * listener here, and the rest get theirs in bindListener.
     */
    private void bindViews(View v) {
        iconImageView = (ImageView) v.findViewById(R.id.userAvatar);
        nameTextView = (TextView) v.findViewById(R.id.nickName);
        sharebuyDescription = (TextView) v.findViewById(R.id.sharebuy_description);
        layoutUserNick = (LinearLayout) v.findViewById(R.id.layout_user_nick);
        shareLinearLayout = (RelativeLayout) v.findViewById(R.id.shareContainer);
        likeLinearLayout = (RelativeLayout) v.findViewById(R.id.likeContainer);
        container = (RelativeLayout) v.findViewById(R.id.container);
        mRootView = (LinearLayout) v.findViewById(R.id.mRootView);
        ivFoucus = (ImageView) v.findViewById(R.id.iv_foucus);
        tvTime = (TextView) v.findViewById(R.id.tv_date);
        likeNumTextView = (TextView) v.findViewById(R.id.likeNum);
        likeImage = (ImageView) v.findViewById(R.id.likeImge);
        commentNumTextView = (TextView) v.findViewById(R.id.remarkNum);
        linear_item_comment = (RelativeLayout) v.findViewById(R.id.linear_item_comment);
        linear_item_comment.setOnClickListener(this);
        tvFoucusNum = (TextView) v.findViewById(R.id.tv_foucus_num);
        layoutRecommendTitle = (LinearLayout) v.findViewById(R.id.layout_recommend_title);
        layoutHeaderCover = v.findViewById(R.id.layout_header_cover);
        likeAnim = (ImageView) v.findViewById(R.id.like_animation);
        linear1 = v.findViewById(R.id.linear1);
        linear2 = v.findViewById(R.id.linear2);
        linear3 = v.findViewById(R.id.linear3);
        // The order of these adds is the row order that renderImage and onBind rely on.
        linears.add(linear1);
        linears.add(linear2);
        linears.add(linear3);
        recommendCell = (HomeRecommendCell) v.findViewById(R.id.view_recommend);
        // Must run last, because it sets listeners on views that are only assigned by the lookups
        // above.
        bindListener();
    }

    /**
     * Resets state left by the post this holder showed before, then fills every view from the new
     * entity. When cardEntity is null, the rows, recommend header and follow icon are still reset,
     * but the avatar, counts and description keep their previous contents.
     */
    @Override
    public void onBind(int position, HomeListEntity homeListEntity) {
        cardEntity = homeListEntity.sharebuy;
        final List<String> pictures = new ArrayList<>();
        // This clearing is needed for posts without pictures. renderImage, which also clears the
        // rows, is only called when at least one picture exists.
        if (linears.size() > 0) {
            for (int i = 0; i < linears.size(); i++) {
                linears.get(i).setVisibility(View.GONE);
                ((LinearLayout) (linears.get(i))).removeAllViews();
            }
        }
        if (cardEntity != null && cardEntity.recommend) {
            layoutRecommendTitle.setVisibility(View.VISIBLE);
            layoutHeaderCover.setVisibility(View.VISIBLE);
            // The read count is shown with the suffix meaning "people following".
            tvFoucusNum.setText(cardEntity.read_count + "人关注");
        } else {
            layoutRecommendTitle.setVisibility(View.GONE);
            layoutHeaderCover.setVisibility(View.GONE);
        }
        // isFrom is compared with equals on the field itself, so it must be non-null whenever
        // cardEntity is. Cards in the following feed keep the follow icon's space (INVISIBLE) and
        // show the publish time instead.
        if (cardEntity != null && cardEntity.isFrom.equals("HomeFoucusFragment")) {
            ivFoucus.setVisibility(View.INVISIBLE);
            // The new params copy tvTime's current ones, and the bottom margin of 10 is in pixels,
            // not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tvTime.getLayoutParams());
            params.bottomMargin = 10;
            tvTime.setLayoutParams(params);
            tvTime.setText(StringUtil.formatDateTimeNew(cardEntity.pub_time));
        } else {
            // The follow button is hidden on a card without share-buy data and on the logged-in
            // user's own posts. The stored uid string is compared with the post author's numeric id
            // turned into text.
            if (cardEntity == null || BaseApplication.getInstance().getMainUser() != null && BaseApplication.getInstance().getMainUser().getUid().equals(String.valueOf(cardEntity.user.id))) {
                ivFoucus.setVisibility(View.GONE);
            } else {
                ivFoucus.setVisibility(View.VISIBLE);
            }

        }
        if (cardEntity != null) {
            // Collects the image URLs in server order. An empty or null list leaves pictures
            // empty, so renderImage is skipped.
            List<HomeListEntity.sharebuyPic> picsImages = cardEntity.pictures;
            if (picsImages != null && picsImages.size() > 0) {
                for (int i = 0; i < cardEntity.pictures.size(); i++) {
                    pictures.add(cardEntity.pictures.get(i).img_url);
                }
            }
        }

        if (pictures.size() > 0) {
            // Dropping from the front keeps the last nine. For example, with 11 pictures the first
            // two are removed and pictures 3 through 11 are shown.
            while (pictures.size() > 9) {
                pictures.remove(0);
            }
            renderImage(pictures);
        }

        // The recommend cell is hidden only for a card without share-buy data or a non-null, empty
        // comment list. A null list takes the else branch and is passed on as is.
        if (cardEntity == null || cardEntity.comments != null && cardEntity.comments.size() < 1) {
            recommendCell.setVisibility(View.GONE);
        } else {
            recommendCell.setRecmmendData(cardEntity.comments);
            recommendCell.setVisibility(View.VISIBLE);
        }
        if (cardEntity != null && cardEntity.user != null) {
            // Loads the avatar with the application-wide default display options, so placeholder
            // and caching follow those options.
            ImageLoader.getInstance().displayImage(cardEntity.user.avatar, iconImageView, BaseApplication.getInstance().getDisplayDefaultImageView());
            nameTextView.setText(cardEntity.user.nick);
            // Counts are formatted by StringUtil.getFormatCount with the suffixes for "like" and
            // "comment".
            likeNumTextView.setText(StringUtil.getFormatCount(cardEntity.like_count, "赞"));
            commentNumTextView.setText(StringUtil.getFormatCount(cardEntity.comment_count, "评论"));
            if (this.cardEntity.user.is_follow) {
                ivFoucus.setImageResource(R.drawable.home_focused);
            } else {
                ivFoucus.setImageResource(R.drawable.home_focus);
            }
            userUrl = "xhc://app-host.example/params?userId=" + this.cardEntity.user.id;
            commentUrl = "xhc://app-host.example/params?sd=" + this.cardEntity.id;

            // Liked posts get the filled icon and red count text. Others get the outline icon and
            // title-colored text, so a recycled view never keeps the previous post's look.
            if (cardEntity.is_like) {
                likeImage.setImageResource(R.drawable.liked_samll);
                likeNumTextView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_red));
            } else {
                likeImage.setImageResource(R.drawable.like_small);
                likeNumTextView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_title));
            }
            // Picks the text to show: dcrp if it has non-blank text, else img_desc if non-blank,
            // else title. Newlines are stripped from the first two, and title is used unchanged.
            // Example: dcrp "  " and img_desc "a\nb" give "ab".
            String url_content;
            if (TextUtils.isEmpty(cardEntity.dcrp) || TextUtils.isEmpty(cardEntity.dcrp.trim())) {
                if (TextUtils.isEmpty(cardEntity.img_desc) || TextUtils.isEmpty(cardEntity.img_desc.trim())) {
                    url_content = cardEntity.title;

                } else {
                    url_content = cardEntity.img_desc.replaceAll("\n", "");

                }
            } else {
                url_content = cardEntity.dcrp.replaceAll("\n", "");
            }
            if (!StringUtil.isStringEmpty(url_content)) {
                // The lazy pattern matches from one '#' to the next '#', such as "#topic#".
                // getHomeDesc turns each match into a span whose tap calls the callback with a
                // URL.
                SpannableString spanned = ExpressionUtil.getHomeDesc(context, url_content, "\\#.{0,}?#", new HomeVideoCell.contentClick() {
                    @Override
                    public void contentClick(String url) {
                        // Recommended posts ignore the span URL and open jump_url. Other posts get
                        // the track info attached to the span URL and open it through the
                        // application context.
                        if (cardEntity != null && cardEntity.recommend) {
                            JumpUtil.JumpPlatfrom(context, cardEntity.jump_url);
                        } else {
                            isContentClick = true;
                            url = StringUtil.getEncodingJumpUrl(url, getTrackInfo());
                            JumpUtil.JumpPlatfrom(BaseApplication.getInstance(), url);
                        }
                    }
                });
                sharebuyDescription.setText(spanned);
                // Without LinkMovementMethod the TextView would not pass taps to the spans, and
                // the hashtags would never fire.
                sharebuyDescription.setMovementMethod(LinkMovementMethod.getInstance());
                sharebuyDescription.setVisibility(View.VISIBLE);
            } else {
                sharebuyDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every listed view shares this holder's onClick, which dispatches on view id. The recommend
     * cell reports its own nick and content taps through a separate callback.
     */
    private void bindListener() {
        layoutUserNick.setOnClickListener(this);
        iconImageView.setOnClickListener(this);
        likeLinearLayout.setOnClickListener(this);
        shareLinearLayout.setOnClickListener(this);
        commentNumTextView.setOnClickListener(this);
        ivFoucus.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        sharebuyDescription.setOnClickListener(this);
        container.setOnClickListener(this);
        layoutRecommendTitle.setOnClickListener(this);
        layoutHeaderCover.setOnClickListener(this);
        recommendCell.setOnNickListener(new HomeRecommendCell.userNickClickListener() {
            @Override
            public void userNickClicked() {
                if (cardEntity != null && cardEntity.recommend) {
                    JumpUtil.JumpPlatfrom(context, cardEntity.jump_url);
                }

            }

            @Override
            public void contentClicked() {
                // On a non-recommended post this reads cardEntity.id directly, so it relies on a
                // bound entity.
                if (cardEntity != null && cardEntity.recommend) {
                    JumpUtil.JumpPlatfrom(context, cardEntity.jump_url);
                } else {
                    gotoComment(cardEntity.id);
                }
            }
        });
    }


    /**
     * Lays the pictures out as square image views sized by count. Example: screen 1080 px at
     * density 3 gives 10dp=30 and 20dp=60, leaving 990 px. One picture is 990 wide, two or four
     * are 495 each, and any other count is 330 each.
     */
    private void renderImage(final List<String> picsImages) {
        int imgCellWidth;
        int size = picsImages.size();
        int picSize = size;
        if (picSize == 0) {
            return;
        }
        int screenWidth = Util.getScreenWidth(context);
        int dimenMargin = Util.dipToPX(context, 10);
        int phoneMargin = Util.dipToPX(context, 20);
        if (picSize == 1) {
            imgCellWidth = screenWidth - dimenMargin - phoneMargin;
        } else if (2 == picSize || 4 == picSize) {
            imgCellWidth = (screenWidth - dimenMargin - phoneMargin) / 2;
        } else {
            imgCellWidth = (screenWidth - dimenMargin - phoneMargin) / 3;
        }
        // Clears the rows again so a call on an already-filled holder does not stack new pictures
        // on the old ones.
        for (int i = 0; i < linears.size(); i++) {
            linears.get(i).setVisibility(View.GONE);
            ((LinearLayout) (linears.get(i))).removeAllViews();
        }
        //创建图片
        for (int i = 0; i < picSize; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The loading drawable is shown until the image loader replaces it.
            imageView.setImageResource(R.drawable.loading_img);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = imgCellWidth;
            layoutParams.width = imgCellWidth;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.rightMargin = Util.dipToPX(context, 2);
            imageView.setLayoutParams(layoutParams);
            // The tag stores the picture's index, which the click handler reads back to know which
            // picture to preview.
            imageView.setTag(i);
            DisplayImageOptions options = BaseApplication.getInstance().getDisplayDefaultImageView();
            // A single picture uses the large-image URL because it fills the row. Grids use the
            // small-image URL.
            String url = picSize == 1 ? PictureUtils.getBigtUrl(picsImages.get(i), context) : PictureUtils.getSmalltUrl(picsImages.get(i), context);
            ImageLoader.getInstance().displayImage(url, imageView, options);
            Logger.e("hhhh", "小图的地址" + PictureUtils.getSmalltUrl(picsImages.get(i), context));
            // Normally three per row. With four pictures, index 2 is moved to row 1, making a 2x2
            // grid: 0 and 1 go to row 0, and 2 and 3 (3/3=1) go to row 1.
            int postion = i / 3;
            if (picSize == 4) {
                if (i == 2) {
                    postion = 1;
                }
            }
            ((LinearLayout) (linears.get(postion))).addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    int showPosition = (int) v.getTag();
                    Logger.e("hhhh", "点击的时候 传递图地址---" + picsImages.get(0));
                    // A handler set through setOnSmallClick takes over every picture tap, and the
                    // built-in preview or jump is then skipped.
                    if (smallImageClick != null) {
                        smallImageClick.onClick(showPosition, imageView, picsImages);
                    } else {
                        if (cardEntity.recommend) {
                            JumpUtil.JumpPlatfrom(context, cardEntity.jump_url);
                        } else {
                            Intent intent = new Intent(context, PreviewPhotoActivity.class);
                            intent.putExtra("sahrebuydetail.shareId", cardEntity.id);
                            Bundle bundle = new Bundle();
                            // Each URL is used as both the small and the full image of the preview
                            // bean.
                            ArrayList<EvaluationListBean.EvaluationPictureBean> dataList = new ArrayList<>();
                            for (String str : picsImages) {
                                EvaluationListBean.EvaluationPictureBean pictureBean = new EvaluationListBean.EvaluationPictureBean();
                                pictureBean.smallImageUrl = str;
                                pictureBean.imageUrl = str;
                                dataList.add(pictureBean);
                            }
                            // Fills each bean's on-screen rectangle before the list is serialized
                            // into the intent.
                            setupCoords(imageView, dataList, showPosition);
                            bundle.putSerializable(PreviewPhotoActivity.PIC_DATA_LIST, dataList);
                            intent.putExtras(bundle);
                            intent.putExtra(PreviewPhotoActivity.CURRENT_ITEM, showPosition);
                            intent.putExtra("track_info", getTrackInfo());
                            context.startActivity(intent);
                        }
                    }
                }
            });


        }
        // Counts the rows to show. Four pictures give 2. Otherwise (n-1)/3+1 gives 1 for 1 to 3
        // pictures, 2 for 5 or 6, and 3 for 7 to 9.
        int linearNum = 1;
        if (picSize == 4) {
            linearNum = 2;
        } else {
            linearNum = ((picSize - 1) / 3) + 1;
        }
        for (int i = 0; i < linearNum; i++) {
            linears.get(i).setVisibility(View.VISIBLE);
        }
        // Measures with UNSPECIFIED specs to get the container's natural height. containerHeight
        // stays -1 until this first runs, and startAnimation refuses to play while it is -1.
        container.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        containerHeight = container.getMeasuredHeight();

    }

    /**
     * Works out every picture's window rectangle from the tapped one, taking all pictures to share
     * its size. Example with six pictures, tapping position 4, width 330, 4dp=12 px: line=4%3+1=2,
     * column=4/3+1=2, divider=12*(2-1)=12. originX is x-(330+12), and picture i sits at
     * originX+342*(i%3).
     */
    private void setupCoords(ImageView imageView, List<EvaluationListBean.EvaluationPictureBean> imgUrls, int position) {
        int line = position % 3 + 1;
        int column = position / 3 + 1;
        // The four-picture grid has two slots per row, so the slot math switches to modulo and
        // division by 2.
        if (imgUrls.size() == 4) {
            line = position % 2 + 1;
            column = position / 2 + 1;
        }

        int divider = CommonUtils.dip2px(BaseApplication.getInstance(), 4) * (line - 1);
        int imageHeight = imageView.getHeight();
        int imageWidth = imageView.getWidth();

        int[] location = new int[2];
        imageView.getLocationInWindow(location);
        int originX = location[0] - (imageWidth + divider) * (line - 1);
        int originY = location[1] - (imageHeight + divider) * (column - 1);
        if (imgUrls.size() == 4) {
            for (int i = 0; i < imgUrls.size(); i++) {
                EvaluationListBean.EvaluationPictureBean photoEntity = imgUrls.get(i);
                photoEntity.width = imageWidth;
                photoEntity.height = imageHeight;
                photoEntity.x = originX + (imageWidth + divider) * (i % 2);
                // Subtracting the status bar height makes y relative to the area below the status
                // bar rather than the whole window.
                photoEntity.y = originY + (imageHeight + divider) * (i / 2) - CommonUtils.getStatusBarHeight(imageView);
            }
        } else {
            for (int i = 0; i < imgUrls.size(); i++) {
                EvaluationListBean.EvaluationPictureBean photoEntity = imgUrls.get(i);
                photoEntity.width = imageWidth;
                photoEntity.height = imageHeight;
                photoEntity.x = originX + (imageWidth + divider) * (i % 3);
                photoEntity.y = originY + (imageHeight + divider) * (i / 3) - CommonUtils.getStatusBarHeight(imageView);
            }
        }
    }

    /**
     * Dispatches on the tapped view's id. The recommend-only, follow, like and share branches read
     * cardEntity fields, so each needs a bound entity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_foucus:
                // Following needs a login. LoginDialog.checkLogin calls onLogin once the user is
                // logged in, then an already-followed author gets a toast, and otherwise the icon
                // switches at once and a follow request with opt "1" is sent.
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (cardEntity != null && cardEntity.user != null && cardEntity.user.is_follow) {
                            ToastUtils.showAtCenter(context, "已关注啦");
                        } else {
                            ivFoucus.setImageResource(R.drawable.home_focused);
                            focusPerson(String.valueOf(cardEntity.user.id), "1");
                        }
                    }
                });
                break;
            case R.id.likeContainer:
                // Liking is only attempted when the utils-package login check passes.
                if (com.obrotia.redlips.utils.Util.isLogin(context)) {
                    gotoZan(cardEntity.is_like);
                }
                break;
            case R.id.layout_header_cover:
            case R.id.layout_recommend_title:
            case R.id.container:
                // These header and container areas only react on recommended posts.
                if (cardEntity.recommend) {
                    JumpUtil.JumpPlatfrom(context, cardEntity.jump_url);
                }
                break;

            case R.id.linear_item_comment://点击评论区域的空白
            case R.id.remarkNum:
                if (cardEntity != null && cardEntity.recommend) {
                    JumpUtil.JumpPlatfrom(context, cardEntity.jump_url);
                    break;
                }
                // An id of 0 is treated as not yet loaded, and a "loading" toast is shown instead
                // of opening the detail.
                if (cardEntity == null || cardEntity.id == 0) {
                    ToastUtils.showAtCenter(context, "加载中..", Toast.LENGTH_SHORT);
                    break;
                }
                gotoShareBuyDetaial();
                break;

            case R.id.layout_user_nick:
            case R.id.mRootView:
                if (cardEntity != null) {
                    gotoShareBuyDetaial();
                }
                break;
            case R.id.sharebuy_description:
                // The span tap set this flag, so this click belongs to the hashtag and is
                // swallowed once.
                if (isContentClick) {
                    isContentClick = false;
                    break;
                }
                if (cardEntity != null) {
                    gotoShareBuyDetaial();
                }
                break;
            case R.id.userAvatar:
                if (cardEntity != null && cardEntity.user != null) {
                    JumpUtil.gotoPersonalDetail(context, cardEntity.user.id + "", getTrackInfo());
                }
                break;
            case R.id.shareContainer:
                getShareEntity();
                break;
        }


    }


    /**
     * The latest share payload parsed in getShareEntity.
     */
    ShareEntity shareEntity = null;

    /**
     * Posts the current user's uid and nick, the target user id and the operation code to the
     * recommend endpoint, with track info appended. It needs a logged-in main user, whose uid and
     * nick it reads without checks.
     */
    private void focusPerson(String customerid, String opt) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getMainUser().getUid()));
        nameValuePairs.add(new BasicNameValuePair("ruid", customerid));
        nameValuePairs.add(new BasicNameValuePair("name", BaseApplication.getInstance().getMainUser().getNick()));
        nameValuePairs.add(new BasicNameValuePair("opt", opt));
        String trackInfo = getTrackInfo();
        String url = StringUtil.getTrackUrl("https://www.app-host.example/api/user/user_index_recommend", trackInfo);
        NetWorkManager.getInstance().request(url, nameValuePairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // Flips is_follow on success and sets the icon to match the new state. A failed
                // request leaves both unchanged.
                if (cardEntity != null && cardEntity.user != null) {
                    boolean isfoucus = cardEntity.user.is_follow;
                    if (isfoucus) {
                        cardEntity.user.is_follow = !isfoucus;
                        ivFoucus.setImageResource(R.drawable.home_focus);
                    } else {
                        ivFoucus.setImageResource(R.drawable.home_focused);
                        cardEntity.user.is_follow = !cardEntity.user.is_follow;
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {

            }
        });
    }

    /**
     * Does nothing when no share URL exists. Otherwise it fetches the share payload and stamps it
     * with the post id. The popup only opens when the context is a CheckLoginActivity, and the
     * cast assumes that activity is also a ShareBaseActivity.
     */
    public void getShareEntity() {
        if (cardEntity != null && !StringUtil.isStringEmpty(cardEntity.share_url)) {
            String shareUrl = cardEntity.share_url;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            String trackInfo = getTrackInfo();
            String url = StringUtil.getTrackUrl(shareUrl, trackInfo);
            NetWorkManager.getInstance().nOldRequestGetU8(url, nameValuePairs, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean respBean) {
                    shareEntity = JSON.parseObject(respBean.data, ShareEntity.class);
                    shareEntity.id = String.valueOf(cardEntity.id);
                    if (context instanceof CheckLoginActivity) {
                        ((ShareBaseActivity) context).openSharePop(100, shareEntity);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean errorRespBean) {

                }
            });
        }


    }

    /**
     * NEW_TASK lets the detail screen start even when context is not an activity.
     */
    public void gotoShareBuyDetaial() {
        Intent intent = new Intent(context, ShareBuyDetailActivity.class);
        intent.putExtra("sahrebuydetail.shareId", cardEntity.id);
        intent.putExtra("track_info", getTrackInfo());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The comment screen receives the post id as a string extra.
     */
    private void gotoComment(int s_id) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("s_id", s_id + "");
        intent.putExtra("track_info", getTrackInfo());
        context.startActivity(intent);
    }

    /**
     * @param likeImge     动画
     * @param addLikeTView 动画飞向的目标视图
     */
    private void startAnimation(final View likeImge, final View addLikeTView) {
        // -1 means renderImage never measured the container, so the fly-to target offset is
        // unknown. The method shows a "loading" toast and stops.
        if (containerHeight == -1) {
            ToastUtils.showAtCenter(context, "加载中,稍后..", Toast.LENGTH_SHORT);
            return;
        }
        // Blocks overlapping runs. The flag is cleared only when the second phase ends.
        if (isAnimation) {
            return;
        }
        isAnimation = true;
        likeImge.setVisibility(View.VISIBLE);
        // The start position is saved because the second phase moves the view, and it is put back
        // when that phase ends.
        final float oriX = likeImge.getX();
        final float oriY = likeImge.getY();
        // First phase, 1000 ms: fades in while scaling through 1, 4, 3.5, 4 and 3, ending at the
        // scale of 3 the second phase starts from.
        PropertyValuesHolder scaleX1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 4.0f, 3.5f, 4.0f, 3.0f);
        PropertyValuesHolder scaleY1 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 4.0f, 3.5f, 4.0f, 3.0f);
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(likeImge, PropertyValuesHolder.ofFloat("alpha", 0f, 1f), scaleX1, scaleY1);
        anim1.setDuration(1000);
        anim1.start();


        // Moves x to the target view's x between fractions 0.1 and 0.2 of the second phase.
        PropertyValuesHolder kframeValue1 = PropertyValuesHolder.ofKeyframe("x",
                Keyframe.ofFloat(0.1f, likeImge.getX()),
                Keyframe.ofFloat(0.2f, addLikeTView.getX()));

        // Moves y to the target's y plus the measured container height between fractions 0.8 and
        // 0.9.
        PropertyValuesHolder kframeValue2 = PropertyValuesHolder.ofKeyframe("Y",
                Keyframe.ofFloat(0.8f, likeImge.getY()),
                Keyframe.ofFloat(0.9f, addLikeTView.getY() + containerHeight));

        PropertyValuesHolder valuesHolder_alpha2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        final ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(likeImge,
                PropertyValuesHolder.ofFloat("scaleX", 3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 3f, 1f),
                valuesHolder_alpha2, kframeValue1, kframeValue2);

        // Second phase, 500 ms: shrinks from 3 to 1 and fades out while the keyframes move the
        // view.
        anim2.setDuration(500);
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clears the guard and puts the view back so the next like starts from the same
                // place.
                isAnimation = false;
                likeImge.setX(oriX);
                likeImge.setY(oriY);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Chains the phases. anim1 is already running when this listener is added, but it still
        // ends after 1000 ms and then starts anim2.
        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                anim2.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    boolean isAnimation;
    /**
     * The container's measured height from renderImage, or -1 before the first measure.
     */
    int containerHeight = -1;

    /**
     * Returns the post's track_info, or jump_url when track_info is empty. It reads cardEntity
     * without a null check, so callers need a bound post.
     */
    public String getTrackInfo() {
        String trackInfo = cardEntity.track_info;
        if (TextUtils.isEmpty(trackInfo)) {
            trackInfo = cardEntity.jump_url;
        }
        return trackInfo;
    }

    /**
     * When non-null, picture taps are handed to this callback instead of the built-in preview.
     */
    SmallImageClick smallImageClick;

    public void setOnSmallClick(SmallImageClick smallImageClick) {
        this.smallImageClick = smallImageClick;
    }

    /**
     * Receives the tapped index, its view and the list of at most nine URLs the grid was built
     * from.
     */
    public interface SmallImageClick {
        void onClick(int position, ImageView view, List<String> bigImageUrls);
    }


    /**
     * adopt is the post's current liked state. A second like only shows a toast. Otherwise the
     * icon, animation and is_like change at once, before any server reply.
     */
    private void gotoZan(boolean adopt) {
        if (adopt) {
            ToastUtils.showAtCenter(context, "已经点过赞了!", Toast.LENGTH_SHORT);
        } else {
            likeImage.setImageResource(R.drawable.liked_samll);
            startAnimation(likeAnim, likeNumTextView);
            cardEntity.is_like = true;
            // Casts context to CheckLoginActivity, so this path needs that activity as the host.
            if (((CheckLoginActivity) context).isLogin()) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // The post id is only sent when it is non-zero.
                if (cardEntity != null && cardEntity.id != 0) {
                    nameValuePairs.add(new BasicNameValuePair("s_id", cardEntity.id + ""));
                }
                String url = "https://napi.app-host.example/sharebuy/like/{s_id}";
                String trackInfo = getTrackInfo();
                String trackUrl = StringUtil.getTrackUrl(url, trackInfo);
                NetWorkManager.getInstance().oldPost(trackUrl, nameValuePairs, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean respBean) {
                        // On success the count goes up by one. The new count is shown as a bare
                        // number, without the suffix onBind adds.
                        int likeCount = (Integer.valueOf(cardEntity.like_count) + 1);
                        cardEntity.is_like = true;
                        cardEntity.like_count = likeCount;
                        likeNumTextView.setText(likeCount + "");
                        likeNumTextView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_red));
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        // On failure only the server message is shown. The icon and is_like keep
                        // their liked state.
                        ToastUtils.showAtCenter(BaseApplication.getInstance(), errorRespBean.getMsg());
                    }
                });
            }
        }

    }
}
