/*
 * Keeps the full LeadRepository type for Kodein lookups, since a TypeReference subclass holds on
 * to its generic type.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.repositories.LeadRepository
import org.kodein.type.TypeReference

class LeadRepositoryTypeToken : TypeReference<LeadRepository>()
