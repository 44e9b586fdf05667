/*
 * Shows an Android screen for editing one product line on a deal: price, discount, quantity, an
 * optional duration and a variation. Each resume attaches the presenter and reads the intent
 * extras to load either a product for a deal or an existing deal product. showDealProduct, the
 * DealProductView callback, then binds every field. Each field shows formatted text while
 * unfocused and a plain number while focused, and every edit writes the parsed value into the
 * DealProduct and the summary view. Typed values are pushed to the presenter through saveInputs on
 * back and on state save, and removal goes through a confirm dialog.
 */
package com.jalvolor.ui.activities.products.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jalvolor.R
import com.jalvolor.base.presentation.view.common.DecimalKeyListener
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.di.screen.ScreenModules
import com.jalvolor.ui.activities.products.ProductDialogs
import com.jalvolor.util.DialogHelper
import com.jalvolor.util.LocaleHelper
import com.jalvolor.util.TextChangeBinder
import com.jalvolor.util.formatter.CurrencyFormatter
import com.jalvolor.util.formatter.NumberFormatter
import com.jalvolor.util.formatter.PercentFormatter
import base.BaseActivity
import model.DealProduct
import org.kodein.di.instance
import toolbar.CustomFieldEditPresenter
import toolbar.ToolbarHost
import actions.CloseAction
import actions.RemoveAction
import actions.ToolbarAction
import databinding.DealProductEditBinding
import java.math.BigDecimal

open class DealProductEditActivity :
    BaseActivity(),
    DealProductView,
    ToolbarHost,
    ProductDialogs.Listener {
    /**
     * Resolved lazily from Kodein and protected so subclasses can reach it; the toolbar's remove
     * action and the lifecycle callbacks all go through it.
     */
    protected val presenter: DealProductEditPresenter by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val localeHelper: LocaleHelper by instance()

    /**
     * The lambda handed to ScreenModules.bundleModule in createDiModule reads this field when it
     * runs, so it only sees the bundle after onCreate has stored it.
     */
    private var savedState: Bundle? = null

    /**
     * Assigned in onCreate; createToolbarDelegate reads binding.toolbar, so it must not run before
     * inflation.
     */
    private lateinit var binding: DealProductEditBinding

    private val closeListener = object : CloseAction {
        override fun run() = onClose()
    }

    /**
     * Whether removal is enabled is asked of the presenter each time isEnabled is called rather
     * than fixed here.
     */
    private val removeListener = object : RemoveAction {
        override fun run() = showRemoveDialog()

        override fun isEnabled() = presenter.isRemoveEnabled()
    }

    override fun allowsBack() = true

    /**
     * Remove comes before close in the list handed to the toolbar.
     */
    override fun getActions() = listOf<ToolbarAction>(removeListener, closeListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before setContentView and before any field is bound.
        binding = DealProductEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        savedState = savedInstanceState

        setupToolbar()
        // The toolbar delegate is put into UPDATE mode as soon as the toolbar is set up.
        setEditMode(CustomFieldEditPresenter.EditMode.UPDATE)

        binding.variationView.setOnClickListener(::openVariationEditor)
    }

    override fun onDestroy() {
        // The presenter is torn down before the activity's own destroy work runs.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        // The presenter is attached on every resume, so handleIntentExtras runs again each time
        // and reloads from the same extras.
        presenter.attach(this)
        handleIntentExtras()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Typed values are flushed into the presenter first so that presenter.saveState writes the
        // latest input into the bundle.
        saveInputs()
        presenter.saveState(outState)
    }

    override fun onClose() = finish()

    override fun onCancel() = finish()

    override fun onDismiss() = Unit

    override fun createToolbarDelegate() = CustomFieldEditPresenter(this, binding.toolbar)

    override fun createDiModule() = ScreenModules.bundleModule { savedState }

    override fun handleBack(): Boolean {
        // Pending input is flushed before the presenter decides whether leaving is allowed; the
        // returned flag is passed back to the back handling.
        saveInputs()
        return presenter.canGoBack()
    }

    override fun finishWithRemoval() {
        // The caller reads this extra from the RESULT_OK intent to learn that the line was removed
        // rather than edited.
        val result = Intent().putExtra("arg_dealproduct_was_removed", true)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun showSavedNotice() {
        // The presenter is told about the save before the notice is made visible.
        presenter.onSaveClicked()
        binding.savedNotice.visibility = View.VISIBLE
    }

    override fun onDealSelected(id: Long?) {
        presenter.selectDeal(id)
    }

    fun saveInputs() {
        // Each field is parsed with a NumberFormatter for the current locale, so the decimal
        // separator follows the user's locale.
        val quantity = NumberFormatter(locale()).parse(binding.quantityDealProductEdit.text.toString())
        val price = NumberFormatter(locale()).parse(binding.priceDealProductEdit.text.toString())
        // When the duration setting is off, the duration field is hidden and null is sent in place
        // of its text.
        val duration = if (userSelfStorageHelper.getBoolean("products.duration.enabled")) {
            NumberFormatter(locale()).parse(binding.durationDealProductEdit.text.toString())
        } else {
            null
        }
        val discount = NumberFormatter(locale()).parse(binding.discountDealProductEdit.text.toString())
        val variation = binding.variationView.getProductVariation()
        presenter.updateDealProduct(
            price = price,
            quantity = quantity,
            variation = variation,
            discount = discount,
            duration = duration
        )
    }

    override fun showDealProduct(dealProduct: DealProduct?, productCurrency: String) {
        // A null deal product closes the screen without binding anything.
        if (dealProduct == null) {
            finish()
            return
        }

        // The bind methods install focus and text listeners that all write into this same
        // dealProduct instance.
        bindPriceField(dealProduct)
        bindDiscountField(dealProduct)
        bindQuantityField(dealProduct)
        bindDurationField(dealProduct)
        bindProductVariation(dealProduct)

        val dealProductCurrencyCode = dealProduct.currency
        // The warning shows only when the deal product's currency string does not contain the
        // product currency and the price is zero. compareTo ignores scale, so 0.00 counts as zero
        // where equals would not. Example: price 0.00 in EUR with product currency USD shows the
        // warning; a price of 10 hides it.
        if (!dealProductCurrencyCode.contains(productCurrency) && dealProduct.price.amount.compareTo(BigDecimal.ZERO) == 0) {
            showPriceError()
            showCurrencyWarning(dealProduct, productCurrency)
        } else {
            hideCurrencyWarning()
        }
        binding.productName.text = dealProduct.product.name
        // Initial bind
        binding.summaryLayout.dealProductSummary.bind(dealProduct, userSettings(), locale())
    }

    fun showPriceError() {
        // A single-space error puts the layout into its error state with the red icon while
        // showing no visible message.
        binding.priceLayout.error = " "
        binding.priceLayout.setErrorIconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_error_red))
    }

    private fun handleIntentExtras() {
        // With no extras at all the method simply returns, while extras that lack both id keys
        // close the screen.
        val extras = intent.extras ?: return
        val hasProduct = extras.containsKey("product_sql_id")
        val hasDp = extras.containsKey("dealproduct_sql_id")
        // The product id takes precedence over the deal product id when both are present.
        // Bundle.getLong returns 0 if deal_sql_id is missing.
        if (hasProduct) {
            val productSqlId = extras.getLong("product_sql_id")
            val dealSqlId = extras.getLong("deal_sql_id")
            presenter.loadProductForDeal(productSqlId, dealSqlId)
        } else if (hasDp) {
            val dealProductSqlId = extras.getLong("dealproduct_sql_id")
            presenter.loadDealProduct(dealProductSqlId)
        } else {
            finish()
        }
    }

    fun showCurrencyWarning(dealProduct: DealProduct, productCurrency: String) {
        binding.currencyWarningLayout.visibility = View.VISIBLE
        binding.currencyWarningDivider.visibility = View.VISIBLE
        // The deal product's currency fills the first placeholder of the message and the product
        // currency fills the second.
        binding.currencyWarningText.text = getString(R.string.product_currency_differs_from_the_deal_message, dealProduct.currency, productCurrency)
        binding.currencyWarningButton.setOnClickListener(::onCurrencyWarningDismissed)
    }

    fun hideCurrencyWarning() {
        // Unlike onCurrencyWarningDismissed, this also clears the price error that showPriceError
        // set.
        binding.priceLayout.isErrorEnabled = false
        binding.currencyWarningLayout.visibility = View.GONE
        binding.currencyWarningDivider.visibility = View.GONE
    }

    private fun onCurrencyWarningDismissed(view: View) {
        binding.currencyWarningLayout.visibility = View.GONE
        binding.currencyWarningDivider.visibility = View.GONE
    }

    private fun bindPriceField(dealProduct: DealProduct) {
        binding.priceLayout.hint = getString(R.string.price)
        // The input type allows decimals and a sign, and DecimalKeyListener applies the locale's
        // separator.
        binding.priceDealProductEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        binding.priceDealProductEdit.keyListener = DecimalKeyListener(localeHelper.getLocale())
        // Initial set text
        var priceState = dealProduct.price.amount.toDouble()
        binding.priceDealProductEdit.setText(CurrencyFormatter(userSettings(), locale()).format(priceState, dealProduct.price.currency))
        // Handle focus
        binding.priceDealProductEdit.setOnFocusChangeListener { _, hasFocus ->
            binding.priceDealProductEdit.setText(
                if (hasFocus) {
                    // Focus gain reads dealProduct.price.amount, which the text binder keeps equal
                    // to priceState.
                    NumberFormatter(locale()).formatForEdit(dealProduct.price.amount.toDouble())
                } else {
                    CurrencyFormatter(userSettings(), locale()).format(priceState, dealProduct.price.currency)
                }
            )
        }
        // Binding EditText
        TextChangeBinder.bind(binding.priceDealProductEdit) { value ->
            if (binding.priceLayout.isErrorEnabled) binding.priceLayout.isErrorEnabled = false
            priceState = NumberFormatter(locale()).parse(value)
            // The edit goes straight into the DealProduct, and the summary is updated with the
            // same value.
            dealProduct.price.amount = BigDecimal.valueOf(priceState)
            // Update binding
            binding.summaryLayout.dealProductSummary.updatePrice(BigDecimal.valueOf(priceState))
        }
    }

    private fun bindDiscountField(dealProduct: DealProduct) {
        binding.discountLayout.hint = getString(R.string.lbl_discount)
        binding.discountDealProductEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        binding.discountDealProductEdit.keyListener = DecimalKeyListener(localeHelper.getLocale())
        // Initial set text
        var discount = dealProduct.discount
        binding.discountDealProductEdit.setText(PercentFormatter(locale()).format(discount))
        // handle focus
        binding.discountDealProductEdit.setOnFocusChangeListener { _, hasFocus ->
            binding.discountDealProductEdit.setText(
                if (hasFocus) {
                    NumberFormatter(locale()).formatForEdit(dealProduct.discount)
                } else {
                    PercentFormatter(locale()).format(discount)
                }
            )
        }
        // Binding EditText
        TextChangeBinder.bind(binding.discountDealProductEdit) { value ->
            discount = NumberFormatter(locale()).parse(value)
            dealProduct.discount = discount
            binding.summaryLayout.dealProductSummary.updateDiscount(discount)
        }
    }

    private fun bindDurationField(dealProduct: DealProduct) {
        // The same stored setting controls both this field's visibility and whether saveInputs
        // sends a duration.
        val isDurationEnabled = userSelfStorageHelper.getBoolean("products.duration.enabled")
        binding.durationLayout.visibility = if (isDurationEnabled) View.VISIBLE else View.GONE
        if (isDurationEnabled) {
            binding.durationLayout.hint = getString(R.string.duration)
            binding.durationDealProductEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            binding.durationDealProductEdit.keyListener = DecimalKeyListener(localeHelper.getLocale())
            // Initial set text
            var duration = dealProduct.duration
            binding.durationDealProductEdit.setText(NumberFormatter(locale()).format(duration))
            // Handle focus
            binding.durationDealProductEdit.setOnFocusChangeListener { _, hasFocus ->
                binding.durationDealProductEdit.setText(
                    if (hasFocus) {
                        NumberFormatter(locale()).formatForEdit(dealProduct.duration)
                    } else {
                        NumberFormatter(locale()).format(duration)
                    }
                )
            }
            // Binding EditText
            TextChangeBinder.bind(binding.durationDealProductEdit) { value ->
                duration = NumberFormatter(locale()).parse(value)
                dealProduct.duration = duration
                binding.summaryLayout.dealProductSummary.updateDuration(duration)
            }
        }
    }

    private fun bindQuantityField(dealProduct: DealProduct) {
        binding.quantityLayout.hint = getString(R.string.lbl_quantity)
        binding.quantityDealProductEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        binding.quantityDealProductEdit.keyListener = DecimalKeyListener(localeHelper.getLocale())
        // initial, no focus format
        var quantity = dealProduct.quantity
        binding.quantityDealProductEdit.setText(NumberFormatter(locale()).format(quantity))
        // handle focus
        binding.quantityDealProductEdit.setOnFocusChangeListener { _, hasFocus ->
            binding.quantityDealProductEdit.setText(
                if (hasFocus) {
                    NumberFormatter(locale()).formatForEdit(dealProduct.quantity)
                } else {
                    NumberFormatter(locale()).format(quantity)
                }
            )
        }
        // Binding EditText
        TextChangeBinder.bind(binding.quantityDealProductEdit) { value ->
            quantity = NumberFormatter(locale()).parse(value)
            dealProduct.quantity = quantity
            binding.summaryLayout.dealProductSummary.updateQuantity(quantity)
        }
    }

    private fun bindProductVariation(dealProduct: DealProduct) {
        // ProductDialogs decides visibility from the user settings, the deal product and the
        // stored settings; setup runs only when the variation is shown.
        val isVariationVisible = ProductDialogs.shouldShowVariation(userSettings(), dealProduct, userSelfStorageHelper)
        binding.variationLayout.visibility = if (isVariationVisible) View.VISIBLE else View.GONE
        if (isVariationVisible) {
            binding.variationView.setup(dealProduct)
        }
    }

    private fun openVariationEditor(view: View) {
        // The editor opens only once the presenter holds a loaded deal product; before that a tap
        // does nothing.
        val product = presenter.currentDealProduct() ?: return
        ProductDialogs.showVariationEditor(supportFragmentManager, product, userSelfStorageHelper)
    }

    private fun showRemoveDialog() {
        val activity = this
        // The Runnable runs only if the user confirms the dialog, and it asks the presenter to
        // remove the line.
        val removeDealProductTask = Runnable { activity.removeDealProduct(activity) }
        DialogHelper.showConfirmDialog(this,
                resources.getString(R.string.remove_this_product),
                removeDealProductTask)
    }

    private fun removeDealProduct(activity: DealProductEditActivity) {
        activity.presenter.removeDealProduct()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        setTitle(R.string.edit_product)
    }

    companion object {
        /**
         * Only the deal product id is sent, so handleIntentExtras takes the loadDealProduct
         * branch; the result comes back to the caller under requestCode.
         */
        fun launch(activity: Activity, id: Long, requestCode: Int) {
            val intent = Intent(activity, DealProductEditActivity::class.java)
            intent.putExtra("dealproduct_sql_id", id)
            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }
    }
}
