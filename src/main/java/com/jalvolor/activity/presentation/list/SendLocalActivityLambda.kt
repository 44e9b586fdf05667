/*
 * Pushes the local activity id and its done flag as a pair onto the view model's local activity
 * channel; the scope argument is unused.
 */
package com.jalvolor.activity.presentation.list

import kotlinx.coroutines.CoroutineScope

internal class SendLocalActivityLambda(
    viewModel: ActivityListViewModel,
    localId: Long,
    isDone: Boolean
) : suspend (CoroutineScope) -> Unit {
    val viewModel: ActivityListViewModel
    val localId: Long
    val isDone: Boolean

    init {
        this.viewModel = viewModel
        this.localId = localId
        this.isDone = isDone
    }

    override suspend operator fun invoke(wrap: CoroutineScope) { viewModel.localActivityChannel().send(localId to isDone) }
}
