/*
 * Appends the item to the list only when it is non-null.
 */
package com.jalvolor.retrofit.datasource

fun <T: Any> MutableList<T>.addIfNotNull(item: T?) {
    item?.let(::add)
}
