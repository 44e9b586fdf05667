/*
 * Exception carrying a Deal2 creation result in a private field, with no message or cause of its
 * own.
 */
package com.jalvolor.presentation.leads.convert.to.deal.exceptions

import com.jalvolor.models.Deal as Deal2
import response.ResponseResultWrapperWithData

class DealCreationException(
    private val dealCreationResult: ResponseResultWrapperWithData<Deal2>
) : Exception()
