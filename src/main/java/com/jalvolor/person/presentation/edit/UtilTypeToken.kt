/*
 * Kodein type token naming SelfStorage for container lookups.
 */
package com.jalvolor.person.presentation.edit

import org.kodein.type.TypeReference
import com.jalvolor.common.util.self.SelfStorage

class UtilTypeToken : TypeReference<SelfStorage>()
