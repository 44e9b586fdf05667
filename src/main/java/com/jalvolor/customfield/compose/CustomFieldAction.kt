/*
 * Defines the closed set of user events a custom field screen can send; since the class is sealed,
 * a when over CustomFieldAction can cover every case without an else branch.
 */
package com.jalvolor.customfield.compose

import java.util.Date

sealed class CustomFieldAction {
    data class ValuePassed(val value: String?) : CustomFieldAction()
    data class SecondaryValuePassed(val secondaryValue: String?) : CustomFieldAction()
    data class OptionSelected(val id: String?) : CustomFieldAction()
    data class GetUsers(val isYou: String?) : CustomFieldAction()
    /**
     * Both values are nullable, so a receiver must handle a missing date and an unknown
     * start-or-end flag.
     */
    data class SetTimeOrDate(val date: Date?, val isStartField: Boolean?) : CustomFieldAction()
    data class CurrencyStringPassed(val currencyString: String?) : CustomFieldAction()
    data class ShowFieldDescription(val show: Boolean) : CustomFieldAction()
    data object GetPersonOrgClicked : CustomFieldAction()
    data object PersonOrgCleared : CustomFieldAction()
    data object GetTimeOrDate : CustomFieldAction()
    data object RefreshFormula : CustomFieldAction()
    data object ClearFormulaResult : CustomFieldAction()
    data object CurrencyRequested : CustomFieldAction()
}
