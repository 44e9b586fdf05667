/*
 * Carries a custom field's value and optional secondary value through an Android Parcel, with a
 * hand-written creator that rebuilds the object.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable

data class CustomFieldResultsArgs(
    val value: String? = null,
    val secondaryValue: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the two strings in a fixed order, value first, and createFromParcel reads them back
     * in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(secondaryValue)
    }

    companion object {
        @JvmField
        val CREATOR = CustomFieldResultsArgsCreator
    }

    object CustomFieldResultsArgsCreator : Parcelable.Creator<CustomFieldResultsArgs> {
        override fun createFromParcel(parcel: Parcel) = CustomFieldResultsArgs(
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<CustomFieldResultsArgs?> =
            arrayOfNulls(size)
    }
}
