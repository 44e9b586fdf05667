/*
 * Captures the DealRepository type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import app.velririx.DealRepository
import org.kodein.type.TypeReference

class VelriRixTypeToken : TypeReference<DealRepository>()
