/*
 * Lays out one dated section of a personal-center grid. setCardData writes the section date, then
 * splits the detail list into rows of up to three square cells. createImageView builds each cell
 * from the item at index row*3+column. The item's type (2, 1, or anything else) decides the cell's
 * thumbnail, corner badge and query parameter. The thumbnail loads through the shared ImageLoader,
 * and a click passes a link built by StringUtil.getTrackUrl to JumpUtil. createImageView reads the
 * detail field, so setCardData must set it before any cell is built.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.data.bean.activitybean.PersonCenterBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.CommonUtils;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class PersonalCenterContentCell extends RelativeLayout {

    private Context context;
    private LinearLayout container;
    View view;
    private TextView date;
    /**
     * Items of the section last passed to setCardData; createImageView indexes into this list by
     * row and column.
     */
    List<PersonCenterBean.ListBean.DetailBean> detail;
    public PersonalCenterContentCell(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public PersonalCenterContentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public PersonalCenterContentCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

        initView();
    }

    /**
     * Inflates the layout with this cell as parent, so the container and date views are looked up
     * inside it; every constructor calls this once.
     */
    private void initView() {
        view = inflate(context, R.layout.layout_personal_center_content, this);
        container = (LinearLayout) view.findViewById(R.id.container);
        date = (TextView) view.findViewById(R.id.tv_date);
    }

    /**
     * Each call rebuilds the grid by clearing the container, so reusing the cell for another
     * section does not stack old rows.
     */
    public void setCardData(PersonCenterBean.ListBean listBean) {
        detail = listBean.getDetail();

        // Replaces the year character in the server's date text with a slash separator for
        // display.
        date.setText(listBean.getDate().replace("年", " / "));
        // One row per group of three plus one more. For 7 items this gives 3 rows: the first two
        // hold three cells each, and the last holds 7 % 3 = 1 cell, the item at index 6.
        int linearNum = (detail.size()/3)+1;
        int imageNum=detail.size();
        // An empty list removes rows left from an earlier section and returns before any size
        // math.
        if(imageNum==0){
            container.removeAllViews();
            return;
        }
        int screen_width = Util.getScreenWidth(context);
        int gap = Util.dipToPX(context, 2);
        int borderGap = Util.dipToPX(context, 15);
        // Cell edge is the screen width minus one 2dp gap and the 15dp border on both sides, split
        // three ways. With a 1080 px screen, a 6 px gap and 45 px borders this is (1080 - 6 - 90)
        // / 3 = 328 px. The same value sizes the cell, its photo and its slot in the row.
        final int image_size = (screen_width - gap - borderGap * 2) / 3;
        container.removeAllViews();
        for (int i = 0; i < linearNum; i++) {

            final LinearLayout linear = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row sits 2dp below the previous one, the same spacing used for the gap in the
            // width math.
            params.topMargin = Util.dipToPX(context, 2);
            linear.setLayoutParams(params);
            container.addView(linear);
            // Only the last row takes the remainder count; every earlier row takes exactly three
            // cells.
            if (i == linearNum -1) {
                for (int j = 0; j <imageNum%3; j++) {
                    createImageView(image_size, i, linear, j);
                }
            } else {
                for (int j = 0; j < 3; j++) {
                    createImageView(image_size, i, linear, j);
                }
            }
        }
    }

    /**
     * Builds the cell for the item at detail index i*3+j (row i, column j) and appends it to the
     * given row; for i = 1 and j = 2 that is item 5.
     */
    private void createImageView(int image_size, int i, LinearLayout linear, int j) {
        final String finalUrl;
        // Base link; each type branch below appends exactly one query parameter to it. The result
        // is combined with the item's jump_url for the click.
        String url = "https://static.app.example/params";

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(image_size,image_size);
        relativeLayout.setLayoutParams(params2);
        ImageView photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Placeholder drawable shown until ImageLoader delivers the thumbnail.
        photoView.setImageResource(R.drawable.loading_img);
        RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        photoParams.height = image_size;
        photoParams.width = image_size;
        photoView.setLayoutParams(photoParams);
        // The tag holds the row index, not the item index.
        photoView.setTag(i);
        DisplayImageOptions options = BaseApplication.getInstance().getDisplayDefaultImageView();
        relativeLayout.addView(photoView);
        // Badge layout params, used only for whichever badge the type branch adds.
        RelativeLayout.LayoutParams txParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        String imageUrl;
        // Type 2 uses the s_image thumbnail and a bottom-right picture-count label, and passes the
        // item id as the sd parameter.
        if (detail.get(i * 3 + j).getType() == 2) {

            imageUrl = detail.get(i * 3 + j).getS_image();
            //这里获取的是组图的张数，但有的组图可能只有一张，要判断是否显示。
            if (detail.get(i * 3 + j).getPics().size() > 0) {

                TextView tv_icon = new TextView(context);
                tv_icon.setPadding(10, 10, 10, 10);
                // A one-picture group still gets the label view, but hidden, so only groups of two
                // or more show a count such as "4张".
                if (detail.get(i * 3 + j).getPics().size() > 1) {
                    tv_icon.setText(detail.get(i * 3 + j).getPics().size() + "张");
                } else {
                    tv_icon.setVisibility(View.GONE);
                }
                tv_icon.setBackgroundColor(Color.WHITE);
                // A half-transparent white background (alpha 128 of 255) keeps the photo visible
                // under the count.
                tv_icon.getBackground().setAlpha(128);
                txParams.bottomMargin = CommonUtils.dip2px(context, 5);
                txParams.rightMargin = CommonUtils.dip2px(context, 5);
                txParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                txParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayout.addView(tv_icon, txParams);
            }

            url += "?sd=" + detail.get(i * 3 + j).getId();
        } else if (detail.get(i * 3 + j).getType() == 1) {

            // Type 1 uses the cover_url thumbnail with a 25dp play icon in the bottom-right
            // corner, and passes the item id as the video parameter.
            ImageView iv_icon = new ImageView(context);
            imageUrl = detail.get(i * 3 + j).getCover_url();
            iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.getInstance(BaseApplication
                    .getInstance()).dip2px(25), DisplayUtil.getInstance(BaseApplication
                    .getInstance()).dip2px(25)));
            iv_icon.setImageResource(R.drawable.iv_video_play_bottom);
            txParams.width = DisplayUtil.getInstance(BaseApplication
                    .getInstance()).dip2px(25);
            txParams.height =DisplayUtil.getInstance(BaseApplication
                    .getInstance()).dip2px(25);
            txParams.rightMargin = CommonUtils.dip2px(context, 6);
            txParams.bottomMargin = CommonUtils.dip2px(context, 6);
            txParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            txParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(iv_icon, txParams);
            url += "?video=" + detail.get(i * 3 + j).getId();
        } else {

            // Any other type is treated as live. It uses the l_image thumbnail and a top-right
            // badge chosen from l_status: playback for 3, live for 4 or 5. Other statuses add the
            // badge view with no image set.
            ImageView iv_icon = new ImageView(context);
            imageUrl = detail.get(i * 3 + j).getL_image();
            if(detail.get(i*3+j).getL_status()==3){
                iv_icon.setImageResource(R.drawable.live_playback_small);
            }
            if(detail.get(i*3+j).getL_status()==4||detail.get(i*3+j).getL_status()==5){
                iv_icon.setImageResource(R.drawable.person_live_small);
            }

            txParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            txParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txParams.topMargin = CommonUtils.dip2px(context, 5);
            txParams.rightMargin = CommonUtils.dip2px(context, 5);
            relativeLayout.addView(iv_icon, txParams);
            // Live items are addressed by l_code rather than by id.
            url += "?live=" + detail.get(i * 3 + j).getL_code();
        }
        // finalUrl is final so the click listener below can capture it.
        finalUrl = StringUtil.getTrackUrl(url, detail.get(i * 3 + j).getJump_url());
        // Loads the reduced-size variant of the chosen thumbnail URL that PictureUtils returns.
        ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(imageUrl, context), photoView, options);
        // The whole cell, badge included, is the click target, and the click is reported to
        // NBSEventTrace before the jump.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                JumpUtil.JumpPlatfrom(context,finalUrl);
            }
        });
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(image_size, image_size);
        // A 2dp right margin gives the horizontal gap between cells in a row.
        params3.rightMargin = CommonUtils.dip2px(context, 2);
        linear.addView(relativeLayout, params3);
    }



}
