/*
 * Subclass of TypeReference that captures ActivityRepository so Kodein can resolve it by type.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.repositories.ActivityRepository
import org.kodein.type.TypeReference

class FocusTypeToken03 : TypeReference<ActivityRepository>()
