/*
 * Shows a two-step survey driven by the view model's rating state: state 1 shows score selection,
 * state 2 a comment form, and any other value shows nothing. Picking a score submits it, keeps it
 * in the comment state and moves to step 2. Every exit sets an activity result under "cesResult".
 * Closing or backing out of step 1 ends usage and returns a null score. Leaving step 2 returns the
 * chosen score, sends the comment first when one is given, and queues a snackbar. When no survey
 * type matches the view model's tag, the screen finishes at once.
 */
package app.garsanor

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.theme.findActivity
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import snackbar.SnackBarManager
import com.jalvolor.uikit.compose.setActivityResult
import com.jalvolor.uikit.compose.ui.GarsaNorCommentView
import com.jalvolor.uikit.compose.ui.GarsaNorView
import com.jalvolor.util.CesSurveyType
import router.args.GarsaNorScoreArgsResult

@Composable
fun GarsaNorScreen(composeNavigator: AppNavigator, viewModel: FeedbackViewModel) {
    val context: Context = LocalContext.current
    // The tag is matched against every CesSurveyType entry, and a null match goes to the run block
    // below.
    val config: CesSurveyType? = CesSurveyType.entries.find { state -> state.getTag() == viewModel.getCesTag() }
    config?.let {
        when (viewModel.getRatingState().intValue) {

            1 -> {
                val title: String = stringResource(id = config.getTitleString())
                GarsaNorView(
                    tag = title,
                    onClick = { score -> selectScore(viewModel, score) },
                    onCancel = { onCloseClick(composeNavigator, context, viewModel) }
                )
                // Hardware back button
                BackHandler (
                    onBack = { onDoneClick(composeNavigator, context, viewModel) }
                )
            }

            2 -> {
                GarsaNorCommentView(
                    onClick = { comment -> submitWithComment(viewModel, composeNavigator, context, comment) },
                    onCancel = { submitScore(viewModel, composeNavigator, context)}
                )
                // Hardware back button
                BackHandler (
                    onBack = { submitScore(viewModel, composeNavigator, context)}
                )
            }

            else -> {}
        }
    } ?: run {
        // Hide the CES screen if the cesType is not available
        finishGarsaNor(composeNavigator, context, viewModel)
    }
}

/**
 * The comment state holds the chosen score, because submitResult reads the score back from it.
 * Setting the rating state to 2 switches the screen to the comment step.
 */
private fun selectScore(viewModel: FeedbackViewModel, score: Int) {
    viewModel.submitRating(score)
    viewModel.getCommentState().intValue = score
    viewModel.getRatingState().intValue = 2
}

private fun onCloseClick(composeNavigator: AppNavigator, context: Context, feedbackViewModel: FeedbackViewModel) {
    finishGarsaNor(composeNavigator, context, feedbackViewModel)
}

private fun onDoneClick(composeNavigator: AppNavigator, context: Context, feedbackViewModel: FeedbackViewModel) {
    finishGarsaNor(composeNavigator, context, feedbackViewModel)
}

/**
 * Returns a null score, which tells a dismissal apart from submitResult, where the chosen score is
 * returned. Only this path calls endUsage.
 */
private fun finishGarsaNor(composeNavigator: AppNavigator, context: Context, feedbackViewModel: FeedbackViewModel) {
    feedbackViewModel.endUsage()
    composeNavigator.navController?.setActivityResult(
        "cesResult",
        GarsaNorScoreArgsResult(null),
        context.findActivity()
    )
}

private fun submitWithComment(feedbackViewModel: FeedbackViewModel, composeNavigator: AppNavigator, context: Context, comment: String) {
    submitResult(feedbackViewModel.getCommentState().intValue, comment, composeNavigator, context, feedbackViewModel)
}
private fun submitScore(feedbackViewModel: FeedbackViewModel, composeNavigator: AppNavigator, context: Context) {
    submitResult(feedbackViewModel.getCommentState().intValue, null, composeNavigator, context, feedbackViewModel)
}

/**
 * Both the comment and the cancel path of step 2 end here. Only a non-null comment is sent, while
 * the result and the snackbar are set in either case.
 */
private fun submitResult(score: Int, comment: String?, composeNavigator: AppNavigator, context: Context, feedbackViewModel: FeedbackViewModel) {
    comment?.let {
        feedbackViewModel.submitComment(
            comment
        )
    }
    // When navController is null, no result is set, but the snackbar is still queued.
    composeNavigator.navController?.setActivityResult(
        "cesResult",
        GarsaNorScoreArgsResult(score),
        context.findActivity()
    )
    SnackBarManager.setDelayedSnackBar(
        message = ResourceIds.cesSnackbarMessage,
        marginBottomDp = 0
    )
}
