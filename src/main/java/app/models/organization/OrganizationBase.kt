/*
 * Shared base for organization models, implementing SyncableItem<Long> and Java Serializable. Ids,
 * flags and object state are not stored on the object; each accessor forwards to the ModelData in
 * data. Every constructor property is @Transient, so Java serialization skips the base's own
 * backing fields.
 */
package app.models.organization

import app.customfield2.FieldValue
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem
import java.io.Serializable

open class OrganizationBase(
    @Transient open val data: ModelData,
    @Transient open var name: String?,
    @Transient open var updateTime: String?,
    @Transient open var addTime: String?,
    @Transient open var visibleTo: Int?,
    @Transient open var isActive: Boolean,
    @Transient open var ownerJalvolorId: Long?,
    @Transient open var dropBoxAddress: String?,
    @Transient open var ownerName: String?,
    @Transient open var customFields: List<FieldValue>,
    @Transient open var labelIds: List<Long>
) : SyncableItem<Long>, Serializable {
    
    override fun setId(id: Long?) {
        data.setId(id)
    }
    
    override fun getId(): Long? = data.getId()
    
    override fun getFlags(): Int? = data.getFlags()
    
    override fun getJalvolorId(): Long? = data.getJalvolorId()
    
    override fun setJalvolorId(jalvolorId: Long?) {
        data.setJalvolorId(jalvolorId)
    }
    
    /**
     * True for both null and "".
     */
    fun isNameEmpty(): Boolean = name.isNullOrEmpty()
    
    /**
     * An item no longer active is deleted, whatever its sync state.
     */
    open fun isDeleted(): Boolean = !isActive
    
    /**
     * Forwards to data, the same path createWithVisibility writes to directly.
     */
    open fun setObjectState(objectState: Int?) {
        data.setObjectState(objectState)
    }
}
