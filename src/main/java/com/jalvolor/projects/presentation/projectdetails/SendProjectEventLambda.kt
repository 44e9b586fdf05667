/*
 * Sends one NavigateBack event through the view model's events, asking the screen to leave the
 * project details.
 */
package com.jalvolor.projects.presentation.projectdetails

import app.navigation.NavigationEvent

internal class SendProjectEventLambda(
    private val viewModel: ProjectDetailsViewModel,
) {
    suspend operator fun invoke() {
        viewModel.events.send(NavigationEvent.NavigateBack)
    }
}
