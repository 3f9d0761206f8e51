/*
 * Shows one share-buy search result in the search_video_item layout, restyled as an image-text
 * card with the play time hidden. setShare fills the cover, title line, author, like count and
 * publish time. It also shows a read marker when the item's id is in a read list stored under
 * "read_sharebuy_list". A click opens the item's jump_url and adds its id to that list. The list's
 * creation time, stored under "read_list_create", lets setShare drop the whole list once it is
 * more than a day old.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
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

public class SearchShareCell extends RelativeLayout implements View.OnClickListener {

    private Context context;
    //视频封面
    private ImageView mIvVideoIcon;
    //播放时间
    private TextView tvPlayTime;
    //视频右侧区域
    private RelativeLayout mRelSearchRight;
    //视频标题
    private TextView mTvVideoTitle;
    //视频播放量
    private RelativeLayout mRelPlayCount;
    private TextView mTvPlayCount;
    //发布时间
    private TextView tvPublishTime;
    //是否播放
    private ImageView ivReadStatus;
    private TextView mTvAuthorName;
    /**
     * Item shown by this cell; setShare sets it, and the click listener reads its id and jump URL.
     */
    private SearchDataList.DataBean.ContentBean.ShareBuyBean shareBuyBean;
    /**
     * Image options built once per cell: cached in memory and on disk, decoded as RGB_565, with
     * loading_img for the loading, failed and empty-URI states.
     */
    private DisplayImageOptions opt;

    public SearchShareCell(Context context) {
        super(context);
        init(context);
    }

    public SearchShareCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchShareCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews();

        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .build();
    }

    private void bindViews() {
        View contentView = inflate(context, R.layout.search_video_item, this);
        mIvVideoIcon = (ImageView) contentView.findViewById(R.id.ivVideoIcon);
        tvPlayTime = (TextView) contentView.findViewById(R.id.tvPlayTime);
        // The flag icon is swapped to the image-text drawable and the play time is hidden, because
        // the layout is the video result item.
        ImageView ivItemFlag = (ImageView) contentView.findViewById(R.id.ivItemFlag);
        ivItemFlag.setImageResource(R.drawable.tuwen_search);
        tvPlayTime.setVisibility(View.GONE);
        mRelSearchRight = (RelativeLayout) contentView.findViewById(R.id.relSearchRight);
        mTvVideoTitle = (TextView) contentView.findViewById(R.id.tvVideoTitle);
        ivReadStatus = (ImageView) contentView.findViewById(R.id.ivReadStatus);
        mRelPlayCount = (RelativeLayout) contentView.findViewById(R.id.relPlayCount);
        mTvPlayCount = (TextView) contentView.findViewById(R.id.tvPlayCount);
        tvPublishTime = (TextView) contentView.findViewById(R.id.tvPublishTime);
        mTvAuthorName = (TextView) contentView.findViewById(R.id.tvAuthorName);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Jumps first, then records the id as read.
                JumpUtil.JumpPlatfrom(context, shareBuyBean.getJump_url());
                SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(context, "read_sharebuy_list");
                List<String> readList = sharedPreferenceUtil.read();
                // An empty or missing list starts a new read history, and only then is its
                // creation time stamped, so the one-day expiry counts from the first read after a
                // clear.
                if (ListUtils.isEmpty(readList)){
                    readList = new ArrayList<>();
                    readList.add(String.valueOf(shareBuyBean.getId()));
                    SPUtil.putLong(context, "read_list_create", System.currentTimeMillis());
                }else {
                    // Ids are stored as strings and added only once.
                    if (!readList.contains(String.valueOf(shareBuyBean.getId()))){
                        readList.add(String.valueOf(shareBuyBean.getId()));
                    }
                }
                sharedPreferenceUtil.writeList(readList);
                // Shows the read marker at once instead of waiting for the next setShare.
                ivReadStatus.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
    }

    public void setShare(SearchDataList.DataBean.ContentBean.ShareBuyBean shareBuyBean) {
        this.shareBuyBean = shareBuyBean;
        // A null item is stored and the method returns, so the views keep whatever they showed
        // before.
        if (this.shareBuyBean == null) {
            return;
        }
        SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(context, "read_sharebuy_list");
        long createTimeLong = SPUtil.getLong(context, "read_list_create", -1L);
        // read history expires after one day
        if ((System.currentTimeMillis() - createTimeLong) > 86400000L || createTimeLong == -1) {
            // Also clears when no creation time was ever stored (-1), so a list without a
            // timestamp is discarded.
            sharedPreferenceUtil.clear();
        }
        List<String> readList = sharedPreferenceUtil.read();
        // The read marker is visible only if the list, possibly just cleared, contains this item's
        // id.
        ivReadStatus.setVisibility(!ListUtils.isEmpty(readList) && readList.contains(String.valueOf(this.shareBuyBean.getId())) ? VISIBLE : GONE);

        ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(this.shareBuyBean.getCover_url(), context), mIvVideoIcon, opt);

        String title = this.shareBuyBean.getTitle();
        String dcrp = this.shareBuyBean.getDcrp();
        String resultString;
        // When both title and description are non-blank they are joined with " | ". Otherwise
        // whichever one is non-blank is used, and a fixed placeholder text if neither is.
        if (!StringUtil.isBlankCaseTrim(title) && !StringUtil.isBlankCaseTrim(dcrp)) {
            resultString = title + " | " + dcrp;
        } else if (!StringUtil.isBlankCaseTrim(title)) {

            resultString = title;
        } else if (!StringUtil.isBlankCaseTrim(dcrp)) {

            resultString = dcrp;
        } else {
            resultString = "TA很懒,什么都没有说";
        }
        mTvVideoTitle.setText(resultString);

        String authorName = this.shareBuyBean.getUser().getNick();
        mTvAuthorName.setText(StringUtil.getCorrectString(authorName));

        // The like count is written into the view used for play counts.
        int playCount = this.shareBuyBean.getLike_count();
        String playFinalString;
        // Above 10000 the count is shown in units of 万 (ten thousand), with one decimal rounded
        // up: 12345 becomes 1.2345, then 1.3, giving "1.3万次点赞". Exactly 10000 stays "10000次点赞".
        if (playCount > 10000) {
            BigDecimal decimal = BigDecimal.valueOf(playCount, 4);
            double finalDoubleCount = decimal.setScale(1, RoundingMode.UP).doubleValue();
            playFinalString = finalDoubleCount + "万次点赞";
        } else {
            playFinalString = playCount + "次点赞";
        }
        mTvPlayCount.setText(StringUtil.getCorrectString(playFinalString));

        String publishTime = this.shareBuyBean.getPub_time();
        String formatTime = StringUtil.getFormatTime(publishTime);
        // The formatted publish time gets a middle-dot separator in front.
        tvPublishTime.setText(" · " + formatTime);
    }
}
