package com.jalvolor.base.presentation.core

interface OnDemandDataFetcher {

    /**
     * Called from OnDemandDataViewModel's init coroutine; a thrown exception becomes an error
     * state.
     */
    suspend fun fetchOnDemandData()
}
