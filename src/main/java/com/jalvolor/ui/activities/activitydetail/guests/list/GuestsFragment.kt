/*
 * Shows an activity's chosen guests as a grouped list and routes the user to the search screen.
 * After the view is created it wires the toolbar and recycler, then observes the view model's
 * uiModel. Each emission either pushes the grouped list into GuestsRecyclerAdapter or, when the
 * view model's empty flag is set, saves the selection and opens SearchGuestsFragment. While guest
 * selection is allowed, the search views are hidden, a Compose warning banner is shown, rows get
 * no remove control and the search button does nothing. Removing a guest goes to the view model,
 * and the refreshed list comes back through uiModel.
 */
package com.jalvolor.ui.activities.activitydetail.guests.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.NotesListBinding
import app.viewbinding.ToolbarLayoutBinding
import com.jalvolor.JalvolorResourceIds
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.ui.activities.activitydetail.guests.GuestsUIModel as GuestsUiModel
import com.jalvolor.ui.activities.activitydetail.guests.GuestsViewModel
import com.jalvolor.ui.activities.activitydetail.guests.GuestsViewModelContract
import com.jalvolor.ui.activities.activitydetail.guests.search.SearchGuestsFragment
import com.jalvolor.uikit.util.setGone
import app.di.modules.guestsModule
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.grouping.GroupedItem
import app.grouping.GuestItem
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr
import app.theme.toAppTheme
import theme2.ComposeTheme
import theme2.JalvolorTheme
import app.util2.ViewIds

/** The search toolbar's views, under the names this screen reads them by. */
private val ToolbarLayoutBinding.searchEditText get() = searchText
private val ToolbarLayoutBinding.closeButton get() = searchCloseBtn
/**
 * The search icon is the toolbar's backBtn view, and its clicks are dispatched by view id in
 * onClick.
 */
private val ToolbarLayoutBinding.searchIcon get() = backBtn

class GuestsFragment : BaseAuthedFragment(), View.OnClickListener {

    /**
     * Nullable because it exists only between onCreateView and onDestroyView, and most reads use
     * safe calls.
     */
    private var binding: NotesListBinding? = null

    // Scoped to the hosting activity
    private val viewModel: GuestsViewModelContract by lazy {
        // The factory is the CoreViewModel resolved from DI. Because the store is the activity,
        // the same GuestsViewModel outlives this fragment being replaced by the search screen.
        // Being lazy, it is built on first use, which must come after the fragment is attached.
        ViewModelProvider(requireActivity(), di.direct.instance<CoreViewModel>()).get(GuestsViewModel::class.java)
    }

    override fun getModuleConfig(): DI.Builder.() -> Unit = guestsModule

    /**
     * This one listener serves the search text, search icon and title; the branch is picked by the
     * clicked view's id, and ids matching no branch are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Done logs an analytics event and then pops like back does; if fragmentReplacer is
            // null, neither branch does anything.
            JalvolorResourceIds.doneButton -> {
                analyticsManager.actionEvents.logGuestsDoneClicked()
                fragmentReplacer?.onBackPressed()
            }
            ViewIds.backButton -> {
                fragmentReplacer?.onBackPressed()
            }
            ViewIds.searchButton -> {
                // Search opens only while guest selection is not allowed, which matches the search
                // views being hidden in that mode.
                if (!viewModel.isGuestSelectionAllowed()) {
                    openSearch()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = NotesListBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no view references while it outlives its view, for example
        // on the back stack.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs before the mode check and before observing, so hideSearchViews acts on
        // configured views and the adapter exists for the first list.
        setupSearchViews()
        setupRecycler()
        if (viewModel.isGuestSelectionAllowed()) {
            showActivityInviteWarning(viewModel.isSearchEnabled())
            hideSearchViews()
        }
        // Tied to the view lifecycle, so delivery stops at onDestroyView and a recreated view
        // registers again.
        viewModel.uiModel.observe(viewLifecycleOwner, ::onUiModelChanged)
    }

    private fun hideSearchViews() {
        binding?.toolbarLayout?.searchEditText?.setGone()
        binding?.toolbarLayout?.closeButton?.setGone()
        binding?.titleText?.setGone()
    }

    private fun handleUiModel(uiModel: GuestsUiModel) {
        // The error event goes through consume and is not otherwise used here, while the list is
        // read with peekContent.
        uiModel.showError?.consume()
        uiModel.showSelectedGuestList?.peekContent()?.let(::updateGuests)
    }

    private fun updateGuests(list: List<GroupedItem>) {
        // A set empty flag sends the user straight to search instead of showing the list.
        // Otherwise the adapter must be the GuestsRecyclerAdapter installed in setupRecycler for
        // the casts to hold.
        if (viewModel.listEmptyFlag.get()) {
            openSearch()
        } else {
            binding?.recyclerView?.adapter.let { it as GuestsRecyclerAdapter }.submitList(list)
            (binding?.recyclerView?.adapter as GuestsRecyclerAdapter).notifyDataSetChanged()
        }
    }

    private fun onUiModelChanged(uiModel: GuestsUiModel?) {
        if (uiModel == null) {
            return
        }
        handleUiModel(uiModel)
    }

    private fun openSearch() {
        // The selection is saved first, so the activity-scoped view model holds it when
        // SearchGuestsFragment takes over the container.
        viewModel.saveSelectedGuests()
        fragmentReplacer?.replaceFragment(JalvolorResourceIds.fragmentContainer, SearchGuestsFragment.newInstance(), true)
    }

    private fun setupRecycler() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        // Declares that item changes never resize the RecyclerView itself.
        binding?.recyclerView?.setHasFixedSize(true)
        binding?.recyclerView?.adapter = GuestsRecyclerAdapter(
            isEditingEnabled = viewModel.isGuestSelectionAllowed().not(),
            object : GuestsRecyclerAdapter.OnGuestClickListener {
                override fun onGuestClicked(guestItem: GuestItem) {
                    // The adapter is not changed here; it changes only when updateGuests receives
                    // a new list.
                    viewModel.removeGuest(guestItem)
                }
            }
        )
    }

    private fun setupSearchViews() {
        val toolbarLayout = binding?.toolbarLayout
        toolbarLayout?.searchEditText?.setHint(ResourceIds.guestsSearchHint)
        toolbarLayout?.searchEditText?.setOnClickListener(this)
        // Not focusable, so tapping the search text reaches onClick instead of starting text
        // entry.
        toolbarLayout?.searchEditText?.isFocusable = false
        toolbarLayout?.searchEditText?.setHintTextColor(requireContext().resolveColorAttr(ColorRes.hintTextColor))
        toolbarLayout?.searchIcon?.setColorFilter(requireContext().resolveColorAttr(ColorRes.iconColor))
        toolbarLayout?.searchIcon?.setOnClickListener(this)
        binding?.titleText?.setOnClickListener(this)
    }

    /**
     * onViewCreated calls this only while guest selection is allowed; isSearchEnabled picks which
     * of the two warning texts is shown.
     */
    private fun showActivityInviteWarning(isSearchEnabled: Boolean) {
        binding?.composeView?.apply {
            setContent {
                JalvolorTheme(
                    theme = viewModel.getSessionState().toAppTheme().composeTheme
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(color = ComposeTheme.colors.background)
                            .padding(vertical = 12.dp, horizontal = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon has no content description, so only the text is announced.
                        Icon(
                            painter = painterResource(id = Icons.warning),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .size(24.dp),
                            tint = ComposeTheme.colors.iconSecondary
                        )
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = stringResource(
                                    id = if (isSearchEnabled) ResourceIds.inviteWarningEnabled else ResourceIds.inviteWarningDisabled
                                ),
                                style = ComposeTheme.typography.bodyLarge,
                                color = ComposeTheme.colors.textPrimary,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val TAG = GuestsFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): GuestsFragment {
            return GuestsFragment()
        }
    }
}
