/*
 * A labeled spinner of visibility options that publishes the chosen option's id through
 * selectedVisibleTo. setOptions supplies the items together with an adapter that decides which
 * option starts selected.
 */
package com.jalvolor.base.presentation.view.visibility

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.MutableLiveData
import com.jalvolor.base.presentation.view.common.oldspinner.LabeledSpinner

class VisibleToSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LabeledSpinner(context, attrs, defStyleAttr) {

    override val labelTextResourceId: Int
        get() = stringres.R.string.visible_to

    val selectedVisibleTo = MutableLiveData<Int?>()

    fun setOptions(options: List<VisibleToOption>, visibleTo: Int?, defaultVisibleTo: Int) {
        val adapter = VisibleToSpinnerAdapter(visibleTo, defaultVisibleTo)
        setItems(options, adapter) { onItemSelected(it) }
    }

    private fun onItemSelected(it: VisibleToOption) {
        // The value is set synchronously, so this must run on the main thread.
        selectedVisibleTo.value = it.id
    }
}
