/*
 * Backs a survey screen identified by cesTag. When created, it logs a seen event, holds rating and
 * comment state for the UI, and sends comments and ratings through the analytics facade. If the
 * CesSurveyType matching the tag asks to record usage, the tag is stored in FeatureFlagStore. In
 * that case submitRating sets the session's answered flag, which stays set until endUsage clears
 * it.
 */
package app.garsanor

import analytics.AnalyticsFacade
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.ViewModel
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.CesSurveyType
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class FeedbackViewModel(
    override val di: DI, private val cesTag: String
) : ViewModel(), DIAware {

    private val ratingState = mutableIntStateOf(1)
    private val commentState = mutableIntStateOf(0)
    private val analyticsManager: AnalyticsFacade by instance()
    private val sharedSessionPrefs: FeatureFlagStore by instance()
    /**
     * Null when no CesSurveyType tag equals cesTag, and that skips every preference write below.
     * It is declared above init, so it is set before init reads it.
     */
    private val trackingFeature = CesSurveyType.entries.firstOrNull { it.getTag() == cesTag }

    init {
        analyticsManager.feedbackEvents.trackEffortScoreSeen(cesTag)

        if (trackingFeature?.shouldRecordUsage() == true) {
            sharedSessionPrefs.setCesTag(cesTag)
        }
    }

    fun getCesTag(): String {
        return cesTag
    }

    fun getRatingState(): MutableIntState {
        return ratingState
    }

    fun getCommentState(): MutableIntState {
        return commentState
    }

    fun submitComment(comment: String) {
        analyticsManager.feedbackEvents.trackEffortScoreCommented(cesTag, comment)
    }

    fun submitRating(rating: Int, label: String? = null) {
        if (trackingFeature?.shouldRecordUsage() == true) {
            sharedSessionPrefs.setHasCesQuestionAnsweredInSession(true)
        }

        analyticsManager.feedbackEvents.trackEffortScoreSubmitted(cesTag, rating, label)
    }

    fun endUsage() {
        if (trackingFeature?.shouldRecordUsage() == true) {
            sharedSessionPrefs.setHasCesQuestionAnsweredInSession(false)
        }
    }
}
