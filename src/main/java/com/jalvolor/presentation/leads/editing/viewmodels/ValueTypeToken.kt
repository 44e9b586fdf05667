/*
 * Captures the ChangesTrigger type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.filters.ChangesTrigger
import org.kodein.type.TypeReference

class ValueTypeToken : TypeReference<ChangesTrigger>()
