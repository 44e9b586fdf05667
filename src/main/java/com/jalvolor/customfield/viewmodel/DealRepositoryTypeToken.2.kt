/*
 * Subclassing TypeReference keeps the DealRepository type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.DealRepository
import org.kodein.type.TypeReference

class DealRepositoryTypeToken : TypeReference<DealRepository>()
