/*
 * Passes the arguments for a note's comments between Android components by flattening them into a
 * Parcel and rebuilding them from it. writeToParcel writes the note id, then each nullable Long as
 * an int flag (0 for absent, 1 for present) followed by the value only when present, and finally
 * the optional comment string. CREATOR's createFromParcel reads the values back in exactly that
 * order, so the two methods must always change together.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

data class CommentsForNoteInitArgs(
    val remoteNoteId: Long,
    val remoteNoteOwnerId: Long?,
    val localDealId: Long? = null,
    val localLeadId: Long? = null,
    val localPersonId: Long? = null,
    val localOrganizationId: Long? = null,
    val remoteCommentId: String? = null,
) : ParcelableActivityArgs {

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel field for field. For example, a null
     * remoteNoteOwnerId with localDealId 7 writes 0, then 1 and 7, so the reader reads no Long for
     * the owner and correctly takes 7 as the deal.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(remoteNoteId)
        if (remoteNoteOwnerId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(remoteNoteOwnerId)
        }
        if (localDealId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(localDealId)
        }
        if (localLeadId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(localLeadId)
        }
        if (localPersonId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(localPersonId)
        }
        if (localOrganizationId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(localOrganizationId)
        }
        // writeString accepts null, so this field needs no presence flag, and readString returns
        // null on the reading side.
        dest.writeString(remoteCommentId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentsForNoteInitArgs> = object : Parcelable.Creator<CommentsForNoteInitArgs> {
            override fun createFromParcel(parcel: Parcel): CommentsForNoteInitArgs {
                // Each nullable field reads its flag first and reads a Long only when the flag is
                // non-zero, which mirrors the writer.
                return CommentsForNoteInitArgs(
                    remoteNoteId = parcel.readLong(),
                    remoteNoteOwnerId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    localDealId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    localLeadId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    localPersonId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    localOrganizationId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    remoteCommentId = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CommentsForNoteInitArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
