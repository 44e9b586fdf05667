/*
 * Search target kinds, each mapped to the lowercase entity name passed to the search API.
 */
package com.jalvolor.models

enum class SearchEntity {
    DEAL, PERSON, ORGANIZATION, LEAD, ACTIVITY, PROJECT;

    val searchApiEntity: String
        get() = when (this) {
            DEAL -> "deal"
            PERSON -> "person"
            ORGANIZATION -> "organization"
            LEAD -> "lead"
            ACTIVITY -> "activity"
            PROJECT -> "project"
        }
}
