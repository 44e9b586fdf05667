/*
 * Carries a label's name and color; either id may be null.
 */
package app.lead2

data class LeadLabel(
    val localId: Long?,
    val jalvolorId: String?,
    val name: String,
    val color: String
)
