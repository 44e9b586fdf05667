/*
 * Returns a nullable Boolean flag, so callers must also handle null.
 */
package com.jalvolor.utils

interface FlagProvider {
    fun getFlag(): Boolean?
}
