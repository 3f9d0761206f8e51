/*
 * Supplies banner pages from a DataBean's detail list to a BaseAdapter host. Each page spans the
 * full width, and its height is scaled from the design height so the design aspect ratio holds on
 * any screen. Images load through Glide, and a tap opens the item's navigator link when one is
 * present.
 */
package com.obrotia.redlips.view.adbannerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.LnBannerImgTextBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

public class AdBannerAdapter extends BaseAdapter {
    private Context mContext;
    private LnBannerImgTextBean.DataBean mDatas;
    private int mHeight;

    public AdBannerAdapter(Context context, LnBannerImgTextBean.DataBean datas){
        mContext = context;
        mDatas = datas;
        int mScreenWidth = Util.getScreenWidth(mContext);
        // Height = screenWidth * designHeight / design screen width; multiplying before the
        // integer division keeps precision, and the result truncates.
        mHeight = mScreenWidth*mDatas.getHeight()/ XhcConstant.SCREEN_WIDTH_DESIGN;

    }


    @Override
    public int getCount() {
        return mDatas.getDetail().size();
    }

    @Override
    public LnBannerImgTextBean.DataBean.DetailBean getItem(int position) {
        return mDatas.getDetail().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the width and scaled height are set explicitly; a new
            // holder is built only when no recycled view is supplied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ad_banner,null,false);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mHeight));
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String imgUrl = getItem(position).getImg_url();
        // The check is case-sensitive; asGif makes Glide decode the file as an animation.
        if (imgUrl.endsWith("gif")){
            Glide.with(mContext)
                    .load(imgUrl)
                    .asGif()
                    .into(viewHolder.imageView);
        }else {
            Glide.with(mContext)
                    .load(imgUrl)
                    .into(viewHolder.imageView);
        }
        // Captured as final so the listener opens this position's link; the listener is replaced
        // on every bind, so recycled views don't keep an old link.
        final String jumpUrl = getItem(position).getUniversal_navigator();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isStringEmpty(jumpUrl)) {
                    JumpUtil.JumpPlatfrom(mContext,jumpUrl);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        private ImageView imageView;
    }
}
