/*
 * A Parcelable base filter with no fields. It writes a single int, and createFromParcel reads that
 * int back so reads and writes stay aligned. Unparcelling always produces a plain ListFilter.
 */
package com.jalrilio.openbleam.features.list

import android.os.Parcel
import android.os.Parcelable

open class ListFilter(): Parcelable  {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<ListFilter> {
        override fun createFromParcel(parcel: Parcel): ListFilter {
            parcel.readInt()
            return ListFilter()
        }

        override fun newArray(size: Int): Array<ListFilter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListFilter> = Creator()
    }


}
