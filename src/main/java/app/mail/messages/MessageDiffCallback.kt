/*
 * Compares old and new message lists for DiffUtil. Rows count as the same item when their data
 * fields are equal, and as unchanged when the whole messages are equal.
 */
package app.mail.messages

import androidx.recyclerview.widget.DiffUtil
import app.email.EmailMessage

class MessageDiffCallback(
   private val oldList: List<EmailMessage>,
   private val newList: List<EmailMessage>
) : DiffUtil.Callback() {

   override fun getOldListSize(): Int {
      return oldList.size
   }

   override fun getNewListSize(): Int {
      return newList.size
   }

   override fun areItemsTheSame(
      oldItemPosition: Int,
      newItemPosition: Int
   ): Boolean {
      val oldUser: EmailMessage = oldList[oldItemPosition]
      val newUser: EmailMessage = newList[newItemPosition]
      // Identity rests on data, not on full equality, so an edited message is reported as a change
      // instead of a removal plus an insert.
      return oldUser.data == newUser.data
   }

   override fun areContentsTheSame(
      oldItemPosition: Int,
      newItemPosition: Int
   ): Boolean {
      return oldList[oldItemPosition] == newList[newItemPosition]
   }
}
