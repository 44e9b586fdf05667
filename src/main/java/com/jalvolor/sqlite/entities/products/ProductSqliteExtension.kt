/*
 * Converts deal products, products, their prices and their variations between stored row types and
 * model types, in both directions. The conversions nest: a product maps its price list and its
 * variation list, and a variation maps its own prices. Row-to-model functions build ModelData from
 * the row's sql id, Jalvolor id and object state. Model-to-row functions pass identity.id and
 * identity.jalvolorId to each row type's create by position.
 */
package com.jalvolor.sqlite.entities.products

import com.jalvolor.models.ModelData
import products.DealProduct
import products.Price
import products.Product
import products.ProductPrice
import products.ProductVariation

/**
 * Product and price are always converted, a null variation stays null, and quantity and
 * discountPercentage are widened to Double.
 */
fun DealProductSqlite.toDealProduct(): DealProduct {
    return DealProduct(
        identity = ModelData(sqlIdOrNull, jalvolorIdOrNull, objectState),
        parentSqlId = parentSqlId,
        product = product.toProduct(),
        productVariation = productVariation?.toProductVariation(),
        price = price.toPrice(),
        quantity = quantity.toDouble(),
        duration = duration,
        discountPercentage = discountPercentage.toDouble(),
        isActive = isActive,
        order = order
    )
}

/**
 * Arguments reach create by position, so their order must match its parameters. The product goes
 * in as it stands, while the variation and price are first turned into rows.
 */
fun DealProduct.toDealProductSql(): DealProductSqlite {
    return DealProductSqlite.create(
        identity.id,
        identity.jalvolorId,
        parentSqlId,
        product,
        productVariation?.toProductVariationSql(),
        price.toPriceSql(),
        quantity,
        duration,
        discountPercentage,
        isActive,
        order
    )
}

/**
 * Null rows are dropped before mapping, so the result can be shorter than the input: [row, null,
 * row] gives two deal products.
 */
fun List<DealProductSqlite?>.toDealProductList(): List<DealProduct> {
    return filterNotNull().map { it.toDealProduct() }
}

fun List<DealProduct>.toDealProductSqlList(): List<DealProductSqlite> {
    return map { it.toDealProductSql() }
}

fun PriceSqlite.toPrice(): Price {
    return Price(value, currency)
}

fun Price.toPriceSql(): PriceSqlite {
    return PriceSqlite.create(value(), currency())
}

/**
 * Prices and variations go through the list overloads below, and removed is read from the row's
 * isRemoved.
 */
fun ProductSqlite.toProduct(): Product {
    return Product(
        identity = ModelData(sqlIdOrNull, jalvolorIdOrNull, objectState),
        name = name,
        isActive = isActive,
        removed = isRemoved,
        prices = prices.toProductPrice(),
        productVariations = productVariations.toProductVariation()
    )
}

fun Product.toProductSql(): ProductSqlite {
    return ProductSqlite.create(
        identity.id,
        identity.jalvolorId,
        name,
        isActive,
        removed,
        prices.toProductPriceSql(),
        productVariations.toProductVariationSql()
    )
}

fun ProductPriceSqlite.toProductPrice(): ProductPrice {
    return ProductPrice(
        identity = ModelData(sqlIdOrNull, jalvolorIdOrNull, objectState),
        parentSqlId = parentSqlId,
        price = price.toPrice()
    )
}

fun ProductPrice.toProductPriceSql(): ProductPriceSqlite {
    return ProductPriceSqlite.create(
        identity.id,
        identity.jalvolorId,
        parentSqlId,
        price.toPriceSql()
    )
}

/**
 * These list helpers keep size and order and do no null filtering, unlike toDealProductList.
 */
fun List<ProductPrice>.toProductPriceSql(): List<ProductPriceSqlite> {
    return map { it.toProductPriceSql() }
}

fun List<ProductVariation>.toProductVariationSql(): List<ProductVariationSqlite> {
    return map { it.toProductVariationSql() }
}

fun List<ProductPriceSqlite>.toProductPrice(): List<ProductPrice> {
    return map { it.toProductPrice() }
}

fun List<ProductVariationSqlite>.toProductVariation(): List<ProductVariation> {
    return map { it.toProductVariation() }
}

fun ProductVariationSqlite.toProductVariation(): ProductVariation {
    return ProductVariation(
        identity = ModelData(sqlIdOrNull, jalvolorIdOrNull, objectState),
        name = name,
        prices = prices.toProductPrice(),
        parentSqlId = parentSqlId
    )
}

/**
 * create takes parentSqlId before name and prices, so keep this order even though the model lists
 * it last.
 */
fun ProductVariation.toProductVariationSql(): ProductVariationSqlite {
    return ProductVariationSqlite.create(
        identity.id,
        identity.jalvolorId,
        parentSqlId,
        name,
        prices.toProductPriceSql()
    )
}
