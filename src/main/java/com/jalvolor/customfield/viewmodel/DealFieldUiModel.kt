/*
 * Bundles a deal with feature switches, optional field definitions, preformatted date strings,
 * live connection state, and streams of participants and followers. Every property is read-only,
 * so a change means a new instance. equals, hashCode and toString are written by hand over all
 * seventeen values, so instances act as value objects. The flows and the state flow are compared
 * as objects, not by what they emit.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.base.business.offline.ConnectionState
import com.jalvolor.models.Deal
import com.jalvolor.models.Follower
import com.jalvolor.models.PersonData
import app.customfield2.CustomField
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

class DealFieldUiModel(
    val deal: Deal,
    val isProductEnabled: Boolean,
    val networkState: StateFlow<ConnectionState>,
    val areDealLabelsEnabled: Boolean,
    val isDealPipelineProbabilityEnabled: Boolean,
    val labelField: CustomField?,
    val probabilityField: CustomField?,
    val expectedCloseDateField: CustomField?,
    val formattedCloseDate: String?,
    val formattedCreationDate: String?,
    val formattedUpdateTime: String?,
    val formattedWonTime: String?,
    val formattedLostTime: String?,
    participants: Flow<List<PersonData>>,
    followers: Flow<List<Follower>>,
    val userCanChangeVisibility: Boolean,
    val isArchivedOrDeleted: Boolean
) {

    /**
     * Re-exposes the plain constructor parameter as a read-only property. It is this flow object,
     * not its emitted lists, that takes part in equality and hashing, as with followers below.
     */
    val participants = participants

    val followers = followers

    /**
     * A null or non-DealFieldUiModel argument gives false. Otherwise the private overload checks
     * every value in declaration order and stops at the first mismatch.
     */
    override fun equals(other: Any?) = (other as? DealFieldUiModel)?.let(this::equals) ?: false

    private fun equals(other: DealFieldUiModel) =
        (deal == other.deal &&
            isProductEnabled == other.isProductEnabled &&
            networkState == other.networkState &&
            areDealLabelsEnabled == other.areDealLabelsEnabled &&
            isDealPipelineProbabilityEnabled == other.isDealPipelineProbabilityEnabled &&
            labelField == other.labelField &&
            probabilityField == other.probabilityField &&
            expectedCloseDateField == other.expectedCloseDateField &&
            formattedCloseDate == other.formattedCloseDate &&
            formattedCreationDate == other.formattedCreationDate &&
            formattedUpdateTime == other.formattedUpdateTime &&
            formattedWonTime == other.formattedWonTime &&
            formattedLostTime == other.formattedLostTime &&
            participants == other.participants &&
            followers == other.followers &&
            userCanChangeVisibility == other.userCanChangeVisibility &&
            isArchivedOrDeleted == other.isArchivedOrDeleted)

    /**
     * Folds the same seventeen values in equals order. Each step multiplies the running total by
     * 31 and adds the next hash, with 0 for a null optional, so models that are equal always hash
     * alike. Int arithmetic wraps on overflow, which still gives a valid hash.
     */
    override fun hashCode() =
        (((((((((((((((deal.hashCode() * 31 +
            isProductEnabled.hashCode()) * 31 +
            networkState.hashCode()) * 31 +
            areDealLabelsEnabled.hashCode()) * 31 +
            isDealPipelineProbabilityEnabled.hashCode()) * 31 +
            (labelField?.hashCode() ?: 0)) * 31 +
            (probabilityField?.hashCode() ?: 0)) * 31 +
            (expectedCloseDateField?.hashCode() ?: 0)) * 31 +
            (formattedCloseDate?.hashCode() ?: 0)) * 31 +
            (formattedCreationDate?.hashCode() ?: 0)) * 31 +
            (formattedUpdateTime?.hashCode() ?: 0)) * 31 +
            (formattedWonTime?.hashCode() ?: 0)) * 31 +
            (formattedLostTime?.hashCode() ?: 0)) * 31 +
            participants.hashCode()) * 31 +
            followers.hashCode()) * 31 +
            userCanChangeVisibility.hashCode()) * 31 +
            isArchivedOrDeleted.hashCode()

    /**
     * Prints every value, using the flow objects' own toString rather than the lists they emit.
     */
    override fun toString() =
        "DealFieldUiModel(deal=$deal, isProductEnabled=$isProductEnabled, networkState=$networkState, " +
            "areDealLabelsEnabled=$areDealLabelsEnabled, " +
            "isDealPipelineProbabilityEnabled=$isDealPipelineProbabilityEnabled, labelField=$labelField, " +
            "probabilityField=$probabilityField, expectedCloseDateField=$expectedCloseDateField, " +
            "formattedCloseDate=$formattedCloseDate, formattedCreationDate=$formattedCreationDate, " +
            "formattedUpdateTime=$formattedUpdateTime, formattedWonTime=$formattedWonTime, " +
            "formattedLostTime=$formattedLostTime, participants=$participants, followers=$followers, " +
            "userCanChangeVisibility=$userCanChangeVisibility, isArchivedOrDeleted=$isArchivedOrDeleted" +
            ")"
}
