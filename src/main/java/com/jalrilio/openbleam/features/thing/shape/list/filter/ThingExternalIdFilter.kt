/*
 * Holds the text typed for the Thing external id filter and carries it through a Parcel as a
 * single string.
 */
package com.jalrilio.openbleam.features.thing.shape.list.filter

import android.os.Parcel
import android.os.Parcelable
import com.jalrilio.openbleam.features.list.ListTextFilter

/**
 * Filter by Thing unique id.
 */
data class ThingExternalIdFilter
    (override val text: String): ListTextFilter(text) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only text is written, so createFromParcel reads exactly one string back, in the same
        // order.
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR = object: Parcelable.Creator<ThingExternalIdFilter> {
            override fun createFromParcel(parcel: Parcel): ThingExternalIdFilter {
                // The !! throws if the parcel holds a null string at this point.
                return ThingExternalIdFilter(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ThingExternalIdFilter?> {
                return arrayOfNulls(size)
            }
        }
    }

}
