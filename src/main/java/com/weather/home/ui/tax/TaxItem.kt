package com.weather.home.ui.tax

import android.os.Parcel
import android.os.Parcelable

/**
 * A special additional deduction: its monthly [amount] in yuan. Items of the same non-zero [group]
 * exclude each other (housing loan or one rent level; only child or shared elderly support).
 */
class TaxItem(val id: Int, val name: String, val amount: Int, val group: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(amount)
        dest.writeInt(group)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TaxItem> {
        override fun createFromParcel(source: Parcel) =
            TaxItem(source.readInt(), source.readString()!!, source.readInt(), source.readInt())

        override fun newArray(size: Int) = arrayOfNulls<TaxItem>(size)
    }
}
