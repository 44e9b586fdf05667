/*
 * Subclassing TypeReference keeps TimelineRemoteSource as a type Kodein can look up.
 */
package com.jalvolor.timeline.business.data.repository.impl

import app.filters.TimelineRemoteSource
import org.kodein.type.TypeReference

class TimelineRemoteSourceTypeToken : TypeReference<TimelineRemoteSource>()
