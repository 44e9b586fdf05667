/*
 * Carries an activity's arguments, two strings and optional nested email linking args, through a
 * Parcel. writeToParcel writes both strings, then an Int presence flag and, only when it is 1, the
 * nested args in their own parcel form. CREATOR reads in exactly that order, so changing one side
 * means changing the other.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalvolor.router.args.LinkingArgs")
class LinkingArgs(
    val itemFilter: String,
    val openedFromContext: String,
    val emailLinking: DealLeadLinkingInitArgs? = null
) : ParcelableActivityArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemFilter)
        dest.writeString(openedFromContext)
        if (emailLinking == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            emailLinking.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkingArgs> = object : Parcelable.Creator<LinkingArgs> {
            // readString()!! throws if a null string sits at that position; writeToParcel only
            // writes the non-null constructor values, so its own output reads back cleanly.
            override fun createFromParcel(source: Parcel): LinkingArgs = LinkingArgs(
                source.readString()!!,
                source.readString()!!,
                when (source.readInt()) {
                    // Any nonzero flag reads the nested args, which matches the 1 written when
                    // emailLinking is present.
                    0 -> null
                    else -> DealLeadLinkingInitArgs.CREATOR.createFromParcel(source)
                }
            )

            override fun newArray(size: Int): Array<LinkingArgs?> = arrayOfNulls(size)
        }
    }
}
