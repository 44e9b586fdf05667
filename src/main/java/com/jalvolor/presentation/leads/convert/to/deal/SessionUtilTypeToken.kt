/*
 * Captures the StringProvider type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.util.StringProvider
import org.kodein.type.TypeReference

class SessionUtilTypeToken : TypeReference<StringProvider>()
