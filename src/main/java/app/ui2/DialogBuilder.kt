package app.ui2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.util2.LayoutIds
import app.util2.StyleIds
import app.util2.ViewIds

class DialogBuilder(context: Context) {
  private val dialog: Dialog

  /**
   * The content view is set here so every builder method can find its views.
   */
  init {
    dialog = Dialog(context, StyleIds.DialogTheme)
    dialog.setContentView(LayoutIds.dialog)
    // Tapping outside the dialog dismisses it unless cancelable(false) is called.
    dialog.setCanceledOnTouchOutside(true)
  }

  fun dismiss() {
    dialog.dismiss()
  }

  fun cancelable(cancel: Boolean): DialogBuilder {
    dialog.setCancelable(cancel)
    return this
  }

  fun message(message: String): DialogBuilder {
    val tv_message: TextView = dialog.findViewById(ViewIds.message)
    tv_message.text = message
    return this
  }

  fun withPrimaryButton(label: String, listener: View.OnClickListener): DialogBuilder {
    val tv_button: TextView = dialog.findViewById(ViewIds.primaryButton)
    tv_button.text = label
    tv_button.setOnClickListener(listener)
    return this
  }

  /**
   * Whatever the listener returns is ignored.
   */
  fun onDismiss(listener: () -> Any): DialogBuilder {
    dialog.setOnDismissListener {
      listener()
    }
    return this
  }

  fun withSecondaryButton(label: String, listener: View.OnClickListener): DialogBuilder {
    val tv_button: TextView = dialog.findViewById(ViewIds.secondaryButton)
    tv_button.text = label
    tv_button.setOnClickListener(listener)
    return this
  }

  fun title(title: String): DialogBuilder {
    val tv_message: TextView = dialog.findViewById(ViewIds.title)
    // Only this call makes the title view visible; the builder never hides it again.
    tv_message.visibility = View.VISIBLE
    tv_message.text = title
    return this
  }

  fun show() {
    dialog.show()
  }
}
