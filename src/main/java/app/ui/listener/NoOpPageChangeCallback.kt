/*
 * A page-change callback whose only override, onPageSelected, does nothing.
 */
package app.ui.listener

import androidx.viewpager2.widget.ViewPager2

class NoOpPageChangeCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {}
}
