/*
 * Declares event queries and writes by type, subtype or id. findEventById returns a non-null
 * EventBean, while getLatestEvent may return null.
 */
package app.data.dao

import com.solvalor.deskpet.bean.EventBean

interface EventDao {
    fun findEventsOfType(type:String): List<EventBean>

    fun findEventsNotOfType(type:String): List<EventBean>

    fun findEventById(id: Int?): EventBean

    fun findEventsBySubType(subType:Int, type:String): List<EventBean>

    fun getMaxEventId(): Int

    fun getLatestEvent(): EventBean?

    fun insertEvent(event: EventBean)

    fun updateEvent(event: EventBean)

    fun deleteEvent(event: EventBean)

    fun deleteUnusedEventsOfType(type: String)
}
