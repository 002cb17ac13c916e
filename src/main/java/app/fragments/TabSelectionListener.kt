/*
 * Restyles a tab's custom title when the tab gains or loses selection, reading sizes from the
 * owning fragment's resources.
 */
package app.fragments

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.solvalor.deskpet.R

internal class TabSelectionListener(private val fragment: TabbedPagerFragment) : TabLayout.OnTabSelectedListener {
    // Selected tab: large bold title
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The tab must carry the custom view set by TabbedPagerFragment.configureTab. A tab
        // without one throws here.
        val textView = tab.customView!!.findViewById<TextView>(R.id.tab_txt_view_image_tabs)
        // getDimension already returns pixels, so the size is applied in PX units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.resources.getDimension(R.dimen.tab_size_title_big))
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        textView.invalidate()
    }

    // Unselected tab: small normal title
    override fun onTabUnselected(tab: TabLayout.Tab) {
        val textView = tab.customView!!.findViewById<TextView>(R.id.tab_txt_view_image_tabs)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.resources.getDimension(R.dimen.tab_size_title_small))
        textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        textView.invalidate()
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }
}
