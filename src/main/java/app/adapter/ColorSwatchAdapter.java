/*
 * Shows a list of ARGB colors as ColorPanelView swatches and reports the color of a tapped swatch.
 * It works the same way as the palette adapter, but uses its own row layout and view id. The
 * adapter holds the colors list and an optional listener. Each bind attaches a
 * ColorSwatchClickListener that remembers the position it was bound with and looks up the color
 * there on tap.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.solvalor.deskpet.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSwatchAdapter extends RecyclerView.Adapter {
    /**
     * Public constant swatch table. Every entry after the leading -2 is an opaque ARGB value with
     * alpha 0xFF. The adapter shows only what is in colors.
     */
    public static final int[] COLORS = {
            -2,
            0xFF000000, //黑
            0xFFF44336,
            0xFFE91E63,
            0xFFFF2C93,
            0xFF9C27B0,
            0xFF673AB7,
            0xFF3F51B5,
            0xFF2196F3,
            0xFF03A9F4,
            0xFF00BCD4,
            0xFF009688,
            0xFF2ED0A2,
            0xFF4CAF50,
            0xFF8BC34A,
            0xFFCDDC39,
            0xFFFFEB3B,
            0xFFFFC107,
            0xFFFF9800,
            0xFF795548,
            0xFF607D8B,
            0xFF9E9E9E
    };

    public ColorSwatchListener listener;
    /**
     * The shown colors, indexed by adapter position. It is empty until a caller fills it, and
     * while empty the list shows no rows.
     */
    public List<Integer> colors = new ArrayList<>();
    public LayoutInflater inflater;

    public ColorSwatchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorSwatchHolder h = (ColorSwatchHolder) holder;
        h.colorPanel.setColor(colors.get(position));
        // The new listener captures the bound position, not the holder. A tap uses the index the
        // row had at its last bind.
        h.itemView.setOnClickListener(new ColorSwatchClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.b_item_color_swatch, parent, false);
        return new ColorSwatchHolder(view);
    }

    /**
     * Called with the raw int color of the tapped swatch. A null listener makes taps do nothing.
     */
    public interface ColorSwatchListener {
        void onColorSelected(int color);
    }

    public static class ColorSwatchHolder extends RecyclerView.ViewHolder {
        public ColorPanelView colorPanel;

        public ColorSwatchHolder(View itemView) {
            super(itemView);
            colorPanel = itemView.findViewById(R.id.b_item_color_swatch_color_panel);
        }
    }
}
