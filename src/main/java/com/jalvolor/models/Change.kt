/*
 * Sealed base pairing an entity type with the action performed on it.
 */
package com.jalvolor.models

/**
 * operation is public and mutable, so a subclass's fixed action can still be reassigned later.
 */
sealed class Change<ID>(private var entityType: AnalyticsEntityType,
                        var operation: EntityAction)
