/*
 * Captures the Long type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import org.kodein.type.TypeReference

class LongTypeToken : TypeReference<Long>()
