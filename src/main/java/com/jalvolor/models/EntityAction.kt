/*
 * Create, update or delete action applied to an entity.
 */
package com.jalvolor.models

enum class EntityAction{
    CREATE,
    UPDATE,
    DELETE
}
