/*
 * Exposes RecentsRepositoryImpl's simple class name as a module-wide itemId string.
 */
package com.jalvolor.repositories

internal val itemId = RecentsRepositoryImpl::class.java.simpleName
