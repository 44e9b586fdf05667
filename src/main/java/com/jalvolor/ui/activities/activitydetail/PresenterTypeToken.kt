/*
 * Kodein type reference used to look up a CallActionsProvider binding.
 */
package com.jalvolor.ui.activities.activitydetail

import com.jalvolor.base.presentation.utils.CallActionsProvider
import org.kodein.type.TypeReference

internal class PresenterTypeToken : TypeReference<CallActionsProvider>()
