/*
 * Hands back the parent DI container, resolving the lazy on the first call.
 */
package com.jalvolor.ui.activities.activitydetailmvvm.description

import org.kodein.di.DI

class ParentDiProvider(private val parentDi: Lazy<DI>) : () -> DI {
    override fun invoke(): DI {
        return parentDi.value
    }
}
