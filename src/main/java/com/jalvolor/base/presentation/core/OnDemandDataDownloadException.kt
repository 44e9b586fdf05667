package com.jalvolor.base.presentation.core

/**
 * Loading of on-demand data failed
 */
class OnDemandDataDownloadException(cause: Exception) : Exception(cause)
