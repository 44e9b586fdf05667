/*
 * Type token for AnalyticsFacade, which Kodein reads from the TypeReference type argument.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class DealFieldsTypeToken() : TypeReference<AnalyticsFacade>()
