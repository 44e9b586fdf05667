/*
 * Holds one product line of a deal as a database-side entity: the product, an optional variation,
 * its price, quantity, duration, discount, active flag and order. The deal is the parent record,
 * so its SQL id goes up to the inherited parent id and comes back through getDealSqlId. Instances
 * are built only through create, which converts a Product model into a ProductSqlite first. Before
 * writing, the isMetadataOkFor checks decide whether a create or an update may go ahead, from the
 * inherited stored and existing flags of this line, its product and its variation.
 */
package com.jalvolor.sqlite.entities.products;

import androidx.annotation.Nullable;

import com.jalvolor.sqlite.entities.AssociatedDatasourceEntity;
import com.jalvolor.sqlite.entities.ChildDataSourceEntity;

import products.Product;

public class DealProductSqlite
    extends ChildDataSourceEntity
    implements AssociatedDatasourceEntity {

  /**
   * Used whenever no duration is given; see setDuration.
   */
  private static final Double DEFAULT_DURATION = 1D;

  private final ProductSqlite product;

  private ProductVariationSqlite productVariation;

  private PriceSqlite price;

  private Double quantity;
  private Double duration = DEFAULT_DURATION;
  private Double discountPercentage;

  private Boolean isActive;

  private final Integer order;

  private DealProductSqlite(
      @androidx.annotation.Nullable final Long sqlId,
      @Nullable final Long jalvolorId,
      @Nullable final Long dealSqlId,
      final ProductSqlite product,
      @Nullable final ProductVariationSqlite productVariation,
      final PriceSqlite price,
      @Nullable final Double quantity,
      @Nullable final Double duration,
      @Nullable final Double discountPercentage,
      @Nullable final Boolean isActive,
      @Nullable final Integer order
  ) {
    // The deal id goes in as the parent id, which is why getDealSqlId reads getParentSqlId and
    // hasParent tells whether the line belongs to a deal.
    super(sqlId, jalvolorId, dealSqlId);
    this.product = product;
    this.productVariation = productVariation;
    this.price = price;
    this.quantity = quantity;
    // Routed through setDuration rather than assigned, so a null argument keeps the default of 1
    // instead of replacing it with null.
    setDuration(duration);
    this.discountPercentage = discountPercentage;
    this.isActive = isActive;
    this.order = order;
  }

  /**
   * Return new instance of {@link DealProductSqlite}
   */
  public static DealProductSqlite create(
      @androidx.annotation.Nullable final Long sqlId,
      @Nullable final Long jalvolorId,
      @Nullable final Long dealSqlId,
      final Product productModel,
      @Nullable final ProductVariationSqlite productVariationSqlite,
      final PriceSqlite priceSqlite,
      @Nullable final Double quantity,
      @Nullable final Double duration,
      @Nullable final Double discountPercentage,
      @Nullable final Boolean isActive,
      @Nullable final Integer order
  ) {
    // The product arrives as a model and is converted here, while the variation and the price must
    // already be Sqlite entities.
    return new DealProductSqlite(
        sqlId,
        jalvolorId,
        dealSqlId,
        ProductSqliteExtensionKt.toProductSql(productModel),
        productVariationSqlite,
        priceSqlite,
        quantity,
        duration,
        discountPercentage,
        isActive,
        order
    );
  }

  /**
   * Shared preconditions: the variation, when present, and the product must be stored, and the
   * line needs a parent deal. For example, a line with no variation, a stored product and a deal
   * id passes; the same line without a deal id fails.
   */
  private boolean isMetadataOkForAnyOperation() {
    final boolean variationOk = (getProductVariation() == null || getProductVariation().isStored());
    final boolean productOk = getProduct().isStored();
    final boolean parentOk = hasParent();

    return (variationOk && productOk && parentOk);
  }

  private void setDuration(@Nullable final Double duration) {
    // Example: null becomes 1.0, while 2.5 is kept as it is.
    this.duration = duration == null ? DEFAULT_DURATION : duration;
  }

  public void delete() {
    // Only clears the active flag; ids and all other values are left as they are.
    isActive = false;
  }

  public Long getDealSqlId() {
    return getParentSqlId();
  }

  public Double getDiscountPercentage() {
    return discountPercentage;
  }

  public Double getDuration() {
    return duration;
  }

  public Integer getOrder() {
    return order;
  }

  public PriceSqlite getPrice() {
    return price;
  }

  public ProductSqlite getProduct() {
    return product;
  }

  public ProductVariationSqlite getProductVariation() {
    return productVariation;
  }

  public Double getQuantity() {
    return quantity;
  }

  public Boolean isActive() {
    return isActive;
  }

  @Override
  public boolean isAllAssociationsExisting() {
    // A missing variation is allowed; only a variation that is present must exist. Unlike the
    // metadata checks, this tests isExisting, not isStored.
    if (productVariation != null && !productVariation.isExisting()) {
      return false;
    }

    return product.isExisting();
  }

  public boolean isMetadataOkForCreate() {
    //creating object must be 1) not yet existing and 2) not have anything in SQL database
    final boolean okToCreate = (!isExisting() && !isStored());
    // Both parts must hold, so a line that is already stored fails here even when its product and
    // deal are fine.
    return okToCreate && isMetadataOkForAnyOperation();
  }

  /**
   * Create requires the line to be unstored and update requires it to be stored, so no line passes
   * both checks at once.
   */
  public boolean isMetadataOkForUpdate() {
    //updating object must 1) be stored in SQL database
    return isStored() && isMetadataOkForAnyOperation();
  }
}
