/*
 * Parcelable enum that picks which second detail a form data row shows; each constant is parcelled
 * as its name and restored by name lookup.
 */
package com.jalrilio.openbleam.forest.data

import android.os.Parcel
import android.os.Parcelable

enum class DetailSecondPart : Parcelable {
    USER_INFO,
    ASSET_NAME;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    companion object CREATOR : Parcelable.Creator<DetailSecondPart> {
        override fun createFromParcel(parcel: Parcel): DetailSecondPart {
            // A missing name throws here, as does any string that matches no constant.
            return DetailSecondPart.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DetailSecondPart?> {
            return arrayOfNulls(size)
        }
    }
}
