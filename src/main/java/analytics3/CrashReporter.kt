/*
 * Sends throwables and error codes to the Android log and, on some paths, to Firebase Crashlytics,
 * through companion functions exposed to Java as statics by @JvmStatic. Many entry points are
 * aliases: logException and log(Throwable) go to logError, record goes to recordException, and
 * report, reportError and reportException go to logAndRecordException. Functions that accept a
 * nullable throwable do nothing for null. setUserAuthorized and setUserAndCompany attach keys to
 * the Crashlytics instance.
 */
package analytics3

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.jvm.JvmStatic
import logging.ModelErrorCode

class CrashReporter {

    companion object {

        @JvmStatic
        fun logError(exception: Throwable?) {
            // Only an IllegalStateException reaches Crashlytics here; any other throwable is
            // written only to Logcat at error level, tagged with its class name.
            if (exception != null) {
                if (exception is IllegalStateException) {
                    recordException(exception)
                }
                Log.e(exception.javaClass.name, exception.message, exception)
            }
        }

        @JvmStatic
        fun logErrorSafely(exception: Throwable?) {
            if (exception != null) {
                if (exception is IllegalStateException) {
                    recordException(exception)
                }
                // Unlike logError, no throwable is passed, so no stack trace is printed, and a
                // null message becomes an empty string.
                Log.e(exception.javaClass.name, exception.message ?: "")
            }
        }

        @JvmStatic
        fun logException(exception: Throwable?) {
            logError(exception)
        }

        @JvmStatic
        fun log(exception: Throwable?) {
            logError(exception)
        }

        @JvmStatic
        fun log(errorCode: ModelErrorCode) {
            // The tag is the simple class name and the message is the constant's name; nothing is
            // sent to Crashlytics.
            Log.e(ModelErrorCode::class.java.simpleName, errorCode.name)
        }

        @JvmStatic
        fun logWarning(exception: Throwable) {
            Log.w(exception.javaClass.name, exception.message, exception)
        }

        @JvmStatic
        fun logMessage(tag: String, message: String) {
            // Messages are not logged.
        }

        @JvmStatic
        fun log(tag: String, message: String) {
            logMessage(tag, message)
        }

        @JvmStatic
        fun logAndRecordException(exception: Throwable?) {
            if (exception != null) {
                Log.e(exception.javaClass.name, exception.message, exception)
                // Every non-null throwable is recorded here, whatever its type, unlike logError.
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }

        @JvmStatic
        fun recordException(exception: Throwable?) {
            exception?.let {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }

        @JvmStatic
        fun record(exception: Throwable?) {
            recordException(exception)
        }

        @JvmStatic
        fun report(exception: Throwable?) {
            logAndRecordException(exception)
        }

        @JvmStatic
        fun reportError(exception: Throwable?) {
            logAndRecordException(exception)
        }

        @JvmStatic
        fun reportException(exception: Throwable?) {
            logAndRecordException(exception)
        }

        @JvmStatic
        fun setUserAuthorized(isAuthorized: Boolean) {
            FirebaseCrashlytics.getInstance().setCustomKey("is_user_authorized", isAuthorized)
        }

        @JvmStatic
        fun setUserAndCompany(authenticatedUserID: Long, selectedCompanyID: Long) {
            // The user ID is set as decimal text, e.g. 42 becomes "42", while the company ID is
            // stored as a custom key.
            FirebaseCrashlytics.getInstance().setUserId(authenticatedUserID.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("Company ID", selectedCompanyID)
        }
    }
}
