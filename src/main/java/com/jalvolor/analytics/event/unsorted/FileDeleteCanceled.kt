/*
 * Analytics event with no fields, sent as timeline_file_delete.canceled.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

internal class FileDeleteCanceled : BaseEvent("timeline_file_delete.canceled")
