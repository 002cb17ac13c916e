package com.solvalor.deskpet.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.room.RoomDatabase
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.dao.AppDatabase
import app.battery.Flags
import app.battery.WidgetHelper
import g.c.a.b.f_2

class PreActivity : WidgetConfigureActivity() {
    /**
     * The event comes in as serialized text under "event_data", written by startForModify with
     * f_2.d and read back here with f_2.a.
     */
    override fun loadEvent(): EventBean? {
        return f_2.a(intent.getStringExtra("event_data"), EventBean::class.java)
    }

    /**
     * The widget size comes from the event's subType, with 22 used when no event was loaded.
     */
    override fun getWidgetSize(): Int {
        return if (this.eventBean != null) {
            eventBean!!.subType
        } else {
            22
        }
    }

    /**
     * With an id above 0, the event is inserted only when no widget rows exist for that page yet.
     * Otherwise the base class saves. Ids of 0 or less update the existing row instead. With no
     * event loaded nothing happens, not even finish.
     */
    override fun saveConfig() {
        if (this.eventBean != null) {
            if (this.eventBean!!.id > 0) {
                // Same lazy, locked build of app_db with migrations 1 to 4 as in MainActivity.
                if (AppDatabase.INSTANCE == null) {
                    synchronized(AppDatabase::class.java) {
                        val builder = RoomDatabase.Builder(MyApplication.appContext, AppDatabase::class.java, "app_db")
                        builder.f = true
                        builder.a(AppDatabase.MIGRATION_1_2)
                        builder.a(AppDatabase.MIGRATION_2_3)
                        builder.a(AppDatabase.MIGRATION_3_4)
                        AppDatabase.INSTANCE = builder.b()
                    }
                }
                val widgets = AppDatabase.INSTANCE!!.getWidgetDao().findWidgetsByPage(eventBean!!.id)
                if (widgets == null || widgets.isEmpty()) {
                    if (AppDatabase.INSTANCE == null) {
                        synchronized(AppDatabase::class.java) {
                            val builder = RoomDatabase.Builder(MyApplication.appContext, AppDatabase::class.java, "app_db")
                            builder.f = true
                            builder.a(AppDatabase.MIGRATION_1_2)
                            builder.a(AppDatabase.MIGRATION_2_3)
                            builder.a(AppDatabase.MIGRATION_3_4)
                            AppDatabase.INSTANCE = builder.b()
                        }
                    }
                    AppDatabase.INSTANCE!!.getEventDao().insertEvent(eventBean!!)
                    // Flags.enabled is set after every direct write to the event table here.
                    Flags.enabled = true
                } else {
                    super.saveConfig()
                }
            } else {
                if (AppDatabase.INSTANCE == null) {
                    synchronized(AppDatabase::class.java) {
                        val builder = RoomDatabase.Builder(MyApplication.appContext, AppDatabase::class.java, "app_db")
                        builder.f = true
                        builder.a(AppDatabase.MIGRATION_1_2)
                        builder.a(AppDatabase.MIGRATION_2_3)
                        builder.a(AppDatabase.MIGRATION_3_4)
                        AppDatabase.INSTANCE = builder.b()
                    }
                }
                AppDatabase.INSTANCE!!.getEventDao().updateEvent(eventBean!!)
                Flags.enabled = true
            }
            finish()
        }
    }

    /**
     * Unlike saveConfig, an id of 0 or less writes nothing, and the activity is not finished. The
     * widget pin check runs in both cases. eventBean must be non-null, or the first line throws.
     */
    override fun onConfigUpdated() {
        if (eventBean!!.id > 0) {
            if (AppDatabase.INSTANCE == null) {
                synchronized(AppDatabase::class.java) {
                    val builder = RoomDatabase.Builder(MyApplication.appContext, AppDatabase::class.java, "app_db")
                    builder.f = true
                    builder.a(AppDatabase.MIGRATION_1_2)
                    builder.a(AppDatabase.MIGRATION_2_3)
                    builder.a(AppDatabase.MIGRATION_3_4)
                    AppDatabase.INSTANCE = builder.b()
                }
            }
            val widgets = AppDatabase.INSTANCE!!.getWidgetDao().findWidgetsByPage(eventBean!!.id)
            if (widgets == null || widgets.isEmpty()) {
                if (AppDatabase.INSTANCE == null) {
                    synchronized(AppDatabase::class.java) {
                        val builder = RoomDatabase.Builder(MyApplication.appContext, AppDatabase::class.java, "app_db")
                        builder.f = true
                        builder.a(AppDatabase.MIGRATION_1_2)
                        builder.a(AppDatabase.MIGRATION_2_3)
                        builder.a(AppDatabase.MIGRATION_3_4)
                        AppDatabase.INSTANCE = builder.b()
                    }
                }
                AppDatabase.INSTANCE!!.getEventDao().insertEvent(eventBean!!)
                Flags.enabled = true
            } else {
                super.saveConfig()
            }
        }
        WidgetHelper.checkAndPinWidget(eventBean!!, this, true)
    }

    public override fun initConfigView() {
        super.initConfigView()
        // save_send keeps its layout visibility unless needsPermissionFlow returns true.
        if (WidgetHelper.needsPermissionFlow()) {
            findViewById<Button>(R.id.save_send).visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun startForModify(context: Context?, event: EventBean) {
            val intent = Intent(context, PreActivity::class.java)
            intent.putExtra("modify", true)
            intent.putExtra("event_data", f_2.d(event))
            if (context != null) {
                context.startActivity(intent)
            }
        }
    }
}
