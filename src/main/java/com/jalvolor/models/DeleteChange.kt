/*
 * Change recording a deletion; operation starts as DELETE for every instance.
 */
package com.jalvolor.models

data class DeleteChange<ID>(var entityType: AnalyticsEntityType,
                            var entityJalvolorId: ID
) : Change<ID>(entityType, EntityAction.DELETE)
