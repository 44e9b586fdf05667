package app.mail2

import android.app.Activity
import app.navigation.AppNavigator
import app.navigation2.ScreenNavigator
import app.utils.MailHelper
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import router.args.ContactArgs
import router.args.MailEntityIds

/**
 * When sessionPrefs.isDirty is true, an in-app screen opens with ContactArgs built from the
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
        openComposerNavigator(navigator, activity, sessionPrefs, to, bcc, mailEntityIds)
    }

    /**
     * Subject and content go straight to MailHelper, and isDirty is not checked here.
     */
    override fun launchMailIntent(activity: Activity, to: String?, bcc: String?, subject: String?, content: String?) {
        MailHelper.instance.sendEmail(activity, to, bcc, subject, content)
    }

    override fun launchMailWithRouter(
        router: ScreenNavigator,
        activity: Activity,
        sessionPrefs: PreferencesStorage,
        to: String?,
        bcc: String?,
        mailEntityIds: MailEntityIds
    ) {
        // Same branching as openComposerNavigator, but this opens the router's contact details
        // screen with the activity.
        if (sessionPrefs.isDirty) {
            router.openContactDetails(
                activity = activity,
                args = ContactArgs(
                    to = to,
                    bcc = bcc,
                    dealRemoteId = mailEntityIds.dealRemoteId,
                    leadId = mailEntityIds.leadLocalId,
                    personRemoteId = mailEntityIds.personRemoteId,
                    organizationRemoteId = mailEntityIds.orgRemoteId
                )
            )
        } else {
            MailHelper.instance.sendEmail(activity, to, bcc, null, null)
        }
    }

    // Deal address is built from the local part of the company mail address
    override fun buildDealMailAddress(dealRemoteId: Long?, companyMail: String?, sessionPrefs: PreferencesStorage): String? {
        if (dealRemoteId != null && dealRemoteId > 0 && companyMail != null) {
            return "${companyMail.substringBefore("@")}+deal$dealRemoteId@mail.example"
        } else if (companyMail != null && !sessionPrefs.isDirty) {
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
        if (sessionPrefs.isDirty) {
            navigator.navigateToPersonPicker(
                ContactArgs(
                    to = to,
                    bcc = bcc,
                    dealRemoteId = mailEntityIds.dealRemoteId,
                    leadId = mailEntityIds.leadLocalId,
                    personRemoteId = mailEntityIds.personRemoteId,
                    organizationRemoteId = mailEntityIds.orgRemoteId
                )
            )
        } else {
            MailHelper.instance.sendEmail(activity, to, bcc, null, null)
        }
    }

    fun openComposerForBcc(
        router: ScreenNavigator,
        activity: Activity,
        sessionPrefs: PreferencesStorage,
        bcc: String?
    ) {
        if (sessionPrefs.isDirty) {
            // Only bcc is prefilled. No entity ids are passed.
            router.openContactDetails(activity = activity, args = ContactArgs(to = null, bcc = bcc))
        } else {
            MailHelper.instance.sendEmail(activity, null, bcc, null, null)
        }
    }
}
