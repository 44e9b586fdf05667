/*
 * Holds the optional pipeline selection and owner ID passed to the pipeline selector screen. It
 * can be sent through a Parcel or through kotlinx.serialization. In the parcel, each ID is an int
 * presence flag, with the long following only when the ID is set.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalvolor.router.args.PipelineSelectorArgs")
data class PipelineSelectorArgs(
    val selectedPipeline: Long? = null,
    val ownerJalvolorId: Long? = null
) : ParcelableActivityArgs {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PipelineSelectorArgs> = object : Parcelable.Creator<PipelineSelectorArgs> {
            // For selectedPipeline = 5 and ownerJalvolorId = null, the parcel holds 1, 5, 0. The
            // reader sees flag 1, reads 5, then sees flag 0 and yields null.
            override fun createFromParcel(parcel: Parcel): PipelineSelectorArgs {
                return PipelineSelectorArgs(
                    selectedPipeline = if (parcel.readInt() != 0) parcel.readLong() else null,
                    ownerJalvolorId = if (parcel.readInt() != 0) parcel.readLong() else null
                )
            }

            override fun newArray(size: Int): Array<PipelineSelectorArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (selectedPipeline != null) {
            parcel.writeInt(1)
            parcel.writeLong(selectedPipeline)
        } else {
            parcel.writeInt(0)
        }

        if (ownerJalvolorId != null) {
            parcel.writeInt(1)
            parcel.writeLong(ownerJalvolorId)
        } else {
            parcel.writeInt(0)
        }
    }
}
