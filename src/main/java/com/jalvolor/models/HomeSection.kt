/*
 * One configurable home screen section with its kind, position, visibility and settings text.
 */
package com.jalvolor.models

open class HomeSection(val type: HomeSectionType,
                  val orderN: Int,
                  val isVisible: Boolean,
                  var settings: String) {

    /**
     * Builds a new instance copying the other three values; a subclass that doesn't override gets
     * back a plain HomeSection.
     */
    open fun withVisibility(isVisible: Boolean): HomeSection {
        return HomeSection(type, orderN, isVisible, settings)
    }


}
