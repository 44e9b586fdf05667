/*
 * Subclassing TypeReference keeps the ConnectionManager type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.base.business.offline.ConnectionManager
import org.kodein.type.TypeReference

class ConnectionManagerTypeToken : TypeReference<ConnectionManager>()
