/*
 * Keeps the full DealRepository type for Kodein lookups, since a TypeReference subclass holds on
 * to its generic type.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.repositories.DealRepository
import org.kodein.type.TypeReference

class DealRepositoryTypeToken : TypeReference<DealRepository>()
