/*
 * Shows an about screen whose toolbar title is built from the installed app's label, and whose
 * rows each hand off to another screen or an external viewer. The companion start method opens it
 * from any Activity. onCreate inflates the binding, sets the title and wires one click listener
 * per row to a private handler. The two document rows delegate to HtmlOrFileLoadActivity, which
 * picks the URL to load, and the licenses row opens OpenSourceLicenses.
 */
package com.jalvolor.ui.activities.more

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import databinding.AboutPipedriveBinding
import com.jalvolor.base.presentation.core.BaseActivity
import res.StringRes
import monitoring.ErrorLogger

class AboutJalvolorActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            ContextCompat.startActivity(
                activity,
                Intent(activity, AboutJalvolorActivity::class.java),
                null
            )
        }
    }

    /**
     * Assigned in onCreate before any listener is set; because it is lateinit, reading it earlier
     * throws.
     */
    private lateinit var binding: AboutPipedriveBinding

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AboutPipedriveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener(View.OnClickListener(function = {
            onBackClicked(
                it
            )
        }))
        try {
            // Looks up this app's own package so the title uses the app's label. If the lookup
            // fails, the error is only logged and the toolbar keeps whatever title the layout
            // gives it.
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(packageName, 0)
            val title: CharSequence = packageManager.getApplicationLabel(applicationInfo)
            // The label fills the format argument of aboutTitle, so the surrounding wording comes
            // from resources and the name from the package manager.
            binding.toolbar.setTitle(getString(StringRes.aboutTitle, title))
        } catch (e: PackageManager.NameNotFoundException) {
            ErrorLogger.log(e)
        }

        binding.firstDocument.setOnClickListener(View.OnClickListener(function = {
            openFirstDocument(
                it
            )
        }))
        binding.secondDocument.setOnClickListener(View.OnClickListener(function = {
            openSecondDocument(
                it
            )
        }))
        binding.betaTesting.setOnClickListener(View.OnClickListener(function = {
            openPlayStoreTesting(
                it
            )
        }))
        binding.openSourceLicenses.setOnClickListener(View.OnClickListener(function = {
            openOpenSourceLicenses(
                it
            )
        }))
    }

    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    private fun openFirstDocument(view: View?) {
        HtmlOrFileLoadActivity.openFirstUrl(this)
    }

    private fun openSecondDocument(view: View?) {
        HtmlOrFileLoadActivity.openSecondUrl(this)
    }

    private fun openPlayStoreTesting(view: View) {
        val uri: Uri = Uri.parse("https://play.google.com/apps/testing/com.jalvolor")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The intent is started only if some installed app can handle it. Otherwise the tap does
        // nothing and nothing is logged.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun openOpenSourceLicenses(view: View?) {
        ContextCompat.startActivity(
            this, Intent(
                this,
                OpenSourceLicenses::class.java
            ), null
        )
    }
}
