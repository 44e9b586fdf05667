/*
 * Carries the arguments for a project task screen, both as a kotlinx Serializable class and as a
 * hand-written Parcelable. Each nullable Long is written as a 0/1 flag followed by the value only
 * when present. The child list goes out as a count followed by each child's own parcel form.
 * createFromParcel reads everything back in the same order, so writer and reader must change
 * together.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

@Serializable
class ProjectTaskInitArgs(
    val jalvolorId: Long?,
    val openedContext: String,
    val childrenTasks: List<ProjectChildTask> = emptyList(),
    val parentTaskId: Long? = null,
    val projectId: Long? = null,
    val phaseId: Long? = null
) : ParcelableActivityArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (jalvolorId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(jalvolorId)
        }
        dest.writeString(openedContext)
        // The count comes before the children so the reader knows how many to read. For example,
        // two children write 2, then child one, then child two, and (0 until 2).map reads exactly
        // two.
        dest.writeInt(childrenTasks.size)
        childrenTasks.forEach { it.writeToParcel(dest, flags) }
        if (parentTaskId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(parentTaskId)
        }
        if (projectId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(projectId)
        }
        if (phaseId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(phaseId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProjectTaskInitArgs> = object : Parcelable.Creator<ProjectTaskInitArgs> {
            override fun createFromParcel(parcel: Parcel): ProjectTaskInitArgs {
                return ProjectTaskInitArgs(
                    jalvolorId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    openedContext = parcel.readString()!!,
                    childrenTasks = (0 until parcel.readInt()).map { parcelableCreator<ProjectChildTask>().createFromParcel(parcel) },
                    parentTaskId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    projectId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    phaseId = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<ProjectTaskInitArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
