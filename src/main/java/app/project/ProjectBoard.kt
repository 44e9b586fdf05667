/*
 * Serializable board value whose equality and hash both cover id, name and the private orderId.
 */
package app.project

import java.io.Serializable

class ProjectBoard(val id: Long, val name: String, private val orderId: Int) : Serializable {

    override fun toString(): String {
        return "ProjectBoard(id=$id, name=$name, orderId=$orderId)"
    }

    /**
     * Two boards with the same id but a different orderId compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProjectBoard) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (orderId != other.orderId) return false

        return true
    }

    /**
     * Combines the same three fields as equals with multiplier 31, so equal boards hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + orderId.hashCode()
        return result
    }
}
