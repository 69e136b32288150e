// Stand-in for the NetEase UIKit's BaseMultiItemFetchLoadAdapter: a RecyclerView adapter over a list
// of items of several view types.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    protected final List<T> data;
    private RecyclerView recyclerView;

    protected BaseMultiItemFetchLoadAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Puts item at position and redraws it. */
    public void updateData(T item, final int position) {
        data.set(position, item);
        runWhenIdle(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    /** Runs the change now, or, while the list is laying out (e.g. from a bind), right after. */
    protected void runWhenIdle(Runnable change) {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(change);
        } else {
            change.run();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
