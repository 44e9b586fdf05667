/*
 * Captures the SelfStorage type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.common.util.self.SelfStorage
import org.kodein.type.TypeReference

class CurrentUserTypeToken : TypeReference<SelfStorage>()
