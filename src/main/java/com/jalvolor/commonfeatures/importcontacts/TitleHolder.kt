/*
 * Pairs a count with an optional plurals resource for the preview title.
 */
package com.jalvolor.commonfeatures.importcontacts

import androidx.annotation.PluralsRes

data class TitleHolder(val quantity: Int, @PluralsRes val stringId: Int?)
