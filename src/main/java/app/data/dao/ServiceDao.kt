package app.data.dao

import com.solvalor.deskpet.bean.ServicesBean

/**
 * findService looks up by pet id and type and is declared to return a non-null service.
 */
interface ServiceDao {
    fun saveService(service: ServicesBean)

    fun deleteServiceById(id: Int)

    fun findServiceIds(id: Int): List<Int>

    fun findService(petId: Int, type: Int): ServicesBean
}
