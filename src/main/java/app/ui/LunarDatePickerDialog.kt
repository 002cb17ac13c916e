/*
 * Shows the picker layout in onCreate and leaves the buttons to two static handlers that receive
 * the dialog explicitly and ignore the view argument. Save reads the calendar view's current data
 * and picks Gregorian or lunar fields by its isGregorian flag before reporting them to the
 * listener, if one is set.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar
import cn.carbs.android.gregorianlunarcalendar.library.view.GregorianLunarCalendarView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import java.util.Calendar

/**
 * Date picker dialog over GregorianLunarCalendarView: a title, cancel and save. Save hands the picked
 * date to the listener: a Gregorian date with a 0-based month, or a lunar date (month negative for a
 * leap month).
 */
class LunarDatePickerDialog(context: Context) : Dialog(context) {
    var event: EventBean? = null
    var listener: OnDateSelectedListener? = null

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lunar_date_picker)
    }

    companion object {
        @JvmStatic
        fun onCancelClick(dialog: LunarDatePickerDialog, view: View?) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onSaveClick(dialog: LunarDatePickerDialog, view: View?) {
            // The calendar view exists only after onCreate has set the layout, so these handlers
            // apply to a dialog that has been shown.
            val data = dialog.findViewById<GregorianLunarCalendarView>(R.id.calendar_view).getCalendarData()
            val calendar = data.calendar
            if (data.isGregorian) {
                dialog.listener?.onDateSelected(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            } else {
                dialog.listener?.onDateSelected(
                    calendar.get(ChineseCalendar.CHINESE_YEAR),
                    calendar.get(ChineseCalendar.CHINESE_MONTH),
                    calendar.get(ChineseCalendar.CHINESE_DATE)
                )
            }
            // Dismissal comes after the callback, so the listener runs while the dialog is still
            // open; with no listener the date is dropped but the dialog still closes.
            dialog.dismiss()
        }
    }
}
