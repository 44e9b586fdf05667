/*
 * Lets the user pick or type the reason a deal was lost and hands it back to the calling activity
 * as a result. onCreate reads any incoming reason, picks UPDATE or CREATE edit mode and loads the
 * options from the repository. It then shows either a lone text field (when there are no options)
 * or a radio group, which can gain a free-form entry when a stored user flag is on. Radio checks
 * and text edits both write into lostReason, the one piece of state that validation, change
 * detection and returnResult read.
 */
package com.jalvolor.ui.activities.lostreason

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.view.isVisible
import analytics.Analytics
import base.BaseActivity
import com.jalvolor.R
import com.jalvolor.analytics.event.callsummary.QuickActionCancelled
import com.jalvolor.analytics.event.callsummary.QuickActionType
import com.jalvolor.base.presentation.view.common.ChooseReasonDialog
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.LostReasonOption
import com.jalvolor.repositories.CustomFieldsRepository
import com.jalvolor.util.KeyboardUtil
import customfield.CustomFieldEditPresenter
import customfield.CustomFieldEditView
import databinding.ActivityLostReasonBinding
import inputfilter.TextInputFilters
import listener.ActivityListener
import listener.BackListener
import org.kodein.di.instance

class LostReasonActivity : BaseActivity(), CustomFieldEditView {

    private val customFieldsRepository: CustomFieldsRepository by instance()

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    private var fromCallSummary = false
    private lateinit var binding: ActivityLostReasonBinding

    /**
     * lostReason holds the current choice or typed text; originalLostReason keeps the incoming
     * value, or empty when none was passed.
     */
    private var lostReasonOptions: List<LostReasonOption> = ArrayList()
    private var lostReason = ""
    private var originalLostReason = ""

    override fun returnResult() {
        val resultIntent = Intent()
        resultIntent.putExtra(LOST_REASON_INTENT_EXTRA, lostReason)
        // The free-form layout is also visible when there are no options at all, so true here does
        // not imply a free-form radio option exists.
        resultIntent.putExtra(IS_FREE_FROM_SELECTED, binding.freeFormLayout.isVisible)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun createToolbarPresenter(): CustomFieldEditPresenter {
        return CustomFieldEditPresenter(this, binding.toolbar)
    }

    override fun isLostReasonValid(): Boolean {
        return lostReason.isNotBlank()
    }

    override fun hasChanges(): Boolean {
        // The empty clause counts an untouched empty reason as a change: opened with no extra and
        // nothing chosen, both values are "" yet this returns true.
        return lostReason != originalLostReason || lostReason.isEmpty()
    }

    /**
     * finish() without setResult leaves the caller with RESULT_CANCELED; the cancel event is
     * tracked only for call-summary launches.
     */
    override fun cancelAndClose() {
        if (fromCallSummary) {
            Analytics.track(QuickActionCancelled(QuickActionType.DEAL_WON_LOST.value))
        }
        finish()
    }

    private val backListener = object : BackListener {
        override fun onBack() {
            cancelAndClose()
        }
    }

    override fun getBackListeners(): List<ActivityListener> {
        return listOf(backListener)
    }

    override fun showChooseReasonDialog() {
        ChooseReasonDialog.show(supportFragmentManager, R.string.lost_reason_choose_reason)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLostReasonBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        title = resources.getString(R.string.lost_reason_title)

        // Presence of the extra decides the mode, so a passed empty string still selects UPDATE.
        if (intent.extras?.getString(LOST_REASON_INTENT_EXTRA) != null) {
            originalLostReason = intent.extras?.getString(LOST_REASON_INTENT_EXTRA) ?: ""
            lostReason = originalLostReason
            setEditMode(CustomFieldEditPresenter.EditMode.UPDATE)
        } else {
            setEditMode(CustomFieldEditPresenter.EditMode.CREATE)
        }

        // start() never puts this extra, so launches through it read false.
        fromCallSummary = intent.extras?.getBoolean(LOST_REASON_FROM_CALL_SUMMARY) ?: false

        lostReasonOptions = customFieldsRepository.getLostReasonOptions()

        // With no options, only the text field is shown, prefilled with the incoming reason and
        // the cursor placed at its end.
        if (lostReasonOptions.isEmpty()) {
            binding.optionsLayout.isVisible = false
            binding.freeFormLayout.isVisible = true
            binding.freeFormEditText.setText(lostReason)
            binding.freeFormEditText.setSelection(lostReason.length)
            KeyboardUtil.showKeyboard(this)
            binding.freeFormEditText.requestFocus()
        } else {
            populateOptions()
        }

        // Assigning the array replaces any filters set on the field beforehand; the watcher then
        // copies every edit into lostReason.
        binding.freeFormEditText.filters = arrayOf(TextInputFilters.create(binding.freeFormEditText))
        binding.freeFormEditText.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                }

                override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    lostReason = binding.freeFormEditText.text.toString()
                }
            }
        )
    }

    private fun populateOptions() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        for (lostReasonOption in lostReasonOptions) {
            // Inflated with no parent, so the explicit layoutParams passed to addView set the
            // row's size.
            val radioButton = layoutInflater.inflate(R.layout.radiobutton_custom_field_single_option, null) as RadioButton

            radioButton.text = lostReasonOption.label
            binding.reasonRadioGroup.addView(radioButton, layoutParams)
            // Preselects the option whose label exactly equals the incoming reason; the listener
            // is attached later, so this check does not trigger it.
            if (lostReasonOption.label == lostReason) {
                binding.reasonRadioGroup.check(radioButton.id)
            }
        }

        if (userSelfStorageHelper.getBoolean("free.form.lost.reason.enabled")) {
            val freeFormReason = layoutInflater.inflate(R.layout.radiobutton_custom_field_single_option, null) as RadioButton
            freeFormReason.text = resources.getString(R.string.lost_reason_free_form_option)
            binding.reasonRadioGroup.addView(freeFormReason, layoutParams)
            // Checking any button re-evaluates visibility: the free-form button hides while
            // checked and the text field shows in its place.
            binding.reasonRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                // While the free-form option is selected, its text field replaces the option itself
                freeFormReason.isVisible = freeFormReason.isChecked.not()
                binding.freeFormLayout.isVisible =
                    freeFormReason.isChecked

                if (freeFormReason.isChecked) {
                    binding.freeFormEditText.requestFocus()
                }

                KeyboardUtil.showKeyboard(this)

                val checkedRadioButton = findViewById<View>(checkedId) as RadioButton
                // With free-form checked, the reason comes from the text field, not the button
                // label.
                lostReason =
                    if (freeFormReason.isChecked) binding.freeFormEditText.text.toString() else checkedRadioButton.text.toString()
            }
            // An incoming reason that matched no option (nothing checked, id -1) is treated as
            // free-form text. setText runs before check so the listener reads the text. Example:
            // "Budget" with options Price and Timing fills the field, checks free-form and leaves
            // lostReason as "Budget".
            if (lostReason.isNotEmpty()) {
                if (binding.reasonRadioGroup.checkedRadioButtonId == -1) {
                    binding.freeFormEditText.setText(lostReason)
                    binding.freeFormEditText.setSelection(lostReason.length)
                    binding.reasonRadioGroup.check(freeFormReason.id)
                }
            }
        } else {
            // Without the flag, an incoming reason that matches no option leaves nothing checked,
            // and lostReason keeps the original value.
            binding.reasonRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                val checkedRadioButton = findViewById<View>(checkedId) as RadioButton
                lostReason = checkedRadioButton.text.toString()
            }
        }
    }

    companion object {
        /**
         * Launches for a result under reqCode, passing value as the starting reason; the caller
         * reads the reply through the same extra keys.
         */
        fun start(activity: Activity, value: String, reqCode: Int) {
            val i = Intent(activity, LostReasonActivity::class.java)
            i.putExtra(LOST_REASON_INTENT_EXTRA, value)
            activity.startActivityForResult(i, reqCode)
        }

        /**
         * Extra keys shared with callers: the reason, the call-summary launch marker and whether
         * free-form text was shown on return.
         */
        const val LOST_REASON_INTENT_EXTRA = "lost_reason"
        const val LOST_REASON_FROM_CALL_SUMMARY = "lost_reason from call summary"
        const val IS_FREE_FROM_SELECTED = "lost_reason_free_form"
    }
}
