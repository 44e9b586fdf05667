package app.activity4

/**
 * Maps a stored recent search to the model; toEntry below maps it back field for field.
 */
fun RecentSearch.toModel() = com.jalvolor.models.RecentSearch(
    searchType = type,
    searchTypeId = localId.toLong(),
    timestamp = timestamp.toLong()
)

fun com.jalvolor.models.RecentSearch.toEntry() = RecentSearch(
    searchType,
    searchTypeId,
    timestamp
)
