package com.jalvolor.retrofit.entities.recents

import com.google.gson.annotations.Expose
import app.api.model.UserResponse

/**
 * Recents item holding a list of UserResponse; null when absent.
 */
class MultiRecentsEntity : RecentsEntity {
    @Expose
    var data: List<UserResponse>? = null
        private set

    protected constructor() : super()
}
