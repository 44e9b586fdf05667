/*
 * Room query result that embeds a lead custom field value together with its declaration, which may
 * be null.
 */
package com.jalvolor.room.entities.lead

import androidx.room.Embedded
import app.customfield.DealCustomFieldDeclaration

class LeadCustomFieldPair(
    @Embedded val leadCustom: LeadCustomFieldRoom,
    @Embedded val customField: DealCustomFieldDeclaration?
)
