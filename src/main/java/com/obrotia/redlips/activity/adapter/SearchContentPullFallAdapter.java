/*
 * Binds search results to a staggered grid in which each row is either a share-buy post or a
 * video, chosen by the row's type string. getView reuses a ViewHolder and sets the cover's height
 * ratio from the item's width-to-height ratio. It then loads the cover and avatar through the
 * shared ImageLoader and fills in the title, description, author and like count. Click listeners
 * on each row open the author page, open the item's jump URL, or send a like through ZansNum.
 * ZansNum posts to the server and, on success, rewrites the count text only if that TextView still
 * shows the same bean.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.search.SearchDataList;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.AnimationImageView;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

public class SearchContentPullFallAdapter extends BaseAdapter {
    private static final String TAG = "GoodsPullFallAdapter";

    public  Context context;
    /**
     * Backing list, read by position in getView and again inside the click listeners when a click
     * happens; getCount returns its size, so it must not be null.
     */
    public List<SearchDataList.DataBean.ContentBean> data;
    private final LayoutInflater mLayoutInflater;
    private final Random mRandom;
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;


    /**
     * View-type codes returned by getItemViewType.
     */
    private final int VIEW_CONTENT = 0;
    private final int VIEW_SHAREBUY = 1;
    protected ImageLoader imageLoader=ImageLoader.getInstance();

    public SearchContentPullFallAdapter(Context context,List<SearchDataList.DataBean.ContentBean> data) {
        mLayoutInflater = LayoutInflater.from(context);
        mRandom = new Random();
        this.context=context;
        this.data=data;
        // Avatar display options come from BaseApplication; cover options are built below.
        headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        Util.dipToPX(context, 5.0f);
         // Covers are cached in memory only, never on disk, decoded as ARGB_8888 and subsampled by
         // an integer factor, with the loading drawable shown while loading, on failure and for an
         // empty URI.
         opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).build();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View mView=convertView;
        // A row is inflated only when there is no view to recycle; its children are looked up once
        // and kept in the view's tag, so later binds skip findViewById.
        if (mView == null) {
            mView=mLayoutInflater.inflate(R.layout.search_video_item_new, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.imgContent = (DynamicHeightImageView) mView.findViewById(R.id.ivVideoIcon);
            viewHolder.user_layout = (RelativeLayout) mView.findViewById(R.id.user_layout);
            viewHolder.tvPlayTime = (TextView) mView.findViewById(R.id.tvPlayTime);
            viewHolder.mTvVideoTitle = (TextView) mView.findViewById(R.id.tvVideoTitle);
            viewHolder.mTvVideoContent = (TextView) mView.findViewById(R.id.tvVideoDcip);
            viewHolder.mTvPlayCount = (TextView) mView.findViewById(R.id.tvPlayCount);
            viewHolder.tvPublishTime = (TextView) mView.findViewById(R.id.tvPublishTime);
            viewHolder.mTvAuthorName = (TextView) mView.findViewById(R.id.tvAuthorName);

            // This looks up the same id as imgContent, so the height ratio and the loaded cover go
            // to one view.
            viewHolder.mIvVideoIcon = (ImageView) mView.findViewById(R.id.ivVideoIcon);
            viewHolder.ivReadStatus = (ImageView) mView.findViewById(R.id.ivReadStatus);
            viewHolder.ivItemFlag = (ImageView) mView.findViewById(R.id.ivItemFlag);
            viewHolder.userhead = (CircleImageView) mView.findViewById(R.id.user_head);
            viewHolder.isLikeLayout = (LinearLayout) mView.findViewById(R.id.tvPlayCount_layout);
           viewHolder.islike = (AnimationImageView) mView.findViewById(R.id.islike);
            viewHolder.layout_search_content = (LinearLayout) mView.findViewById(R.id.layout_search_content_top);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }

        final SearchDataList.DataBean.ContentBean data_list=data.get(position);
        double positionHeight;
        // US symbols keep '.' as the decimal separator, so Double.valueOf can parse the formatted
        // text in any device locale; the pattern rounds to two decimals.
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        if(data_list.getType().equalsIgnoreCase("sharebuy")){
            // A ratio of zero or less would give an infinite or negative height, so the cover
            // falls back to a square.
            if(data_list.getSharebuy().width_height_ratio<=0){
                positionHeight=1;
            }else{
                // The image view takes height over width, the inverse of the item's ratio, clamped
                // to 0.6..1.75. For example, ratio 0.75 gives 1.333..., formatted to 1.33; ratio
                // 0.5 gives 2, clamped to 1.75; ratio 2 gives 0.5, raised to 0.6.
                double p=1/data_list.getSharebuy().width_height_ratio;
                if(p>1.75){
                    positionHeight=1.75;
                }else if(p<0.6){
                    positionHeight=0.6;
                }else{
                    positionHeight=Double.valueOf(df.format(p));
                }
            }

            Log.d("bilang", "sharebuy:" + position + " ratio:" + positionHeight);

        }else{
            // Videos use the same rule with their cover ratio field.
            if (data_list.getVideo().ncover_ratio<=0) {
                positionHeight = 1;
            } else {
                double p = 1 / data_list.getVideo().ncover_ratio;
                if (p > 1.75) {
                    positionHeight = 1.75;
                } else if (p < 0.6) {
                    positionHeight = 0.6;
                } else {
                    positionHeight = Double.valueOf(df.format(p));
                }
            }
            Log.d("bilang", "video:--" + position + " ratio:" + positionHeight);
        }

        // Set on every bind, because a recycled view still holds the previous row's ratio.
        viewHolder.imgContent.setHeightRatio(positionHeight);


        if(data_list.getType().equalsIgnoreCase("sharebuy")){
            final SearchDataList.DataBean.ContentBean.ShareBuyBean data = data_list.getSharebuy();
            // When the item has no share-buy bean, binding ends here after only the height ratio
            // has been set.
            if (data == null)
                return mView;
            viewHolder.ivItemFlag.setImageResource(R.drawable.tuwen_search);

            imageLoader.displayImage(PictureUtils.getMid2xUrl(data.getCover_url(), context), viewHolder.mIvVideoIcon, opt, null);
            if(data.getUser()!=null)
                imageLoader.displayImage(PictureUtils.getSmallIcontUrl(data.getUser().getAvatar(), context), viewHolder.userhead, headerOpt);


            SharedPreferenceUtil spUtil = new SharedPreferenceUtil(context,
                    "read_sharebuy_list");
                // The creation time is read from its own preference key, and -1 means none is
                // stored. The read list is cleared when that time is missing or more than 86400000
                // ms (24 hours) old.
                long firstTime =
                        SPUtil.getLong(context, "read_list_create", -1);
                // 超出保存时间，清空数据
                if (System.currentTimeMillis() - firstTime > 86400000L
                        || firstTime == -1) {
                    spUtil.clear();
            }

            spUtil.read();  //已读与否
            String title = data.getTitle();
            String descrp = data.getDcrp();

                         /* 标题，文案，播放次数, */
            if (!StringUtil.isStringEmpty(title)) {
                // An empty title or description is hidden with GONE so the row collapses; both
                // branches set visibility because the view may be recycled from a row in the other
                // state.
                viewHolder.mTvVideoTitle.setText(title);
                viewHolder.mTvVideoTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvVideoTitle.setVisibility(View.GONE);
            }

            if (!StringUtil.isStringEmpty(descrp)) {
                viewHolder.mTvVideoContent.setText(descrp);
                viewHolder.mTvVideoContent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvVideoContent.setVisibility(View.GONE);
            }
            // The author name is blank when the item has no user.
            viewHolder.mTvAuthorName.setText(data.getUser() != null ? StringUtil.getCorrectString(data.getUser().getNick()) : "");
            final  int zannum=data.getLike_count();
            viewHolder.mTvPlayCount.setText(StringUtil.getFormatCount(zannum, ""));
            // The count view is tagged with this bean. ZansNum's callback compares the tag by
            // identity before writing, so a late reply does not land in a row recycled for another
            // item.
            viewHolder.mTvPlayCount.setTag(data);
            // The liked state picks the icon and a red or second-black count colour; both cases
            // are set so recycled rows reset.
            if(data.isIs_like()){
                viewHolder.islike.setImageResource(R.drawable.graphic_detail_praise_p);
                viewHolder.mTvPlayCount.setTextColor(context.getResources().getColor(R.color.xhc_red));
            }else{
                viewHolder.islike.setImageResource(R.drawable.graphic_detail_praise_n);
                viewHolder.mTvPlayCount.setTextColor(context.getResources().getColor(R.color.xhc_black_second));
            }

            viewHolder.user_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is fetched again by the captured position when clicked, and nothing
                    // happens when it lacks a bean or a user.
                    SearchDataList.DataBean.ContentBean item = SearchContentPullFallAdapter.this.data.get(position);
                    if(item.getSharebuy() == null || item.getSharebuy().getUser() == null){
                        return;
                    }
                    JumpUtil.gotoPersonalDetail(context,""+item.getSharebuy().getUser().getId(),item.getSharebuy().getJump_url());

                }
            });

            // A final copy lets the anonymous listener reach this row's holder.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.isLikeLayout.setOnClickListener(new View.OnClickListener() {    //点击点赞
                @Override
                public void onClick(View v) {
                // Context is cast to CheckLoginActivity, so the adapter must be built with such an
                // activity; when isLogin is false nothing more happens here.
                if (((CheckLoginActivity)context).isLogin()) {
                    // An item already marked liked shows a centred toast instead of posting again.
                    if(SearchContentPullFallAdapter.this.data.get(position).getSharebuy().isIs_like()){
                        ToastUtils.showAtCenter(context, "宝宝不要顽皮，赞过啦～");
                    }else{
                        // The icon switches to liked before the request goes out; the count text
                        // changes only in ZansNum's success callback.
                        finalViewHolder.islike.setChooseType(true,R.drawable.graphic_detail_praise_p);
                        ZansNum(2,finalViewHolder.mTvPlayCount,SearchContentPullFallAdapter.this.data.get(position).getSharebuy(),null);
                    }

                }
                }
            });
            viewHolder.layout_search_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump URL is re-read from the list at click time.
                    JumpUtil.JumpPlatfrom(context, SearchContentPullFallAdapter.this.data.get(position).getSharebuy().getJump_url());
                }
            });

        }else{
            // Video rows follow the same steps with the video bean, a separate read list and their
            // own creation-time key.
            final SearchDataList.DataBean.ContentBean.VideoBean data = data_list.getVideo();
            if (data == null)
                return mView;
            viewHolder.ivItemFlag.setImageResource(R.drawable.bofang_search);

                SharedPreferenceUtil spUtil = new SharedPreferenceUtil(context,
                        "read_vidoe_list");
                long firstTime =
                        SPUtil.getLong(context, "vidoe_list_create", -1);
                // 超出保存时间，清空数据
                if (System.currentTimeMillis() - firstTime > 86400000L
                        || firstTime == -1) {
                    spUtil.clear();
                }
                spUtil.read();  //已读与否

                imageLoader.displayImage(PictureUtils.getMid2xUrl(data.getCover_url(), context), viewHolder.mIvVideoIcon, opt, null);
                if(data.getUser()!=null)
                imageLoader.displayImage(PictureUtils.getSmallIcontUrl(data.getUser().getAvatar(), context), viewHolder.userhead, headerOpt);

                String title = data.getTitle();
                String descrp = data.getDcrp();

                         /* 标题，文案，播放次数, */
                if (!StringUtil.isStringEmpty(title)) {
                    viewHolder.mTvVideoTitle.setText(title);
                    viewHolder.mTvVideoTitle.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvVideoTitle.setVisibility(View.GONE);
                }

                if (!StringUtil.isStringEmpty(descrp)) {
                    viewHolder.mTvVideoContent.setText(descrp);
                    viewHolder.mTvVideoContent.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvVideoContent.setVisibility(View.GONE);
                }
                viewHolder.mTvAuthorName.setText(data.getUser() != null ? StringUtil.getCorrectString(data.getUser().getNick()) : "");
                final  int zannum=data.getLike_count();
                viewHolder.mTvPlayCount.setText(StringUtil.getFormatCount(zannum, ""));
                viewHolder.mTvPlayCount.setTag(data);

            if(data.isIs_like()){
                viewHolder.islike.setImageResource(R.drawable.graphic_detail_praise_p);
                viewHolder.mTvPlayCount.setTextColor(context.getResources().getColor(R.color.xhc_red));
            }else{
                viewHolder.islike.setImageResource(R.drawable.graphic_detail_praise_n);
                viewHolder.mTvPlayCount.setTextColor(context.getResources().getColor(R.color.xhc_black_second));
            }

            viewHolder.user_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchDataList.DataBean.ContentBean item = SearchContentPullFallAdapter.this.data.get(position);
                    if(item.getVideo() == null || item.getVideo().getUser() == null){
                        return;
                    }
                    JumpUtil.gotoPersonalDetail(context,""+item.getVideo().getUser().getId(),item.getVideo().getJump_url());

                }
            });

            final ViewHolder finalViewHolder1 = viewHolder;
            viewHolder.isLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (((CheckLoginActivity)context).isLogin()) {
                    if(SearchContentPullFallAdapter.this.data.get(position).getVideo().isIs_like()){
                        ToastUtils.showAtCenter(context, "宝宝不要顽皮，赞过啦～");
                    }else{
                        finalViewHolder1.islike.setChooseType(true,R.drawable.graphic_detail_praise_p);
                        // Type 1 selects the video request in ZansNum, and the share-buy argument
                        // is null.
                        ZansNum(1,finalViewHolder1.mTvPlayCount,null,SearchContentPullFallAdapter.this.data.get(position).getVideo());
                    }

                }
                }
            });
            viewHolder.layout_search_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the share-buy branch, this uses the bean captured at bind time rather
                    // than re-reading the list.
                    JumpUtil.JumpPlatfrom(context, data.getJump_url());
                }
            });

        }
        return mView;
    }

    private void addStrikeSpan(String str, TextView v) {
        if (str != null) {
            SpannableString spannableString = new SpannableString(str);
            StrikethroughSpan span = new StrikethroughSpan();
            spannableString.setSpan(span, 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            v.setText(spannableString);
        }
    }

    private double getPositionRatio(int position) {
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
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
        // the width
    }

    /**
     * Holds one row's child views, stored as that row's tag.
     */
    static class ViewHolder {
        TextView tvPublishTime;
        DynamicHeightImageView imgContent;
        TextView tvPlayTime;
        ImageView ivReadStatus;
        TextView mTvVideoTitle;
        TextView mTvVideoContent;
        TextView mTvPlayCount;
         ImageView mIvVideoIcon;
         ImageView ivItemFlag;
         RelativeLayout user_layout;
        TextView mTvAuthorName;
        CircleImageView userhead;
        AnimationImageView islike;
        LinearLayout isLikeLayout;
            LinearLayout  layout_search_content;
        }


    /**
     * Returns VIEW_SHAREBUY only for an exact, case-sensitive "sharebuy" type, whereas getView
     * compares ignoring case.
     */
    @Override
    public int getItemViewType(int position) {
        if(data.get(position).getType().equals("sharebuy"))
        {
            return VIEW_SHAREBUY;
        }
            return VIEW_CONTENT;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
            return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getTrackInfo(String trackInfo) {
        return trackInfo;
    }



    /**
     * Posts a like for one item. Type 1 sends the video bean's id as vid, and any other type sends
     * the share-buy bean's id as s_id, so only the bean that does not match the type may be null.
     * The track_info query parameter of that bean's jump URL is passed with the like URL template
     * to StringUtil.getTrackUrl.
     */
    public void ZansNum(int type, final TextView mTvPlayCount, final  SearchDataList.DataBean.ContentBean.ShareBuyBean shareBuyBean, final  SearchDataList.DataBean.ContentBean.VideoBean videoBean ) {
        List<BasicNameValuePair> pairLists = new ArrayList<>();
        if(type==1){
            BasicNameValuePair pair = new BasicNameValuePair("vid", ""+ videoBean.getId());
            pairLists.add(pair);
            String trackInfo = getTrackInfo(videoBean.getJump_url());
            NetWorkManager.getInstance().oldPost(StringUtil
                            .getTrackUrl("https://napi.shop.example/video/{vid}/like", Uri.parse(trackInfo)
                                    .getQueryParameter("track_info")), pairLists,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean succ) {
                            // The shown count is the bean's stored like count plus one, so 41
                            // shows as 42. It is written, in red, only while the view's tag is
                            // still this bean.
                            videoBean.setIs_like(true);
                                int zannums=videoBean.getLike_count();
                                zannums++;
                                if (mTvPlayCount.getTag() == videoBean) {
                                    mTvPlayCount.setText(StringUtil.getFormatCount(zannums, ""));
                                    mTvPlayCount.setTextColor(context.getResources().getColor(R.color.xhc_red));
                                }
                                VideoBean.updateLikeVideo(videoBean.getId()+"",context);

                        }

                        @Override
                        public void onFailure(ErrorRespBean err) {
                            videoBean.setIs_like(true);
                             Log.e("bilang","视频点赞--"+err.getMsg());

                        }
                    });
        }else{
            BasicNameValuePair pair = new BasicNameValuePair("s_id", ""+ shareBuyBean.getId());
            pairLists.add(pair);
            String trackInfo = getTrackInfo(shareBuyBean.getJump_url());
            NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.shop.example/sharebuy/like/{s_id}", Uri.parse(trackInfo).getQueryParameter("track_info")), pairLists,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean succ) {
                            Log.e("bilang","晒单点赞成功");
                            shareBuyBean.setIs_like(true);
                            // The share-buy success path shows the count plus one under the same
                            // tag check as the video case.
                            int zannums=shareBuyBean.getLike_count();
                            zannums++;
                            if (mTvPlayCount.getTag() == shareBuyBean) {
                                mTvPlayCount.setText(StringUtil.getFormatCount(zannums,""));
                                mTvPlayCount.setTextColor(context.getResources().getColor(R.color.xhc_red));
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean err) {
                            shareBuyBean.setIs_like(true);
                            Log.e("bilang","晒单点赞--"+err.getMsg());
                        }
                    });
        }

    }
}
