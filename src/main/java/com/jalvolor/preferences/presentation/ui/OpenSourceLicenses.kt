/*
 * Shows the open-source licenses screen in Compose: a scaffold with a centered toolbar titled from
 * nfc_licenses_header, whose back icon sends a back press, above content drawn by
 * OpenSourceLicensesContent.renderContent.
 */
package com.jalvolor.preferences.presentation.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.Scaffold
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import theme2.ComposeTheme
import theme2.JalvolorTheme
import org.kodein.di.DIAware
import app.resources3.ResourceIds
import app.theme.Icons
import app.theme.toAppTheme
import app.ui.toolbar.CenteredToolbar

class OpenSourceLicenses :
    BaseAuthedActivity(),
    DIAware {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The dark/light choice comes from the session's stored theme setting and is passed to
            // JalvolorTheme.
            val cuiTheme = sharedSessionPrefs.cuiTheme.toAppTheme()
            JalvolorTheme(cuiTheme.composeTheme) {
                // The scaffold's padding values are passed into renderContent so the content can
                // stay clear of the top bar, and the background color comes from the active
                // JalvolorTheme.
                Scaffold(
                    topBar = {
                        CenteredToolbar(
                            titleRes = ResourceIds.nfc_licenses_header,
                            actionIcon = ImageVector.vectorResource(Icons.back),
                            onActionClick = { onBackPressedDispatcher.onBackPressed() },
                        )
                    },
                    containerColor = ComposeTheme.colors.background

                ) { paddingValues ->
                    OpenSourceLicensesContent.renderContent(paddingValues)
                }
            }
        }
    }
}
