/*
 * Ties one local deal to a remote custom field's nullable value.
 */
package app.customfield

data class DealCustomField(
    val id: Long,
    val customFieldRemoteId: Long,
    val dealLocalId: Long,
    val keySuffix: String,
    val value: String?,
)
