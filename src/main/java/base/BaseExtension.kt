/*
 * Open internal BaseElement subclass that declares no members of its own.
 */
package base

import core.BaseElement

internal open class BaseExtension : BaseElement()
