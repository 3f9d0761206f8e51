/*
 * A list row for one live-stream card in the personal centre. setValue binds a card: it decides
 * whether the card belongs to the current user, shows the title and description only when they are
 * non-empty, picks the like and live-status icons, and starts an asynchronous share-data request.
 * Tapping the row opens the live link built from baseUrl and the card's l_code. The like area
 * changes the like state and count on the card bean and plays a kiss animation. The share area
 * opens the share popup once share data has arrived. cardBean and shareEntity are shared by these
 * paths: the handlers check for an unbound card, and a share reply that arrives after another card
 * was bound is dropped.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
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
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.activitybean.PersonCenterBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class PersonalLiveCell extends RelativeLayout implements View.OnClickListener {


    private ImageView iconImage;
    private TextView nickText;
    private TextView dateText;
    private ImageView moreImage;
    private ImageView albumImage;
    private ImageView kissImage;
    private TextView titleText;
    private TextView contentText;
    private ImageView liveImage;
    private ImageView playImage;
    private ImageView zansiamge;
    private TextView zansNum;
    private TextView comment;
    private LinearLayout  zan;
    private LinearLayout share;

    /**
     * Read once in init, then compared with the user_id of each card that is bound.
     */
    private User mUser;
    private Context context;
    /**
     * Controls only whether the avatar is clickable.
     */
    private boolean isLoginUser = false;
    private DisplayImageOptions options;

    /**
     * 卡片实体类
     **/
    private PersonCenterBean.ListBean.DetailBean cardBean;

    /**
     * This constructor stores the context and inflates and binds the layout through init.
     */
    public PersonalLiveCell(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public PersonalLiveCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalLiveCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context) {
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        View mView =inflate(context, R.layout.cell_video_person, this);
        mUser = BaseApplication.getInstance().getMainUser();
        bindViews(mView);
    }

    private void bindViews(View view) {
        iconImage = (ImageView) view.findViewById(R.id.iv_icon);
        moreImage = (ImageView) view.findViewById(R.id.iv_more);
        albumImage = (ImageView) view.findViewById(R.id.iv_album);
        kissImage = (ImageView) view.findViewById(R.id.imageView_kiss_animation);
        zansiamge = (ImageView) view.findViewById(R.id.iv_zans);
        liveImage = (ImageView) view.findViewById(R.id.iv_live);
        playImage = (ImageView) view.findViewById(R.id.iv_play);
        // The play icon is hidden but still takes up space. The more button is removed from the
        // layout, and its click case does nothing.
        playImage.setVisibility(View.INVISIBLE);
        moreImage.setVisibility(View.GONE);
        nickText = (TextView) view.findViewById(R.id.tv_nick);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        zansNum = (TextView) view.findViewById(R.id.tv_zans);
        zan = (LinearLayout) view.findViewById(R.id.cn_zan);
        share = (LinearLayout) view.findViewById(R.id.cn_share);
        comment = (TextView) view.findViewById(R.id.remarkNum);
        bindListener();
    }

    public void setValue(final PersonCenterBean.ListBean.DetailBean card) {
        this.cardBean = card;
        if (mUser != null) {
            // Compares as strings, so a uid of "42" and a user_id of 42 give true.
            isLoginUser = (mUser.getUid().equals(String.valueOf(card.getUser_id())) ? true : false);
        } else {
            isLoginUser = false;
        }

        // Empty titles and descriptions are set to GONE, so they take up no space.
        if (!StringUtil.isStringEmpty(card.getL_title())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(card.getL_title());
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (!StringUtil.isStringEmpty(card.getL_desc())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(card.getL_desc());
        } else {
            contentText.setVisibility(View.GONE);
        }

        if (isLoginUser) {
            iconImage.setClickable(false);
        } else {
            iconImage.setClickable(true);
        }

        // Only an is_like value of 1 counts as liked.
        if(card.getIs_like() ==1){
            zansiamge.setImageResource(R.drawable.liked_samll);
        }else{
            zansiamge.setImageResource(R.drawable.like_small);
        }

        nickText.setText(card.userInfoBean.getNick());
        // l_date has to be a numeric string, because Long.valueOf throws NumberFormatException on
        // anything else.
        dateText.setText(StringUtil.formatDate(Long.valueOf(card.getL_date()), "yyyy.MM.dd HH:mm"));
        ImageLoader.getInstance().displayImage(PictureUtils.getBigtUrl(card.getL_image(), context), albumImage, options);
        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(card.userInfoBean.getIcon_url(), context), iconImage, options);
        zansNum.setText(StringUtil.getFormatCount(card.getLikes(),""));
        comment.setText(StringUtil.getFormatCount(card.getComment_count_video(),""));



        // Status 3 shows the playback icon and status 4 or 5 shows the live icon. Any other status
        // leaves the image the view already had.
        if(card.getL_status()==3){
            liveImage.setImageResource(R.drawable.live_playback);
        }
        if(card.getL_status()==4||card.getL_status()==5){
            liveImage.setImageResource(R.drawable.person_live);
        }

        liveImage.setVisibility(View.VISIBLE);
        // Share data is requested on every bind. Until the reply arrives, shareEntity is empty.
        getShareEntity();
    }

    private void bindListener() {
        zan.setOnClickListener(this);
        share.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        // The whole row opens the live link, while the like and share areas keep their own
        // listeners.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到直播链接
                if (cardBean == null) {
                    ToastUtils.showAtCenter(context,"加载中，请稍后..");
                    return ;
                }
                // An empty l_code gives the same loading message as an unbound card.
                if(cardBean!=null&&!StringUtil.isStringEmpty(cardBean.getL_code())){
                    // The link is baseUrl followed by l_code, and getTrackUrl then tags it with
                    // the card's jump_url.
                    String url=StringUtil.concat(baseUrl,cardBean.getL_code());
                    JumpUtil.JumpPlatfrom(context,StringUtil.getTrackUrl(url, cardBean.getJump_url()));
                }else {
                    ToastUtils.showAtCenter(context,"加载中，请稍后..");
                }
            }
        });
    }

    /**
     * Prefix to which each card's l_code is appended to form the live link.
     */
    private String baseUrl="https://static.app.example/params?live=";
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cn_share:
              gotoForward();
                break;
            case R.id.cn_zan:
                addZan();
                break;
            case R.id.iv_more:
                break;
        }
    }

    /**
     * Liking works only on the local card bean. An already-liked card shows a message and stops,
     * so the count goes up by at most one per bean.
     */
    private void addZan() {
        if (cardBean == null) {
            ToastUtils.showAtCenter(context,"加载中，请稍后..");
            return;
        }
        if(cardBean.getIs_like() ==1){
            ToastUtils.showAtCenter(context, context.getString(R.string.xhc_video_liked), Toast.LENGTH_SHORT);
            return;
        }
        cardBean.setIs_like(1);
        cardBean.setLikes( cardBean.getLikes()+1);
        zansNum.setText(StringUtil.getFormatCount(cardBean.getLikes(), ""));
        // The kiss image is animated toward the like area.
        startAnimation(kissImage, zan);
    }

    /**
     * Stops overlapping runs. It is cleared only when the exit animation ends.
     */
    private boolean isAnimation = false;
    private void startAnimation(final View orignalView, final View target) {

        //获取被点击的view在屏幕上的位置
        int[] location = new int[2];
        // The target's on-screen position is read here, and only its y value is used, for the
        // vertical move.
        target.getLocationOnScreen(location);
        if (isAnimation) {
            return;
        }
        isAnimation = true;
        orignalView.setVisibility(View.VISIBLE);
        //记录动画view的原始位置，动画结束后复位
        final float x = orignalView.getX();
        final float y = orignalView.getY();
        //先由小变大,alpha是0-1，0是完全透明，1是实体
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 4f, 3.5f,4f,3f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 4f, 3.5f,4f,3f);
        PropertyValuesHolder alphaHolderEnter = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(orignalView, alphaHolderEnter, scaleXHolder, scaleYHolder);
        objectAnimator.setDuration(1000);
        objectAnimator.start();

        // The horizontal move runs from the original x toward the target's x between 10% and 20%
        // of the exit phase, about 50 to 100 ms of its 500 ms.
        PropertyValuesHolder x1 = PropertyValuesHolder.ofKeyframe("x", Keyframe.ofFloat(0.1f, orignalView.getX()), Keyframe.ofFloat(0.2f, target.getX()));

        // The vertical move runs late, between 80% and 90% of the exit phase, toward the target's
        // on-screen y.
        PropertyValuesHolder x2 = PropertyValuesHolder.ofKeyframe("Y", Keyframe.ofFloat(0.8f, orignalView.getY()), Keyframe.ofFloat(0.9f, location[1]));

        PropertyValuesHolder alphaHolderOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder inscale = PropertyValuesHolder.ofFloat("scaleX", 3f, 1.0f);
        PropertyValuesHolder inscale1 = PropertyValuesHolder.ofFloat("scaleY", 3f, 1.0f);

        //缩小、淡出并移向被点击的view
        final ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(orignalView, inscale, inscale1, alphaHolderOut, x1, x2);
        objectAnimator1.setDuration(500);
        objectAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the saved position and allows another run. The view is left at alpha 0
                // until the next entry phase fades it in.
                isAnimation = false;
                orignalView.setX(x);
                orignalView.setY(y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        //入场动画结束后执行退场动画
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                objectAnimator1.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Public so the host can read it. It is null until a share reply for the bound card arrives.
     */
    public ShareEntity shareEntity = null; // 分享数据模型

    /**
     * Fetches share data for the bound card from its shareInfoUrl, tagged with jump_url. On
     * success it stores the parsed entity with the card's id. A reply for a card that is no longer
     * bound is ignored. On failure shareEntity stays empty.
     */
    public void getShareEntity() {
        // Keeps the card the request was made for, so a late reply can be checked against the card
        // bound at that time.
        final PersonCenterBean.ListBean.DetailBean requestCard = cardBean;
        // Cleared first, so share data from the previous card cannot be shared while the new
        // request is in flight.
        shareEntity = null;
        // The card's shareInfoUrl path is appended to the API host, and the URL is then tagged
        // with jump_url.
        String url = "https://napi.app.example"+cardBean.shareInfoUrl;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(url, cardBean.getJump_url()),params,new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // Compares references, so any rebind with another bean makes the reply stale.
                if (requestCard != cardBean) {
                    return;
                }
                shareEntity = JSON.parseObject(respBean.data, ShareEntity.class);
                // The entity is given the requesting card's id.
                shareEntity.id=String.valueOf(requestCard.getId());
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {

            }
        });
    }


    /**
     * Sharing goes ahead only when the context is a CheckLoginActivity, share data has loaded and
     * the user is logged in. In every other case a tap does nothing. The popup call casts the
     * context to ShareBaseActivity.
     */
    private void gotoForward() {
        if (context instanceof CheckLoginActivity && shareEntity != null) {
            if (((CheckLoginActivity) context).isLogin()) {
                shareEntity.id = String.valueOf(cardBean.getId());
                ((ShareBaseActivity) context).openSharePop(1,shareEntity);
            }
        }
    }

}
