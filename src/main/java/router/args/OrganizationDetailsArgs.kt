/*
 * Carries the arguments for opening organization details and turns them into an Android Parcel and
 * back. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and
 * with the same encoding: the organization id, the context string, then each optional id as an int
 * flag with a long after it, and finally the boolean as an int. Adding or reordering a field means
 * changing both sides together.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.Serializable

@Serializable
data class OrganizationDetailsArgs(
    val organizationLocalId: Long,
    val openedFromContext: String,
    val noteLocalId: Long? = null,
    val activityLocalId: Long? = null,
    val fromMentionsPushNotification: Boolean = false,
) : ParcelableActivityArgs {

    /** The context the details were opened from, under the name the details view model reads. */
    val source: String get() = openedFromContext

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(organizationLocalId)
        dest.writeString(openedFromContext)
        // Nullable longs are written as a presence flag followed by the value.
        if (noteLocalId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(noteLocalId)
        }
        if (activityLocalId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(activityLocalId)
        }
        // The reader treats any non-zero int as true, so only 0 means false.
        dest.writeInt(if (fromMentionsPushNotification) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OrganizationDetailsArgs> = object : Parcelable.Creator<OrganizationDetailsArgs> {

            override fun createFromParcel(source: Parcel): OrganizationDetailsArgs =
                OrganizationDetailsArgs(
                    organizationLocalId = source.readLong(),
                    openedFromContext = source.readString()!!,
                    noteLocalId = if (source.readInt() == 0) null else source.readLong(),
                    activityLocalId = if (source.readInt() == 0) null else source.readLong(),
                    fromMentionsPushNotification = source.readInt() != 0,
                )

            override fun newArray(size: Int): Array<OrganizationDetailsArgs?> = arrayOfNulls(size)
        }
    }
}
