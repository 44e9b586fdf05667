/*
 * Records that one locally stored entity was created, fixing the change's action to CREATE.
 */
package com.jalvolor.models

data class CreateChange<ID>(
    val entityType: AnalyticsEntityType,
    val entityLocalId: Long,
) : Change<ID>(entityType, EntityAction.CREATE)
