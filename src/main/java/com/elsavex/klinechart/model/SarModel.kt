/*
 * Wraps one optional sar value for Parcel transfer: an int flag (1 when present, 0 when null) is
 * written, followed by the double only when present.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 *SAR
 */
data class SarModel(val sar: Double?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null sar takes up only the flag slot, so SarModel(null) writes [0] and SarModel(1.2)
        // writes [1, 1.2].
        if (sar != null) {
            parcel.writeInt(1)
            parcel.writeDouble(sar)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR :Parcelable.Creator<SarModel> {
        override fun createFromParcel(parcel: Parcel): SarModel {
            return SarModel(
                if (parcel.readInt() != 0) {
                    parcel.readDouble()
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<SarModel?> {
            return arrayOfNulls(size)
        }
    }
}
