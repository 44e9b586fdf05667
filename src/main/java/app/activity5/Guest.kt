/*
 * Describes one guest by e-mail address, with optional name, user and person ids, organizer flag,
 * status and picture.
 */
package app.activity5

data class Guest(
    val emailAddress: String,
    val name: String? = null,
    val userId: Long? = null,
    val personId: Long? = null,
    val isOrganizer: Boolean? = null,
    val status: GuestStatus? = null,
    val pictureId: Int? = null,
    val isContact: Boolean = true
) {
    // Guests are identified by e-mail address and name only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects any object of another type before the cast below.
        if (javaClass != other?.javaClass) return false

        other as Guest

        return emailAddress == other.emailAddress && name == other.name
    }

    /**
     * Hashes exactly the two fields equals compares, so guests differing only in status or ids are
     * equal and a set keeps just one of them.
     */
    override fun hashCode(): Int {
        var result = emailAddress.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }
}
