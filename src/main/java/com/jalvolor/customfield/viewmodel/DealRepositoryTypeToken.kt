/*
 * Subclassing Kodein's TypeReference captures SyncRepository as a full type token.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.SyncRepository
import org.kodein.type.TypeReference

class DealRepositoryTypeToken : TypeReference<SyncRepository>()
