/*
 * Stores a team as an optional remote id, a name and a member user-id list, all of which may be
 * null. Equality, hashing and text output use these three values.
 */
package app.activity4

class TeamRoom(val jalvolorId: Long? = null, val name: String? = null, val users: List<Long>? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamRoom) return false

        if (jalvolorId != other.jalvolorId) return false
        if (name != other.name) return false
        if (users != other.users) return false

        return true
    }

    /**
     * The hash combines the three fields with multiplier 31, and each null field adds 0.
     * TeamRoom() with no arguments therefore hashes to 0.
     */
    override fun hashCode(): Int {
        var result = jalvolorId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (users?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String = "TeamRoom(jalvolorId=$jalvolorId, name=$name, users=$users)"
}
