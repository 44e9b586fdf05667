/*
 * Subclassing Kodein's TypeReference captures LeadLabelSyncer as a full type token.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.repositories.LeadLabelSyncer
import org.kodein.type.TypeReference

class RepositoryTypeToken : TypeReference<LeadLabelSyncer>()
