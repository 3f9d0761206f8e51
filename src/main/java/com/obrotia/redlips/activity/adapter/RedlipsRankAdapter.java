/*
 * Renders a ranking list of users in two layouts. The first three positions use a layout whose
 * rank is a crown image, and every later position uses a general layout whose rank is a number in
 * text. The view-type count and getItemViewType let the list hand a recycled view only to a
 * position of the same type, which keeps the tag casts in CreatView valid. Each row shows the
 * user's nickname, a count prefixed with a plus sign and an avatar loaded through ImageLoader. A
 * mark appears only on the row whose uid matches the signed-in main user.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.Ranks;

import java.util.List;

public class RedlipsRankAdapter extends MeAdapter<Ranks> {


    /**
     * Type ids must run from 0 to TYPE_COUNT-1, because the list view uses them as indexes into
     * its pools of recycled views.
     */
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_SECOND = 1;
    private static final int TYPE_COUNT = 2;

    public RedlipsRankAdapter(List<Ranks> list, Context context) {
        super(list, context);
    }
    public static class GeneralViewHolder{
        ImageView icon;
        TextView name;
        TextView num;
        TextView rank;
        ImageView mark;
    }
    public static class FirstViewHolder{
        ImageView icon;
        TextView name;
        TextView num;
        ImageView rank;
        ImageView mark;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 take the crown layout, and position 3 and beyond take the general
        // layout.
        if (position == 0 || position== 1 || position==2) {
            return TYPE_FIRST;
        } else {
            return  TYPE_SECOND;
        }
    }
    @Override
    public View CreatView(final int position, View container, ViewGroup parent) {
        GeneralViewHolder generalViewHolder = new GeneralViewHolder();
        FirstViewHolder firstViewHolder = null;
        int viewType = getItemViewType(position);
        // With no view to reuse, the layout matching the type is inflated and its holder is saved
        // in the tag. Otherwise the tag is cast to the holder for that type, which works because
        // recycled views come only from the same type. Only one of the two holders is filled on
        // each call, and the switch below reads just that one.
        if(container == null){
            switch (viewType){
                case TYPE_FIRST:
                    firstViewHolder = new FirstViewHolder();
                    container = inflater.inflate(R.layout.redlips_rank_first_item, parent, false);
                    firstViewHolder.mark = (ImageView)container.findViewById(R.id.redlips_mark);
                    firstViewHolder.num = (TextView)container.findViewById(R.id.redlips_num);
                    firstViewHolder.name = (TextView)container.findViewById(R.id.redlips_name);
                    firstViewHolder.rank = (ImageView)container.findViewById(R.id.redlips_rank);
                    firstViewHolder.icon = (ImageView)container.findViewById(R.id.redlips_icon);
                    container.setTag(firstViewHolder);
                    break;
                case TYPE_SECOND:
                    generalViewHolder = new GeneralViewHolder();
                    container = inflater.inflate(R.layout.redlips_rank_general_item, parent, false);
                    generalViewHolder.mark = (ImageView)container.findViewById(R.id.redlips_mark);
                    generalViewHolder.num = (TextView)container.findViewById(R.id.redlips_num);
                    generalViewHolder.name = (TextView)container.findViewById(R.id.redlips_name);
                    generalViewHolder.rank = (TextView)container.findViewById(R.id.redlips_rank);
                    generalViewHolder.icon = (ImageView)container.findViewById(R.id.redlips_icon);
                    container.setTag(generalViewHolder);
                    break;
            }

        } else {
            switch (viewType){
                case TYPE_FIRST:
                    firstViewHolder  = (FirstViewHolder)container.getTag();
                    break;
                case TYPE_SECOND:
                    generalViewHolder  = (GeneralViewHolder)container.getTag();
                    break;
            }
        }
        switch (viewType){
            case TYPE_FIRST:
                firstViewHolder.name.setText(list.get(position).nick);
                firstViewHolder.num.setText("+"+ list.get(position).count);
                ImageLoader.getInstance().displayImage(list.get(position).icon_url,firstViewHolder.icon,options);
                // The listener is set again on every bind, so a recycled icon reports the current
                // row's position rather than the position it was first created for.
                firstViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoTaHome(position);
                    }
                });
                // Compares the row's uid with the main user's uid parsed to an Integer. The mark
                // is set to either VISIBLE or GONE on every bind, because a recycled view may
                // still carry another user's state.
                if(list.get(position).uid == Integer.valueOf(BaseApplication.getInstance().getMainUser().getUid())) {
                    firstViewHolder.mark.setVisibility(View.VISIBLE);
                } else {
                    firstViewHolder.mark.setVisibility(View.GONE);
                }
                // Each of positions 0 to 2 sets exactly one crown, so a recycled first-type view
                // always has its crown replaced.
                if(position==0) {
                    firstViewHolder.rank.setBackgroundResource(R.drawable.first_crown);
                }
                if(position==1){
                    firstViewHolder.rank.setBackgroundResource(R.drawable.second_crown);
                }
                if(position==2){
                    firstViewHolder.rank.setBackgroundResource(R.drawable.third_crown);
                }
                break;
            case TYPE_SECOND:
                // The rank text comes from the record's rank field, not from the position, so a
                // record with rank 7 shows "7" wherever it sits in the list.
                generalViewHolder.rank.setText(""+ list.get(position).rank);
                generalViewHolder.name.setText(list.get(position).nick);
                // Counts here always get a leading plus, so 12 shows "+12".
                generalViewHolder.num.setText("+" + list.get(position).count);
                ImageLoader.getInstance().displayImage(list.get(position).icon_url,generalViewHolder.icon,options);
                if(list.get(position).uid == Integer.valueOf(BaseApplication.getInstance().getMainUser().getUid())) {
                    generalViewHolder.mark.setVisibility(View.VISIBLE);
                } else {
                    generalViewHolder.mark.setVisibility(View.GONE);
                }
                generalViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoTaHome(position);
                    }
                });
                break;
        }
        return container;
    }

    private void gotoTaHome(final int position) {
    }
}
