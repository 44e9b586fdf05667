/*
 * Base for analytics events: holds the event name and returns either the given data map or one
 * made by serialising the subclass to JSON and back.
 */
package com.jalvolor.analytics.event

import com.jalvolor.utils.JsonUtils

open class BaseEvent(
    private val name: String? = null,

    private val data: Map<String, Any?>? = null
){
    fun getName(): String? = name

    open fun getData(): Map <String, Any?>{
        if(data == null){ return JsonUtils.jsonToMap(JsonUtils.toJson(this)) }
        return data
    }

}
