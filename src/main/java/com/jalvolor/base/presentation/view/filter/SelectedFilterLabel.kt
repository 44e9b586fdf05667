/*
 * A frame layout that shows one label from an inflated layout and is visible only while a non-null
 * label is set. setLabel fills in the text and shows the view, and a null label hides it.
 */
package com.jalvolor.base.presentation.view.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.util2.LayoutIds
import app.view.ViewVisibilityUtils
import app.viewbinding.IconLabelBinding as PersonDuplicate

class SelectedFilterLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

  /**
   * Inflated without attaching, then added as the only child, so the binding wraps the view that
   * is shown.
   */
  val binding: PersonDuplicate =
    PersonDuplicate.bind(LayoutInflater.from(context).inflate(LayoutIds.FOLDER_ITEM, this, false).also { addView(it) })

  private fun show() {
    ViewVisibilityUtils.show(this)
  }

  fun hide() {
    ViewVisibilityUtils.hide(this)
  }

  fun setLabel(label: String?) {
    label?.let {
      binding.labelText.text = it
      // Returning here means the hide below runs only when the label is null.
      return show()
    }

    hide()
  }
}
