/*
 * Feeds a RecyclerView grid of chosen videos whose cells can be dragged to reorder them through
 * the advrecyclerview DraggableItemAdapter callbacks. Each cell shows its 1-based position and a
 * thumbnail read from VideoChooseLoadPhotoAsync.mCache. Item ids come from each MediaMode_video's
 * identity, so they stay stable while entries move. onMoveItem reorders dataList in place by
 * adjacent swaps and reports each swap to moveItemLayoutListener, so a caller can mirror the
 * order. The two constructors differ only in cell size.
 */
package com.obrotia.redlips.activity.picker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.choosevideo.VideoChooseLoadPhotoAsync;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;

import java.util.Collections;
import java.util.List;

public class VideoChooseDraggableGridAdapter extends RecyclerView.Adapter<VideoChooseDraggableGridAdapter.MyViewHolder> implements
        DraggableItemAdapter<VideoChooseDraggableGridAdapter.MyViewHolder> {

    private int mItemMoveMode = 0;
    moveItemLayoutListener itemMovelistener;
    private int mWidth;
    public Context mContext;
    public List<MediaMode_video> dataList;

    /**
     * Cells are a quarter of the screen width plus 15 px, e.g. 1080 px gives 285; the cover flag
     * only selects this overload and is not stored.
     */
    public VideoChooseDraggableGridAdapter(Context context, List<MediaMode_video> list,boolean cover) {
        dataList=list;
        mContext=context;
        mWidth = Util.getScreenWidth(BaseApplication.getInstance()) / 4 + 15;
        setHasStableIds(true);
    }
    public VideoChooseDraggableGridAdapter(Context context, List<MediaMode_video> list) {
        dataList=list;
        mContext=context;
        // Cells here are a sixth of the screen width, e.g. 1080 px gives 180.
        mWidth = Util.getScreenWidth(BaseApplication.getInstance()) / 6 ;
        setHasStableIds(true);
    }
    public void setItemMoveMode(int itemMoveMode) {
        this.mItemMoveMode = itemMoveMode;
    }

    public void setItemMovelistener (moveItemLayoutListener listener) {
        this.itemMovelistener = listener;
    }

    @Override
    public long getItemId(int i) {
        // Ids follow object identity rather than position, which lets the stable ids survive the
        // swaps in onMoveItem.
        return System.identityHashCode(dataList.get(i));
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 需要创建一个View对象，其实就是 ViewHolder的view
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.videochoose_item_grid, parent, false);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mWidth, mWidth);
        view.setLayoutParams(params);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MediaMode_video  mode_video=dataList.get(position);
        // No load is started here; the bitmap comes only from the cache filled by
        // VideoChooseLoadPhotoAsync, keyed by the video URL.
        Bitmap bitmap = VideoChooseLoadPhotoAsync.mCache.
                getBitmapFromCache(mode_video.getUrl());
       holder.build(bitmap,position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(dataList) ? 0 : dataList.size();
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // Every cell is in the draggable range, from 0 to the last index.
        return new ItemDraggableRange(0, dataList.size() - 1);
    }
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // The view move is announced first, and dataList is then changed to match.
        notifyItemMoved(fromPosition, toPosition);

        // The entry is walked to its new place by exchanging neighbours, and the listener is told
        // each pair, so any list it mirrors stays in step.
        int step = fromPosition < toPosition ? 1 : -1;
        // Moving from 4 to 1 uses step -1 and swaps (4,3), (3,2) and (2,1), so the moved entry
        // lands at 1 and the old entries 1 to 3 each shift one place later.
        for (int i = fromPosition; i != toPosition; i += step) {
            Collections.swap(dataList, i, i + step);
            if (itemMovelistener != null)
                itemMovelistener.move(i, i + step);
        }
    }

    @Override
    public void onItemDragStarted(int position) {

    }

    @Override
    public void onItemDragFinished(int i, int i1, boolean b) {
    }

    @Override
    public boolean onCheckCanDrop(int i, int i1) {
        return true;
    }

    public class MyViewHolder extends AbstractDraggableItemViewHolder {
        private ImageView itemImage;
        private TextView textView;

        public MyViewHolder(View v) {
            super(v);
            itemImage = (ImageView) v.findViewById(R.id.item_img);
            textView  = (TextView) v.findViewById(R.id.ivposition);

        }

        void build(Bitmap bitmap,final  int position) {
            // Shows the 1-based number, e.g. position 0 shows "1"; after a drag the numbers change
            // only when cells are rebound, because onMoveItem announces only a move.
            textView.setText(""+(position+1));
            try{
                itemImage.setImageBitmap(bitmap);
            }catch (Exception e){
                itemImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loading_img));//出错时显示默认图片
            }
        }
    }

    /**
     * Receives each adjacent swap made by onMoveItem as the two indexes exchanged.
     */
    public interface moveItemLayoutListener {
        void move(int first, int second);
    }
}
