/*
 * Shows the first suggested activity from a list as a card, with a title, HTML body text and two
 * buttons. The di getter supplies an AnalyticsManager when a suggestion is bound, which records
 * one shown event per new suggestion id. The dismiss button hands the suggestion id to a dismiss
 * dialog, and the open button navigates to the activity detail. Both paths report back through the
 * ActivitySuggestionListener passed to showSuggestions.
 */
package com.jalvolor.ui.activities.focus.salesassistant

import analytics.AnalyticsManager
import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.ui.activities.activitydetail.ActivityDetailNavigator
import databinding.ActivitySuggestionBinding
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import suggestions.SuggestedActivity

class ActivitySuggestionView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    val view: ViewGroup = this

    val binding: ActivitySuggestionBinding =
        ActivitySuggestionBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Id of the suggestion last tracked as shown, which keeps rebinding the same suggestion from
     * counting again. A suggestion with a null id is never tracked, because it compares equal to
     * the initial null.
     */
    var cardId: Long? = null

    var list: List<SuggestedActivity> = listOf()

    /**
     * Looked up again on every access by casting the application context to JalvolorApp, so the
     * view needs that application class to be running.
     */
    val di: DI
        get() {
            val app = JalvolorApp.appContext?.applicationContext as JalvolorApp
            return app.di
        }

    /**
     * Only index 0 is bound. An empty list leaves whatever the card showed before, including its
     * click listeners.
     */
    fun showSuggestions(
        fragmentManager: FragmentManager,
        suggestedActivities: List<SuggestedActivity>,
        listener: ActivitySuggestionListener
    ) {
        if (suggestedActivities.isNotEmpty()) {
            bindSuggestion(suggestedActivities[0], fragmentManager, listener)
        }
    }

    private fun bindSuggestion(
        suggestedActivity: SuggestedActivity,
        fragmentManager: FragmentManager,
        listener: ActivitySuggestionListener
    ) {
        val directDI = di.direct
        val instance: AnalyticsManager = directDI.instance()
        // A null or empty text skips all binding, so the title, body and buttons keep their
        // previous state.
        suggestedActivity.text?.takeIf { it.isNotEmpty() }?.let { text ->
            binding.titleView.text = context.getString(res.R.string.sales_assistant_suggestion_title)
            binding.bodyView.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            // Track the suggestion only once per shown card
            if (cardId != suggestedActivity.id) {
                instance.activityAnalytics.trackSuggestionShown(
                    activityType = suggestedActivity.type,
                    suggestionId = suggestedActivity.id
                )
                cardId = suggestedActivity.id
            }
            binding.dismissButton.setOnClickListener {
                showDismissDialog(suggestedActivity, fragmentManager, listener, it)
            }
            binding.openButton.setOnClickListener {
                openSuggestedActivity(this@ActivitySuggestionView, suggestedActivity, instance, listener, it)
            }
        }
    }

    private fun showDismissDialog(
        suggestedActivity: SuggestedActivity,
        fragmentManager: FragmentManager,
        listener: ActivitySuggestionListener,
        it: View?
    ) {
        // Without an id there is nothing to dismiss, so the click does nothing.
        suggestedActivity.id?.let { id ->
            ActivitySuggestionDismissDialog.show(fragmentManager, id, listener)
        }
    }

    private fun openSuggestedActivity(
        suggestionView: ActivitySuggestionView,
        suggestedActivity: SuggestedActivity,
        instance: AnalyticsManager,
        listener: ActivitySuggestionListener,
        it: View?
    ) {
        // The view's context must be an Activity, or this cast throws.
        ActivityDetailNavigator.open(suggestionView.context as Activity, suggestedActivity)

        // The listener hears only about suggestions with an id, while the analytics event below is
        // sent even when the id is null.
        suggestedActivity.id?.let { listener.onSuggestionOpened(it) }

        instance.activityAnalytics.trackSuggestionOpened(suggestedActivity.type, suggestedActivity.id)
    }
}
