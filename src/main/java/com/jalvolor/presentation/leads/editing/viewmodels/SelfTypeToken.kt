/*
 * Captures the SelfStorage type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.common.util.self.SelfStorage
import org.kodein.type.TypeReference

class SelfTypeToken : TypeReference<SelfStorage>()
