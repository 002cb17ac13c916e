package app.data.dao

import com.solvalor.deskpet.bean.WidgetBean

/**
 * findWidgetById returns null for an unstored widget; findWidgetsByEventId returns the widgets that show one event.
 */
interface WidgetDao {
    fun insertWidget(widget: WidgetBean)

    fun deleteWidgetById(widgetId: Int)

    fun updateWidget(widget: WidgetBean)

    fun getAll(): List<WidgetBean>

    fun findWidgetById(widgetId:Int): WidgetBean?

    fun findWidgetsByEventId(eventId:Int): List<WidgetBean>
}
