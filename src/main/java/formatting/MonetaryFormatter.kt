package formatting

import app.customfield2.CustomField
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import java.math.BigDecimal

/**
 * Formats money in the user's locale with a currency's label (implemented by
 * com.jalvolor.util.formatter.CurrencyFormatter).
 */
interface MonetaryFormatter {

    suspend fun formatCustomField(customField: CustomField): String

    /** A value in the user's default currency. */
    suspend fun formatBigDecimal(value: BigDecimal): String

    suspend fun formatAmount(value: Double, currencyCode: String): String

    fun formatCurrency(value: Double, currency: Currency?): String

    suspend fun formatDealValue(deal: Deal): String
}
