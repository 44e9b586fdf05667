/*
 * Captures l0_2 as a Kodein TypeReference so the generic type survives at runtime.
 */
package app.kodein.lifecycle

import androidx.lifecycle.l0_2
import org.kodein.type.TypeReference

class LifecycleOwnerType : TypeReference<l0_2>()
