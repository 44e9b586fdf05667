/*
 * Holds one thread participant's name and email plus optional person, user and organization ids;
 * every field may be null.
 */
package app.email

data class EmailThreadParticipant(
        val jalvolorId: Long? = null,
        val name: String? = null,
        val email: String? = null,
        val personId: Long? = null,
        val linkedPersonName: String? = null,
        val userId: Long? = null,
        val linkedOrgId: Long? = null
)
