/*
 * Supplies the main screen's pages to a FragmentPagerAdapter. The page count comes from the
 * activity's tab titles, and getItem builds a new fragment for each position it is asked for.
 */
package app.ui.listener

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.fragments.PetListFragment
import app.fragments.PicListFragment
import app.fragments.SettingsFragment
import app.fragments.TabbedPagerFragment
import app.fragments.WidgetEventFragment
import com.solvalor.deskpet.activity.MainActivity

class MainPagerAdapter(val activity: MainActivity, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {
    /**
     * The count comes from tabTitles alone, separately from the cases in getItem.
     */
    override fun getCount(): Int {
        return activity.tabTitles.size
    }

    /**
     * Pages in tab order: pets, wallpapers, fun (the catalogue), custom (saved widgets), mine.
     */
    override fun getItem(position: Int): Fragment {
        // Every position from 4 upward gets a SettingsFragment, so any extra tab titles would only
        // add more settings pages.
        return when (position) {
            0 -> PetListFragment()
            1 -> PicListFragment()
            2 -> TabbedPagerFragment()
            3 -> WidgetEventFragment()
            else -> SettingsFragment()
        }
    }
}
