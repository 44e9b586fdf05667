/*
 * Represents a deal row in a grouped list. Identity comes from the GroupedItem fields, and the
 * wrapped Deal supplies the content compared by equals and hashCode. The constructor is protected
 * and every setter is private, so values are set only inside the class or a subclass. isContact is
 * left out of both methods, which is why GroupedItemDiffCallback checks it on its own.
 */
package app.grouping

import com.jalvolor.models.Deal

class DealItem protected constructor() : GroupedItem() {
    override var itemType = 0
        private set
    override var id: Long? = null
        private set
    override var sortKey = 0
        private set

    private lateinit var deal: Deal

    var isContact: Boolean = false
        private set

    /**
     * Equal only when the base fields and all seven Deal fields match. Organization and person
     * compare by id, so two missing references count as equal. deal is lateinit, so both objects
     * must have it set before comparing.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DealItem) return false

        if (!super.equals(other)) return false

        if (deal.value != other.deal.value) return false
        if (deal.title != other.deal.title) return false
        if (deal.currencyCode != other.deal.currencyCode) return false
        if (deal.nextActivityDateStr != other.deal.nextActivityDateStr) return false
        if (deal.organization?.id != other.deal.organization?.id) return false
        if (deal.person?.id != other.deal.person?.id) return false
        if (deal.rottenDateTime != other.deal.rottenDateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + deal.value.hashCode()
        result = 31 * result + (deal.title?.hashCode() ?: 0)
        result = 31 * result + (deal.currencyCode?.hashCode() ?: 0)
        result = 31 * result + (deal.nextActivityDateStr?.hashCode() ?: 0)
        result = 31 * result + (deal.organization?.id?.hashCode() ?: 0)
        result = 31 * result + (deal.person?.id?.hashCode() ?: 0)
        result = 31 * result + (deal.rottenDateTime?.hashCode() ?: 0)
        return result
    }
}
