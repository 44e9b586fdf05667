/*
 * Holds the generic BaseViewModel type for the shared address factory lookup.
 */
package com.jalvolor.base.presentation.view.customfield

import com.jalvolor.base.presentation.core.BaseViewModel
import org.kodein.type.TypeReference

internal class AddressViewModelTypeToken : TypeReference<BaseViewModel>()
