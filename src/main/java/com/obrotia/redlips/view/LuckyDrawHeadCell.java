/*
 * Shows a daily red-bag draw header and runs its state machine. initData reads the shared user's
 * remaining draw count to choose ReadyToOpen or NoMoreBag, draws that state with reloadData and
 * plays a slide-in. A tap while ready hides the controls and sends the sign-in request. On success
 * the reply overwrites the shared user's lip-print total and remaining count, a one-second slide
 * plays, and its end switches to Opened and draws again; failures fall back to ReadyToOpen, or to
 * NoMoreBag for code "1003". Each reloadData call reassigns the open button's click listener, so
 * the latest state decides what it does.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.exchange.ExchangeMainActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.utils.ToastUtils;

public class LuckyDrawHeadCell extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private RelativeLayout redbagContainer;
    private ImageView slider;
    private ImageView sahua;
    private ImageView cover;
    private ImageView bg;
    /**
     * Stays NoMoreBag until initData reads the user's count; handleRedbagClick and reloadData both
     * branch on it.
     */
    private RedBagStatus status = RedBagStatus.NoMoreBag;
    private TextView title;
    private TextView endtitle;
    private TextView subTitle;
    private TextView openBtn;
    /**
     * The host sets this before the exchange button is used: true makes gotoRedirect open the
     * exchange screen, false makes it finish the hosting activity.
     */
    public boolean isFromHome  = false;
    /**
     * Background resource for the unopened bag, assigned in initData and applied by
     * hideAnimations, so initData must run before the ReadyToOpen view is drawn.
     */
    private int drawableIdUnopen;
    private TextView share;
    /**
     * Filled from the response's userCount on a successful draw and shown only in the Opened
     * title.
     */
    private int luckyDrawCount; //抽到的红唇数
    /**
     * Must be set through setShareEntity before the share view does anything; onClick ignores
     * share taps while it is null.
     */
    private ShareEntity shareEntity;

    /**
     * Opened is entered only when the reveal animation ends; the other two states are chosen by
     * initData, handleRedbagClick and the request callbacks.
     */
    enum RedBagStatus {
        NoMoreBag,
        ReadyToOpen,
        Opened
    }

    public LuckyDrawHeadCell(Context context) {
        super(context);
        init(context);
    }

    public LuckyDrawHeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LuckyDrawHeadCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflation must come before setListeners, because the listeners attach to views that
     * bindViews looks up.
     */
    private void init(Context context) {
        this.context = context;
        bindViews();
        setListeners();
    }

    private void bindViews() {
        // Inflating with this cell as root attaches the layout's views directly under it, so
        // contentView is the cell itself.
        View contentView = inflate(this.context, R.layout.cell_lucky_draw_head, this);
        redbagContainer = (RelativeLayout) contentView.findViewById(R.id.cell_lucky_draw_container);
        title = (TextView) contentView.findViewById(R.id.cell_lucky_draw_title);
        endtitle = (TextView) contentView.findViewById(R.id.cell_lucky_draw_endtitle);
        subTitle = (TextView) contentView.findViewById(R.id.cell_lucky_draw_sub_title);
        sahua = (ImageView) contentView.findViewById(R.id.sahua);
        openBtn = (TextView) contentView.findViewById(R.id.cell_lucky_draw_open_btn);
        cover = (ImageView) contentView.findViewById(R.id.cell_lucky_draw_container_cover);
        bg = (ImageView) contentView.findViewById(R.id.cell_lucky_draw_container_bg);
        slider = (ImageView) contentView.findViewById(R.id.cell_lucky_draw_container_slider);
        share = (TextView) contentView.findViewById(R.id.share_get_redlips);
        title.setTypeface(LtTextView.LT_NORMAL);
        subTitle.setTypeface(LtTextView.LT_NORMAL);
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    private void setListeners() {
        // The container starts with this cell as its listener, whose onClick acts only on the
        // share view id; reloadData replaces it with the draw handler in the ReadyToOpen state.
        redbagContainer.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    /**
     * The host calls this to show the cell; the count must already be loaded into the
     * application's user object, since a count of 0 or less shows the no-more-bags view.
     */
    public void initData(String shareTxt) {
        drawableIdUnopen = R.drawable.red_bag_unopen;
        if (BaseApplication.getInstance().getmUser().redbagCount > 0){
            status = RedBagStatus.ReadyToOpen;
        } else {
            status = RedBagStatus.NoMoreBag;
        }
        share.setText(shareTxt);
        // Draws once at once; startInitAnimation draws again when its slide ends, but only in the
        // ReadyToOpen case.
        reloadData();
        startInitAnimation();
    }

    private void reloadData() {
        // NoMoreBag: the title says today's draws are used up, the subtitle shows the user's
        // lip-print total and the button leads on through gotoRedirect.
        if (status == RedBagStatus.NoMoreBag){
            endtitle.setVisibility(View.INVISIBLE);
            title.setText("今天已拆完");
            title.setVisibility(View.VISIBLE);
            sahua.setVisibility(VISIBLE);
            //无拆红唇次数
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText("已有" + BaseApplication.getInstance().getmUser().red + "唇印");
            openBtn.setVisibility(View.VISIBLE);
            openBtn.setText("去兑换");

            openBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    gotoRedirect();
                }
            });
            sahua.setVisibility(View.VISIBLE);
        } else if (status == RedBagStatus.ReadyToOpen){
            // ReadyToOpen: text is hidden, the bag drawable replaces the reveal layers, and both
            // the container and the button start a draw.
            endtitle.setVisibility(View.INVISIBLE);
            //有拆红唇机会
            title.setVisibility(View.INVISIBLE);
            subTitle.setText("每天登录得唇印");
            subTitle.setVisibility(View.INVISIBLE);
            openBtn.setVisibility(View.VISIBLE);
            openBtn.setText("点击拆红包");
            redbagContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    handleRedbagClick();
                }
            });
            openBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    handleRedbagClick();
                }
            });
            sahua.setVisibility(View.GONE);
            hideAnimations();
        } else { //标题，中间主要内容，下方txt，和跳转按钮
            // Opened: the title shows luckyDrawCount from the last reply, and the button either
            // draws again or leads to the exchange, depending on the remaining count. For example,
            // a reply with userCount 5 and todayTimes 2 puts 5 in the title and 2 on the button.
            endtitle.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
            subTitle.setVisibility(View.INVISIBLE);
            title.setText("恭喜获得" + luckyDrawCount + "唇印");
            String money = BaseApplication.getInstance().getmUser().red;
            showAnimations();
            if (BaseApplication.getInstance().getmUser().redbagCount > 0) {
                //还能拆
                openBtn.setVisibility(View.VISIBLE);
                // Read again from the shared user, which the success callback set from todayTimes.
                int leftCount = BaseApplication.getInstance().getmUser().redbagCount;
                openBtn.setText("还能拆" + leftCount +"个");
                openBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        handleRedbagClick();
                    }
                });
            } else {
                //没有次数，跳转按钮改变为去兑换
                endtitle.setVisibility(View.VISIBLE);
                endtitle.setText("今天已拆完");
                title.setText("恭喜获得" + luckyDrawCount + "唇印");
                sahua.setVisibility(VISIBLE);
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText("已有" + money + "唇印");
                openBtn.setVisibility(View.VISIBLE);
                openBtn.setText("去兑换");
                openBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        gotoRedirect();
                    }
                });
            }

        }
    }

    /**
     * Hides the reveal layers and puts the unopened-bag drawable on the container as its
     * background.
     */
    private void hideAnimations(){
        cover.setVisibility(View.INVISIBLE);
        bg.setVisibility(View.INVISIBLE);
        slider.setVisibility(View.INVISIBLE);
        redbagContainer.setBackgroundResource(drawableIdUnopen);
    }

    /**
     * The reverse of hideAnimations: shows the reveal layers, clears the container background and
     * refreshes the subtitle total, even when a caller hides the subtitle afterwards.
     */
    private void showAnimations(){
        cover.setVisibility(View.VISIBLE);
        bg.setVisibility(View.VISIBLE);
        slider.setVisibility(View.VISIBLE);
        subTitle.setText("已有" + BaseApplication.getInstance().getmUser().red + "唇印");
        redbagContainer.setBackgroundDrawable(null);
    }

   /**
    * Slides the slider image up once, from one of its own heights below to its place, over 1000
    * ms. Its end callback is where a successful request sets Opened and makes the container
    * clickable again.
    */
   private void startAnimation(){
       showAnimations();
       // Arguments are fromX 0, toX 0, fromY 1 (one own height), toY 0, all relative to the view
       // itself.
       TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
           Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
               Animation.RELATIVE_TO_SELF, 0);
       animation.setDuration(1000);
       animation.setRepeatCount(0);
       animation.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {

           }

           @Override
           public void onAnimationRepeat(Animation animation) {

           }

           @Override
           public void onAnimationEnd(Animation animation) {
               status = RedBagStatus.Opened;
               redbagContainer.setClickable(true);
               reloadData();
               // Set after reloadData because the Opened branch with draws left does not set this
               // view's visibility.
               sahua.setVisibility(VISIBLE);
           }
       });
       // Clearing before setting replaces any slide still attached to the slider, so only this
       // animation's listener runs.
       slider.clearAnimation();
       slider.setAnimation(animation);
       animation.start();
   }

    /**
     * Acts only on the share view; other ids, including the container before reloadData gives it
     * its own listener, fall through with no action.
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()){
            case R.id.share_get_redlips:
                if (context instanceof ShareBaseActivity && shareEntity != null){
                    ShareBaseActivity activity = (ShareBaseActivity) context;
                    activity.openSharePop(8, shareEntity);
                }

                break;
        }
    }

    /**
     * Resolves a tap by state. Ready sends the request and NoMoreBag shows a toast. Opened draws
     * again only while the shared count is above 0; otherwise it switches to NoMoreBag and
     * redraws.
     */
    private void handleRedbagClick() {
        if (status == RedBagStatus.ReadyToOpen) {
            requestOpenRedbag();
        } else if (status == RedBagStatus.NoMoreBag){
            //还能拆0个
            ToastUtils.showAtCenter(context, "没红包了，明天再来吧", Toast.LENGTH_SHORT);
        } else {
            if (BaseApplication.getInstance().getmUser().redbagCount > 0){
                requestOpenRedbag();
            } else {
                status = RedBagStatus.NoMoreBag;
                reloadData();
            }
        }
    }

    /**
     * While the request runs, the container is not clickable and the button is hidden, so a second
     * draw cannot start. On failure the container is clickable again at once; on success, once the
     * reveal animation ends.
     */
    private void requestOpenRedbag(){
        redbagContainer.setClickable(false);
        title.setVisibility(View.INVISIBLE);
        slider.setVisibility(INVISIBLE);
        openBtn.setVisibility(View.INVISIBLE);
        NetWorkManager.getInstance().request("https://napi.app.example/lipstick/signIn", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The reply's data is JSON text; getIntValue yields 0 for an absent key, so a
                // missing todayTimes leaves the shared count at 0 and the next draw of the view
                // offers the exchange.
                JSONObject respData = JSON.parseObject(resp.data);
                //唇印总数
                String red = respData.getString("red");
                //剩余次数
                int leftCount = respData.getIntValue("todayTimes");
                luckyDrawCount = respData.getIntValue("userCount");
                BaseApplication.getInstance().getmUser().red = red;
                BaseApplication.getInstance().getmUser().redbagCount = leftCount;
                startAnimation();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                redbagContainer.setClickable(true);
                ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
                // Code "1003" is handled as out of draws, and the shared count is zeroed so later
                // reads agree with the NoMoreBag view; any other code restores ReadyToOpen so the
                // user can tap again.
                if (resp.getCode().equalsIgnoreCase("1003")){
                    //次数没了
                    status = RedBagStatus.NoMoreBag;
                    BaseApplication.getInstance().getmUser().redbagCount = 0;
                    reloadData();
                } else {
                    status = RedBagStatus.ReadyToOpen;
                    reloadData();
                }
            }
        });
    }

    /**
     * Only in ReadyToOpen does the bag container slide up from one of its own heights below, over
     * 2000 ms; reloadData runs again when the slide ends.
     */
    private void startInitAnimation(){
        if (status == RedBagStatus.ReadyToOpen){
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(2000);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    reloadData();
                }
            });
            redbagContainer.clearAnimation();
            redbagContainer.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * When isFromHome is false, context must be an Activity because of the cast.
     */
    private void gotoRedirect() {
        if (isFromHome){
            Intent intent = new Intent(context, ExchangeMainActivity.class);
            context.startActivity(intent);
        } else {
            ((Activity)context).finish();
        }
    }
}
