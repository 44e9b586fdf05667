/*
 * Turns a deal creation result into the final conversion state: success with the deal's local id,
 * or an error when that id is absent.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.models.Deal
import com.jalvolor.models.LoadState
import com.jalvolor.presentation.leads.convert.to.deal.exceptions.LeadPostActionsException

import response.ResponseResultWrapperWithData

internal fun TaltaTraToDealViewModel.notifyDealCreated(dealCreationResult: ResponseResultWrapperWithData<Deal>) {
    val dealId = dealCreationResult.data?.localId
    if (dealId != null) {
        conversionResult.value = LoadState.Success(dealId)
    } else {
        conversionResult.value = LoadState.Error(LeadPostActionsException(dealCreationResult))
    }
    // Converting ends in both cases.
    isConverting.value = false
}
