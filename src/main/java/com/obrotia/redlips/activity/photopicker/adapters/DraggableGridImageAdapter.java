/*
 * Shows picked images in a three-column, drag-sortable grid backed by an AbstractDataProvider,
 * where each item's image type decides whether its cell shows a local file with a delete badge or
 * the add-image tile. The adapter only reads the provider while binding, and asks it to move or
 * swap items when the drag library reports a move. Deletions and additions go to the listeners set
 * through the setters, so the owner changes the provider and notifies the adapter. The add tile is
 * kept out of dragging by the start, range, drop and move checks, and stable ids come from the
 * provider items.
 */
package com.obrotia.redlips.activity.photopicker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.data.HandleImageBean;
import com.obrotia.redlips.record.Util;

public class DraggableGridImageAdapter
        extends RecyclerView.Adapter<DraggableGridImageAdapter.MyViewHolder>
        implements DraggableItemAdapter<DraggableGridImageAdapter.MyViewHolder> {
    private static final String TAG = "MyDraggableItemAdapter";
    private final Context mContext;
    /**
     * Read at tap time; while it is null, taps on the delete badge do nothing.
     */
    OnItemDeleteListener onItemDeleteListener;

    private interface Draggable extends DraggableItemConstants {
    }

    private AbstractDataProvider mProvider;
    /**
     * 0 selects move mode, where items shift and the add tile stays put; any other value swaps the
     * two positions and rebinds every cell.
     */
    private int mItemMoveMode = 0;

    public DraggableGridImageAdapter(Context context, AbstractDataProvider mProvider) {
        mContext = context;
        this.mProvider = mProvider;
        // Built once and shared by every bind, so all cells load with the same caching,
        // subsampling and placeholder rules.
        defaultImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.drawable.loading_img)
                .build();
        // Side of each square cell: the screen width minus 34 dp of spacing, split three ways. For
        // example, on a 1080 px screen where 34 dp converts to 102 px, each cell is (1080 - 102) /
        // 3 = 326 px.
        mWidth = (Util.getScreenWidth(BaseApplication.getInstance()) - DisplayUtil.getInstance(BaseApplication.getInstance())
                .dip2px(34.0F)) / 3;
        // Stable ids let RecyclerView and the drag library follow a cell while it moves, which
        // relies on each item's getId being unique and fixed for that item.
        setHasStableIds(true);
    }

    public interface OnAddNewImage {
        void addImage();
    }

    private OnAddNewImage onAddNewImage;

    /**
     * Returns the adapter so the setter can be chained after construction.
     */
    public DraggableGridImageAdapter setOnAddNewImage(OnAddNewImage onAddNewImage) {
        this.onAddNewImage = onAddNewImage;
        return this;
    }

    /**
     * Read on every onMoveItem call, so it should be set before dragging starts.
     */
    public void setItemMoveMode(int itemMoveMode) {
        mItemMoveMode = itemMoveMode;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item, not from its position, so an item keeps its id after it is
        // moved.
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // This view type reaches onCreateViewHolder, but every type inflates the same layout
        // there.
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_grid, parent, false);
        // Forces a square cell of mWidth on each side, overriding the size in the item layout.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mWidth));
        return new MyViewHolder(itemView);
    }

    /**
     * Receives the adapter position at the moment of the tap; the adapter removes nothing itself.
     */
    public interface OnItemDeleteListener {
        void onDelete(int position);
    }

    private final DisplayImageOptions defaultImageOptions;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    private int mWidth;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AbstractDataProvider.Data item = mProvider.getItem(position);
        // Common images get the file and the delete badge; every other type is drawn as the add
        // tile.
        if (item.getImageType() == HandleImageBean.ImageType.COMMON_IMAGE) {
            // The click reads the holder's current adapter position, not the captured
            // parameter.
            holder.ivImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This keeps the index right after drags or deletes that shifted the cell
                    // without a rebind. NO_POSITION means the holder is leaving the list, so the
                    // tap is dropped.
                    int position = holder.getAdapterPosition();
                    if (onItemDeleteListener != null && position != RecyclerView.NO_POSITION) {
                        onItemDeleteListener.onDelete(position);

                    }
                }
            });
            final String url = item.getImagePath();
            holder.itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The provider stores a plain file path, so the file scheme is prefixed for the image
            // loader.
            ImageLoader.getInstance().displayImage("file://" + url, holder.itemImg, defaultImageOptions);
            holder.ivImageDelete.setVisibility(View.VISIBLE);
        } else {
            holder.itemImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAddNewImage != null) {
                        onAddNewImage.addImage();
                    }
                }
            });
            // FIT_CENTER keeps the add icon whole instead of cropping it the way photos are
            // cropped.
            holder.itemImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.itemImg.setImageResource(R.drawable.image_add);
            // Hidden so the add tile offers no delete action.
            holder.ivImageDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public ImageView itemImg;
        public ImageView ivImageDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemImg = (ImageView) itemView.findViewById(R.id.item_img);
            ivImageDelete = (ImageView) itemView.findViewById(R.id.ivImageDelete);
        }
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Log.d(TAG, "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        // Same-position reports are ignored, so neither the provider nor the RecyclerView receives
        // a no-op move.
        if (fromPosition == toPosition) {
            return;
        }
        if (mItemMoveMode == 0) {
            mProvider.getItem(fromPosition).getImageType();
            // A move touching the add tile at either end is refused. For example, with photos at 0
            // to 2 and the add tile at 3, a move from 1 to 3 returns with nothing changed.
            if (mProvider.getItem(fromPosition).getImageType() == HandleImageBean.ImageType.ADD_IMAGE || mProvider
                    .getItem(toPosition).getImageType() == HandleImageBean.ImageType.ADD_IMAGE) {
                return;
            }
            mProvider.moveItem(fromPosition, toPosition);
            // notifyItemMoved matches the provider's remove-then-insert, so only the shifted cells
            // animate.
            notifyItemMoved(fromPosition, toPosition);
        } else {
            mProvider.swapItem(fromPosition, toPosition);
            // A swap changes two positions at once, which one move notification does not describe,
            // so every cell is rebound.
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        // The add tile can never be picked up.
        return mProvider.getItem(position).getImageType() != HandleImageBean.ImageType.ADD_IMAGE;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // The range ends before a trailing add tile. With 5 items whose last is the add tile, the
        // range is 0 to 3; with no add tile at the end, it is 0 to 4.
        int startPosition = 0;
        int nextPosition = 0;
        if (mProvider.getItem(mProvider.getCount() - 1).getImageType() == HandleImageBean.ImageType.ADD_IMAGE) {
            nextPosition = mProvider.getCount() - 2;
        } else {
            nextPosition = mProvider.getCount() - 1;
        }
        return new ItemDraggableRange(startPosition, nextPosition);
    }

    /**
     * Empty hooks that the drag interface requires; nothing happens when a drag starts or ends.
     */
    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Only the dragged item is checked here; where it may land is limited by
        // onGetItemDraggableRange.
        return mProvider.getItem(draggingPosition).getImageType() != HandleImageBean.ImageType.ADD_IMAGE;
    }
}
