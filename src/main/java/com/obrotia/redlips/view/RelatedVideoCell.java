/*
 * Renders a related-video entry: the cover, the user's avatar and nick, the days since the
 * date_add timestamp, and the expression-processed description. A tap on the avatar opens that
 * user's personal center, and a tap anywhere else on the cell opens the video's detail page. Only
 * the constructor that takes a VideoBean inflates and fills the layout, running bindView into
 * resetView in one pass. The day label is built by the static setSpannableText, which writes the
 * static msp that resetView reads right after, so those two steps must stay together.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.overwrite.EllipsizeText;
import com.obrotia.redlips.utils.ExpressionUtil;

public class RelatedVideoCell extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private ImageView ivGoodsImg;

    private ImageView ivHeaderImg;

    private TextView tvUsername;

    private TextView tvUserday;

    private EllipsizeText tvUserinfo;
    private VideoBean videoBean;
    private DisplayImageOptions options;
    /**
     * One instance shared by every cell; it holds only the result of the most recent
     * setSpannableText call.
     */
    private static SpannableString msp;

    public RelatedVideoCell(Context context,VideoBean videoBean) {
        super(context);
        this.context = context;
        this.videoBean = videoBean;
        bindView();
    }

    public RelatedVideoCell(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
    }

    public RelatedVideoCell(Context context, AttributeSet attrs, int layoutId){
        super(context,attrs,layoutId);
        this.context = context;
    }

    private void bindView() {

        View view = LayoutInflater.from(context).inflate(R.layout.view_item_uselist, this);
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        ivGoodsImg = (ImageView) view.findViewById(R.id.img_goods);
        ivHeaderImg = (ImageView) view.findViewById(R.id.iv_header_img);
        tvUsername = (TextView) view.findViewById(R.id.tv_username);
        tvUserday = (TextView) view.findViewById(R.id.tv_userday);
        tvUserinfo = (EllipsizeText) view.findViewById(R.id.tv_use_detail);
        tvUserinfo.setMaxLines(2);
        tvUsername.setTypeface(LtTextView.LT_BOLD);
        resetView();
    }

    private void resetView() {

        ImageLoader.getInstance().displayImage(videoBean.getCover_url(), ivGoodsImg, options);
        ImageLoader.getInstance().displayImage(videoBean.getIcon_url(), ivHeaderImg, options);
        tvUsername.setText(videoBean.getNick());
        String time = String.valueOf(getTime(videoBean.getDate_add()));
        String joinTime = "加入小红唇"+time+"天";
        // The span starts at index 5 because the fixed prefix 加入小红唇 is five characters long; for
        // 12 days the red span covers indices 5 to 7, which is exactly the digits.
        setSpannableText(joinTime, 5,5+time.length());
        tvUserday.setText(msp);
        // Only the description is guarded: if ExpressionUtil.dealExpression throws, the stack
        // trace is printed and the view keeps its inflated text.
        try {
            tvUserinfo.setText(ExpressionUtil.dealExpression(context, videoBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LinkMovementMethod lets clickable spans inside the description respond to taps.
        tvUserinfo.setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(this);
        ivHeaderImg.setOnClickListener(this);
    }

    // days elapsed since the given time in seconds
    private long getTime(String preTime) {
        // date_add must be a numeric string of seconds since the epoch; Long.valueOf throws on
        // anything else, and this call is outside any try block.
        long joinTime = Long.valueOf(preTime);
        long curTime = System.currentTimeMillis();
        // The result counts whole days only, because each division truncates; a join time 164160
        // seconds (1.9 days) ago gives 1.
        return (curTime - joinTime * 1000) / 1000 / 60 / 60 / 24;
    }

    public static void setSpannableText(String str, int start, int end) {
        msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
    private void gotoVideoDetail(){
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("vid",videoBean.getId());
        context.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The avatar and the whole cell both send their clicks here, so identity with ivHeaderImg
        // is what separates the two targets.
        if(v.equals(ivHeaderImg)){
            gotoPersonalActivity(videoBean.getUser_id());

        }else{
            gotoVideoDetail();
        }
    }
    private void gotoPersonalActivity(String Id) {

        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("user_id", Id);
        context.startActivity(intent);
    }
}
