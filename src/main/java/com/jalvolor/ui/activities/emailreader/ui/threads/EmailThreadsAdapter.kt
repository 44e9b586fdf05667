/*
 * Keeps the list of email threads, where null entries act as placeholders, and turns it into
 * RecyclerView rows: one thread row per entry plus, when offline search is available, a single
 * extra row after them. updateThreads replaces the whole list, resetting the view when folder or
 * filter changes and diffing otherwise, while insertThread and removeThread edit single positions.
 * Each edit installs a new list rather than changing the old one. Thread rows go to
 * EmailThreadViewHolder, which is cleared on recycle.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads

import analytics.AnalyticsFacade
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.email.EmailFilter
import app.email.EmailThread
import app.ui2.BindingViewHolder
import app.util2.LayoutIds
import app.viewbinding.ImageTitleBinding
import com.jalvolor.domain.emailreader.EmailThreadManager
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.SearchAvailability

/**
 * An adapter for the [RecyclerView] that shows a list of [EmailThread].
 */
class EmailThreadsAdapter(
    private val useCase: EmailThreadManager,
    private val offlineUiUtil: SearchAvailability,
    private val localeHelper: DateFormatter,
    private val analyticsManager: AnalyticsFacade
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var threads: List<EmailThread?> = emptyList()
        private set
    private var folderId: Int? = null
    private var filter: EmailFilter? = null

    fun getThreads(): List<EmailThread?> {
        return threads
    }

    private fun calculateDiff(newItems: List<EmailThread?>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return threads.size
                }

                override fun getNewListSize(): Int {
                    return newItems.size
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Rows match by id, so two null placeholders, or two threads without an id,
                    // count as the same item.
                    return threads[oldItemPosition]?.id == newItems[newItemPosition]?.id
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Relies on EmailThread equality to decide whether a matched row must be
                    // rebound.
                    return threads[oldItemPosition] == newItems[newItemPosition]
                }
            }
        )
    }

    fun getThread(position: Int): EmailThread? {
        return threads.getOrNull(position)
    }

    override fun getItemCount(): Int {
        var itemCount = threads.size

        // When canSearchOffline is true, one extra row is appended after all threads.
        if (offlineUiUtil.canSearchOffline(threads)) itemCount++

        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        // Every position past the last thread is the offline row; with 3 threads, position 3 is
        // that row.
        if (position >= threads.size) return OFFLINE_MODE_OPTION_VIEW_TYPE
        return THREAD_VIEW_TYPE
    }

    fun getThreadId(position: Int): Long? {
        if (getItemViewType(position) == THREAD_VIEW_TYPE) {
            // Can still return null for a placeholder entry or a thread without an id.
            return threads[position]?.id
        } else {
            return null
        }
    }

    fun insertThread(item: EmailThread, position: Int) {
        val updatedList =
            ArrayList<EmailThread?>(threads).apply { add(position, item) }
        threads = updatedList
        notifyItemInserted(position)
    }

    fun removeThread(position: Int) {
        val updatedList = threads.filterIndexed { index, _ -> index != position }
        threads = updatedList
        notifyItemRemoved(position)
    }

    fun updateThreads(
        newItems: List<EmailThread?>,
        newFolder: Int,
        newFilter: EmailFilter
    ) {
        // A null folderId marks the first call. Switching folder or filter replaces everything at
        // once; only updates within the same folder and filter are diffed.
        if (folderId == null || folderId != newFolder || filter != newFilter) {
            this.threads = newItems
            notifyDataSetChanged()
        } else {
            // calculateDiff reads threads as the old list, so it has to run before the assignment
            // below.
            calculateDiff(newItems).dispatchUpdatesTo(this)
            this.threads = newItems
        }

        folderId = newFolder
        filter = newFilter
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The offline row needs no data binding here; the size check keeps a thread-type holder
        // from indexing past the list.
        if (holder.itemViewType == THREAD_VIEW_TYPE && position < threads.size) {
            (holder as EmailThreadViewHolder).bind(threads[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == OFFLINE_MODE_OPTION_VIEW_TYPE) {
            val itemBinding = ImageTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return BindingViewHolder(itemBinding)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.EMAIL_THREAD_ITEM, parent, false)
            return EmailThreadViewHolder(view, useCase, localeHelper, analyticsManager)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Cancels the holder's pending participant fetch so it cannot write into the row after
        // reuse.
        if (holder.itemViewType == THREAD_VIEW_TYPE) (holder as EmailThreadViewHolder).clear()
        super.onViewRecycled(holder)
    }

    companion object {
        /**
         * These only need to differ; getItemViewType and onCreateViewHolder switch on them.
         */
        const val THREAD_VIEW_TYPE = 200
        const val OFFLINE_MODE_OPTION_VIEW_TYPE = 404
    }
}
