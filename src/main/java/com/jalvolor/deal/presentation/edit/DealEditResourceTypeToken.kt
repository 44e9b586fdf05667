/*
 * Captures MonetaryFormatter as a Kodein type token via a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import monetary.MonetaryFormatter
import org.kodein.type.TypeReference

class DealEditResourceTypeToken : TypeReference<MonetaryFormatter>()
