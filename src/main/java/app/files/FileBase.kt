/*
 * Describes a file by name, size and url, and implements SyncableItem by reading and writing the
 * id, data and flags held in the ModelData passed in.
 */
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

    override fun setId(id: Long?) {
        modelData.id = id
    }

    override fun getId(): Long? = modelData.id

    override fun setData(data: Long?) {
        modelData.data = data
    }

    override fun getData(): Long? = modelData.data

    override fun getFlags(): Int? = modelData.flags
}
