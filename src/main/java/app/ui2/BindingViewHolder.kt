/*
 * Creates a RecyclerView holder around the root view of an ImageTitleBinding, without keeping the
 * binding itself.
 */
package app.ui2

import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.ImageTitleBinding

class BindingViewHolder(binding: ImageTitleBinding) : RecyclerView.ViewHolder(binding.root) {
}
