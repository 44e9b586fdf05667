/*
 * Holds what an organization field screen shows: the organization, duplicates and followers as
 * streams, an optional label field, a people count with an optional single person, preformatted
 * timestamps, and whether visibility can be changed.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.models.Follower
import com.jalvolor.models.PersonDuplicate
import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.CustomField
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow

@Suppress("LongParameterList")
data class OrganizationFieldUiModel(
    val organization: Organization,
    val duplicates: SharedFlow<List<PersonDuplicate>>,
    val labelField: CustomField?,
    val peopleCount: Int,
    val solePerson: Person?,
    val followers: Flow<List<Follower>>,
    val formattedCreationDate: String?,
    val formattedUpdateTime: String?,
    val userCanChangeVisibility: Boolean,
)
