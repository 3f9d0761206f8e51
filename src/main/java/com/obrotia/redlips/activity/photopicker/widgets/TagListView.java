package com.obrotia.redlips.activity.photopicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.beans.CurrencyTag;
import com.obrotia.redlips.view.tagview.FlowLayout;

import java.util.List;

/**
 * 币种标签列表，点击标签回调OnTagClickListener
 */
public class TagListView extends FlowLayout implements View.OnClickListener {
    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<CurrencyTag> tags) {
        removeAllViews();
        for (CurrencyTag tag : tags) {
            TextView textView = (TextView) View.inflate(getContext(), R.layout.tag1, null);
            textView.setText(tag.getTitle());
            textView.setTag(tag);
            textView.setOnClickListener(this);
            addView(textView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick((TextView) v, (CurrencyTag) v.getTag());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TextView view, CurrencyTag tag);
    }
}
