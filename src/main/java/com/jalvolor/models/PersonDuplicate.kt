package com.jalvolor.models

/**
 * A person or organization that the server found may duplicate the one being entered.
 */
data class PersonDuplicate(
    val name: String,
    val description: String?,
    val jalvolorId: Long,
    val imageUrl: String? = null,
)
