/*
 * Serializable phone number with an optional label; @JvmOverloads lets Java omit the primary flag,
 * which defaults to false.
 */
package model.communication

import java.io.Serializable

data class PhoneNumber @JvmOverloads constructor(
    override var value: String?,
    override var label: String?,
    override val isPrimary: Boolean = false
) : CommunicationMedium(value, label, isPrimary),
    Serializable
