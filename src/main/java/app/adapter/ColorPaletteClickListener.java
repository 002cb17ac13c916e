/*
 * Handles a tap on one palette cell by passing the color at its captured position to the adapter's
 * listener. When no listener is set, it does nothing.
 */
package app.adapter;

import android.view.View;

public class ColorPaletteClickListener implements View.OnClickListener{

    public final ColorPaletteAdapter adapter;
    public final int position;

    public ColorPaletteClickListener(ColorPaletteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onColorSelected(adapter.colors.get(position));
        }
    }
}
