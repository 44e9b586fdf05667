/*
 * Shows an about screen: it inflates the view binding, titles the toolbar with the installed app's
 * label, and wires four buttons. Two buttons open HtmlOrFileLoadActivity in HTML or file mode, one
 * opens a store testing page in an outside viewer, and one opens OpenSourceLicenses.
 * Launcher.launch starts the screen from any Activity.
 */
package com.jalvolor.preferences.presentation.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import preferences.binding.PreferencesMainBinding
import analytics3.CrashReporter
import app.resources3.ResourceIds

@Suppress("MagicNumber")
class AboutJalvolorActivity : BaseAuthedActivity() {
    private lateinit var binding: PreferencesMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned here, before setContentView and before any listener below
        // reads its views.
        binding = PreferencesMainBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        try {
            // If the lookup throws NameNotFoundException, the error is reported, the toolbar keeps
            // its layout title, and the button wiring below still runs.
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            val applicationLabel = packageManager.getApplicationLabel(applicationInfo)
            binding.toolbar.title = getString(ResourceIds.aboutTitleFormat, applicationLabel)
        } catch (e: PackageManager.NameNotFoundException) {
            CrashReporter.logError(e)
        }

        binding.saveButton.setOnClickListener {
            HtmlOrFileLoadActivity.launchHtml(this)
        }
        binding.cancelButton.setOnClickListener {
            HtmlOrFileLoadActivity.launchFile(this)
        }
        binding.backButton.setOnClickListener {
            val uri =
                Uri.parse("https://play.google.com/apps/testing/com.jalvolor")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // The intent is started only when some activity can handle it, so on a device with no
            // handler a tap does nothing instead of throwing ActivityNotFoundException.
            if (goToMarket.resolveActivity(packageManager) != null) {
                startActivity(goToMarket)
            }
        }
        binding.addButton.setOnClickListener {
            startActivity(Intent(this, OpenSourceLicenses::class.java))
        }
    }

    companion object Launcher {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, AboutJalvolorActivity::class.java))
        }
    }
}
