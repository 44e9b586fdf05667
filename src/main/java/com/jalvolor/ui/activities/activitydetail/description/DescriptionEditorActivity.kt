/*
 * Lets the user edit an activity's description as rich text and hands it back to the caller as
 * trimmed HTML. start launches the screen through an ActivityResultLauncher with the editor args
 * in the intent. The screen's own DI gives those intent extras to the view model factory, and the
 * view model's description fills the editor. Navigation, the confirmed clear and finishActivity
 * all end in returnResult, which sets RESULT_OK and finishes.
 */
package com.jalvolor.ui.activities.activitydetail.description

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.ViewModelInjectorFactory
import com.jalvolor.util.DialogUtils
import app.ui.binding.NoteEditToolbarBinding
import app.description.SpannedDescribable
import app.util2.NoteMenuRes
import app.util2.ViewIds
import app.di.modules.descriptionEditorModuleInitializer
import app.notes2.NoteContentUtils
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.Copy
import org.kodein.di.direct
import org.kodein.di.singleton
import org.kodein.type.generic
import router.args.DescriptionEditorArgs
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import theme.resolveIntAttr
import app.ui.DetailDescriptionViewModel

/** The binding's editor, under the name this screen reads it by. */
private val NoteEditToolbarBinding.content get() = noteEditView

class DescriptionEditorActivity : BaseAuthedActivity() {

    /**
     * Set in onCreate; the menu and result code read it, so they depend on onCreate having run
     * first.
     */
    private lateinit var binding: NoteEditToolbarBinding

    // Extends the parent DI with a factory for this screen's view model.
    override val di: DI by lazy {
        // super.di is wrapped in lazy so the parent DI is read only when the child container is
        // first built.
        val parentDi = lazy { super.di }
        DI.lazy(false) {
            extend(parentDi.value, copy = Copy.NonCached)
            bind<ViewModelInjectorFactory> {
                singleton {
                    // The factory gets this screen's direct DI, the activity itself and the intent
                    // extras, which is how launch args reach the view model.
                    ViewModelInjectorFactory(this@DescriptionEditorActivity.direct, this@DescriptionEditorActivity, extrasBundle())
                }
            }
        }
    }

    private val viewModel: SpannedDescribable by lazy {
        // The view model is a DetailDescriptionViewModel but is used only through
        // SpannedDescribable; ViewModelProvider gives back the same instance after a configuration
        // change.
        val factory: ViewModelProvider.Factory = di.direct.Instance(generic<ViewModelInjectorFactory>())
        ViewModelProvider(this, factory)[DetailDescriptionViewModel::class.java]
    }

    override fun configureDi(): DI.Builder.() -> Unit = { descriptionEditorModuleInitializer(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NoteEditToolbarBinding.inflate(layoutInflater)
        setContentView(binding.toolbarContainer)

        // A tap on the title moves focus to the editor and asks for the soft keyboard; if the
        // service is missing, focus still moves.
        binding.titleText.setOnClickListener { view ->
            binding.content.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            binding.content.requestFocus()
            imm?.showSoftInput(binding.content, InputMethodManager.SHOW_IMPLICIT)
        }

        binding.content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // minLines follows the current line count, so the view is at least as tall as its
                // text: five lines of text give a minimum of five lines.
                binding.content.minLines = binding.content.lineCount
            }
        })

        setSupportActionBar(binding.toolbar)
        binding.content.enableEditing()

        // Every emission replaces the editor's text with the spanned description, including any
        // edits the user has not yet returned.
        viewModel.description.observe(this) { spanned ->
            binding.content.setText(spanned)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(NoteMenuRes.descriptionEditor, menu)
        val drawable = ContextCompat.getDrawable(this@DescriptionEditorActivity, Icons.navigationIcon)
        // The navigation icon is tinted with a color taken from the theme attribute.
        val tint = resolveIntAttr(ColorRes.iconTint)
        drawable?.setTint(tint)
        binding.toolbar.navigationIcon = drawable

        // The clear item shows only when the view model reports a description; this is checked
        // once, when the menu is created.
        binding.toolbar.menu.findItem(ViewIds.menuClear)?.isVisible = viewModel.hasDescription()
        binding.toolbar.setNavigationOnClickListener { view ->
            returnResult()
        }
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                ViewIds.menuClear -> {
                    // On confirmation the editor is emptied before returnResult, so the returned
                    // HTML is built from empty content.
                    DialogUtils.showConfirmationDialog(this, null, getString(ResourceIds.clearConfirmation), positiveButtonListener = {
                        binding.content.setText("")
                        returnResult()
                    })
                    // Returning true consumes the clear click; every other item returns false and
                    // falls through to default handling.
                    return@setOnMenuItemClickListener true
                }
            }
            return@setOnMenuItemClickListener false
        }
        return super.onCreateOptionsMenu(menu)
    }

    fun returnResult() {
        val result = Intent().also {
            // The caller must read the HTML under this same extra key.
            it.putExtra("RESULT_EXTRA_DESCRIPTION_CONTENT", NoteContentUtils.toTrimmedHtml(binding.content.getTextAsSpanned()))
        }
        setResult(RESULT_OK, result)
        finish()
    }

    override fun finishActivity() {
        // Sends any finishActivity request through returnResult, so that path also delivers the
        // edited text.
        returnResult()
    }

    // Arguments handed to the view model factory.
    protected fun extrasBundle(): Bundle? = intent.extras

    companion object {

        fun start(context: Context, descriptionEditorArgs: DescriptionEditorArgs, descriptionResultLauncher: ActivityResultLauncher<Intent>) {
            // Launched through the result launcher, so the edited description reaches that
            // launcher's callback.
            Intent(context, DescriptionEditorActivity::class.java).apply {
                putExtra(".init.args", descriptionEditorArgs)
            }.run(descriptionResultLauncher::launch)
        }
    }
}
