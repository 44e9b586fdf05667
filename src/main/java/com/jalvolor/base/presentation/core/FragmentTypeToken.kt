/*
 * Captures CoreViewModel as a full type reference for Kodein type lookups.
 */
package com.jalvolor.base.presentation.core

import org.kodein.type.TypeReference

class FragmentTypeToken: TypeReference<CoreViewModel>()
