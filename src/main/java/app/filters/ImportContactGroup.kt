/*
 * A contact group whose mutable contactCount and selected fields take part in equals and hashCode.
 */
package app.filters

data class ImportContactGroup(
    val id: Long,
    val name: String,
    var contactCount: Int = 0,
    var selected: Boolean = false
)
