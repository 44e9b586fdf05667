/*
 * Analytics event 2fa_verify_copied_link.tapped, with is_link_correct reporting the caller's check
 * of the copied link.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

internal class TwoFaLinkCopied(
    @Expose
    @SerializedName("is_link_correct")
    private val isLinkCorrect: Boolean
) : BaseEvent("2fa_verify_copied_link.tapped")
