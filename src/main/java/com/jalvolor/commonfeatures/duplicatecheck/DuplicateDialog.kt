/*
 * A dialog fragment that lists duplicates with a DuplicateAdapter (no profile pictures) plus a
 * button that closes it. showItems only stores the data and listener in fields, and onViewCreated
 * builds the adapter from them. So showItems must run before the view is created, or the list
 * shows empty.
 */
package com.jalvolor.commonfeatures.duplicatecheck

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.models.PersonDuplicate
import app.ui.picker.ItemPickerDialog
import app.ui.picker.ItemSelectionListener
import app.util2.LayoutIds
import app.viewbinding.ButtonListBinding

class DuplicateDialog : BaseDialogFragment(), ItemPickerDialog {

    private lateinit var binding: ButtonListBinding
    /**
     * Empty until showItems is called; held only in memory, not in fragment arguments.
     */
    private var duplicates = emptyList<PersonDuplicate>()

    private var listener: ItemSelectionListener? = null
    private lateinit var adapterCUI: DuplicateAdapter

    override fun showItems(data: List<PersonDuplicate>, listener: ItemSelectionListener) {
        this.duplicates = data
        this.listener = listener
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any configuration change closes the dialog instead of rebuilding it.
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(LayoutIds.buttonList, container)
        binding = ButtonListBinding.bind(root)
        return root
    }

    override fun onResume() {
        super.onResume()
        val layoutParams = dialog?.window?.attributes
        // The width is forced to MATCH_PARENT on every resume, and the attributes are assigned
        // back so the window applies the change.
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = layoutParams as WindowManager.LayoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showProfilePictures is left at its default of false here.
        adapterCUI = DuplicateAdapter(requireContext(), duplicates, listener)
        binding.listView.adapter = adapterCUI
        binding.actionButton.setOnClickListener { dismiss() }
    }
}
