/*
 * Handles each person update state emitted for the details fragment. A state that carries an
 * action goes, with its data, to the fragment's handler. A state without an action replaces the
 * details view with a themed error screen. Its callback finishes the activity.
 */
package com.jalvolor.person.presentation.details

import animation.ViewAnimations
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.view.error.ErrorScreen
import theme2.JalvolorTheme
import updates.PersonUpdateState

internal class PersonUpdateCollector(private val fragment: PersonDetailsFragment) :
        suspend (PersonUpdateState) -> Unit {

    /**
     * Every binding access below is null-safe, so with no view these steps do nothing.
     */
    override suspend fun invoke(update: PersonUpdateState) {
        if (update.action != null) {
            fragment.handlePersonAction(update.action!!, update.data)
        } else {
            // No action available: show the error screen and hide the details layout
            fragment.binding?.composeView?.let {
                ViewAnimations.show(it)
            }

            fragment.binding?.composeView?.setContent {
                // Throws if the fragment is detached or its host is not a BaseAuthedActivity. The
                // theme comes from that activity's settings.
                val activity = fragment.requireActivity() as BaseAuthedActivity
                JalvolorTheme(activity.themeSettings.theme) {
                    ErrorScreen {
                        fragment.activity?.finish()
                    }
                }
            }

            // Hides the regular layout once the compose view shows the error.
            fragment.binding?.coordinatorLayout?.let { ViewAnimations.hide(it) }
        }
    }
}
