/*
 * Shows a card with a main text and two actions. Tapping either action notifies the optional
 * TakeNotesListener, hides the card's content and logs the matching analytics event. Its analytics
 * manager is resolved from the application's DI container through DIAware.
 */
package com.jalvolor.ui.views.focus

import cardbindings.CustomFieldOptionItem
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.jalvolor.JalvolorApp
import com.jalvolor.ui.activities.focus.day.viewmodel.TakeNotesListener
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import analytics.AnalyticsManager

class TakeNotesCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : CardView(context, attrs), DIAware {
    private var listener: TakeNotesListener? = null

    /**
     * Resolved lazily from di on first use, so it requires JalvolorApp to be available by the
     * first click.
     */
    private val analyticsManager: AnalyticsManager by instance()
    private val binding = CustomFieldOptionItem.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.firstAction.setOnClickListener { onFirstActionClicked(it) }
        binding.secondAction.setOnClickListener { onSecondActionClicked(it) }
    }

    private fun onFirstActionClicked(view: View) {
        // With no listener set, the content is still hidden and the event is still logged.
        listener?.onFirstActionClick()
        binding.content.visibility = GONE

        analyticsManager.takeNotesCard().firstActionClicked()
    }

    private fun onSecondActionClicked(view: View) {
        listener?.onSecondActionClick()
        binding.content.visibility = GONE

        analyticsManager.takeNotesCard().secondActionClicked()
    }

    fun getListener(): TakeNotesListener? {
        return listener
    }

    fun setListener(listener: TakeNotesListener?) {
        this.listener = listener
    }

    fun setMainText(text: String) {
        binding.mainText.text = text
    }

    /**
     * Assumes the application context is a JalvolorApp. Any other application class fails the
     * cast.
     */
    override val di: DI
        get() = (JalvolorApp.appContext()?.applicationContext as JalvolorApp).di
}
