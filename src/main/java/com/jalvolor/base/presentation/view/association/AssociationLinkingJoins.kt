package com.jalvolor.base.presentation.view.association

import android.view.View
import android.widget.TextView
import app.viewbinding.ImageSectionBinding

// The linking row's layout (image_section) under the names the linking views read: the linked
// record's name, and the unlink control at the row's end.
internal val ImageSectionBinding.associationText: TextView get() = titleText
internal val ImageSectionBinding.unlinkLayout: View get() = secondContainer
