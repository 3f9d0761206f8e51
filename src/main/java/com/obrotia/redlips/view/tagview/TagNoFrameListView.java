package com.obrotia.redlips.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 无边框的标签列表: 每个标签是一个TextView, 点击回调OnTagClickListener
 */
public class TagNoFrameListView extends FlowLayout implements View.OnClickListener {

    private final List<Tag> mTags = new ArrayList<Tag>();
    private OnTagClickListener mOnTagClickListener;

    public TagNoFrameListView(Context context) {
        super(context);
    }

    public TagNoFrameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick((TextView) v, (Tag) v.getTag());
        }
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
        TextView textView = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setText(tag.getTitle());
        textView.setTag(tag);
        textView.setOnClickListener(this);
        addView(textView);
    }

    public void addTags(List<Tag> tagList) {
        for (Tag tag : tagList) {
            addTag(tag);
        }
    }

    public void setTags(List<? extends Tag> tagList) {
        removeAllViews();
        mTags.clear();
        if (tagList == null) {
            return;
        }
        for (Tag tag : tagList) {
            addTag(tag);
        }
    }

    public View getViewByTag(Tag tag) {
        return findViewWithTag(tag);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {

        void onTagClick(TextView tagView, Tag tag);
    }
}
