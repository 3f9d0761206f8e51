/*
 * Fills an empty-list placeholder with text, an image and clickable links, choosing a layout and
 * message from three flags set at construction. Search or follow lists use the footer layout and
 * hide its channel image. The other cases use the personal blank layout and pick messages for the
 * user's own page or another user's, and for posted or liked content. The XML constructors pass
 * the fields' default false values, which gives the other-user posted message.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerActivity;
import com.obrotia.redlips.activity.picker.VideoChooseActivity;
import com.obrotia.redlips.activity.videopicker.ChooseVideoActivity;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.overwrite.SelectPicturAndCarmerPopWindow;

/**
 * 空的提示
 * 
 */
public class EmptyHangCell extends LinearLayout{
    private Context context;
    private ImageView empty_img;
    private ImageView channelImageView;
    private RelativeLayout relativeLayout;
    private TextView channelTextView;
    /**
     * Static, so every instance shares it; each setSpannableText call replaces it.
     */
    private static SpannableString msp;
    private SelectPicturAndCarmerPopWindow carmerPicuterPop;
    private View view;
    private boolean isPersonalFragment;
    private boolean isLikeButton;
    private boolean isSearchOrFocus;
    private TextView textView_personal_blank;
    private TextView textView_personal_blank2;
    public EmptyHangCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The flag fields are still false here, so XML inflation always builds the non-search
        // layout.
        init(context,isLikeButton,isPersonalFragment, isSearchOrFocus);
    }

    public EmptyHangCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,isLikeButton,isPersonalFragment, isSearchOrFocus);
    }
    /**
     *
     * @param isLikeButton 是否是我喜欢数据控制栏
     * @param isPersonalFragment 是否是个人界面
     * @param isSearchOrFocus 是否是搜索，关注列表
     */
    public EmptyHangCell(Context context,boolean isLikeButton, boolean isPersonalFragment, boolean isSearchOrFocus) {
        super(context);
        init(context,isLikeButton,isPersonalFragment, isSearchOrFocus);
    }

    private void init(Context context,boolean isLikeButton, boolean isPersonalFragment, boolean isSearchOrFocus) {
        this.context = context;
        this.isPersonalFragment = isPersonalFragment;
        this.isSearchOrFocus = isSearchOrFocus;
        this.isLikeButton = isLikeButton;
        this.bindViews();
    }

    private void bindViews() {

        // Only the views of the chosen branch get bound; the other branch's fields stay null, so
        // doSomething may use only views from the same branch.
        if(isSearchOrFocus){
            View view = LayoutInflater.from(context).inflate(R.layout.common_footerview, this);
            channelImageView = (ImageView)view.findViewById(R.id.imageView_channel_nocontent);
            channelTextView = (TextView)view.findViewById(R.id.textView_footer);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.common_footerview);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.adapter_personal_blank_item,this);
            textView_personal_blank = (TextView)view.findViewById(R.id.textView_personal_blank);
            textView_personal_blank2 = (TextView) view.findViewById(R.id.textView_personal_blank2);
            empty_img = (ImageView)view.findViewById(R.id.empty_img);
        }
        doSomething();
    }

    private void gotoCapture() {
        // Requires the hosting context to be a CheckLoginActivity, and starts video choosing only
        // when that activity reports a login.
        if (((CheckLoginActivity) context).isLogin()) {
            context.startActivity(new Intent( context,ChooseVideoActivity.class));
        }
    }
    private void doSomething() {
        if(isPersonalFragment){
            if(!isLikeButton){
                textView_personal_blank.setText("唇蜜，你还没有发过任何内容哦");
                textView_personal_blank2.setText("快去发布吧");
                empty_img.setImageResource(R.drawable.empty1);
                // Marks the words "快去发布" inside the second line as a clickable span; its handler
                // takes no action.
                ViewUtil.clickiNotify(textView_personal_blank2, "快去发布", new ClickSpan.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
            }else{
                textView_personal_blank.setText("唇蜜，你还没有喜欢的内容哦");
                textView_personal_blank2.setText("去看看当前最热门的内容吧");
                empty_img.setImageResource(R.drawable.empty2);
                // The "去看看" span opens MainActivity.
                ViewUtil.clickiNotify(textView_personal_blank2, "去看看", new ClickSpan.OnClickListener() {
                    @Override
                    public void onClick() {
                        context.startActivity(new Intent(context, MainActivity.class));
                    }
                });
            }
        }
        // Another user's profile; the posted variant changes only the first line and image,
        // leaving the second line as the layout set it.
        if(!isPersonalFragment && !isSearchOrFocus){
            if(!isLikeButton){
                textView_personal_blank.setText("TA至今还没有发布过内容哦");
                empty_img.setImageResource(R.drawable.empty2);
            }else{
                textView_personal_blank.setText("TA还没有喜欢的内容哦");
                textView_personal_blank2.setText("去看看当前最热门的内容吧");
                empty_img.setImageResource(R.drawable.empty2);
                ViewUtil.clickiNotify(textView_personal_blank2, "去看看", new ClickSpan.OnClickListener() {
                    @Override
                    public void onClick() {
                        context.startActivity(new Intent(context, MainActivity.class));
                    }
                });
            }
        }
        // Runs only with the footer layout, where channelImageView was bound.
        if(isSearchOrFocus){
            channelImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Bolds characters start to end of str in a new shared span string.
     */
    private static void setSpannableText(final String str,int start,int end) {
        msp = new SpannableString(str);
        msp.setSpan(new StyleSpan(Typeface.BOLD),start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private void gotoVideoShot() {
        Intent intent = new Intent();
        intent.setClass(context, VideoChooseActivity.class);
        context.startActivity(intent);
        dismissPop();
    }

    /**
     * Starts the pop-up's closing animation and drops the reference only once the pop-up reports
     * it is no longer showing.
     */
    public void dismissPop(){
        if (carmerPicuterPop != null) {
            carmerPicuterPop.closeAnimation(carmerPicuterPop.layout);
            if (!carmerPicuterPop.isPopShowing) {
                carmerPicuterPop = null;
            }
        }
    }


    private void gotoCamera() {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPickerActivity.class);
        // Passes PHOTO_TO_VIDEO as 2 to the photo picker, then closes any open pop-up.
        intent.putExtra("PHOTO_TO_VIDEO", 2);
        context.startActivity(intent);
        dismissPop();
    }
}
