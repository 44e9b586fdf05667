/*
 * Kodein TypeReference subclass that captures SelfStorage as a runtime type token.
 */
package com.jalvolor.repositories

import com.jalvolor.common.util.self.SelfStorage
import org.kodein.type.TypeReference

class CurrentUserProviderType : TypeReference<SelfStorage>()
