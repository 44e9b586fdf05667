/*
 * Captures the Long type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import org.kodein.type.TypeReference

class LongTypeToken : TypeReference<Long>()
