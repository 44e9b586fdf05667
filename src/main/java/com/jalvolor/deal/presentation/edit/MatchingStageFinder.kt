package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal
import com.jalvolor.models.PersonFieldOption

/**
 * Finds the option whose ID matches the deal's visibility.
 */
internal class MatchingStageFinder {
    /**
     * A null deal yields a null visibleTo, so only an option with a null id could match. With
     * duplicate ids, the first option wins.
     */
    operator fun invoke(deal: Deal?, options: List<PersonFieldOption>): PersonFieldOption? = options.firstOrNull { option ->
        (deal?.visibleTo == option.id)
    }
}
