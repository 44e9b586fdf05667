/*
 * Captures the CoreViewModel type as a Kodein TypeReference that keeps it at runtime.
 */
package com.jalvolor.commonfeatures.importcontacts

import com.jalvolor.base.presentation.core.CoreViewModel
import org.kodein.type.TypeReference

class ViewModelTypeToken : TypeReference<CoreViewModel>()
