/*
 * Serializable phase value whose equality and hash both cover id, name and the private orderId and
 * boardId.
 */
package app.project

import java.io.Serializable

class ProjectPhase(val id: Long, val name: String, private val orderId: Int, private val boardId: Long) : Serializable {

    override fun toString(): String {
        return "ProjectPhase(id=$id, name=$name, orderId=$orderId, boardId=$boardId)"
    }

    /**
     * All four fields must match, so the same phase id under another boardId or orderId compares
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProjectPhase) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (orderId != other.orderId) return false
        if (boardId != other.boardId) return false

        return true
    }

    /**
     * Folds the same four fields as equals, multiplying by 31 at each step, so equal phases always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + boardId.hashCode()
        return result
    }
}
