/*
 * Shows "what's new" slides chosen by the whats_new_key extra and, on completion, reports how far
 * the user got. Only the assistant key yields pages: three layouts, the last of which opens the
 * system voice command screen. Any other key, or a missing one, gives no pages.
 */
package com.jalvolor.ui.activities.slides

import android.content.Context
import android.content.Intent
import android.view.View

import com.jalvolor.R
import com.jalvolor.analytics.event.unsorted.WhatIsNewDismissed

import es.Analytics

import mo.SharedSessionPrefs

class WhatsNewActivity : BaseActivity<WhatsNewPage>() {

    /**
     * Zero-based index of the last selected page. It starts at 0, so a dismissal before any swipe
     * counts as page 1.
     */
    private var currentPage: Int = 0

    override fun createPages(): List<WhatsNewPage> {
        return when (intent.getStringExtra("whats_new_key")) {
            SharedSessionPrefs.WhatsNewKey.WHATS_NEW_ASSISTANT.toString() -> {
                val voiceCommandPage = WhatsNewPage(R.layout.layout_whatsnew_assistant_3)
                voiceCommandPage.setOnClickListener { _: View ->
                    startActivity(Intent(Intent.ACTION_VOICE_COMMAND).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                listOf(
                    WhatsNewPage(R.layout.layout_whatsnew_assistant_1),
                    WhatsNewPage(R.layout.layout_whatsnew_assistant_2),
                    voiceCommandPage
                )
            }
            else -> {
                ArrayList()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
    }

    override fun onComplete() {
        val whatIsNewPageKey = intent.getStringExtra("whats_new_key")
        // No event is sent when the extra is missing. The page is reported one-based, so
        // dismissing on the third assistant slide gives 3 of 3.
        val dismissed = whatIsNewPageKey?.let { WhatIsNewDismissed(it, currentPage + 1, pages.size) }
        dismissed?.let { Analytics.track(it) }
        super.onComplete()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, WhatsNewActivity::class.java)
        }
    }
}
