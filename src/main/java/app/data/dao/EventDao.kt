package app.data.dao

import com.solvalor.deskpet.bean.EventBean

/**
 * getLatestEvent may return null, while findEventById is declared to always return an event.
 */
interface EventDao {
    fun findEventsByDate(date:String): List<EventBean>

    fun findEventsByTitle(title:String): List<EventBean>

    fun findEventById(id: Int?): EventBean

    fun findEventsByType(type:Int, date:String): List<EventBean>

    fun countEvents(): Int

    fun getLatestEvent(): EventBean?

    fun insertEvent(event: EventBean)

    fun updateEvent(event: EventBean)

    fun deleteEvent(event: EventBean)

    fun deleteEventById(id: String)
}
