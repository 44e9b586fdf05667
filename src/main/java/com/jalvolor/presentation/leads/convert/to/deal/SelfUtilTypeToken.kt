/*
 * Captures the SelfStorage type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.common.util.self.SelfStorage
import org.kodein.type.TypeReference

class SelfUtilTypeToken : TypeReference<SelfStorage>()
