/*
 * Kodein type token holding LocalStorageController as a generic type reference.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.repositories.LocalStorageController
import org.kodein.type.TypeReference

class FocusTypeToken16 : TypeReference<LocalStorageController>()
