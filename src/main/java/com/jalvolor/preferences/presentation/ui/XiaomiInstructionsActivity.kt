/*
 * Shows an instructions screen with a toolbar that navigates back and one button that opens this
 * app's details page in the system settings. Views come from the binding inflated in onCreate,
 * which must be set before setupToolbar and setupSettingsButton run.
 */
package com.jalvolor.preferences.presentation.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import preferences.binding.PreferencesDetailBinding
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import app.resources3.ResourceIds
import app.theme.Icons

internal class XiaomiInstructionsActivity : BaseAuthedActivity() {
    private lateinit var binding: PreferencesDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreferencesDetailBinding.inflate(layoutInflater)
        val view = binding.rootView
        setContentView(view)

        setupToolbar()
        setupSettingsButton()
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationIcon(getDrawable(Icons.back))
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.toolbar.setTitle(ResourceIds.xiaomi_instructions_title)
    }

    private fun setupSettingsButton() {
        binding.actionButton.setOnClickListener {
            // The package: URI built from packageName points the settings action at this app's own
            // details page.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // NEW_TASK starts the settings screen in its own task rather than in this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    companion object
}
