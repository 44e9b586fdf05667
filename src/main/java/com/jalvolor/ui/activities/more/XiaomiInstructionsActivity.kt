/*
 * Shows an instruction screen whose toolbar goes back and whose button opens the system
 * app-details settings page for this app. onCreate inflates the binding first, then wires the
 * toolbar and the button, because both setup methods read the lateinit binding. The companion
 * keeps a boolean flag in private shared preferences and offers a launcher for this screen that
 * takes any Context.
 */
package com.jalvolor.ui.activities.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.jalvolor.base.presentation.core.BaseActivity
import databinding.ActivityXiaomiInstructionsBinding
import icons.IconRes
import strings.StringRes

class XiaomiInstructionsActivity : BaseActivity() {

    /**
     * Assigned in onCreate; any setup call made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityXiaomiInstructionsBinding

    private fun setupToolbar() = with(binding) {
        toolbar.run {
            navigationIcon = this@XiaomiInstructionsActivity.getDrawable(IconRes.navigationBack)
            setNavigationOnClickListener { navigateBack() }
            setTitle(StringRes.xiaomiInstructionsTitle)
        }
    }

    private fun setupSettingsButton() = with(binding) {
        settingsButton.setOnClickListener { openAppDetailsSettings() }
    }

    private fun navigateBack() = onBackPressed()

    private fun openAppDetailsSettings() {
        // The "package:" URI with this app's own package name points the settings screen at this
        // app's details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    companion object {

        private const val XIAOMI_SHOW_FOCUS_CARD_FILE = "XIAOMI_SHOW_FOCUS_CARD_FILE"
        private const val XIAOMI_SHOW_FOCUS_CARD_KEY = "XIAOMI_SHOW_FOCUS_CARD_KEY"

        /**
         * Defaults to true, so the card counts as shown until clearFocusCardFlag has stored false.
         */
        fun isFocusCardShown(context: Context) = context.getSharedPreferences(XIAOMI_SHOW_FOCUS_CARD_FILE, Context.MODE_PRIVATE)
                .getBoolean(XIAOMI_SHOW_FOCUS_CARD_KEY, true)

        fun clearFocusCardFlag(context: Context) {
            with(context.getSharedPreferences(XIAOMI_SHOW_FOCUS_CARD_FILE, Context.MODE_PRIVATE).edit()) {
                putBoolean(XIAOMI_SHOW_FOCUS_CARD_KEY, false)
                // apply writes to disk in the background, but a later read in this process already
                // sees false.
                apply()
            }
        }

        fun launch(context: Context) {
            with(Intent(context, XiaomiInstructionsActivity::class.java)) {
                ContextCompat.startActivity(context, this, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must come before the setup calls below, since they use the binding.
        binding = ActivityXiaomiInstructionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupSettingsButton()
    }
}
