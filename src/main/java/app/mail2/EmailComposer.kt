/*
 * Implements MailLauncher as a stateless singleton. The navigator and router entry points build
 * the same EmailTemplatesArgs, taking remote ids for the deal, person and organization and the
 * local id for the lead. They differ only in the navigation call that opens the screen.
 * buildDealMailAddress derives a per-deal address from the company address, and launchMailIntent
 * always goes to the external mail app.
 */
package app.mail2

import android.app.Activity
import app.navigation.AppNavigator
import app.navigation2.ScreenNavigator
import app.utils.MailHelper
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import router.args.EmailTemplatesArgs
import router.args.MailEntityIds

/**
 * When the session syncs mail (sessionPrefs.isEmailSyncEnabled), an in-app screen opens with EmailTemplatesArgs built from the
 * recipients and entity ids. Otherwise MailHelper opens the mail intent with no subject or body.
 */
object EmailComposer : MailLauncher {

    override fun launchMailWithNavigator(
        navigator: AppNavigator,
        activity: Activity,
        sessionPrefs: PreferencesStorage,
        to: String?,
        bcc: String?,
        mailEntityIds: MailEntityIds
    ) {
        // Shares the public openComposerNavigator path, so both this override and direct callers
        // apply the same sync check.
        openComposerNavigator(navigator, activity, sessionPrefs, to, bcc, mailEntityIds)
    }

    /**
     * Subject and content go straight to MailHelper, and the sync flag is not checked here.
     */
    override fun launchMailIntent(activity: Activity, toAddress: String?, bcc: String?, subject: String?, content: String?) {
        MailHelper.sendEmail(activity, toAddress, bcc, subject, content)
    }

    override fun launchMailWithRouter(
        router: ScreenNavigator,
        activity: Activity,
        sessionPrefs: PreferencesStorage,
        to: String?,
        bcc: String?,
        mailEntityIds: MailEntityIds
    ) {
        if (sessionPrefs.isEmailSyncEnabled) {
            router.openEmailTemplates(
                activity = activity,
                args = EmailTemplatesArgs(
                    toAddress = to,
                    bcc = bcc,
                    dealId = mailEntityIds.dealRemoteId,
                    leadId = mailEntityIds.leadLocalId,
                    personId = mailEntityIds.personRemoteId,
                    organizationId = mailEntityIds.orgRemoteId
                )
            )
        } else {
            // The fallback passes no subject or body, so the external mail app opens with only the
            // recipients set.
            MailHelper.sendEmail(activity, to, bcc, null, null)
        }
    }

    // Deal address is built from the local part of the company mail address
    override fun buildDealMailAddress(dealRemoteId: Long?, companyMail: String?, sessionPrefs: PreferencesStorage): String? {
        // Only a positive deal id counts. For id 42 the result is the local part before the first
        // "@" plus "+deal42" at a fixed domain. With sync on and no valid deal id the result is
        // null even when a company address exists, and a null company address always gives null.
        if (dealRemoteId != null && dealRemoteId > 0 && companyMail != null) {
            return "${companyMail.substringBefore("@")}+deal$dealRemoteId@mail.example"
        } else if (companyMail != null && !sessionPrefs.isEmailSyncEnabled) {
            return companyMail
        }
        return null
    }

    fun openComposerNavigator(
        navigator: AppNavigator,
        activity: Activity,
        sessionPrefs: PreferencesStorage,
        to: String?,
        bcc: String?,
        mailEntityIds: MailEntityIds
    ) {
        if (sessionPrefs.isEmailSyncEnabled) {
            navigator.navigateToEmailTemplates(
                EmailTemplatesArgs(
                    toAddress = to,
                    bcc = bcc,
                    dealId = mailEntityIds.dealRemoteId,
                    leadId = mailEntityIds.leadLocalId,
                    personId = mailEntityIds.personRemoteId,
                    organizationId = mailEntityIds.orgRemoteId
                )
            )
        } else {
            MailHelper.sendEmail(activity, to, bcc, null, null)
        }
    }

    /**
     * Opens the composer with only bcc filled in and no recipient, and uses the same sync-flag
     * choice as the other entry points.
     */
    fun openComposerForBcc(
        router: ScreenNavigator,
        activity: Activity,
        sessionPrefs: PreferencesStorage,
        bcc: String?
    ) {
        if (sessionPrefs.isEmailSyncEnabled) {
            router.openEmailTemplates(activity = activity, args = EmailTemplatesArgs(toAddress = null, bcc = bcc))
        } else {
            MailHelper.sendEmail(activity, null, bcc, null, null)
        }
    }
}
