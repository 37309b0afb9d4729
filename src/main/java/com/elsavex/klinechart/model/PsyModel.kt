/*
 * Carries one optional psy value through an Android Parcel as an int flag, followed by the double
 * only when the flag is 1; CREATOR reads that same layout back.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

data class PsyModel(val psy: Double?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (psy != null) {
            parcel.writeInt(1)
            parcel.writeDouble(psy)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PsyModel> {
        override fun createFromParcel(parcel: Parcel): PsyModel {
            return PsyModel(
                if (parcel.readInt() != 0) {
                    parcel.readDouble()
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<PsyModel?> {
            return arrayOfNulls(size)
        }
    }

}
