/*
 * Renders one share-buy post as a feed cell: poster avatar, name and time, a square photo with
 * product labels pinned on it, topic tags, the like count and a short comment preview. bindView
 * runs once from every constructor to inflate and size the layout; setShareBuyData is then called
 * for each post and fills the views, rebuilds the labels and tags, and rewires every click and
 * touch listener to the new post. Liking posts to the server and plays a two-stage heart
 * animation. Sharing opens a sheet on the host activity, and delShareBuy and reports send the
 * delete and report requests. The host context must be a CheckLoginActivity for the like and share
 * paths to work.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.discover.MoreChannelDetailActivity;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.activity.photopicker.tag.AnimateLabelView;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagNoFrameListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles its own share-button click through onClick; every other listener is an anonymous class
 * created in setShareBuyData.
 */
public class ShareBuyCell extends LinearLayout implements View.OnClickListener {
    private CircleImageView iconImg;
    private ImageView sharebuyImg;
    private LinearLayout shareImg;
    private TextView sharebuyDesc;
    private TagNoFrameListView tagNoFrameListView;
    /**
     * Reused across binds and cleared before each fill, so the tags of an earlier post never carry
     * over.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    private CommentsView commentsView;
    private Context context;
    private View view;
    private RelativeLayout rl_tag_continer;
    private LinearLayout commentImg;
    /**
     * The post most recently bound; gotoShare hands this to the share sheet, so it must be set by
     * setShareBuyData before a share click.
     */
    public MainShareList shareBuyListBean1;



    /**
     * isPersonal and isFocus are fields that no initializer has set yet, so they are still false
     * here; the first three constructors therefore always build a cell with both flags off.
     */
    public ShareBuyCell(Context context) {
        super(context);
        init(context,isPersonal,isFocus);
    }
    public ShareBuyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,isPersonal,isFocus);
    }

    public ShareBuyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,isPersonal,isFocus);
    }

    private boolean isPersonal;
    private boolean isFocus;
    private boolean hasReport;
    private boolean hasDelete;

    /**
     * The only constructor that sets the two flags that decide whether the share sheet offers
     * report, delete or both.
     */
    public ShareBuyCell(Context context, boolean isPersonal, boolean isFocus) {
        super(context);
        init(context,isPersonal,isFocus);
    }


    private void init(Context context, boolean isPersonal, boolean isFocus) {
        this.context = context;
        this.isPersonal = isPersonal;
        this.isFocus = isFocus;
        bindView();
    }

    private AnimateLabelView label;
    private AnimateLabelView currLabel;

    /**
     * True while the labels are hidden; showOrHideLabel flips it on each call.
     */
    private boolean isContaierClicked = false;

    /**
     * Toggles every AnimateLabelView child of the tag container between INVISIBLE and VISIBLE,
     * leaving any other child as it is, and records the new state in isContaierClicked.
     */
    public void showOrHideLabel() {
        if (!isContaierClicked) {
            for (int i = 0; i < rl_tag_continer.getChildCount(); i++) {
                View tempLabel = rl_tag_continer.getChildAt(i);
                if (tempLabel instanceof AnimateLabelView) {
                    tempLabel.setVisibility(View.INVISIBLE);
                }
            }
            isContaierClicked = true;
        } else {
            for (int i = 0; i < rl_tag_continer.getChildCount(); i++) {
                View tempLabel = rl_tag_continer.getChildAt(i);
                if (tempLabel instanceof AnimateLabelView) {
                    tempLabel.setVisibility(View.VISIBLE);
                }
            }
            isContaierClicked = false;
        }
    }


    /**
     * Inflates the cell layout into this view and caches its children; runs once per cell, while
     * setShareBuyData may run many times.
     */
    private void bindView() {
        view = LinearLayout.inflate(context, R.layout.cell_sharebuy, this);
        commentImg = view.findViewById(R.id.find_pinglun);
        iconImg = view.findViewById(R.id.icon_listimg);
        iconName = view.findViewById(R.id.icon_name);
        sharebuyImg = view.findViewById(R.id.find_itemimg);
        zanNum = view.findViewById(R.id.find_zan);
        shareImg = view.findViewById(R.id.find_share);
        sharebuyDesc = view.findViewById(R.id.find_description);
        tagNoFrameListView = view.findViewById(R.id.taglistView1);
        commentNum = view.findViewById(R.id.find_numC);
        commentsView = view.findViewById(R.id.container_comments_dynamic);
        rl_tag_continer = view.findViewById(R.id.rl_tag_continer);
        originalImageView = view.findViewById(R.id.imageView_kiss_animation);
        destin = (TextView) view.findViewById(R.id.destin);
        icontime = view.findViewById(R.id.icon_time);

        // The photo and the label container both get width and height equal to the screen width,
        // so they are the same square; setShareBuyData places labels by that width on both axes.
        int width = Util.getScreenWidth(context);
        int height = width;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        sharebuyImg.setLayoutParams(param);
        rl_tag_continer.setLayoutParams(param);
        shareImg.setOnClickListener(this);
    }

    private TextView iconName;
    private TextView zanNum;
    private TextView commentNum;
    private TextView destin;
    private ImageView originalImageView;
    private TextView icontime;
    /**
     * Guards startAnimation so a second like during a running animation does not start another; it
     * is cleared only when the second stage ends.
     */
    private boolean isAnimation;

    /**
     * Callable again on a recycled cell: views are overwritten, labels and tags are rebuilt from
     * scratch, and each listener below captures this call's bean.
     */
    public void setShareBuyData(final MainShareList shareBuyListBean) {
        shareBuyListBean1 = shareBuyListBean;
        // Sets the share-sheet flags: personal posts offer delete only, other posts offer report
        // only; isFocus overrides both to true, so a personal focus cell offers both.
        if (isPersonal){
            hasReport=false;
            hasDelete=true;
        }else {
            hasReport=true;
            hasDelete=false;
        }
        if (isFocus){
            hasDelete=true;
            hasReport=true;
        }
        ImageLoader.getInstance().displayImage(shareBuyListBean.getS_user().getU_icon(), iconImg, BaseApplication.getInstance().getDisplayDefaultImageViewN());
        ImageLoader.getInstance().displayImage(shareBuyListBean.getS_image(), sharebuyImg, BaseApplication.getInstance().getDisplayDefaultImageViewN());
        // An empty description falls back to a fixed placeholder text.
        if (!shareBuyListBean.getS_desc().equalsIgnoreCase("")) {
            sharebuyDesc.setText(shareBuyListBean.getS_desc());
        } else {
            sharebuyDesc.setText("太懒了,自己看看去");
        }
        iconName.setText(shareBuyListBean.getS_user().getU_nick());
        // The create time is parsed with Long.valueOf and formatted to minute precision; when it
        // is null the time view keeps whatever text it showed before.
        if (shareBuyListBean.getS_create_time() != null) {
            icontime.setText(StringUtil.formatDate(Long.valueOf(shareBuyListBean.getS_create_time()), "yyyy-MM-dd HH:mm"));

        }
        ImageLoader.getInstance().displayImage(shareBuyListBean.getS_image(), sharebuyImg, BaseApplication.getInstance().getDisplayDefaultImageViewN());
        zanNum.setText("" + shareBuyListBean.getS_like_count());
        // A count of zero hides the "view all comments" link rather than showing zero.
        if (shareBuyListBean.getS_comment_count() != 0) {
            commentNum.setVisibility(VISIBLE);
            commentNum.setText("查看全部" + shareBuyListBean.getS_comment_count() + "条评论");
        } else {
            commentNum.setVisibility(GONE);
        }

        commentsView.setView(shareBuyListBean.getS_comments());
        // Removes the labels of the previous post before adding one AnimateLabelView per product
        // property.
        rl_tag_continer.removeAllViews();
        for (final MainShareList.SPropertyEntity se : shareBuyListBean.getS_property()) {
            LabelInfo lli;
            lli = new LabelInfo();
            lli.title1Text = se.getGoods();
            lli.title2Text = se.getBrand();
            if (se.getPrice() != null){
                lli.title3Text = se.getPrice();
            }
            lli.input3Text = "元";
            label = new AnimateLabelView(context);
            label.setLabelInfo(lli);
            label.orderStyle(se.getStyle());
            // Both coordinates are fractions scaled by the screen width, which holds because the
            // container is square: on a 1080-pixel screen, x = 0.5 and y = 0.25 place the point at
            // (540, 270).
            label.setPointAt(se.getX() * Util.getScreenWidth(context), se.getY() * Util.getScreenWidth(context));
            rl_tag_continer.addView(label);

            // Replaced with an equal listener on each loop pass, so the last one set is the one
            // the container keeps.
            rl_tag_continer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    int action = event.getAction();
                    float currY = event.getRawY();
                    switch (action) {

                        case MotionEvent.ACTION_DOWN:
                            startY = currY;
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        // A release counts as a tap only when raw Y moved less than 5 pixels since
                        // ACTION_DOWN; longer drags leave labels and currLabel as they are.
                        case MotionEvent.ACTION_UP:
                            // 隐藏或显示标签
                            if (Math.abs(startY - currY) < 5) {
                                // currLabel is null when the tap did not touch a label, and then
                                // the tap just toggles label visibility.
                                if (currLabel == null) {
                                    //标签容器 隐藏或显示标签
                                    showOrHideLabel();

                                } else {
                                    // 隐藏编辑框 显示标签信息
                                    boolean result = currLabel.clickedInfo(event.getX(), event.getY());
                                    // When clickedInfo reports that the tap did not hit the
                                    // label's info area, the tap toggles the labels as on empty
                                    // space.
                                    if (!result) {
                                        showOrHideLabel();
                                    }
                                }
                                // Cleared after every tap so the next tap starts with no label
                                // selected.
                                currLabel = null;
                            }

                            break;

                        case MotionEvent.ACTION_MOVE:
                            float deltaY = currY - startY;
                            break;
                    }
                    return true;
                }
            });

            // Marks the touched label as current for the container's release handler and passes it
            // its property entry; returning false leaves the event unconsumed by this listener.
            label.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    Log.e("tag", ">>>label>>>onTouch>>>");
                    currLabel = (AnimateLabelView) v;
                    currLabel.translateSe(se);
                    return false;
                }
            });
        }
        // Builds one Tag per post tag, keeping the id for the click below and the name for
        // display.
        mTags.clear();
        for (int i = 0; i < shareBuyListBean.getS_tags().size(); i++) {
            final Tag tag1 = new Tag();
            tag1.setId(shareBuyListBean.getS_tags().get(i).getSt_id());
            tag1.setTitle(shareBuyListBean.getS_tags().get(i).getSt_name());
            mTags.add(tag1);

        }
        tagNoFrameListView.setTags(mTags);
        // Runs after setTags because getViewByTag finds only views that setTags has created; each
        // view is expected to be a TextView.
        for (int i = 0; i < shareBuyListBean.getS_tags().size(); i++) {
            ((TextView) tagNoFrameListView.getViewByTag(mTags.get(i))).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.videotag_background));
        }

        // Opens the channel detail page for the tapped tag, passing its id as a string.
        tagNoFrameListView.setOnTagClickListener(new TagNoFrameListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, Tag obj) {
                Intent intent = new Intent(context, MoreChannelDetailActivity.class);
                intent.putExtra("com.redlips.morechannel", "" + obj.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });

        // The avatar and the nickname below both open the poster's profile by user id.
        iconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent_userDetail = new Intent(context, PersonalOhtersActivity.class);
                intent_userDetail.putExtra("user_id", "" + shareBuyListBean.getS_user().getU_id());
                intent_userDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_userDetail);
            }
        });
        iconName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent_userDetail = new Intent(context, PersonalOhtersActivity.class);
                intent_userDetail.putExtra("user_id", "" + shareBuyListBean.getS_user().getU_id());
                intent_userDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_userDetail);
            }
        });
        // is_like of 0 shows the plain like icon; any other value shows the red one.
        if (shareBuyListBean.getIs_like() == 0) {
            Drawable drawable1 = context.getResources().getDrawable(R.drawable.find_zan);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            zanNum.setCompoundDrawables(drawable1, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.find_zanred);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zanNum.setCompoundDrawables(drawable, null, null, null);
        }
        zanNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//动态点赞
                NBSEventTrace.onClickEvent(v);
                // Casts the context, so the host must be a CheckLoginActivity; when isLogin
                // returns false nothing is sent.
                if (((CheckLoginActivity) context).isLogin()) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("s_id", shareBuyListBean.getS_id() + ""));
                    NetWorkManager.getInstance().oldPost("https://napi.shopapp.example/sharebuy/like/{s_id}", params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                                Drawable drawable = context.getResources().getDrawable(R.drawable.find_zanred);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                zanNum.setCompoundDrawables(drawable, null, null, null);
                                // The new count is read back from the displayed text, not the
                                // bean: a view showing 12 becomes 13, and the bean's count and
                                // is_like are updated to match before the animation starts.
                                int like_count = Integer.parseInt(zanNum.getText().toString());
                                like_count += 1;
                                shareBuyListBean.setS_like_count(like_count);
                                shareBuyListBean.setIs_like(1);
                                zanNum.setText("" + shareBuyListBean.getS_like_count());
                                startAnimation(originalImageView, destin);
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        commentNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {//直接进入评论页面
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(context, ShareBuyDetailActivity.class);
                intent.putExtra("sahrebuydetail.sid", "" + shareBuyListBean.getS_id());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(context, ShareBuyDetailActivity.class);
                intent.putExtra("sahrebuydetail.sid", "" + shareBuyListBean.getS_id());
                intent.putExtra("origin", "remark");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        commentsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(context, ShareBuyDetailActivity.class);
                intent.putExtra("sahrebuydetail.sid", "" + shareBuyListBean.getS_id());
                intent.putExtra("origin", "remark");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Two chained animations on orignalView: a 1000 ms pop-in, then a 500 ms shrink, fade and move
     * toward destView; the start position is saved so it can be restored afterward.
     */
    private void startAnimation(final View orignalView, final View destView) {
        if (!isAnimation) {
            isAnimation = true;
            orignalView.setVisibility(VISIBLE);
            //记住原来的坐标
            final float orignalX = orignalView.getX();
            final float orignalY = orignalView.getY();
            // The pop-in fades from 0 to 1 while scaling through 1, 4, 3.5, 4 and ending at 3, the
            // scale where the second stage starts.
            PropertyValuesHolder pvScaleX1 = PropertyValuesHolder.ofFloat("scaleX", 1, 4f, 3.5f, 4, 3f);
            PropertyValuesHolder pvScaleY1 = PropertyValuesHolder.ofFloat("scaleY", 1, 4f, 3.5f, 4, 3f);
            PropertyValuesHolder pvAlpha1 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            final ObjectAnimator bouncesAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvAlpha1, pvScaleX1, pvScaleY1);
            bouncesAnimation.setDuration(1000);
            bouncesAnimation.start();


            // Keyframe positions are fractions of the 500 ms run: x moves between 0.1 and 0.2 (50
            // to 100 ms) and y between 0.8 and 0.9 (400 to 450 ms).
            Keyframe keyF1 = Keyframe.ofFloat(0.1f, orignalView.getX());
            Keyframe keyF2 = Keyframe.ofFloat(0.2f, destView.getX());

            PropertyValuesHolder pvFrameX = PropertyValuesHolder.ofKeyframe("x", keyF1, keyF2);


            Keyframe keyFy1 = Keyframe.ofFloat(0.8f, orignalView.getY());
            Keyframe keyFy2 = Keyframe.ofFloat(0.9f, destView.getY());
            PropertyValuesHolder pvFrameY = PropertyValuesHolder.ofKeyframe("Y", keyFy1, keyFy2);

            // Created before the pop-in ends but only started from its end listener, so the two
            // stages never overlap.
            final PropertyValuesHolder pvAlphaOut= PropertyValuesHolder.ofFloat("alpha", 1, 0);
            final PropertyValuesHolder pvScaleXOut = PropertyValuesHolder.ofFloat("scaleX", 3f, 1);
            final PropertyValuesHolder pvScaleYOut = PropertyValuesHolder.ofFloat("scaleY", 3f, 1);

            final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvScaleXOut, pvScaleYOut, pvAlphaOut, pvFrameX, pvFrameY);
            translateAnimation.setDuration(500);
            translateAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                // Puts the view back at its saved position and re-enables the animation, ready for
                // the next like.
                @Override
                public void onAnimationEnd(Animator arg0) {
                    isAnimation = false;
                    //重新设置位置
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

                // Chains the second stage to the end of the first.
                @Override
                public void onAnimationEnd(Animator arg0) {
                    translateAnimation.start();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });

        }
    }

    /**
     * Only the share button is registered here; any other id falls through.
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.find_share:
                gotoShare();
                break;
        }

    }

    /**
     * Opens the share sheet only for a logged-in user, passing the bound post, both flags and this
     * cell.
     */
    private void gotoShare() {//弹出分享对话框
        if (((CheckLoginActivity) context).isLogin()) {
            ((CheckLoginActivity) context).openShareSheetWithSharebuy1(shareBuyListBean1,hasReport,hasDelete,this);
        }
    }

    /**
     * Static, so each setter below, though called on one cell, replaces the listener for every
     * cell; the last call wins.
     */
    public static onDelVideoListener1 ondelVideoListener;
    public static onReportVideoListener1 onreportVideoListener;
    /**
     * Raw Y of the last ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private float startY = 0;

    public interface onDelVideoListener1 {
        void delVideo();
    }

    public onDelVideoListener1 getDelVideoListener() {
        return ondelVideoListener;
    }

    public void setDelVideoListener(onDelVideoListener1 delVideoListener) {
        this.ondelVideoListener = delVideoListener;
    }

    public interface onReportVideoListener1 {
        void report();
    }

    public onReportVideoListener1 getOnReportVideoListener() {
        return onreportVideoListener;
    }

    public void setOnReportVideoListener(onReportVideoListener1 reportVideoListener) {
        this.onreportVideoListener = reportVideoListener;
    }

    public interface DelShareBuyListener {
        void delShareBuy();
    }

    public interface ReportShareBuyListener {
        void reportShareBuy();
    }

    /**
     * Also static and shared by all cells, like the video listeners above.
     */
    public static DelShareBuyListener delShareBuyListener;
    public static ReportShareBuyListener reportShareBuyListener;

    public void setDelShareBuyListener(DelShareBuyListener listener) {
        this.delShareBuyListener = listener;
    }

    public void setReportShareBuyListener(ReportShareBuyListener reportShareBuyListener) {
        this.reportShareBuyListener = reportShareBuyListener;
    }

    /**
     * Sends a DELETE for the given post; the failure path shows the server message in a toast.
     */
    public void delShareBuy(MainShareList hangChannelBean) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null bean adds no s_id parameter, yet the request is still sent.
        if (hangChannelBean != null) {
            String sid = "" + hangChannelBean.getS_id();
            params.add(new BasicNameValuePair("s_id", sid));
        }
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shopapp.example/sharebuy/{s_id}", params, HttpRequest.HttpMethod.DELETE, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts a report of the given post as type "sharebuy"; hangChannelBean must not be null
     * because its id is read without a check.
     */
    public void reports(MainShareList hangChannelBean) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Without a logged-in user the report_user_id parameter is still added, with a null value.
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("report_user_id", BaseApplication.getInstance().getmUser().getUid()));
        }else {
            params.add(new BasicNameValuePair("report_user_id", null));
        }
        params.add(new BasicNameValuePair("target_id", "" + hangChannelBean.getS_id()));
        // The reason is read from a static field on PersonalOhtersActivity, so it must be set
        // there before this call.
        params.add(new BasicNameValuePair("reason", PersonalOhtersActivity.reason));
        params.add(new BasicNameValuePair("target_type", "sharebuy"));
        NetWorkManager.getInstance().request("https://napi.shopapp.example/report", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Toast.makeText(context, "举报成功！感谢您的举报", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
