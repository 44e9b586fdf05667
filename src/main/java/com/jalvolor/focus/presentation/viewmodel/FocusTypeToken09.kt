/*
 * Subclass of TypeReference that captures SelfStorage so Kodein can resolve it by type.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.common.util.self.SelfStorage
import org.kodein.type.TypeReference

class FocusTypeToken09 : TypeReference<SelfStorage>()
