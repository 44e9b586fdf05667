/*
 * Bundles the data for a required-fields screen: the opening context, a deal id, and the new
 * deal's stage, pipeline, stage name and status. It also holds person and organization ids, an
 * optional flag and two field counts, as a Parcelable that is also kotlinx-serializable. Nullable
 * numbers and the status are parcelled with a 0/1 presence flag before the value.
 * RequiredFieldsScreenArgsCreator reads each one back in the exact write order.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import com.jalvolor.models.DealStatus
import kotlinx.serialization.Serializable

@Serializable
class RequiredFieldsScreenArgs(
    val openedFromContext: String,
    val dealLocalId: Long? = null,
    val newDealStage: Long? = null,
    val newDealPipeline: Long? = null,
    val newDealStageName: String? = null,
    val newDealStatus: DealStatus? = null,
    val personLocalId: Long? = null,
    val organizationLocalId: Long? = null,
    val optional: Boolean = true,
    val requiredFieldCount: Int = 0,
    val importantFieldCount: Int = 0
) : ParcelableActivityArgs {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // This field is never null, which is why the creator reads it with !!.
        writeString(openedFromContext)
        // The also block runs after writeInt(1), so the flag always comes before the long, and the
        // Unit result is discarded.
        if (dealLocalId == null) writeInt(0) else writeInt(1).also {
            writeLong(dealLocalId)
        }
        if (newDealStage == null) writeInt(0) else writeInt(1).also {
            writeLong(newDealStage)
        }
        if (newDealPipeline == null) writeInt(0) else writeInt(1).also {
            writeLong(newDealPipeline)
        }
        // There is no presence flag here, because writeString records null itself and readString
        // returns it as null.
        writeString(newDealStageName)
        if (newDealStatus == null) writeInt(0) else writeInt(1).also {
            writeString(newDealStatus.name)
        }
        if (personLocalId == null) writeInt(0) else writeInt(1).also {
            writeLong(personLocalId)
        }
        if (organizationLocalId == null) writeInt(0) else writeInt(1).also {
            writeLong(organizationLocalId)
        }
        // Booleans are written as 1 or 0, and the reader takes any nonzero int as true.
        writeInt(if (optional) 1 else 0)
        writeInt(requiredFieldCount)
        writeInt(importantFieldCount)
    }

    class RequiredFieldsScreenArgsCreator : Parcelable.Creator<RequiredFieldsScreenArgs> {
        override fun createFromParcel(parcel: Parcel) =
            RequiredFieldsScreenArgs(
                openedFromContext = parcel.readString()!!,
                dealLocalId = if (parcel.readInt() == 0) null else parcel.readLong(),
                newDealStage = if (parcel.readInt() == 0) null else parcel.readLong(),
                newDealPipeline = if (parcel.readInt() == 0) null else parcel.readLong(),
                newDealStageName = parcel.readString(),
                newDealStatus = if (parcel.readInt() == 0) null else DealStatus.valueOf(parcel.readString()!!),
                personLocalId = if (parcel.readInt() == 0) null else parcel.readLong(),
                organizationLocalId = if (parcel.readInt() == 0) null else parcel.readLong(),
                optional = parcel.readInt() != 0,
                requiredFieldCount = parcel.readInt(),
                importantFieldCount = parcel.readInt()
            )

        override fun newArray(size: Int): Array<RequiredFieldsScreenArgs?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequiredFieldsScreenArgs> = RequiredFieldsScreenArgsCreator()
    }
}
