package com.jalvolor.base.presentation.utils

/** The call actions under the name the edit screens inject them by. */
typealias CallUtils = CallActionsProvider
