/*
 * Subclass of TypeReference that keeps the RemoteConfig type readable at runtime for Kodein.
 */
package com.jalvolor.focus.presentation.viewmodel

import org.kodein.type.TypeReference
import remoteconfig.RemoteConfig

class FocusTypeToken05 : TypeReference<RemoteConfig>()
