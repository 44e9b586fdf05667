/*
 * Subclassing Kodein's TypeReference captures SelfStorage as a full type token.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.common.util.self.SelfStorage
import org.kodein.type.TypeReference

class SelfUtilTypeToken : TypeReference<SelfStorage>()
