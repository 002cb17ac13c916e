/*
 * Builds the main screen. A ViewPager of pages is linked to a TabLayout, and the first five tabs
 * get custom TabView views with titles from tabTitles. A MainTabSelectListener reacts to tab
 * changes. onCreate then refreshes all event widgets, initialises Utils, and starts the step
 * service. It starts AppService only when the stored person_visible flag is true. onDestroy
 * removes unused events of type default through the event DAO.
 */
package com.solvalor.deskpet.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.pet.service.AppService
import com.solvalor.deskpet.services.StepService
import com.solvalor.deskpet.view.TabView
import com.solvalor.deskpet.widgets.EventAppWidget
import com.blankj.utilcode.util.Utils
import app.ui.listener.MainPagerAdapter
import app.ui.listener.MainTabSelectListener

class MainActivity : BaseActivity() {
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    var tabPet: TabLayout.Tab? = null
    var tabWallpaper: TabLayout.Tab? = null
    var tabFun: TabLayout.Tab? = null
    var tabCustom: TabLayout.Tab? = null
    var tabMine: TabLayout.Tab? = null
    var prefs: SharedPreferences? = null
    var appServiceIntent: Intent? = null
    /**
     * Each title is used by its index, so position 0 through 4 must match the tab of the same
     * position.
     */
    val tabTitles = arrayOf("宠物", "壁纸", "萌趣", "自定义", "我的")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main4)
        tabLayout = findViewById<View>(R.id.tabs) as TabLayout
        viewPager = findViewById<View>(R.id.viewpager) as ViewPager
        viewPager?.setAdapter(MainPagerAdapter(this, supportFragmentManager))
        // Must run after the adapter is set, because it creates the tabs that the getTabAt(0..4)
        // lookups fetch. Before that, those lookups find nothing.
        tabLayout?.setupWithViewPager(viewPager)
        // getTabAt returns null when the adapter made fewer tabs than this index. The ?. calls
        // below then skip that tab.
        tabPet = tabLayout?.getTabAt(0)
        tabWallpaper = tabLayout?.getTabAt(1)
        tabFun = tabLayout?.getTabAt(2)
        tabCustom = tabLayout?.getTabAt(3)
        tabMine = tabLayout?.getTabAt(4)

        // Only the pet tab is built through setupSelected with a colour resource. The other four
        // use the constructor that takes a title and an icon.
        tabPet?.apply {
            TabView(this@MainActivity).let { tabView ->
                tabView.setupSelected(tabTitles[0], R.drawable.icon_cw_cp, R.color.tab_pet_color)
                this.setCustomView(tabView)
            }
        }
        tabWallpaper?.let { tab ->
            TabView(this, tabTitles[1], R.drawable.icon_cw_bz).let { tabView ->
                tab.setCustomView(tabView)
            }
        }
        tabFun?.let { tab ->
            TabView(this, tabTitles[2], R.drawable.icon_cw_wq).let { tabView ->
                tab.setCustomView(tabView)
            }
        }
        tabCustom?.let { tab ->
            TabView(this, tabTitles[3], R.drawable.icon_cw_zdy).let { tabView ->
                tab.setCustomView(tabView)
            }
        }
        tabMine?.let { tab ->
            TabView(this, tabTitles[4], R.drawable.icon_cw_wd).let { tabView ->
                tab.setCustomView(tabView)
            }
        }

        // The listener gets this activity, so it can act on the screen when the selected tab
        // changes.
        tabLayout?.let { layout ->
            MainTabSelectListener(this).let { listener ->
                layout.addOnTabSelectedListener(listener)
            }
        }

        EventAppWidget.refreshAllWidgets()
        Utils.init(MyApplication.appContext)
        StepService.start(this)
        // The preferences file name comes from the sp_app string resource and is opened in private
        // mode.
        prefs =
            getSharedPreferences(getString(R.string.sp_app), MODE_PRIVATE)
        appServiceIntent = Intent(this, AppService::class.java)
        // Comparing with true makes a null prefs count as false. A missing key also reads as
        // false, so the service stays off by default.
        if (prefs?.getBoolean("person_visible", false) == true) {
            startService(appServiceIntent)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // This runs after super.onDestroy, each time this activity is destroyed.
        EventAppWidget.appDatabase().getEventDao().deleteUnusedEventsOfType("default")
    }
}
