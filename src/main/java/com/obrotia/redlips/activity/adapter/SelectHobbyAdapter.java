/*
 * Shows hobby categories, each row with a category image and up to three talents that can each be
 * toggled between followed and not followed. CreatView inflates a fresh row on every call, fills
 * the talent slots according to the talent list's size, and attaches a toggle handler to each
 * slot. A tap flips the talent's is_concerned flag in the model and swaps the slot's icon in
 * place. Because binding reads that same flag, the toggled state survives when the row is bound
 * again. No request is sent from here, so the choices live only in the HobbyBean objects until
 * other code reads them.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.HobbyBean;

import java.util.List;

/*
 * 拥有爱好specialityAdapter
 */
public class SelectHobbyAdapter extends MeAdapter<HobbyBean> {

    public SelectHobbyAdapter(Context context, List<HobbyBean> list) {
        super(list, context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the HobbyBean at that position; the talent toggles change objects reached
        // through it.
        return list.get(position);
    }

    @Override
    public View CreatView(final int position, View convertView,
                          ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no state carries
        // over from a recycled row, at the cost of one inflate per bind. With a null root, the
        // layout_ attributes of the item's root element are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_selecthobby_adapter, null);
        // The views are final so the click listeners below can capture them; each listener writes
        // to the views of this inflation only.
        final ImageView classify_img = (ImageView) view.findViewById(R.id.classify_img);
        final ImageView icon1 = (ImageView) view.findViewById(R.id.icon1);
        final ImageView care1 = (ImageView) view.findViewById(R.id.carechange1);
        final TextView firstname = (TextView) view.findViewById(R.id.firstname);
        final RelativeLayout fisticon = (RelativeLayout) view.findViewById(R.id.fisticon);
        final ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);
        final ImageView care2 = (ImageView) view.findViewById(R.id.carechange2);
        final TextView secondname = (TextView) view.findViewById(R.id.secondname);
        final RelativeLayout secondicon = (RelativeLayout) view.findViewById(R.id.secondicon);
        final ImageView icon3 = (ImageView) view.findViewById(R.id.icon3);
        final ImageView care3 = (ImageView) view.findViewById(R.id.carechange3);
        final TextView thirdname = (TextView) view.findViewById(R.id.thirdname);
        final RelativeLayout thirdicon = (RelativeLayout) view.findViewById(R.id.thirdicon);
        // 分类图片
        if (list.get(position).getIcon() != null) {
            // The suffix "_3x" is added to the stored icon address before loading, and this call
            // passes no display options, unlike the talent avatars.
            ImageLoader.getInstance().displayImage(list.get(position).getIcon() + "_3x",
                    classify_img);
        }
        // A size of 0 hides all three slots, 1 hides slots two and three, and 2 hides slot three.
        // Any other size takes the three-slot branch, which reads indices 0 to 2; talents past the
        // third are not shown.
        if (list.get(position).getTalentList().isEmpty()) {
            fisticon.setVisibility(View.GONE);
            secondicon.setVisibility(View.GONE);
            thirdicon.setVisibility(View.GONE);
        } else if (list.get(position).getTalentList().size() == 1) {
            secondicon.setVisibility(View.GONE);
            thirdicon.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(list.get(position).getTalentList().get(0).getUser_icon(), icon1, options);
            firstname.setText(list.get(position).getTalentList().get(0).getUser_nick());
            // Each care icon mirrors its talent's is_concerned flag: hobbycared when true and
            // hobbycare when false. The same mapping is used in every branch and in the click
            // handlers.
            if (list.get(position).getTalentList().get(0).isIs_concerned()) {
                care1.setImageResource(R.drawable.hobbycared);
            } else {
                care1.setImageResource(R.drawable.hobbycare);
            }
        } else if (list.get(position).getTalentList().size() == 2) {
            thirdicon.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(list.get(position).getTalentList().get(0).getUser_icon(), icon1, options);
            firstname.setText(list.get(position).getTalentList().get(0).getUser_nick());
            ImageLoader.getInstance().displayImage(list.get(position).getTalentList().get(1).getUser_icon(), icon2, options);
            secondname.setText(list.get(position).getTalentList().get(1).getUser_nick());
            if (list.get(position).getTalentList().get(0).isIs_concerned()) {
                care1.setImageResource(R.drawable.hobbycared);
            } else {
                care1.setImageResource(R.drawable.hobbycare);
            }
            if (list.get(position).getTalentList().get(1).isIs_concerned()) {
                care2.setImageResource(R.drawable.hobbycared);
            } else {
                care2.setImageResource(R.drawable.hobbycare);
            }
        } else {
            ImageLoader.getInstance().displayImage(list.get(position).getTalentList().get(0).getUser_icon(), icon1, options);
            firstname.setText(list.get(position).getTalentList().get(0).getUser_nick());
            ImageLoader.getInstance().displayImage(list.get(position).getTalentList().get(1).getUser_icon(), icon2, options);
            secondname.setText(list.get(position).getTalentList().get(1).getUser_nick());
            ImageLoader.getInstance().displayImage(list.get(position).getTalentList().get(2).getUser_icon(), icon3, options);
            thirdname.setText(list.get(position).getTalentList().get(2).getUser_nick());
            if (list.get(position).getTalentList().get(0).isIs_concerned()) {
                care1.setImageResource(R.drawable.hobbycared);
            } else {
                care1.setImageResource(R.drawable.hobbycare);
            }
            if (list.get(position).getTalentList().get(1).isIs_concerned()) {
                care2.setImageResource(R.drawable.hobbycared);
            } else {
                care2.setImageResource(R.drawable.hobbycare);
            }
            if (list.get(position).getTalentList().get(2).isIs_concerned()) {
                care3.setImageResource(R.drawable.hobbycared);
            } else {
                care3.setImageResource(R.drawable.hobbycare);
            }
        }
        // Handlers are attached to all three slots whatever the list size. A GONE slot cannot be
        // tapped, so this handler only runs when the list has at least one talent. Example: talent
        // 0 is not followed; a tap sets its flag to true and shows hobbycared, and the next bind
        // of this row shows hobbycared as well.
        fisticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getTalentList().get(0).isIs_concerned()) {
                    care1.setImageResource(R.drawable.hobbycare);
                    list.get(position).getTalentList().get(0).setIs_concerned(false);
                } else {
                    care1.setImageResource(R.drawable.hobbycared);
                    list.get(position).getTalentList().get(0).setIs_concerned(true);
                }
            }

        });
        // This slot is visible only when the list holds at least two talents, so index 1 exists
        // whenever this handler can run.
        secondicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getTalentList().get(1).isIs_concerned()) {
                    care2.setImageResource(R.drawable.hobbycare);
                    list.get(position).getTalentList().get(1).setIs_concerned(false);
                } else {
                    care2.setImageResource(R.drawable.hobbycared);
                    list.get(position).getTalentList().get(1).setIs_concerned(true);
                }
            }

        });
        // This slot is hidden unless the list holds three or more talents, so index 2 exists
        // whenever a tap reaches this handler.
        thirdicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getTalentList().get(2).isIs_concerned()) {
                    care3.setImageResource(R.drawable.hobbycare);
                    list.get(position).getTalentList().get(2).setIs_concerned(false);
                } else {
                    care3.setImageResource(R.drawable.hobbycared);
                    list.get(position).getTalentList().get(2).setIs_concerned(true);
                }
            }

        });
        return view;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids are not stable when the list changes.
        return position;

    }

}
