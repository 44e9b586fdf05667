/*
 * Screens incoming calls only to record the caller's number. It logs the number, stores it in
 * FeatureFlags.label and answers with a default response. Any exception is reported rather than
 * thrown.
 */
package com.jalvolor.ui.activities.call

import android.telecom.Call
import android.telecom.CallScreeningService
import analytics3.CrashReporter
import featureusage.FeatureFlags

class JalvolorCallScreeningService : CallScreeningService() {

    override fun onScreenCall(callDetails: Call.Details) {
        try {
            // For a tel: handle this is the number without the scheme. A null handle throws here,
            // and the catch below handles it.
            val phoneNumber = callDetails.handle.schemeSpecificPart

            CrashReporter.logMessage(
                "CallReceiver",
                "JalvolorCallScreeningService - Phone number: $phoneNumber"
            )

            // The !! throws if the part is null, and that exception skips respondToCall.
            FeatureFlags.label = phoneNumber!!

            // A builder with no options set neither disallows nor rejects the call, so the call
            // goes through as normal.
            val response = CallScreeningService.CallResponse.Builder()
                .build()
            respondToCall(callDetails, response)
        } catch (e: Exception) {
            CrashReporter.logError(e)
        }
    }
}
