/*
 * Feeds a RecyclerView with a mixed list of video entries (type 1) and share entries (type 2),
 * with an optional header view at the first row and an optional footer view at the last.
 * getItemCount and getItemViewType both work out the row layout from whether mHeaderView and
 * mFooterView are set, and getRealPosition removes the header slot to turn a row into an index in
 * data. onBindViewHolder sizes each cover from the entry's stored ratio, then fills the avatar,
 * name, title, description and count from the video part or the share part of the entry. It also
 * sets click handlers that open the author's home page or a detail screen. onViewAttachedToWindow
 * makes the first row span the full width of a staggered grid.
 */
package com.obrotia.redlips.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrotia.redlips.data.bean.channelbean.MixtureChannelBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class OneChannelPullFallAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these codes and onCreateViewHolder chooses a holder by them;
     * RecyclerView pools holders by view type, so header, footer and data holders are never reused
     * for one another.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private final int VIEW_CONTENT = 0;
    private final int VIEW_SHAREBUY = 1;
    private final LayoutInflater mLayoutInflater;
    private final Random mRandom;
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
    /**
     * Entry i of data is shown at row i, or at row i + 1 when a header is set; code that changes
     * this list has to notify the adapter itself.
     */
    public List<MixtureChannelBean.DataEntity> data;
    private View mHeaderView;
    private View mFooterView;
    public Context context;
    /**
     * opt is used for cover images and headerOpt, taken from the application, for avatars.
     */
    private DisplayImageOptions opt, headerOpt;
    private static final String TAG = "OneChannelPullFallAdapter1";
    /**
     * Replaces the context used for image URLs and for starting activities; mLayoutInflater keeps
     * the one from the constructor.
     */
    public void setContext(Activity acitivity) {
        this.context = acitivity;
    }
    public View getHeaderView() {
        return mHeaderView;
    }
    /**
     * A header adds a row at position 0. notifyItemInserted(0) lets the RecyclerView move existing
     * cells down by one instead of leaving them bound to their old positions. A header that
     * replaces one keeps the row count, so its row is notified as changed.
     */
    public void setHeaderView(View headerView) {
        boolean replaced = mHeaderView != null;
        mHeaderView = headerView;
        if (replaced) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);  //有刷新机制
        }
    }

    public View getFooterView() {
        return mFooterView;
    }
    public void setFooterView(View footerView) {
        boolean replaced = mFooterView != null;
        mFooterView = footerView;
        if (replaced) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            // getItemCount already counts the new footer at this point, so count - 1 is its row;
            // for example a header and 10 entries give 12 rows, and the footer is inserted at 11.
            notifyItemInserted(getItemCount() - 1);  //有刷新机制
        }
    }

    public OneChannelPullFallAdapter1(Context context, List<MixtureChannelBean.DataEntity> data) {
        mLayoutInflater = LayoutInflater.from(context);
        mRandom = new Random();
        this.context = context;
        this.data = data;
        headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        Util.dipToPX(context, 5.0F);
        // Covers are cached in memory only, not on disk, and decoded with in-sample scaling;
        // loading_img shows while a cover loads, when it fails and when the URL is empty.
        opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {    //这里加载不同的布局
        //如果有header和footer加
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The header holder wraps the same View instance that was passed to setHeaderView, not
            // an inflated copy.
            return new ListHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new MyAdapter.FootViewHolder(mFooterView);
        } else {
            // attachToRoot is false because RecyclerView adds the view itself; parent is passed
            // only so the layout's params are resolved against it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharebuy_detail_cell2, parent, false);
            return new ListHolder(view);
        }
    }

    /**
     * Example: with a header, layout position 3 maps to data index 2; without one it maps to index
     * 3.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The data index comes from the holder's layout position, not from the position argument.
        final int realPosition = getRealPosition(holder);  //因为在 position中加了一个位置，所以这里将原始的i筛选出来
        //如果有header和footer加 则返回
        if (getItemViewType(position) == TYPE_HEADER) return;
        if (getItemViewType(position) == TYPE_FOOTER) return;
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ListHolder) {
                ListHolder listHolder = (ListHolder) holder;
                final MixtureChannelBean.DataEntity bean = data.get(realPosition);
                double ratio = 1.0;
                // Locale.US makes '.' the decimal separator, so Double.valueOf can parse the
                // formatted string in any device locale.
                DecimalFormat temp = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
                if (bean.getType() == 2) {   //最新分享
                    // A stored ratio of zero or less falls back to 1.0 and gives a square cover.
                    if (bean.getShare().width_height_ratio <= 0) {
                        ratio = 1.0;
                    } else {
                        // The inverse is clamped to [0.6, 1.75] and otherwise rounded to two
                        // decimals; e.g. 0.75 gives 1.333… then 1.33, 0.5 gives 2.0 then 1.75, and
                        // 2.0 gives 0.5 then 0.6.
                        ratio = Float.valueOf(1 / bean.getShare().width_height_ratio);
                        if (ratio > 1.75) {
                            ratio = 1.75;
                        } else if (ratio < 0.6) {
                            ratio = 0.6;
                        } else {
                            ratio = Double.valueOf(temp.format(ratio));
                        }
                    }
                }else {   //视频
                    if (bean.getVideo().ncover_ratio <= 0) {
                        ratio = 1.0;
                    } else {
                        ratio = Float.valueOf(1 / bean.getVideo().ncover_ratio);
                        if (ratio > 1.75) {
                            ratio = 1.75;
                        } else if (ratio < 0.6) {
                            ratio = 0.6;
                        } else {
                            ratio = Double.valueOf(temp.format(ratio));
                        }
                    }
                }
                // Set before the image loads, so the cell keeps its height while loading and the
                // staggered columns do not shift.
                listHolder.videoCover.setHeightRatio(ratio);  //根据ratio加载长宽比
                if (bean.getType() == 1) {   //视频
                    listHolder.gotoplay1.setVisibility(View.VISIBLE);
                    if (!StringUtil.isStringEmpty(bean.getVideo().getIcon_url())) {
                        imageLoader.displayImage(PictureUtils.getSmallIcontUrl(bean.getVideo().getIcon_url(), context), listHolder.userIcon, headerOpt);
                    } else {
                        // Cancelling the display task stops a pending avatar load for the holder's
                        // previous entry from later replacing the default head.
                        imageLoader.cancelDisplayTask(listHolder.userIcon);
                        listHolder.userIcon.setImageResource(R.drawable.default_head);
                    }
                    imageLoader.displayImage(PictureUtils.getSmalltUrl(bean.getVideo().getCover_url(), context), listHolder.videoCover, opt);
                    listHolder.userName.setText(bean.getVideo().getNick());
                    if (!StringUtil.isStringEmpty(bean.getVideo().getTitle())) {
                        // Visibility is set in both branches because a recycled holder keeps the
                        // state left by its last entry.
                        listHolder.sharetitle.setVisibility(View.VISIBLE);
                        listHolder.sharetitle.setText(bean.getVideo().getTitle());
                    } else {
                        listHolder.sharetitle.setVisibility(View.GONE);
                    }
                    if (!StringUtil.isStringEmpty(bean.getVideo().getVdesc())) {
                        listHolder.videoTags.setVisibility(View.VISIBLE);
                        listHolder.videoTags.setText(bean.getVideo().getVdesc().trim());
                    } else {
                        listHolder.videoTags.setVisibility(View.GONE);
                    }
                    // The play count is parsed with Integer.parseInt, so a count that is not a
                    // decimal integer throws NumberFormatException during binding.
                    listHolder.likeCount.setText(StringUtil.getFormatCount(Integer.parseInt(bean.getVideo().getPlay_count()), ""));
                } else if (bean.getType() == 2) {   //最新分享
                    listHolder.gotoplay1.setVisibility(View.GONE);
                    // A share with no user, or a user with an empty icon, gets the default head.
                    if (bean.getShare().getS_user() != null && !StringUtil.isStringEmpty(bean.getShare().getS_user().getU_icon())) {
                        imageLoader.displayImage(PictureUtils.getSmallIcontUrl(bean.getShare().getS_user().getU_icon(), context), listHolder.userIcon, headerOpt);
                    } else {
                        imageLoader.cancelDisplayTask(listHolder.userIcon);
                        listHolder.userIcon.setImageResource(R.drawable.default_head);
                    }
                    imageLoader.displayImage(PictureUtils.getSmalltUrl(bean.getShare().getS_image(), context), listHolder.videoCover, opt);
                    if (bean.getShare().getS_user() != null && !StringUtil.isStringEmpty(bean.getShare().getS_user().getU_nick())) {
                        listHolder.userName.setText(bean.getShare().getS_user().getU_nick());
                    } else {
                        // The name is cleared so a recycled cell does not keep the previous
                        // entry's name.
                        listHolder.userName.setText("");
                    }
                    if (!StringUtil.isStringEmpty(bean.getShare().getS_title())) {
                        listHolder.sharetitle.setVisibility(View.VISIBLE);
                        listHolder.sharetitle.setText(bean.getShare().getS_title());
                    } else {
                        listHolder.sharetitle.setVisibility(View.GONE);
                    }
                    if (!StringUtil.isStringEmpty(bean.getShare().getS_desc())) {
                        listHolder.videoTags.setVisibility(View.VISIBLE);
                        listHolder.videoTags.setText(bean.getShare().getS_desc().trim());
                    } else {
                        listHolder.videoTags.setVisibility(View.GONE);
                    }
                    listHolder.likeCount.setText(StringUtil.getFormatCount(bean.getShare().getS_like_count(), ""));
                }
                // 头像
                listHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean.getType() == 1) {    //视频
                            videoGotoUserHome(bean);
                        } else {                          //晒货
                            sharebuyGotoUserHome(bean);
                        }
                    }
                });
                listHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getType() == 1) {    //视频
                            videoGotoVideoDetail(bean);
                        } else {                          //晒货
                            sharebuyGotoVideoDetail(bean);
                        }
                    }
                });
            }
        }
    }

    /**
     * Position 0 is the header slot when a header is set, and the last position the footer slot
     * when a footer is set. Every other position is a normal cell.
     */
    @Override
    public int getItemViewType(int position) {
        // With neither a header nor a footer, every row is a normal cell.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // Example: a footer, no header and 10 entries give 11 rows, and row 10 is the footer.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * The data size, plus one row when a header is set and one when a footer is set.
     */
    @Override
    public int getItemCount() {
        if (mHeaderView == null) {
            // Example: 10 entries with a header and a footer give 12 rows.
            return data.size() + (mFooterView == null ? 0 : 1);
        } else {
            return data.size() + 1 + (mFooterView == null ? 0 : 1);
        }
    }

    /**
     * Does nothing when the share has no user; the numeric user id is turned into a String by
     * concatenation.
     */
    private void sharebuyGotoUserHome(MixtureChannelBean.DataEntity bean) {
        if (bean.getShare().getS_user() != null) {
            JumpUtil.gotoTaHome(context, bean.getShare().getS_user().getU_id() + "", bean.getShare().getJump_url());
        }
    }

    private void videoGotoUserHome(final MixtureChannelBean.DataEntity bean) {
        JumpUtil.gotoTaHome(context, bean.getVideo().getUser_id(), bean.getVideo().getJump_url());
    }

    private void videoGotoVideoDetail(final MixtureChannelBean.DataEntity bean) {
        Intent intent01 = new Intent(context, VideoDetailActivity.class);
        // The video id is passed as a String under "vid", and the entry's jump URL is passed as
        // "track_info".
        intent01.putExtra("vid", "" + bean.getVideo().getId());
        intent01.putExtra("track_info", bean.getVideo().getJump_url());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, for
        // example an application context; FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the new task
        // out of the recent-apps list.
        intent01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent01);
    }

    private void sharebuyGotoVideoDetail(final MixtureChannelBean.DataEntity bean) {
        Intent intent02 = new Intent(context, ShareBuyDetailActivity.class);
        intent02.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // ShareBuyDetailActivity reads the share id under this key, and "haveNum" under
        // visiable_or_invisiable.
        intent02.putExtra("sahrebuydetail.shareId", bean.getShare().getS_id());
        intent02.putExtra("visiable_or_invisiable", "haveNum");
        intent02.putExtra("track_info", bean.getShare().getJump_url());
        context.startActivity(intent02);
    }

    /**
     * The ids come from the sharebuy_detail_cell2 layout; a header holder is also built from this
     * class, and lookups that do not match return null there, which is harmless because header
     * rows are never bound.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        public ImageView gotoplay1;
        public CircleImageView userIcon;
        public TextView userName, videoTags, likeCount, sharetitle;
        public DynamicHeightImageView videoCover;
        public RelativeLayout relativeLayout1;
        public ListHolder(View itemView) {
            super(itemView);
            gotoplay1 = (ImageView) itemView.findViewById(R.id.gotoplay1);
            userIcon = (CircleImageView) itemView.findViewById(R.id.home_fragment_video_cell_head);
            userName = (TextView) itemView.findViewById(R.id.iconname1);
            videoCover = (DynamicHeightImageView) itemView.findViewById(R.id.home_fragment_video_cell_video_cover);
            videoTags = (TextView) itemView.findViewById(R.id.home_fragment_video_cell_video_tags);
            likeCount = (TextView) itemView.findViewById(R.id.share_zan);
            relativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
            sharetitle = (TextView) itemView.findViewById(R.id.sharebuytitle);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }

    @Override    //配置瀑布流布局  让第一项占满整行
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Only the row at layout position 0 spans all columns, whether or not it is a header.
            // Every other row is reset to one column, because a view that once sat at position 0
            // keeps its params when it is attached at another position.
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }
}
