/*
 * Wraps a single opening-context string as activity arguments, writing it as the only Parcel value
 * and reading it back in the creator.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.Serializable

@Serializable
class LeadListInitArgs(
    private val openedContext: String
) : ParcelableActivityArgs {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(openedContext)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeadListInitArgs> = LeadListInitArgsCreator()
    }

    class LeadListInitArgsCreator : Parcelable.Creator<LeadListInitArgs> {
        override fun createFromParcel(parcel: Parcel): LeadListInitArgs {
            // The non-null assertion throws if the parcel holds a null string, because
            // openedContext is non-nullable.
            return LeadListInitArgs(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LeadListInitArgs?> {
            return arrayOfNulls(size)
        }
    }
}
