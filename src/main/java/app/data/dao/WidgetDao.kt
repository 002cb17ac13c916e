package app.data.dao

import com.solvalor.deskpet.bean.WidgetBean

/**
 * findWidgetById returns null for an unstored widget; findWidgetsByPage returns only one page's widgets.
 */
interface WidgetDao {
    fun insertWidget(widget: WidgetBean)

    fun deleteWidgetById(id: Int)

    fun updateWidget(widget: WidgetBean)

    fun getAll(): List<WidgetBean>

    fun findWidgetById(id:Int): WidgetBean?

    fun findWidgetsByPage(page:Int): List<WidgetBean>
}
