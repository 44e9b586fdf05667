/*
 * Shows a banner that offers to turn on WhatsApp calling, and hides it once calling is enabled,
 * the user dismisses it, or WhatsApp is not installed. onResume decides whether the banner stays
 * visible, using the session prefs and the caller, and then wires both buttons. Enabling checks
 * the permission first and may only complete later in onRequestPermissionsResult, while dismissing
 * writes its flag at once. Both paths store the choice in SharedSessionPrefs, so the banner stays
 * hidden on later resumes.
 */
package com.jalvolor.ui.activities.callsummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bannerbinding.WhatsAppBannerBinding
import calling.WhatsappCaller
import com.jalvolor.ui.fragments.BaseFragment
import org.kodein.di.instance
import permissions.PermissionHelper
import sharedpreferences.SharedSessionPrefs

/**
 * Shows a banner that offers enabling WhatsApp calling or dismissing the offer.
 */
class WhatsAppBannerFragment : BaseFragment() {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    
    private val whatsappCaller: WhatsappCaller by instance()
    
    private var binding: WhatsAppBannerBinding? = null

    /**
     * Returns early when the fragment has no context. Without the permission it only sends the
     * request and returns, so the enabled flag and the banner stay unchanged until the permission
     * result arrives.
     */
    private fun enableWhatsappCalls() {
        val context = context ?: return
        if (!PermissionHelper.hasPermission(context)) {
            PermissionHelper.requestPermission(this@WhatsAppBannerFragment)
            return
        }

        sharedSessionPrefs.setWhatsappCallingEnabled(true)
        hideBanner()
    }

    private fun dismissBanner() {
        sharedSessionPrefs.setWhatsappBannerDismissed(true)
        hideBanner()
    }

    private fun hideBanner() {
        // Hides the fragment's whole root view but leaves the fragment in place. A null view makes
        // this a no-op, and nothing in this class makes the view visible again.
        view?.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WhatsAppBannerBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * requestCode is not checked, so any permission result delivered to this fragment is handled
     * as the WhatsApp request. A refusal only shows the dialog when the helper allows it, and the
     * dialog's callback is empty.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val context = context ?: return
        if (PermissionHelper.isGranted(grantResults)) {
            sharedSessionPrefs.setWhatsappCallingEnabled(true)
            hideBanner()
        } else if (PermissionHelper.shouldShowPermissionDialog(this, permissions)) {
            PermissionHelper.showPermissionDialog(context) {}
        }
    }

    override fun onResume() {
        super.onResume()
        
        context?.also { ctx ->
            val isWhatsappInstalled = whatsappCaller.isWhatsappInstalled(ctx)
            val isEnabledAndInstalled = sharedSessionPrefs.isWhatsappCallingEnabled() && isWhatsappInstalled
            val isDismissed = sharedSessionPrefs.isWhatsappBannerDismissed()
            
            // Hide banner if calling is already enabled, the banner was dismissed or WhatsApp is not installed
            if (isEnabledAndInstalled || isDismissed || !isWhatsappInstalled) {
                hideBanner()
            }
        }

        // The listeners are set again on every resume, and each replaces the previous one. If
        // binding is null, both calls are skipped.
        binding?.enableButton?.setOnClickListener { enableWhatsappCalls() }

        binding?.dismissButton?.setOnClickListener { dismissBanner() }
    }
}
