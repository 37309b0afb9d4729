/*
 * Holds optional vr and maVr values for Parcel transfer, each written as an int flag (1 or 0) and
 * then a double only when non-null, with vr before maVr.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 *Vr
 */
data class VrModel(val vr: Double?, val maVr: Double?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (vr != null) {
            parcel.writeInt(1)
            parcel.writeDouble(vr)
        } else {
            parcel.writeInt(0)
        }

        // VrModel(1.1, null) writes [1, 1.1, 0]; createFromParcel reads the same sequence.
        if (maVr != null) {
            parcel.writeInt(1)
            parcel.writeDouble(maVr)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR :Parcelable.Creator<VrModel> {
        override fun createFromParcel(parcel: Parcel): VrModel {
            // Any nonzero flag is treated as a present value.
            return VrModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<VrModel?> {
            return arrayOfNulls(size)
        }
    }
}
