/*
 * Robolectric tests of PreActivity opened through startForModify. The intent it fires from a plain
 * host activity is captured and used to build PreActivity, whose name field and buttons the test
 * then drives. One test checks that saving inserts an unseen event and updates a stored one in
 * place. The other checks that save-and-send pins the event so a widget placed afterwards shows
 * it.
 */
package com.solvalor.deskpet.configure

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import androidx.room.Room
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.PreActivity
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.widgets.EventAppWidget22Demo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PreActivity edits an event no widget uses: save stores a new one and updates a stored one. */
@RunWith(RobolectricTestRunner::class)
class PreActivityTest {
    @Before
    fun setUp() {
        resetAppState()
        // The database is assigned before anything runs, so db() works from the first line;
        // allowMainThreadQueries lets DAO calls run on the test thread.
        AppDatabase.INSTANCE = Room.databaseBuilder(MyApplication.appContext, AppDatabase::class.java, "app_db")
            .allowMainThreadQueries().build()
    }

    /** Opens [event] as the event lists do, renames it and saves. */
    private fun editAndSave(event: EventBean, name: String) {
        // A plain Activity is enough as the caller: Robolectric records the intent it starts
        // instead of launching it.
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        PreActivity.startForModify(list, event)
        val intent = shadowOf(list).nextStartedActivity
        val activity = Robolectric.buildActivity(PreActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.widget_name).setText(name)
        activity.findViewById<Button>(R.id.save_btn).performClick()
        // Both save paths must close the editor.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun saveStoresANewEventAndUpdatesAStoredOne() {
        val events = db().getEventDao()
        editAndSave(EventBean().apply { type = "word"; subType = 22; name = "文字" }, "新的")
        // The highest id identifies the row the first save inserted.
        val newId = events.getMaxEventId()
        assertEquals("新的", events.findEventById(newId).nameHome)

        editAndSave(events.findEventById(newId), "改过")
        // An unchanged highest id shows that the second save updated the stored row rather than
        // inserting a copy.
        assertEquals(newId, events.getMaxEventId())
        assertEquals("改过", events.findEventById(newId).nameHome)
    }

    @Test
    fun saveAndSendPinsTheEventAndThePlacedWidgetShowsIt() {
        // Pin requests are enabled in the shadow manager so that save-and-send can ask for a
        // pinned widget.
        widgets().setRequestPinAppWidgetSupported(true)
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        PreActivity.startForModify(list, EventBean().apply { type = "word"; subType = 22; name = "文字" })
        val activity = Robolectric.buildActivity(PreActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        activity.findViewById<EditText>(R.id.widget_name).setText("送到桌面")
        activity.findViewById<Button>(R.id.save_send).performClick()
        assertTrue(activity.isFinishing)

        // the launcher places the pinned widget
        val widgetId = widgets().createWidget(EventAppWidget22Demo::class.java, R.layout.widget_base)
        val bound = db().getEventDao().findEventById(db().getWidgetDao().findWidgetById(widgetId)!!.eventId)
        // Both the type and the name typed before sending must reach the bound event.
        assertEquals(listOf("word", "送到桌面"), listOf(bound.type, bound.nameHome))
    }
}
