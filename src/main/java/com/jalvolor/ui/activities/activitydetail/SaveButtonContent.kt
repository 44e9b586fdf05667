/*
 * Shows a round button labelled with the save string. A tap calls the activity's saveActivity and
 * passes the activity itself as the argument.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.compose.runtime.Composable
import app.resources3.ResourceIds
import uikit.button.RoundButton

class SaveButtonContent(private val activity: PdActivityDetailActivity) {
    
    @Composable
    fun renderSaveButton() {
        RoundButton(
            onClick = {
                openSaveAction(activity)
            },
            text = activity.getString(ResourceIds.save),
        )
    }


    private companion object {

        private fun openSaveAction(activity: PdActivityDetailActivity) {
            activity.saveActivity(activity)
        }
    }
}
