/*
 * An AddressEditText whose inflateView inflates the location layout into itself and hands that
 * layout's AutoCompleteTextView over as the address field.
 */
package com.jalvolor.ui.views.location

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import com.jalvolor.R
import com.jalvolor.base.presentation.view.common.AddressEditText

class LocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AddressEditText(context, attrs, defStyleAttr) {

    override fun inflateView() {
        // With attachToRoot true, inflate returns this view, so findViewById searches the layout
        // just added.
        val binding = LayoutInflater.from(context).inflate(R.layout.view_location, this, true)
        val address =
            binding.findViewById<AutoCompleteTextView>(R.id.addressValue)
        setAddress(address)
        address.dropDownWidth = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
