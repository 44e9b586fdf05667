/*
 * Captures the LeadLinkArgs type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import org.kodein.type.TypeReference
import router.args.LeadLinkArgs

class ItemTypeToken : TypeReference<LeadLinkArgs>()
