/*
 * Holds one activity type's settings (order, name, key, color, icon key, active and custom flags)
 * as a Serializable value. Equality compares all eight properties, and hashCode combines the same
 * eight in declaration order with the multiply-by-31 step, so models that are equal give the same
 * hash.
 */
package app.activity5

import java.io.Serializable

class ActivityTypeModel(
    val id: Int,
    val order: Int,
    val name: String,
    val keyString: String,
    val color: String,
    val iconKey: String,
    val isActive: Boolean,
    val isCustom: Boolean
) : Serializable {
    /**
     * Every property takes part, so two entries with the same id but a changed color or order are
     * not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityTypeModel) return false

        if (id != other.id) return false
        if (order != other.order) return false
        if (name != other.name) return false
        if (keyString != other.keyString) return false
        if (color != other.color) return false
        if (iconKey != other.iconKey) return false
        if (isActive != other.isActive) return false
        if (isCustom != other.isCustom) return false

        return true
    }

    override fun hashCode(): Int {
        var result: Int = id
        result = 31 * result + order
        result = 31 * result + name.hashCode()
        result = 31 * result + keyString.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + iconKey.hashCode()
        // Boolean.hashCode gives 1231 for true and 1237 for false, so both flags still change the
        // hash.
        result = 31 * result + isActive.hashCode()
        result = 31 * result + isCustom.hashCode()
        return result
    }

    override fun toString(): String {
        return "PdActivityTypeModel(id=$id, order=$order, name=$name, keyString=$keyString, color=$color, iconKey=$iconKey, isActive=$isActive, isCustom=$isCustom)"
    }
}
