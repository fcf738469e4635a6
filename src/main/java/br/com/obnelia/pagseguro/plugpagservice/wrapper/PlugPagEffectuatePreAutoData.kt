/*
 * Holds an amount, a user reference, a receipt flag and two transaction identifiers, and moves
 * them through an Android Parcel. writeToParcel and CREATOR.createFromParcel must use the same
 * field order (int, string, flag as int, string, string), or the fields come back shifted into the
 * wrong properties.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.os.Parcel
import android.os.Parcelable

data class PlugPagEffectuatePreAutoData(
    val amount: Int = 0,
    val userReference: String? = "",
    val printReceipt: Boolean = false,
    val transactionId: String? = "",
    val transactionCode: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(amount)
            // The string fields are nullable, so a null written here is read back as null instead
            // of the empty default.
            writeString(userReference)
            // A Parcel has no boolean slot here, so the flag is stored as 1 or 0. On read, any
            // nonzero value becomes true.
            writeInt(if (printReceipt) 1 else 0)
            writeString(transactionId)
            writeString(transactionCode)
        }
    }

    companion object CREATOR : Parcelable.Creator<PlugPagEffectuatePreAutoData> {
        override fun createFromParcel(parcel: Parcel): PlugPagEffectuatePreAutoData {
            return PlugPagEffectuatePreAutoData(
                amount = parcel.readInt(),
                userReference = parcel.readString(),
                printReceipt = parcel.readInt() != 0,
                transactionId = parcel.readString(),
                transactionCode = parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable contract
         * needs for typed array creation.
         */
        override fun newArray(size: Int): Array<PlugPagEffectuatePreAutoData?> {
            return arrayOfNulls(size)
        }
    }
}
