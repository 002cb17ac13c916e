/*
 * Handles a tap on one swatch by sending the color at its captured position to the adapter's
 * listener. When no listener is set, it does nothing.
 */
package app.adapter;

import android.view.View;

public class ColorSwatchClickListener implements View.OnClickListener{

    public final ColorSwatchAdapter adapter;
    public final int position;

    public ColorSwatchClickListener(ColorSwatchAdapter adapter, int position) {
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
