/*
 * Lists HealthCode entries as one text row each and reports the tapped entry. Each bind writes the
 * row text and attaches a HealthCodeClickListener that holds the holder. On a tap, that listener
 * resolves the row's current position and passes the matching item to listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.deskpet.R;
import com.solvalor.deskpet.bean.HealthCode;

import java.util.ArrayList;
import java.util.List;

public class HealthCodeAdapter extends RecyclerView.Adapter {
    /**
     * The shown entries, indexed by adapter position. It is empty until a caller fills it.
     */
    public List<HealthCode> items = new ArrayList<>();
    public LayoutInflater inflater;

    public HealthCodeListener listener;

    public HealthCodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HealthCodeHolder h = (HealthCodeHolder) holder;
        // The listener keeps the holder, so a tap looks up the row's position at that moment
        // rather than the position at bind time.
        h.itemView.setOnClickListener(new HealthCodeClickListener(this, h));
        // Joins area, name and a fixed suffix with "--". For example, area "A" and name "B" give
        // "A--B--" followed by the suffix.
        h.title.setText(items.get(position).getArea()+"--"+items.get(position).getName()+"--微信");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.b_item_health_code, parent, false);
        return new HealthCodeHolder(view);
    }

    /**
     * Receives the HealthCode of a tapped row.
     */
    public interface HealthCodeListener {
        void onItemClick(HealthCode item);
    }

    public static class HealthCodeHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HealthCodeHolder(View itemView) {
            super(itemView);
            // The title view id comes from the event item ids, looked up inside
            // b_item_health_code.
            title = itemView.findViewById(R.id.b_item_event_title);
        }
    }
}
