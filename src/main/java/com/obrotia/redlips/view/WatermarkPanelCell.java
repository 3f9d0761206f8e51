/*
 * Links one draggable watermark view, which sits in a separate parent container, to a timeline
 * strip that has a left dock handle and a right dock handle. Dragging a dock turns its pixel
 * position into a start or end time on the shared WaterMarkScript and reports the seek through the
 * cell listener. synchronizeMark then shows or hides the mark for each playback position.
 * caculatePosition and generateMarkBitmap map the mark's on-screen frame into a 720-pixel-high
 * space and store a scaled bitmap on the same script.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.WaterMarkScript;
import com.obrotia.redlips.data.WatermarkBean;

public class WatermarkPanelCell extends RelativeLayout implements View.OnClickListener,
        SingleTouchView.OnSingleTouchOptListener {

    private ImageView contentView;
    private RelativeLayout editContainer;
    private ImageView deleteBtn;
    private ImageView editBtn;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on either dock; while it is true,
     * synchronizeMark keeps the mark fully visible whatever the time.
     */
    private boolean isDockTouching;

    /**
     * Container that holds markView, not this cell; removeMark detaches the mark from it, and
     * caculatePosition uses its height as the scale reference.
     */
    public ViewGroup markViewParent;
    public ImageView leftDock;
    public ImageView rightDock;
    /**
     * Shared output: dock drags write startTime and endTime, and generateMarkBitmap writes x, y,
     * w, h and markBitmap.
     */
    public WaterMarkScript script;
    public SingleTouchView markView;
    public WatermarkBean markBean;

    private Context context;
    /**
     * Single listener; every callback in this class is skipped while it is null.
     */
    private OnPanelCellOptListener l;

    public void setOnPanelCellOptListener(OnPanelCellOptListener l) {
        this.l = l;
    }

    public WatermarkPanelCell(Context context) {
        super(context);
        init(context);
    }

    public WatermarkPanelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WatermarkPanelCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only this constructor sets script, markView, markViewParent and markBean; the other
     * constructors leave them null, so dock drags, edit mode and mark sync need a cell built here.
     */
    public WatermarkPanelCell(Context context, WaterMarkScript script, ViewGroup markParent,
            SingleTouchView markView, WatermarkBean markbean) {
        super(context);
        this.script = script;
        this.markViewParent = markParent;
        this.markView = markView;
        // Touches on the mark come back through onTouchStateChange, and a cancel from the mark
        // view removes it just like the delete button does.
        this.markView.setOnSingleTouchOptListener(this);
        this.markView.setCancelListener(new SingleTouchView.CancelListener() {

            @Override
            public void onCancel() {
                remoview();
            }
        });
        this.markBean = markbean;
        // The fields are assigned before init so that bindViews can already show the mark's
        // thumbnail.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews();
        setLisenters();
    }

    private void bindViews() {
        // Inflating with this as root attaches the layout's children to this cell, so the lookups
        // below search this cell.
        View view = RelativeLayout.inflate(context, R.layout.watermark_panel_cell, this);
        leftDock = (ImageView) view.findViewById(R.id.watermark_panel_cell_left_dock);
        rightDock = (ImageView) view.findViewById(R.id.watermark_panel_cell_right_dock);
        contentView = (ImageView) view.findViewById(R.id.watermark_panel_cell_content);
        editContainer = (RelativeLayout) view
                .findViewById(R.id.watermark_panel_cell_edit_container);
        deleteBtn = (ImageView) view.findViewById(R.id.watermark_panel_cell_delete_btn);
        editBtn = (ImageView) view.findViewById(R.id.watermark_panel_cell_edit_btn);
        // Guard for cells built by the three framework constructors, where markView is null.
        if (markView != null && markView.mBitmap != null) {
            contentView.setImageBitmap(markView.getThumbile());
        }
    }

    private void setLisenters() {
        leftDock.setOnTouchListener(onTouchListener);
        rightDock.setOnTouchListener(onTouchListener);
        deleteBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        // A tap on the cell body only asks the listener to change edit mode; the listener decides
        // whether to call changeEditMode.
        setOnClickListener(this);
    }

    public void changeEditMode(boolean forEdit) {
        if (!forEdit) {
            editContainer.setVisibility(View.GONE);
        } else {
            editContainer.setVisibility(View.VISIBLE);
            // Raising the mark in its parent keeps the edited watermark above sibling marks.
            markView.bringToFront();
        }
        markView.setEditable(forEdit);
    }

    public void remoview() {
        removeMark();
        if (l != null) {
            l.onPanelDeleteClick(this);
        }
    }

    public interface OnPanelCellOptListener {
        void onPanelEditModeChange(WatermarkPanelCell cell);

        void onLeftPanelSeek(int msec);

        void onRightPanelSeek(int msec);

        void onTouchStateChange(boolean isDown);

        void onPanelDeleteClick(WatermarkPanelCell cell);

        void onPanelCellReEditClick(WatermarkPanelCell cell);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The cell body and both buttons share this handler, so identity picks out a body tap
        // before the id switch.
        if (v == this) {
            if (l != null) {
                l.onPanelEditModeChange(this);
            }
        } else {
            switch (v.getId()) {
                case R.id.watermark_panel_cell_delete_btn:
                    removeMark();
                    if (l != null) {
                        l.onPanelDeleteClick(this);
                    }
                    break;
                case R.id.watermark_panel_cell_edit_btn:
                    if (l != null) {
                        l.onPanelCellReEditClick(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both docks share this listener, and any view other than leftDock is treated as the right
     * dock; returning true claims the gesture so MOVE and UP events keep arriving.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            NBSEventTrace.onTouchEvent(v, event);
            if (v == leftDock) {
                handleLeftTouch(event);
            } else {
                handleRightTouch(event);
            }
            return true;
        }
    };

    /**
     * X at ACTION_DOWN in the touched dock's own coordinates; since the dock moves under the
     * finger, this is not updated on MOVE and the grab point stays fixed.
     */
    int lastX;

    private void handleLeftTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                isDockTouching = true;
                if (l != null) {
                    l.onTouchStateChange(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: touched at x=20 and now at x=35 gives offset 15, so the dock shifts 15
                // px right.
                int offset = (int) (event.getX() - lastX);
                int newl = leftDock.getLeft() + offset;
                int newR = leftDock.getRight() + offset;
                // Clamp at the cell's left edge, keeping the dock's width.
                if (newl < 0) {
                    newl = 0;
                    newR = newl + leftDock.getWidth();
                }
                // Stops the left dock from passing the right dock's left edge.
                if (newR > rightDock.getLeft()) {
                    newR = rightDock.getLeft();
                    newl = newR - leftDock.getWidth();
                }
                layoutLeftDock(newl);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDockTouching = false;
                if (l != null) {
                    l.onTouchStateChange(false);
                }
                break;

            default:
                break;
        }
    }

    private void handleRightTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                isDockTouching = true;
                if (l != null) {
                    l.onTouchStateChange(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int offset = (int) (event.getX() - lastX);
                int newL = rightDock.getLeft() + offset;
                int newR = rightDock.getRight() + offset;
                // Stops the right dock from crossing the left dock's right edge.
                if (newL < leftDock.getRight()) {
                    newL = leftDock.getRight();
                    newR = newL + rightDock.getWidth();
                }
                // Clamp at the cell's right edge; only newR is passed on, so that is the value
                // that counts.
                if (newR > getWidth()) {
                    newR = getWidth();
                    newL = newR - rightDock.getWidth();
                }
                layoutRightDock(newR);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDockTouching = false;
                if (l != null) {
                    l.onTouchStateChange(false);
                }
                break;

            default:
                break;
        }
    }

    private void layoutLeftDock(int newL) {
        LayoutParams params = (LayoutParams) leftDock.getLayoutParams();
        params.leftMargin = newL;
        leftDock.requestLayout();
        // Both dock widths are taken out of the track length; example: width 1000, dock 50, newL
        // 225 gives 225/900 = 0.25, and a 60000 ms video gives startTime 15000.
        float percent = ((float) newL) / (getWidth() - leftDock.getWidth() * 2);
        int startTime = (int) (script.videoDuration * percent);
        script.startTime = startTime;
        if (l != null) {
            l.onLeftPanelSeek(startTime);

            // A dock drag also puts a cell that is not editing into edit mode through the
            // listener.
            if (!isInEditMode()) {
                l.onPanelEditModeChange(this);
            }
        }
    }

    private void layoutRightDock(int newR) {
        // The right dock is placed by its right margin; example: width 1000 and newR 775 give
        // margin 225.
        int newMargin = getWidth() - newR;
        LayoutParams params = (LayoutParams) rightDock.getLayoutParams();
        params.rightMargin = newMargin;
        rightDock.requestLayout();
        // Continuing the example: (1000 − 225 − 100) / 900 = 0.75, so a 60000 ms video gives
        // endTime 45000.
        float percent = ((float) (getWidth() - newMargin - rightDock.getWidth() * 2))
                / (getWidth() - rightDock.getWidth() * 2);
        int endTime = (int) (script.videoDuration * percent);
        script.endTime = endTime;
        if (l != null) {
            l.onRightPanelSeek(endTime);
            if (!isInEditMode()) {
                l.onPanelEditModeChange(this);
            }
        }
    }

    public void removeMark() {
        markViewParent.removeView(markView);
    }

    /**
     * Called with the playback position in ms; the window is inclusive at both ends, and alpha is
     * changed only when it differs, so repeated calls with the same result do nothing.
     */
    public void synchronizeMark(int msec) {
        if (script != null) {
            if (isDockTouching) {
                if (markView.getAlpha() != 1.0f) {
                    markView.setAlpha(1.0f);
                }
            } else if (msec >= script.startTime && msec <= script.endTime) {
                if (markView.getAlpha() != 1.0f) {
                    markView.setAlpha(1.0f);
                }
            } else {
                if (markView.getAlpha() != 0.0f) {
                    markView.setAlpha(0.0f);
                }
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        // Overrides View.isInEditMode, so any caller of that method on this cell gets whether the
        // edit buttons are showing.
        return editContainer.getVisibility() == View.VISIBLE;
    }

    public void generateMarkBitmap() {
        // Must run first, because the scaling below uses the script.w and script.h computed there.
        caculatePosition();
        Bitmap tmp = markView.getCurrentBitmap();
        tmp = Bitmap.createScaledBitmap(tmp, script.w, script.h, false);
        script.markBitmap = tmp;
    }

    public void caculatePosition() {
        // Example: a parent 1080 px high gives factor 1.5, so a mark at left 300 and 450 px wide
        // stores x=200, w=300.
        float factor = markViewParent.getHeight() / 720f;
        script.x = (int) (markView.getLeft() / factor);
        script.y = (int) (markView.getTop() / factor);
        script.w = (int) (markView.getWidth() / factor);
        script.h = (int) (markView.getHeight() / factor);
    }

    @Override
    public void onTouchStateChange(boolean isTouching) {
        if (l != null) {
            l.onTouchStateChange(isTouching);
            // Touching the mark also puts a cell that is not editing into edit mode.
            if (isTouching && !isInEditMode()) {
                l.onPanelEditModeChange(this);
            }
        }
    }

    public void fresh() {
        // The drawable is set from the bean first so that the thumbnail taken next shows the new
        // image.
        markView.setImageDrawable(markBean.drawable);
        contentView.setImageBitmap(markView.getThumbile());
    }

}
