/*
 * Feeds a RecyclerView, typically laid out as a staggered grid, from one of two bean lists, with
 * an optional header view at position 0 and an optional footer view at the end. The constructor
 * used picks the mode: the two-argument one fills the video list and leaves showType at 1, while
 * the three-argument one fills the share-buy list and takes showType from the caller. getItemCount
 * and getItemViewType lay out the header, data and footer slots, and getRealPosition maps an
 * adapter position back to a list index. onBindViewHolder fills a ListHolder and wires click
 * handlers that open detail screens. Header and footer views should be set through their setters
 * so the adapter is notified of the inserted slot.
 */
package com.obrotia.redlips.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obrotia.redlips.data.bean.sharebuy.ShareBuyDetailPhoto;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 支持头部视图的瀑布流适配器
 */
public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private View mHeaderView;
    private View mFooterView;
    /**
     * Video entries; set only by the two-argument constructor, otherwise null, and read whenever
     * showType is 1.
     */
    private List<VideoRecommendBean.VideosInfoEntity> mDatas;
    /**
     * Share-buy entries; set only by the three-argument constructor and read whenever showType is
     * not 1.
     */
    private List<ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity> mData;

    ImageLoader imageLoader=ImageLoader.getInstance();
    /**
     * Options for cover images, built in each constructor; headerOpt comes from the application
     * and is used for avatars.
     */
    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;
    /**
     * Used to build intents, start activities and resolve image URLs; in share-buy mode
     * getItemCount also checks whether it is a ShareBuyDetailActivity.
     */
    private Context context;

    /*1表示视频，其他表示ShareBuy*/
    int showType = 1;



    // 类型
    public static final int TYPE_HEADER = 0;
    /**
     * Returned by getItemViewType and compared in onCreateViewHolder and onBindViewHolder; data
     * items use TYPE_NORMAL.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;

    public MyAdapter(Context context, int showType, List<ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity> data) {
        this.mData = data;
        this.context = context;
        this.showType = showType;
        headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        Util.dipToPX(context, 5.0F);
        // Covers are cached in memory only, not on disk, and the same loading_img drawable is
        // shown while loading, on failure and for an empty URI.
        opt=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
    }

    public MyAdapter(Context context, List<VideoRecommendBean.VideosInfoEntity> data) {
        this.mDatas = data;
        this.context = context;
        headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        Util.dipToPX(context, 5.0F);
        opt=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
    }

    /**
     * Replaces the context used by later binds and clicks and by the instanceof check in
     * getItemCount.
     */
    public void setContext(Activity activity) {
        this.context = activity;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Position 0 becomes the header slot, so every data item shifts down by one; getRealPosition
     * undoes that shift when binding.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * getItemCount is read after the field is set, so it already includes the footer and
     * getItemCount() - 1 is the footer's new index.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Worked example: with header and footer set and 10 entries, getItemCount is 12, position
        // 0 is TYPE_HEADER, position 11 is TYPE_FOOTER and positions 1 to 10 are TYPE_NORMAL.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer reuse the single views handed to the setters; the header is wrapped in
        // a ListHolder whose constructor skips view lookups for it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ListHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new FootViewHolder(mFooterView);
        }
        View layout;
        // The layout inflated for data items follows the mode, and ListHolder looks up ids from
        // the matching layout.
        if (showType == 1) {
            layout = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pull_video_item, parent, false);
        } else {
            layout = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.sharebuy_detail_pullcell_item, parent, false);
        }
        return new ListHolder(layout);
    }

    /**
     * Uses the holder's layout position, not the bind position; with a header set, layout position
     * 3 maps to list index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int realPosition = getRealPosition(holder);
        // The header view arrives already built, so nothing is bound for it.
        if (getItemViewType(position) == TYPE_HEADER) {

        } else if (getItemViewType(position) == TYPE_FOOTER) {
            Log.e("testbilang", "FOOTER");
        } else if (getItemViewType(position) == TYPE_NORMAL) {

            if (holder instanceof ListHolder) {
                ListHolder listHolder = (ListHolder) holder;
                if (showType == 1) {
                    // Locale.US keeps the decimal separator a dot, so the formatted string parses
                    // back with Double.valueOf; a locale using a comma would make that parse throw
                    // NumberFormatException.
                    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
                    final VideoRecommendBean.VideosInfoEntity video = mDatas.get(realPosition);
                    // 高宽比限制在0.6到1.75之间
                    double ratio = 1.0d;
                    // The stored value is inverted into a height-to-width ratio. Example: 0.5
                    // gives 2.0, clamped to 1.75; 1.5 gives 0.666..., formatted to "0.67" and
                    // parsed back; 3.0 gives 0.333..., clamped to 0.6. A stored 0 skips the
                    // division and leaves the ratio at 1.0.
                    if (video.ncover_ratio!=0) {
                        ratio =(double) (1.0F/video.ncover_ratio);
                        if (ratio>1.75) {
                            ratio=1.75;
                        }else if (ratio<0.6) {
                            ratio=0.6;
                        }else{
                            String stri = df.format(ratio);
                            ratio=Double.valueOf(stri);
                        }
                    }
                    // imgContent and imageCover are looked up from the same id in ListHolder, so
                    // this sets the height of the view the cover is loaded into below.
                    listHolder.imgContent.setHeightRatio(ratio);

                    if (video != null) {
                        imageLoader.displayImage(PictureUtils.getSmalltUrl(video.getImgURL(), context), listHolder.imageCover, opt);
                        imageLoader.displayImage(PictureUtils.getSmallIcontUrl(video.getAvatar(), context), listHolder.userhead, headerOpt);
                        listHolder.username.setText(video.getUsername());
                        listHolder.title.setText(StringUtil.getCorrectString(video.getTitle()));
                        // An empty description clears the text explicitly, since a recycled holder
                        // would otherwise keep the previous item's text.
                        if (!StringUtil.isStringEmpty(video.dcrp)) {
                            String s = video.dcrp.trim();
                            listHolder.content.setText(s);
                        } else {
                            listHolder.content.setText("");
                        }
                        listHolder.likecount.setText(StringUtil.getFormatCount(video.getPlay(), ""));
                    }
                    // The listener captures this bind's entry, so each bind replaces it and a
                    // recycled holder opens the item it now shows.
                    listHolder.layout_search_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (video != null) {
                                Intent i = new Intent(context, VideoDetailActivity.class);
                                // The video id is passed as a string by concatenating it with an
                                // empty string.
                                i.putExtra("vid", "" + video.getVideo_id());
                                i.putExtra("track_info", video.getJump_url());
                                context.startActivity(i);
                            }
                        }
                    });
                } else {
                    // Same clamp and rounding as the video branch, applied to width_height_ratio.
                    final ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity videoData = mData.get(realPosition);
                    DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
                    // 高宽比限制在0.6到1.75之间
                    double ratio = 1.0d;
                    if (videoData.width_height_ratio!=0) {
                        ratio =1.0/videoData.width_height_ratio;
                        if (ratio>1.75) {
                            ratio=1.75;
                        }else if (ratio<0.6) {
                            ratio=0.6;
                        }else{
                            String stri = df.format(ratio);
                            ratio=Double.valueOf(stri);
                        }
                    }
                    listHolder.imgContent.setHeightRatio(ratio);

                    imageLoader.displayImage(PictureUtils.getSmallIcontUrl(videoData.getUser_icon_url(), context), listHolder.userIcon, headerOpt);
                    imageLoader.displayImage(PictureUtils.getSmalltUrl(videoData.getS_image(), context), listHolder.imgContent, opt);
                    listHolder.userName.setText(videoData.getUser_nick());
                    listHolder.tv_guess_title_left.setText(StringUtil.getCorrectString(videoData.getTitle()));
                    if (!StringUtil.isStringEmpty(mData.get(realPosition).getS_desc())) {
                        String s = mData.get(realPosition).getS_desc().trim();
                        listHolder.videoTags.setText(s);
                    } else {
                        listHolder.videoTags.setText("");
                    }

                    // The like count is shown in the view named playCount.
                    listHolder.playCount.setText(StringUtil.getFormatCount(mData.get(realPosition).getS_like_count(), ""));
                    listHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Avatar taps open the creator's profile, passing the user id as a
                            // string.
                            JumpUtil.gotoPersonalDetail(context, videoData.getS_create_user_id() + "", videoData.getJump_url());
                        }
                    });
                    listHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ShareBuyDetailActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context
                            // is not an Activity; FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps a task
                            // started this way out of the recent-apps list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("sahrebuydetail.shareId", videoData.getS_id());
                            intent.putExtra("visiable_or_invisiable", "haveNum");
                            intent.putExtra("track_info", videoData.getJump_url());
                            context.startActivity(intent);
                        }
                    });
                }

            }

        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Only staggered-grid params carry a span flag. The item at layout position 0 spans every
        // column and all others are reset to one column, which also clears the flag on a holder
        // recycled from position 0.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
            lp.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    @Override
    public int getItemCount() {
        // Count is the list size plus one slot for each of header and footer that is set; for
        // example, 10 videos with only a header gives 11.
        if (showType==1) {
            return (mHeaderView == null ? mDatas.size() : mDatas.size() + 1) + (mFooterView == null ? 0 : 1);
        } else {
            // In ShareBuyDetailActivity, a list holding exactly one entry with a null title is
            // counted without the header slot. With a header set and no footer, the count is 1 and
            // position 0 is the header, so that entry is never bound.
            if(context instanceof ShareBuyDetailActivity
                    && !(ListUtils.isEmpty(mData))
                    && mData.size()==1
                    && mData.get(0).getTitle()==null){
                return mData.size() + (mFooterView == null ? 0 : 1);
            }else{
                return (mHeaderView == null ? mData.size() : mData.size() + 1) + (mFooterView == null ? 0 : 1);
            }
        }
    }

    /**
     * One holder class serves both item layouts: only the fields for the current mode are looked
     * up, the rest stay null, and the header holder keeps every field null.
     */
    class ListHolder extends RecyclerView.ViewHolder {

        LinearLayout layout_search_content;
        DynamicHeightImageView imgContent;
        TextView tv_guess_title_left;

        TextView videoTags;
        TextView playCount;
        CircleImageView userIcon;
        TextView userName;


        ImageView imageCover;
        TextView title;
        TextView content;
        TextView likecount;
        TextView username;
        ImageView isvideo;
        CircleImageView userhead;
        RelativeLayout relativeLayout1;

        public ListHolder(View itemView) {
            super(itemView);
            // Header and footer views come from outside and need not contain the item layouts'
            // ids, so lookups are skipped for them.
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            }

            if (showType ==1) {
                layout_search_content = (LinearLayout)itemView.findViewById(R.id.layout_search_content);
                imgContent = (DynamicHeightImageView) itemView.findViewById(R.id.ivVideoIcon);
                title = (TextView) itemView.findViewById(R.id.title);
                content = (TextView) itemView.findViewById(R.id.content);
                likecount = (TextView) itemView.findViewById(R.id.play_count);
                username = (TextView) itemView.findViewById(R.id.user_name);
                imageCover = (ImageView) itemView.findViewById(R.id.ivVideoIcon);
                isvideo = (ImageView) itemView.findViewById(R.id.ivItemFlag);
                userhead = (CircleImageView) itemView.findViewById(R.id.user_head);
            } else {
                relativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
                imgContent = (DynamicHeightImageView) itemView.findViewById(R.id.home_fragment_video_cell_video_cover);
                userIcon = (CircleImageView) itemView.findViewById(R.id.home_fragment_video_cell_head);
                tv_guess_title_left = (TextView) itemView.findViewById(R.id.tv_guess_title_left);
                userName = (TextView) itemView.findViewById(R.id.iconname1);
                videoTags = (TextView) itemView.findViewById(R.id.home_fragment_video_cell_video_tags);
                playCount = (TextView) itemView.findViewById(R.id.home_fragment_video_cell_video_play_count);
            }

        }
    }

    /**
     * Wraps the footer view unchanged; it has no fields and nothing is bound to it.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
