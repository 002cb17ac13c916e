/*
 * Parcelable data class of three ints, with -1 defaults for widgetId and eventId; the write order
 * and the CREATOR read order must stay id, widgetId, eventId.
 */
package com.solvalor.deskpet.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * widget
 */
data class WidgetBean(
    var id: Int = 0,            //ID
    var widgetId: Int = -1,     //widgetId
    var eventId: Int = -1,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * flags is ignored because only plain ints are written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(widgetId)
        out.writeInt(eventId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetBean> = WidgetParcelCreator()
        private class WidgetParcelCreator : Parcelable.Creator<WidgetBean> {
            override fun createFromParcel(parcel: Parcel): WidgetBean? {
                // Reads run left to right, so they match the write order; swapping either side
                // would mix up widgetId and eventId.
                return WidgetBean(parcel.readInt(),parcel.readInt(),parcel.readInt())

            }

            override fun newArray(size: Int): Array<WidgetBean?> {
                return arrayOfNulls(size)
            }
                    }
    }
}
