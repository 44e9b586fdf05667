/*
 * Builds the recent-guests list: SearchGuestsUseCase fetches persons with alphabetical ordering
 * turned off, and they are mapped to contact GuestItems with RECENTS status. Any item whose email
 * matches a cached selected or suggested guest is then removed. The result is Success with the
 * remaining items, or Error(NoDataFoundException) when none are left.
 */
package com.jalvolor.domain.guests

import app.activity5.Guest
import app.activity5.GuestStatus
import app.grouping.GuestItem
import app.grouping.fromPersons
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.LoadState
import com.jalvolor.models.exceptions.NoDataFoundException
import com.jalvolor.util.guests.GuestListLoader
import com.jalvolor.util.guests.NewGuestsFinder

internal class RecentGuestsUseCase(
	private val searchGuestsUseCase: SearchGuestsUseCase,
	private val useCaseGetCachedSelectedGuests: GuestListLoader,
	private val useCaseGetCachedSuggestedGuests: NewGuestsFinder,
) {

	suspend fun searchRecentGuests(filterParameters: FilterParameters = FilterParameters()): LoadState<List<GuestItem>> {
		val selectedGuests: List<Guest> = useCaseGetCachedSelectedGuests.getGuests()
		val suggestedGuests: List<Guest> = useCaseGetCachedSuggestedGuests.getNewGuests()

		val guests = searchGuestsUseCase.fetchPersons(
			filterParameters = filterParameters,
			canOrderAlphabetically = false,
		).fromPersons(
			isContact = true,
			status = GuestStatus.RECENTS
		)

		// Matching is by exact email equality. For example, if two recent guests share an email
		// with one selected guest, both are dropped.
		val filtered = guests
			.filter { item -> selectedGuests.none { it.emailAddress == item.email } }
			.filter { item -> suggestedGuests.none { it.emailAddress == item.email } }

		// A list that ends up empty is returned as an error rather than as an empty Success.
		val result = if (filtered.isEmpty()) {
			LoadState.Error(NoDataFoundException)
		} else {
			LoadState.Success(filtered)
		}
		return result
	}
}
