/*
 * Ends the required-fields screen after a save. It either pops back with a result carrying the
 * view model's deal stage, pipeline and status, or just navigates back, and then tracks the close.
 */
package com.jalvolor.commonfeatures.requiredfields

import router.args.NewDealArgs
import app.navigation.NavigationEvent

class SaveCompletionLambda(
    private val withResult: Boolean,
    private val viewModel: RequiredFieldsViewModel
) {
    suspend operator fun invoke() {
        if (withResult) {
            viewModel.eventChannel.send(
                NavigationEvent.ResultAndPop(
                    key = "requiredResult",
                    value = NewDealArgs(
                        newDealStage = viewModel.args.newDealStage,
                        newDealPipeline = viewModel.args.newDealPipeline,
                        newDealStatus = viewModel.args.newDealStatus
                    )
                )
            )
        } else {
            viewModel.eventChannel.send(NavigationEvent.NavigateBack)
        }
        // This runs after either navigation event is sent, so the close is tracked with true on
        // both paths.
        viewModel.analyticsManager.feedbackEvents.trackRequiredScreenClosed(true)
    }
}
