/*
 * Describes one store resource that can be written to and rebuilt from a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the ten fields in the same order and with matching write
 * and read calls, or values land in the wrong fields.
 */
package com.jalrilio.openbleam.services.common.data.model.store

import android.os.Parcel
import android.os.Parcelable
import com.jalrilio.openbleam.services.common.data.model.MetadataAttribute
import java.net.URI
import java.util.Date

/**
 * A file or a folder of a store bucket. It travels in fragment arguments, hence Parcelable.
 */
class Resource(
    val id: URI?,
    val name: String,
    val basename: String,
    val md5: String?,
    val creationDate: Date?,
    val lastUpdateDate: Date?,
    val linkHref: String?,
    val displaySize: String?,
    val metadata: List<MetadataAttribute>?,
    val isFolder: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id?.toString())
        parcel.writeString(name)
        parcel.writeString(basename)
        parcel.writeString(md5)
        parcel.writeSerializable(creationDate)
        parcel.writeSerializable(lastUpdateDate)
        parcel.writeString(linkHref)
        parcel.writeString(displaySize)
        // writeSerializable takes a Serializable, so the list is copied into an ArrayList; each
        // MetadataAttribute must itself be serializable for the write to succeed.
        parcel.writeSerializable(metadata?.let { ArrayList(it) })
        // Written as 1 or 0 and read back as == 1.
        parcel.writeInt(if (isFolder) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {

        /**
         * A folder has only a name and a base name.
         */
        fun folder(name: String, basename: String) =
            Resource(null, name, basename, null, null, null, null, null, null, true)

        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Resource> {
            // name and basename are asserted non-null because they were written from non-null
            // properties; a null id was written as a null string and comes back null.
            override fun createFromParcel(parcel: Parcel) = Resource(
                parcel.readString()?.let { URI.create(it) },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as List<MetadataAttribute>?,
                parcel.readInt() == 1
            )

            override fun newArray(size: Int): Array<Resource?> = arrayOfNulls(size)
        }
    }
}
