/*
 * Builds a channel list with a header row at position 0 and, below it, either a single empty-state
 * row or one row per LoginbookChannelBean, so positions after the header map to list index
 * position - 1. getItemViewType picks one of four row types from the position, the list size and
 * each bean's type. CreatView inflates or reuses a holder for that type, then binds text and a
 * click listener: channel rows open a detail screen, and the empty row opens MainActivity. The two
 * constructor flags choose the header label, the filter icon and the empty-state wording.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.MoreChannelDetailActivity;
import com.obrotia.redlips.bean.channelbean.bookchannelbean.LoginbookChannelBean;

import java.util.List;

public class PersonalChannelAdapter extends MeAdapter<LoginbookChannelBean> {

    /**
     * Read each time a row is bound. It picks the on or off filter icon in the header, the
     * empty-state wording, and the TAB extra sent from the empty row.
     */
    public boolean isOnlyMeChannel;
    /**
     * True selects the wording for the user's own profile ("我") and false the wording for another
     * user ("TA"). The TAB extra is sent only when this is true.
     */
    public boolean isPersonalFragment;
    /**
     * Number of row types, not a type id. The four type constants 0..3 must stay below it, because
     * ListView requires getItemViewType to return values in [0, getViewTypeCount()).
     */
    private final int VIEW_TYPE = 4;
    private final int TYPE_HEADER = 0;
    private final int TYPE_CONTENT = 2;
    private final int TYPE_EMPTY_VIEW = 1;
    private final int TYPE_SHARE = 3;
    /**
     * Written by setSpannableString and read right after it in the empty-row branch, so it only
     * ever holds the most recently built prompt.
     */
    private SpannableString msp;

    public PersonalChannelAdapter(List<LoginbookChannelBean> list, Context context, boolean isOnlyMeChannel, boolean isPersonalFragment) {
        super(list, context);
        this.isOnlyMeChannel = isOnlyMeChannel;
        this.isPersonalFragment = isPersonalFragment;

    }

    @Override
    public int getCount() {
        // One header plus either one empty-state row or one row per bean. An empty list gives 2,
        // and three beans give 4.
        return list.size() == 0 ? 2 : list.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 is always the header. With an empty list, position 1 is the empty
        // row. With beans of types [1, 2], position 2 reads list.get(1), whose type is 2, so the
        // row is TYPE_SHARE. Any type other than 1 becomes a share row.
        return position == 0 ? TYPE_HEADER : list.size() == 0 ? TYPE_EMPTY_VIEW : list.get(position - 1).getType() == 1 ? TYPE_CONTENT : TYPE_SHARE;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        HeaderViewHolder headerViewHolder = null;
        ContentViewHolder contentViewHolder = null;
        ShareHolder shareHolder = null;
        EmptyViewHolder emptyViewHolder = null;
        Logger.d("wepp", "" + type);
        // For a new view, inflate the layout for its type, look up the children once and keep them
        // in the tag, so recycled views skip findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE_HEADER:
                    headerViewHolder = new HeaderViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_personal_channel_mychannel, parent, false);
                    headerViewHolder.checkBox_personal_my = (TextView) convertView.findViewById(R.id.checkBox_personal_my);
                    headerViewHolder.imageView_personal_box = (ImageView) convertView.findViewById(R.id.imageView_personal_box);
                    convertView.setTag(headerViewHolder);
                    break;
                case TYPE_EMPTY_VIEW:
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_personal_blank_item, parent, false);
                    emptyViewHolder.textView_personal_blank = (TextView) convertView.findViewById(R.id.textView_personal_blank);
                    emptyViewHolder.textView_personal_blank2 = (TextView) convertView.findViewById(R.id.textView_personal_blank2);
                    convertView.setTag(emptyViewHolder);
                    break;
                case TYPE_CONTENT:
                    // Content and share rows share one layout and differ only by the icon. The
                    // icon is set once at inflation, which is enough because ListView hands back a
                    // convertView of the same type.
                    convertView = inflater.inflate(R.layout.adapter_personal_channel_item, parent, false);
                    contentViewHolder = new ContentViewHolder();
                    contentViewHolder.textView_book_login_title = (TextView) convertView.findViewById(R.id.textView_book_login_title);
                    contentViewHolder.count = (TextView) convertView.findViewById(R.id.textView_book_login_num);
                    contentViewHolder.icon = (ImageView) convertView.findViewById(R.id.imgView_or);
                    contentViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.video_channel));
                    convertView.setTag(contentViewHolder);
                    break;
                case TYPE_SHARE:
                    convertView = inflater.inflate(R.layout.adapter_personal_channel_item, parent, false);
                    shareHolder = new ShareHolder();
                    shareHolder.textView_book_login_title = (TextView) convertView.findViewById(R.id.textView_book_login_title);
                    shareHolder.count = (TextView) convertView.findViewById(R.id.textView_book_login_num);
                    shareHolder.icon = (ImageView) convertView.findViewById(R.id.imgView_or);
                    shareHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.share_channel));
                    convertView.setTag(shareHolder);

                    break;
            }
        } else {

            // The cast matches the type because ListView recycles views per view type.
            switch (type) {
                case TYPE_HEADER:
                    headerViewHolder = (HeaderViewHolder) convertView.getTag();
                    break;
                case TYPE_CONTENT:
                    contentViewHolder = (ContentViewHolder) convertView.getTag();
                    break;
                case TYPE_SHARE:
                    shareHolder = (ShareHolder) convertView.getTag();
                    break;
                case TYPE_EMPTY_VIEW:
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                    break;
            }

        }
        // Binding runs for both new and recycled views, so every field a row shows is reset here.
        switch (type) {
            case TYPE_HEADER:
                if (isPersonalFragment) {
                    headerViewHolder.checkBox_personal_my.setText("只看我创建的");
                } else {
                    headerViewHolder.checkBox_personal_my.setText("只看TA创建的");
                }
                headerViewHolder.imageView_personal_box.setBackgroundDrawable(context.getResources().getDrawable(isOnlyMeChannel ? R.drawable.mine_filter_on2x : R.drawable.mine_filter_off2x));
                break;
            case TYPE_CONTENT:
                // Shows the bean's c_cnts value followed by "人".
                contentViewHolder.count.setText(list.get(position - 1).getC_cnts() + "人");
                contentViewHolder.textView_book_login_title.setText(list.get(position - 1).getTags_name());
                // The listener is rebuilt on every bind so that it captures this row's position.
                // It sends the bean's tag id and name under the keys "channel_id" and "name".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent(context, ChannelDetailActivity.class);
                        intent.putExtra("channel_id", list.get(position - 1).getTags_id());
                        intent.putExtra("name", list.get(position - 1).getTags_name());
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_SHARE:
                shareHolder.count.setText(list.get(position - 1).getC_cnts() + "人");
                shareHolder.textView_book_login_title.setText(list.get(position - 1).getTags_name());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent(context, MoreChannelDetailActivity.class);
                        // The tag id is turned into a String with + "", whereas the content-row
                        // click passes getTags_id() directly.
                        intent.putExtra("com.redlips.morechannel", list.get(position - 1).getTags_id() + "");
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_EMPTY_VIEW:
                // There are four wordings, one for each combination of own or other profile and
                // all channels or only created ones. Lines that should be blank are set to ""
                // explicitly, because a recycled row would otherwise keep its old text.
                if (isPersonalFragment) {
                    if (!isOnlyMeChannel) {
                        emptyViewHolder.textView_personal_blank.setText("小主，你至今还没有订阅和创建频道哦");
                        // Bolds characters 0 to 2 of the prompt.
                        setSpannableString("去看看当前最热门的频道吧~", 0, 3);
                        emptyViewHolder.textView_personal_blank2.setText(msp);
                    } else {
                        emptyViewHolder.textView_personal_blank.setText("");
                        emptyViewHolder.textView_personal_blank2.setText("你还未创建过频道喔");
                    }
                } else {
                    if (!isOnlyMeChannel) {
                        emptyViewHolder.textView_personal_blank.setText("TA至今还没有订阅和创建频道哦~");
                        setSpannableString("去看看当前最热门的频道吧~", 0, 3);
                        emptyViewHolder.textView_personal_blank2.setText(msp);
                    } else {
                        emptyViewHolder.textView_personal_blank.setText("TA可能已飞去火星，至今还没有创建过频道喔");
                        emptyViewHolder.textView_personal_blank2.setText("");
                    }
                }
                // A click always opens MainActivity. On the user's own profile, TAB is set to 1
                // when the filter is on and 0 when it is off. Otherwise no TAB extra is added.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent(context, MainActivity.class);
                        if (isPersonalFragment) {
                            if (isOnlyMeChannel) {
                                intent.putExtra(MainActivity.TAB, 1);
                            } else {
                                intent.putExtra(MainActivity.TAB, 0);
                            }
                        }
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Replaces msp with a new span over text, bolding [statr, end), where end is exclusive.
     * Indices outside the text make setSpan throw IndexOutOfBoundsException.
     */
    public void setSpannableString(String text, int statr, int end) {
        msp = new SpannableString(text);
        msp.setSpan(new StyleSpan(Typeface.BOLD), statr, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * The holder types are kept separate so that the per-type tag casts in CreatView match what
     * was stored at inflation.
     */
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
        TextView textView_personal_blank;
        TextView textView_personal_blank2;
    }

    /**
     * Has the same fields as ContentViewHolder but its own type, so a content tag is never cast as
     * a share tag.
     */
    public static class ShareHolder {
        TextView textView_book_login_title;
        TextView count;
        ImageView icon;
    }
}
