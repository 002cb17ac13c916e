/*
 * Passes each font picked in a FontAdapter, null included, to the configure activity's item view
 * to apply as its text font.
 */
package app.ui.listener

import app.adapter.FontAdapter
import com.solvalor.deskpet.activity.WidgetConfigureActivity

class FontTypeListener(val activity: WidgetConfigureActivity) : FontAdapter.FontSelectListener {
    override fun onFontSelected(fontType: String?) {
        activity.getItemView().applyTextFont(fontType)
    }
}
