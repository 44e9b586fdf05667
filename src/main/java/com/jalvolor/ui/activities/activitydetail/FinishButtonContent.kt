/*
 * Shows a back button that closes the host activity when tapped. The close call sits in a private
 * companion helper that receives the activity as an argument.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.compose.runtime.Composable
import toolbar.BackButton

internal class FinishButtonContent(private val activity: PdActivityDetailActivity) {

    @Composable
    fun renderBackButton() {
        BackButton {
            finishActivity(activity)
        }
    }


    private companion object {

        private fun finishActivity(activity: PdActivityDetailActivity) {
            activity.finish()
        }
    }
}
