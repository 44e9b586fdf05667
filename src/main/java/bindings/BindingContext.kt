package bindings

import org.kodein.di.bindings.NoArgBindingDI

/** The receiver of a Kodein provider or singleton block, under the name the per-screen modules give it. */
typealias BindingContext<C> = NoArgBindingDI<C>
