/*
 * Makes the whole row its own click handler and reports each tap with the holder's current adapter
 * position.
 */
package com.qx.wz.sdk.view;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of BaseRecyclerAdapter; a tap is passed to the adapter's item click listener. */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AdapterView.OnItemClickListener listener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    public View findViewById(int id) {
        // An id of 0 returns the row view itself rather than searching inside it.
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // NO_POSITION means the row is being removed or its data is changing, and such taps are
        // dropped; the AdapterView argument is always passed as null.
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(null, v, position, getItemId());
        }
    }
}
