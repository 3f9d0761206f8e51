/*
 * Shows one child view per video clip, with the datas list holding each clip's MediaMode_video at
 * the same index as its view. Each child's pos field is kept equal to its index. Exactly one
 * child, at lastPos, is expanded: it shows optionDetail in place of simpleIMG. Taps on children
 * arrive through the shared listener, which checks the clip-count limits and forwards to the
 * optional clipListener. Delete and copy also reshape the views here, so initData must run first
 * to build the rows.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrotia.redlips.R;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.choosevideo.VideoChooseLoadPhotoAsync;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoClipParentLayout extends LinearLayout {
    private Context context;
    /**
     * Kept index-aligned with the child views; initData, deleteItem and copyItem change both
     * together.
     */
    public List<MediaMode_video> datas = new ArrayList<>();
    /**
     * Index of the child that is currently expanded.
     */
    private int lastPos = 0;

    public VideoClipParentLayout(Context context) {
        super(context, null);
        this.context = context;
    }

    public VideoClipParentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * Rebuilds everything from realDatas, with the first clip expanded. Thumbnails come from the
     * shared cache keyed by each clip's url. The old list and views are cleared only when datas
     * already holds items.
     */
    public void initData(List<MediaMode_video> realDatas) {
        lastPos = 0;
        if (datas.size() > 0) {
            datas.clear();
            removeAllViews();
        }
        datas.addAll(realDatas);
        for (int i = 0; i < realDatas.size(); i++) {
            VideoClipChildLayout child = new VideoClipChildLayout(context);
            child.setTag(realDatas.get(i));
            ((ImageView) child.findViewById(R.id.simpleIMG)).setImageBitmap(VideoChooseLoadPhotoAsync.mCache.getBitmapFromCache(realDatas.get(i).getUrl()));
            // The bitmap is also stored on the child so updateStatus can restore it after
            // collapsing or expanding.
            child.setImgBitmap(VideoChooseLoadPhotoAsync.mCache.getBitmapFromCache(realDatas.get(i).getUrl()));
            // The first row opens expanded to match lastPos being reset to 0.
            if (i == 0) {
                child.findViewById(R.id.simpleIMG).setVisibility(GONE);
                child.findViewById(R.id.optionDetail).setVisibility(VISIBLE);
                ((ImageView) child.findViewById(R.id.imageView)).setImageBitmap(VideoChooseLoadPhotoAsync.mCache.getBitmapFromCache(realDatas.get(0).getUrl()));
            }
            // pos must equal the child's index; the shift loops in deleteItem and copyItem keep
            // this true.
            child.pos = i;

            child.setListener(listener);
            addView(child);
        }
    }

    public void changeSort(int pos) {
        VideoClipChildLayout childAt = (VideoClipChildLayout) getChildAt(pos);
        childAt.sort.setBackgroundResource(R.drawable.iv_clip_sort);
    }

    /**
     * Expands the child at pos and collapses the one at lastPos when they differ. The expand uses
     * a 100 ms translate from simpleIMG's position to optionDetail's position.
     */
    public void updateStatus(int pos) {

        VideoClipChildLayout cc3 = (VideoClipChildLayout) getChildAt(pos);
        LinearLayout optionDetail = (LinearLayout) cc3.findViewById(R.id.optionDetail);


        ImageView simpleIMG = (ImageView) cc3.findViewById(R.id.simpleIMG);
        // Positions are read before the visibility changes, so they come from the last layout
        // pass.
        float fromXDelta = simpleIMG.getX();
        float toXDelta = optionDetail.getX();
        float fromYDelta = simpleIMG.getY();
        float toYDelta = optionDetail.getY();

        ImageView optionDetailImage = (ImageView) optionDetail.findViewById(R.id.imageView);
        optionDetailImage.setImageBitmap(cc3.getImgBitmap());
        optionDetail.setVisibility(VISIBLE);
        simpleIMG.setVisibility(GONE);

        Animation translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(100);
        // setAnimation starts on the view's next drawn frame, which the visibility change above
        // brings about.
        optionDetail.setAnimation(translate);

        if (pos != lastPos) {
            LinearLayout oDetail = (LinearLayout) getChildAt(lastPos).findViewById(R.id.optionDetail);

            ImageView clipSort = (ImageView) oDetail.findViewById(R.id.sort);
            clipSort.setBackgroundResource(R.drawable.iv_clip_sort);

            ImageView simpleIMG2 = (ImageView) getChildAt(lastPos).findViewById(R.id.simpleIMG);
            oDetail.setVisibility(GONE);
            simpleIMG2.setVisibility(VISIBLE);
            simpleIMG2.setImageBitmap(((VideoClipChildLayout) getChildAt(lastPos)).getImgBitmap());

            lastPos = pos;
        }
    }

    // 创建接口变量
    VideoClipChildLayout.MyListener listener = new VideoClipChildLayout.MyListener() {
        @Override
        public void delete(int pos) {

            // At least one clip must remain, so a delete with one clip left only shows a toast.
            if (datas.size() <= 1) {
                ToastUtils.showAtCenter(context, "最少一条视频片段");
                return;
            }
            if (clipListener != null) {
                // The host is told before the row is removed, so it still sees the old indices.
                clipListener.delete(pos);
            }
            deleteItem(pos);
        }

        @Override
        public void sort(int pos) {
            if (clipListener != null) {
                clipListener.sort(pos);
            }
        }

        @Override
        public void copy(VideoClipChildLayout child, int position) {
            // The copy limit counts child views: with 6 rows, no copy is made.
            if (getChildCount() >= 6) {
                ToastUtils.showAtCenter(context, "视频最多选取6段哦");
                return;
            }
            // Unlike delete, the copy is inserted before the host is notified.
            copyItem(child);
            if (clipListener != null) {
                clipListener.copy(position);
            }
        }

        @Override
        public void add(int pos) {

            // Rejected once datas holds 6 clips. This layout adds no row itself and only forwards
            // the request.
            if (datas.size() > 5) {
                ToastUtils.showAtCenter(context, "最多选择6条视频哦");
                return;
            }
            if (clipListener != null) {
                clipListener.add(pos);
            }
        }

        @Override
        public void update(int pos) {
            // Handled locally and not forwarded to clipListener.
            updateStatus(pos);
        }

        @Override
        public void edit(int pos) {
            if (clipListener != null) {
                clipListener.edit(pos);
            }
        }

        @Override
        public void split(int pos) {
            if (clipListener != null) {
                clipListener.split(pos);
            }
        }

        @Override
        public void change(int pos) {
            if (clipListener != null) {
                clipListener.change(pos);
            }
        }
    };

    /**
     * Requires firstPos < secondPos. Example [A,B,C,D] with 1 and 3: removing B then D leaves
     * [A,C]. D is inserted at 1 to give [A,D,C], then B at 3 to give [A,D,C,B]. Inserting the
     * lower index first keeps the second index valid.
     */
    private void exchangePos(int firstPos, int secondPos) {
        if (firstPos >= secondPos) {
            Toast.makeText(context, "firstPos必须小于secondPos", Toast.LENGTH_SHORT).show();
            return;
        }

        VideoClipChildLayout cc1 = (VideoClipChildLayout) getChildAt(firstPos);
        VideoClipChildLayout cc2 = (VideoClipChildLayout) getChildAt(secondPos);
        removeView(cc1);
        removeView(cc2);
        cc1.pos = secondPos;
        cc2.pos = firstPos;
        addView(cc2, firstPos);
        addView(cc1, secondPos);

        // 如果第一个位置正好是正在编辑的Layout，那么lastPos也交换
        if (lastPos == firstPos) {
            lastPos = secondPos;
        } else if (lastPos == secondPos) {
            lastPos = firstPos;
        }
    }

    /**
     * After removal, later rows have their pos shifted down, and the row before the deleted one is
     * expanded (row 0 if pos was 0). lastPos is set before updateStatus runs, so that call only
     * expands a row and collapses none.
     */
    private void deleteItem(int pos) {
        datas.remove(pos);
        removeViewAt(pos);

        //将pos之后的item的pos都向前移一位成为pos-1
        VideoClipChildLayout cc;
        // Starting at pos after removal reaches exactly the rows that moved up. Example: deleting
        // 2 of 4 makes the old row 3 into pos 2.
        for (int i = 0; i < getChildCount(); i++) {
            if (i < pos) {
                continue;
            }
            cc = (VideoClipChildLayout) getChildAt(i);
            cc.pos -= 1;
        }

        if (pos != 0) {
            lastPos = pos - 1;
            updateStatus(lastPos);
        } else {
            lastPos = 0;
            updateStatus(0);
        }
    }

    // 这个pos是当前点击的cell的位置
    private void copyItem(VideoClipChildLayout child) {
        // 让copyChild的pos比当前的pos大一就行了 如果当前的pos=3copyChild就是4
        VideoClipChildLayout copyChild = new VideoClipChildLayout(context);
        // The copy goes right after the original.
        copyChild.pos = child.pos + 1;
        copyChild.setImgBitmap(child.getImgBitmap());
        ((ImageView) copyChild.findViewById(R.id.simpleIMG)).setImageBitmap(child.getImgBitmap());
        copyChild.setListener(listener);
        // 把copyChild之后的所有cell都向后移
        for (int i = 0; i < getChildCount(); i++) {
            if (i <= child.pos) {
                continue;
            }
            VideoClipChildLayout cc = (VideoClipChildLayout) getChildAt(i);
            cc.pos += 1;
        }

        MediaMode_video mediaMode_video = (MediaMode_video) child.getTag();
        copyChild.setTag(mediaMode_video);
        // The same MediaMode_video reference is stored twice in datas, once for the original and
        // once for the copy.
        datas.add(copyChild.pos, mediaMode_video);
        addView(copyChild, child.pos + 1);
    }

    /**
     * Inserts a row after curPos showing the thumbnail of the last entry in datas, capped at 9
     * rows. It then moves the expanded state to the new row.
     */
    private void addItem(int curPos) {
        // 我把子View的个数控制在9个以内
        if (getChildCount() >= 9) {
            Toast.makeText(context, "最多添加9张图片", Toast.LENGTH_SHORT).show();
            return;
        }

        VideoClipChildLayout addChild = new VideoClipChildLayout(context);
        addChild.pos = curPos + 1;
        addChild.setImgBitmap(VideoChooseLoadPhotoAsync.mCache.getBitmapFromCache(datas.get(datas.size() - 1).getUrl()));
        addChild.setListener(listener);
        ((ImageView) addChild.findViewById(R.id.imageView)).setImageBitmap(addChild.getImgBitmap());
        ((ImageView) addChild.findViewById(R.id.simpleIMG)).setImageBitmap(addChild.getImgBitmap());

        // 把addChild之后的所有cell都向后移
        for (int i = 0; i < getChildCount(); i++) {
            if (i <= curPos) {
                continue;
            }
            VideoClipChildLayout cc = (VideoClipChildLayout) getChildAt(i);
            cc.pos += 1;
        }

        addView(addChild, addChild.pos);

        // 由于添加了一张图片，lastPos也应该随之+1
        if (lastPos > curPos) {
            lastPos += 1;
        }
        closeItem(getChildAt(lastPos));
        openItem(addChild);
        lastPos = addChild.pos;
    }

    /**
     * openItem and closeItem toggle the same two views in opposite directions.
     */
    private void openItem(View view) {
        // 控制你想要出现时候的那些Item的显现
        view.findViewById(R.id.optionDetail).setVisibility(VISIBLE);
        view.findViewById(R.id.simpleIMG).setVisibility(GONE);
    }

    private void closeItem(View view) {
        // 控制你想要消失时的那个些消失的效果
        view.findViewById(R.id.simpleIMG).setVisibility(VISIBLE);
        view.findViewById(R.id.optionDetail).setVisibility(GONE);
    }

    /**
     * May be null; every forward checks it first.
     */
    videoClipListener clipListener;

    public void setClipListener(videoClipListener clipListener) {
        this.clipListener = clipListener;
    }

    public interface videoClipListener {
        void sort(int position);
        void copy(int position);
        void add(int position);
        void update(int position);
        void delete(int position);
        void edit(int position);
        void split(int position);
        void change(int position);
    }
}
