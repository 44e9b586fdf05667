/*
 * Analytics event with no fields, sent as timeline_file_delete.confirmed.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

internal class FileDeleteConfirmed : BaseEvent("timeline_file_delete.confirmed")
