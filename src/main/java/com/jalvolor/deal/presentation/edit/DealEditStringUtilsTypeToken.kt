/*
 * Captures DealStatusFilter as a Kodein type token that keeps its generic argument.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.utils.DealStatusFilter
import org.kodein.type.TypeReference

class DealEditStringUtilsTypeToken : TypeReference<DealStatusFilter>()
