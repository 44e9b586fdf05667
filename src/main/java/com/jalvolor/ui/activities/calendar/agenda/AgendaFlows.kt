/*
 * Holds three process-wide shared flows for the agenda: scroll offset, refresh requests and
 * expanded state. Each has a replay of one, so a new collector first gets the latest value. The
 * emit functions start a coroutine on the default dispatcher, so callers need not suspend.
 */
package com.jalvolor.ui.activities.calendar.agenda

import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow

object AgendaFlows {

    /**
     * Starts at 0 through the init block, so a collector sees an offset even before any scroll is
     * reported.
     */
    private val scrollYFlow = MutableSharedFlow<Int>(replay = 1)

    fun requireScrollYFlow(): MutableSharedFlow<Int> {
        return scrollYFlow
    }

    private val refreshFlow = MutableSharedFlow<Unit>(replay = 1)

    fun requireRefreshFlow(): MutableSharedFlow<Unit> {
        return refreshFlow
    }

    private val expandedFlow = MutableSharedFlow<Boolean>(replay = 1)

    // Start with the list scrolled to the top
    init {
        CoroutineScope(Dispatchers.Default).launchWithDefaultHandler {
            scrollYFlow.emit(0)
        }
    }

    fun requireExpandedFlow(): MutableSharedFlow<Boolean> {
        return expandedFlow
    }

    /**
     * Each call launches its own coroutine, so two quick calls are not ordered against each other.
     */
    fun emitScrollY(scrollY: Int) {
        CoroutineScope(Dispatchers.Default).launchWithDefaultHandler {
            requireScrollYFlow().emit(scrollY)
        }
    }

    fun emitRefresh() {
        CoroutineScope(Dispatchers.Default).launchWithDefaultHandler {
            requireRefreshFlow().emit(Unit)
        }
    }

    fun emitExpanded(expanded: Boolean) {
        CoroutineScope(Dispatchers.Default).launchWithDefaultHandler {
            requireExpandedFlow().emit(expanded)
        }
    }
}
