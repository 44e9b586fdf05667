/*
 * Carries optional recipient addresses and four optional ids used to open email templates, and can
 * travel either through kotlinx.serialization or as an Android Parcel. writeToParcel and
 * EmailTemplatesArgsCreator must agree on field order: first the two strings, then for each id an
 * int presence flag, followed by the long only when that flag is 1.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.navigation2.ParcelableActivityArgs

/**
 * Args for opening email templates
 */
@Serializable
@SerialName("com.jalvolor.router.args.EmailTemplatesArgs")
data class EmailTemplatesArgs(
    val toAddress: String? = null,
    val bcc: String? = null,
    val dealId: Long? = null,
    val leadId: Long? = null,
    val personId: Long? = null,
    val organizationId: Long? = null
): ParcelableActivityArgs {
    class EmailTemplatesArgsCreator : Parcelable.Creator<EmailTemplatesArgs> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them, and a flag of 0 yields null
         * without reading a long. For example, leadId 7 with the other ids null is written as 0,
         * 1, 7, 0, 0 after the strings and reads back the same way.
         */
        override fun createFromParcel(parcel: Parcel): EmailTemplatesArgs {
            return EmailTemplatesArgs(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<EmailTemplatesArgs?> {
            return arrayOfNulls(size)
        }

    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toAddress)
        dest.writeString(bcc)
        // A nullable Long has no direct parcel form, so a 0/1 marker precedes each id; dropping a
        // marker would shift every later read.
        if (dealId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(dealId)
        }
        if (leadId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(leadId)
        }
        if (personId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(personId)
        }
        if (organizationId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(organizationId)
        }
    }

    companion object {
        @JvmField
        val CREATOR = EmailTemplatesArgsCreator()
    }
}
