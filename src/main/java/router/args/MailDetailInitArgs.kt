/*
 * Carries activity arguments, a context string plus an optional mail thread id and an optional
 * mail message id, through a Parcel. The string goes first, then each id as an Int presence flag
 * followed by its Long only when present. CREATOR reads the values back in that same order.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalvolor.router.args.MailDetailInitArgs")
data class MailDetailInitArgs(
    val openedFromContext: String,
    val mailThreadId: Long?,
    val mailMessageId: Long?
) : ParcelableActivityArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(openedFromContext)
        // Example: mailThreadId = 7 writes 1 then 7, while null writes only 0, so the reader must
        // skip the Long after a 0.
        when (mailThreadId) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeLong(mailThreadId)
            }
        }

        when (mailMessageId) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeLong(mailMessageId)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MailDetailInitArgs> =
            object : Parcelable.Creator<MailDetailInitArgs> {
                override fun createFromParcel(source: Parcel): MailDetailInitArgs =
                    MailDetailInitArgs(
                        source.readString()!!,
                        when (source.readInt()) {
                            0 -> null
                            else -> source.readLong()
                        },
                        when (source.readInt()) {
                            0 -> null
                            else -> source.readLong()
                        }
                    )

                override fun newArray(size: Int): Array<MailDetailInitArgs?> = arrayOfNulls(size)
            }
    }
}
