/*
 * Kodein type token for CellularCaller, fixed by the generic supertype.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import app.calling.CellularCaller
import org.kodein.type.TypeReference

class ExternalTypeToken : TypeReference<CellularCaller>()
