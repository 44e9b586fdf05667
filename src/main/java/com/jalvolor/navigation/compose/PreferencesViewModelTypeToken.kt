package com.jalvolor.navigation.compose

import com.jalvolor.base.presentation.core.CoreViewModel
import org.kodein.type.TypeReference

class PreferencesViewModelTypeToken : TypeReference<CoreViewModel>()
