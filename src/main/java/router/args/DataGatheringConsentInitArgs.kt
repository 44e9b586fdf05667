/*
 * Carries one analytics flag as activity arguments and moves it through an Android Parcel.
 * writeToParcel stores the flag as an int, the nested creator reads that int back, and CREATOR
 * exposes the creator under the static field name that the Parcelable contract looks up. Equality
 * and hashing depend only on the flag.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

class DataGatheringConsentInitArgs(
    val isAnalyticsEnabled: Boolean
) : ParcelableActivityArgs {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // True is written as 1 and false as 0. The creator treats any nonzero int as true, so the
        // round trip keeps the value.
        dest.writeInt(if (isAnalyticsEnabled) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is DataGatheringConsentInitArgs) {
            return false
        }

        return this.isAnalyticsEnabled == other.isAnalyticsEnabled
    }

    override fun hashCode(): Int {
        return isAnalyticsEnabled.hashCode()
    }

    override fun toString(): String {
        return "DataGatheringConsentInitArgs(isAnalyticsEnabled=$isAnalyticsEnabled)"
    }

    class DataGatheringConsentInitArgsCreator : Parcelable.Creator<DataGatheringConsentInitArgs> {
        override fun createFromParcel(parcel: Parcel) = DataGatheringConsentInitArgs(
            isAnalyticsEnabled = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<DataGatheringConsentInitArgs?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataGatheringConsentInitArgs> = DataGatheringConsentInitArgsCreator()
    }
}
