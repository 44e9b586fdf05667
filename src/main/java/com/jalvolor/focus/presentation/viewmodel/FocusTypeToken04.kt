/*
 * Kodein type token for the concrete RecentsRepositoryImpl class, captured through TypeReference.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.repositories.RecentsRepositoryImpl
import org.kodein.type.TypeReference

class FocusTypeToken04 : TypeReference<RecentsRepositoryImpl>()
