/*
 * A compound view that inflates a title, an icon and a SeekBar from one layout. When built from
 * XML, its styled attributes set the title text and colour, the icon, and the bar's progress
 * drawable and thumb, with built-in defaults for all but the title. getVolume reports the bar's
 * position as a fraction of its maximum.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class CustomSeekBar extends LinearLayout {

	private TextView title;
	private ImageView icon;
	private Context context;
	public SeekBar mSeekBar;

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		bindAttributeSet(attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindAttributeSet(attrs);
	}

	/**
	 * Skips bindAttributeSet, so a view built in code keeps whatever the inflated layout defines.
	 */
	public CustomSeekBar(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		bindViews();
	}

	private void bindViews() {
		View root = LayoutInflater.from(context).inflate(
				R.layout.custom_seekbar, this);
		mSeekBar = (SeekBar) root.findViewById(R.id.custom_seekbar_seekbar);
		title = (TextView) root.findViewById(R.id.custom_seekbar_title);
		icon = (ImageView) root.findViewById(R.id.custom_seekbar_icon);

	}

	/**
	 * attrs is null only when no attributes were given. In that case nothing is styled, the
	 * TypedArray is never obtained, and there is nothing to recycle.
	 */
	private void bindAttributeSet(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.CustomSeekBar);
			int defaultIconId = R.drawable.edit_music_pro_icon;
			int iconId = ta.getResourceId(R.styleable.CustomSeekBar_seekIcon, defaultIconId);

			int sourceProId = ta.getResourceId(R.styleable.CustomSeekBar_seekProgressDrawable, R.drawable.seekbar_music);
			// Despite the variable name, this holds a colour value read with getColor, defaulting
			// to a gray, and it is applied to the title text.
			int destProId = ta.getColor(R.styleable.CustomSeekBar_seekTitleColor, Color.parseColor("#989898"));
			int thumbId = ta.getResourceId(R.styleable.CustomSeekBar_seekThumb, R.drawable.volume_seeker);
			int titleId = R.styleable.CustomSeekBar_seekTitle;
			String titleStr = ta.getString(titleId);
			title.setText(titleStr);

			title.setTextColor(destProId);
			icon.setImageResource(iconId);

			mSeekBar.setProgressDrawable(context.getResources().getDrawable(
					sourceProId));
			mSeekBar.setThumb(context.getResources().getDrawable(
					thumbId));

			// Returns the TypedArray to the framework after all values have been read. None of the
			// values are used after this point.
			ta.recycle();
		}

	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l){
		mSeekBar.setOnSeekBarChangeListener(l);
	}
	
	/**
	 * Divides in floating point, so progress 30 with max 100 gives 0.3. A max of 0 yields NaN or
	 * infinity rather than an exception.
	 */
	public float getVolume(){
		return (float) mSeekBar.getProgress() / (float) (mSeekBar.getMax());
	}

	
}
