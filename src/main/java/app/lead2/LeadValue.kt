/*
 * Holds a lead's amount and currency, both nullable and mutable.
 */
package app.lead2

import java.io.Serializable

data class LeadValue(
    var amount: Double?,
    var currency: String?,
) : Serializable
