/*
 * A parcelable list filter that holds one checked id, written to the parcel as a single Int and
 * read back as that same Int.
 */
package com.jalrilio.openbleam.features.list

import android.os.Parcel
import android.os.Parcelable

open class ListRadioBoxFilter(val checkedId: Int): ListFilter(){
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(checkedId)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ListRadioBoxFilter> = Creator()
    }

    class Creator: Parcelable.Creator<ListRadioBoxFilter>{
        override fun createFromParcel(parcel: Parcel): ListRadioBoxFilter {
            // The Creator reads exactly the one Int that writeToParcel wrote, so any field added
            // later must be written and read in the same order.
            return ListRadioBoxFilter(parcel.readInt())
        }

        override fun newArray(size: Int): Array<out ListRadioBoxFilter?> {
            return arrayOfNulls(size)
        }
    }
}
