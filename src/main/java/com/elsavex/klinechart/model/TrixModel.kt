/*
 * Holds optional trix and maTrix values and flattens them into a Parcel as flag/double pairs, trix
 * first; CREATOR reads them back in the same order.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

data class TrixModel(val trix: Double?, val maTrix: Double?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (trix != null) {
            parcel.writeInt(1)
            parcel.writeDouble(trix)
        } else {
            parcel.writeInt(0)
        }

        // maTrix follows trix's entry, so TrixModel(null, 0.3) writes [0, 1, 0.3].
        if (maTrix != null) {
            parcel.writeInt(1)
            parcel.writeDouble(maTrix)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR :Parcelable.Creator<TrixModel> {
        override fun createFromParcel(parcel: Parcel): TrixModel {
            // Arguments are evaluated in order, which matches the write sequence; any nonzero flag
            // means the value is present.
            return TrixModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<TrixModel?> {
            return arrayOfNulls(size)
        }
    }
}
