/*
 * Captures the LeadEditInitArgs type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import router.args.LeadEditInitArgs
import org.kodein.type.TypeReference

class FlowTypeToken : TypeReference<LeadEditInitArgs>()
