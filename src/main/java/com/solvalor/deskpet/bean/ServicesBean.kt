/*
 * Parcelable data class of three ints, with -1 defaults for widgetId and serviceType;
 * writeToParcel and CREATOR must handle id, widgetId, serviceType in one shared order.
 */
package com.solvalor.deskpet.bean

import android.os.Parcel
import android.os.Parcelable

data class ServicesBean(
    var id: Int = 0,           //ID
    var widgetId: Int = -1,
    var serviceType: Int = -1,
) : Parcelable {


    override fun describeContents(): Int = 0

    /**
     * flags is ignored, since only plain ints are written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(widgetId)
        out.writeInt(serviceType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServicesBean> = ServicesParcelCreator()
        private class ServicesParcelCreator : Parcelable.Creator<ServicesBean> {
            override fun createFromParcel(parcel: Parcel): ServicesBean? {
                // Arguments evaluate left to right, matching the write order; reordering either
                // side would swap fields silently.
                return ServicesBean(parcel.readInt(),parcel.readInt(),parcel.readInt())

            }

            override fun newArray(size: Int): Array<ServicesBean?> {
                return arrayOfNulls(size)
            }
                    }
    }
}
