/*
 * An exception type that carries no message and no cause.
 */
package com.jalvolor.retrofit.exception

class SummaryEmptyResponseException :Exception()
