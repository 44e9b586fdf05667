/*
 * Captures the LeadLabelSyncer type as a Kodein reference for injection lookups.
 */
package com.jalvolor.presentation.leads.editing

import com.jalvolor.repositories.LeadLabelSyncer
import org.kodein.type.TypeReference

class LabelRepositoryTypeToken : TypeReference<LeadLabelSyncer>()
