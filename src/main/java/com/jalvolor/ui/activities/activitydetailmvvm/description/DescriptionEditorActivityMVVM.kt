/*
 * Lets the user edit an activity's description as rich text and returns it to the caller as an
 * activity result. Its own DI container extends the parent's and adds a StateViewModelFactory
 * built from the intent extras. The view model is fetched lazily through that factory, and its
 * description LiveData fills the editor. Toolbar actions delete (after confirmation) or cancel.
 * Saving returns the HTML-encoded text under RESULT_EXTRA_DESCRIPTION_CONTENT with RESULT_OK, and
 * cancelling returns RESULT_CANCELED.
 */
package com.jalvolor.ui.activities.activitydetailmvvm.description

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import ao.DescriptionEditorArgs
import com.jalvolor.R
import com.jalvolor.base.presentation.core.StateViewModelFactory
import com.jalvolor.di.screen.screenDiModule
import com.jalvolor.util.DialogUtils
import eo.initArgs
import gp.BaseActivity
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.singleton
import pg.CustomFieldEditPresenter
import pg.CustomFieldEditView
import qg.CancelMenuAction
import qg.DeleteMenuAction
import qg.MenuAction
import yh.ActivityDescriptionEditorBinding
import zs.htmlEncode

class DescriptionEditorActivityMVVM : BaseActivity(), CustomFieldEditView {

    private lateinit var binding: ActivityDescriptionEditorBinding
    /**
     * Deferred so the inherited container is read only when the DI below is first built, not while
     * this object is constructed.
     */
    private val parentDiLazy = lazy { super.di }
    override val di: DI by DI.lazy(false) {
        extend(ParentDiProvider(parentDiLazy)(), copy = org.kodein.di.c_2.e_2)
        // One factory per container, built from this activity's direct DI, the activity itself and
        // its current intent extras.
        bind() from singleton {
            StateViewModelFactory(
                this@DescriptionEditorActivityMVVM.direct,
                this@DescriptionEditorActivityMVVM,
                getIntentExtras()
            )
        }
    }

    /**
     * Resolved on the first read of viewModel, so that read must wait until the DI container can
     * supply the factory. The getter's cast throws if the instance is not a
     * DescriptionEditorViewModel.
     */
    private val viewModelLazy = lazy(ViewModelProvider(this))
    private val viewModel
        get() = viewModelLazy.value as DescriptionEditorViewModel

    private val deleteListener = object : DeleteMenuAction {

        override fun isEnabled() = viewModel.canDelete()

        override fun onClick() {
            DialogUtils.showConfirmationDialog(this@DescriptionEditorActivityMVVM,
                getString(R.string.dialog_delete_description),
                Runnable {
                    // Clearing first makes the saved result carry the encoded empty text, returned
                    // with RESULT_OK rather than as a cancel.
                    binding.descriptionEditor.setText("")
                    saveAndFinish()
                })
        }
    }
    private val backListener: CancelMenuAction = object : CancelMenuAction {
        override fun onClick() {
            cancel()
        }
    }

    override fun getListeners(): List<MenuAction> = listOf(deleteListener, backListener)

    override fun getDiModule(): DI.Builder.() -> Unit = screenDiModule()

    protected fun getIntentExtras(): Bundle? = intent.extras

    /**
     * Reads binding, so it may only run after onCreate has inflated it; earlier access throws
     * because binding is lateinit.
     */
    override fun createToolbarHelper(): CustomFieldEditPresenter = CustomFieldEditPresenter(
        this,
        binding.toolbar
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDescriptionEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.container.setOnClickListener { view ->
            showKeyboard(view)
        }

        binding.descriptionEditor.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Sets the minimum to the current line count after every change, including
                    // text set by updateText.
                    binding.descriptionEditor.setMinLines(binding.descriptionEditor.lineCount)
                }
            }
        )

        setEditMode(CustomFieldEditPresenter.EditMode.UPDATE)
        setSupportActionBar(binding.toolbar)
        binding.descriptionEditor.initialize()

        // Each emitted description replaces the whole editor text, discarding any unsaved edits.
        viewModel.description.observe(this) { updateText(it) }
    }

    private fun showKeyboard(view: View) {
        binding.descriptionEditor.requestFocus()
        // A null service skips the toggle, but the editor still keeps focus.
        val keyboard = this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        keyboard?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    private fun updateText(spanned: Spanned) = binding.descriptionEditor.setText(spanned)

    override fun saveAndFinish() {
        val descriptionIntent = Intent()
        descriptionIntent.putExtra(
            "RESULT_EXTRA_DESCRIPTION_CONTENT",
            binding.descriptionEditor.getTextAsSpanned().htmlEncode()
        )
        setResult(Activity.RESULT_OK, descriptionIntent)
        finish()
    }

    override fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onToolbarCreated() {
    }

    override fun isEditMode() = true

    /**
     * Compares only plain text with the description from initArgs, so changes to spans alone do
     * not count as unsaved.
     */
    override fun hasUnsavedChanges() =
        binding.descriptionEditor.text?.toString() != initArgs<DescriptionEditorArgs>().description

    companion object {
        /**
         * Starts [DescriptionEditorActivityMVVM] for result; the edited description is returned
         * under "RESULT_EXTRA_DESCRIPTION_CONTENT".
         */
        fun launch(
            activity: Activity,
            DescriptionEditorArgs: DescriptionEditorArgs
        ) {
            val intent = Intent(activity, DescriptionEditorActivityMVVM::class.java)
            intent.putExtra(".init.args", DescriptionEditorArgs)
            // Request code 1: the caller's result handler receives either RESULT_OK with the
            // description extra or RESULT_CANCELED.
            ActivityCompat.startActivityForResult(activity, intent, 1, null)
        }
    }
}
