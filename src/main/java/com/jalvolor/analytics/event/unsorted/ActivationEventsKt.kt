/*
 * Names the JVM facade class ActivationEventsKt, which holds the update_required string constant.
 */
@file:JvmName("ActivationEventsKt")

package com.jalvolor.analytics.event.unsorted

const val UPDATE_REQUIRED = "update_required"
