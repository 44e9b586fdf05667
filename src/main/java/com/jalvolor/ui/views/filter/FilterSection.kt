/*
 * Shows one filter section as a RecyclerView over a FilterAdapter and reads back its selection,
 * with the section type choosing fallbacks. setupSection must run first. It sets the adapter
 * through the superclass and sets the lateinit sectionType that every getter reads, and the
 * overridden setAdapter always throws.
 */
package com.jalvolor.ui.views.filter

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.R
import et.Session

class FilterSection(
    context: Context,
    attrs: AttributeSet?,
) : RecyclerView(context, attrs) {

    private lateinit var sectionType: SectionType

    fun setupSection(filterAdapter: FilterAdapter, sectionType: SectionType, session: Session) {
        // Goes to super directly because this class's own setAdapter override throws.
        super.setAdapter(filterAdapter)
        this.sectionType = sectionType
    }

    fun clickDefaultItem() {
        // This returns null, so nothing is clicked, when the holder at the default position is not
        // currently laid out.
        findViewHolderForAdapterPosition(sectionType.defaultPosition)
            ?.run {
                itemView.performClick()
            }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Please, use setupSection(...)
        throw IllegalArgumentException("Please provide an adapter of type ${FilterAdapter::class.java.canonicalName}")
    }

    override fun getAdapter(): FilterAdapter {
        // The cast fails if setupSection has not set an adapter yet.
        return super.getAdapter() as FilterAdapter
    }

    /**
     * For PIPELINE and USERS, an adapter label equal to that section's catch-all string resource
     * becomes empty, while TIME passes through unchanged. selectedLabel follows the same rule.
     */
    val cachedLabel: String
        @Suppress("NewApi")
        get() = when (sectionType) {
            SectionType.TIME -> {
                adapter.cachedLabel
            }

            SectionType.PIPELINE -> {
                if (adapter.cachedLabel != context.getString(R.string.filter_section_pipelines_all)) {
                    adapter.cachedLabel
                } else {
                    ""
                }
            }

            SectionType.USERS -> {
                if (adapter.cachedLabel != context.getString(R.string.filter_section_users_everyone)) {
                    adapter.cachedLabel
                } else {
                    ""
                }
            }
        }

    val selectedId: Long
        get() = adapter.selectedId ?: sectionType.defaultId

    val selectedLabel: String
        @Suppress("NewApi")
        get() = when (sectionType) {
            SectionType.TIME -> {
                adapter.selectedLabel
            }

            SectionType.PIPELINE -> {
                if (adapter.selectedLabel != context.getString(R.string.filter_section_pipelines_all)) {
                    adapter.selectedLabel
                } else {
                    ""
                }
            }

            SectionType.USERS -> {
                if (adapter.selectedLabel != context.getString(R.string.filter_section_users_everyone)) {
                    adapter.selectedLabel
                } else {
                    ""
                }
            }
        }

    /**
     * defaultPosition is the adapter position that clickDefaultItem clicks, and defaultId is what
     * selectedId returns when nothing is selected.
     */
    enum class SectionType(val defaultPosition: Int, val defaultId: Long) {
        TIME(TimeFilterOption.defaultPosition(), TimeFilterOption.defaultId()),
        PIPELINE(1, 0),
        USERS(1, 0),

        ;
    }
}
