/*
 * Turns a tap on an app row into a listener call with that row's AppInfo. The position is read
 * from the holder when the tap happens. It returns early when no listener is set or when the
 * holder has no adapter position.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ImageItemClickListener implements View.OnClickListener {

    public final ImageItemAdapter adapter;
    public final ImageItemAdapter.ImageItemHolder holder;

    public ImageItemClickListener(ImageItemAdapter adapter, ImageItemAdapter.ImageItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener == null) return;
        // Guards against NO_POSITION (-1), which a holder reports when it is not bound to a
        // current position, before that value can reach items.get.
        if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
        adapter.listener.onItemClick(adapter.items.get(holder.getAbsoluteAdapterPosition()));
    }
}
