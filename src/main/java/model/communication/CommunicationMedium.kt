/*
 * Base for a contact's communication channels, holding a value, a label and a primary flag, with
 * equality, hashing and a text form built from those three fields.
 */
package model.communication

sealed class CommunicationMedium(
        @Transient open var value: String?,
        @Transient open var label: String?,
        @Transient open val isPrimary: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requiring the same runtime class keeps an Email and a PhoneNumber with equal fields
        // unequal.
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val that = other as CommunicationMedium

        return (isPrimary == that.isPrimary
                && value == that.value
                && label == that.label)
    }

    override fun hashCode(): Int {
        // Combines the fields with multiplier 31 and counts nulls as 0, so a null value, a null
        // label and primary true give 1.
        var result = if (value != null) value!!.hashCode() else 0
        result = 31 * result + if (label != null) label!!.hashCode() else 0
        result = 31 * result + if (isPrimary) 1 else 0
        return result
    }

    override fun toString(): String {
        return String.format("CommunicationMedium [value=%s; label=%s; primary=%s;]", value, label, isPrimary)
    }

}
