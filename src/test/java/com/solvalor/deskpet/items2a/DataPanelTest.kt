/*
 * Drives one folder item's data panel from first bind to a pick in its bottom sheet. Binding the
 * folder seeds the event's dataStr with a JSON list of PathBean. Entry 0 is then swapped for a
 * known one, and the panel inflated from the folder shows that entry's label. A click opens a
 * TabbedBottomSheetFragment under the tag dialog; picking its first row rewrites entry 0 in
 * dataStr, updates the panel text and closes the sheet. Showing the sheet again checks that its
 * tab is not added twice.
 */
package com.solvalor.deskpet.items2a

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.TabbedBottomSheetFragment
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.PathBean
import com.solvalor.deskpet.itemview.AppFolderWechat
import com.solvalor.deskpet.items2a.Items2aRender.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataPanelTest {
    /** The WeChat folder's data panel: the sheet lists the health asset, a pick replaces entry 0 of the folder. */
    @Test
    fun healthCodePickReplacesTheFirstFolderEntry() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val event = EventBean()
        val folder = AppFolderWechat(activity, event)
        // bind seeds the dataStr the next lines decode; subType is set afterwards, before
        // createView runs.
        folder.bind(activity, event)
        event.subType = 22
        val paths0: MutableList<PathBean> = GsonUtils.fromJson(event.dataStr, object : TypeToken<MutableList<PathBean>>() {}.type)
        paths0[0] = PathBean("0", "电话", "rc_green_5", null, null, null, "6", "10086", null)
        // The replaced entry gives the panel a known starting label to check before any pick.
        event.dataStr = GsonUtils.toJson(paths0)
        folder.createView()
        // inflateView runs after createView and returns the panel that shows entry 0.
        val panel = folder.inflateView(activity)!!
        assertEquals("电话-10086", panel.findViewById<TextView>(R.id.txtArea).text.toString())
        activity.setContentView(panel)
        // The click shows the sheet through the fragment manager, which commits asynchronously, so
        // the looper is idled before the sheet is looked up.
        panel.performClick()
        Items2aRender.idle()

        val sheet = activity.supportFragmentManager.findFragmentByTag("dialog") as TabbedBottomSheetFragment
        assertEquals("健康码", sheet.tabLayout.getTabAt(0)!!.text)
        // The list is looked up again on each call because the fragment's view may not exist yet
        // when the lambda is built.
        val list = { sheet.healthCodeFragment.view?.findViewById<RecyclerView>(R.id.recycler_apps) }
        // Both the adapter count and the laid-out children must be above zero: loaded data alone
        // is not enough until rows are attached.
        assertTrue(await { (list()?.adapter?.itemCount ?: 0) > 0 && list()!!.childCount > 0 })
        val row = list()!!.getChildAt(0)
        assertEquals("北京--北京健康宝--微信", row.findViewById<TextView>(R.id.b_item_event_title).text.toString())
        row.performClick()
        Items2aRender.idle()

        val paths: List<PathBean> = GsonUtils.fromJson(event.dataStr, object : TypeToken<List<PathBean>>() {}.type)
        // Still four entries: the pick replaces entry 0 in place instead of adding one.
        assertEquals(4, paths.size)
        assertEquals("gh_e3b81975fe3c", paths[0].miniOriginId)
        assertEquals("北京", paths[0].data)
        assertEquals("1", paths[0].type)
        assertEquals("健康码-北京", panel.findViewById<TextView>(R.id.txtArea).text.toString())
        assertEquals("行程卡", folder.rootView!!.findViewById<TextView>(R.id.app_desc1).text.toString())
        // Either no dialog was created, or it is no longer showing after the pick.
        assertTrue(sheet.dialog == null || !sheet.dialog!!.isShowing)

        // the same sheet shown again lists its one page once
        sheet.show(activity.supportFragmentManager, "dialog")
        Items2aRender.idle()
        // One tab after showing the sheet again: its page is not appended a second time.
        assertEquals(1, sheet.tabLayout.tabCount)
        assertTrue(await { (list()?.childCount ?: 0) > 0 })
    }
}
