/*
 * Holds the display data for one person: duplicates and followers as streams, an optional label
 * field, preformatted creation and update strings, and a flag for changing visibility.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.models.Follower
import com.jalvolor.models.PersonDuplicate
import app.models.organization.Person
import app.customfield2.CustomField
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow

@Suppress("LongParameterList")
data class PersonFieldUiModel(
    val person: Person,
    val duplicates: SharedFlow<List<PersonDuplicate>>,
    val labelField: CustomField?,
    val followers: Flow<List<Follower>>,
    val formattedCreationDate: String?,
    val formattedUpdateTime: String?,
    val userCanChangeVisibility: Boolean,
)
