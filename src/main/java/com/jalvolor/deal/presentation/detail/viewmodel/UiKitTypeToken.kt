/*
 * Type token for TimelineScreenProvider, captured by subclassing TypeReference.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import org.kodein.type.TypeReference

class UiKitTypeToken : TypeReference<TimelineScreenProvider>()
