/*
 * Kodein type reference used to look up a KodeinViewModelFactory binding.
 */
package com.jalvolor.ui.activities.activitydetail

import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.type.TypeReference

internal class ViewStateTypeToken : TypeReference<KodeinViewModelFactory>()
