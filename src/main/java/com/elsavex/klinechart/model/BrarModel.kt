/*
 * Holds optional br and ar values and writes them to an Android Parcel as flag/value pairs, br
 * first and ar second. createFromParcel reads them back in that same order.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Brar 人气意愿
 */
data class BrarModel(
    val br: Double?,
    val ar: Double?,
) : Parcelable {

    /**
     * A null field writes only the 0 flag, so a parcel with both fields null holds two ints and no
     * doubles.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (br != null) {
            parcel.writeInt(1)
            parcel.writeDouble(br)
        } else {
            parcel.writeInt(0)
        }
        if (ar != null) {
            parcel.writeInt(1)
            parcel.writeDouble(ar)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BrarModel> {
        override fun createFromParcel(parcel: Parcel): BrarModel {
            return BrarModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, for the Parcelable framework
         * to populate.
         */
        override fun newArray(size: Int): Array<BrarModel?> {
            return arrayOfNulls(size)
        }
    }
}
