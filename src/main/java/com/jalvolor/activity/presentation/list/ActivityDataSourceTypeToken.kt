/*
 * Subclassing TypeReference keeps RemoteConfig's full type at runtime for Kodein.
 */
package com.jalvolor.activity.presentation.list

import config.RemoteConfig

import org.kodein.type.TypeReference

class ActivityDataSourceTypeToken : TypeReference<RemoteConfig>()
