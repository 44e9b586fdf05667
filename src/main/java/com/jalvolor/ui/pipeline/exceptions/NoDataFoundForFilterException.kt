/*
 * Declares one shared, message-less exception object that is thrown by reference.
 */
package com.jalvolor.ui.pipeline.exceptions

object NoDataFoundForFilterException : Exception()
