/*
 * Holds the optional up, mid and dn values of a Boll band and moves them through an Android
 * Parcel. Each field is written as an int flag plus a double when present, and createFromParcel
 * reads them back in up, mid, dn order into the constructor.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Boll 布林带
 */
data class BollModel(
    val up: Double?,
    val mid: Double?,
    val dn: Double?,
) : Parcelable {

    /**
     * Field order here must match the constructor argument order used in createFromParcel.
     * Swapping two blocks would put values into the wrong fields without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (up != null) {
            parcel.writeInt(1)
            parcel.writeDouble(up)
        } else {
            parcel.writeInt(0)
        }
        if (mid != null) {
            parcel.writeInt(1)
            parcel.writeDouble(mid)
        } else {
            parcel.writeInt(0)
        }
        if (dn != null) {
            parcel.writeInt(1)
            parcel.writeDouble(dn)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because only primitive ints and doubles are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BollModel> {
        override fun createFromParcel(parcel: Parcel): BollModel {
            return BollModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<BollModel?> {
            return arrayOfNulls(size)
        }
    }
}
