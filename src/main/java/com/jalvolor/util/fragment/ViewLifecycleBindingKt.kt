/*
 * Gives fragments a property delegate whose value lives only as long as the current view
 * lifecycle. On creation it watches viewLifecycleOwnerLiveData with the fragment as owner, and
 * registers itself as an observer on each view owner that arrives. When that owner reaches
 * ON_DESTROY, the value is set to null. Reading before a set, or after a destroy, throws because
 * the getter asserts non-null.
 */
@file:JvmName("ViewLifecycleBindingKt")

package com.jalvolor.util.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Use the view's lifecycle to manage the binding of a property.
 *
 * The bound value is cleared when the [Fragment]'s view lifecycle is destroyed.
 */
fun <T> Fragment.viewLifecycleBinding(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T>, LifecycleObserver {

    private var value: T? = null
    private var owner: LifecycleOwner? = null

    init {
        viewLifecycleOwnerLiveData.observe(this@viewLifecycleBinding) { observeOwner(it) }
    }

    private fun observeOwner(owner: LifecycleOwner) {
        // Dropping the old owner's registration keeps the delegate on a single view lifecycle when
        // the view is recreated.
        this.owner?.lifecycle?.removeObserver(this)
        owner.lifecycle.addObserver(this)
        this.owner = owner
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = value!!

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        this.value = null
    }
}
