package com.jalvolor.util

/** Formats a lead's value; the message screen's name for the amount formatter the leads bind. */
typealias LeadValueMapper = CurrencyAmountFormatter
