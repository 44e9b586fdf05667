/*
 * Captures Long as a Kodein type reference for injecting Long values.
 */
package com.jalvolor.presentation.leads.editing

import org.kodein.type.TypeReference

class LongTypeToken : TypeReference<Long>()
