/*
 * Holds the optional inputs used to open or create an activity: local ids for the activity, deal,
 * organization, person and lead, two remote ids, flags, note text and a date. It can travel as
 * kotlinx serialization data or through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same sequence, which is not the
 * constructor order. Every field defaults to null, and the has and is helpers turn a missing value
 * into false so callers need no null checks.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import core.datetime.JalvolorDateTime
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalvolor.router.args.ActivityDetailsArgs")
data class ActivityDetailsArgs(
        val activityLocalId: Long? = null,
        val dealLocalId: Long? = null,
        val orgLocalId: Long? = null,
        val personLocalId: Long? = null,
        val leadLocalId: Long? = null,
        val leadRemoteId: String? = null,
        val projectRemoteId: Long? = null,
        val newPlainActivity: Boolean? = null,
        val trigger: ItemOpenSource? = null,
        val openedFromContext: String? = null,
        val suggestion: Boolean? = null,
        val followUpFlag: Boolean? = null,
        val previousActivityId: Long? = null,
        val noteFromPreviousActivity: String? = null,
        val noteContext: String? = null,
        val goToNoteView: Boolean? = null,
        val type: String? = null,
        val subject: String? = null,
        @Contextual val pdDateTime: JalvolorDateTime? = null,
        val missedCall: Boolean? = null,
        val reminderNotification: Boolean? = null,
) : ParcelableActivityArgs {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * The write order here is the Parcel format. Any field added, removed or moved must change
     * identically in createFromParcel, or every later value lands in the wrong field. Nullable
     * Longs use writeValue, which writes a type tag with the value so null is kept.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(activityLocalId)
        parcel.writeValue(dealLocalId)
        parcel.writeValue(orgLocalId)
        parcel.writeValue(personLocalId)
        parcel.writeValue(leadLocalId)
        parcel.writeValue(projectRemoteId)
        parcel.writeString(leadRemoteId)
        parcel.writeNullableBoolean(newPlainActivity)
        // On read, a negative int becomes null and any other value indexes
        // ItemOpenSource.values(), so an index past the enum's size throws.
        parcel.writeEnum(trigger)
        parcel.writeString(openedFromContext)
        parcel.writeNullableBoolean(suggestion)
        parcel.writeNullableBoolean(followUpFlag)
        parcel.writeValue(previousActivityId)
        parcel.writeString(noteFromPreviousActivity)
        parcel.writeString(noteContext)
        parcel.writeNullableBoolean(goToNoteView)
        parcel.writeString(type)
        parcel.writeString(subject)
        // The date travels as its timeInSeconds value, not as the object, and is rebuilt with
        // JalvolorDateTime.fromSecondsOrNull when read.
        parcel.writeValue(pdDateTime?.timeInSeconds)
        parcel.writeNullableBoolean(missedCall)
        parcel.writeNullableBoolean(reminderNotification)
    }

    fun hasPdDateTime(): Boolean {
        return pdDateTime != null
    }

    /**
     * Null falls back to 0, so null, 0 and negative ids all return false; for example,
     * personLocalId = -1 gives false and 42 gives true. The other has...Id helpers below follow
     * the same rule.
     */
    fun hasPersonLocalId(): Boolean {
        return (personLocalId
                ?: 0) > 0
    }

    fun hasProjectRemoteId(): Boolean {
        return (projectRemoteId
                ?: 0) > 0
    }

    /**
     * A null flag counts as false, as in isNewPlainActivity and isSuggestion.
     */
    fun isFollowUpFlag(): Boolean {
        return followUpFlag ?: false
    }

    fun isNewPlainActivity(): Boolean {
        return newPlainActivity ?: false
    }

    fun isSuggestion(): Boolean {
        return suggestion ?: false
    }

    fun hasDealLocalId(): Boolean {
        return (dealLocalId
                ?: 0) > 0
    }

    fun hasLeadLocalId(): Boolean {
        return (leadLocalId
                ?: 0) > 0
    }

    fun hasActivityLocalId(): Boolean {
        return (activityLocalId
                ?: 0) > 0
    }

    fun hasOrgLocalId(): Boolean {
        return (orgLocalId
                ?: 0) > 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityDetailsArgs> = object : Parcelable.Creator<ActivityDetailsArgs> {

            // Reads in the same order as writeToParcel: projectRemoteId comes before leadRemoteId.
            override fun createFromParcel(parcel: Parcel) =
                    ActivityDetailsArgs(
                            parcel.readNullableLong(),
                            parcel.readNullableLong(),
                            parcel.readNullableLong(),
                            parcel.readNullableLong(),
                            parcel.readNullableLong(),
                            projectRemoteId = parcel.readNullableLong(),
                            leadRemoteId = parcel.readString(),
                            newPlainActivity = parcel.readNullableBoolean(),
                            trigger = parcel.readInt().let { if (it >= 0) ItemOpenSource.values()[it] else null },
                            openedFromContext = parcel.readString(),
                            suggestion = parcel.readNullableBoolean(),
                            followUpFlag = parcel.readNullableBoolean(),
                            previousActivityId = parcel.readNullableLong(),
                            noteFromPreviousActivity = parcel.readString(),
                            noteContext = parcel.readString(),
                            goToNoteView = parcel.readNullableBoolean(),
                            type = parcel.readString(),
                            subject = parcel.readString(),
                            pdDateTime = JalvolorDateTime.fromSecondsOrNull(parcel.readNullableLong()),
                            missedCall = parcel.readNullableBoolean(),
                            reminderNotification = parcel.readNullableBoolean())

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int) =
                    arrayOfNulls<ActivityDetailsArgs>(size)
        }
    }
}
