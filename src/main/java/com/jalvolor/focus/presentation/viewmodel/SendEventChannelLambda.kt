/*
 * Suspend lambda that sends an activity's local id paired with its done flag to the view model's
 * focus action channel; the scope goes unused.
 */
package com.jalvolor.focus.presentation.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class SendEventChannelLambda(
    private val viewModel: FocusViewModel,
    private val event: FocusAction.ActivityDoneToggled,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.focusActionChannel.send(
            event.localId to event.isDone,
        )
    }
}
