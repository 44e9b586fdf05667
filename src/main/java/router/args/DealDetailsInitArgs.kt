/*
 * Holds the arguments for opening a deal's details: a deal id, a context string, activity and note
 * ids that default to -1, and two notification flags. The class can be handled by
 * kotlinx.serialization or passed as a Parcelable. writeToParcel and the nested creator must visit
 * the six fields in the same order, since a Parcel stores no field names.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.Serializable

@Serializable
data class DealDetailsInitArgs constructor(
    val dealLocalId: Long,
    val openedFromContext: String,
    val activityLocalId: Long = -1L,
    val noteLocalId: Long = -1L,
    val fromNotification: Boolean = false,
    val fromMentionsPushNotification: Boolean = false,
) : ParcelableActivityArgs {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(dealLocalId)
        // openedFromContext is non-null, so the creator asserts with !! when it reads the string
        // back.
        dest.writeString(openedFromContext)
        dest.writeLong(activityLocalId)
        dest.writeLong(noteLocalId)
        // Each flag is written as 1 or 0, and the creator reads any nonzero int as true.
        dest.writeInt(if (fromNotification) 1 else 0)
        dest.writeInt(if (fromMentionsPushNotification) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class DealDetailsInitArgsCreator : Parcelable.Creator<DealDetailsInitArgs> {
        override fun createFromParcel(parcel: Parcel): DealDetailsInitArgs {
            // Reads mirror the write order: long, string, long, long, int, int. Swapping any pair
            // would shift every later value.
            return DealDetailsInitArgs(
                dealLocalId = parcel.readLong(),
                openedFromContext = parcel.readString()!!,
                activityLocalId = parcel.readLong(),
                noteLocalId = parcel.readLong(),
                fromNotification = parcel.readInt() != 0,
                fromMentionsPushNotification = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DealDetailsInitArgs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealDetailsInitArgs> = DealDetailsInitArgsCreator()
    }
}
