/*
 * Lists collected channels behind a fixed header row. Position 0 is always the header with its
 * filter image, and positions 1..n show list entries 0..n-1. When the list is empty, a single
 * empty-view row follows the header. getItemViewType chooses one of three row types, and CreatView
 * inflates each type once and caches its holder in the view tag. This works because the ListView
 * only hands back a recycled view of the same type. The public isOnlyMeChannel flag is read on
 * every header bind to choose between the on and off filter images.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.channelbean.bookchannelbean.LoginbookChannelBean;
import com.obrotia.redlips.utils.JumpUtil;

import java.util.List;

public class PersonalCollectChannelAdapter extends MeAdapter<LoginbookChannelBean> {
    /**
     * Must equal the number of distinct values returned by getItemViewType (0, 1 and 2), so the
     * ListView keeps a separate recycler bin for each type and the tag casts in CreatView hold.
     */
    private final int VIEW_TYPE = 3;
    private final int TYPE_HEADER = 0;
    private final int TYPE_CONTENT = 2;
    private final int TYPE_EMPTY_VIEW = 1;
    /**
     * Public and mutable, but only read when the header binds, so a caller that changes it has to
     * refresh the list to see the new image.
     */
    public boolean isOnlyMeChannel;

    public PersonalCollectChannelAdapter(List<LoginbookChannelBean> list, Context context, boolean isOnlyMeChannel) {
        super(list, context);
        this.isOnlyMeChannel = isOnlyMeChannel;
    }

    @Override
    public int getCount() {
        // The header is always counted. An empty list gives 2 rows (header plus empty view), and 3
        // channels give 4 rows.
        if (list.size() == 0) {
            return 2;
        } else {
            return list.size() + 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first so position 0 is never treated as content. With 3 channels,
        // positions 1 to 3 are content.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (list.size() == 0) {
            return TYPE_EMPTY_VIEW;
        } else {

            return TYPE_CONTENT;
        }
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup
            parent) {
        // Only the holder that matches mType gets filled; the switch below dereferences only that
        // one.
        int mType = getItemViewType(position);
        HeaderViewHolder headerViewHolder = null;
        EmptyViewHolder empty=null;
        ContentViewHolder contentViewHolder = null;
        if (convertView == null) {
            if (mType == TYPE_HEADER) {
                headerViewHolder=new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.adapter_personal_channel_mychannel, parent, false);
                headerViewHolder.checkBox_personal_my = (TextView) convertView.findViewById(R.id.checkBox_personal_my);
                headerViewHolder.imageView_personal_box = (ImageView) convertView.findViewById (R.id.imageView_personal_box);
                convertView.setTag(headerViewHolder);
            } else if (mType == TYPE_EMPTY_VIEW) {
                empty = new EmptyViewHolder();
                convertView = inflater.inflate(R.layout.adapter_personal_blank_item, parent, false);
                empty.empty_img = (ImageView) convertView.findViewById(R.id.empty_img);
                convertView.setTag(empty);
            } else if (mType == TYPE_CONTENT) {
                convertView = inflater.inflate(R.layout.adapter_personal_channel_item, parent, false);
                contentViewHolder = new ContentViewHolder();
                contentViewHolder.textView_book_login_title = (TextView) convertView.findViewById(R.id.textView_book_login_title);
                contentViewHolder.count = (TextView) convertView.findViewById(R.id.textView_book_login_num);
                contentViewHolder.icon = (ImageView) convertView.findViewById(R.id.imgView_or);
                // The icon is set once at inflate time. Content rows are recycled only as content
                // rows, so every one of them keeps this drawable.
                contentViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.video_channel));
                convertView.setTag(contentViewHolder);
            }
        } else {
            // The cast is sound because a recycled view always carries the holder class that was
            // stored when it was inflated with the same view type.
            if (mType == TYPE_HEADER) {
                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            } else if (mType == TYPE_EMPTY_VIEW) {
                empty = (EmptyViewHolder) convertView.getTag();
            } else if (mType == TYPE_CONTENT) {
                contentViewHolder = (ContentViewHolder) convertView.getTag();
            }

        }
        switch (mType) {
            case TYPE_HEADER:

                headerViewHolder.checkBox_personal_my.setText("只看我创建的");
                headerViewHolder.imageView_personal_box.setBackgroundResource(isOnlyMeChannel ? R.drawable.mine_filter_on2x : R.drawable.mine_filter_off2x);
                break;
            case TYPE_EMPTY_VIEW:

                empty.empty_img.setVisibility(View.GONE);
                break;
            case TYPE_CONTENT:
                // position - 1 skips the header, so row 1 shows list item 0. The member count is
                // followed by a fixed suffix.
                contentViewHolder.count.setText(list.get(position - 1).getC_cnts() + "人");
                contentViewHolder.textView_book_login_title.setText(list.get(position - 1).getTags_name());
                // The listener is replaced on every bind, so a recycled row jumps to the direct
                // target of the entry it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.JumpPlatfrom(context, list.get(position - 1).getDirect());
                    }
                });
                break;
        }


        return convertView;

    }

    public static class HeaderViewHolder {
        TextView checkBox_personal_my;
        ImageView imageView_personal_box;
    }

    public static class ContentViewHolder {
        TextView textView_book_login_title;
        TextView count;
        ImageView icon;


    }

    public static class EmptyViewHolder {
        ImageView empty_img;

    }
}
