/*
 * Subclass of TypeReference that captures EntityDao so Kodein can resolve it by type.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.repositories.EntityDao
import org.kodein.type.TypeReference

class FocusTypeToken17 : TypeReference<EntityDao>()
