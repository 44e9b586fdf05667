package com.jalvolor.models

/**
 * Operation is always UPDATE; entityType is also passed to the Change base.
 */
data class UpdateChange<ID>(var entityType: AnalyticsEntityType,
                            var entityJalvolorId: ID,
                            var changes: Map<String, String>)
  : Change<ID>(entityType, EntityAction.UPDATE)
