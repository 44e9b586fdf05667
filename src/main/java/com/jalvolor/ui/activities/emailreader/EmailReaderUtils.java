/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.jalvolor.ui.activities.emailreader;

public final class EmailReaderUtils {
}
