/*
 * Feature kinds with their string keys; getFeatureByKey does an exact, case-sensitive match over
 * all values and falls back to UNDEFINED.
 */
package com.jalvolor.models

enum class FeatureType(val key: String) {
    DEAL("deals"),
    DEAL_LEAD("deals_leads"),
    UNDEFINED("???");

    companion object {
        @JvmStatic
        fun getFeatureByKey(key: String): FeatureType {
            FeatureType.values().forEach {
                if (it.key == key) {
                    return it
                }
            }
            return FeatureType.UNDEFINED
        }
    }
}
