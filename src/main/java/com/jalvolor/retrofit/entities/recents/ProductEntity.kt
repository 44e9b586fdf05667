package com.jalvolor.retrofit.entities.recents

import app.activity2.ActivityEntity
import com.google.gson.annotations.Expose

/**
 * Recents item wrapping an ActivityEntity; data stays null when absent.
 */
class ProductEntity : RecentsEntity {
    @Expose
    var data: ActivityEntity? = null
        private set

    protected constructor() : super()
}
