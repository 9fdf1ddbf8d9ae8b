/*
 * A name filter built on ListTextFilter; as a data class, two filters with equal text compare
 * equal. It parcels only its text and has its own CREATOR, so it unparcels as a MainNameFilter.
 */
package com.jalrilio.openbleam.features.list

import android.os.Parcel
import android.os.Parcelable

/**
 * text overrides the open property and is also passed to the parent constructor, so both see the
 * same value.
 */
data class MainNameFilter(override val text: String?): ListTextFilter(text) {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<MainNameFilter> = Creator()
    }

    class Creator: Parcelable.Creator<MainNameFilter> {
        override fun createFromParcel(parcel: Parcel) = MainNameFilter(parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<MainNameFilter>(size)
    }
}
