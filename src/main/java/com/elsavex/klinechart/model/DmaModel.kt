/*
 * Holds optional dif and difMa values and moves them through an Android Parcel as two flag/value
 * pairs, dif first. createFromParcel reads the flags and doubles back in the same order.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Dma 平行线差指标
 */
data class DmaModel(
    val dif: Double?,
    val difMa: Double?,
) : Parcelable {

    /**
     * For example, dif=0.3 and difMa=null writes 1, 0.3, 0. Reading takes the first flag, then the
     * double, then the second flag, which yields null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (dif != null) {
            parcel.writeInt(1)
            parcel.writeDouble(dif)
        } else {
            parcel.writeInt(0)
        }
        if (difMa != null) {
            parcel.writeInt(1)
            parcel.writeDouble(difMa)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DmaModel> {
        /**
         * Only a zero flag yields null, and any other int is treated as a present value.
         */
        override fun createFromParcel(parcel: Parcel): DmaModel {
            return DmaModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<DmaModel?> {
            return arrayOfNulls(size)
        }
    }
}
