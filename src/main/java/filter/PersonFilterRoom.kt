package filter

/**
 * A row of filters_person: a person that matches a filter.
 */
data class PersonFilterRoom(
    val filterRemoteId: Long,
    val personRemoteId: Long
)
