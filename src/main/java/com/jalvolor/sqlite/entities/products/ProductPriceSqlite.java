/*
 * Wraps a PriceSqlite as a child record with its own SQL id, jalvolor id and parent id. The first
 * create sets every id; the second builds the price from a raw amount and a Currency model and
 * leaves the SQL and parent ids null. Equality combines the inherited equality with the price's
 * own equality.
 */
package com.jalvolor.sqlite.entities.products;

import androidx.annotation.Nullable;

import com.jalvolor.models.Currency;
import com.jalvolor.sqlite.entities.ChildDataSourceEntity;

import java.math.BigDecimal;

public class ProductPriceSqlite
    extends ChildDataSourceEntity {

  private final PriceSqlite price;

  private ProductPriceSqlite(
      @Nullable final Long sqlId,
      @Nullable final Long jalvolorId,
      @Nullable final Long parentSqlId,
      final PriceSqlite price
  ) {
    super(sqlId, jalvolorId, parentSqlId);
    this.price = price;
  }

  public static ProductPriceSqlite create(
      @Nullable final Long sqlId,
      @Nullable final Long jalvolorId,
      @Nullable final Long jalvolorParentId,
      final PriceSqlite priceSqlite
  ) {
    // The third argument is handed to the parent id position of the base constructor.
    return new ProductPriceSqlite(sqlId, jalvolorId, jalvolorParentId, priceSqlite);
  }

  public static ProductPriceSqlite create(
      @Nullable final Long jalvolorId,
      final BigDecimal valueBigDecimal,
      final Currency currencyModel
  ) {
    // Only the jalvolor id and the price are set on the result.
    return ProductPriceSqlite.create(null, jalvolorId, null, PriceSqlite.create(valueBigDecimal, currencyModel));
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    final ProductPriceSqlite that = (ProductPriceSqlite) o;

    // Price equality ignores BigDecimal scale, so prices of 5.0 and 5.00 in the same currency
    // match here when the inherited equality also holds.
    return price.equals(that.price);

  }

  public PriceSqlite getPrice() {
    return price;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds in the price hash with the 31 multiplier, keeping equal objects at equal hashes.
    result = 31 * result + price.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "ProductPrice{" +
        "price=" + price +
        '}';
  }
}
