/*
 * Holds the arguments for opening a person's details screen, as an Android Parcelable and, through
 * its SerialName, as a kotlinx.serialization class. writeToParcel writes the fields in a fixed
 * order and createFromParcel reads them back in that same order, so the two must change together.
 * Each nullable ID is stored as an int flag, with the long written after it only when the flag is
 * 1.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param showFollowUpActionTooltip [Boolean] Indicates whether the follow up action tooltip should be shown.
 */
@Serializable
@SerialName("com.jalvolor.router.args.PersonDetailsArgs")
data class PersonDetailsArgs(
    val personLocalId: Long,
    val openedFromContext: String,
    val noteLocalId: Long? = null,
    val activityLocalId: Long? = null,
    val fromMentionsPushNotification: Boolean = false,
    val showFollowUpActionTooltip: Boolean = false
) : ParcelableActivityArgs {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonDetailsArgs> = object : Parcelable.Creator<PersonDetailsArgs> {
            override fun createFromParcel(parcel: Parcel): PersonDetailsArgs {
                // Reads mirror writeToParcel: if noteLocalId was null, a 0 flag is read and no
                // long is consumed, so the next int is activityLocalId's flag.
                return PersonDetailsArgs(
                    personLocalId = parcel.readLong(),
                    openedFromContext = parcel.readString()!!,
                    noteLocalId = if (parcel.readInt() != 0) parcel.readLong() else null,
                    activityLocalId = if (parcel.readInt() != 0) parcel.readLong() else null,
                    fromMentionsPushNotification = parcel.readInt() != 0,
                    showFollowUpActionTooltip = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PersonDetailsArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(personLocalId)
        parcel.writeString(openedFromContext)
        // The 1/0 presence flag tells the reader whether a long follows.
        if (noteLocalId != null) {
            parcel.writeInt(1)
            parcel.writeLong(noteLocalId)
        } else {
            parcel.writeInt(0)
        }
        if (activityLocalId != null) {
            parcel.writeInt(1)
            parcel.writeLong(activityLocalId)
        } else {
            parcel.writeInt(0)
        }
        // Booleans are stored as ints: 1 for true, 0 for false.
        parcel.writeInt(if (fromMentionsPushNotification) 1 else 0)
        parcel.writeInt(if (showFollowUpActionTooltip) 1 else 0)
    }
}
