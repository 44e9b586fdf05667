package com.jalvolor.retrofit.entities.recents

import com.google.gson.annotations.Expose

/**
 * Recents item wrapping a DealEntity; data stays null when absent.
 */
class DealRecentsEntity : RecentsEntity {
    @Expose
    var data: DealEntity? = null
        private set

    protected constructor() : super()
}
