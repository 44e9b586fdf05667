/*
 * Shows help and feedback rows that open a resource URL in an external viewer, a support chat, or
 * the delete-account flow. onCreate inflates the binding, then setupClickListeners attaches every
 * handler and hides rows on two conditions: a feature flag for account deletion and a single
 * company ID for the chat options. Most link rows share openLink, which turns a string resource ID
 * into a view intent. The academy URL is instead formatted with the current language once, at
 * setup. onStart starts a NewRelic interaction each time the screen becomes visible.
 */
package com.jalvolor.ui.activities.more

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import databinding.HelpAndFeedbackBinding
import locale.LocaleManager
import support.ChatSupport
import com.newrelic.agent.android.NewRelic
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.customsnackbar.CustomSnackbarType
import com.jalvolor.ui.compose.ComposeNavigationActivity
import res.StringRes
import monitoring.AnalyticsScreen
import java.util.Locale

/**
 * Activity for showing 'Help and feedback'.
 * Can open links and support contacts.
 */
class HelpAndFeedbackActivity : BaseActivity() {
    companion object {
        /**
         * GONE, so hidden rows also give up their layout space rather than leaving a gap.
         */
        private const val HIDDEN_VISIBILITY = View.GONE

        fun start(activity: Activity) {
            ContextCompat.startActivity(
                activity,
                Intent(activity, HelpAndFeedbackActivity::class.java),
                null
            )
        }
    }

    private lateinit var binding: HelpAndFeedbackBinding

    /**
     * Read once when the activity is constructed and returned by getSnackbarOffset, so snackbars
     * on this screen use the NO_FAB offset.
     */
    private val noFabValue: Float = CustomSnackbarType.NO_FAB.value

    override fun getSnackbarOffset(): Float {
        return noFabValue
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HelpAndFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupClickListeners()
    }

    /**
     * Runs on every return to the foreground, not only on first creation, so each visit starts a
     * new NewRelic interaction.
     */
    @Override
    override fun onStart() {
        super.onStart()

        // New relic tracking
        NewRelic.startInteraction(AnalyticsScreen.HELP_FEEDBACK_SCREEN.value)
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener(View.OnClickListener(function = {
            onBackClicked(
                it
            )
        }))
        binding.firstLink.setOnClickListener(View.OnClickListener(function = {
            onFirstLinkClicked(
                it
            )
        }))
        binding.secondLink.setOnClickListener(View.OnClickListener(function = {
            onSecondLinkClicked(
                it
            )
        }))
        binding.thirdLink.setOnClickListener(View.OnClickListener(function = {
            onThirdLinkClicked(
                it
            )
        }))

        // Only the language code goes into the URL: for a locale of en-US the format argument is
        // "en". The built URL is captured by the listener below, so a locale change after setup
        // takes effect only once the activity is recreated.
        val lang: Locale = LocaleManager.currentLocale()
        val locale: String = lang.language
        val jalvolorAcademyUrl: String = resources.getString(StringRes.academyUrl, locale)

        binding.academy.setOnClickListener(View.OnClickListener(function = {
            openAcademy(
                jalvolorAcademyUrl,
                it
            )
        }))

        binding.supportChat.setOnClickListener(View.OnClickListener(function = {
            onSupportChatClicked(
                it
            )
        }))
        binding.liveChat.setOnClickListener(View.OnClickListener(function = {
            onLiveChatClicked(
                it
            )
        }))

        // When the flag is off, the row is hidden and gets no listener, so it can never start the
        // delete-account flow.
        if (featureFlags.isEnabled("android_can_I_delete_my_account")) {
            binding.deleteAccount.setOnClickListener(View.OnClickListener(function = {
                onDeleteAccountClicked(
                    it
                )
            }))
        } else {
            binding.deleteAccount.visibility = HIDDEN_VISIBILITY
        }

        // The chat options are hidden for this company
        val companyId = session.companyId
        // A null company ID skips this check and the chat rows stay. For the matching ID the
        // section and both buttons are hidden, though the listeners attached above remain on them.
        if (companyId != null && companyId == 585202L) {
            binding.chatSection.visibility = HIDDEN_VISIBILITY
            binding.supportChat.visibility = HIDDEN_VISIBILITY
            binding.liveChat.visibility = HIDDEN_VISIBILITY
        }

        binding.helpLink.setOnClickListener(View.OnClickListener(function = {
            onHelpLinkClicked(
                it
            )
        }))
    }

    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    private fun onFirstLinkClicked(view: View?) {
        openLink(StringRes.firstLinkUrl)
    }

    private fun onSecondLinkClicked(view: View?) {
        openLink(StringRes.secondLinkUrl)
    }

    private fun onThirdLinkClicked(view: View?) {
        openLink(StringRes.thirdLinkUrl)
    }

    private fun openAcademy(jalvolorAcademyUrl: String, view: View?) {
        this.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(jalvolorAcademyUrl)
            )
        )
    }

    private fun onSupportChatClicked(view: View?) {
        ChatSupport.openSupportChat()
    }

    private fun onLiveChatClicked(view: View?) {
        ChatSupport.openLiveChat()
    }

    private fun onDeleteAccountClicked(unused: View?) {
        ComposeNavigationActivity.startDeleteAccount(this)
    }

    private fun onHelpLinkClicked(view: View?) {
        openLink(StringRes.helpLinkUrl)
    }

    /**
     * Takes a string resource ID rather than a URL, so every link target lives in resources. The
     * resolved string is parsed as-is into a view intent.
     */
    private fun openLink(link: Int) {
        val linkStr: String = resources.getString(link)
        this.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(linkStr)
            )
        )
    }
}
