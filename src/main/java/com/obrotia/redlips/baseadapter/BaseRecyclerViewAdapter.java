/*
 * Base RecyclerView adapter that puts an optional header row at position 0, in front of the items
 * in mDatas. View type, item count and the layout hooks all depend on whether headerView is set,
 * so the positions passed to subclasses include the header. Subclasses supply the normal holders
 * and the binding. Grid and staggered layouts are adjusted so the header spans the full width, and
 * one OnItemClickListener receives the adapter position of any tapped row.
 */
package com.obrotia.redlips.baseadapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 公共的适配器基类，统一处理headerview的展示等，相关处理    暂时没加footerview
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final int TYPE_HEADER = 0;
    protected final int TYPE_NORMAL = 1;

    public Context context;
    /**
     * Must be set before the list is shown, because getItemCount reads its size with no null
     * check.
     */
    public List<T> mDatas;
    public View headerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER) {
            return createNormalHolder(parent, viewType);
        } else {
            return createHeaderHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindView(holder, position);
        // The listener is replaced on each bind and reports the holder's position at click time.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos);
            }
        });
    }

    //使用抽象，后面可处理。
    public abstract RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType);


    /**
     * Returns null unless overridden, so a subclass that calls addHeaderView must override this to
     * supply a real header holder.
     */
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return TYPE_NORMAL;
        }
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }

        return TYPE_NORMAL;
    }


    /**
     * Receives the raw adapter position with the header included. For example, when a header is
     * set, position 3 corresponds to mDatas.get(2).
     */
    public abstract void onBindView(RecyclerView.ViewHolder holder, int position);


    @Override
    public int getItemCount() {
        // The header adds one row; for example, 5 items plus a header gives a count of 6.
        if (headerView == null) {
            return mDatas.size();
        } else {
            return mDatas.size() + 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, the header takes every span (for example 3 of 3), while each data row takes
        // one span.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? ((GridLayoutManager) manager).getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so the header's layout params are set to full span
        // when position 0 attaches.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && headerView != null && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }


    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        // Notifying an insert at 0 shifts every data row down by one position.
        notifyItemInserted(0);
    }


    public OnItemClickListener listener;

    public void setOnItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
