/*
 * Feeds ViewPager2 pages from the holder's tabFragments list: the page count is the list's size,
 * and each position returns the fragment stored at that index.
 */
package app.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class PetPagerAdapter(val holder: TabbedPagerFragment, fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        return holder.tabFragments[position]
    }

    override fun getItemCount(): Int {
        return holder.tabFragments.size
    }
}
