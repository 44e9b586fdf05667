/*
 * Kodein type token capturing LeadLabelSyncer for generic-safe binding and lookup.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.repositories.LeadLabelSyncer
import org.kodein.type.TypeReference

internal class ActivityRepositoryType : TypeReference<LeadLabelSyncer>()
