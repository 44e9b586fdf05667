/*
 * Subclassing TypeReference keeps the RemoteConfig type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import config.RemoteConfig
import org.kodein.type.TypeReference

class RemoteConfigTypeToken : TypeReference<RemoteConfig>()
