package model.communication

/**
 * Unlike Email and PhoneNumber, isPrimary has no default and it isn't Serializable.
 */
data class InstantMessage (
        override var value: String?,
        override var label: String?,
        override val isPrimary: Boolean
) : CommunicationMedium(value, label, isPrimary)
