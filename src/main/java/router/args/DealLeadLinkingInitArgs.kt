package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Linking an e-mail thread to a deal or lead: the persons of the thread's messages (to suggest
 * their deals and leads) and the thread.
 */
@Serializable
@SerialName("com.jalvolor.router.args.DealLeadLinkingInitArgs")
data class DealLeadLinkingInitArgs(
    val personIds: List<Long>,
    val emailThreadId: Long?,
) : ParcelableActivityArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLongArray(personIds.toLongArray())
        dest.writeValue(emailThreadId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealLeadLinkingInitArgs> = object : Parcelable.Creator<DealLeadLinkingInitArgs> {
            override fun createFromParcel(source: Parcel): DealLeadLinkingInitArgs = DealLeadLinkingInitArgs(
                source.createLongArray()!!.toList(),
                source.readValue(Long::class.java.classLoader) as Long?,
            )

            override fun newArray(size: Int): Array<DealLeadLinkingInitArgs?> = arrayOfNulls(size)
        }
    }
}
