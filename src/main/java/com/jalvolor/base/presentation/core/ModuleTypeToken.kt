/*
 * Subclassing TypeReference keeps the CoreViewModel type at runtime for Kodein lookups.
 */
package com.jalvolor.base.presentation.core

import org.kodein.type.TypeReference

class ModuleTypeToken: TypeReference<CoreViewModel>()
