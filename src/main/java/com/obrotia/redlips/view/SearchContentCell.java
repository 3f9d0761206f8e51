/*
 * Binds one video search result into a row: cover image, title joined with description, author,
 * play count, publish time, and a duration label that swaps with a read marker. Read state is kept
 * as a list of video id strings in a shared-preference store plus a separate creation time.
 * setVideo clears the list once it is more than a day old or has no creation time. A tap on the
 * row adds the id, stamps the time when the list was empty, and shows the marker at once. setVideo
 * must run before any tap, since the tap handler reads videoBean.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.search.SearchDataList;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.utils.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SearchContentCell extends RelativeLayout implements View.OnClickListener {

    private ImageView mIvVideoIcon;

    private RelativeLayout mRelSearchRight;

    private TextView mTvVideoTitle;

    private TextView mTvAuthorName;

    private TextView mTvPlayCount;

    private RelativeLayout mRelPlayCount;

    private Context context;

    /**
     * Built once per cell: cached in memory and on disk, the view reset before each load, and the
     * same loading drawable for loading, failure and empty URI.
     */
    private DisplayImageOptions opt;
    private ImageView ivReadStatus;
    private TextView tvPublishTime, tvPlayTime;
    private ImageView ivItemFlag;
    private SearchDataList.DataBean.ContentBean.VideoBean videoBean;

    public SearchContentCell(Context context) {
        super(context);
        init(context);
    }

    public SearchContentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        opt = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img) // 正在加载的图片
                .showImageOnFail(R.drawable.loading_img) // 错误的图片
                .showImageForEmptyUri(R.drawable.loading_img) // 空白的图片
                .build();
        bindViews();
    }

    public SearchContentCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void bindViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.search_video_item, this);
        mIvVideoIcon = (ImageView) view.findViewById(R.id.ivVideoIcon);
        tvPlayTime = (TextView) view.findViewById(R.id.tvPlayTime);
        ivItemFlag = (ImageView) view.findViewById(R.id.ivItemFlag);
        mRelSearchRight = (RelativeLayout) view.findViewById(R.id.relSearchRight);
        mTvVideoTitle = (TextView) view.findViewById(R.id.tvVideoTitle);
        mRelPlayCount = (RelativeLayout) view.findViewById(R.id.relPlayCount);
        mTvPlayCount = (TextView) view.findViewById(R.id.tvPlayCount);
        mTvPlayCount.setVisibility(View.VISIBLE);
        ivReadStatus = (ImageView) view.findViewById(R.id.ivReadStatus);
        tvPublishTime = (TextView) view.findViewById(R.id.tvPublishTime);
        mTvAuthorName = (TextView) view.findViewById(R.id.tvAuthorName);

        // The listener sits on the inflated view, which is the cell itself because inflate
        // attached the layout to this root.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.JumpPlatfrom(context, videoBean.getJump_url());
                SharedPreferenceUtil spu = new SharedPreferenceUtil(context, "read_vidoe_list");
                List<String> vidoeList = spu.read();
                // An empty list starts a new record period, so the creation time is stamped now;
                // the day-old check in setVideo measures from this stamp.
                if (ListUtils.isEmpty(vidoeList)) {
                    vidoeList = new ArrayList<String>();
                    vidoeList.add(String.valueOf(videoBean.getId()));
                    SPUtil.putLong(context, "vidoe_list_create", System.currentTimeMillis());

                } else if (!vidoeList.contains(String.valueOf(videoBean.getId()))) {
                    vidoeList.add(String.valueOf(videoBean.getId()));
                }

                spu.writeList(vidoeList);
                // Updates this row directly instead of waiting for the next setVideo.
                ivReadStatus.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
            }
        });
    }


    public void setVideo(SearchDataList.DataBean.ContentBean.VideoBean videoBean) {
        this.videoBean = videoBean;

        if (this.videoBean != null) {
            SharedPreferenceUtil spu = new SharedPreferenceUtil(context, "read_vidoe_list");
            long timeCrate = SPUtil.getLong(context, "vidoe_list_create", -1L);
            // Clears when the list is over 86,400,000 ms (24 hours) old or when no creation time
            // was stored (-1). E.g. a list stamped 25 hours ago is cleared before it is read, so
            // every row shows as unread again.
            if (System.currentTimeMillis() - timeCrate > 1000 * 60 * 60 * 24 || timeCrate == -1) {
                spu.clear();
            }
            List<String> vidoeList = spu.read();
            int visibility = ((!ListUtils.isEmpty(vidoeList))
                    && vidoeList.contains(String.valueOf(videoBean.getId()))) ? View.VISIBLE : View.GONE;
            ivReadStatus.setVisibility(visibility);
            // Duration label and read marker are never shown together.
            if (ivReadStatus.getVisibility() == View.VISIBLE) {
                tvPlayTime.setVisibility(View.GONE);
            } else {
                tvPlayTime.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(this.videoBean.getCover_url(), context), mIvVideoIcon, opt);

            String title = this.videoBean.getTitle();
            String dcrp = this.videoBean.getDcrp();


            tvPlayTime.setText(StringUtil.convertTime(this.videoBean.getPlay_time()));
            // Title rules: title and dcrp both present gives "title | dcrp"; only dcrp gives dcrp;
            // neither gives a fixed fallback text; only title keeps title unchanged.
            if (!StringUtil.isBlankCaseTrim(title)
                    && !StringUtil.isBlankCaseTrim(dcrp)) {
                title = title + " | " + dcrp;
            } else if (StringUtil.isBlankCaseTrim(title)) {
                if (!StringUtil.isBlankCaseTrim(dcrp)) {
                    title = dcrp;
                } else {
                    title = "TA很懒,什么都没有说";
                }
            }


            mTvVideoTitle.setText(title);
            // getUser() must not return null here.
            mTvAuthorName.setText(StringUtil.getCorrectString(this.videoBean.getUser().getNick()));

            long play_count = this.videoBean.getPlay_count();
            String play_count_string = "";
            // Above 10,000 the count is shown in units of ten thousand, rounded up to one decimal:
            // 123,456 becomes 12.3456, then 12.4, shown as "12.4万次播放". 20,000 shows as "2.0万次播放",
            // and exactly 10,000 takes the plain branch as "10000次播放".
            if (play_count > 10000) {
                play_count_string = BigDecimal.valueOf(play_count, 4)
                        .setScale(1, RoundingMode.UP).doubleValue()
                        + "万次播放";
            } else {
                play_count_string = play_count + "次播放";
            }

            mTvPlayCount.setText(StringUtil.getCorrectString(play_count_string));


            String publish_time = StringUtil.getFormatTime(this.videoBean.getPub_time());
            // The publish time is shown after a middle-dot separator.
            tvPublishTime.setText(" · " + publish_time);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
