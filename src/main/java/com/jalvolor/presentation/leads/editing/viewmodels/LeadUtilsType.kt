/*
 * Kodein type token capturing StringProvider for generic-safe binding and lookup.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.util.StringProvider
import org.kodein.type.TypeReference

class LeadUtilsType : TypeReference<StringProvider>()
