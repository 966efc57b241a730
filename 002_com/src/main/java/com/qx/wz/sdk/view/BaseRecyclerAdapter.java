/*
 * Keeps its own copy of the items and inflates the one row layout for each holder.
 * onBindViewHolder passes each row's holder, item and position to the subclass. Each new holder
 * captures the click listener as it is at creation, so set the listener before rows are created if
 * every row is to report taps.
 */
package com.qx.wz.sdk.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list adapter over one row layout; subclasses fill a row from its item. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final int layoutId;
    protected final List<T> mList;
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(Collection<T> collection, int layoutId) {
        // Copying means later changes to the caller's collection don't reach the list; use refresh
        // to swap the items.
        this.mList = new ArrayList<>(collection);
        this.layoutId = layoutId;
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SmartViewHolder(row, mListener);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T get(int position) {
        return mList.get(position);
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Replaces the items. */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        mList.clear();
        mList.addAll(collection);
        // notifyDataSetChanged rebinds every row, without per-item animations.
        notifyDataSetChanged();
        return this;
    }

    public void notifyListDataSetChanged() {
        notifyDataSetChanged();
    }
}
