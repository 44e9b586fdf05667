/*
 * Recent search entry: searched entity type, local id and timestamp.
 */
package com.jalvolor.models

data class RecentSearch(
    var type: SearchEntity,
    var localId: Long,
    var timestamp: Long
)
