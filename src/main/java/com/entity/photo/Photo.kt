/*
 * Lets a Photo travel in an Intent or Bundle as a Parcelable. writeToParcel writes the seven
 * fields in declaration order, and the private parcel constructor reads them back in that same
 * order. CREATOR calls that constructor.
 */
package com.entity.photo

import android.os.Parcel
import android.os.Parcelable

/**
 * One scan session handed between the camera and the preview: the image [paths] plus the labels
 * the saved record takes over.
 */
class Photo(
    var paths: MutableList<String>? = null,
    var type: String? = null,
    var title: String? = null,
    var cardType: String? = null,
    var level: Int = 0,
    var creatTime: Long = 0,
    var qrtext: String? = null
) : Parcelable {

    /**
     * The reads must match writeToParcel one for one, so adding a field means changing both.
     */
    private constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null paths list is written as length -1, and createStringArrayList then reads it back
        // as null.
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cardType)
        dest.writeInt(level)
        dest.writeLong(creatTime)
        dest.writeString(qrtext)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField makes CREATOR a static Java field, where the Parcelable framework looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(parcel: Parcel) = Photo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
        }
    }
}
