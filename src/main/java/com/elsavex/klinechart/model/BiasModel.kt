/*
 * Holds three optional Bias readings and carries them across an Android Parcel. writeToParcel
 * writes each field as an int presence flag, followed by its double only when the field is
 * non-null. CREATOR.createFromParcel reads the same flags in the same field order to rebuild the
 * object, so the two sides must stay in step.
 */
package com.elsavex.klinechart.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Bias 乖离率
 */
data class BiasModel(
    val bias1: Double?,
    val bias2: Double?,
    val bias3: Double?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flag 1 is followed by the value, while a null writes flag 0 alone. For example,
        // bias1=null, bias2=1.5, bias3=null writes 0, 1, 1.5, 0.
        if (bias1 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(bias1)
        } else {
            parcel.writeInt(0)
        }
        if (bias2 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(bias2)
        } else {
            parcel.writeInt(0)
        }
        if (bias3 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(bias3)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BiasModel> {
        override fun createFromParcel(parcel: Parcel): BiasModel {
            // Any non-zero flag counts as present. A zero flag reads no double, so the next
            // readInt lands on the following field's flag.
            return BiasModel(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<BiasModel?> {
            return arrayOfNulls(size)
        }
    }
}
