/*
 * Exception exposing the Deal2 creation result publicly to catchers, with no message or cause set.
 */
package com.jalvolor.presentation.leads.convert.to.deal.exceptions

import com.jalvolor.models.Deal as Deal2
import response.ResponseResultWrapperWithData

class LeadPostActionsException(
    val dealCreationResult: ResponseResultWrapperWithData<Deal2>
) : Exception()
