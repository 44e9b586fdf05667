/*
 * Payload-free event carrying only the pipeline_filter.opened name.
 */
package com.jalvolor.analytics.event.pipeline

import com.jalvolor.analytics.event.BaseEvent

class PipelineFilterOpened : BaseEvent(name = "pipeline_filter.opened")
