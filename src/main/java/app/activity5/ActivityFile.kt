/*
 * Wraps a ModelData with a file's name, add time and size so the file can be handled as a
 * SyncableItem keyed by Long. Id, jalvolorId and flags are not stored here but delegated to the
 * wrapped data, while equality and hashing cover that data together with all three file fields.
 */
package app.activity5

import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

class ActivityFile(
    private val data: ModelData,
    val name: String?,
    val addTime: Long?,
    val fileSize: Long?,
) : SyncableItem<Long> {
    /**
     * id and jalvolorId read and write through to data, so setting them also changes the wrapped
     * ModelData.
     */
    override fun getId(): Long? = data.getId()

    override fun setId(id: Long?) {
        data.setId(id)
    }

    override fun getJalvolorId(): Long? = data.getJalvolorId()

    override fun setJalvolorId(jalvolorId: Long?) {
        data.setJalvolorId(jalvolorId)
    }

    override fun getFlags(): Int? = data.getFlags()

    /**
     * Two files are equal only when the wrapped data, by its own equals, and all three nullable
     * fields match; hashCode folds the same four values, so equal files hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityFile) return false

        if (data != other.data) return false
        if (name != other.name) return false
        if (addTime != other.addTime) return false
        if (fileSize != other.fileSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        // A null field contributes 0 to the running hash.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (addTime?.hashCode() ?: 0)
        result = 31 * result + (fileSize?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PdActivityFile(data=$data, name=$name, addTime=$addTime, fileSize=$fileSize)"
    }
}
