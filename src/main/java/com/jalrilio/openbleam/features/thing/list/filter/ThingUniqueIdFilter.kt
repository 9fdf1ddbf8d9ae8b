/*
 * Text filter for a thing's unique id that parcels its text as one nullable string and restores it
 * through CREATOR.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import android.os.Parcel
import android.os.Parcelable
import com.jalrilio.openbleam.features.list.ListTextFilter

/**
 * As a data class, two instances are equal when their text is equal; null text survives parceling
 * because writeString and readString accept null.
 */
data class ThingUniqueIdFilter(override val text: String?) : ListTextFilter(text) {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ThingUniqueIdFilter> {

            override fun createFromParcel(parcel: Parcel): ThingUniqueIdFilter {
                return ThingUniqueIdFilter(parcel.readString())
            }

            override fun newArray(size: Int): Array<ThingUniqueIdFilter?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
    }
}
