package products

import com.jalvolor.models.ModelData
import java.io.Serializable

/** A product of the catalogue, with its prices per currency and its variations. */
data class Product(
    val identity: ModelData,
    val name: String,
    val isActive: Boolean,
    val removed: Boolean,
    val prices: List<ProductPrice>,
    val productVariations: List<ProductVariation>
) : Serializable
