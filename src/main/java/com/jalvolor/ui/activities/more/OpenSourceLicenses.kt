/*
 * Shows the open-source licenses screen in Compose, with a toolbar whose back icon calls
 * onBackPressed and a body drawn by OpenSourceLicensesContent.
 */
package com.jalvolor.ui.activities.more

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.Scaffold
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.uikit.compose.components.toolbar.Toolbar
import theme2.JalvolorTheme
import res.StringRes
import org.kodein.di.DIAware
import uikit.Drawables
import uikit.ThemeUtils

/**
 * Started only by class reference from AboutJalvolorActivity, with no direct calls.
 */
@Suppress("Unused")
class OpenSourceLicenses : BaseActivity(), DIAware {

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Dark or light comes from the session's theme preference, mapped to a UI theme by
            // ThemeUtils.
            JalvolorTheme(ThemeUtils.getUiTheme(session.themePreference).isDark()) {
                // Scaffold supplies padding that clears the top bar. Passing paddingValues on to
                // the content keeps it from being drawn under the toolbar.
                Scaffold(
                    topBar = {
                        Toolbar(
                            title = StringRes.openSourceLicensesTitle,
                            navigationIcon = ImageVector.vectorResource(Drawables.backArrow),
                            onNavigationIconClick = { onBackPressed() },
                        )
                    },
                ) { paddingValues ->
                    OpenSourceLicensesContent(paddingValues)
                }
            }
        }
    }

}
