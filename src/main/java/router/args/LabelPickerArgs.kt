/*
 * Bundles the entity type, the label ids already selected and an edit flag for the label picker.
 * It can be used with kotlinx.serialization or as a Parcel, where writeToParcel and
 * LabelPickerArgsCreator share one field order.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import com.jalvolor.models.AnalyticsEntityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Args for opening label picker
 *
 * @property selectedIds labels already selected for this entity
 */
@Serializable
@SerialName("com.jalvolor.router.args.LabelPickerArgs")
data class LabelPickerArgs(
    val entityType: AnalyticsEntityType,
    val selectedIds: List<String>,
    val canEdit: Boolean = true
): Parcelable {
    class LabelPickerArgsCreator : Parcelable.Creator<LabelPickerArgs> {
        override fun createFromParcel(parcel: Parcel): LabelPickerArgs {
            // The enum travels by its name, so valueOf throws if the string matches no
            // AnalyticsEntityType constant, and the !! throws if the string is null.
            val entityType = AnalyticsEntityType.valueOf(parcel.readString()!!)
            return LabelPickerArgs(
                entityType,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LabelPickerArgs?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(entityType.name)
        // Read back with createStringArrayList, so an empty list round-trips as an empty list.
        dest.writeStringList(selectedIds)
        dest.writeInt(if (canEdit) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = LabelPickerArgsCreator()
    }
}
