/*
 * Wraps an optional selected currency string for passing between screens. The single string is
 * written as is, including null, and CREATOR reads it back.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

data class CurrencyScreenArgs(val selectedCurrency: String? = null) : ParcelableActivityArgs {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(selectedCurrency)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrencyScreenArgs> = object : Parcelable.Creator<CurrencyScreenArgs> {
            override fun createFromParcel(parcel: Parcel): CurrencyScreenArgs {
                // readString returns null when null was written, so an absent selection survives
                // the round trip.
                return CurrencyScreenArgs(parcel.readString())
            }

            override fun newArray(size: Int): Array<CurrencyScreenArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
