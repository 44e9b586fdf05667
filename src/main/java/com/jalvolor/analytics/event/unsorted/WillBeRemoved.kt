package com.jalvolor.analytics.event.unsorted

/**
 * Marks a field that will be removed
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD)
annotation class WillBeRemoved
