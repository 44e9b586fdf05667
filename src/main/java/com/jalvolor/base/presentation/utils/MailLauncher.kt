package com.jalvolor.base.presentation.utils

import android.app.Activity
import router.args.MailEntityIds
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import app.navigation.AppNavigator
import app.navigation2.ScreenNavigator

/**
 * Common helper methods for mail
 */
interface MailLauncher {

    /**
     * Same as the navigator variant, except navigation goes through ScreenNavigator.
     */
    fun launchMailWithRouter(
            router: ScreenNavigator,
            activity: Activity,
            sessionPrefs: PreferencesStorage,
            to: String?,
            bcc: String?,
            mailEntityIds: MailEntityIds
    )

    fun launchMailWithNavigator(
            navigator: AppNavigator,
            activity: Activity,
            sessionPrefs: PreferencesStorage,
            to: String?,
            bcc: String?,
            mailEntityIds: MailEntityIds
    )

    fun launchMailIntent(activity: Activity, toAddress: String?, bcc: String?, subject: String?, content: String?)

    /**
     * The deal id and company mail may both be null; null when no address can be built.
     */
    fun buildDealMailAddress(dealRemoteId: Long?, companyMail: String?, sessionPrefs: PreferencesStorage): String?

}
