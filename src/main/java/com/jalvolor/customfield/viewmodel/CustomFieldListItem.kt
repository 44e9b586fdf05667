/*
 * Lists the row kinds a custom field list can hold: a field row, a group header with optional
 * counts, and a footer with an optional group id. Each kind has hand-written value equality over
 * its constructor values, so rows rebuilt from equal data compare equal and hash alike.
 */
package com.jalvolor.customfield.viewmodel

import app.customfield2.CustomField

sealed class CustomFieldListItem {

    class Item(val customField: CustomField) : CustomFieldListItem() {
        /**
         * A null or any other row kind gives false. Only an Item reaches the private overload,
         * which compares the wrapped field.
         */
        override fun equals(other: Any?) = (other as? Item)?.let(this::equals) ?: false

        private fun equals(other: Item) = (customField == other.customField)

        override fun hashCode() = customField.hashCode()

        override fun toString() = "CustomFieldItem(customField=$customField)"
    }

    class Group2(
        val groupId: Long,
        val groupName: String,
        private val shouldShowPrevFooter: Boolean,
        val afterTotal: Int?,
        val afterFilled: Int?
    ) : CustomFieldListItem() {

        override fun equals(other: Any?) = (other as? Group2)?.let(this::equals) ?: false

        /**
         * The private shouldShowPrevFooter counts too, so two headers for one group differ when
         * only that flag or a count changes.
         */
        private fun equals(other: Group2) = (groupId == other.groupId && groupName == other.groupName && shouldShowPrevFooter == other.shouldShowPrevFooter && afterTotal == other.afterTotal && afterFilled == other.afterFilled)

        override fun hashCode() = (((((groupId.hashCode() * 31 + groupName.hashCode()) * 31) + shouldShowPrevFooter.hashCode()) * 31) + (afterTotal?.hashCode() ?: 0)) * 31 + (afterFilled?.hashCode() ?: 0)

        override fun toString() =
            "CustomFieldGroup(groupId=$groupId, groupName=$groupName, shouldShowPrevFooter=$shouldShowPrevFooter, afterTotal=$afterTotal, afterFilled=$afterFilled)"
    }

    class Footer(val groupId: Long?) : CustomFieldListItem() {
        override fun equals(other: Any?) = (other as? Footer)?.let(this::equals) ?: false

        private fun equals(other: Footer) = (groupId == other.groupId)

        /**
         * A footer with no group hashes to 0, and Footer(null) equals any other Footer(null).
         */
        override fun hashCode() = groupId?.hashCode() ?: 0

        override fun toString() = "CustomFieldFooter(groupId=$groupId)"
    }
}
