/*
 * Captures the MutableList<Any> generic type so Gson can read untyped lists.
 */
package com.jalvolor.common.util.self

import com.google.gson.reflect.TypeToken

class ObjectListTypeToken : TypeToken<MutableList<Any>>()
