/*
 * Keeps a file-private copy of the cold sync finished event name.
 */
package com.jalvolor.analytics.event.sync

private const val EVENT_NAME = "cold_sync.finished"
