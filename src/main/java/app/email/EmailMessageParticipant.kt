/*
 * Holds one email participant's ids, name and address, where data-class equality compares all four
 * fields.
 */
package app.email

data class EmailMessageParticipant(
    var id: Long? = null,
    var linked_person_id: Long? = null,
    var name: String? = null,
    var email: String? = null
) {
    override fun toString(): String =
        "EmailMessageParticipant(id=$id, linked_person_id=$linked_person_id, name=$name, email=$email)"
}
