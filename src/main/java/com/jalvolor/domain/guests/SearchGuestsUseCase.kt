/*
 * Searches people for the guest list. searchPersons first imports remote search results into the
 * repository and only logs a failure. It then reads the filtered persons back and maps them to
 * contact GuestItems. searchGuests turns an unmatched typed address into a non-contact guest,
 * removes guests already selected and keeps items whose email or name contains the query.
 * fetchPersons is also used by RecentGuestsUseCase.
 */
package com.jalvolor.domain.guests

import analytics3.CrashReporter
import app.grouping.GuestItem
import app.grouping.fromPersons
import app.models.organization.Person
import app.text.getNameFromEmail
import com.jalvolor.models.Filter.FilterType2
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.LoadState
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.exceptions.NoDataFoundException
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.guests.GuestListLoader
import ui.util.matchesPattern

internal class SearchGuestsUseCase(
	private val personRepository: PersonRepository,
	private val sharedSessionPrefs: FeatureFlagStore,
	private val useCaseGetCachedSelectedGuests: GuestListLoader,
) {
	suspend fun searchGuests(searchConstraint: SearchConstraint): LoadState<List<GuestItem>> {
		val guests: MutableList<GuestItem> =
			searchPersons(searchConstraint).toMutableList()
		val stringViewModelState = searchConstraint.toString()

		// The typed-address fallback only applies when the search found nobody and the query text
		// passes matchesPattern. The guest's name is derived from that text.
		if (guests.isEmpty() && stringViewModelState.matchesPattern()) {
			val name = getNameFromEmail(stringViewModelState)
			guests.add(GuestItem(name = name, email = stringViewModelState, isContact = false))
		}

		val selectedGuests = useCaseGetCachedSelectedGuests.getGuests()
		val guestsBasedOnSelected = guests
			.filter { item -> selectedGuests.none { it.emailAddress == item.email } }

		// The check ignores case. An item with a null name can pass only through its email, and
		// the typed-address fallback always passes because its email equals the query.
		val list = guestsBasedOnSelected
			.filter { item ->
				item.email.contains(stringViewModelState, true)
						|| item.name?.contains(stringViewModelState, true) == true
			}
		return if (list.isEmpty()) {
			LoadState.Error(NoDataFoundException)
		} else {
			LoadState.Success(list)
		}
	}

	/**
	 * A null canOrderAlphabetically falls back to the stored contactsOrderAlphabetically
	 * preference. The repository is asked with defaultLimitToLoad 100.
	 */
	suspend fun fetchPersons(filterParameters: FilterParameters, canOrderAlphabetically: Boolean? = null): List<Person> =
		personRepository.getFilteredPersons(
			filterParameters = filterParameters,
			defaultLimitToLoad = 100,
			canOrderAlphabetically = canOrderAlphabetically ?: sharedSessionPrefs.contactsOrderAlphabetically
		)

	suspend fun searchPersons(searchConstraint: SearchConstraint): List<GuestItem> {
		// Import errors are caught here, so persons already stored can still be read below.
		try {
			personRepository.importSearchResults(searchConstraint = searchConstraint.toString(), limit = 100)
		} catch (e: Exception) {
			CrashReporter.logError(e)
		}

		val filterParameters = FilterParameters(
			searchConstraint = searchConstraint,
			filterType = FilterType2.GUESTS
		)

		val persons = fetchPersons(filterParameters = filterParameters)

		return persons.fromPersons(isContact = true)
	}
}
