/*
 * Tests the Room database directly, with three tests. The first drives every DAO call used on
 * events, widgets and services and checks what each returns after inserts, updates and deletes.
 * The second writes a version 1 file by raw SQL and checks that opening it runs all three
 * migrations without losing rows. The third checks the day count of a lunar date in a leap month.
 * Both database tests open the file through openAppDatabase, which matches the app's builder, and
 * close it at the end.
 */
package com.solvalor.deskpet.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.ServicesBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.dao.AppDatabase
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit.DAYS
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    /** As the app builds it (MainActivity, WidgetHelper, ...). */
    private fun openAppDatabase(): AppDatabase =
        Room.databaseBuilder(MyApplication.appContext, AppDatabase::class.java, "app_db")
            .allowMainThreadQueries()
            .addMigrations(AppDatabase.MIGRATION_1_2)
            .addMigrations(AppDatabase.MIGRATION_2_3)
            .addMigrations(AppDatabase.MIGRATION_3_4)
            .build()

    @Test
    fun storesFindsUpdatesAndDeletesEventsWidgetsAndServices() {
        val db = openAppDatabase()
        val events = db.getEventDao()
        // a new event: insertEvent, then getMaxEventId() gives its id (as the callers do)
        events.insertEvent(EventBean().apply { name = "shown"; type = "default"; subType = 1 })
        // Calling getMaxEventId right after each insert yields that row's id, because ids grow in
        // insert order.
        val shownId = events.getMaxEventId()
        events.insertEvent(EventBean().apply { name = "fan"; type = "fan"; subType = 1 })
        val fanId = events.getMaxEventId()
        events.insertEvent(EventBean().apply { name = "unused"; type = "default"; subType = 2 })
        val unusedId = events.getMaxEventId()
        assertEquals("fan", events.findEventById(fanId).name)
        // getLatestEvent returns the row inserted last, here unusedId.
        assertEquals(unusedId, events.getLatestEvent()!!.id)
        // an existing event changed: updateEvent; every column comes back, nulls too
        val changed = events.findEventById(shownId).apply {
            name = "changed"; nameHome = null; textStr = null; audioNum = null; isLunar = true; month = -2
        }
        events.updateEvent(changed)
        // The whole bean is compared, so every column set above must round-trip unchanged,
        // including the nulls and the negative leap month.
        assertEquals(changed, events.findEventById(shownId))
        assertEquals(listOf(fanId), events.findEventsOfType("fan").map { it.id })
        // Rows come back in id order, so shownId comes before unusedId.
        assertEquals(listOf(shownId, unusedId), events.findEventsNotOfType("fan").map { it.id })
        // The second argument is a type to leave out. shownId and fanId both have subType 1, and
        // only shownId returns because fanId has type fan.
        assertEquals(listOf(shownId), events.findEventsBySubType(1, "fan").map { it.id })

        val widgets = db.getWidgetDao()
        // Widget 7 starts on fanId and is then moved to shownId, which makes shownId count as
        // shown in the cleanup below.
        widgets.insertWidget(WidgetBean(widgetId = 7, eventId = fanId))
        val widget = widgets.findWidgetById(7)!!
        widget.eventId = shownId
        widgets.updateWidget(widget)
        assertEquals(listOf(widget), widgets.findWidgetsByEventId(shownId))
        assertEquals(listOf(widget), widgets.getAll())
        // "default" events that no widget shows are dropped; the shown one stays
        events.deleteUnusedEventsOfType("default")
        // unusedId has type default and no widget, so it is removed; fanId has another type and
        // stays until it is deleted explicitly.
        assertNull(events.findEventById(unusedId))
        assertEquals("changed", events.findEventById(shownId).name)
        events.deleteEvent(events.findEventById(fanId))
        // No event has an empty type, so this lists every event, and only shownId remains.
        assertEquals(listOf(shownId), events.findEventsNotOfType("").map { it.id })
        widgets.deleteWidgetById(7)
        assertNull(widgets.findWidgetById(7))
        // Widget 7 was the only row, so the table is empty once it is deleted.
        assertTrue(widgets.getAll().isEmpty())

        val services = db.getServiceDao()
        // Widget 8 gets two services, of types 3 and 1; widget 7 gets only type 3.
        services.saveService(ServicesBean(widgetId = 7, serviceType = 3))
        services.saveService(ServicesBean(widgetId = 8, serviceType = 3))
        services.saveService(ServicesBean(widgetId = 8, serviceType = 1))
        assertEquals(listOf(7, 8), services.findWidgetIds(3))
        // findService matches on both widget id and service type, so widget 7 with type 1 gives
        // null.
        assertEquals(1, services.findService(8, 1)!!.serviceType)
        assertNull(services.findService(7, 1))
        // deleteServiceById takes a widget id and removes all of that widget's services: both rows
        // of widget 8 go, which leaves findWidgetIds(1) empty.
        services.deleteServiceById(8)
        assertEquals(listOf(7), services.findWidgetIds(3))
        assertTrue(services.findWidgetIds(1).isEmpty())
        db.close()
    }

    @Test
    fun opensVersion1DatabaseAndMigratesItTo4() {
        // The file is written at the path Room opens, so the hand-made version 1 schema is where
        // the migrations start.
        val file = MyApplication.appContext.getDatabasePath("app_db")
        // The databases directory may not exist yet, and SQLite cannot create the file without it.
        file.parentFile!!.mkdirs()
        // version 1: no ServicesBean table (MIGRATION_1_2), no nameHome (2_3) nor audioNum (3_4)
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE `WidgetBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `eventId` INTEGER NOT NULL)")
            v1.execSQL("CREATE TABLE `EventBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `subType` INTEGER NOT NULL, `categoryStr` TEXT NOT NULL, `srcImg` TEXT NOT NULL, `srcImgNum` INTEGER NOT NULL, `bgImg` TEXT NOT NULL, `bgBlur` INTEGER NOT NULL, `bgAlpha` INTEGER NOT NULL, `textStr` TEXT, `textColor` INTEGER NOT NULL, `textSize` INTEGER NOT NULL, `textFont` TEXT NOT NULL, `subTextStr` TEXT NOT NULL, `subTextColor` INTEGER NOT NULL, `subTextSize` INTEGER NOT NULL, `subTextFont` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `secend` INTEGER NOT NULL, `isLunar` INTEGER NOT NULL, `roadStr` TEXT NOT NULL, `dataStr` TEXT NOT NULL, `anyStr` TEXT NOT NULL)")
            // Room keeps its identity hash in room_master_table under id 42; writing this row
            // gives the file the shape of a Room-made database.
            v1.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            v1.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, ?)", arrayOf("version-1"))
            // This first row gets id 1, the id that widget 5 refers to below.
            v1.execSQL(
                "INSERT INTO EventBean (name,type,subType,categoryStr,srcImg,srcImgNum,bgImg,bgBlur,bgAlpha,textColor,textSize,textFont,subTextStr,subTextColor,subTextSize,subTextFont,year,month,day,hour,minute,secend,isLunar,roadStr,dataStr,anyStr) VALUES (?,?,0,'','',1,'',0,255,-1,-1,'','',-1,-1,'',2020,4,1,0,0,0,0,'','','')",
                arrayOf("kept", "default")
            )
            v1.execSQL("INSERT INTO WidgetBean (widgetId,eventId) VALUES (?,?)", arrayOf(5, 1))
            // Setting user_version to 1 makes Room treat the file as version 1 and run
            // MIGRATION_1_2, MIGRATION_2_3 and MIGRATION_3_4 in order.
            v1.version = 1
        }
        val db = openAppDatabase()
        // Rows written at version 1 survive, and the columns added later read back as null.
        val event = db.getEventDao().findEventById(1)
        assertEquals("kept", event.name)
        assertNull(event.nameHome)
        assertNull(event.audioNum)
        assertEquals(1, db.getWidgetDao().findWidgetById(5)!!.eventId)
        // Saving and reading a service shows that the table MIGRATION_1_2 adds is usable.
        db.getServiceDao().saveService(ServicesBean(widgetId = 5, serviceType = 1))
        assertEquals(listOf(5), db.getServiceDao().findWidgetIds(1))
        // The file's own version is 4 after opening.
        assertEquals(4, db.openHelper.readableDatabase.version)
        db.close()
    }

    @Test
    fun aLeapLunarMonthCountsDaysFromItsSolarDate() {
        // The JVM default zone is global, so it is saved here and restored in finally for the
        // tests that follow.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")) // whole days, no DST hour
        try {
            val today = LocalDate.now(ZoneId.of("UTC"))
            fun lunar(y: Int, m: Int, d: Int) = EventBean().apply { isLunar = true; year = y; month = m; day = d }
            // 2023 has a leap 2nd month (stored as -2) from 2023-03-22
            assertEquals(DAYS.between(LocalDate.of(2023, 3, 22), today).toInt(), lunar(2023, -2, 1).countDown)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
