/*
 * Looks up the name of the lead's currency, using the default code when the lead or its currency
 * is null.
 */
package com.jalvolor.presentation.leads.editing

import app.lead2.Lead

suspend fun LeadEditViewModel.loadCurrencyName(lead: Lead?): String? {
    val currencyCode = lead?.currency ?: currencySettings.defaultCurrencyCode

    return currencyRepository.getCurrencyByCode(currencyCode)?.name
}
