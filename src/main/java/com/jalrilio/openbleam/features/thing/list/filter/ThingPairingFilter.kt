/*
 * Radio-box filter for the pairing choice that parcels only its checkedId as one int, which
 * CREATOR reads back, so writeToParcel and createFromParcel must keep that single field in step.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import android.os.Parcel
import android.os.Parcelable
import com.jalrilio.openbleam.features.list.ListRadioBoxFilter

open class ThingPairingFilter(checkedId: Int) : ListRadioBoxFilter(checkedId) {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ThingPairingFilter> {

            // Always rebuilds a plain ThingPairingFilter from the stored int.
            override fun createFromParcel(parcel: Parcel): ThingPairingFilter {
                return ThingPairingFilter(parcel.readInt())
            }

            override fun newArray(size: Int): Array<ThingPairingFilter?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(checkedId)
    }
}
