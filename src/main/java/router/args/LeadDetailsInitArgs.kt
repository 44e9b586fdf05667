/*
 * Carries a lead's local id, an active flag and an opening-context string between screens.
 * writeToParcel flattens them into a Parcel, and the CREATOR rebuilds them. The creator must read
 * the values in the same order they were written: long, int, string.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.Serializable

@Serializable
class LeadDetailsInitArgs(
    val leadLocalId: Long,
    private val isLeadActive: Boolean,
    private val openedContext: String
) : ParcelableActivityArgs {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(leadLocalId)
        // The flag is stored as 1 or 0, and the creator treats any nonzero int as true.
        dest.writeInt(if (isLeadActive) 1 else 0)
        dest.writeString(openedContext)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeadDetailsInitArgs> = LeadDetailsInitArgsCreator()
    }

    class LeadDetailsInitArgsCreator : Parcelable.Creator<LeadDetailsInitArgs> {
        override fun createFromParcel(parcel: Parcel): LeadDetailsInitArgs {
            return LeadDetailsInitArgs(
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LeadDetailsInitArgs?> {
            return arrayOfNulls(size)
        }
    }
}
