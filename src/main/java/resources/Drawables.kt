/*
 * Keeps drawable resource ids as @JvmField fields, which Java callers read as plain static fields.
 * Several names differ from their resources: icEdit points at ic_deal_header_edit and icAction at
 * ic_action_fab.
 */
package resources

import com.jalvolor.R

/**
 * The drawables that screens read by name.
 */
object Drawables {
    /**
     * emptyTemplates has no drawable of its own; it reuses the generic ic_empty_state.
     */
    @JvmField val emptyTemplates = R.drawable.ic_empty_state
    @JvmField val ic_recording_active = R.drawable.ic_recording_active
    @JvmField val ic_recording_finished = R.drawable.ic_recording_finished
    @JvmField val icArrowBack = R.drawable.ic_arrow_back
    @JvmField val icAction = R.drawable.ic_action_fab
    @JvmField val icEdit = R.drawable.ic_deal_header_edit
    @JvmField val icActivity = R.drawable.ic_activity
    @JvmField val icAudioNote = R.drawable.ic_add_audio_note_icon
    @JvmField val icDeal = R.drawable.ic_deal
    @JvmField val icFile = R.drawable.ic_add_file_icon
    @JvmField val icLead = R.drawable.ic_lead
    @JvmField val icNote = R.drawable.ic_add_note_icon
    @JvmField val icPerson = R.drawable.ic_person
    @JvmField val icPhoto = R.drawable.ic_add_photo_icon
    @JvmField val icOrganization = R.drawable.ic_organization
    /**
     * These four drop the ic_ prefix that their resource names carry.
     */
    @JvmField val duplicate = R.drawable.ic_duplicate
    @JvmField val probability = R.drawable.ic_probability
    @JvmField val closeDate = R.drawable.ic_expected_close_date
    @JvmField val product = R.drawable.ic_product
}
