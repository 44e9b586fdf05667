package com.jalvolor.retrofit.entities.recents

import com.google.gson.annotations.Expose
import items.ListItemEntity

/**
 * Recents item holding a list of ListItemEntity; null when absent.
 */
class MultiRecentsEntity : RecentsEntity {
    @Expose
    var data: List<ListItemEntity>? = null
        private set

    protected constructor() : super()
}
