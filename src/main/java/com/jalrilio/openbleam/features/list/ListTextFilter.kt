/*
 * A parcelable list filter that carries one nullable text, written with writeString and read back
 * with readString, so a null text comes back as null.
 */
package com.jalrilio.openbleam.features.list

import android.os.Parcel
import android.os.Parcelable

open class ListTextFilter(open val text: String?): ListFilter(){
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ListTextFilter> = Creator()
    }

    class Creator: Parcelable.Creator<ListTextFilter>{
        override fun createFromParcel(parcel: Parcel): ListTextFilter {
            // This always builds the base ListTextFilter; a subclass such as MainNameFilter
            // declares its own CREATOR to come back as its own type.
            return ListTextFilter(parcel.readString())
        }

        override fun newArray(size: Int): Array<out ListTextFilter?> {
            return arrayOfNulls(size)
        }
    }
}
