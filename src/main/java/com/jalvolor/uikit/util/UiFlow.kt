package com.jalvolor.uikit.util

/**
 * A flow a screen collects as state, with or without an initial value (collected as null until
 * the first emission when it has none).
 */
typealias UiFlow<T> = FlowWithInitial<out T?>
