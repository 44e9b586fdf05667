/*
 * Marks the conversion as failed, wrapping the creation result in an exception, and ends the
 * converting state.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.models.Deal
import com.jalvolor.models.LoadState
import com.jalvolor.presentation.leads.convert.to.deal.exceptions.DealCreationException

import response.ResponseResultWrapperWithData

internal fun TaltaTraToDealViewModel.showDealCreationError(dealCreationResult: ResponseResultWrapperWithData<Deal>) {
    val exception = DealCreationException(dealCreationResult)
    conversionResult.value = LoadState.Error(exception)
    isConverting.value = false
}
