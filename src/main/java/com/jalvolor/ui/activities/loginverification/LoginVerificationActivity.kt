/*
 * Shows the code-verification screen for the email passed in the intent and saves the session id
 * extra in private preferences. Tapping the note ends the screen with RESULT_RESEND so the caller
 * can request a new code. When the remote flag "android_2fa_copy_link" is off, the screen closes
 * whenever it is paused. When the flag is on, every resume after the first shows a panel whose
 * button reads the clipboard. A matching link from the clipboard is forwarded to
 * DeepLinkingActivity.
 */
package com.jalvolor.ui.activities.loginverification

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import analytics.AnalyticsFacade
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.ui.activities.deeplinking.view.DeepLinkingActivity
import app.ui.binding.DetailsScrollBinding
import com.jalvolor.uikit.util.setVisible
import org.kodein.di.instance
import strings.Strings

class LoginVerificationActivity : BaseActivity() {
    val analyticsManager: AnalyticsFacade by instance()
    private lateinit var binding: DetailsScrollBinding
    private var isFirstLaunch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DetailsScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing sid extra writes null, which SharedPreferences treats as removing the key.
        getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putString(PREFERENCES_SID, intent.extras?.getString(EXTRA_SID))
            .apply()

        val email = intent.extras?.getString(EXTRA_EMAIL)
        binding.statusText.text = email

        // getBoolean defaults to false, so the resend note and title stay visible unless the flag
        // was explicitly passed as true.
        if (intent.extras?.getBoolean(EXTRA_FROM_GOOGLE, false) == true) {
            binding.noteText.visibility = View.GONE
            binding.titleText.visibility = View.GONE
        }

        binding.noteText.setOnClickListener {
            setResult(RESULT_RESEND)
            Toast.makeText(applicationContext, Strings.ACTIVITY_LOGIN_VERIFICATION_NEW_CODE_BUTTON_MESSAGE, Toast.LENGTH_SHORT).show()
            finish()
        }

    }

    override fun onPause() {
        super.onPause()
        // With the flag off, leaving the app even briefly ends this screen, so coming back shows
        // the previous screen instead.
        if (!remoteConfig.isEnabled("android_2fa_copy_link")) finish()
    }

    override fun onResume() {
        super.onResume()
        // The first onResume directly follows onCreate and is skipped. Only later resumes, after
        // the user has been away, reveal the clipboard panel.
        if (!isFirstLaunch && remoteConfig.isEnabled("android_2fa_copy_link")) {
            binding.detailsLayout.setVisible()
            // Opens a verification link taken from the clipboard, if it looks like one
            binding.dateText.setOnClickListener {
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()
                    ?.takeIf {
                        // Only the first clip item is checked. An empty clipboard or non-matching
                        // text yields null and falls through to the run branch.
                        it.contains(LoginVerificationLinkViewModel.getLinkPattern()) ||
                            it.contains(LoginVerificationLinkViewModel.getAppLinkPattern()) ||
                            it.contains("/email.jalvolor.com/")
                    }
                    ?.let {
                        analyticsManager.authEvents.logLinkChecked(true)
                        // The clipboard text becomes the intent's data URI and is handled by the
                        // deep-link screen. This screen then closes.
                        startActivity(Intent(this, DeepLinkingActivity::class.java).apply {
                            data = Uri.parse(it)
                        })
                        finish()
                    }
                    ?: run {
                        analyticsManager.authEvents.logLinkChecked(false)
                        showSnackbar(Strings.ACTIVITY_LINK_ERROR_MESSAGE)
                    }
            }
        }

        isFirstLaunch = false
    }

    companion object {
        private const val EXTRA_SID = "extra_sid"
        private const val EXTRA_EMAIL = "extra_email"
        private const val EXTRA_FROM_GOOGLE = "extra_from_google"

        const val PREFERENCES = "login_verification"
        const val PREFERENCES_SID = "sid"

        /**
         * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_RESEND = 1000

        /**
         * The extras set here are the ones read in onCreate.
         */
        @JvmStatic
        fun createIntent(context: Context, sid: String, email: String, fromGoogle: Boolean) =
            Intent(context, LoginVerificationActivity::class.java).apply {
                putExtra(EXTRA_SID, sid)
                putExtra(EXTRA_EMAIL, email)
                putExtra(EXTRA_FROM_GOOGLE, fromGoogle)
            }
    }
}
