/*
 * Holds an optional reason text and a free-form flag as a Parcelable value.
 */
package com.jalvolor.deal.presentation.lostreason

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LostReasonResult(
    val reason: String?,
    val isFreeForm: Boolean
) : Parcelable
