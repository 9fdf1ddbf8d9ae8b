/*
 * Parcelable filter on one attribute key and value. writeToParcel stores key and then value, and
 * CREATOR reads them back in that order to rebuild an equal data-class instance.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import android.os.Parcel
import android.os.Parcelable
import com.jalrilio.openbleam.features.list.ListFilter

/**
 * Filter by one metadata attribute key and value.
 */
data class ThingAttributeFilter(val key: String, val value: String) : ListFilter() {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ThingAttributeFilter> {

            override fun createFromParcel(parcel: Parcel): ThingAttributeFilter {
                // Reads must follow the write order in writeToParcel, or key and value swap. A
                // null string makes the !! throw.
                return ThingAttributeFilter(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ThingAttributeFilter?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(value)
    }
}
