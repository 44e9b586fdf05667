/*
 * Wraps a privately held LocalInfo so it can be used as a LocalContract.
 */
package app.localization

import app.settings.LocalInfo
import focuslocal.LocalContract

class LocalAdapter(private val local: LocalInfo) : LocalContract
