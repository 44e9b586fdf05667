/*
 * Moves optional ids for a person, org, deal and lead, two booleans and optional nested email
 * linking args across a Parcel. Each nullable Long is written as an Int presence flag, followed by
 * the Long only when present. The booleans go out as 0 or 1 Ints, and the nested args follow their
 * own flag. createFromParcel reads fields by position in the same order that writeToParcel writes
 * them, so adding or reordering a field means editing both methods together.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable

data class LinkingResultArgs(
    val personLocalId: Long? = null,
    val personJalvolorId: Long? = null,
    val orgLocalId: Long? = null,
    val orgJalvolorId: Long? = null,
    val dealLocalId: Long? = null,
    val leadLocalId: Long? = null,
    val isNew: Boolean = false,
    val isSuggestion: Boolean = false,
    val emailLinking: DealLeadLinkingInitArgs? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LinkingResultArgs> {
            // Constructor arguments are positional, so these reads must follow the write order:
            // personLocalId, personJalvolorId, orgLocalId, orgJalvolorId, dealLocalId,
            // leadLocalId, isNew, isSuggestion, emailLinking.
            override fun createFromParcel(source: Parcel) = LinkingResultArgs(
                when (source.readInt()) {
                    // Example: a null personLocalId was written as a lone 0, so this yields null
                    // without consuming a Long; 42 was written as 1 then 42 and reads back as 42.
                    0 -> null
                    else -> source.readLong()
                },
                when (source.readInt()) {
                    0 -> null
                    else -> source.readLong()
                },
                when (source.readInt()) {
                    0 -> null
                    else -> source.readLong()
                },
                when (source.readInt()) {
                    0 -> null
                    else -> source.readLong()
                },
                when (source.readInt()) {
                    0 -> null
                    else -> source.readLong()
                },
                when (source.readInt()) {
                    0 -> null
                    else -> source.readLong()
                },
                source.readInt() != 0,
                source.readInt() != 0,
                when (source.readInt()) {
                    0 -> null
                    else -> DealLeadLinkingInitArgs.CREATOR.createFromParcel(source)
                }
            )

            override fun newArray(size: Int): Array<out LinkingResultArgs?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Inside apply the Parcel is the receiver, so writeInt and writeLong are Parcel calls, and
        // this passed to the nested writer is dest itself.
        dest.apply {
            when (personLocalId) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(personLocalId)
                }
            }

            when (personJalvolorId) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(personJalvolorId)
                }
            }

            when (orgLocalId) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(orgLocalId)
                }
            }

            when (orgJalvolorId) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(orgJalvolorId)
                }
            }

            when (dealLocalId) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(dealLocalId)
                }
            }

            when (leadLocalId) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeLong(leadLocalId)
                }
            }

            // Booleans have no null case, so they need no presence flag and take exactly one Int
            // each.
            writeInt(if (isNew) 1 else 0)
            writeInt(if (isSuggestion) 1 else 0)

            // The nested args stay absent when the flag is 0, so the reader only invokes the
            // nested CREATOR after reading a nonzero flag.
            if (emailLinking == null) {
                writeInt(0)
            } else {
                writeInt(1)
                emailLinking.writeToParcel(this, flags)
            }
        }
    }
}
