/*
 * Records the ViewPager2 page the user lands on into the holder's pageIndex field.
 */
package app.fragments

import androidx.viewpager2.widget.ViewPager2

class PetPageListener(val holder: TabbedPagerFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        holder.pageIndex = position
    }
}
