@file:JvmName("AttachmentAnalytics")

package com.jalvolor.ui.activities.emailreader

import analytics.AnalyticsFacade
import com.jalvolor.JalvolorApp
import org.kodein.di.direct
import org.kodein.di.instance

/** The analytics the attachment list hands to the file opener, from the application's DI. */
fun attachmentAnalytics(): AnalyticsFacade =
    (JalvolorApp.getAppContext()!!.applicationContext as JalvolorApp).di.direct.instance()
