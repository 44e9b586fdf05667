package app.files

import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

open class FileBase(
    private val modelData: ModelData,
    open val name: String?,
    open val fileName: String?,
    private val fileType: String?,
    open val fileSize: Long,
    open val url: String?
) : SyncableItem<Long> {

    /**
     * Holds no value of its own. Reads and writes go straight to the shared modelData, so every
     * wrapper around that instance sees them.
     */
    override var id: Long?
        set(value) {
            modelData.id = value
        }
        get() = modelData.id

    override var data: Long?
        set(value) {
            modelData.data = value
        }
        get() = modelData.data

    override val flags : Int?
        get() = modelData.flags
}
