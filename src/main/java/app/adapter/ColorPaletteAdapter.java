/*
 * Shows a list of ARGB colors as ColorPanelView cells in a RecyclerView and reports the color of a
 * tapped cell. The adapter owns both the colors list and an optional listener. Each bind attaches
 * a ColorPaletteClickListener that keeps the bound position. On a tap, that listener reads colors
 * at that position and passes the value on to listener.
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

public class ColorPaletteAdapter extends RecyclerView.Adapter {
    /**
     * Public constant palette table. Every entry after the leading -2 is an opaque ARGB value with
     * alpha 0xFF. The adapter itself reads only colors, never this array.
     */
    public static final int[] COLORS = {
            -2,
            0xFF000000, //黑
            0xFFF1F3F5,
            0xFF2ED0A2,
            0xFFFFFDEB,
            0xFFFFC0DF,
            0xFFC1CEFC,
            0xFFA6D7A8,
            0xFFB3EBF2,
            0xFFFCC7C3,
            0xFFFDE9EF,
            0xFFF8BCD0,
            0xFFF48FB1,
            0xFF2196F3,
            0xFFF5E9F7,
            0xFFCE93D8,
            0xFFECEEF8,
            0xFFC5CBE9,
            0xFFB1E2E4,
            0xFFBCE0FB,
            0xFF90CBF9,
            0xFFE6F8FB,
            0xFFEDF7EE,
            0xFFFAFCEB,
            0xFFF0F5C4,
            0xFFFFF9C4,
            0xFFFFECB5,
            0xFFFEBE86,
            0xFFA0BA76
    };

    public ColorPaletteListener listener;
    /**
     * The list that is actually shown, indexed directly by adapter position. It starts empty, so
     * getItemCount returns 0 until a caller adds colors.
     */
    public List<Integer> colors = new ArrayList<>();
    public LayoutInflater inflater;

    public ColorPaletteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorPaletteHolder h = (ColorPaletteHolder) holder;
        h.colorPanel.setColor(colors.get(position));
        // A new click listener is created on each bind and captures this position. A tap therefore
        // reads colors at the position the row was last bound with.
        h.itemView.setOnClickListener(new ColorPaletteClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.b_item_color_palette, parent, false);
        return new ColorPaletteHolder(view);
    }

    /**
     * Receives the raw int color of the tapped cell. When no listener is set, taps are ignored.
     */
    public interface ColorPaletteListener {
        void onColorSelected(int color);
    }

    public static class ColorPaletteHolder extends RecyclerView.ViewHolder {
        public ColorPanelView colorPanel;

        public ColorPaletteHolder(View itemView) {
            super(itemView);
            colorPanel = itemView.findViewById(R.id.b_item_color_palette_color_panel);
        }
    }
}
