/*
 * Renders the radio-style company list for the picker dialog. It marks the selected row and greys
 * out companies that are unverified or whose session info reports an expired trial, a pause or a
 * closure. The adapter shares one ArrayList with its ArrayAdapter base, so setCompanies refills
 * that list in place and redraws. Each getView binds the recycled row into the shared binding
 * field before bindRow and the restriction helpers write through it. Row clicks go through
 * onRowClicked, which updates the selection state and calls the owner's listener.
 */
package com.jalvolor.ui.activities.switchcompanydialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.jalvolor.models.CompanyUserWrapper
import app.api.model.CompanySessionInfo
import app.api.model.CompanyStatus
import app.util2.LayoutIds
import app.util2.ViewIds
import app.theme.ColorRes
import app.theme.resolveColorAttr
import app.resources3.ResourceIds
import app.viewbinding.RadioOptionBinding
import com.jalvolor.uikit.util.setGone
import com.jalvolor.uikit.util.setVisible

class CompanyListAdapter(
    context: Context,
    private val companies: ArrayList<CompanyUserWrapper> = ArrayList(),
    private val listener: (CompanyUserWrapper) -> Unit,
) : ArrayAdapter<CompanyUserWrapper>(context, LayoutIds.radio_option_item, ViewIds.label_text, companies) {
    
    /**
     * Row drawn with a checked radio button; moved by setCompanies and by accepted clicks.
     */
    private var selectedPosition = 0
    private lateinit var binding: RadioOptionBinding
    /**
     * Set only by setCompanies; clicks compare against it to detect re-picking the current
     * company.
     */
    private var lastSelectedPosition = 0
    private var enabled = true
    private var sessionInfos: List<CompanySessionInfo> = emptyList()
    
    // Session infos are taken only once, while none are set yet.
    fun updateSessionInfos(items: List<CompanySessionInfo>) {
        if (this.sessionInfos.isNotEmpty()) {
            return
        }
        // Reached only while nothing is stored, so an incoming empty list equals the stored empty
        // one and is ignored; the first non-empty list is the one kept.
        if (items == this.sessionInfos) {
            return
        }
        this.sessionInfos = items
        this.notifyDataSetChanged()
    }

    fun setSelectionEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setCompanies(newCompanies: List<CompanyUserWrapper>, newSelectedPosition: Int) {
        this.selectedPosition = newSelectedPosition
        lastSelectedPosition = newSelectedPosition
        this.companies.clear()
        this.companies.addAll(newCompanies)
        this.notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val composedView = super.getView(position, convertView, parent)
        // The binding now points at the row being bound, and bindRow, applyRestrictions and
        // showRestriction all depend on it, so they must run after this line.
        binding = RadioOptionBinding.bind(composedView)
        return bindRow(composedView, position)
    }

    private fun bindRow(view: View, position: Int): View {
        binding.radioButton.isClickable = false
        // Every visual state is reset per row because a recycled convertView may still carry the
        // previous row's description, icon and label color.
        binding.radioButton.isChecked = position == selectedPosition
        binding.descriptionText.setGone()
        binding.iconImage.setGone()
        val item: CompanyUserWrapper = companies[position]
        binding.labelText.text = item.name
        // A null isVerified counts as verified; only an explicit false greys the label.
        val colorRes = if (item.isVerified != false) ColorRes.textPrimary else ColorRes.textDisabled
        binding.labelText.setTextColor(context.resolveColorAttr(colorRes))
        applyRestrictions(sessionInfos, item)
        view.setOnClickListener { 
            onRowClicked(item, this, position, it)
        }
        return view
    }

    private fun applyRestrictions(companiesSessionInfo: List<CompanySessionInfo>, company: CompanyUserWrapper) {
        val sessionInfo = companiesSessionInfo.firstOrNull { sessionInfo: CompanySessionInfo ->
            sessionInfo.id == company.getJalvolorId()
        }
        if (sessionInfo != null) {
            // The checks are not exclusive and each match overwrites the description, so an
            // unverified company that is also PAUSED ends up showing the unavailable text.
            if (sessionInfo.companyStatus == CompanyStatus.TRIAL_EXPIRED) {
                showRestriction(ResourceIds.company_trial_expired)
            }
            if (sessionInfo.companyStatus == CompanyStatus.PAUSED) {
                showRestriction(ResourceIds.company_paused)
            }
            if (company.isVerified == false || CompanyStatus.CLOSED == sessionInfo.companyStatus) {
                showRestriction(ResourceIds.company_unavailable)
            }
        }
    }

    private fun showRestriction(restrictionText: Int) {
        binding.descriptionText.setVisible()
        binding.labelText.setTextColor(context.resolveColorAttr(ColorRes.textDisabled))
        binding.descriptionText.text = context.getString(restrictionText)
        binding.iconImage.setVisible()
    }

    companion object {
        // Unverified companies can't be picked; re-picking the current one only works after selection was disabled.
        private fun onRowClicked(item: CompanyUserWrapper, adapter: CompanyListAdapter, position: Int, view: View?) {
            if (item.isVerified != false && (!adapter.enabled || adapter.lastSelectedPosition != position)) {
                // Example: with lastSelectedPosition 0, tapping verified row 2 sets enabled to
                // false, so a later tap on row 0 is accepted and turns selection back on.
                adapter.enabled = adapter.lastSelectedPosition == position
                adapter.selectedPosition = position
                adapter.notifyDataSetChanged()
                adapter.listener(item)
            }
        }
    }
}
