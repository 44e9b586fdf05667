/*
 * A grouped-list item that holds a lead's labels and is tagged with the LABEL grouped item type.
 * Two instances are equal when their label list, item type and grouped item id all match.
 */
package app.customfield2

import androidx.annotation.Keep
import androidx.compose.runtime.Immutable
import app.lead2.LeadLabel

@Keep
@Immutable
class LeadLabelList protected constructor() : GroupedItem() {
    private var labelList: List<LeadLabel>? = null

    override val groupedItemType: Int = GroupedItemType.LABEL.typeIntValue

    private var groupedItemId: Long? = null
    fun getLabelList(): List<LeadLabel>? {
        return labelList
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LeadLabelList) return false
        if (labelList != other.labelList) return false
        if (groupedItemType != other.groupedItemType) return false
        return groupedItemId == other.groupedItemId
    }

    /**
     * Mirrors equals and treats null fields as 0. For example, a null list, type t and a null id
     * give 31 * (31 * 0 + t) + 0 = 31t.
     */
    override fun hashCode(): Int {
        var result = labelList?.hashCode() ?: 0
        result = 31 * result + groupedItemType
        result = 31 * result + (groupedItemId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LeadLabelList(labelList=$labelList, groupedItemType=$groupedItemType, groupedItemId=$groupedItemId)"
    }
}
