/*
 * Captures the ChangesTrigger type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import app.filters.ChangesTrigger
import org.kodein.type.TypeReference

class DealFilterTypeToken : TypeReference<ChangesTrigger>()
