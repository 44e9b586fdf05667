/*
 * Copies a recent search, field by field, between the app's RecentSearch entry and the model class
 * of the same name in both directions.
 */
package app.activity4

fun RecentSearch.toModel() = com.jalvolor.models.RecentSearch(
    type = type,
    localId = localId,
    timestamp = timestamp
)

fun com.jalvolor.models.RecentSearch.toEntry() = RecentSearch(
    type,
    localId,
    timestamp
)
