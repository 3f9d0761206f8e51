/*
 * Backs a staggered grid of mixed feed entries. Each entry is either a video (type 1) or a
 * share-buy post (type 2), and one cell layout is filled from whichever nested object the entry's
 * type selects. getView reuses cells through a ViewHolder, clamps the cover's height ratio, loads
 * avatar and cover images asynchronously through the shared ImageLoader, and sets click listeners
 * that open the detail screen for that type. The list given to the constructor is kept by
 * reference, so the caller's edits to it reach the grid only after the adapter is notified of a
 * data change. zansNum is separate from binding: it posts a like request and, on success, updates
 * the given bean and count view.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.channelbean.MixtureChannelBean;
import com.obrotia.redlips.data.bean.search.SearchDataList;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OneChannelPullFallAdapter extends BaseAdapter {

    private static final String TAG = "GoodsPullFallAdapter";
    private final LayoutInflater mLayoutInflater;
    private final Random mRandom;
    /**
     * Static, so cached ratios are shared by every instance of this adapter and outlive any single
     * list; keys are list positions and values are height ratios.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    /**
     * Codes returned by getItemViewType: 0 for video entries, 1 for every other entry type.
     */
    private final int VIEW_CONTENT = 0;
    private final int VIEW_SHAREBUY = 1;
    public Context context;
    public List<MixtureChannelBean.DataEntity> data;
    private DisplayImageOptions headerOpt;
    /**
     * Process-wide loader singleton, shared with the rest of the app, so its memory cache and
     * pending display tasks are shared too.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions opt;

    public OneChannelPullFallAdapter(List<MixtureChannelBean.DataEntity> data, Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mRandom = new Random();
        this.context = context;
        this.data = data;
        // Avatar images use the application's head-image options, while covers use the opt built
        // below.
        headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        Util.dipToPX(context, 5);
        // Covers are cached in memory but not on disk, decoded as ARGB_8888, and downsampled by an
        // integer factor (IN_SAMPLE_INT) to fit the target view; one placeholder covers loading,
        // failure and empty URI.
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.loading_img) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.loading_img) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.loading_img)// 设置图片Uri为空或是错误的时候显示的图片
                .build();


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        // Only a null convertView inflates a new cell; a recycled cell keeps its holder in the tag
        // and still shows the previous entry's state, so the binding below must reset every view
        // it touches.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.sharebuy_detail_cell2, parent, false);
            holder = new ViewHolder();

            holder.gotoplay1 = (ImageView) view.findViewById(R.id.gotoplay1);
            holder.userIcon = (CircleImageView) view.findViewById(R.id.home_fragment_video_cell_head);
            holder.userName = (TextView) view.findViewById(R.id.iconname1);
            holder.videoCover = (DynamicHeightImageView) view.findViewById(R.id.home_fragment_video_cell_video_cover);
            holder.videoTags = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_tags);
            holder.likeCount = (TextView) view.findViewById(R.id.share_zan);
            holder.relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
            holder.sharetitle = (TextView) view.findViewById(R.id.sharebuytitle);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Final so that the click listeners created below capture this position's entry rather
        // than whatever the cell shows later.
        final MixtureChannelBean.DataEntity bean = data.get(position);

        // Locale.US fixes the decimal separator as '.', which Double.valueOf below needs; a locale
        // that writes a comma would make the parse throw NumberFormatException.
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        double ration = 1d;
        // Only type 2 reads the share object here; every other type, not only 1, reads the video
        // object.
        if (bean.getType() == 2) {
            // The stored width/height value is inverted to height/width, and a non-positive value
            // falls back to 1 (square). The result is clamped to [0.6, 1.75], or rounded to two
            // decimals inside that range. For example, 0.75 gives 1.333… and then 1.33; 0.5 gives
            // 2.0, clamped to 1.75; 2.5 gives 0.4, raised to 0.6.
            double ratio = bean.getShare().width_height_ratio <= 0 ? 1 : 1 / bean.getShare().width_height_ratio;
            if (ratio > 1.75) {
                ration = 1.75;
            } else if (ratio < 0.6) {
                ration = 0.6;
            } else {
                ration = Double.valueOf(df.format(ratio));
            }
            Log.d("bilang", "sharebuy:" + position + " ratio:" + ration);
        } else {
            // Same inversion, clamping and rounding as the share-buy branch, applied to the
            // video's cover ratio.
            double ratio = bean.getVideo().ncover_ratio <= 0 ? 1 : 1 / bean.getVideo().ncover_ratio;
            if (ratio > 1.75) {
                ration = 1.75;
            } else if (ratio < 0.6) {
                ration = 0.6;
            } else {
                ration = Double.valueOf(df.format(ratio));
            }
            Log.d("bilang", "video:--" + position + " ratio:" + ration);
        }
        Log.d("bilang", "video:--" + position + " ratio:" + ration);
        // DynamicHeightImageView sizes its height from its width times this ratio, so cells in the
        // staggered grid follow each cover's shape within the clamped range.
        holder.videoCover.setHeightRatio(ration);

        // Video binding shows the play overlay and fills avatar, cover, nickname, title,
        // description and count from the video object.
        if (bean.getType() == 1) {//video

            holder.gotoplay1.setVisibility(View.VISIBLE);
            if (!StringUtil.isStringEmpty(bean.getVideo().getIcon_url())) {
                String small5 = PictureUtils.getSmallIcontUrl(bean.getVideo().getIcon_url(), context);
                imageLoader.displayImage(small5, holder.userIcon, headerOpt);
            } else {
                // Cancelling first stops a still-pending load for the recycled view's earlier URL
                // from overwriting the default head set next.
                imageLoader.cancelDisplayTask(holder.userIcon);
                holder.userIcon.setImageResource(R.drawable.default_head);
            }
            String small4 = PictureUtils.getSmalltUrl(bean.getVideo().getCover_url(), context);
            imageLoader.displayImage(small4, holder.videoCover, opt);
            holder.userName.setText(bean.getVideo().getNick());
            if (!StringUtil.isStringEmpty(bean.getVideo().getTitle())) {
                holder.sharetitle.setVisibility(View.VISIBLE);
                holder.sharetitle.setText(bean.getVideo().getTitle());
            } else {
                holder.sharetitle.setVisibility(View.GONE);
            }
            if (!StringUtil.isStringEmpty(bean.getVideo().getVdesc())) {
                holder.videoTags.setVisibility(View.VISIBLE);
                holder.videoTags.setText(bean.getVideo().getVdesc().trim());
            } else {
                holder.videoTags.setVisibility(View.GONE);
            }
            // For videos the count view shows the play count, not a like count.
            holder.likeCount.setText("" + bean.getVideo().getPlay_count());
        } else if (bean.getType() == 2) {//sharebuy

            // Share-buy binding hides the play overlay; the user object may be null, so avatar and
            // nickname are guarded separately.
            holder.gotoplay1.setVisibility(View.GONE);
            if (bean.getShare().getS_user() != null && !StringUtil.isStringEmpty(bean.getShare().getS_user().getU_icon())) {
                String small3 = PictureUtils.getSmallIcontUrl(bean.getShare().getS_user().getU_icon(), context);
                imageLoader.displayImage(small3, holder.userIcon, headerOpt);
            } else {
                imageLoader.cancelDisplayTask(holder.userIcon);
                holder.userIcon.setImageResource(R.drawable.default_head);
            }
            String small2 = PictureUtils.getSmalltUrl(bean.getShare().getS_image(), context);
            imageLoader.displayImage(small2, holder.videoCover, opt);
            if (bean.getShare().getS_user() != null && !StringUtil.isStringEmpty(bean.getShare().getS_user().getU_nick())) {
                holder.userName.setText(bean.getShare().getS_user().getU_nick());
            } else {
                // Cleared explicitly, otherwise a recycled cell would keep the previous entry's
                // nickname.
                holder.userName.setText("");
            }

            if (!StringUtil.isStringEmpty(bean.getShare().getS_title())) {
                holder.sharetitle.setVisibility(View.VISIBLE);
                holder.sharetitle.setText(bean.getShare().getS_title());
            } else {
                holder.sharetitle.setVisibility(View.GONE);
            }
            if (!StringUtil.isStringEmpty(bean.getShare().getS_desc())) {
                holder.videoTags.setVisibility(View.VISIBLE);
                holder.videoTags.setText(bean.getShare().getS_desc().trim());
            } else {
                holder.videoTags.setVisibility(View.GONE);
            }
            holder.likeCount.setText("" + bean.getShare().getS_like_count());

        }

        // Listeners are replaced on every bind, so a reused cell always reacts with its current
        // entry; avatar taps branch on type just like the cell taps.
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bean.getType() == 1) {//video
                    videoGotoUserHome(bean);
                } else {
                    sharebuyGotoUserHome(bean);
                }
            }
        });
        // Tapping the cell body opens a detail screen; type 1 opens video detail, and any other
        // type goes to share-buy detail.
        holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bean.getType() == 1) {//video
                    videoGotoVideoDetail(bean);
                } else {
                    sharebuyGotoVideoDetail(bean);
                }

            }
        });

        return view;
    }

    private void videoGotoUserHome(MixtureChannelBean.DataEntity bean1) {

    }

    /**
     * Passes the video id as a String and the jump URL as track_info. FLAG_ACTIVITY_NEW_TASK is
     * needed because the stored context need not be an Activity, and starting from a non-Activity
     * context requires it; the task is also kept out of recents.
     */
    private void videoGotoVideoDetail(MixtureChannelBean.DataEntity bean) {
        Intent intent = new Intent(context, VideoDetailActivity.class);

        intent.putExtra("vid", "" + bean.getVideo().getId());
        intent.putExtra("track_info", bean.getVideo().getJump_url());

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    private void sharebuyGotoUserHome(MixtureChannelBean.DataEntity bean) {

    }

    /**
     * Passes the share id, a fixed "haveNum" marker and the jump URL as track_info, with the same
     * new-task and exclude-from-recents flags as the video route.
     */
    private void sharebuyGotoVideoDetail(MixtureChannelBean.DataEntity bean) {
        Intent intent = new Intent(context, ShareBuyDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("sahrebuydetail.shareId", bean.getShare().getS_id());
        intent.putExtra("visiable_or_invisiable", "haveNum");
        intent.putExtra("track_info", bean.getShare().getJump_url());
        context.startActivity(intent);
    }

    /**
     * Strikes through the whole string; a null price leaves the TextView's current text unchanged.
     */
    private void addStrikeSpan(String old_price, TextView textView1) {

        if (old_price != null) {
            SpannableString ss = new SpannableString(old_price);
            ss.setSpan(new StrikethroughSpan(), 0, old_price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView1.setText(ss);
        }

    }

    /**
     * Caches the cell's child views once per inflation so rebinding avoids repeated findViewById
     * lookups.
     */
    static class ViewHolder {
        CircleImageView userIcon;
        TextView userName, videoTags, likeCount, sharetitle;
        DynamicHeightImageView videoCover;
        RelativeLayout relativeLayout1;
        ImageView gotoplay1;
    }

    /**
     * Generates a ratio lazily and caches it per position; 0.0 is the default that means "absent".
     * Generated values are at least 1.0, so a cached entry is never regenerated. append is
     * cheapest when positions arrive in increasing order.
     */
    private double getPositionRatio(final int position) {
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble is in [0, 1), so halving it and adding 1 gives [1.0, 1.5); for example, 0.4
        // gives 1.2.
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
    }

    /**
     * Type 1 maps to 0 and any other type to 1; an exception while reading the entry, such as an
     * index out of range or a null entry, yields 2.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = VIEW_CONTENT;
        try {
            MixtureChannelBean.DataEntity dataEntity = data.get(position);
            int type = dataEntity.getType();
            if (type == 1) {
                itemViewType = VIEW_CONTENT;
            } else {
                itemViewType = VIEW_SHAREBUY;
            }
        } catch (Exception e) {
            itemViewType = 2;
        }
        return itemViewType;
    }

    @Override
    public int getCount() {
        // Count is read directly from the shared list, so it reflects the caller's list at the
        // time the grid asks.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the entry, so callers of getItem get back the
        // index they passed.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 点赞并更新点赞数
     */
    public void zansNum(final int type, final TextView mTvPlayCount, final SearchDataList.DataBean.ContentBean.ShareBuyBean shareBuyBean, final SearchDataList.DataBean.ContentBean.VideoBean videoBean) {
        // Type 1 likes the video through videoBean; any other type likes the share-buy post
        // through shareBuyBean, so only the matching bean must be non-null.
        List<NameValuePair> datas = new ArrayList<NameValuePair>();

        if (type == 1) {
            datas.add(new BasicNameValuePair("vid", "" + videoBean.getId()));
            Uri parse = Uri.parse(videoBean.getJump_url());
            // The track_info query parameter of the jump URL is merged with the like endpoint
            // template by getTrackUrl; getQueryParameter gives null when the parameter is absent.
            String track_info = parse.getQueryParameter("track_info");
            String trackInfo = StringUtil.getTrackUrl("https://api.example/video/{vid}/like", track_info);
            NetWorkManager.getInstance().oldPost(trackInfo, datas, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean response) {
                    // On success the like is also recorded through VideoBean.updateLikeVideo, and
                    // the view shows the bean's count plus one, turning red. For example, 41 shows
                    // "42", while a result above 10000 leaves the view's text unchanged.
                    VideoBean.updateLikeVideo("" + videoBean.getId(), context);
                    videoBean.setIs_like(true);

                    int likon = videoBean.getLike_count() + 1;
                    if (likon > 10000) return;
                    mTvPlayCount.setText(StringUtil.getCorrectString("" + likon));
                    mTvPlayCount.setTextColor(context.getResources().getColor(R.color.xhc_red));
                }

                @Override
                public void onFailure(ErrorRespBean error) {
                    // The bean is marked liked on failure as well, and only the error message is
                    // logged.
                    videoBean.setIs_like(true);
                    Log.e("bilang", "视频点赞--" + error.getMsg());
                }
            });

        } else {
            // Share-buy likes send s_id and mirror the video path, except that nothing is recorded
            // locally on success.
            datas.add(new BasicNameValuePair("s_id", "" + shareBuyBean.getId()));
            Uri parse = Uri.parse(shareBuyBean.getJump_url());
            String track_info = parse.getQueryParameter("track_info");
            String trackInfo = StringUtil.getTrackUrl("https://api.example/sharebuy/like/{s_id}", track_info);
            NetWorkManager.getInstance().oldPost(trackInfo, datas, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean response) {
                    Log.e("bilang", "晒单点赞成功");
                    shareBuyBean.setIs_like(true);
                    int likon = shareBuyBean.getLike_count() + 1;
                    if (likon > 10000) return;
                    mTvPlayCount.setText(StringUtil.getCorrectString("" + likon));
                    mTvPlayCount.setTextColor(context.getResources().getColor(R.color.xhc_red));
                }

                @Override
                public void onFailure(ErrorRespBean error) {
                    shareBuyBean.setIs_like(true);
                    Log.e("bilang", "晒单点赞--" + error.getMsg());
                }
            });
        }
    }

    /**
     * Returns the URL unchanged.
     */
    public String getTrackInfo(String url) {
        return url;
    }

}
