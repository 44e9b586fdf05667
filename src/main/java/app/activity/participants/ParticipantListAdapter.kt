/*
 * Shows people in a RecyclerView followed by one extra trailing row, which is an add row or, when
 * the list is empty, an empty-state row. getItemCount adds one to the list size, getItemViewType
 * picks the row kind from the position, and onCreateViewHolder inflates the matching layout into a
 * person or placeholder holder. onBindViewHolder fills person rows and routes taps to the optional
 * listener. Both trailing layouts share the placeholder holder, so tapping either one reports
 * onAddClicked.
 */
package app.activity.participants

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.models.organization.Person
import app.resources3.ResourceIds
import app.session.SessionDependencies
import app.util2.LayoutIds

class ParticipantListAdapter : RecyclerView.Adapter<ParticipantViewHolder> {
    private var listener: ParticipantActionListener?
    private val session: SessionDependencies

    /**
     * Assigning a new list here calls no notify method, so the caller has to refresh the view
     * itself.
     */
    var participants: List<Person>

    private val context: Context

    constructor(
        items: List<Person>,
        listener: ParticipantActionListener?,
        session: SessionDependencies,
        context: Context
    ) {
        this.context = context
        this.session = session
        this.participants = items
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantViewHolder {
        return when (viewType) {
            TYPE_PERSON -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.participantItem, parent, false)
                ParticipantViewHolder.PersonViewHolder(view)
            }
            TYPE_EMPTY_STATE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.emptyParticipantsItem, parent, false)
                ParticipantViewHolder.PlaceholderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.addParticipantItem, parent, false)
                ParticipantViewHolder.PlaceholderViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        when (holder) {
            is ParticipantViewHolder.PersonViewHolder -> {
                val participant = participants[position]
                // A person with no name is shown as restricted data. Its click listener is removed
                // so that a recycled row does not keep the previous person's handler.
                if (participant.name.isNullOrEmpty()) {
                    holder.nameText?.text = context.getString(ResourceIds.restricted_data)
                    holder.itemView.setOnClickListener(null)
                } else {
                    holder.personAvatar?.bindContact(participant)

                    holder.nameText?.text = participant.name
                    holder.itemView.setOnClickListener {
                        listener?.onPersonClicked(participant)
                    }
                }
                // The action icon is wired for every person, named or not.
                holder.actionIcon?.setOnClickListener {
                    listener?.onPersonActionClicked(participant)
                }
            }
            is ParticipantViewHolder.PlaceholderViewHolder -> {
                holder.itemView.setOnClickListener {
                    listener?.onAddClicked()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, two people give three rows: positions 0 and 1 are people and 2 is the add
        // row. An empty list gives one row, the empty state.
        return participants.size + 1 // Adding space for a placeholder
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position < participants.size -> TYPE_PERSON
            else -> if (participants.isEmpty()) TYPE_EMPTY_STATE else TYPE_PLACEHOLDER
        }
    }

    companion object {
        /**
         * View-type ids returned by getItemViewType; only their distinctness matters.
         */
        private const val TYPE_PERSON = 1
        private const val TYPE_PLACEHOLDER = 0
        private const val TYPE_EMPTY_STATE = 2
    }
}
