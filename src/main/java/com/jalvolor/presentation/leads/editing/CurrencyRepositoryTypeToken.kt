/*
 * Captures the ChangesTrigger type as a Kodein reference for injection lookups.
 */
package com.jalvolor.presentation.leads.editing

import app.filters.ChangesTrigger
import org.kodein.type.TypeReference

class CurrencyRepositoryTypeToken : TypeReference<ChangesTrigger>()
