package com.obrotia.redlips.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.tagview.FlowLayoutCenter;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表控件
 */
public class TagListView extends FlowLayoutCenter implements View.OnClickListener {

    private final List<Tag> mTags = new ArrayList<Tag>();
    private OnTagClickListener mOnTagClickListener;
    private OnTagViewClickListener mOnTagViewClickListener;

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }


    /**
     * Routing goes by view class: TagView clicks reach OnTagClickListener, and any other view
     * reaches OnTagViewClickListener. A layout passed to addTag(tag, rsource) whose root is a
     * TagView goes the first way.
     */
    public void onClick(View v) {
        if (v instanceof TagView) {
            TagView tagView = (TagView) v;
            Tag tag = (Tag) tagView.getTag();
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick(tagView, tag);
            }
        } else {
            Tag tag = (Tag) v.getTag();
            if (mOnTagViewClickListener != null) {
                mOnTagViewClickListener.onTagViewClick(v, tag);
            }
        }

    }

    private void inflateTagView(Tag tag) {
        // The root of R.layout.tag1 must be a TagView or this cast fails.
        TagView textView = (TagView) View.inflate(getContext(), R.layout.tag1, null);
        textView.setText(tag.getTitle());
        textView.setTag(tag);
        textView.setOnClickListener(this);
        addView(textView);
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
        inflateTagView(tag);
    }

    private void inflateTagView(Tag tag, int rsource) {
        TextView textView = (TextView) View.inflate(getContext(), rsource, null);
        textView.setText(tag.getTitle());
        textView.setTag(tag);
        textView.setOnClickListener(this);
        addView(textView);
    }

    public void addTag(Tag tag, int rsource) {
        mTags.add(tag);
        inflateTagView(tag, rsource);
    }

    public void addTags(List<Tag> tagList) {
        for (int i = 0; i < tagList.size(); i++) {
            addTag(tagList.get(i));
        }
    }

    /**
     * Returns the live list. Changing it adds or removes no views.
     */
    public List<Tag> getTags() {
        return mTags;
    }

    public View getViewByTag(Tag tag) {
        return findViewWithTag(tag);
    }

    /**
     * findViewWithTag matches by equals, so the first view whose tag equals this one is removed.
     */
    public void removeTag(Tag tag) {
        mTags.remove(tag);
        removeView(getViewByTag(tag));
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagViewClickListener(OnTagViewClickListener onTagViewClickListener) {
        mOnTagViewClickListener = onTagViewClickListener;
    }


    /**
     * Views and list are cleared first. A null list leaves the view empty.
     */
    public void setTags(List<? extends Tag> tagList) {
        removeAllViews();
        mTags.clear();
        if (tagList == null)
            return;
        for (int i = 0; i < tagList.size(); i++) {
            addTag(tagList.get(i));
        }
    }

    public interface OnTagClickListener {

        void onTagClick(TagView tagView, Tag tag);
    }

    public interface OnTagViewClickListener {

        void onTagViewClick(View tagView, Tag tag);
    }
}
