/*
 * Passes an entity type and two toggle flags to the push notification settings screen. The enum is
 * written as its constant name and the booleans as ints 1 or 0, and they are read back in that
 * same order.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import com.jalvolor.models.AnalyticsEntityType
import kotlinx.serialization.Serializable

@Serializable
class PushNotificationSettingsInitArgs(
    val entityType: AnalyticsEntityType,
    val firstToggle: Boolean,
    val secondToggle: Boolean,
) : ParcelableActivityArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writing the name ties the parcel to the constant's name. If a constant is renamed,
        // valueOf throws IllegalArgumentException for a parcel written under the old name.
        dest.writeString(entityType.name)
        dest.writeInt(if (firstToggle) 1 else 0)
        dest.writeInt(if (secondToggle) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushNotificationSettingsInitArgs> = object : Parcelable.Creator<PushNotificationSettingsInitArgs> {
            override fun createFromParcel(parcel: Parcel): PushNotificationSettingsInitArgs {
                return PushNotificationSettingsInitArgs(
                    entityType = AnalyticsEntityType.valueOf(parcel.readString()!!),
                    firstToggle = parcel.readInt() != 0,
                    secondToggle = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PushNotificationSettingsInitArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
