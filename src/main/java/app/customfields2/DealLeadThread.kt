/*
 * Holds an email thread together with an optional deal and an optional lead, both private.
 */
package app.customfields2

import app.activity4.DealRoom
import app.activity4.EmailThreadRoom
import com.jalvolor.room.entities.lead.LeadRoom

class DealLeadThread(
  private val deal: DealRoom?, private val lead: LeadRoom?, val thread: EmailThreadRoom
)
