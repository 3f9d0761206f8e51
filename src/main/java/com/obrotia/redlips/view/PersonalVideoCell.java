/*
 * Shows one video card in a personal-center list and handles the actions on it. A host binds a
 * PersonCenterBean detail with setValue, which fills the views, checks whether the signed-in user
 * owns the card and starts a request for share data. Taps on the like and share rows, the more
 * button and the buttons inside the two popups go through the single onClick switch, because this
 * cell is passed to each popup as its listener. Likes, collects and reports are sent through
 * NetWorkManager, and their callbacks update the bound card, the views and the popups. A confirmed
 * delete is handed to the listener given to setDelVideoListener.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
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
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.activitybean.PersonCenterBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.overwrite.AelectReportPopupWindow;
import com.obrotia.redlips.view.overwrite.PersonCenterPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The cell inflates its own layout into itself. Until setValue binds a card, cardBean is null, and
 * onClick shows a loading toast instead of acting.
 */
public class PersonalVideoCell extends RelativeLayout implements View.OnClickListener {
    private ImageView iconImage;
    private ImageView moreImage;
    private TextView nickText;
    private TextView titleText;
    private TextView contentText;
    private ImageView kissImage;
    private ImageView zansiamge;
    private ImageView albumImage;
    private TextView dateText;
    private TextView zansNum;

    /**
     * The card bound by the latest setValue call. Network callbacks read and change it, so a
     * response can touch whatever card is bound when it arrives.
     */
    private PersonCenterBean.ListBean.DetailBean cardBean;
    private DisplayImageOptions options;
    private Context context;

    private LinearLayout zan;
    private LinearLayout share;
    private TextView comment;
    private User mUser;
    /**
     * True when the bound card's user_id matches the signed-in uid. It decides whether the avatar
     * is clickable and is passed to the more-options popup.
     */
    private boolean isLoginUser = false;
    /**
     * Rebuilt on each tap of the more button. The delete and collect flows use it afterwards to
     * dismiss the popup or switch its collect state.
     */
    private PersonCenterPopupWindow personCenterPopupWindow;
    /**
     * Created by initPop and dismissed by the cancel button, by dismissPopwindow or after a report
     * succeeds.
     */
    private AelectReportPopupWindow reportPopupWindow;
    private TextView storeName;
    private RelativeLayout storeLayout;

    // 点赞动画是否正在播放
    private boolean isAnimation = false;

    //埋点需要的链接
    private String baseUrl = "https://static.app.example/params?";
    /**
     * Set by one of the report-reason buttons just before reports() reads it as the report
     * content.
     */
    private String reason;

    /**
     * Called only after the user confirms the delete dialog. It must be set through
     * setDelVideoListener before that button can be used.
     */
    public FocusRemarkCell.onDelVideoListener ondelVideoListener;

    /**
     * This constructor is the one that calls init. It keeps the context for image URLs, intents,
     * toasts and popups.
     */
    public PersonalVideoCell(Context context) {
        super(context);
        this.context = context;
        init(context);
    }
    public PersonalVideoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalVideoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        // The shared display options and the main user come from the application singleton. mUser
        // is read once here, so actions that may follow a fresh login read it again.
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        View v = View.inflate(context, R.layout.cell_video_person, this);
        mUser = BaseApplication.getInstance().getMainUser();
        bindViews(v);
    }

    private void bindViews(View v) {
        iconImage = (ImageView) v.findViewById(R.id.iv_icon);
        moreImage = (ImageView) v.findViewById(R.id.iv_more);
        albumImage = (ImageView) v.findViewById(R.id.iv_album);
        kissImage = (ImageView) v.findViewById(R.id.imageView_kiss_animation);
        zansiamge = (ImageView) v.findViewById(R.id.iv_zans);
        nickText = (TextView) v.findViewById(R.id.tv_nick);
        titleText = (TextView) v.findViewById(R.id.tv_title);
        contentText = (TextView) v.findViewById(R.id.tv_content);
        dateText = (TextView) v.findViewById(R.id.tv_date);
        zansNum = (TextView) v.findViewById(R.id.tv_zans);
        comment = (TextView) v.findViewById(R.id.remarkNum);
        zan = (LinearLayout) v.findViewById(R.id.cn_zan);
        share = (LinearLayout) v.findViewById(R.id.cn_share);
        storeName = (TextView) v.findViewById(R.id.tv_storeName);
        storeLayout = (RelativeLayout) v.findViewById(R.id.container_store);
        bindListener();
    }

    public void setValue(final PersonCenterBean.ListBean.DetailBean cardBean) {
        this.cardBean = cardBean;
        if (mUser != null) {//用户已经登录
            // Compares as strings. For example, uid "42" and user_id 42 give "42".equals("42"), so
            // the card counts as the user's own.
            isLoginUser = mUser.getUid().equals(String.valueOf(cardBean.getUser_id()));
        } else {
            isLoginUser = false;
        }
        // The title and description are only shown and filled here when non-empty. An empty value
        // hides the view, so a reused cell shows nothing of the previous card.
        if (!StringUtil.isStringEmpty(cardBean.getVtitle())) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(cardBean.getVtitle());
        } else {
            titleText.setVisibility(GONE);
        }
        if (!StringUtil.isStringEmpty(cardBean.getVdesc())) {
            contentText.setVisibility(VISIBLE);
            contentText.setText(cardBean.getVdesc());
        } else {
            contentText.setVisibility(GONE);
        }
        //自己的视频时头像不可点击
        if (isLoginUser) {
            iconImage.setClickable(false);
        } else {
            iconImage.setClickable(true);
        }
        // Only is_like == 1 shows the filled icon; any other value shows the empty one.
        if (cardBean.getIs_like() == 1) {
            zansiamge.setImageResource(R.drawable.liked_samll);
        } else {
            zansiamge.setImageResource(R.drawable.like_small);
        }
        nickText.setText(cardBean.userInfoBean.getNick());
        dateText.setText(StringUtil.formatDate(Long.valueOf(cardBean.getDate_add()), "yyyy.MM.dd HH:mm"));
        ImageLoader.getInstance().displayImage(PictureUtils.getBigtUrl(cardBean.getCover_url(),context), albumImage, options);
        // 头像加载
        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(cardBean.userInfoBean.getIcon_url(),context), iconImage, options);
        // With no likes yet the label shows the word "赞" instead of a count. For example, likes 0
        // gives "赞", while likes 3 goes through getFormatCount. The comment label below follows
        // the same rule.
        if (cardBean.getLikes() < 1) {
            zansNum.setText("赞");
        } else {
            zansNum.setText(StringUtil.getFormatCount(cardBean.getLikes(), ""));
        }
        if (cardBean.getComment_count_video() < 1) {
            comment.setText("评论");
        } else {
            comment.setText(StringUtil.getFormatCount(cardBean.getComment_count_video(), ""));
        }
        // Runs on every bind, so shareEntity is reset and fetched again for the new card.
        getShareEntity();

        // 关联商品
        if (cardBean.getRelGoods() != null) {
            storeLayout.setVisibility(View.VISIBLE);
            storeName.setText(cardBean.getRelGoods().g_title);
            // This replaces the listener that bindListener set on the store row. After the first
            // card with a related product, taps on the row open the goods page straight from here
            // with only g_id, referer and source.
            storeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product page gets referer "other" and source "0", the same extras
                    // gotoGoodsDetail adds.
                    Intent intent = new Intent(context, GoodsDetail2Activity.class);
                    intent.putExtra("g_id", cardBean.getRelGoods().g_id);
                    intent.putExtra("referer", "other");
                    intent.putExtra("source", "0");
                    if (context != null) {
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            storeLayout.setVisibility(View.GONE);
        }
    }

    // 设置事件
    private void bindListener() {
        zan.setOnClickListener(this);
        share.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        // Taps on the cell body open the card's target. The tracking URL is baseUrl plus "vid="
        // and the card id; for id 7 that is baseUrl followed by "vid=7". It is combined with the
        // card's jump_url by getTrackUrl before JumpPlatfrom is called.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String baseUrl1 = StringUtil.concat(baseUrl, "vid=", "" + cardBean.getId());
                JumpUtil.JumpPlatfrom(context,
                        StringUtil.getTrackUrl(baseUrl1,
                                cardBean.getJump_url()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click targets are wired in the constructor, before any card is bound, so a tap can
        // arrive while cardBean is still null.
        if (cardBean == null) {
            ToastUtils.showAtCenter(context, "加载中，请稍后..");
            return;
        }
        switch (v.getId()) {
            // The report, delete and collect ids belong to the more-options popup. The reason ids
            // belong to the report popup. Both popups get this cell as their listener.
            case R.id.cn_report:
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        // Referer 5 is passed unchanged to the report popup.
                        initPop(5);
                    }
                });
                break;
            case R.id.cn_delete:
                if(personCenterPopupWindow.isShowing()){
                    personCenterPopupWindow.dismiss();
                }
                ViewUtil.createDialog2Btn(context, "提示", "确认删除?", "删除", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ondelVideoListener.delVideo();
                    }
                });
                break;
            case R.id.cn_collect:
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        collectVideo();
                    }
                });
                break;
            case R.id.textView_reason_yellow:// 点击举报按钮,走后台接口
                // Each reason button stores its text in the reason field first, because reports()
                // sends that field as the content.
                reason = "带有色情、反动或暴力内容";
                reports();
                break;
            case R.id.textView_reason_other:
                reason = "其他";
                reports();
                break;
            case R.id.textview_reason_copyright:
                reason = "侵犯版权";
                reports();
                break;
            case R.id.textView_reason_cancle:
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
                break;
            case R.id.cn_zan:
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        // The user is read again after checkLogin, since the login dialog may just
                        // have signed someone in. The like then carries that user's nick and uid.
                        mUser = BaseApplication.getInstance().getMainUser();
                        addZan(cardBean.getId(), mUser.getNick(), mUser.getUid(), cardBean.getUser_id(), kissImage);
                    }
                });
                break;
            case R.id.container_store:
                // The product's track_info is preferred. When it is empty, the product's jump_url
                // is passed in its place.
                if (!TextUtils.isEmpty(cardBean.getRelGoods().track_info)) {
                    gotoGoodsDetail(cardBean.getRelGoods().g_id, cardBean.getRelGoods().track_info);
                } else {
                    gotoGoodsDetail(cardBean.getRelGoods().g_id, cardBean.getRelGoods().jump_url);
                }
                break;
            case R.id.iv_more:
                openPopuWindow(isLoginUser);
                break;
            case R.id.cn_share:
                gotoForward();
                break;
            default:
                break;
        }
    }

    /**
     * The card's own jump_url wins. When it is set, the goods page is skipped and the URL is
     * handed to JumpPlatfrom. The second argument is put in the intent as "track_info" whichever
     * field it came from.
     */
    private void gotoGoodsDetail(String g_id, String track_info) {
        String jump_url = cardBean.getJump_url();
        if (!TextUtils.isEmpty(jump_url)) {
            JumpUtil.JumpPlatfrom(context,jump_url);
            return;
        }

        Intent intent = new Intent(context, GoodsDetail2Activity.class);
        intent.putExtra("g_id", g_id);
        intent.putExtra("track_info", track_info);
        intent.putExtra("referer", "other");
        intent.putExtra("source", "0");
        context.startActivity(intent);
    }


    /**
     * Sharing works only after the share response for this card has arrived and the host activity
     * reports a logged-in user; otherwise the tap does nothing. The popup opens through the host
     * activity with type 1.
     */
    public void gotoForward() {
        if (shareEntity != null && context instanceof CheckLoginActivity ){
            if (((CheckLoginActivity)context).isLogin()){
                ((ShareBaseActivity) context).openSharePop(1, shareEntity);
            }
        }
    }

    /**
     * Filled by the share request and read by gotoForward.
     */
    public ShareEntity shareEntity = null;

    public void getShareEntity() {
        // Each setValue call starts a new share request. shareEntity stays null until the
        // response for the card bound now arrives; a response for an earlier card is ignored.
        String shareUrl = "https://napi.video-shop.example" + cardBean.shareInfoUrl;
        // The list is sent empty; the card's shareInfoUrl and jump_url are carried in the URL
        // itself.
        ArrayList<NameValuePair> params = new ArrayList<>();
        // The card is captured so the callback can compare references and drop responses for an
        // earlier bind.
        final PersonCenterBean.ListBean.DetailBean requestBean = cardBean;
        shareEntity = null;
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(shareUrl, cardBean.getJump_url()),
                params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        if (requestBean != cardBean) {
                            return;
                        }
                        shareEntity = JSON.parseObject(resp.data, ShareEntity.class);
                        // The parsed share data is tagged with the card id as a string, for
                        // example id 15 gives "15".
                        shareEntity.id = String.valueOf(cardBean.getId());
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
    }

    /**
     * The filled icon is set before anything else, so an already-liked card also shows it. An
     * already-liked card gets a toast and no request.
     */
    public void addZan(final int vid, String login_name, String login_id, int uid, final ImageView kiss_animation) {
        zansiamge.setImageResource(R.drawable.liked_samll);
        if (cardBean.getIs_like() == 1) {
            ToastUtils.showAtCenter(context, context.getString(R.string.xhc_video_liked), Toast.LENGTH_SHORT);
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A login_id of "0" means the request carries no login_name and sends login_id "0". Every
        // other id sends all four values.
        if (!login_id.equals("0")) {
            params.add(new BasicNameValuePair("vid", vid + ""));
            params.add(new BasicNameValuePair("uid", uid + ""));
            params.add(new BasicNameValuePair("login_name", login_name));
            params.add(new BasicNameValuePair("login_id", login_id));
        } else {
            params.add(new BasicNameValuePair("vid", vid + ""));
            params.add(new BasicNameValuePair("uid", uid + ""));//被赞id
            params.add(new BasicNameValuePair("login_id", "0"));
        }
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.video-shop.example/api/video/add_like_count", cardBean.getJump_url()),
                params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Only a result of "true" counts as a new like. Then the likes count goes
                        // up by one, for example from 9 to 10, the label is refreshed, the like is
                        // stored through VideoBean, is_like is set to 1 and the kiss animation
                        // plays toward the like row. Any other result gives the already-liked
                        // toast.
                        if ("true".equals(JSON.parseObject(resp.data).getString("result"))) {
                            zansiamge.setImageResource(R.drawable.liked_samll);
                            cardBean.setLikes(cardBean.getLikes() + 1);
                            zansNum.setText(StringUtil.getFormatCount(cardBean.getLikes(), ""));
                            VideoBean.updateLikeVideo(String.valueOf(vid), context);
                            cardBean.setIs_like(1);
                            //开启kiss动画
                            startAnimation(kiss_animation,zan);
                        } else {
                            ToastUtils.showAtCenter(context, context.getString(R.string.xhc_video_liked), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // The error message is shown, and the icon that was set at the start of
                        // addZan is left as it is.
                        ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }


    /**
     * The target's screen position is read first and only its y is used later. The isAnimation
     * flag makes a tap during a running animation do nothing.
     */
    private void startAnimation(View animationView,View targetView) {
        final View originalView  = animationView;
        final View animationTargetView = targetView;
        int[] animationViewLocation = new int[2];
        animationTargetView.getLocationOnScreen(animationViewLocation);
        if(isAnimation){
            return ;
        }
        isAnimation = true;
        originalView.setVisibility(View.VISIBLE);

        final float orignalX = originalView.getX();
        final float orignalY = originalView.getY();
        // The first phase lasts 1000 ms. The view fades in from 0 to 1 while its scale pulses 1,
        // 4, 3.5, 4, 3, which leaves it at 3 when the second phase starts.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f,4.0f,3.5f,4.0f,3.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f,4.0f,3.5f,4.0f,3.0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f,1f);
        final ObjectAnimator firstAnimator = ObjectAnimator.ofPropertyValuesHolder(originalView, alpha, scaleX, scaleY);
        firstAnimator.setDuration(1000);
        firstAnimator.start();
        // The keyframes place the movement inside the 500 ms second phase. x moves between
        // fractions 0.1 and 0.2, that is from 50 to 100 ms. Y moves between 0.8 and 0.9, from 400
        // to 450 ms, toward the target's screen y. Meanwhile the view shrinks from 3 to 1 and
        // fades out.
        PropertyValuesHolder x = PropertyValuesHolder.ofKeyframe("x", Keyframe.ofFloat(0.1f, originalView.getX()), Keyframe.ofFloat(0.2f, animationTargetView.getX()));
        PropertyValuesHolder y = PropertyValuesHolder.ofKeyframe("Y", Keyframe.ofFloat(0.8f, originalView.getY()),Keyframe.ofFloat(0.9f, animationViewLocation[1]) );
        PropertyValuesHolder scaleXT = PropertyValuesHolder.ofFloat("scaleX", 3f,1f);
        PropertyValuesHolder scaleYT = PropertyValuesHolder.ofFloat("scaleY", 3.0f,1.0f);
        PropertyValuesHolder alphaT = PropertyValuesHolder.ofFloat("alpha", 1f,0f);
        final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(originalView, scaleXT, scaleYT,alphaT,x, y);
        translateAnimation.setDuration(500);
        translateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the flag and puts the view back at the x and y saved before the run, so
                // the next like starts from the same spot. It stays visible but at alpha 0.
                isAnimation = false;
                originalView.setX(orignalX);
                originalView.setY(orignalY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        firstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The second phase is chained here, so it starts only when the first one ends.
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

    /**
     * The context is cast to Activity to reach the decor view. The popup gets the current collect
     * flag and the ownership flag, and is shown at the bottom centre, raised by the virtual height
     * the application reports.
     */
    private void openPopuWindow(boolean isCurrUserVideo) {
        View decorView = ((Activity) context).getWindow().getDecorView();
        personCenterPopupWindow = new PersonCenterPopupWindow(context, this, cardBean.is_collect, isCurrUserVideo, PersonCenterPopupWindow.CellType.TYPE_VIDEO);
        personCenterPopupWindow.showAtLocation(decorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirtualHeight());
    }

    private void collectVideo() {
        // The collect flag and the popup state flip before the request is sent. A second tap
        // before the response toggles them back, and so does a failed request.
        if (cardBean.is_collect) {
            personCenterPopupWindow.setUnCollect();
            cardBean.is_collect = false;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("vid", String.valueOf(cardBean.getId())));
            NetWorkManager.getInstance().request(
                    StringUtil.getTrackUrl("https://www.video-shop.example/api2/video/un_video_collection", cardBean.getJump_url()),
                    params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            ToastUtils.showAtCenter(context, "取消收藏");
                            dismissPopwindow();
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            // On failure the flag and the popup are set back to collected before
                            // the popup closes.
                            cardBean.is_collect = true;
                            personCenterPopupWindow.setCollect();
                            dismissPopwindow();
                            ToastUtils.showAtCenter(context, resp.getMsg());
                        }
                    });
        } else {
            personCenterPopupWindow.setCollect();
            cardBean.is_collect = true;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("vid", String.valueOf(cardBean.getId())));
            NetWorkManager.getInstance().request(
                    StringUtil.getTrackUrl("https://www.video-shop.example/api2/video/add_video_collection", cardBean.getJump_url()),
                    params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            ToastUtils.showAtCenter(context, "收藏成功");
                            dismissPopwindow();
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            // The add path rolls back the same way, to not collected.
                            cardBean.is_collect = false;
                            personCenterPopupWindow.setUnCollect();
                            dismissPopwindow();
                            ToastUtils.showAtCenter(context, resp.getMsg());
                        }
                    });
        }
    }

    /**
     * Closes whichever of the two popups is open, so every collect and report callback can call it
     * without knowing which one is showing.
     */
    private void dismissPopwindow() {
        if (personCenterPopupWindow != null && personCenterPopupWindow.isShowing()) {
            personCenterPopupWindow.dismiss();
        }
        if (reportPopupWindow != null && reportPopupWindow.isShowing()) {
            reportPopupWindow.dismiss();
        }
    }

    public void initPop(int referer) {
        // The more-options popup is closed first, so the report popup takes its place instead of
        // opening on top of it.
        if (personCenterPopupWindow != null) {
            personCenterPopupWindow.dismiss();
        }
        reportPopupWindow = new AelectReportPopupWindow((Activity) context, this, referer);
        View decorView = ((Activity) context).getWindow().getDecorView();
        reportPopupWindow.showAtLocation(decorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirtualHeight());
    }


    public void reports() {
        List<NameValuePair> params = new ArrayList<>();
        // The user is re-read here because login may have happened after the cell was created.
        mUser = BaseApplication.getInstance().getMainUser();
        if(BaseApplication.getInstance().getMainUser()!=null){
            params.add(new BasicNameValuePair("report_uid",mUser.getUid()));
        }else {
            // With no signed-in user, report_uid and report_name are sent with null values.
            params.add(new BasicNameValuePair("report_uid",null));
        }
        // by_report_id and by_report_name describe the owner of the card being reported.
        params.add(new BasicNameValuePair("by_report_id",cardBean.getUser_id()+""));
        if(BaseApplication.getInstance().getMainUser()!=null){
            params.add(new BasicNameValuePair("report_name",mUser.getNick()));
        }else {
            params.add(new BasicNameValuePair("report_name",null));
        }
        params.add(new BasicNameValuePair("by_report_name", cardBean.userInfoBean.getNick()));
        params.add(new BasicNameValuePair("vid", cardBean.getId() + ""));
        params.add(new BasicNameValuePair("content", reason));
        NetWorkManager.getInstance().request(
                StringUtil.getTrackUrl("https://www.video-shop.example/api/report/add", cardBean.getJump_url()),
                params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // The popup is closed and thanks shown only when the result is "true".
                        if ("true".equals(JSON.parseObject(resp.data).getString("result"))) {
                            dismissPopwindow();
                            ToastUtils.showAtCenter(context, "举报成功！感谢您的举报", Toast.LENGTH_SHORT);
                        }
                    }
                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // A failed request closes the popups and shows the server's message.
                        dismissPopwindow();
                        ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Must be called before the delete option is confirmed, since the confirm button calls the
     * stored listener directly.
     */
    public void setDelVideoListener(FocusRemarkCell.onDelVideoListener ondelVideoListener) {
        this.ondelVideoListener = ondelVideoListener;
    }
}
