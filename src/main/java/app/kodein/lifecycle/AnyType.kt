/*
 * Captures Any as a Kodein TypeReference so the type survives at runtime.
 */
package app.kodein.lifecycle

import org.kodein.type.TypeReference

class AnyType : TypeReference<Any>()
