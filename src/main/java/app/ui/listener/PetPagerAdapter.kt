/*
 * Serves a fixed, caller-built array of fragments to a ViewPager2. The page count is the array
 * length, and each position indexes the array directly.
 */
package app.ui.listener

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.fragments.BaseFragment

class PetPagerAdapter(val fragments: Array<BaseFragment>, fm: FragmentManager, lifecycle: Lifecycle) :
	FragmentStateAdapter(fm, lifecycle) {
	override fun createFragment(position: Int): Fragment {
		// Returns the stored instance itself rather than building a new fragment.
		return fragments[position]
	}

	override fun getItemCount(): Int {
		return fragments.size
	}

}
