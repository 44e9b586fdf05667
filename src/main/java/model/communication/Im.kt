package model.communication

/**
 * Unlike Email and Phone, isPrimary has no default and it isn't Serializable.
 */
data class Im (
        override var value: String?,
        override var label: String?,
        override val isPrimary: Boolean
) : CommunicationMedium(value, label, isPrimary)
