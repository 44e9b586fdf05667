/*
 * Holds a product as a database-side entity: name, active and removed flags, its prices and its
 * variations. Ids are applied through the inherited setters only when given, and a null variation
 * list becomes a shared empty list, so getProductVariations never returns null. Equality and
 * hashing cover the inherited state plus every field, with the lists compared in order.
 */
package com.jalvolor.sqlite.entities.products;

import androidx.annotation.Nullable;

import com.jalvolor.sqlite.entities.BaseDatasourceEntity;

import java.util.Collections;
import java.util.List;

public class ProductSqlite
    extends BaseDatasourceEntity {

  /**
   * Shared immutable list: Collections.emptyList throws UnsupportedOperationException on add, so
   * variations cannot be added to a product built without them.
   */
  private static final List<ProductVariationSqlite> DEFAULT_PRODUCT_VARIATIONS = Collections.emptyList();
  private final String name;
  private final Boolean isActive;
  private final Boolean isRemoved;
  private final List<ProductPriceSqlite> prices;
  private final List<ProductVariationSqlite> productVariations;

  private ProductSqlite(
      @Nullable final Long sqlId,
      @Nullable final Long jalvolorId,
      final String name,
      final Boolean isActive,
      final Boolean isRemoved,
      @Nullable final List<ProductPriceSqlite> prices,
      @Nullable final List<ProductVariationSqlite> productVariations
  ) {

    // A null id skips its setter, leaving whatever the base class starts with.
    if (sqlId != null) {
      setSqlIdOrNull(sqlId);
    }
    if (jalvolorId != null) {
      setJalvolorId(jalvolorId);
    }

    this.name = name;
    this.isActive = isActive;
    this.isRemoved = isRemoved;
    // Unlike variations, the prices list is stored exactly as given, with no default, and like it
    // is kept by reference, not copied.
    this.prices = prices;
    this.productVariations = productVariations == null ? DEFAULT_PRODUCT_VARIATIONS : productVariations;
  }

  public static ProductSqlite create(
      @androidx.annotation.Nullable final Long sqlId,
      @Nullable final Long jalvolorId,
      final String name,
      final Boolean isActive,
      final Boolean isRemoved,
      final List<ProductPriceSqlite> prices,
      @Nullable final List<ProductVariationSqlite> productVariations
  ) {
    return new ProductSqlite(sqlId, jalvolorId, name, isActive, isRemoved, prices, productVariations);
  }

  public static ProductSqlite create(
      @Nullable final Long jalvolorId,
      final String name,
      final Boolean isActive,
      final Boolean isRemoved,
      final List<ProductPriceSqlite> prices,
      @Nullable final List<ProductVariationSqlite> productVariations
  ) {
    // Leaves the SQL id null, so only the jalvolor id is applied.
    return ProductSqlite.create(null, jalvolorId, name, isActive, isRemoved, prices, productVariations);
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
    final ProductSqlite that = (ProductSqlite) o;

    if (!name.equals(that.name)) {
      return false;
    }
    if (!isActive.equals(that.isActive)) {
      return false;
    }
    if (!isRemoved.equals(that.isRemoved)) {
      return false;
    }
    // List equality is element by element and order sensitive, so the same prices in a different
    // order make two products unequal.
    if (!prices.equals(that.prices)) {
      return false;
    }
    return productVariations.equals(that.productVariations);

  }

  public String getName() {
    return name;
  }

  public List<ProductPriceSqlite> getPrices() {
    return prices;
  }

  public List<ProductVariationSqlite> getProductVariations() {
    return productVariations;
  }

  @Override
  public int hashCode() {
    // Mixes the same fields that equals compares, with the 31 multiplier, so equal products get
    // equal hashes.
    int result = super.hashCode();
    result = 31 * result + name.hashCode();
    result = 31 * result + isActive.hashCode();
    result = 31 * result + isRemoved.hashCode();
    result = 31 * result + prices.hashCode();
    result = 31 * result + productVariations.hashCode();
    return result;
  }

  public Boolean isActive() {
    return isActive;
  }

  public Boolean isRemoved() {
    return isRemoved;
  }

  @Override
  public String toString() {
    return "Product{" +
        "name='" + name + '\'' +
        ", isActive=" + isActive +
        ", isRemoved=" + isRemoved +
        ", prices=" + prices +
        ", productVariations=" + productVariations +
        '}';
  }
}
