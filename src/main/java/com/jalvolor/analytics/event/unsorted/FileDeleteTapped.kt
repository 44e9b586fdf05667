/*
 * Analytics event with no fields, sent as timeline_file_delete.tapped.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

internal class FileDeleteTapped : BaseEvent("timeline_file_delete.tapped")
