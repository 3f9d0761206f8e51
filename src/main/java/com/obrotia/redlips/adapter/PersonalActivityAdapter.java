/*
 * Lists the activities on a personal page behind a fixed header row, showing a single placeholder
 * row instead of items when the list is empty. Positions map to three view types: 0 is the header,
 * and every later position is either the activity at list index position - 1 or, when the list is
 * empty, the placeholder. CreatView inflates or reuses a holder for the type, then binds it. The
 * header and placeholder texts depend on the two public flags: isPersonalFragment picks "我" or
 * "TA" wording, and isOnlymeActivity reflects the "only started by" filter. Activity rows open
 * ActivityDetailActivity, and the placeholder opens a MainActivity tab only when
 * isPersonalFragment is set.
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
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.bean.personalbean.personalgodeyes.PersonalActivityBean;

import java.util.List;

/**
 * 个人主页
 */
public class PersonalActivityAdapter extends MeAdapter<PersonalActivityBean> {
    /**
     * Must equal the number of distinct TYPE_ values so ListView keeps a separate recycle pool for
     * each type.
     */
    private final int VIEW_TYPE = 3;// 类型数量
    private final int TYPE_HEADER = 0x0;// 头部
    private final int TYPE_CONTENT = 0x1;// 活动item
    private final int TYPE_EMPTY_VIEW = 0x2;// 占位空白
    public boolean isOnlymeActivity;
    /**
     * Scratch text built by setSpannableString and read right after it by the placeholder binding.
     */
    private SpannableString msp;
    public boolean isPersonalFragment;

    public PersonalActivityAdapter(List<PersonalActivityBean> list, Context context, boolean isOnlymeActivity,
            boolean isPersonalFragment) {
        super(list, context);
        this.isOnlymeActivity = isOnlymeActivity;
        this.isPersonalFragment = isPersonalFragment;
    }

    @Override
    public int getCount() {
        // Header plus either one placeholder or one row per activity: 0 items give 2 rows, 3 items
        // give 4.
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
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Reached only for position 1 when the list is empty, since getCount then stops at 2.
        if (list.size() == 0) {
            return TYPE_EMPTY_VIEW;
        }
        return TYPE_CONTENT;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup
            parent) {
        // Only the holder matching the type is assigned; the others stay null and are never read
        // in the binding switch.
        ContentViewHolder contentViewHolder = null;
        HeaderViewHolder headerViewHolder = null;
        EmptyViewHolder emptyViewHolder = null;

        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_CONTENT:
                    contentViewHolder = new ContentViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_personal_act_item, parent, false);
                    contentViewHolder.textView_personal_channel_title = (TextView) convertView
                            .findViewById(R.id.textView_book_login_title);
                    contentViewHolder.textView_personal_channel_num = (TextView) convertView.findViewById(R
                            .id.textView_book_login_num);
                    convertView.setTag(contentViewHolder);
                    break;
                case TYPE_HEADER:
                    headerViewHolder = new HeaderViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_personal_channel_mychannel, parent, false);
                    headerViewHolder.checkBox_personal_my = (TextView) convertView.findViewById(R.id
                            .checkBox_personal_my);
                    headerViewHolder.imageView_personal_box = (ImageView) convertView.findViewById(R.id
                            .imageView_personal_box);
                    convertView.setTag(headerViewHolder);
                    break;
                case TYPE_EMPTY_VIEW:
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_personal_blank_item, parent, false);
                    emptyViewHolder.textView_personal_blank = (TextView) convertView.findViewById(R.id.textView_personal_blank);
                    emptyViewHolder.textView_personal_blank2 = (TextView) convertView.findViewById(R.id.textView_personal_blank2);
                    convertView.setTag(emptyViewHolder);
                    break;
            }
        } else {
            // The tag cast holds because ListView only hands back a convertView created for the
            // same view type.
            switch (type) {
                case TYPE_CONTENT:
                    contentViewHolder = (ContentViewHolder) convertView.getTag();
                    break;
                case TYPE_HEADER:
                    headerViewHolder = (HeaderViewHolder) convertView.getTag();
                    break;
                case TYPE_EMPTY_VIEW:
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_CONTENT:
                // Offset by one for the header, so position 1 shows list index 0; the count gets a
                // "次" suffix.
                contentViewHolder.textView_personal_channel_num.setText(list.get(position - 1).getCnt
                        () + "次");
                contentViewHolder.textView_personal_channel_title.setText(list.get(position - 1)
                        .getTitle());
                // The listener is reset on each bind so a recycled row opens the activity at its
                // current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent(context, ActivityDetailActivity.class);
                        intent.putExtra("id", list.get(position - 1).getId());
                        intent.putExtra("title", list.get(position - 1).getTitle());
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_HEADER:
                // isPersonalFragment picks "我" or "TA" in the filter label.
                if (isPersonalFragment) {
                    headerViewHolder.checkBox_personal_my.setText("只看我发起的");
                } else {
                    headerViewHolder.checkBox_personal_my.setText("只看TA发起的");
                }
                // The header icon swaps between the filter-on and filter-off drawables to mirror
                // isOnlymeActivity.
                headerViewHolder.imageView_personal_box.setBackgroundDrawable(context.getResources().getDrawable
                        (isOnlymeActivity ? R.drawable.mine_filter_on2x : R.drawable.mine_filter_off2x));
                break;

            case TYPE_EMPTY_VIEW:

                if (isPersonalFragment) {
                    // Four placeholder texts, from isPersonalFragment crossed with the filter
                    // flag; both unfiltered cases add a second line whose first three characters
                    // are bold.
                    if (!isOnlymeActivity) {
                        emptyViewHolder.textView_personal_blank.setText("小主，你至今还没有发起和参加过活动哦~");
                        setSpannableString("去看看当前最热门的活动吧~", 0, 3);
                        emptyViewHolder.textView_personal_blank2.setText
                                (msp);
                    } else {
                        emptyViewHolder.textView_personal_blank.setText("");
                        emptyViewHolder.textView_personal_blank2.setText
                                ("你还没有发起过活动喔");
                    }
                } else {
                    if (!isOnlymeActivity) {
                        emptyViewHolder.textView_personal_blank.setText("TA至今还没有发起和参加过活动哦~");
                        setSpannableString("去看看当前最热门的活动吧", 0, 3);
                        emptyViewHolder.textView_personal_blank2.setText(msp);
                    } else {
                        emptyViewHolder.textView_personal_blank.setText("TA可能已飞去火星，至今还没有发起过活动喔");
                        emptyViewHolder.textView_personal_blank2.setText("");
                    }
                }
                // The click acts only when isPersonalFragment is set, opening MainActivity with
                // its TAB extra at 1; otherwise the tap does nothing.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        if (isPersonalFragment) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra(MainActivity.TAB, 1);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 给字符串的某一部分文字加粗
     */
    public void setSpannableString(String str, int start, int end) {
        msp = new SpannableString(str);
        msp.setSpan(new StyleSpan(Typeface
                .BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Holds the title and count views of an activity row.
     */
    public static class ContentViewHolder {
        TextView textView_personal_channel_title;// 活动标题
        TextView textView_personal_channel_num;// 次数
    }

    /**
     * Holds the filter label and its checkbox image in the header row.
     */
    public static class HeaderViewHolder {
        TextView checkBox_personal_my;// 只看我发起的
        ImageView imageView_personal_box;// 只看我发起的 选框
    }

    /**
     * Holds the two lines of placeholder text.
     */
    public static class EmptyViewHolder {
        TextView textView_personal_blank;// 空白文字1行
        TextView textView_personal_blank2;// 空白文字2行
    }
}
