/*
 * Bottom sheet offering two ways to dismiss a suggested activity. show stores the suggestion id in
 * the arguments and attaches the dialog. onViewCreated wires both buttons to the private dismiss
 * overload, which notifies the listener, records the reason with analytics and closes the sheet.
 * The dialog runs in its own DI, built from the closest parent container plus the application's
 * module, with its own BaseViewModel singleton.
 */
package com.jalvolor.ui.activities.focus.salesassistant

import analytics.AnalyticsManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.core.JalvolorDiProvider
import databinding.ActivitySuggestionDismissBinding
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import resources.LayoutIds

class ActivitySuggestionDismissDialog(
    private val listener: ActivitySuggestionListener
) : BottomSheetDialogFragment(), DIAware {

    private lateinit var binding: ActivitySuggestionDismissBinding

    // The parent DI is resolved when the dialog is created, the sub-DI itself is built lazily
    override val di: DI by closestDI().provideDelegate(this, null).let { parentDI ->
        DI.lazy {
            // Copies every parent binding so the bindings below can replace them; allowOverride
            // lets the application module redefine bindings already copied.
            extend(parentDI.value, copy = Copy.All)
            (context?.applicationContext as? JalvolorDiProvider)?.diModule()?.let {
                importAll(it, allowOverride = true)
            }
            // BaseViewModel is built from this dialog's own direct DI, so its dependencies resolve
            // through the extended container.
            bind<BaseViewModel>(overrides = true) {
                singleton { BaseViewModel(this@ActivitySuggestionDismissDialog.direct) }
            }
        }
    }

    /**
     * Resolved from the sub-DI on first access, which in this class happens on a button click.
     */
    private val analyticsManager: AnalyticsManager by instance()

    override fun getTheme(): Int = LayoutIds.suggestionDismiss

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivitySuggestionDismissBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Any pause closes the sheet through the framework dismiss, without notifying the listener or
     * tracking.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments the buttons get no click handlers. A bundle missing the key yields an
        // id of 0.
        arguments?.let {
            val id = it.getLong("suggestedActivityId")

            binding.hideButton.setOnClickListener { onHideClick(this, id, it) }
            binding.notRelevantButton.setOnClickListener { onNotRelevantClick(this, id, it) }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The listener runs first, then tracking. this.dismiss() then resolves to the no-argument
     * DialogFragment dismiss, not to this overload.
     */
    private fun dismiss(activityId: Long, reason: String) {
        listener.onDismissed(activityId)
        analyticsManager.tracker().trackDismiss(activityId = activityId, reason = reason)
        this.dismiss()
    }

    companion object {
        val TAG: String = ActivitySuggestionDismissDialog::class.java.simpleName

        fun show(fragmentManager: FragmentManager, id: Long, listener: ActivitySuggestionListener) {
            fragmentManager.run {
                val args = Bundle()
                args.putLong("suggestedActivityId", id)
                val dialog = ActivitySuggestionDismissDialog(listener)
                dialog.arguments = args
                dialog.show(this, TAG)
            }
        }

        private fun onHideClick(instance: ActivitySuggestionDismissDialog, id: Long, view: View) {
            instance.dismiss(id, "dismissed_by_hiding")
        }

        private fun onNotRelevantClick(instance: ActivitySuggestionDismissDialog, id: Long, view: View) {
            instance.dismiss(id, "dismissed_as_not_relevant")
        }
    }
}
