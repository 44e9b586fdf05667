/*
 * Carries no properties and only passes a fixed string to BaseEvent.
 */
package com.jalvolor.util.analytics.events

import com.jalvolor.analytics.event.BaseEvent

class EmailBccCopied : BaseEvent("email_bcc.copied")
