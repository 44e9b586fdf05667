/*
 * Keeps an amount and its currency private and exposes them through value() and currency().
 */
package products

import com.jalvolor.models.Currency
import java.io.Serializable
import java.math.BigDecimal

/** An amount in a currency. */
data class Price(
    private val value: BigDecimal,
    private val currency: Currency
) : Serializable {
    fun value(): BigDecimal = value

    fun currency(): Currency = currency
}
