/*
 * Reads a nullable Boolean as true only when it holds true, so null gives false.
 */
package app.email

fun Boolean?.isTrue(): Boolean = this == true
