/*
 * Subclass of TypeReference that captures CellularCaller so Kodein can resolve it by type.
 */
package com.jalvolor.focus.presentation.viewmodel

import app.calling.CellularCaller
import org.kodein.type.TypeReference

class FocusTypeToken13 : TypeReference<CellularCaller>()
