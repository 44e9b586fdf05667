/*
 * Four independent flags for adding, editing and deleting products and product variations.
 */
package app.company2

data class ProductsPermission(
    val canAddProducts: Boolean,
    val canEditProducts: Boolean,
    val canDeleteProducts: Boolean,
    val canDeleteProductVariations: Boolean
)
