/*
 * Captures BaseViewModel as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import com.jalvolor.base.presentation.core.BaseViewModel
import org.kodein.type.TypeReference

/**
 * CustomFieldViewModelInitializer looks up its view model factory with this.
 */
class CustomFieldBaseViewModelTypeToken : TypeReference<BaseViewModel>()
