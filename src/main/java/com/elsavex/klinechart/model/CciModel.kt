/*
 * Holds a single optional CCI value and parcels it as an int flag, either 1 with the double
 * following or 0 alone for null, which createFromParcel reads back.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 * CCI 顺势指标
 */
data class CciModel(
    val cci: Double?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (cci != null) {
            parcel.writeInt(1)
            parcel.writeDouble(cci)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CciModel> {
        /**
         * A non-zero flag means a double follows. For cci=null, only the 0 flag is read.
         */
        override fun createFromParcel(parcel: Parcel): CciModel {
            return CciModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<CciModel?> {
            return arrayOfNulls(size)
        }
    }
}
