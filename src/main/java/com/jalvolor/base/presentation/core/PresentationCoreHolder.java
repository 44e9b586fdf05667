/*
 * Declares an empty final class: it has no members and cannot be subclassed.
 */
package com.jalvolor.base.presentation.core;

public final class PresentationCoreHolder {
}
