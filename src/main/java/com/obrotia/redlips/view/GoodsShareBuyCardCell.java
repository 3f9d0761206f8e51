/*
 * Shows one share-buy post as a list card: onBind takes the sharebuy part of a HomeListEntity as
 * cardEntity, lays up to nine pictures into three rows and fills in the avatar, nick and a
 * hashtag-aware description. Taps on the header, avatar, description, picture container, root,
 * recommend cell, or a picture when no SmallImageClick is set, open the detail screen through
 * gotoShareBuyDetaial with cardEntity and goodsName. renderImage stores the picture container's
 * measured height in containerHeight, which startAnimation needs before it will run the two-stage
 * like animation. The follow, share and like helpers send the value from getTrackInfo and write
 * results back into cardEntity and the bound views, so cardEntity must be bound before any of them
 * runs.
 */
package com.obrotia.redlips.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.discover.CommentActivity;
import com.obrotia.redlips.activity.discover.ShareBuySimplifyDetailActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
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
import com.obrotia.redlips.view.homecell.HomeRecommendCell;
import com.obrotia.redlips.view.homecell.HomeVideoCell;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsShareBuyCardCell extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Bound post; null until onBind, and set to null again when the entity has no sharebuy, so
     * click paths check it before navigating.
     */
    public HomeListEntity.sharebuy cardEntity;
    private LinearLayout layoutUserNick;      //姓名和头像部分
    private TextView commentNumTextView, likeNumTextView;
    private RelativeLayout rel_head_content;
    private TextView nameTextView;
    private TextView sharebuyDescription;
    private ImageView iconImageView;
    private LinearLayout shareLinearLayout, likeLinearLayout, linear_item_comment;
    private RelativeLayout container;                            //图片部分的Container
    private LinearLayout mRootView;
    private ImageView ivFoucus;                                 //当前用户关注此人
    private TextView tvFoucusNum;
    private TextView tvTime;
    private String userUrl = null;
    private String commentUrl = null;
    private boolean isLoginUser = false;
    public boolean isContentClick = false;
    private String goodsName = "";
    private ImageView likeImage;
    View linear1, linear2, linear3;
    /**
     * The three picture rows in top-to-bottom order; renderImage uses the list index as the row
     * number, so the order of the adds in bindViews matters.
     */
    List<View> linears = new ArrayList<>();
    private HomeRecommendCell recommendCell;
    /**
     * When set, picture taps go to this listener instead of the default navigation.
     */
    SmallImageClick smallImageClick;
    /**
     * True while the like animation runs, so a second like tap does not start an overlapping run.
     */
    private boolean isAnimation;
    private ImageView likeAnim;
    /**
     * Measured height of the picture container; -1 until renderImage has run, and startAnimation
     * refuses to run while it is -1.
     */
    int containerHeight = -1;

    /**
     * Each constructor stores the context before initView, because inflation and the later Util
     * and ImageLoader calls read it.
     */
    public GoodsShareBuyCardCell(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GoodsShareBuyCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GoodsShareBuyCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout as children of the cell.
        View v = mLayoutInflater.inflate(R.layout.cell_goods_sharebuycard, this);
        bindViews(v);
    }

    private void bindViews(View v) {
        rel_head_content = (RelativeLayout) v.findViewById(R.id.rel_head_content);
        iconImageView = (ImageView) v.findViewById(R.id.userAvatar);
        nameTextView = (TextView) v.findViewById(R.id.nickName);
        sharebuyDescription = (TextView) v.findViewById(R.id.sharebuy_description);
        layoutUserNick = (LinearLayout) v.findViewById(R.id.layout_user_nick);
        shareLinearLayout = (LinearLayout) v.findViewById(R.id.shareContainer);
        likeLinearLayout= (LinearLayout) v.findViewById(R.id.likeContainer);
        container = (RelativeLayout) v.findViewById(R.id.container);
        mRootView = (LinearLayout) v.findViewById(R.id.mRootView);
        ivFoucus = (ImageView) v.findViewById(R.id.iv_foucus);
        tvTime = (TextView) v.findViewById(R.id.tv_date);
        likeNumTextView= (TextView) v.findViewById(R.id.likeNum);
        likeImage= (ImageView) v.findViewById(R.id.likeImge);
        commentNumTextView= (TextView) v.findViewById(R.id.remarkNum);
        linear_item_comment= (LinearLayout) v.findViewById(R.id.linear_item_comment);
        linear_item_comment.setOnClickListener(this);
        tvFoucusNum = (TextView) v.findViewById(R.id.tv_foucus_num);
        likeAnim= (ImageView) v.findViewById(R.id.like_animation);
        linear1 = v.findViewById(R.id.linear1);
        linear2 = v.findViewById(R.id.linear2);
        linear3 = v.findViewById(R.id.linear3);
        linears.add(linear1);
        linears.add(linear2);
        linears.add(linear3);
        recommendCell = (HomeRecommendCell) v.findViewById(R.id.view_recommend);
        // Listeners are attached only after every view above has been looked up, since
        // bindListener dereferences them.
        bindListener();
    }
    /**
     * Stored only to be passed as the "goodsname" extra when the detail screen opens, so set it
     * before the card can be tapped.
     */
    public void setGoodsName(String name) {
        goodsName = name;

    }

    public void onBind(HomeListEntity entity) {
        this.cardEntity = entity.sharebuy;
        List<String> imgUrlList = new ArrayList<>();
        // A recycled cell may still hold pictures from a previous post; rows are emptied and
        // hidden here so a post with no pictures shows none, because renderImage is then never
        // called.
        if (linears.size() > 0) {
            for (int i = 0; i < linears.size(); i++) {
                linears.get(i).setVisibility(GONE);
                ((LinearLayout) linears.get(i)).removeAllViews();
            }
        }
        if (cardEntity != null) {
            List<HomeListEntity.sharebuyPic> mpics = cardEntity.pictures;
            if (mpics != null && mpics.size() > 0) {
                for (int i = 0; i < cardEntity.pictures.size(); i++) {
                    imgUrlList.add(cardEntity.pictures.get(i).img_url);
                }
            }
        }
        // Only the last nine URLs are kept, since three rows of three hold nine: with 12 pictures
        // the first three are removed.
        if (imgUrlList.size() > 0) {
            while (imgUrlList.size() > 9) {
                imgUrlList.remove(0);
            }
            renderImage(imgUrlList);
        }
        if (cardEntity != null) {
            if (cardEntity.user != null) {
                ImageLoader.getInstance().displayImage(
                        cardEntity.user.avatar, iconImageView, BaseApplication
                                .getInstance().getDisplayDefaultImageView());
                nameTextView.setText(cardEntity.user.nick);
            }
            {
                String mDesc = "";
                // The text comes from dcrp if it has non-blank content, else from img_desc, else
                // from title; newlines are stripped from the first two so the text stays on one
                // paragraph, while title is used as is.
                if (!TextUtils.isEmpty(cardEntity.dcrp) && !TextUtils.isEmpty(cardEntity.dcrp.trim())) {
                    mDesc = cardEntity.dcrp.replaceAll("\n", "");
                } else if (!TextUtils.isEmpty(cardEntity.img_desc) && !TextUtils.isEmpty(cardEntity.img_desc.trim())) {
                    mDesc = cardEntity.img_desc.replaceAll("\n", "");
                } else {
                    mDesc = cardEntity.title;
                }
                if (!StringUtil.isStringEmpty(mDesc)) {
                    // Non-greedy match for the shortest run between two '#' signs, so "#a# and
                    // #b#" yields two tags rather than one span across both.
                    String pattern = "\\#.{0,}?#";
                    SpannableString spannableString = ExpressionUtil
                            .getHomeDesc(context, mDesc, pattern, new HomeVideoCell.contentClick() {
                                @Override
                                public void contentClick(String content) {
                                    if (null != cardEntity) {
                                        gotoShareBuyDetaial();
                                    }
                                }
                            });
                    sharebuyDescription.setText(spannableString);
                    // LinkMovementMethod is what lets the clickable spans from getHomeDesc receive
                    // taps; tapping one opens the detail screen.
                    sharebuyDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    sharebuyDescription.setVisibility(VISIBLE);
                } else {
                    sharebuyDescription.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 绑定Listener
     */
    private void bindListener() {
        // The like, share, comment-count and follow views are registered here too, but onClick
        // acts only on the ids it lists; any other id does nothing.
        layoutUserNick.setOnClickListener(this);
        iconImageView.setOnClickListener(this);
        likeLinearLayout.setOnClickListener(this);
        shareLinearLayout.setOnClickListener(this);
        commentNumTextView.setOnClickListener(this);
        ivFoucus.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        sharebuyDescription.setOnClickListener(this);
        container.setOnClickListener(this);
        rel_head_content.setOnClickListener(this);
        // Both recommend-cell callbacks lead to the same detail screen as the card itself.
        recommendCell.setOnNickListener(new HomeRecommendCell.userNickClickListener() {
            @Override
            public void userNickClicked() {
                if (null != cardEntity) {
                    gotoShareBuyDetaial();
                }
            }

            @Override
            public void contentClicked() {
                if (null != cardEntity) {
                    gotoShareBuyDetaial();
                }
            }
        });
    }


    /**
     * 渲染动态的ImageView
     */
    private void renderImage(final List<String> imgUrlList) {
        // Cell size depends on the picture count, from the screen width minus 10dp and 20dp of
        // margins: at 1080px and density 3 that leaves 990px, so one picture is 990px, two or four
        // are 495px each, and three or more are 330px each.
        final int length = imgUrlList.size();

        final int screenWidth = Util.getScreenWidth(context);
        final int etPx10 = Util.dipToPX(context, 10);
        final int linePx20 = Util.dipToPX(context, 20);
        int itemLength;
        if (length == 1) {//一张图片占满可用宽度
            itemLength = screenWidth - etPx10 - linePx20;
        } else if (2 == length || 4 == length) {//两张或四张时每张占可用宽度的一半
            itemLength = (screenWidth - etPx10 - linePx20) / 2;
        } else {
            itemLength = (screenWidth - etPx10 - linePx20) / 3;
        }
        if (linears.size() > 0) {
            for (int i = 0; i < linears.size(); i++) {
                linears.get(i).setVisibility(GONE);
                ((LinearLayout) linears.get(i)).removeAllViews();
            }
        }
        // A reused cell empties and hides its rows before an empty list returns.
        if (length == 0) {
            return;
        }
        int index = 0;

        for (int i = 0; i < length; i++) {
            index = i;
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.loading_img);
            // Width and height are forced to the same itemLength so every cell is square;
            // CENTER_CROP fills it without distortion.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.height = itemLength;
            lp.width = itemLength;
            lp.gravity = Gravity.CENTER;
            lp.rightMargin = Util.dipToPX(context, 2);
            imageView.setLayoutParams(lp);
            // The tag keeps the picture's position in imgUrlList so the click handler can report
            // which one was tapped.
            imageView.setTag(i);
            DisplayImageOptions options = BaseApplication.getInstance().getDisplayDefaultImageView();
            // A single picture uses the large URL since it spans the full width; grids use the
            // small URL.
            String img_url = length == 1 ? PictureUtils.getBigtUrl(imgUrlList.get(i), context) : PictureUtils.getSmalltUrl(imgUrlList.get(i), context);
            ImageLoader.getInstance().displayImage(img_url, imageView, options);
            Logger.e("hhhh", "小图的地址" + PictureUtils.getSmalltUrl(imgUrlList.get(i), context));
            // Rows normally hold three pictures (index / 3 gives rows 0,0,0,1,1,1,2,2,2), but four
            // pictures go two per row: positions 0 and 1 give 0, position 2 is forced to 1, and 3
            // / 3 gives 1.
            if (length == 4) {
                if (index == 2) {
                    index = 1;
                } else {
                    index = index / 3;
                }
            } else {
                index = index / 3;
            }
            ((LinearLayout) linears.get(index)).addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    int position = (int) v.getTag();
                    Logger.e("hhhh", "点击的时候 传递图地址---" + imgUrlList.get(0));
                    if (null != smallImageClick) {
                        smallImageClick.onClick(position, imageView, imgUrlList);
                    } else {
                        // A recommended post jumps to its jump_url instead of the detail screen.
                        if (cardEntity.recommend) {
                            JumpUtil.JumpPlatfrom(context, cardEntity.jump_url);
                        } else {
                            if (null != cardEntity) {
                                gotoShareBuyDetaial();
                            }
                        }
                    }
                }
            });
        }
        // Index of the last used row, so only used rows become visible: four pictures give row 1,
        // five give (5 - 1) / 3 = 1, nine give 2.
        if (length == 4) {
            index = 1;
        } else {
            index = ((length - 1) / 3);
        }
        for (int i = 0; i < index + 1; i++) {
            linears.get(i).setVisibility(VISIBLE);
        }
        // Measuring with UNSPECIFIED specs gives the container's natural height now, before a
        // layout pass, so startAnimation can use it at once.
        container.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        containerHeight = container.getMeasuredHeight();
    }

    /**
     * Works out the window rectangle of every picture in a grid from the one view that was tapped
     * at position index, writing x, y, width and height into each bean; it assumes all cells share
     * the tapped view's size and that the grid is two columns for four pictures and three
     * otherwise.
     */
    private void setupCoords(ImageView imgView, List<EvaluationListBean.EvaluationPictureBean> pictureBeens, int index) {
        int columnIndex = (index) % 3 + 1;
        int rowIndex = (index) / 3 + 1;

        if (pictureBeens.size() == 4) {
            columnIndex = (index) % 2 + 1;
            rowIndex = (index) / 2 + 1;
        }

        // The gap is 4dp times the zero-based column, so it is zero when the tapped view is in the
        // first column.
        int paddingStart = (columnIndex - 1) * CommonUtils.dip2px(BaseApplication.getInstance(), 4);
        int height = imgView.getHeight();
        int width = imgView.getWidth();

        //获取coordinate的坐标
        int coords[] = {0, 0};
        imgView.getLocationInWindow(coords);
        int x = coords[0];
        int y = coords[1];
        // Steps back from the tapped view to the grid's top-left cell: index 4 in a three-column
        // grid is column 2, row 2, so x = tappedX - (width + gap) and y = tappedY - (height +
        // gap).
        if ((columnIndex-1) >0) {
            x = coords[0] - (columnIndex - 1) * (width + paddingStart);
        } else if ((columnIndex-1) == 0) {
            x = coords[0];
        }
        if ((rowIndex-1)>0) {
            y = coords[1] - (rowIndex - 1) * (height + paddingStart);
        } else if ((rowIndex-1) == 0) {
            y = coords[1];
        }
        // Each picture's rectangle is then rebuilt forward from the top-left cell by its own
        // column and row.
        if (pictureBeens.size() == 4) {
            for (int i = 0; i < pictureBeens.size(); i++) {
                EvaluationListBean.EvaluationPictureBean pictureBean = pictureBeens.get(i);
                pictureBean.width = width;
                pictureBean.height = height;
                int indexX = i % 2 + 1;
                int indexY = i / 2 + 1;
                if (indexX == 1) {
                    pictureBean.x = x;
                    if (indexY == 1) {
                        pictureBean.y = y;
                    } else if (indexY == 2) {
                        pictureBean.y = y + height + paddingStart;
                    }
                } else if (indexX == 2) {
                    pictureBean.x = x + width + paddingStart;
                    if (indexY == 1) {
                        pictureBean.y = y;
                    } else if (indexY == 2) {
                        pictureBean.y = y + height + paddingStart;
                    }
                }
                // The status bar height is subtracted so y is measured from below the status bar
                // rather than from the window top.
                pictureBean.y -= CommonUtils.getStatusBarHeight(imgView);
            }
        } else {
            for (int i = 0; i < pictureBeens.size(); i++) {
                EvaluationListBean.EvaluationPictureBean pictureBean = pictureBeens.get(i);
                pictureBean.width = width;
                pictureBean.height = height;
                int indexX = i % 3 + 1;
                int indexY = i / 3 + 1;
                if (indexX == 1) {
                    pictureBean.x = x;
                    if (indexY == 1) {
                        pictureBean.y = y;
                    } else if (indexY == 2) {
                        pictureBean.y = y + height + paddingStart;
                    } else {
                        pictureBean.y = y + (height + paddingStart) * (indexY - 1);
                    }
                } else if (indexX == 2) {
                    pictureBean.x = x + width + paddingStart;
                    if (indexY == 1) {
                        pictureBean.y = y;
                    } else if (indexY == 2) {
                        pictureBean.y = y + height + paddingStart;
                    } else {
                        pictureBean.y = y + (height + paddingStart) * (indexY - 1);
                    }
                } else if (indexX == 3) {
                    pictureBean.x = x + width * 2 + paddingStart * 2;
                    if (indexY == 1) {
                        pictureBean.y = y;
                    } else if (indexY == 2) {
                        pictureBean.y = y + height + paddingStart;
                    } else {
                        pictureBean.y = y + (height + paddingStart) * (indexY - 1);
                    }
                }
                pictureBean.y -= CommonUtils.getStatusBarHeight(imgView);
            }
        }
    }

    /**
     * Receives the tapped position, the tapped ImageView and the list of displayed URLs, which is
     * at most nine long after trimming in onBind.
     */
    public interface SmallImageClick {
        /**
         * 点击了ImageView
         *
         * @param position
         * @param imageView
         * @param imgUrlList
         */
        void onClick(int position, ImageView imageView, List<String> imgUrlList);
    }

    /**
     * Any of the listed ids opens the detail screen when a post is bound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_nick:
            case R.id.userAvatar:
            case R.id.sharebuy_description:
            case R.id.container:
            case R.id.mRootView:
            case R.id.rel_head_content:
                if(cardEntity!=null){
                    gotoShareBuyDetaial();
                }
                break;
        }
    }

    /**
     * Sends the current user's uid and nick with the other user's id and an opt value; getMainUser
     * must be non-null here. On success the local follow flag is flipped and the icon swapped: a
     * followed user gets home_focus, an unfollowed one home_focused. Failures are ignored.
     */
    private void focusPerson(String ruid, String opt) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getMainUser().getUid()));
        list.add(new BasicNameValuePair("ruid", ruid));
        list.add(new BasicNameValuePair("name", BaseApplication.getInstance().getMainUser().getNick()));
        list.add(new BasicNameValuePair("opt", opt));
        String track_info = getTrackInfo();
        String url = StringUtil.getTrackUrl("https://www.shop.example/api/user/user_index_recommend", track_info);
        NetWorkManager.getInstance().request(url, list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                if (null != cardEntity && null != cardEntity.user) {
                    boolean is_follow = cardEntity.user.is_follow;
                    if (is_follow) {
                        cardEntity.user.is_follow = !is_follow;
                        ivFoucus.setImageResource(R.drawable.home_focus);
                    } else {
                        ivFoucus.setImageResource(R.drawable.home_focused);
                        cardEntity.user.is_follow = !cardEntity.user.is_follow;
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean error) {
            }
        });
    }

    ShareEntity shareEntity = null;

    //获取分享的对象
    public void getShareEntity() {
        // Nothing is requested when no post is bound or it has no share_url.
        if (cardEntity != null && !StringUtil.isStringEmpty(cardEntity.share_url)) {
            String share_url = cardEntity.share_url;
            ArrayList<NameValuePair> list = new ArrayList<>();
            String track_info = getTrackInfo();
            String url = StringUtil.getTrackUrl(share_url, track_info);
            NetWorkManager.getInstance().nOldRequestGetU8(url, list,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean bean) {
                            // The share data is parsed from the response and tagged with the post
                            // id, and the share popup is opened with code 100 only when the
                            // hosting context is a CheckLoginActivity.
                            shareEntity = JSON.parseObject(bean.data, ShareEntity.class);
                            shareEntity.id = String.valueOf(cardEntity.id);
                            if (context instanceof CheckLoginActivity)
                                ((ShareBaseActivity) context).openSharePop(100, shareEntity);
                        }

                        @Override
                        public void onFailure(ErrorRespBean error) {
                        }
                    });
        }
    }

    /**
     * Opens the detail screen with the bound post under "data" and the stored goods name under
     * "goodsname"; does nothing while cardEntity is null.
     */
    public void gotoShareBuyDetaial() {
        if (cardEntity != null) {
            Intent intent = new Intent(context, ShareBuySimplifyDetailActivity.class);
            intent.putExtra("data", cardEntity);
            intent.putExtra("goodsname", goodsName);
            context.startActivity(intent);
        }
    }

    /**
     * The post id is passed as a string extra together with the track info.
     */
    private void gotoComment(int sId) {
        Intent mIntent = new Intent(context, CommentActivity.class);
        mIntent.putExtra("s_id", sId + "");
        String track_info = getTrackInfo();
        mIntent.putExtra("track_info", track_info);
        context.startActivity(mIntent);
    }

    /**
     * Runs the like animation on mAnim in two stages: a one-second pop, then a half-second flight
     * towards target. Both guards return before isAnimation is set, so an early return leaves no
     * state behind.
     */
    private void startAnimation(final View mAnim, final View target) {
        if (containerHeight == -1) {
            ToastUtils.showAtCenter(context, "加载中,稍后..", Toast.LENGTH_SHORT);
            return;
        }
        if (isAnimation) {
            return;
        }
        isAnimation = true;
        mAnim.setVisibility(VISIBLE);
        // The start position is kept so onAnimationEnd can put the view back for the next run.
        final float positionX = mAnim.getX();
        final float positionY = mAnim.getY();
        // Stage one fades in from 0 to 1 while scaling 1 to 4, 3.5, 4 and settling at 3, which is
        // where stage two's 3-to-1 scale picks up.
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 4f, 3.5f, 4f, 3f);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 4f, 3.5f, 4f, 3f);
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mAnim, alpha, scaleX, scaleY);
        animator.setDuration(1000);
        animator.start();

        // Keyframe fractions are multiples of 0.1 of the 500ms flight: x holds at the start at 0.1
        // and reaches the target at 0.2, while y holds until 0.8 and reaches the target at 0.9, so
        // the view moves sideways first and then drops.
        float zhishuu = 0.1f;
        float xiaoOne = mAnim.getX();
        float xiaoTwo = target.getX();
        float dashiOne = mAnim.getY();
        // The target's y is offset by the measured picture container height.
        float dashiTwo = target.getY() + containerHeight;
        PropertyValuesHolder animX = PropertyValuesHolder.ofKeyframe("x",
                Keyframe.ofFloat(zhishuu, xiaoOne),
                Keyframe.ofFloat(zhishuu * 2, xiaoTwo)
        );
        // ObjectAnimator capitalises the first letter of the property name to find the setter, so
        // "Y" resolves to setY just like "y".
        PropertyValuesHolder animY = PropertyValuesHolder.ofKeyframe("Y",
                Keyframe.ofFloat(zhishuu * 8, dashiOne),
                Keyframe.ofFloat(0.9f, dashiTwo)
        );
        PropertyValuesHolder animAlphas = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        final PropertyValuesHolder animScaleX = PropertyValuesHolder.ofFloat("scaleX", 3f, 1f);
        final PropertyValuesHolder animScaleY = PropertyValuesHolder.ofFloat("scaleY", 3f, 1f);
        final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(mAnim, animScaleX, animScaleY, animAlphas, animX, animY);
        translateAnimation.setDuration(500);
        // Only a normal end clears isAnimation and restores the start position.
        translateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimation = false;
                mAnim.setX(positionX);
                mAnim.setY(positionY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Chaining through stage one's end listener makes the flight start only after the pop has
        // finished.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                translateAnimation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    // 获取埋点参数
    public String getTrackInfo() {
        // Falls back to jump_url when track_info is null or empty; cardEntity must be bound.
        String trackInfo = cardEntity.track_info;
        return TextUtils.isEmpty(trackInfo) ? cardEntity.jump_url : trackInfo;
    }

    /**
     * Pass null to restore the default picture tap behaviour.
     */
    public void setOnSmallClick(SmallImageClick listener) {
        smallImageClick = listener;
    }

    /**
     * The liked state, icon and animation are applied before any request is sent; the request is
     * sent only when the hosting context, which must be a CheckLoginActivity, reports a logged-in
     * user.
     */
    private void gotoZan(boolean isLike) {
        if (isLike) {
            ToastUtils.showAtCenter(context, "已经点过赞了!", Toast.LENGTH_SHORT);
        } else {
            likeImage.setImageResource(R.drawable.liked_samll);
            startAnimation(likeAnim, likeNumTextView);
            cardEntity.is_like = true;
            if (((CheckLoginActivity) context).isLogin()) {
                List<NameValuePair> parms = new ArrayList<>();

                if (cardEntity != null) {
                    long s_id = cardEntity.id;
                    // An id of 0 is treated as absent and no s_id parameter is sent.
                    if (s_id != 0) {
                        parms.add(new BasicNameValuePair("s_id", s_id + ""));
                    }
                }
                String track_info = getTrackInfo();
                NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.shop.example/sharebuy/like/{s_id}", track_info),
                        parms,
                        new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean bean) {
                                // The server result is not read; the local count is bumped by one,
                                // for example 7 becomes 8, and shown in red.
                                int likeCounts = Integer.valueOf(cardEntity.like_count) + 1;
                                cardEntity.is_like = true;
                                cardEntity.like_count = likeCounts;
                                likeNumTextView.setText(likeCounts + "");
                                likeNumTextView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_red));
                            }

                            @Override
                            public void onFailure(ErrorRespBean error) {
                                ToastUtils.showAtCenter(BaseApplication.getInstance(), error.getMsg());
                            }
                        });
            }
        }

    }

    /**
     * With no main user, opens the login dialog when a context exists and returns false; returns
     * true otherwise.
     */
    public boolean isLogin() {
        if (BaseApplication.getInstance().getMainUser() == null) {
            if (null != context) {
                Intent LoginIntent = new Intent(context, LoginDialog.class);
                context.startActivity(LoginIntent);
            }
            return false;
        }
        return true;
    }
}
