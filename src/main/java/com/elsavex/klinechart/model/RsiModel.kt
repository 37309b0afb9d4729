/*
 * Holds three optional rsi values and writes each one to a Parcel as an int presence flag plus, if
 * present, a double, in the order rsi1, rsi2, rsi3; CREATOR must read them in that same order.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

data class RsiModel(val rsi1: Double?, val rsi2: Double?, val rsi3: Double?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: RsiModel(50.0, null, 70.0) writes [1, 50.0, 0, 1, 70.0].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (rsi1 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(rsi1)
        } else {
            parcel.writeInt(0)
        }

        if (rsi2 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(rsi2)
        } else {
            parcel.writeInt(0)
        }

        if (rsi3 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(rsi3)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR :Parcelable.Creator<RsiModel> {
        override fun createFromParcel(parcel: Parcel): RsiModel {
            // Kotlin evaluates these arguments left to right, so each flag is read just before its
            // own double.
            return RsiModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<RsiModel?> {
            return arrayOfNulls(size)
        }
    }
}
