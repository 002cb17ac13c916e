/*
 * Keeps the main tab bar's icons and colors in step with the selection, and moves the view pager
 * to match. Each callback finds a tab's index by comparing it by identity with the TabLayout's
 * tabs 0 to 4. It then restyles the matching TabView held in the activity's tab fields. On
 * selection the pager also jumps to the same index, which follows MainPagerAdapter's page order.
 * TabLayout reports the old tab as unselected before it reports the new tab as selected, so the
 * previous tab is reset before the new one is highlighted.
 */
package app.ui.listener

import com.google.android.material.tabs.TabLayout
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.MainActivity
import com.solvalor.deskpet.view.TabView

class MainTabSelectListener(val activity: MainActivity) : TabLayout.OnTabSelectedListener {
    /**
     * Reselecting a tab leaves its style and the current page as they are.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Each tab field's custom view must be a TabView, or the cast throws. A tab past index 4,
        // or a null tabLayout, matches nothing and changes nothing.
        if (tab === activity.tabLayout?.getTabAt(0)) {
            (activity.tabPet?.customView as TabView).setStyle(null, R.drawable.icon_cw_cp, R.color.tab_normal_color)
        } else if (tab === activity.tabLayout?.getTabAt(1)) {
            (activity.tabWallpaper?.customView as TabView).setStyle(null, R.drawable.icon_cw_bz, R.color.tab_normal_color)
        } else if (tab === activity.tabLayout?.getTabAt(2)) {
            (activity.tabFun?.customView as TabView).setStyle(null, R.drawable.icon_cw_wq, R.color.tab_normal_color)
        } else if (tab === activity.tabLayout?.getTabAt(3)) {
            (activity.tabCustom?.customView as TabView).setStyle(null, R.drawable.icon_cw_zdy, R.color.tab_normal_color)
        } else if (tab === activity.tabLayout?.getTabAt(4)) {
            (activity.tabMine?.customView as TabView).setStyle(null, R.drawable.icon_cw_wd, R.color.tab_normal_color)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {

        if (tab === activity.tabLayout?.getTabAt(0)) {
            (activity.tabPet?.customView as TabView).setStyle(null, R.drawable.icon_cw_cp_sel, R.color.accent_color)
            // The pager position equals the tab index. For example, selecting tab 2 shows
            // TabbedPagerFragment.
            activity.viewPager?.currentItem = 0
        } else if (tab === activity.tabLayout?.getTabAt(1)) {
            (activity.tabWallpaper?.customView as TabView).setStyle(null, R.drawable.icon_cw_bz_sel, R.color.accent_color)
            activity.viewPager?.currentItem = 1

        } else if (tab === activity.tabLayout?.getTabAt(2)) {
            (activity.tabFun?.customView as TabView).setStyle(null, R.drawable.icon_cw_wq_sel, R.color.accent_color)
            activity.viewPager?.currentItem = 2

        } else if (tab === activity.tabLayout?.getTabAt(3)) {
            (activity.tabCustom?.customView as TabView).setStyle(null, R.drawable.icon_cw_zdy_sel, R.color.accent_color)
            activity.viewPager?.currentItem = 3

        } else if (tab === activity.tabLayout?.getTabAt(4)) {
            (activity.tabMine?.customView as TabView).setStyle(null, R.drawable.icon_cw_wd_sel, R.color.accent_color)
            activity.viewPager?.currentItem = 4
        }
    }

}
