package com.obrotia.redlips.activity.adapter.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.baseadapter.BaseRecyclerViewAdapter;
import com.obrotia.redlips.data.bean.activitybean.PersonCenterBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;

import java.util.ArrayList;

/**
 * Grid adapter for the personal page. Each item's type picks both the image URL and the small tag
 * icon drawn over it.
 */
public class SelfPageAdapter extends BaseRecyclerViewAdapter<PersonCenterBean.ListBean.DetailBean>{
    private final int itemSpace = 9;
    public SelfPageAdapter(Context context, ArrayList<PersonCenterBean.ListBean.DetailBean> mDatas) {
        this.mDatas = mDatas;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_personal_page, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        String imgUrl="";
        // Type 2 uses s_image with no tag. Type 1 uses cover_url with a play icon. Any other type
        // takes the last branch: it uses l_image, with the tag shown for status 3, 4 or 5.
        if(mDatas.get(position).getType()==2){
            imgUrl = mDatas.get(position).getS_image();
            ((MyHolder)holder).tagImg.setVisibility(View.GONE);
        }else if(mDatas.get(position).getType()==1){
            imgUrl = mDatas.get(position).getCover_url();
            ((MyHolder)holder).tagImg.setVisibility(View.VISIBLE);
            ((MyHolder)holder).tagImg.setImageResource(R.drawable.iv_video_play_bottom);
        }else{
            ((MyHolder)holder).tagImg.setVisibility(View.VISIBLE);
            // Status 3 uses the playback icon, and 4 or 5 use the live icon. Any other status hides
            // the tag here.
            if(mDatas.get(position).getL_status()==3){
                ((MyHolder)holder).tagImg.setImageResource(R.drawable.live_playback_small);
            }else if(mDatas.get(position).getL_status()==4||mDatas.get(position).getL_status()==5){
                ((MyHolder)holder).tagImg.setImageResource(R.drawable.person_live_small);
            }else{
                ((MyHolder)holder).tagImg.setVisibility(View.GONE);
            }
            imgUrl = mDatas.get(position).getL_image();
        }
        // Only the height is set. For example, a 1080 px wide screen gives (1080 - 18) / 3 = 354
        // px. Integer division drops any remainder.
        ViewGroup.LayoutParams layoutParams = ((MyHolder) holder).itemLayout.getLayoutParams();
        // square cells: a third of the screen width minus the spacing
        layoutParams.height=(Util.getScreenWidth(context)-18)/3;
        ((MyHolder) holder). itemLayout.setLayoutParams(layoutParams);
        DisplayImageOptions defaultImageView = BaseApplication.getInstance().getDisplayDefaultImageView();
        // Requests the small variant of the chosen image URL.
        ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(imgUrl, context), ((MyHolder) holder).pageImg,defaultImageView);
    }
    class MyHolder extends RecyclerView.ViewHolder{
        public ImageView pageImg;
        public ImageView tagImg;
        private RelativeLayout itemLayout;

        public MyHolder(View view) {
            super(view);
            pageImg=(ImageView) view.findViewById(R.id.page_img);
            tagImg=(ImageView) view.findViewById(R.id.tag_img);
            itemLayout=(RelativeLayout) view.findViewById(R.id.item_layout);
        }
    }
}
