/*
 * Holds a named variation of a product as a child record with its own list of prices. The parent
 * id goes to the base class, and the short create leaves both the SQL and parent ids null so only
 * the jalvolor id is set. Equality and hashing combine the inherited state with the name and the
 * prices.
 */
package com.jalvolor.sqlite.entities.products;

import androidx.annotation.Nullable;

import com.jalvolor.sqlite.entities.ChildDataSourceEntity;

import java.util.List;

public class ProductVariationSqlite
    extends ChildDataSourceEntity {

  private final String name;
  private final List<ProductPriceSqlite> prices;

  private ProductVariationSqlite(
      @Nullable final Long sqlId,
      @Nullable final Long jalvolorId,
      @Nullable final Long parentSqlId,
      final String name,
      final List<ProductPriceSqlite> prices
  ) {
    super(sqlId, jalvolorId, parentSqlId);
    this.name = name;
    // The list is kept by reference, so later changes to the caller's list show through this
    // variation.
    this.prices = prices;
  }

  public static ProductVariationSqlite create(
      @Nullable final Long sqlId,
      @Nullable final Long jalvolorId,
      @Nullable final Long parentSqlId,
      final String name,
      final List<ProductPriceSqlite> prices
  ) {
    return new ProductVariationSqlite(sqlId, jalvolorId, parentSqlId, name, prices);
  }

  public static ProductVariationSqlite create(
      @Nullable final Long jalvolorId,
      final String name,
      final List<ProductPriceSqlite> prices
  ) {
    return ProductVariationSqlite.create(null, jalvolorId, null, name, prices);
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
    final ProductVariationSqlite that = (ProductVariationSqlite) o;

    if (!name.equals(that.name)) {
      return false;
    }
    // Order matters: the same prices in another order make two variations unequal.
    return prices.equals(that.prices);

  }

  public String getName() {
    return name;
  }

  public List<ProductPriceSqlite> getPrices() {
    return prices;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + name.hashCode();
    // Uses the same fields as equals with the 31 multiplier, so equal variations hash alike; a
    // variation held in a hash set changes its hash if its price list is changed afterwards.
    result = 31 * result + prices.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "ProductVariation{" +
        "name='" + name + '\'' +
        ", prices=" + prices +
        '}';
  }
}
