/*
 * Binds deal participants to person rows in a RecyclerView. The list is replaced through setItems,
 * and the caller must notify the adapter afterwards. Each bind first clears the row's text, avatar
 * and both click listeners so a recycled holder keeps nothing from its last item. It then fills in
 * only rows whose participant has a person local id: a row tap opens that person's details, and
 * the action button reports the participant's ids to the listener.
 */
package com.jalvolor.ui.activities.dealparticipants

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.models.DealParticipant
import app.util2.LayoutIds
import router.args.PersonDetailsArgs as PersonDetailsDestination
import app.navigation.AppNavigator as ComposeNavigator
import app.viewbinding.PersonRowBinding
import app.resources3.ResourceIds

class ParticipantsAdapter(
        private val context: Context,
        private val composeNavigator: ComposeNavigator,
        private var items: List<DealParticipant>,
        private val listener: OnParticipantClickListener
) : RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder>() {

    interface OnParticipantClickListener {
        /**
         * jalvolorId may be null; the activity passes both ids to the view model's delete.
         */
        fun onParticipantSelected(localId: Long, jalvolorId: Long?)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.participant_row, parent, false) as LinearLayout
        return ParticipantViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participant = items[position]
        // Clearing first matters because holders are reused; otherwise a recycled row could show
        // another participant's name or fire its clicks.
        holder.binding.nameText.text = null
        holder.binding.avatarImage.reset()
        holder.binding.contentLayout.setOnClickListener(null)
        holder.binding.actionButton.setOnClickListener(null)
        // A participant without a person local id leaves the row blank, with no clicks.
        participant.personLocalId?.let { localId ->
            with (holder.binding) {
                val displayName = participant.person?.name
                // A nameless person only gets placeholder text. The avatar, row click and action
                // button are left cleared in this branch.
                if (displayName.isNullOrEmpty()) {
                    nameText.text = context.getString(ResourceIds.person_without_name)
                } else {
                    participant.person?.let { person ->
                        nameText.text = person.name
                        avatarImage.reset()
                        avatarImage.showPerson(person)
                    }

                    contentLayout.setOnClickListener {
                        // Navigates by the person's local id, not the participant's id.
                        composeNavigator.navigateTo(PersonDetailsDestination(localId, "participants", null, null))
                    }
                    actionButton.setOnClickListener {
                        // If the participant has no local id, tapping the button does nothing.
                        participant.localId?.let { participantId ->
                            listener.onParticipantSelected(participantId, participant.jalvolorId)
                        }
                    }
                }
            }
        }
    }

    fun setItems(items: List<DealParticipant>) {
        this.items = items
    }

    class ParticipantViewHolder(layout: LinearLayout) : RecyclerView.ViewHolder(layout) {
        /**
         * Bound once per holder, so binding reuses the same view references.
         */
        val binding = PersonRowBinding.bind(itemView)
    }
}
