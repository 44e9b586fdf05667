/*
 * Recents variant whose data holds one api Organization, writable only inside the class.
 */
package com.jalvolor.retrofit.entities.recents

import app.api.references.Organization
import com.google.gson.annotations.Expose

class OrganizationRecentsEntity : RecentsEntity {
    @Expose
    var data: Organization? = null
        private set

    protected constructor() : super()
}
