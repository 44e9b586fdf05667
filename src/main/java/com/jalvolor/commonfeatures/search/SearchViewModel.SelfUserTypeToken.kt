/*
 * Kodein type reference capturing SelfStorage as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.common.util.self.SelfStorage
import org.kodein.type.TypeReference

class SelfUserTypeToken : TypeReference<SelfStorage>()
