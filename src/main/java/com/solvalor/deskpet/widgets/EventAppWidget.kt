/*
 * Serves as the shared base for the home-screen event widgets: it holds the single Room database
 * instance and ties each placed widget id to a stored event row. Subclasses call updateWidgets
 * from onUpdate with their own subType. A widget id with no stored row is bound either to a
 * pending event set in the last 20 seconds or to a newly created default event. The companion's
 * refresh methods load WidgetBean rows and their EventBean, pick a BaseWidgetView class from the
 * event's type and let it draw. onDeleted removes the rows again.
 */
package com.solvalor.deskpet.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import androidx.room.Room
import com.blankj.utilcode.util.ToastUtils
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.itemview.DefaultItem
import com.solvalor.deskpet.itemview.ItemViewManager.ItemType
import app.battery.Flags
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView

open class EventAppWidget : AppWidgetProvider() {

    companion object {

        /**
         * 获取数据库实例，未创建时先创建
         */
        internal fun appDatabase(): AppDatabase {
            // Builds the Room database once and caches it in AppDatabase.INSTANCE; every part of the
            // app opens it here. Main-thread queries are allowed because the widget callbacks,
            // screens and receivers call the DAOs directly.
            if (AppDatabase.INSTANCE == null) {
                synchronized(AppDatabase::class.java) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from building two databases. The migrations must be registered
                    // before build() so that Room can open an older database file.
                    AppDatabase.INSTANCE = AppDatabase.INSTANCE ?: Room.databaseBuilder(
                        MyApplication.appContext,
                        AppDatabase::class.java,
                        "app_db"
                    )
                        .allowMainThreadQueries()
                        .addMigrations(AppDatabase.MIGRATION_1_2)
                        .addMigrations(AppDatabase.MIGRATION_2_3)
                        .addMigrations(AppDatabase.MIGRATION_3_4)
                        .build()
                }
            }
            return AppDatabase.INSTANCE!!
        }

        /**
         * Draws one widget from its WidgetBean. It loads the linked event and returns silently if
         * that event is gone, then hands both to a fresh view instance of the event's type. The
         * context argument is not read; MyApplication.appContext is passed on instead.
         */
        fun updateWidget(context: Context, widgetBean: WidgetBean) {
            val appWidgetManager = AppWidgetManager.getInstance(MyApplication.appContext)
            val db = appDatabase()
            val eventBean = db.getEventDao().findEventById(widgetBean.eventId)
                ?: return
            // Keeps the default item class when the event's type is null or empty, or matches no
            // ItemType.typeName.
            var clazz: Class<out BaseWidgetView> = ItemType.defaultType.typeClazz
            if (!eventBean.type.isNullOrEmpty()) {
                val item = ItemType.values().find { it.typeName == eventBean.type }
                if (item != null) {
                    clazz = item.typeClazz
                }
            }
            // Creates a new instance through the no-argument constructor. isAccessible lets this
            // work when that constructor is not public. A class without such a constructor throws
            // NoSuchMethodException.
            val baseAppWidget = clazz.getDeclaredConstructor().apply {
                isAccessible = true
            }.newInstance()
            baseAppWidget.updateWidget(MyApplication.appContext, appWidgetManager, widgetBean,eventBean)
        }


        /**
         * Does the same lookup and drawing as updateWidget. Every refresh method below ends here,
         * so a widget whose event row was deleted is skipped without error.
         */
        fun refreshWidgetBean(widgetBean: WidgetBean) {
            val appWidgetManager = AppWidgetManager.getInstance(MyApplication.appContext)
            val db = appDatabase()
            val eventBean = db.getEventDao().findEventById(widgetBean.eventId)
                ?: return
            var clazz: Class<out BaseWidgetView> = ItemType.defaultType.typeClazz
            if (!eventBean.type.isNullOrEmpty()) {
                val item = ItemType.values().find { it.typeName == eventBean.type }
                if (item != null) {
                    clazz = item.typeClazz
                }
            }
            val baseAppWidget = clazz.getDeclaredConstructor().apply {
                isAccessible = true
            }.newInstance()
            baseAppWidget.updateWidget(
                MyApplication.appContext,
                appWidgetManager, widgetBean, eventBean
            )
        }

        /**
         * 刷新整个桌面
         */
        fun refreshAllWidgets() {
            val db = appDatabase()
            // Every stored widget row is refreshed, and each one runs its own event query.
            val all = db.getWidgetDao().getAll()
            all.forEach {
                refreshWidgetBean(it)
            }
        }

        /**
         * 通过目标id刷新桌面
         */
        fun refreshWidgetsByEventId(eventId: Int) {
            // updateWidgets treats 0 as the id of an event not yet inserted, so that id is skipped
            // before any query.
            if (eventId == 0) {
                return
            }
            val db = appDatabase()
            val widgetBeans = db.getWidgetDao().findWidgetsByEventId(eventId)
            // A null or empty result means no widget shows this event.
            if (widgetBeans.isNullOrEmpty()) {
                return
            }
            widgetBeans.forEach { bean ->
                refreshWidgetBean(bean)
            }
        }

        /**
         * 通过widgetId，直接更新小组件
         */
        fun refreshWidgetById(widgetId: Int) {
            val db = appDatabase()
            val widgetBean = db.getWidgetDao().findWidgetById(widgetId)
            // With no row for this id, the widget's services are removed instead of drawing it.
            if (widgetBean == null) {
                WidgetHelper.deleteWidgetServices(widgetId)
            } else {
                refreshWidgetBean(widgetBean)
            }
        }


        fun refreshWidgetsOfType(widgetType: String) {
            val db = appDatabase()
            val eventBeans = db.getEventDao().findEventsOfType(widgetType)
            if (eventBeans.isNullOrEmpty()) {
                return
            }
            // Gathers the widgets of every event of this type. For example, two events with one
            // and two widgets give three refreshes. A null DAO result counts as empty.
            eventBeans.flatMap { bean ->
                appDatabase().getWidgetDao().findWidgetsByEventId(bean.id).orEmpty()
            }.forEach { widgetBean ->
                refreshWidgetBean(widgetBean)
            }
        }

    }

    /**
     * Each subclass's onUpdate calls this with its subType. An id that already has a row is
     * redrawn. An id without one gets its link created here, so the first update after a widget is
     * placed is what binds it to an event.
     */
    fun updateWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        subType: Int
    ) {
        val db = appDatabase()
        val widgetDao = db.getWidgetDao()
        appWidgetIds.forEach { appWidgetId ->
            val widgetBean = widgetDao.findWidgetById(appWidgetId)
            if (widgetBean == null) {
                val eventDao = db.getEventDao()
                //桌面挂件刚添加进来的第一时间，尝试进行获取
                WidgetHelper.pendingEvent?.let {
                    // For example, with lastPinTime t and an update at t+15000 ms, 15000 ≤ 20000
                    // and the pending event is linked. At t+25000 the check fails, pendingEvent
                    // stays set and a default event is created below.
                    val time = System.currentTimeMillis()
                    //在20秒内捕捉到的
                    if (time - WidgetHelper.lastPinTime <= 20 * 1000L) {
                        var eventId = it.id
                        //未插入数据库，先插入数据库
                        if (eventId == 0) {
                            // An eventId of 0 means the pending event has no row yet. After
                            // inserting it, the highest stored id is read back as its id.
                            eventDao.insertEvent(it)
                            Flags.eventsChanged = true
                            eventId = eventDao.getMaxEventId()
                        }
                        val widgetBean = WidgetBean().apply {
                            this.widgetId = appWidgetId
                            this.eventId = eventId
                        }
                        appDatabase().getWidgetDao().insertWidget(widgetBean)
                        updateWidget(MyApplication.appContext, widgetBean)
                        ToastUtils.showShort("已添加到桌面")
                        // Clearing pendingEvent stops the same event from being linked to a second
                        // widget id. return@forEach then moves on to the next id and skips the
                        // default path.
                        WidgetHelper.pendingEvent = null
                        return@forEach
                    }
                }
                val widgetBean = WidgetBean().apply {
                    this.widgetId = appWidgetId
                }
                val defaultItem = DefaultItem()
                // On first placement with no pending event in the window, a default event carrying
                // this provider's subType is stored and linked.
                val eventBean = EventBean().apply {
                    type = "default"
                    this.subType = subType
                    categoryStr = "default_c"
                }
                //首次添加
                eventDao.insertEvent(eventBean)
                // The new event's id is read back through getLatestEvent. The widget row is
                // re-read from the DAO before drawing, so DefaultItem receives the stored values.
                // Either `!!` throws if its query returns null.
                val latestEvent = eventDao.getLatestEvent()
                widgetBean.eventId = latestEvent!!.id
                widgetDao.insertWidget(widgetBean)
                // The widget is drawn with DefaultItem directly, without the ItemType lookup used
                // by updateWidget.
                defaultItem.updateWidget(context, appWidgetManager, widgetDao.findWidgetById(appWidgetId)!!,latestEvent)
            } else {//更新小组件
                updateWidget(context, widgetBean)
            }
        }
    }

    /**
     * Empty here. Each subclass overrides it to call updateWidgets with its own subType, so this
     * base class alone does nothing on an update broadcast.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // Only the framework's default handling runs, so a change of options does not redraw the
        // widget.
        super.onAppWidgetOptionsChanged(
            context,
            appWidgetManager,
            appWidgetId,
            newOptions
        )
    }

    /**
     * Removes each deleted widget's row and its services in the same pass, so later refreshes by
     * these ids find no row.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val db = appDatabase()
        val widgetDao = db.getWidgetDao()
        appWidgetIds.forEach { appWidgetId ->
            // Once the row is removed, refreshWidgetById for this id makes the deleteWidgetServices call.
            widgetDao.deleteWidgetById(appWidgetId)
            WidgetHelper.deleteWidgetServices(appWidgetId)
        }
    }


}
