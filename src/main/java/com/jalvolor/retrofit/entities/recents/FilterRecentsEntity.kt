/*
 * Recents variant whose data holds one FilterEntity, writable only inside the class.
 */
package com.jalvolor.retrofit.entities.recents

import com.google.gson.annotations.Expose

class FilterRecentsEntity : RecentsEntity {
    @Expose
    var data: FilterEntity? = null
        private set

    protected constructor() : super()
}
