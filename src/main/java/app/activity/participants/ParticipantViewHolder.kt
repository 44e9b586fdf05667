/*
 * Holds the views for participant rows. Person rows look up the avatar, name and action icon once,
 * when the holder is created, and each may be null if the layout lacks it. Placeholder rows need
 * no extra views.
 */
package app.activity.participants

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.ViewIds
import com.jalvolor.uikit.components.avatar.ProfilePicturePerson

sealed class ParticipantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    class PersonViewHolder(view: View) : ParticipantViewHolder(view) {
        val personAvatar: ProfilePicturePerson? = view.findViewById(ViewIds.participantAvatar)
        val nameText: TextView? = view.findViewById(ViewIds.participantName)
        val actionIcon: ImageView? = view.findViewById(ViewIds.participantAction)
    }

    class PlaceholderViewHolder(view: View) : ParticipantViewHolder(view)
}
