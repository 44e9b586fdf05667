/*
 * Shows a rating card with four smiley buttons and then offers a follow-up action that depends on
 * the chosen rating. Each smiley tap goes through setupFeedbackScenarios. That call records the
 * choice with setFeedbackType, shows the subtitle and the positive and negative buttons, hides the
 * close button, and enlarges the tapped smiley while dimming the others. The positive button opens
 * the store link for Good or Best and opens chat for Worst or Bad. The negative and close buttons
 * dismiss the card. Each of the three buttons writes to SharedSessionPrefs and removes the card's
 * children. Saving and restoring instance state copy the selection and the visible UI state into a
 * Bundle, so the prompt survives view recreation.
 */
package com.jalvolor.ui.activities.focus.onboarding

import O7.FeedbackReminderBinding
import Nc.ChatManager
import Rb.SharedSessionPrefs
import ac.FeedbackType
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.jalvolor.JalvolorApp
import com.jalvolor.utils.dpsToPixels
import e8.StringRes
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import w7.AnalyticsManager
import yc.DimenRes

class FeedbackReminderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs), DIAware {

    /**
     * Stays Worst until a smiley is tapped. trackFeedback reports ordinal + 1, so the declaration
     * order of FeedbackType decides the rating number that is sent.
     */
    private var selectedFeedbackType: FeedbackType = FeedbackType.Worst
    /**
     * True only for Good or Best. It picks the prompt texts and what the positive button does.
     */
    private var goodFeedbackSelected = false

    /**
     * Resolved lazily through Kodein's instance() delegate from the container returned by di.
     */
    val analyticsManager: AnalyticsManager by instance()
    /**
     * Receives the feedback setting and the reminder counters written when the card is closed.
     */
    private val reminderCounter = SharedSessionPrefs(context)
    /**
     * Must be declared before the init block: property initializers and init blocks run in
     * declaration order, and setupClickListeners reads binding.
     */
    private var binding = FeedbackReminderBinding
        .inflate(LayoutInflater.from(context), this, true)

    init {
        // Converts 1 dp of elevation to pixels for the current screen density.
        cardElevation = dpsToPixels(1.0f, context)
        setupClickListeners()
    }

    /**
     * These are initialized after the init block has run, so nothing called from init may read
     * titleView or subtitleView.
     */
    private var titleView = binding.titleTextView
    private var subtitleView = binding.subtitleTextView

    /**
     * Moves the card from rating only to the prompt state. Close is hidden because negative now
     * offers the way out.
     */
    private fun showFeedbackPrompt() {
        subtitleView.visibility = View.VISIBLE
        binding.positiveButton.visibility = View.VISIBLE
        binding.negativeButton.visibility = View.VISIBLE
        binding.closeButton.visibility = View.GONE
        updateTitleTexts()
    }

    /**
     * Used on the positive path. It stores false for the feedback setting and clears the card, and
     * unlike dismissReminder it leaves both counters alone.
     */
    private fun hideFeedbackDetails() {
        reminderCounter.saveFeedbackSettings(false)
        binding.root.removeAllViews()
        binding.detailsView.visibility = View.GONE
    }

    private fun updateTitleTexts() {
        // The two branches cover both boolean values, so exactly one runs each time.
        when {
            goodFeedbackSelected -> {
                titleView.text = resources.getString(StringRes.feedback_prompt_title_positive)
                subtitleView.text = resources.getString(StringRes.feedback_prompt_subtitle)
                binding.positiveButton.text = resources.getString(StringRes.feedback_rate_us_store)
            }
            goodFeedbackSelected.not() -> {
                titleView.text = resources.getString(StringRes.feedback_prompt_title_negative)
                subtitleView.text = resources.getString(StringRes.feedback_send_feedback_subtitle)
                binding.positiveButton.text = resources.getString(StringRes.feedback_send_feedback)
            }
        }
    }

    /**
     * Resets the reminder counter and counts one more dismissal, for example clicks 2 becomes 3
     * and the counter becomes 0.
     */
    private fun dismissReminder() {
        reminderCounter.feedbackReminderCounter = 0
        reminderCounter.feedbackReminderClicks += 1

        binding.root.removeAllViews()
        binding.detailsView.visibility = View.GONE
    }

    /**
     * Sends two events: the rating as ordinal + 1, then the action name passed in.
     */
    private fun trackFeedback(property: String) {
        analyticsManager.eventsManager().trackEventSendPulseFeedbackRatingSelectedRating(selectedFeedbackType.ordinal + 1)
        analyticsManager.eventsManager().trackEventSendPulseFeedbackRatedFeedback(property)
    }

    /**
     * The View parameter exists only so the function reference matches View.OnClickListener.
     */
    private fun selectWorst(@Suppress("UNUSED_PARAMETER") view: View) {
        setupFeedbackScenarios(FeedbackType.Worst)
    }

    private fun selectBad(@Suppress("UNUSED_PARAMETER") view: View) {
        setupFeedbackScenarios(FeedbackType.Bad)
    }

    private fun selectGood(@Suppress("UNUSED_PARAMETER") view: View) {
        setupFeedbackScenarios(FeedbackType.Good)
    }

    private fun selectBest(@Suppress("UNUSED_PARAMETER") view: View) {
        setupFeedbackScenarios(FeedbackType.Best)
    }

    /**
     * setFeedbackType must run before showFeedbackPrompt, because updateTitleTexts reads
     * goodFeedbackSelected. In the other order the texts would match the previous choice.
     */
    private fun setupFeedbackScenarios(feedbackType: FeedbackType) {
        setFeedbackType(feedbackType)
        showFeedbackPrompt()
        // Each branch gives the tapped smiley alpha 1.0 and the selected width, and the other
        // three get alpha 0.6 and the not-selected width. For example, tapping feedback3 selects
        // Good and leaves only feedback3 at full opacity.
        when (feedbackType) {
            FeedbackType.Worst -> {
                binding.feedback1.alpha = 1.0f
                binding.feedback2.alpha = 0.6f
                binding.feedback3.alpha = 0.6f
                binding.feedback4.alpha = 0.6f
                // getDimension returns pixels as a float, and toInt truncates any fraction.
                binding.feedback1.layoutParams.width = resources.getDimension(DimenRes.feedback_selected_smiley).toInt()
                binding.feedback2.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback3.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback4.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
            }
            FeedbackType.Bad -> {
                binding.feedback1.alpha = 0.6f
                binding.feedback2.alpha = 1.0f
                binding.feedback3.alpha = 0.6f
                binding.feedback4.alpha = 0.6f
                binding.feedback1.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback2.layoutParams.width = resources.getDimension(DimenRes.feedback_selected_smiley).toInt()
                binding.feedback3.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback4.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
            }
            FeedbackType.Good -> {
                binding.feedback1.alpha = 0.6f
                binding.feedback2.alpha = 0.6f
                binding.feedback3.alpha = 1.0f
                binding.feedback4.alpha = 0.6f
                binding.feedback1.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback2.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback3.layoutParams.width = resources.getDimension(DimenRes.feedback_selected_smiley).toInt()
                binding.feedback4.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
            }
            FeedbackType.Best -> {
                binding.feedback1.alpha = 0.6f
                binding.feedback2.alpha = 0.6f
                binding.feedback3.alpha = 0.6f
                binding.feedback4.alpha = 1.0f
                binding.feedback1.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback2.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback3.layoutParams.width = resources.getDimension(DimenRes.feedback_not_selected_smiley).toInt()
                binding.feedback4.layoutParams.width = resources.getDimension(DimenRes.feedback_selected_smiley).toInt()
            }
            else -> {}
        }
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dismissReminder()
        analyticsManager.eventsManager().trackEventPanelCloseButtonClicked()
    }

    /**
     * The card is cleared first, then the user is sent to the store or to chat depending on the
     * stored selection.
     */
    private fun onPositiveClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        hideFeedbackDetails()
        if (goodFeedbackSelected) {
            val marketUriString = resources.getString(StringRes.google_play_link)
            // Builds an ACTION_VIEW intent from the link string, so the system picks the app that
            // handles that URI.
            val myAppLinkToMarket = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(marketUriString)
            )
            context.startActivity(myAppLinkToMarket)
            trackFeedback("openGooglePlay")
        } else {
            // Reached for Worst or Bad, and also when nothing was selected, because
            // goodFeedbackSelected starts out false.
            ChatManager.openChat()
            trackFeedback("openChat")
        }
    }

    private fun onNegativeClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dismissReminder()
        trackFeedback("notNow")
    }

    /**
     * Called from init, so every button is wired as soon as the card is constructed.
     */
    fun setupClickListeners() {
        binding.feedback1.setOnClickListener(::selectWorst)
        binding.feedback2.setOnClickListener(::selectBad)
        binding.feedback3.setOnClickListener(::selectGood)
        binding.feedback4.setOnClickListener(::selectBest)
        binding.closeButton.setOnClickListener(::onCloseClicked)
        binding.positiveButton.setOnClickListener(::onPositiveClicked)
        binding.negativeButton.setOnClickListener(::onNegativeClicked)
    }

    private fun setFeedbackType(feedbackType: FeedbackType) {
        // Only the two upper ratings count as good feedback.
        goodFeedbackSelected = feedbackType == FeedbackType.Good || feedbackType == FeedbackType.Best
        selectedFeedbackType = feedbackType
    }

    /**
     * Evaluated on each access. If getAppContext() returns null, the cast of null to the non-null
     * JalvolorApp type throws.
     */
    override val di: DI
        get() = (JalvolorApp.getAppContext()?.applicationContext as JalvolorApp).di

    /**
     * Only a Bundle is read, and any other state object is ignored. Every key here must match a
     * key written in onSaveInstanceState.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            goodFeedbackSelected = state.getBoolean("selectedGoodFeedback")
            // Read back as the Serializable enum value stored by putSerializable.
            selectedFeedbackType = state["selectedFeedbackType"] as FeedbackType
            binding.feedback1.alpha = state.getFloat("feedback1Alpha")
            binding.feedback2.alpha = state.getFloat("feedback2Alpha")
            binding.feedback3.alpha = state.getFloat("feedback3Alpha")
            binding.feedback4.alpha = state.getFloat("feedback4Alpha")
            binding.feedback1.layoutParams.width = state.getInt("feedback1Width")
            binding.feedback2.layoutParams.width = state.getInt("feedback2Width")
            binding.feedback3.layoutParams.width = state.getInt("feedback3Width")
            binding.feedback4.layoutParams.width = state.getInt("feedback4Width")
            // Visibility is restored as the raw int constant that was saved, such as View.VISIBLE
            // or View.GONE.
            subtitleView.visibility = state.getInt("subtitleTextViewV")
            binding.positiveButton.visibility = state.getInt("positiveButtonV")
            binding.negativeButton.visibility = state.getInt("negativeButtonV")
            binding.closeButton.visibility = state.getInt("closeButtonV")
            titleView.text = state.getString("titleTextView")
            subtitleView.text = state.getString("subtitleTextView")
            binding.positiveButton.text = state.getString("positiveButton")
            // The parent's own state was nested under this key, so it is unwrapped and passed up
            // last.
            super.onRestoreInstanceState(state.getParcelable("instanceState"))
        }
    }

    /**
     * Stores a snapshot of the current UI instead of the steps that produced it, so restoring does
     * not have to replay setupFeedbackScenarios.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putBoolean("selectedGoodFeedback", goodFeedbackSelected)
        bundle.putSerializable("selectedFeedbackType", selectedFeedbackType)
        bundle.putFloat("feedback1Alpha", binding.feedback1.alpha)
        bundle.putFloat("feedback2Alpha", binding.feedback2.alpha)
        bundle.putFloat("feedback3Alpha", binding.feedback3.alpha)
        bundle.putFloat("feedback4Alpha", binding.feedback4.alpha)
        bundle.putInt("feedback1Width", binding.feedback1.layoutParams.width)
        bundle.putInt("feedback2Width", binding.feedback2.layoutParams.width)
        bundle.putInt("feedback3Width", binding.feedback3.layoutParams.width)
        bundle.putInt("feedback4Width", binding.feedback4.layoutParams.width)
        bundle.putInt("subtitleTextViewV", subtitleView.visibility)
        bundle.putInt("positiveButtonV", binding.positiveButton.visibility)
        bundle.putInt("negativeButtonV", binding.negativeButton.visibility)
        bundle.putInt("closeButtonV", binding.closeButton.visibility)
        // toString keeps only plain text, so any styling on these texts is not saved.
        bundle.putString("titleTextView", titleView.text.toString())
        bundle.putString("subtitleTextView", subtitleView.text.toString())
        bundle.putString("positiveButton", binding.positiveButton.text.toString())
        // Wraps the parent's state inside this bundle so that onRestoreInstanceState can hand it
        // back to super.
        bundle.putParcelable("instanceState", super.onSaveInstanceState())
        return bundle
    }
}
