/*
 * Kodein type reference capturing CellularCaller as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import app.calling.CellularCaller
import org.kodein.type.TypeReference

class ContactServiceTypeToken : TypeReference<CellularCaller>()
