/*
 * Shows a bottom sheet with a centred title above a lazy list of companies, each drawn as a
 * CompanyRow followed by a divider. The caller passes the list, the selected company's name and
 * the domain that is loading, and the sheet keeps no state of its own, so each recomposition shows
 * exactly those arguments. A tap on a verified company goes to onCompanySelect, while a tap on an
 * unverified one shows a snackbar.
 */
package com.jalvolor.preferences.presentation.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.resources3.ResourceIds
import app.theme.Icons
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.uikit.compose.JalvolorProgressIndicator as progressIndicator
import androidx.compose.ui.res.painterResource as loadPainter
import androidx.compose.ui.res.stringResource as loadString
import snackbar.SnackBarManager
import theme2.ComposeTheme
import androidx.compose.ui.unit.dp

/**
 * Inset divider drawn after every row, the last row included, with 16dp side margins so it does
 * not touch the sheet edges.
 */
@Composable
private fun BottomSheetDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        color = ComposeTheme.colors.divider,
        thickness = 1.dp
    )
}

@Composable
fun CompanyPickerCBottomSheet(
    selectedCompanyName: String?,
    companyLoading: String?,
    companyList: List<CompanyUserWrapper>,
    onCompanySelect: (CompanyUserWrapper) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(bottom = 16.dp)
            .background(ComposeTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(
                    top = 22.dp,
                    bottom = 14.dp
                ), color = ComposeTheme.colors.textPrimary, style = ComposeTheme.typography.title, text = loadString(
                ResourceIds.company_picker_title
            )
        )
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
        ) {
            populateCompanyList(
                companyList, selectedCompanyName, companyLoading, onCompanySelect
            )
        }
    }
}

private fun LazyListScope.populateCompanyList(
    companyList: List<CompanyUserWrapper>,
    selectedCompanyName: String?,
    companyLoading: String?,
    onCompanySelect: (CompanyUserWrapper) -> Unit
) {
    // Each row is matched to the selection by name and to loading by domain. A null name becomes
    // an empty string, and a null isVerified counts as unverified, both for display and for the
    // click check.
    items(companyList) { company ->
        CompanyRow(
            text = company.name ?: "",
            selectedValue = selectedCompanyName ?: "",
            isVerified = company.isVerified ?: false,
            isLoading = (companyLoading == company.domain),
            onClick = {
                if (company.isVerified == true) {
                    // The check is isVerified == true, so a null flag is handled the same as false
                    // and also shows the snackbar.
                    onCompanySelect(company)
                } else {
                    // Unverified companies can't be selected; tell the user instead
                    SnackBarManager.showSnackBar(ResourceIds.company_not_verified, 0)
                }
            }
        )
        BottomSheetDivider()
    }
}

@Composable
fun CompanyRow(
    text: String,
    selectedValue: String,
    isVerified: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit
) {
    // Selection compares display text only, so two companies with the same name would both show as
    // selected. Clicks are turned off on the selected row, so tapping the current company does
    // nothing.
    val isSelected = text == selectedValue
    Row(
        modifier = Modifier.fillMaxWidth().clickable(
            onClick = onClick,
            enabled = !isSelected
        ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the text all the width left over, which pushes the trailing icons to
        // the row's end.
        Column(
            modifier = Modifier.align(Alignment.CenterVertically).weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Order matters here: selected is checked before unverified, so a selected unverified
            // company is drawn in the accent colour, not the disabled one.
            val textColor = when {
                isSelected -> ComposeTheme.colors.textAccent
                isVerified.not() -> ComposeTheme.colors.textDisabled
                else -> ComposeTheme.colors.textPrimary
            }
            Text(
                text = text,
                style = ComposeTheme.typography.body,
                color = textColor,
                modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 14.dp)
            )
        }
        // The three trailing indicators are independent of each other. A row that is unverified,
        // loading and selected shows the warning icon, the spinner and the check side by side, in
        // that order.
        if (!isVerified) {
            Icon(
                painter = loadPainter(Icons.ic_unverified),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically).padding(end = 16.dp),
                tint = ComposeTheme.colors.iconSecondary
            )
        }
        if (isLoading) {
            progressIndicator(
                modifier = Modifier.align(Alignment.CenterVertically).padding(end = 16.dp)
            )
        }
        if (isSelected) {
            Icon(
                painter = loadPainter(Icons.ic_check),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically).padding(end = 16.dp),
                tint = ComposeTheme.colors.iconAccent
            )
        }
    }
}
