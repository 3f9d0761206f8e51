/*
 * FrameLayout that inflates item_view into itself and routes taps on its eight child controls to a
 * MyListener, tagged with this item's pos. The owner must call setListener before any tap, because
 * onClick calls the listener without a null check. It should also set pos, which stays -1
 * otherwise. Tapping sort additionally swaps that icon's background before notifying. The stored
 * bitmap is only held for callers, not drawn.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrotia.redlips.R;

/**
 * 停靠View
 */
public class VideoClipChildLayout extends FrameLayout implements View.OnClickListener {
    public ImageView sort;// 排序
    /**
     * Forwarded unchanged with every callback; -1 until the owner assigns it.
     */
    public int pos = -1;

    private Bitmap imgBitmap;

    public VideoClipChildLayout(Context context) {
        // Chains to the two-argument constructor so inflation and click wiring happen on both
        // creation paths.
        this(context, null);
    }

    MyListener listener;

    public interface MyListener {
        /**
         * @param pos 位置
         */
        void add(int pos);

        void delete(int pos);

        void copy(VideoClipChildLayout viewpos, int pos);

        void edit(int pos);

        void split(int pos);

        void update(int pos);

        void sort(int pos);

        void change(int pos);
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    public VideoClipChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaches the inflated views directly under this layout, so the findViewById calls below
        // search them.
        LayoutInflater.from(context).inflate(R.layout.item_view, this);

        sort = (ImageView) findViewById(R.id.sort);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.simpleIMG).setOnClickListener(this);
        sort.setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.split).setOnClickListener(this);
        findViewById(R.id.change).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                listener.add(pos);
                Log.e("bilang", "pos==" + pos);
                break;
            case R.id.copy:
                // copy also passes this view, so the receiver can work with the tapped item
                // itself.
                listener.copy(this, pos);
                Log.e("bilang", "copypos==" + pos);
                break;
            case R.id.delete:
                listener.delete(pos);
                Log.e("bilang", "pos==" + pos);
                break;
            case R.id.edit:
                listener.edit(pos);
                Log.e("bilang", "editpos==" + pos);
                break;
            case R.id.split:
                listener.split(pos);
                Log.e("bilang", "splitpos==" + pos);
                break;
            // A tap on the image is reported as update(pos).
            case R.id.simpleIMG:
                listener.update(pos);
                Log.e("bilang", "simpleIMGpos==" + pos);
                break;
            case R.id.change:
                listener.change(pos);
                Log.e("bilang", "changepos==" + pos);
                break;
            case R.id.sort:
                // The background is set before the callback and is not reset anywhere in this
                // class.
                sort.setBackgroundResource(R.drawable.iv_clip_sortdown);
                listener.sort(pos);
                Log.e("bilang", "sortpos==" + pos);
                break;
        }
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

}
