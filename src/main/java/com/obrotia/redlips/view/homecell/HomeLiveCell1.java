/*
 * Renders one live-stream entry of a home feed list and handles the taps on it. The list adapter
 * creates the holder once, which looks up its views and attaches listeners, then calls onBind for
 * each entry to fill cover, avatar, nick, hashtag description, follow and like state, counters and
 * a status label. Click handling reads the bound live entity, so taps act on whatever entry was
 * bound last. Like, share and follow first pass through isLogin, which opens the login screen when
 * no user is stored. Share and follow then send network requests whose callbacks update this
 * holder or open the host activity's share popup.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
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

/**
 * 直播的cell
 */
public class HomeLiveCell1 extends BaseViewHolder<HomeListEntity> implements View.OnClickListener {
    private ImageView iconImage;
    private ImageView foucusImage;
    private ImageView albumImage;
    /**
     * Starts hidden; startAnimation makes it visible and flies it toward the like button.
     */
    private ImageView kissImage;//点赞动画对应的图片
    private ImageView zansiamge;
    private ImageView playImage;
    private TextView contentText;
    private TextView nickText;
    private TextView titleText;
    private TextView zansNum;
    private TextView comment;
    private TextView tv_playcount;
    private LinearLayout layoutUserNick;

    private LinearLayout share;
    private LinearLayout zan;

    /**
     * Set by onBind and read by every click handler, so it always refers to the entry most
     * recently bound to this holder.
     */
    private HomeListEntity.live liveBean;
    private User mUser;
    private Context context;
    private DisplayImageOptions options;
    private boolean isLoginUser = false;
    /**
     * Guards startAnimation so a second tap cannot start overlapping animators on the same view;
     * it is cleared only when the second animation phase ends.
     */
    private boolean isAnimation = false;//是否在进行动画


    public ShareEntity shareEntity = null;
    /**
     * Records a follow that succeeded while this entry is bound; onBind resets it to false for
     * each new entry.
     */
    private boolean isFocused = false;


    public HomeLiveCell1(View itemView, Context context) {
        super(itemView);
        this.context = context;
        init(itemView);
    }

    /**
     * Image options and user are read from the application singleton before the views are bound.
     */
    private void init(View view) {
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        mUser = BaseApplication.getInstance().getmUser();
        bindViews(view);
    }

    private void bindViews(View view) {
        iconImage = (ImageView) view.findViewById(R.id.iv_icon);
        foucusImage = (ImageView) view.findViewById(R.id.iv_foucus);
        albumImage = (ImageView) view.findViewById(R.id.iv_live);
        kissImage = (ImageView) view.findViewById(R.id.imageView_kiss_animation);//点赞
        zansiamge = (ImageView) view.findViewById(R.id.iv_zans);
        playImage = (ImageView) view.findViewById(R.id.iv_play);
        nickText = (TextView) view.findViewById(R.id.tv_nick);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        zansNum = (TextView) view.findViewById(R.id.tv_zans);
        layoutUserNick = (LinearLayout) view.findViewById(R.id.layout_user_nick);

        zan = (LinearLayout) view.findViewById(R.id.cn_zan);
        share = (LinearLayout) view.findViewById(R.id.cn_share);
        comment = (TextView) view.findViewById(R.id.remarkNum);
        tv_playcount = (TextView) view.findViewById(R.id.tv_playcount);

        bindListener(view);

    }

    /**
     * Like, share, follow and avatar share this holder's onClick, which dispatches on view id; the
     * whole row gets its own listener.
     */
    private void bindListener(View view) {
        zan.setOnClickListener(this);
        share.setOnClickListener(this);
        foucusImage.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // A row tap does nothing until an entry has been bound or when it has no jump URL.
                if (liveBean!=null){
                    if (!StringUtil.isStringEmpty(liveBean.jump_url)){
                        JumpUtil.JumpPlatfrom(context,liveBean.jump_url);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.iv_foucus:
                //关注（判断是否已经关注）
                if (isLogin()) {
                    // The already-followed toast appears only when both the server flag on the
                    // user and the local isFocused flag are true; in every other case with a user
                    // present the follow request is sent again.
                    if (liveBean.user != null && liveBean.user.is_follow && isFocused) {
                        ToastUtils.showAtCenter(context, "已关注啦");
                    } else if (liveBean.user != null) {
                        focusPerson(BaseApplication.getInstance().getmUser(), String.valueOf(liveBean.user.id));
                    }
                }
                break;
            case R.id.iv_icon:
                if (liveBean != null) {
                    if (liveBean.user != null) {
                        // The user id is turned into a string by concatenation, and the entry's
                        // jump URL is passed along with it.
                        JumpUtil.gotoTaHome(context, liveBean.user.id + "", liveBean.jump_url);
                    }
                }
                break;
            case R.id.cn_zan:
                if (isLogin()) {
                    addZan();
                }
                break;
            case R.id.cn_share:
                if (isLogin()) {
                    gotoForward();
                }
                break;
        }

    }

    /**
     * 点赞操作
     */
    private void addZan() {
        // Liking is one way here: the flag is set before the animation, so any later tap on an
        // entry already marked liked only shows the toast.
        if (liveBean.is_like) {
            ToastUtils.showAtCenter(context, context.getString(R.string.xhc_video_liked), Toast.LENGTH_SHORT);
        } else {
            //点赞的动画
            liveBean.is_like = true;
            zansiamge.setImageResource(R.drawable.liked_samll);
            //将点赞数量加1
            liveBean.like_count = liveBean.like_count + 1;
            // Writes the raw number, whereas onBind writes the count through
            // StringUtil.getFormatCount with a label, so the two texts can be formatted
            // differently.
            zansNum.setText(liveBean.like_count + "");
            startAnimation(kissImage, zan);
        }
    }

    /**
     * 点赞的动画
     */

    private void startAnimation(final View orignalView, final View destView) {
        // The target's on-screen position is read before the guard; only its Y value is used, as
        // the end point of the fly-out.
        int[] location = new int[2];
        destView.getLocationOnScreen(location);
        if (!isAnimation) {
            isAnimation = true;
            orignalView.setVisibility(View.VISIBLE);
            // The start position is saved so onAnimationEnd can put the view back after the
            // keyframes have moved it.
            final float orignalX = orignalView.getX();
            final float orignalY = orignalView.getY();

            // The first phase runs for 1000 ms, fading in from alpha 0 to 1 while the scale
            // bounces 1 to 4 to 3.5 to 4 and settles at 3.
            PropertyValuesHolder pvScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 4f, 3.5f, 4f, 3f);// 属性名字scaleX表示。对x轴进行缩放动画
            PropertyValuesHolder pvScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 4f, 3.5f, 4f, 3f);//同上、
            PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);//同上
            ObjectAnimator bouncesAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvAlpha, pvScaleX, pvScaleY);
            bouncesAnimation.setDuration(1000);
            bouncesAnimation.start();
            // Keyframe fractions are parts of the 500 ms second phase: x stays at its start until
            // 0.1 (50 ms), then reaches the target's x at 0.2 (100 ms) and holds.
            Keyframe frameX1 = Keyframe.ofFloat(0.1f, orignalView.getX());
            Keyframe frameX2 = Keyframe.ofFloat(0.2f, destView.getX());
            PropertyValuesHolder pvFrameX = PropertyValuesHolder.ofKeyframe("x", frameX1, frameX2);
            // Y holds until 0.8 (400 ms), then moves to the target's screen Y by 0.9 (450 ms),
            // while the view shrinks from 3 to 1 and fades out across the whole phase.
            Keyframe frameY1 = Keyframe.ofFloat(0.8f, orignalView.getY());
            Keyframe frameY2 = Keyframe.ofFloat(0.9f, location[1]);//x y应该是按比例变化的
            PropertyValuesHolder pvFrameY = PropertyValuesHolder.ofKeyframe("Y", frameY1, frameY2);

            PropertyValuesHolder pvAlphaOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            PropertyValuesHolder pvScaleXOut = PropertyValuesHolder.ofFloat("scaleX", 3f, 1f);
            PropertyValuesHolder pvScaleYOut = PropertyValuesHolder.ofFloat("scaleY", 3f, 1f);
            final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvScaleXOut, pvScaleYOut, pvAlphaOut, pvFrameX, pvFrameY);
            translateAnimation.setDuration(500);

            translateAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }


                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Clearing the flag only here means a cancel, which does nothing, would leave
                    // isAnimation true and block any later animation from this holder.
                    isAnimation = false;
                    orignalView.setX(orignalX);
                    orignalView.setY(orignalY);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });

            bouncesAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }


                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Chaining the start here makes the fly-out phase follow the bounce instead of
                    // running at the same time.
                    translateAnimation.start();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
        }

    }

    private void gotoForward() {
        getShareEntity();
    }

    @Override
    public void onBind(int position, HomeListEntity data) {
        // With no live entity the method returns at once, so the views keep whatever the previous
        // binding set.
        liveBean = data.live;
        if (liveBean == null) {
            return;
        }
        if (!StringUtil.isStringEmpty(liveBean.cover_url)) {
            // Cover and avatar are loaded only when their URLs are non-empty; with an empty URL
            // the image view is not updated.
            ImageLoader.getInstance().displayImage(PictureUtils.getSingleListUrl(liveBean.cover_url, context), albumImage, options);
        }
        if (liveBean.user != null) {
            if (!StringUtil.isStringEmpty(liveBean.user.avatar)) {
                ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(liveBean.user.avatar, context), iconImage, options);
            }
        }

        nickText.setText(liveBean.user != null ? liveBean.user.nick : "");
        if (!StringUtil.isStringEmpty(liveBean.dcrp)) {
            // The pattern lazily matches the shortest text from one '#' to the next, so "#a# and
            // #b#" gives two separate clickable spans.
            SpannableString expressionString2 = ExpressionUtil.getHomeDesc(context, liveBean.dcrp, "\\#.{0,}?#", new HomeVideoCell.contentClick() {
                @Override
                public void contentClick(String url) {
                    // A hashtag URL is combined with the entry's jump URL before navigation, and
                    // the application context is used instead of the holder's context.
                    String encodingJumpUrl = StringUtil.getEncodingJumpUrl(url, liveBean.jump_url);
                    JumpUtil.JumpPlatfrom(BaseApplication.getInstance(), encodingJumpUrl);
                }
            });
            contentText.setText(expressionString2);
            // LinkMovementMethod is what delivers taps to the clickable spans; without it the
            // hashtags render but do not respond.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }


        // Reset so a follow made on a previous entry in this recycled holder does not count for
        // the new one.
        isFocused = false;
        if (liveBean.user != null && liveBean.user.is_follow) {
            foucusImage.setBackgroundResource(R.drawable.home_foucused);
        } else {
            foucusImage.setBackgroundResource(R.drawable.home_focus);
        }

        if (liveBean.is_like) {
            zansiamge.setImageResource(R.drawable.liked_samll);
        } else {
            zansiamge.setImageResource(R.drawable.like_small);
        }
        zansNum.setText(StringUtil.getFormatCount(liveBean.like_count, "点赞"));
        comment.setText(StringUtil.getFormatCount(liveBean.comment_count, "评论"));
        // Status 1 or 2 shows one fixed label, 3 shows the view count with a suffix, 4 or 5 shows
        // another label; any other value leaves the previous text in place.
        if (liveBean.status == 1 || liveBean.status == 2) {
            tv_playcount.setText("敬请期待");
        } else if (liveBean.status == 3) {
            tv_playcount.setText(liveBean.view_count + "人观看");
        } else if (liveBean.status == 4 || liveBean.status == 5) {
            tv_playcount.setText("查看回放");
        }
    }


    /**
     * 获取分享实体
     */
    public void getShareEntity() {
        // Nothing happens without a bound entity and a non-empty share URL, so the tap then gives
        // no feedback.
        if (liveBean != null && !StringUtil.isStringEmpty(liveBean.share_url)) {

            String url = liveBean.share_url;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(url, liveBean.jump_url), params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // The share entity's id is overwritten with the live entry's id before it is
                    // handed to the popup.
                    shareEntity = JSONObject.parseObject(resp.data, ShareEntity.class);
                    shareEntity.id = String.valueOf(liveBean.id);
                    // The popup opens only when the context is a CheckLoginActivity whose own
                    // login check passes; the cast to ShareBaseActivity also requires the context
                    // to be of that type.
                    if (context instanceof CheckLoginActivity) {
                        if (((CheckLoginActivity) context).isLogin()) {
                            ((ShareBaseActivity) context).openSharePop(100, shareEntity);
                        }
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                }
            });
        }
    }

    //登陆判断
    public boolean isLogin() {
        // The user is read again on each call rather than taken from mUser, so a login made after
        // the holder was created counts.
        if (BaseApplication.getInstance().getmUser() == null) {
            if (context != null) {
                Intent intent = new Intent(context, LoginDialog.class);
                context.startActivity(intent);
            }
            return false;
        }
        return true;
    }

    //关注post请求
    private void focusPerson(User login_user, String focusId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Follower id and nick come from the logged-in user, the followed id comes from the
        // caller, and opt is always "1".
        params.add(new BasicNameValuePair("uid", login_user.getUid()));
        params.add(new BasicNameValuePair("ruid", focusId));
        params.add(new BasicNameValuePair("name", login_user.getNick()));
        params.add(new BasicNameValuePair("opt", "1"));

        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://app.example/api/user/user_index_recommend", liveBean.jump_url), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject object = JSONObject.parseObject(resp.data);
                // Only a result field equal to "true" switches the icon to followed and sets
                // isFocused; any other result leaves the view unchanged.
                if (object.getString("result").equals("true")) {
                    foucusImage.setBackgroundResource(R.drawable.home_foucused);
                    isFocused = true;
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // Every failure message is shown as a centred toast except that one specific
                // message text, which is ignored.
                if (!"没有更多数据".equals(resp.getMsg())) {
                    ToastUtils.showAtCenter(context, resp.getMsg());
                }
            }
        });
    }
}
