package com.jalvolor.utils

/**
 * Tells whether the app runs inside an instrumented UI test (Espresso on the class path).
 */
class TestUtils {
    val isRunningTests: Boolean by lazy {
        try {
            Class.forName("androidx.test.espresso.Espresso")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
