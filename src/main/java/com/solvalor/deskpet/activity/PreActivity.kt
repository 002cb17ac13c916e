package com.solvalor.deskpet.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.widgets.EventAppWidget
import app.battery.Flags
import app.battery.WidgetHelper
import com.blankj.utilcode.util.GsonUtils

class PreActivity : WidgetConfigureActivity() {
    /**
     * The event comes in as serialized text under "event_data", written by startForModify with
     * GsonUtils.toJson and read back here with GsonUtils.fromJson.
     */
    override fun loadEvent(): EventBean? {
        return GsonUtils.fromJson(intent.getStringExtra("event_data"), EventBean::class.java)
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
     * With an id above 0, the stored row is updated here when no widget rows exist for that page yet.
     * Otherwise the base class saves. Ids of 0 or less are stored as a new row instead. With no
     * event loaded nothing happens, not even finish.
     */
    override fun saveEvent() {
        if (this.eventBean != null) {
            if (this.eventBean!!.id > 0) {
                val widgets = EventAppWidget.appDatabase().getWidgetDao().findWidgetsByEventId(eventBean!!.id)
                if (widgets == null || widgets.isEmpty()) {
                    EventAppWidget.appDatabase().getEventDao().updateEvent(eventBean!!)
                    // Flags.eventsChanged is set after every direct write to the event table here.
                    Flags.eventsChanged = true
                } else {
                    super.saveEvent()
                }
            } else {
                EventAppWidget.appDatabase().getEventDao().insertEvent(eventBean!!)
                Flags.eventsChanged = true
            }
            finish()
        }
    }

    /**
     * Unlike saveEvent, an id of 0 or less writes nothing, and the activity is not finished. The
     * widget pin check runs in both cases. eventBean must be non-null, or the first line throws.
     */
    override fun onConfigUpdated() {
        if (eventBean!!.id > 0) {
            val widgets = EventAppWidget.appDatabase().getWidgetDao().findWidgetsByEventId(eventBean!!.id)
            if (widgets == null || widgets.isEmpty()) {
                EventAppWidget.appDatabase().getEventDao().updateEvent(eventBean!!)
                Flags.eventsChanged = true
            } else {
                super.saveEvent()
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
            intent.putExtra("event_data", GsonUtils.toJson(event))
            if (context != null) {
                context.startActivity(intent)
            }
        }
    }
}
