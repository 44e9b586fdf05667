package navigation

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import app.navigation.AppNavigator
import app.navigation.NavigationEvent
import app.navigation.NavigationHandler
import kotlinx.coroutines.flow.Flow

/** A screen's navigation events handed to the navigator, under the name the project screens call. */
@Composable
fun handleNavigation(
    navigator: AppNavigator,
    events: Flow<NavigationEvent>,
    resultLaunchers: Map<String, ManagedActivityResultLauncher<Intent, ActivityResult>>,
) = NavigationHandler(navigator, events, resultLaunchers)
