/*
 * Gson TypeToken that captures Any as the target type for deserialization.
 */
package com.jalvolor.sharedpreferences

import com.google.gson.reflect.TypeToken

internal class ObjectTypeToken : TypeToken<Any>()
