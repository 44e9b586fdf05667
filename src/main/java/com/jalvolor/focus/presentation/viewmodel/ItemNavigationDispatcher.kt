/*
 * Turns a tapped quick action into a navigation event and sends it on the given channel. Each
 * handled action starts its own coroutine in the supplied scope through launchWithDefaultHandler,
 * so the channel send may suspend without blocking the caller. Every event's arguments carry
 * "focus" as the opened-from context, which lets the destination screen tell where it was opened
 * from. Quick actions not matched below produce no event and launch no coroutine.
 */
package com.jalvolor.focus.presentation.viewmodel

import router.args.ActivityDetailsArgs
import router.args.BusinessCardScannerInitArgs
import router.args.DealEditInitArgs
import router.args.ItemOpenSource
import router.args.LeadEditInitArgs
import router.args.OrganizationEditArgs
import router.args.PersonEditArgs
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.uikit.compose.QuickAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import app.navigation.NavigationEvent

/**
 * Returns as soon as the coroutine is launched, so the event reaches the channel after this call
 * ends, not during it.
 */
fun handleItemNavigation(
    item: QuickAction,
    viewModelScope: CoroutineScope,
    navigationEvent: Channel<NavigationEvent>,
) {
    // Matching is by subtype, so adding a QuickAction subtype without a branch here sends nothing
    // for it.
    when (item) {
        is QuickAction.AddDeal -> {
            viewModelScope.launchWithDefaultHandler {
                navigationEvent.send(
                    NavigationEvent.NavigateToDealCreate(
                        DealEditInitArgs(openedFromContext = "focus"),
                    ),
                )
            }
        }

        is QuickAction.AddOrganization -> {
            viewModelScope.launchWithDefaultHandler {
                navigationEvent.send(
                    NavigationEvent.NavigateToOrganizationEdit(
                        OrganizationEditArgs(openedFromContext = "focus"),
                    ),
                )
            }
        }

        is QuickAction.AddPerson -> {
            viewModelScope.launchWithDefaultHandler {
                navigationEvent.send(
                    NavigationEvent.NavigateToPersonEdit(
                        PersonEditArgs(openedFromContext = "focus"),
                    ),
                )
            }
        }

        is QuickAction.StartScanner -> {
            viewModelScope.launchWithDefaultHandler {
                navigationEvent.send(
                    NavigationEvent.NavigateToCallDetails(
                        BusinessCardScannerInitArgs(openedFromContext = "focus"),
                    ),
                )
            }
        }

        is QuickAction.AddActivity -> {
            // Activity creation is the only branch that passes extra arguments, marking the screen
            // as a new activity opened manually.
            viewModelScope.launchWithDefaultHandler {
                navigationEvent.send(
                    NavigationEvent.NavigateToActivityCreate(
                        ActivityDetailsArgs(
                            isNewActivity = true,
                            openSource = ItemOpenSource.Manual,
                            openedFromContext = "focus",
                        ),
                    ),
                )
            }
        }

        is QuickAction.AddLead -> {
            viewModelScope.launchWithDefaultHandler {
                navigationEvent.send(
                    NavigationEvent.NavigateToLeadCreate(
                        LeadEditInitArgs(openedFromContext = "focus"),
                    ),
                )
            }
        }

        else -> Unit
    }
}
