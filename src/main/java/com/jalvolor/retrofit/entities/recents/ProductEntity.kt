package com.jalvolor.retrofit.entities.recents

import app.activity2.PdActivityEntity
import com.google.gson.annotations.Expose

/**
 * Recents item wrapping a PdActivityEntity; data stays null when absent.
 */
class ProductEntity : RecentsEntity {
    @Expose
    var data: PdActivityEntity? = null
        private set

    protected constructor() : super()
}
