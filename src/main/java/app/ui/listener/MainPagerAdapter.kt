package app.ui.listener

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solvalor.deskpet.activity.MainActivity

class MainPagerAdapter(val activity: MainActivity, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        // The page count follows tabTitles, so adding a title adds a page.
        return activity.tabTitles.size
    }
}
