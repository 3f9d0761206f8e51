/*
 * Drives a video timeline for placing watermarks: a row of up to ten frame thumbnails, a slider
 * dragged over them, and a stack of one cell per watermark. Slider drags, seeks coming from cells
 * and external movePanel calls all go through layoutSlider. It turns the slider's left offset into
 * a millisecond position, shows the matching thumbnail inside the slider, syncs every cell to that
 * time and may report the seek to the listener. Thumbnails load once, in the background, and only
 * after duration, video path and thumbnail width (set on the first global layout) are all known.
 * So the public duration field must be set before setVideoPath or first layout, or loading never
 * starts.
 */
package com.obrotia.redlips.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.WaterMarkScript;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;

public class EditWatermarkPanel extends RelativeLayout implements
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener,
        WatermarkPanelCell.OnPanelCellOptListener {

    /**
     * canAddMoreMark compares the cell count with this limit; addWaterMark itself does not check
     * it.
     */
    public static final int MAX_MARK_COUNT = 8;
    /**
     * Number of frames sampled. It also divides the row width into thumbnail width and maps a time
     * to a thumbnail index in getThumbileDrawable.
     */
    private static final int MAX_THUMBILE_COUNT = 10;

    ImageView slider;
    private View sliderLine;

    LinearLayout thumbilesContainer;
    private ImageView rightDock;
    private LinearLayout marksContainer;

    /**
     * Newest cell first, matching the child order of marksContainer because both insert at index
     * 0.
     */
    public ArrayList<WatermarkPanelCell> markcells = new ArrayList<WatermarkPanelCell>();

    /**
     * Side in pixels of each square thumbnail; stays zero until onGlobalLayout, which blocks
     * thumbnail loading and the slider's thumbnail swap.
     */
    int thumbileWidth = 0;

    /**
     * Video length in milliseconds; zero stops thumbnail loading, seek callbacks and movePanel.
     */
    public int duration = 0;
    String videoPath;

    Context context;

    int lastX = 0;

    /**
     * When set, its isOtherViewTouching flag is kept in step with whether the slider or a cell is
     * being touched.
     */
    public CustomScrollView panelContainer;
    private OnPanelOptListener l;

    public EditWatermarkPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EditWatermarkPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditWatermarkPanel(Context context) {
        super(context);
        init(context);
    }

    public void setOnPanelOptListener(OnPanelOptListener l) {
        this.l = l;
    }

    private void init(Context context) {
        this.context = context;
        this.bindViews();
        this.setListensers();
    }

    private void bindViews() {
        View view = inflate(this.context, R.layout.view_edit_watermark_panel,
                this);
        this.slider = (ImageView) view
                .findViewById(R.id.view_edit_watermark_slider);
        this.sliderLine = view
                .findViewById(R.id.view_edit_watermark_slider_line);
        this.thumbilesContainer = (LinearLayout) view
                .findViewById(R.id.view_edit_watermark_thumbiles_container);
        this.rightDock = (ImageView) view.findViewById(R.id.right_dock);
        this.marksContainer = (LinearLayout) view
                .findViewById(R.id.view_edit_watermark_marks_container);
    }

    private void setListensers() {
        this.slider.setOnTouchListener(this);
        // One-shot: onGlobalLayout removes itself after the first pass.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        this.retrieverThumbiles();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        NBSEventTrace.onTouchEvent(view, event);
        // The slider may travel from the thumbnail row's left edge to the right dock's right edge.
        int containerLeft = this.thumbilesContainer.getLeft();
        int containerRight = this.rightDock.getRight();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // getX is relative to the slider, which moves with the finger, so lastX is not updated
            // on MOVE; the distance stays the finger's offset from its grab point.
            this.lastX = (int) event.getX();
            this.onTouchStateChange(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            this.onTouchStateChange(false);
            break;
        case MotionEvent.ACTION_MOVE:
            int distance = (int) event.getX() - this.lastX;
            int left = this.slider.getLeft() + distance;
            int right = this.slider.getRight() + distance;
            // Clamp to the track while keeping the slider's width, e.g. containerLeft 20, slider
            // left 30, distance -15 gives 15, which is raised to 20.
            if (left < containerLeft) {
                left = containerLeft;
                right = left + this.slider.getWidth();
            }

            if (right > containerRight) {
                right = containerRight;
                left = right - this.slider.getWidth();
            }
            this.layoutSlider(left);
            break;
        }

        // Consuming every event keeps MOVE and UP coming to this listener.
        return true;
    }

    /**
     * Takes l in this layout's coordinates and converts it to an offset inside the thumbnail row.
     * E.g. row width 1000, duration 20000, offset 250 gives 0.25, so 5000 ms; with 100 px
     * thumbnails, index 2 is shown in the slider.
     */
    private void layoutSlider(int l, boolean needCallBackSeek) {        
        int left = l - this.thumbilesContainer.getLeft();
        if (left < 0) {
            left = 0;
        }
        
        LayoutParams lp = (LayoutParams) this.slider.getLayoutParams();
        lp.leftMargin = left;
        this.slider.requestLayout();

        // The vertical line is stretched to the slider's current measured height.
        int lineHeight = this.slider.getHeight();
        this.sliderLine.getLayoutParams().height = lineHeight;
        this.sliderLine.requestLayout();

        if (thumbileWidth != 0) {
            int index = left / thumbileWidth;
            if (index >= 0 && index < thumbilesContainer.getChildCount()) {
                ImageView tmp = (ImageView) thumbilesContainer.getChildAt(index);
                this.slider.setImageDrawable(tmp.getDrawable());
            }
        }

        float percent = (float) left / this.thumbilesContainer.getWidth();
        int msec = (int) (percent * this.duration);

        this.synchronizeMarks(msec);

        // needCallBackSeek false lets callers move the slider without a seek being reported back
        // to the listener.
        if (duration != 0 && this.l != null && needCallBackSeek) {
            this.l.onPanelSeek(msec);
        }
    }

    private void layoutSlider(int l) {
        layoutSlider(l, true);
    }

    private void synchronizeMarks(int msec) {
        for (WatermarkPanelCell cell : this.markcells) {
            cell.synchronizeMark(msec);
        }
    }

    @Override
    public void onGlobalLayout() {
        getViewTreeObserver().removeGlobalOnLayoutListener(this);

        int containerWidth = this.thumbilesContainer.getRight()
                - this.thumbilesContainer.getLeft();
        // E.g. a 1000 px row gives 100 px thumbnails.
        this.thumbileWidth = containerWidth / MAX_THUMBILE_COUNT;
        this.retrieverThumbiles();
    }

    private void retrieverThumbiles() {
        if (this.duration == 0) {
            return;
        }

        if (this.thumbileWidth == 0) {
            return;
        }

        if (this.videoPath == null) {
            return;
        }

        // Thumbnails load only once; later calls do nothing while the row has children.
        if (this.thumbilesContainer.getChildCount() > 0) {
            return;
        }

        AsyncTask<Void, Integer, ArrayList<ImageView>> task = new AsyncTask<Void, Integer, ArrayList<ImageView>>() {

            @Override
            protected ArrayList<ImageView> doInBackground(Void... arg0) {
                ArrayList<ImageView> lists = new ArrayList<ImageView>();
                for (int i = 0; i < MAX_THUMBILE_COUNT; i++) {
                    // E.g. i = 3, duration 20000 gives 6000 ms; getFrameAtTime takes microseconds,
                    // hence the times 1000, and OPTION_PREVIOUS_SYNC picks the sync frame at or
                    // before that time.
                    int msec = (int) ((float) i / MAX_THUMBILE_COUNT * duration);
                    MediaMetadataRetriever retriever = null;
                    try {
                        // A fresh retriever per frame, released in finally whether or not a frame
                        // was obtained.
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        Bitmap bitmap = retriever.getFrameAtTime(msec * 1000,
                                MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);

                        if (bitmap == null) {
                            // Skipped frames leave fewer than ten children, so later indexes no
                            // longer line up with evenly spaced times.
                            continue;
                        }

                        ImageView imageView = new ImageView(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                thumbileWidth, thumbileWidth);
                        imageView.setLayoutParams(lp);
                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        lists.add(imageView);                        
                    } catch (Exception e) {
                    } finally {
                        if (retriever != null) {
                            try {
                                retriever.release();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                return lists;
            }

            @Override
            protected void onPostExecute(ArrayList<ImageView> result) {
                
                // Runs on the UI thread, which is where the views are attached.
                for(ImageView imageView : result){
                    thumbilesContainer.addView(imageView);
                }
                
                // Once any thumbnail has an image, the slider is re-laid out a single time so it
                // shows a frame and the cells sync.
                for(ImageView imageView : result){                    
                    if((imageView.getDrawable() != null)){
                        layoutSlider(slider.getLeft());
                        return;
                    }
                }
            }

        };
        NBSAsyncTaskInstrumentation.execute(task, new Void[0]);
    }

    
    private void movePanel(int msec) {
        movePanel(msec, true);
    }
    
    public void movePanel(int msec, boolean needCallBackSeek) {
        if (this.duration == 0) {
            return;
        }
        
        // Inverse of layoutSlider: maps the time to a pixel offset in the row, then adds 5 dp plus
        // the dock width as the offset to this layout's coordinates. E.g. 5000 of 20000 ms on a
        // 1000 px row gives 250 plus that offset.
        int mark = (int) ((float) msec / this.duration * this.thumbilesContainer.getWidth())
                + Util.dipToPX(context, 5.0F)
                + this.rightDock.getWidth();
        
        this.layoutSlider(mark, needCallBackSeek);
    }

    public boolean canAddMoreMark() {
        // True until the container holds exactly MAX_MARK_COUNT cells.
        boolean canAddMoreMark = (this.marksContainer.getChildCount() == MAX_MARK_COUNT) ? false
                : true;
        return canAddMoreMark;
    }

    /**
     * Takes every cell out of edit mode, builds a cell with a new script sized to the current
     * duration, and puts it at the top. It syncs it to the slider time and leaves only that cell
     * visible.
     */
    public void addWaterMark(ViewGroup markParent, SingleTouchView markView,
            WatermarkBean markBean) {

        this.clearEditMode();

        WaterMarkScript script = new WaterMarkScript(this.duration);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        WatermarkPanelCell cell = new WatermarkPanelCell(this.context, script,
                markParent, markView, markBean);
        cell.setLayoutParams(lp);
        this.marksContainer.addView(cell, 0);
        marksContainer.invalidate();
        marksContainer.requestLayout();
        this.markcells.add(0, cell);
        cell.setOnPanelCellOptListener(this);
        this.layoutSlider(this.slider.getLeft());

        for(WatermarkPanelCell cellx : this.markcells){
            cellx.setVisibility(View.GONE);
        }

        cell.setVisibility(View.VISIBLE);
    }

    public void clearEditMode() {
        for (WatermarkPanelCell cell : this.markcells) {
            cell.changeEditMode(false);
        }
    }

    @Override
    public void onPanelDeleteClick(WatermarkPanelCell cell) {
        this.markcells.remove(cell);
        // Both list and container are updated so they stay in the same order; the slider re-layout
        // re-syncs the remaining cells.
        this.marksContainer.removeView(cell);
        this.marksContainer.requestLayout();
        this.layoutSlider(this.slider.getLeft());
    }

    @Override
    public void onPanelEditModeChange(WatermarkPanelCell cell) {
        // Toggle: if the tapped cell was not in edit mode, it alone becomes editable and visible.
        // If it already was, every cell, the tapped one included, leaves edit mode and is hidden.
        for (WatermarkPanelCell item : this.markcells) {
            

            // 如果自身不在编辑模式之中
            if (item == cell && !item.isInEditMode()) {
                item.changeEditMode(true);
                item.setVisibility(View.VISIBLE);
            } else {
                item.changeEditMode(false);
                item.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLeftPanelSeek(int msec) {
        this.movePanel(msec);
    }


    @Override
    public void onRightPanelSeek(int msec) {
        this.movePanel(msec);
    }


    @Override
    public void onTouchStateChange(boolean isTouching) {
        if(this.panelContainer != null){
            this.panelContainer.isOtherViewTouching = isTouching;
        }
    }

    /**
     * Leaves every cell out of edit mode, renders its mark bitmap, and returns the scripts newest
     * first.
     */
    public ArrayList<WaterMarkScript> genrateMarksScript() {
        ArrayList<WaterMarkScript> result = new ArrayList<WaterMarkScript>();
        for (WatermarkPanelCell cell : this.markcells) {
            cell.changeEditMode(false);
            cell.generateMarkBitmap();
            result.add(cell.script);
        }

        return result;
    }

    /**
     * Implemented by the host to reopen a watermark for editing and to follow slider seeks.
     */
    public interface OnPanelOptListener {
        void onPanelCellReEdit(WatermarkPanelCell cell);

        void onPanelSeek(int msec);
    }

    @Override
    public void onPanelCellReEditClick(WatermarkPanelCell cell) {
        if (this.l != null) {
            this.l.onPanelCellReEdit(cell);
        }
    }

    /**
     * Maps a time to a thumbnail index, e.g. 12345 of 20000 ms gives 6.17 × 10, so index 6. The
     * index is clamped to the last loaded thumbnail; with none loaded it becomes -1 and null is
     * returned.
     */
    public Drawable getThumbileDrawable(int msec) {
        float percent = (float) msec / this.duration;
        int index = (int) (percent * MAX_THUMBILE_COUNT);
        if(index >= this.thumbilesContainer.getChildCount()){
            index = this. thumbilesContainer.getChildCount() - 1;
        }
        
        Drawable drawable = null;
        if(index < 0){
            return null;
        }
        
        ImageView imageView = (ImageView)this.thumbilesContainer.getChildAt(index);
        drawable = imageView.getDrawable();

        return drawable;        
    }
}
