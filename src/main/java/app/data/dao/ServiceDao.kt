package app.data.dao

import com.solvalor.deskpet.bean.ServicesBean

/**
 * findService looks up by widgetId and serviceType and returns null when no such service is stored.
 */
interface ServiceDao {
    fun saveService(service: ServicesBean)

    fun deleteServiceById(widgetId: Int)

    fun findWidgetIds(serviceType: Int): List<Int>

    fun findService(widgetId: Int, serviceType: Int): ServicesBean?
}
