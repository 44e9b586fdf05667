/*
 * Kodein type token naming CallLogRepository for container lookups.
 */
package com.jalvolor.person.presentation.edit

import org.kodein.type.TypeReference
import app.data.repository.CallLogRepository

class ServiceTypeToken : TypeReference<CallLogRepository>()
