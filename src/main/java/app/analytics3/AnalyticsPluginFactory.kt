/*
 * Declares a receiver extension that turns a float pair and a c_2.a_2 value into a c_2.
 */
package app.analytics3

import com.amplitude.android.internal.c_2

interface AnalyticsPluginFactory {
    fun Any.transformTarget(targetPosition: Pair<Float, Float>, targetType: c_2.a_2): c_2
}
