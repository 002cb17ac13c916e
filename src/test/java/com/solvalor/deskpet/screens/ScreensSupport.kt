/*
 * Holds the helpers that the screen tests share for resetting state, draining the main looper,
 * starting MainActivity and opening a tab the way a user does. resetAppState is meant to run
 * before every test, and openTab needs an activity that is already set up.
 */
package com.solvalor.deskpet.screens

import android.os.Looper
import androidx.fragment.app.Fragment
import app.battery.Flags
import app.battery.WidgetHelper
import com.solvalor.deskpet.activity.MainActivity
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.widgets.WidgetsTestSupport
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** State that outlives one Robolectric test (statics), reset before each. */
fun resetAppState() {
    // Clearing the instance makes the next access open a new database, which is where the five
    // first-run examples come from.
    AppDatabase.INSTANCE = null
    Flags.eventsChanged = false
    WidgetHelper.pendingEvent = null
    WidgetsTestSupport.dropCachedPrefs()
}

/**
 * Runs the tasks queued on the main looper that are due now. Clicks and tab changes often post
 * their work there.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * setup() takes the activity through create, start, resume and visible, so its views and tab bar
 * are ready.
 */
fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Selects main tab [index] as the user does and returns its page. */
inline fun <reified T : Fragment> openTab(activity: MainActivity, index: Int): T {
    // Selecting the tab runs the same listener as a tap, and idle lets the fragment transaction
    // finish.
    activity.tabLayout!!.getTabAt(index)!!.select()
    idle()
    // single() throws when the page is missing or appears more than once, so a stale or duplicated
    // fragment fails the test.
    return activity.supportFragmentManager.fragments.filterIsInstance<T>().single()
}
