/*
 * Type token that hands Kodein the MonetaryFormatter type through its supertype argument.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import formatting.MonetaryFormatter
import org.kodein.type.TypeReference

class AnalyticsTypeToken : TypeReference<MonetaryFormatter>()
