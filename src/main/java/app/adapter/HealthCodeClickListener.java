/*
 * Turns a tap on a health-code row into a listener call with that row's item. It reads the
 * holder's position at tap time. The tap is skipped when no listener is set or when the row no
 * longer has an adapter position.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HealthCodeClickListener implements View.OnClickListener{

    public final HealthCodeAdapter adapter;
    public final HealthCodeAdapter.HealthCodeHolder holder;

    public HealthCodeClickListener(HealthCodeAdapter adapter, HealthCodeAdapter.HealthCodeHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener == null) return;
        // NO_POSITION (-1) means the holder is not bound to a current position. Returning here
        // keeps items.get from receiving -1.
        if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
        adapter.listener.onItemClick(adapter.items.get(holder.getAbsoluteAdapterPosition()));
    }
}
