/*
 * Maps an icon key and key string to an image resource id.
 */
package com.jalvolor.common.util

interface IconResolver {
    fun getImageResourceId(iconKey: String?, keyString: String?, shouldLogType: Boolean = false): Int
    fun isValidIconResId(iconResId: Int): Boolean
}
