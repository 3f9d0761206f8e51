/*
 * Shows a 红唇 ranking in two layouts: positions 0 to 2 use redlips_rank_first_item with a crown
 * image, and all later positions use redlips_rank_general_item with the rank as text.
 * getViewTypeCount and getItemViewType tell the ListView which recycled views fit which layout, so
 * CreatView can cast convertView's tag by type. Each row shows the nick, "+count" and an avatar,
 * marks the logged-in user's own row, and opens that user's page when the avatar is tapped.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.data.Ranks;

import java.util.List;

/**
 * Description: 红唇排行榜adapter，前三名使用单独的布局
 */
public class RedlipsRankAdapter extends MeAdapter<Ranks> {

    /**
     * View type values must stay in the range 0 to TYPE_COUNT − 1, as ListView requires of
     * getItemViewType.
     */
    private static final int TYPE_FIRST = 0;//判断type的标记
    private static final int TYPE_SECOND = 1;
    private static final int TYPE_COUNT = 2;//有几个类型多少个

    public RedlipsRankAdapter(List<Ranks> list, Context context) {
        super(list, context);
    }

    @Override
    public int getViewTypeCount() {//告诉adapter一共有几个类型
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // The top three are chosen by position in the list, not by each item's rank field.
        if (position==0 || position==1 || position==2){
            type = TYPE_FIRST;
        }else {
            type = TYPE_SECOND;
        }
        return type;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {

        GeneralViewHolder generalViewHolder = new GeneralViewHolder();
        FirstViewHolder firstViewHolder = null;

        // Because recycled views only come from the matching pool, the tag cast in the else branch
        // always fits the type found here.
        int type = getItemViewType(position);

        if (convertView == null){
            switch (type){
                case TYPE_FIRST:
                    firstViewHolder = new FirstViewHolder();
                    convertView = inflater.inflate(R.layout.redlips_rank_first_item, parent, false);
                    firstViewHolder.mark = (ImageView)convertView.findViewById(R.id.redlips_mark);//判断是否是自己
                    firstViewHolder.num = (TextView)convertView.findViewById(R.id.redlips_num);
                    firstViewHolder.name = (TextView)convertView.findViewById(R.id.redlips_name);
                    firstViewHolder.rank = (ImageView)convertView.findViewById(R.id.redlips_rank);
                    firstViewHolder.icon = (ImageView)convertView.findViewById(R.id.redlips_icon);
                    convertView.setTag(firstViewHolder);
                    break;
                case TYPE_SECOND:
                    generalViewHolder = new GeneralViewHolder();
                    convertView = inflater.inflate(R.layout.redlips_rank_general_item, parent, false);
                    generalViewHolder.mark = (ImageView)convertView.findViewById(R.id.redlips_mark);
                    generalViewHolder.num = (TextView)convertView.findViewById(R.id.redlips_num);
                    generalViewHolder.name = (TextView)convertView.findViewById(R.id.redlips_name);
                    // In this layout rank is a TextView, while in the first layout it is an
                    // ImageView, so the two holder classes cannot be swapped.
                    generalViewHolder.rank = (TextView)convertView.findViewById(R.id.redlips_rank);
                    generalViewHolder.icon = (ImageView)convertView.findViewById(R.id.redlips_icon);
                    convertView.setTag(generalViewHolder);
                    break;
            }
        }else {
            switch (type){
                case TYPE_FIRST:
                    firstViewHolder = (FirstViewHolder)convertView.getTag();
                    break;
                case TYPE_SECOND:
                    generalViewHolder = (GeneralViewHolder)convertView.getTag();
                    break;
            }
        }
        switch (type){
            case TYPE_FIRST:
                firstViewHolder.name.setText(list.get(position).nick);//名字
                firstViewHolder.num.setText("+"+list.get(position).count);//数量
                ImageLoader.getInstance().displayImage(list.get(position).icon_url,
                        firstViewHolder.icon, options);
                firstViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        gotoTaHome(position);
                    }
                });
                // This expects a logged-in user whose uid string parses as an integer;
                // Integer.valueOf throws on any other text. The mark is also set to GONE for other
                // users so that a recycled row does not keep it.
                if (list.get(position).uid == Integer.valueOf(
                        BaseApplication.getInstance().getmUser().getUid())){
                    firstViewHolder.mark.setVisibility(View.VISIBLE);//是自己的话
                } else {
                    firstViewHolder.mark.setVisibility(View.GONE);
                }
                // Each of positions 0, 1 and 2 sets its own crown, so a recycled first-type view
                // always ends up with the right image.
                if (position == 0){//是第一个
                    firstViewHolder.rank.setBackgroundResource(R.drawable.first_crown);
                }
                if (position == 1){//是第二个
                    firstViewHolder.rank.setBackgroundResource(R.drawable.second_crown);
                }
                if (position == 2){//是第三个
                    firstViewHolder.rank.setBackgroundResource(R.drawable.third_crown);
                }
                break;
            case TYPE_SECOND:
                // The shown rank comes from the item's rank field, not from position + 1.
                generalViewHolder.rank.setText(""+list.get(position).rank);//名次
                generalViewHolder.name.setText(list.get(position).nick);
                generalViewHolder.num.setText("+"+list.get(position).count);
                ImageLoader.getInstance().displayImage(list.get(position).icon_url,
                        generalViewHolder.icon, options);
                if (list.get(position).uid == Integer.valueOf(
                        BaseApplication.getInstance().getmUser().getUid())){
                    generalViewHolder.mark.setVisibility(View.VISIBLE);
                } else {
                    generalViewHolder.mark.setVisibility(View.GONE);
                }
                // The listener is set on every bind so that a recycled view's avatar opens the
                // user it currently shows.
                generalViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        gotoTaHome(position);
                    }
                });

                break;
        }


        return convertView;
    }
    /**
     * The uid is turned into a String for the user_id extra, the same form RecommendUserAdapter
     * sends. No NEW_TASK flag is added, so context has to be an Activity.
     */
    private void gotoTaHome(int position) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalOhtersActivity.class);
        intent.putExtra("user_id", ""+list.get(position).uid);
        context.startActivity(intent);
    }


    /**
     * Holder for the top three rows, where rank is the crown image.
     */
    public static class FirstViewHolder {
        ImageView mark,icon,rank;
        TextView num,name;
    }
    /**
     * Holder for rows from position 3 on, where rank is a text view.
     */
    public static class GeneralViewHolder {
        ImageView mark,icon;
        TextView num,name,rank;
    }
}
