/*
 * A spinner of owners labelled with R.string.owner. It exposes the picked owner's id through
 * selectedUser, which the setItems selection callback feeds.
 */
package com.jalvolor.base.presentation.view.owner

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.MutableLiveData
import com.jalvolor.base.presentation.view.common.oldspinner.AbstractSpinner
import res.R

class OwnerSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractSpinner(context, attrs, defStyleAttr) {

    val selectedUser = MutableLiveData<Long>()

    override fun getLabelTextResourceId() = R.string.owner

    fun setOwnerOptions(userId: Long, owners: List<OwnerSpinnerItem>) {
        // The mapper built from userId gives each item its label and selects the item whose id
        // equals userId. Each later selection is passed to publishOwnerId.
        setItems(owners, OwnerSpinnerItemMapper(userId)) { owner ->
            publishOwnerId(owner)
        }
    }

    private fun publishOwnerId(owner: OwnerSpinnerItem) {
        selectedUser.p(owner.id)
    }
}
