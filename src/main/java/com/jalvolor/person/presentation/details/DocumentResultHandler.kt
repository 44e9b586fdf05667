/*
 * Wraps PersonDetailsFragment.onDocumentResult as an (ActivityResult) -> Unit callback bound to
 * one fragment instance, with FunctionReferenceImpl holding that receiver. invoke forwards each
 * result through handleDocumentResult to that fragment.
 */
package com.jalvolor.person.presentation.details

import androidx.activity.result.ActivityResult
import kotlin.jvm.internal.FunctionReferenceImpl

internal class DocumentResultHandler(receiver: PersonDetailsFragment) :
    FunctionReferenceImpl(1, receiver, PersonDetailsFragment::class.java, "onDocumentResult", "onDocumentResult(Landroidx/activity/result/ActivityResult;)V", 0),
    (ActivityResult) -> Unit {
    fun handleDocumentResult(p0: ActivityResult) {
        (this.receiver as PersonDetailsFragment).onDocumentResult(p0)
    }

    override fun invoke(p0: ActivityResult) {
        handleDocumentResult(p0)
    }
}
