/*
 * Shows a full-screen Compose notice that the signed-in user's visibility has changed, with a
 * single log-out button as the only action. onCreate wraps VisibilityChangedNotice in the theme
 * read from the session preferences. The notice places an icon and two texts above the button:
 * side by side in landscape, stacked in portrait. Tapping the button runs logout, which overwrites
 * the stored role id and then calls logOutUtils, passing finish as the completion callback. start
 * launches the screen in a fresh task.
 */
package com.jalvolor.ui.activities.login

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import theme2.JalvolorTheme
import theme2.ComposeTheme
import app.util2.NotificationIcons
import app.resources3.ResourceIds
import app.theme.toAppTheme

/**
 * Uses sharedSessionPrefs, userSelfStorageHelper, logOutUtils and session, which come from
 * BaseAuthedActivity, in onCreate and logout.
 */
class VisibilityGroupLoginErrorActivity : BaseAuthedActivity() {

    @Composable
    private fun VisibilityChangedNotice() {
        val currentConfiguration = LocalConfiguration.current

        val scrollState = rememberScrollState()
        // The outer column fills the screen and holds the scrolling content plus ButtonsView, so
        // the button stays at the bottom whatever the content height.
        Column(
            Modifier
                .background(ComposeTheme.colors.background)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Weight 1f gives this column all the height left after ButtonsView is measured, and
            // verticalScroll lets content taller than that space scroll instead of pushing the
            // button off screen.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(vertical = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The orientation is read from LocalConfiguration, so a rotation recomposes the
                // screen and switches between the two layouts.
                if (currentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Row(
                        Modifier.fillMaxHeight(),
                    ) {
                        // In landscape the text follows the icon horizontally with 40 dp gaps.
                        // UpdateTextView still begins with its own 24 dp spacer, so the title sits
                        // 24 dp below the top of the row.
                        Spacer(Modifier.width(40.dp))
                        UpdateIconView()
                        Spacer(Modifier.width(40.dp))
                        UpdateTextView()
                    }
                } else {
                    UpdateIconView()
                    // In portrait this 24 dp spacer adds to the 24 dp spacer inside
                    // UpdateTextView, giving 48 dp between the icon and the title.
                    Spacer(Modifier.height(24.dp))
                    UpdateTextView()
                }
            }
            ButtonsView()
        }
    }

    @Composable
    private fun UpdateIconView() {
        val painter = painterResource(id = NotificationIcons.update)

        // The null contentDescription marks the icon as decorative, so accessibility services skip
        // it. The red tint is fixed rather than taken from the theme.
        Icon(
            painter,
            contentDescription = null,
            tint = Color.Red,
        )
    }

    @Composable
    private fun UpdateTextView() {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(24.dp))
            Text(
                text = stringResource(id = ResourceIds.visibilityChangedTitle),
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.titleM,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(id = ResourceIds.visibilityChangedMessage),
                color = ComposeTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.bodyM,
            )
        }
    }

    @Composable
    private fun ButtonsView() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
        ) {
            // clickable is applied before background and padding, so the whole button area,
            // including its 12 dp padding, responds to taps.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        logout()
                    }
                    .background(
                        ComposeTheme.colors.primary,
                        RoundedCornerShape(4.dp),
                    )
                    .padding(12.dp),
            ) {
                Text(
                    text = stringResource(id = ResourceIds.logOut),
                    modifier = Modifier
                        .align(Alignment.Center),
                    style = ComposeTheme.typography.button,
                    color = ComposeTheme.colors.onPrimary,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // The Compose theme comes from the cuiTheme preference mapped through toAppTheme and
            // is read when setContent runs.
            JalvolorTheme(sharedSessionPrefs.cuiTheme.toAppTheme().composeTheme) {
                VisibilityChangedNotice()
            }
        }
    }

    private fun logout() {
        // Clearing the stored user role id
        userSelfStorageHelper.putString("user.role.id", "")
        // The true flag and the session id are passed through unchanged. finish runs only if
        // logOut invokes the trailing lambda.
        logOutUtils.logOut(this, true, session.sessionId) {
            finish()
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, VisibilityGroupLoginErrorActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity already in the target task, so this
            // screen becomes the task's root and Back cannot return to the earlier screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }
}
