/*
 * Label filter that can travel in a Parcel. Only the label list is written, and CREATOR rebuilds
 * the filter from that list.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import android.os.Parcel
import android.os.Parcelable
import com.jalrilio.openbleam.features.list.ListFilter

data class ThingLabelFilter(val labels: List<String>) : ListFilter() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(labels)
    }

    /**
     * Reading must mirror writeToParcel: one string list and nothing else.
     */
    companion object CREATOR : Parcelable.Creator<ThingLabelFilter> {
        override fun createFromParcel(parcel: Parcel): ThingLabelFilter {
            return ThingLabelFilter(parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<ThingLabelFilter?> {
            return arrayOfNulls(size)
        }
    }
}
