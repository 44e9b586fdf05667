/*
 * These screens list, show and edit products through one ProductViewModel. Each screen collects
 * the view model's state and draws inside ProductScaffold. ProductScaffold calls load on every
 * resume and shows a spinner, a load-failure message or the screen's content. The edit screen
 * keeps the typed name and price in local saveable state and hands them to save only when the
 * button is pressed.
 */
package com.jalvolor.products.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.htmltext.TextField
import app.theme.Icons
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.R
import com.jalvolor.data.repository.network.networking.entities.product.ProductEntity
import com.jalvolor.uikit.compose.JalvolorProgressIndicator
import java.text.NumberFormat
import theme2.JalvolorTheme
import uikit.button.PrimaryButton

/** The product catalogue; a tap opens the product. */
@Composable
fun ProductListCScreen(viewModel: ProductViewModel, onBack: () -> Unit, onProductClick: (Long) -> Unit) {
    // collectAsState recomposes the screen on every new ProductState.
    val state by viewModel.state.collectAsState()
    ProductScaffold(stringResource(R.string.products), onBack, state, viewModel::load) {
        LazyColumn(Modifier.fillMaxSize()) {
            // Items are keyed by jalvolorId, and LazyColumn requires those keys to be unique
            // within the list.
            items(state.products, key = { it.jalvolorId }) { product ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(JalvolorTheme.colors.surface)
                        .clickable { onProductClick(product.jalvolorId) }
                        .padding(16.dp),
                ) {
                    Text(product.name.orEmpty(), style = JalvolorTheme.typography.body, color = JalvolorTheme.colors.textPrimary)
                    // priceText gives an empty line when the product has no prices.
                    Text(product.priceText(), style = JalvolorTheme.typography.caption, color = JalvolorTheme.colors.textSecondary)
                }
                HorizontalDivider(color = JalvolorTheme.colors.divider)
            }
        }
    }
}

/** One product with its prices and variations; the toolbar's edit opens the editor. */
@Composable
fun ProductDetailsCScreen(viewModel: ProductViewModel, onBack: () -> Unit, onEditClick: (Long) -> Unit) {
    val state by viewModel.state.collectAsState()
    val product = state.product
    // onEdit stays null until a product is loaded, so no edit icon appears before then. Once it is
    // loaded, the click passes the product's jalvolorId.
    ProductScaffold(product?.name.orEmpty(), onBack, state, viewModel::load, onEdit = product?.let { { onEditClick(it.jalvolorId) } }) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            product?.prices?.forEach { price ->
                Text(price.text(), style = JalvolorTheme.typography.body, color = JalvolorTheme.colors.textPrimary)
            }
            product?.productVariations?.forEach { variation ->
                Text(variation.name.orEmpty(), style = JalvolorTheme.typography.caption, color = JalvolorTheme.colors.textSecondary)
            }
        }
    }
}

/** Edits a product's name and first price; [onSaved] runs once the server has the change. */
@Composable
fun ProductEditCScreen(viewModel: ProductViewModel, onBack: () -> Unit, onSaved: () -> Unit) {
    val state by viewModel.state.collectAsState()
    // When a product is loaded, its failed flag is hidden from the scaffold. For example, if
    // product is loaded and failed is true, the scaffold sees failed as false and keeps the form
    // on screen, and the save error appears below the form instead.
    ProductScaffold(stringResource(R.string.edit_product), onBack, state.copy(failed = state.product == null && state.failed), viewModel::load) {
        // Without a product the content draws nothing, though the scaffold is normally showing the
        // spinner or the error at that point.
        val product = state.product ?: return@ProductScaffold
        // The text is keyed by the product id. Edits survive recomposition, configuration change
        // and a reload of the same product on resume, and they reset only when a product with a
        // different id arrives.
        var name by rememberSaveable(product.jalvolorId) { mutableStateOf(product.name.orEmpty()) }
        var price by rememberSaveable(product.jalvolorId) {
            // Only the first price is edited. It is formatted in the device's locale, so 1234.5
            // becomes "1,234.5" under a US locale. It is empty when the product has no prices or
            // the price is null.
            mutableStateOf(product.prices.firstOrNull()?.price?.let { NumberFormat.getNumberInstance().format(it) }.orEmpty())
        }
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TextField(text = name, hint = stringResource(R.string.name_label), onValueChange = { name = it })
            // When the product has no prices, price stays "" and toPrice yields null, which is
            // what save receives.
            if (product.prices.isNotEmpty()) {
                TextField(
                    text = price,
                    hint = stringResource(R.string.product_price),
                    onValueChange = { price = it },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
            }
            if (state.failed) Text(stringResource(R.string.product_save_failed), color = JalvolorTheme.colors.textSecondary)
            // save receives the price as null when the text does not parse as a number, and the
            // button stays disabled while the name is blank.
            PrimaryButton(
                onClick = { viewModel.save(name, price.toPrice(), onSaved) },
                modifier = Modifier.fillMaxWidth(),
                enabled = name.isNotBlank(),
                text = stringResource(R.string.save),
            )
        }
    }
}

/**
 * The three product screens share this frame: a toolbar with back and an optional edit action, a
 * background, and one area that shows loading, failure or content.
 */
@Composable
private fun ProductScaffold(
    title: String,
    onBack: () -> Unit,
    state: ProductState,
    load: () -> Unit,
    onEdit: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // load runs on the first resume and on every later one, such as returning from the editor, so
    // the shown data is fetched again each time. Nothing is done on pause.
    LifecycleResumeEffect(load) {
        load()
        onPauseOrDispose {}
    }
    JalvolorTheme {
        // The trailing edit icon appears only when onEdit is given. Without it, the second
        // action's click does nothing.
        Scaffold(
            topBar = {
                CenteredToolbar(
                    titleText = title,
                    actionIcon = ImageVector.vectorResource(Icons.arrowLeft),
                    onActionClick = onBack,
                    trailingIcon = onEdit?.let { ImageVector.vectorResource(R.drawable.ic_deal_header_edit) },
                    trailingLabel = stringResource(R.string.edit_product),
                    onSecondActionClick = onEdit ?: {},
                )
            },
            containerColor = JalvolorTheme.colors.background,
        ) { padding: PaddingValues ->
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // loading is checked first, so a state that is both loading and failed shows the
                // spinner.
                when {
                    state.loading -> JalvolorProgressIndicator(Modifier.align(Alignment.Center))
                    state.failed -> Text(
                        stringResource(R.string.loading_the_products_list_failed_),
                        Modifier.align(Alignment.Center).padding(16.dp),
                        color = JalvolorTheme.colors.textSecondary,
                    )
                    else -> content()
                }
            }
        }
    }
}

private fun ProductEntity.priceText(): String = prices.joinToString(", ") { it.text() }

/**
 * The locale-formatted amount and the currency are joined by a space, and missing parts are left
 * out. For example, price 10 and currency "EUR" give "10 EUR", and both null give "".
 */
private fun com.jalvolor.retrofit.entities.product.ProductPrice.text(): String =
    listOfNotNull(price?.let { NumberFormat.getNumberInstance().format(it) }, currency).joinToString(" ")

/** The typed price, read in the device's number format; null when it is no number. */
private fun String.toPrice(): Double? =
    runCatching { NumberFormat.getNumberInstance().parse(trim())?.toDouble() }.getOrNull()
