/*
 * Shows the help and feedback menu, whose buttons open a URL from string resources in an external
 * viewer, call reset or start on intercomUtil, open account deletion through the router, or go
 * back. onCreate inflates the binding before setupListeners runs, because every listener is
 * attached through that binding. Some entries are hidden depending on the stored authenticated
 * user id.
 */
package com.jalvolor.preferences.presentation.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import preferences.binding.PreferencesItemBinding
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.customsnackbar.SnackbarPosition
import com.jalvolor.utils.PollingController as IntercomUtil
import app.i18n.LocaleManager
import org.kodein.di.instance
import app.resources3.ResourceIds
import analytics3.AnalyticsScreen

class HelpAndFeedbackActivity : BaseAuthedActivity() {
    override val defaultFabMode = SnackbarPosition.NO_FAB.value
    private lateinit var binding: PreferencesItemBinding
    /**
     * Resolved through Kodein's instance() delegate, so it is looked up on first use inside a
     * click listener rather than when the activity is constructed.
     */
    val intercomUtil: IntercomUtil by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreferencesItemBinding.inflate(layoutInflater)
        val view = binding.rootView
        setContentView(view)
        setupListeners()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each onStart, so coming back from a browser opened by this screen logs the
        // screen view again.
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.HELP_FEEDBACK_SCREEN.value)
    }

    private fun openLink(link: Int) {
        val url = resources.getString(link)
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(i)
    }

    private fun setupListeners() {
        binding.iconView.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.deleteButton.setOnClickListener { openLink(ResourceIds.delete_button_url) }
        binding.moveUpButton.setOnClickListener { openLink(ResourceIds.move_up_button_url) }
        // Built once here: the current locale's language code, such as "en", becomes the format
        // argument of support_url, so a later locale change shows up only after the activity is
        // recreated.
        val url = getString(ResourceIds.support_url, LocaleManager.getCurrentLocale().language)
        binding.expandButton.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }

        binding.moveDownButton.setOnClickListener { intercomUtil.reset() }
        binding.duplicateButton.setOnClickListener { intercomUtil.start() }
        binding.editButton.setOnClickListener { router.openDeleteMyAccount(this) }

        // These entries are hidden for one specific account id
        val currentUserId = sharedSessionPrefs.authenticatedUserId
        // A null id keeps all three views visible; only an exact match hides them.
        if (currentUserId != null && currentUserId == 585202L) {
            binding.titleText.visibility = View.GONE
            binding.moveDownButton.visibility = View.GONE
            binding.duplicateButton.visibility = View.GONE
        }

        binding.closeButton.setOnClickListener { openLink(ResourceIds.close_button_url) }
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, HelpAndFeedbackActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
