/*
 * Holds one stored field value; only keySuffix and value are readable outside.
 */
package app.customfield

data class PersonCustomFieldRoom(
    private val id: Long,

    private val customFieldRemoteId: Long,

    private val personLocalId: Long,

    val keySuffix: String,

    val value: String?
)
