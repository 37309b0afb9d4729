/*
 * Holds a required num and three optional ma values and serializes them to a Parcel. num is
 * written first as a bare double, then each of ma5, ma10 and ma20 as an int flag plus a double
 * when present. CREATOR reads them in the same order.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 成交量与Ma指标
 */
data class VolModel(
    val num: Double,
    val ma5: Double?,
    val ma10: Double?,
    val ma20: Double?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // num is non-null, so it needs no flag; VolModel(100.0, 5.0, null, null) writes [100.0, 1,
        // 5.0, 0, 0].
        parcel.writeDouble(num)
        if (ma5 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(ma5)
        } else {
            parcel.writeInt(0)
        }

        if (ma10 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(ma10)
        } else {
            parcel.writeInt(0)
        }

        if (ma20 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(ma20)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<VolModel> {
        override fun createFromParcel(parcel: Parcel): VolModel {
            return VolModel(
                parcel.readDouble(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<VolModel?> {
            return arrayOfNulls(size)
        }
    }

}
