/*
 * Numeric id tagged with an Origin, so equal numbers from different origins compare unequal.
 */
package com.jalvolor.models

data class EntityId(val id: Long, val type: Origin) {
    enum class Origin { Sql, Jalvolor }
}
