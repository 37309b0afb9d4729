/*
 * Holds an optional CR value and four optional ma values and passes them through an Android
 * Parcel. writeToParcel emits five flag/value pairs in the order cr, ma1, ma2, ma3, ma4.
 * createFromParcel consumes them in that same order as constructor arguments, so adding or
 * reordering a field means changing both methods together.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 * CR 带状能量线
 */
data class CrModel(
    val cr: Double?,
    val ma1: Double?,
    val ma2: Double?,
    val ma3: Double?,
    val ma4: Double?,
) : Parcelable {

    /**
     * Each present field costs an int and a double, and each null field an int only. For example,
     * cr=2.0 with all ma values null writes 1, 2.0, 0, 0, 0, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (cr != null) {
            parcel.writeInt(1)
            parcel.writeDouble(cr)
        } else {
            parcel.writeInt(0)
        }
        if (ma1 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(ma1)
        } else {
            parcel.writeInt(0)
        }
        if (ma2 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(ma2)
        } else {
            parcel.writeInt(0)
        }
        if (ma3 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(ma3)
        } else {
            parcel.writeInt(0)
        }
        if (ma4 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(ma4)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CrModel> {
        /**
         * Arguments are evaluated left to right, which keeps each readInt/readDouble pair aligned
         * with the field written at that position.
         */
        override fun createFromParcel(parcel: Parcel): CrModel {
            return CrModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<CrModel?> {
            return arrayOfNulls(size)
        }
    }
}
