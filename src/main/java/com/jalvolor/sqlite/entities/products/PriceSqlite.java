/*
 * Pairs an amount with a currency as a value object with no ids of its own. The Currency model is
 * converted to a CurrencySqlite when the object is built and converted back in getCurrency, so the
 * field always holds the Sqlite form. Equality and hashing go by amount and currency only.
 */
package com.jalvolor.sqlite.entities.products;

import com.jalvolor.models.Currency;
import com.jalvolor.sqlite.entities.AssociatedDatasourceEntity;
import com.jalvolor.sqlite.entities.CurrencySqlite;
import com.jalvolor.sqlite.entities.CurrencySqliteExtensionKt;

import java.math.BigDecimal;

public class PriceSqlite
    implements AssociatedDatasourceEntity {

  private final BigDecimal value;
  private final CurrencySqlite currency;

  private PriceSqlite(
      final BigDecimal value,
      final Currency currencyModel
  ) {
    this.value = value;
    this.currency = CurrencySqliteExtensionKt.toCurrencySqlite(currencyModel);
  }

  public static PriceSqlite create(
      final BigDecimal value,
      final Currency currencyModel
  ) {
    return new PriceSqlite(value, currencyModel);
  }

  @Override
  public boolean isAllAssociationsExisting() {
    // Only the currency is checked, since the amount is a plain value.
    return currency.isExisting();
  }

  @Override
  public String toString() {
    return "Price{" +
        "value=" + value.doubleValue() +
        ", currency=" + currency +
        '}';
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final PriceSqlite that = (PriceSqlite) o;
    // compareTo ignores scale, so 1.0 and 1.00 count as equal here, where BigDecimal.equals would
    // treat them as different.
    if (value.compareTo(that.value) != 0) {
      return false;
    }
    return currency.equals(that.currency);

  }

  public Currency getCurrency() {
    return CurrencySqliteExtensionKt.toCurrency(currency);
  }

  public BigDecimal getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    // Hashes the double form so that values equal under compareTo agree: 1.0 and 1.00 both become
    // 1.0 and give the same hash.
    int result = Double.valueOf(value.doubleValue()).hashCode();
    result = 31 * result + currency.hashCode();
    return result;
  }
}
