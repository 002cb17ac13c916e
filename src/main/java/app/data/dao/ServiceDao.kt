package app.data.dao

import com.solvalor.deskpet.bean.ServicesBean

/**
 * findService looks up by pet id and type and returns null when no such service is stored.
 */
interface ServiceDao {
    fun saveService(service: ServicesBean)

    fun deleteServiceById(id: Int)

    fun findServiceIds(id: Int): List<Int>

    fun findService(petId: Int, type: Int): ServicesBean?
}
