/*
 * Holds three optional wr values and moves them through a Parcel as flag/double pairs in the order
 * wr1, wr2, wr3; CREATOR rebuilds them by reading that order back.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

data class WrModel(val wr1: Double?, val wr2: Double?, val wr3: Double?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each null field costs only a 0 flag, so WrModel(null, null, -20.0) writes [0, 0, 1, -20.0].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (wr1 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(wr1)
        } else {
            parcel.writeInt(0)
        }

        if (wr2 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(wr2)
        } else {
            parcel.writeInt(0)
        }

        if (wr3 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(wr3)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<WrModel> {
        override fun createFromParcel(parcel: Parcel): WrModel {
            return WrModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        /**
         * Returns an array of the given size with every slot null; nothing is read from a parcel
         * here.
         */
        override fun newArray(size: Int): Array<WrModel?> {
            return arrayOfNulls(size)
        }
    }
}
