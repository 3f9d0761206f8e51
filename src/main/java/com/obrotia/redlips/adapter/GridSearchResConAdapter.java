/*
 * Fills search-result grid cells with a video image, a title, a round user icon and a user name.
 * The item layout is inflated once per new view, and its child views are cached in a holder kept
 * on the view tag.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.bean.searchentity.SearchResConGridBean;
import com.obrotia.redlips.overwrite.CircleImageView;
import com.obrotia.redlips.record.Util;

import java.util.List;

public class GridSearchResConAdapter extends MeAdapter<SearchResConGridBean> {

    private Context context;
    public GridSearchResConAdapter(List<SearchResConGridBean> list, Context context) {
        super(list, context);
        this.context=context;
    }

    @Override
    public View CreatView(int position, View mView, ViewGroup parent) {
        ViewHolder holder;
        if(mView==null){
            holder=new ViewHolder();
            mView=inflater.inflate(R.layout.fragment_rescon_griditem,parent,false);
            holder.videoImg=(ImageView)mView.findViewById(R.id.rescon_griditem_img);
            holder.titleTxt=(TextView)mView.findViewById(R.id.rescon_griditem_txt);
            holder.iconImg=(CircleImageView)mView.findViewById(R.id.rescon_griditem_imgicon);
            holder.userTxt=(TextView)mView.findViewById(R.id.rescon_griditem_usertxt);
            mView.setTag(holder);
        }else{
            holder=(ViewHolder)mView.getTag();
        }
        // Every cell gets the same loading_img drawable and the same fixed title and user texts;
        // neither the position nor the list items are read here.
        holder.videoImg.setImageResource(R.drawable.loading_img);
        holder.titleTxt.setText("穿过浓汤,悠悠长路,那是每次回外婆家的必经之路;儿时的乐趣大多是在这里的,犹记得");
        holder.iconImg.setImageResource(R.drawable.loading_img);
        // The video image height is reset to half the screen width on every bind, so a
        // 1080-pixel-wide screen gives a 540-pixel-tall image.
        ViewGroup.LayoutParams lp=holder.videoImg.getLayoutParams();
        lp.height=Util.getScreenWidth(context)/2;
        holder.videoImg.setLayoutParams(lp);
        holder.userTxt.setText("蜡笔小新的美好生活");
        return mView;
    }
}
