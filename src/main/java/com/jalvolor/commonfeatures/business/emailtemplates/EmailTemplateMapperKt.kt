/*
 * Converts a fetched template DTO into Activity2, wrapping its id in ModelData and passing the
 * other fields through by position.
 */
package com.jalvolor.commonfeatures.business.emailtemplates

import com.jalvolor.models.Activity2
import com.jalvolor.models.ModelData

fun EmailTemplateDto.toTemplate(): Activity2 =
    Activity2(
        ModelData(null, id, 1),
        name,
        content,
        subject,
        orderNr,
        userId,
        hasAttachments,
        ownerName,
    )
