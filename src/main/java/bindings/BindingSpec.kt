package bindings

import org.kodein.di.DirectDI
import org.kodein.di.bindings.DIBinding
import org.kodein.di.bindings.RefMaker
import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.Singleton
import org.kodein.type.TypeToken

/**
 * Kodein's singleton binding in the form app/di/leadcustomfields builds it: the creator takes the
 * binding's context as its parameter and resolves what it needs through [BindingContext.di].
 */
class BindingSpec<C : Any, T : Any>(
    scope: Scope<C>,
    contextType: TypeToken<in C>,
    explicitContext: Boolean,
    createdType: TypeToken<out T>,
    refMaker: RefMaker?,
    sync: Boolean,
    creator: (BindingContext) -> T,
) : DIBinding<C, Unit, T> by Singleton(
    scope, contextType, explicitContext, createdType, refMaker, sync, { creator(BindingContext(this)) },
)

/** The context a [BindingSpec]'s creator gets: [di] resolves instances by type and tag. */
class BindingContext(private val direct: DirectDI) {
    val di: BindingContext
        get() = this

    fun <T : Any> instance(type: TypeToken<T>, tag: Any?): T = direct.Instance(type, tag)
}
