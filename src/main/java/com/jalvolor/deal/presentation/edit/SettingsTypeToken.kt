/*
 * Captures the CellularCaller type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import app.calling.CellularCaller
import org.kodein.type.TypeReference

class SettingsTypeToken : TypeReference<CellularCaller>()
