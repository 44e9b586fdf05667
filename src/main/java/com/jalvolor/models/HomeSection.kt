package com.jalvolor.models

open class HomeSection(private val type: HomeSectionType,
                  private val orderN: Int,
                  private val isVisible: Boolean,
                  private var settings: String) {

    /**
     * Returns a new base HomeSection with only visibility changed; subclasses must override to
     * keep their type.
     */
    open fun withVisibility(isVisible: Boolean): HomeSection {
        return HomeSection(type, orderN, isVisible, settings)
    }

    fun getOrderN() = orderN

    fun getSettings() = settings

    fun getType() = type

    fun isVisible() = isVisible


}
