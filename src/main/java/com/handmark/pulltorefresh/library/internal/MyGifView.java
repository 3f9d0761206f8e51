package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;

/**
 * Image view that plays a {@link Movie} decoded from a raw resource.
 */
public class MyGifView extends GifImageView {

	private Movie movie;

	public String label;

	// URL of the GIF a cell is showing; a finished download is applied only while it still matches.
	public String gifURL;

	private long startTime;

	public void setDrawable(int resid){
        // Replacing the movie keeps startTime, so a new movie starts mid-loop.
        InputStream is = getResources().openRawResource(resid);
        try {
            this.movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore close failure
            }
        }

	}
	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGifView(Context context) {
		super(context);
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}




	@Override
	protected void onDraw(Canvas canvas) {
		long uptime = SystemClock.uptimeMillis();

		// Zero marks an unstarted clock; the first drawn frame sets it, and every later frame
		// measures elapsed time from it.
		if (this.startTime == 0) {
            this.startTime = uptime;
        }

		if (this.movie != null) {
			int duration = this.movie.duration();
			// Elapsed time wraps at the movie length so playback loops: with a 1200 ms movie, 3500
			// ms elapsed gives frame time 1100.
			int relTime = (int)((uptime - this.startTime) % duration);

			this.movie.setTime(relTime);

			this.movie.draw(canvas, 0f, 0f);

			// keep redrawing to advance the animation
			invalidate();
		}

		super.onDraw(canvas);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int px = 1;


		int width = MeasureSpec.getSize(widthMeasureSpec)* px / 1;

		int height = MeasureSpec.getSize(heightMeasureSpec)* px / 1;
		// square view: both dimensions use the width
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(width,  MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
		);
	}
}
