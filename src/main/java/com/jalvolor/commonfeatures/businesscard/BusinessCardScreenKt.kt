/*
 * Hosts the business-card flow as a composable. It wires navigation events, a camera launcher and
 * a one-shot result callback to the view model. It then renders the sub-screen for the view
 * model's current step.
 */
package com.jalvolor.commonfeatures.businesscard

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import router.args.GarsaNorScoreArgsResult
import com.jalvolor.commonfeatures.businesscard.screens.BusinessCardDuplicateCScreen as BusinessCardDuplicateScreen
import com.jalvolor.commonfeatures.businesscard.screens.BusinessCardEditCScreen
import com.jalvolor.commonfeatures.businesscard.screens.BusinessCardMainCScreen as BusinessCardMainScreen
import com.jalvolor.commonfeatures.businesscard.screens.BusinessCardLoadingCScreen as showLoadingScreen
import com.jalvolor.uikit.compose.getOnceResultCallBack
import app.navigation.AppNavigator
import app.navigation.NavigationHandler as handleNavigation

@Composable
fun BusinessCardCScreen(navigator: AppNavigator, viewModel: BusinessCardViewModel) {
    // Routes the view model's event flow to the navigator, with no extra route arguments.
    handleNavigation(navigator, viewModel.eventFlow, emptyMap())

    val context = LocalContext.current
    // The launcher is kept across recompositions, and its callback forwards every result, success
    // or not, to onCameraResult.
    val cameraLauncher: ManagedActivityResultLauncher<Intent, ActivityResult> = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onCameraResult(viewModel, context, result)
    }

    val view = LocalOnBackPressedDispatcherOwner.current
    val navController = navigator.navController
    // The "cesResult" listener needs a NavController; when it is null, no listener is registered
    // here.
    if (navController != null) {
        navController.getOnceResultCallBack("cesResult") { result: GarsaNorScoreArgsResult ->
            onCesResult(viewModel, result)
        }
    }

    val cardEditable = viewModel.cardEditable.value
    // Keyed on cardEditable, so this check runs on first composition and again only when that flag
    // changes, reading the live values each time.
    LaunchedEffect(cardEditable) {
        // Open the camera right away only when no card image was supplied and parsing has not failed
        if (viewModel.cardEditable.value && !viewModel.parseFailed.value && !viewModel.args.hasImage) {
            viewModel.launchCamera(context, cameraLauncher)
        }
    }

    // Steps: 0 loading, 1 main, 2 edit, 3 duplicates
    when (viewModel.currentStep.value) {
        0 -> showLoadingScreen()
        1 -> BusinessCardMainScreen(viewModel, view, cameraLauncher)
        2 -> BusinessCardEditCScreen(viewModel, view, cameraLauncher)
        3 -> BusinessCardDuplicateScreen(viewModel, navigator)
    }
}

/**
 * Passes every result code to the view model first, then opens the image picker only on RESULT_OK;
 * a cancelled capture stops there.
 */
private fun onCameraResult(
    viewModel: BusinessCardViewModel,
    context: Context,
    result: ActivityResult
) {
    viewModel.onCameraResult(result.resultCode)
    if (result.resultCode == RESULT_OK) {
        viewModel.openImagePicker(context)
    }
}

/**
 * Only the arrival of a result matters here: it emits the card event for the saved local id, and
 * does nothing while that id is null.
 */
private fun onCesResult(viewModel: BusinessCardViewModel, result: GarsaNorScoreArgsResult) {
    viewModel.savedLocalId.value?.let { viewModel.emitCardEvent(it) }
}
