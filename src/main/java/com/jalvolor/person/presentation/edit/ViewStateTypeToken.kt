/*
 * Kodein type token naming KodeinViewModelFactory for container lookups.
 */
package com.jalvolor.person.presentation.edit

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

class ViewStateTypeToken : TypeReference<KodeinViewModelFactory>()
